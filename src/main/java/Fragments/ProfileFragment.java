/*
 * Lists modes from the database through ProfileAdapter, which calls back onClickListner for taps
 * and OnLongClickListener for long presses. setModes appends a synthetic row named ADD_NEW_MODE; a
 * tap on it prompts for a name and creates a mode, while a tap on a real mode opens
 * SwitchSelectionActivity with that mode's _id. Rename and create share askModeName, which calls
 * its ModeNameListener only for a non-blank name. Every change ends in modesChanged, which reloads
 * the list and broadcasts "refreshShortcut". db is made in onCreateView, which runs before
 * onResume, so setModes finds it set.
 */
package Fragments;

import Adapter.ProfileAdapter;

import Database.DatabaseHandler;

import Session.IOnClickListner;
import Session.IOnLongClickListener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.galleno.gsmartHome.R;
import com.galleno.gsmartHome.SwitchSelectionActivity;

import java.util.ArrayList;
import java.util.HashMap;

// The modes: a tap picks a mode's switches, a long press renames, deletes or makes it a Home shortcut
public class ProfileFragment extends Fragment implements IOnClickListner, IOnLongClickListener {
    /**
     * Serves both as the extra row's label and as the test for it, so a stored mode with this
     * exact name would also open the create prompt.
     */
    private static final String ADD_NEW_MODE = "Add New Mode";
    private RecyclerView recyclerView;
    private DatabaseHandler db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler, container, false);
        db = new DatabaseHandler(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    private void setModes() {
        ArrayList<HashMap<String, String>> modes = db.getAllModeInfo();
        HashMap<String, String> addNew = new HashMap<>();
        addNew.put("Mode_Name", ADD_NEW_MODE);
        // The extra row has no _id, so only the name check in onClickListner keeps it away from
        // code that reads "_id".
        addNew.put("isSelected", "0");
        modes.add(addNew);
        // A new adapter on every load, over a list just read from the database plus the extra row.
        recyclerView.setAdapter(new ProfileAdapter(getActivity(), modes, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        setModes();
    }

    @Override
    public void onClickListner(HashMap<String, String> data) {
        // Throws NullPointerException if the tapped map lacks Mode_Name.
        if (data.get("Mode_Name").equals(ADD_NEW_MODE)) {
            askModeName("", new ModeNameListener() {
                @Override
                public void onModeName(String name) {
                    db.createMode(name);
                    modesChanged();
                }
            });
        } else {
            Intent intent = new Intent(getActivity(), SwitchSelectionActivity.class);
            intent.putExtra("ACTION", "00");
            intent.putExtra("ID", data.get("_id"));
            startActivity(intent);
        }
    }

    @Override
    public void OnLongClickListener(final HashMap<String, String> data) {
        // Key spelled as stored; only "1" counts as a shortcut, and a missing value does not.
        final boolean shortcut = "1".equals(data.get("is_shorcut"));
        // The dialog's which index follows this order: 0 rename, 1 delete, 2 shortcut toggle.
        CharSequence[] items = {"Rename", "Delete", shortcut ? "Remove shortcut" : "Add shortcut"};
        new AlertDialog.Builder(getActivity()).setTitle(data.get("Mode_Name")).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    askModeName(data.get("Mode_Name"), new ModeNameListener() {
                        @Override
                        public void onModeName(String name) {
                            db.updateModeName(data.get("_id"), name);
                            modesChanged();
                        }
                    });
                } else if (which == 1) {
                    db.deleteMode(data.get("_id"));
                    modesChanged();
                } else {
                    // Flips the flag, "1" to "0" or the reverse, and shows the string the database
                    // call returns.
                    Toast.makeText(getActivity(), db.updateModeShorcutFlag(data, shortcut ? "0" : "1"), Toast.LENGTH_SHORT).show();
                    modesChanged();
                }
            }
        }).show();
    }

    /**
     * Lets create and rename share one name dialog while doing different database work.
     */
    private interface ModeNameListener {
        void onModeName(String name);
    }

    /**
     * The dialog is prefilled with name (empty for a new mode); Cancel does nothing, and Save with
     * a blank entry shows a toast and closes without calling listener.
     */
    private void askModeName(String name, final ModeNameListener listener) {
        final EditText edtModeName = new EditText(getActivity());
        edtModeName.setText(name);
        new AlertDialog.Builder(getActivity()).setTitle("Mode name").setView(edtModeName)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed first, so "  Night " is saved as "Night" and spaces alone count
                        // as blank.
                        String modeName = edtModeName.getText().toString().trim();
                        if (modeName.isEmpty()) {
                            Toast.makeText(getActivity(), "Please enter mode name.", Toast.LENGTH_SHORT).show();
                        } else {
                            listener.onModeName(modeName);
                        }
                    }
                }).show();
    }

    // Reloads the modes and has Home rebuild its shortcut menu
    private void modesChanged() {
        setModes();
        // The KEY extra "refresh" travels with the broadcast for its receiver to read.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("refreshShortcut").putExtra("KEY", "refresh"));
    }
}
