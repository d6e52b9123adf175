/*
 * Lets the user choose which switches a mode turns on and saves that choice in the local database.
 * The mode id and an initial tick rule come from the launching intent. The adapter gets every
 * profile switch along with the mode data. The select-all box rebuilds the adapter with all or
 * none ticked, and while the screen is resumed, a local unSelectChcekbox broadcast clears the box.
 * Save splits the rows into on and off lists, stores them for the mode and finishes with
 * RESULT_OK.
 */
package com.galleno.gsmartHome;

import Adapter.SelectSwitchesAdapter;

import Database.DatabaseHandler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashMap;

// Picks the switches of a mode (extra ID): the ticked ones are turned on by the mode, the others off
public class SwitchSelectionActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private DatabaseHandler db;
    private String modeId;
    private RecyclerView recyclerView;
    private SelectSwitchesAdapter adapter;
    private CheckBox cbSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectswitch_activity);
        db = new DatabaseHandler(this);
        modeId = getIntent().getStringExtra("ID");
        MainActivity.setHeading(this, db.getModeInfoByID(modeId).get("Mode_Name"));
        findViewById(R.id.btnSave).setOnClickListener(this);
        cbSelectAll = (CheckBox) findViewById(R.id.cbSelectAll);
        cbSelectAll.setOnCheckedChangeListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setSwitches(getIntent().getStringExtra("ACTION"));
    }

    // checkStatus "true" ticks every switch, "true1" none, anything else the mode's own
    private void setSwitches(String checkStatus) {
        // A new adapter each time, so the ticks come from checkStatus alone and none carry over
        // from the previous adapter.
        adapter = new SelectSwitchesAdapter(this, db.getProfileSwitches(), LivingRoom.getSwitchImages(), db.getAllModeInfo(), modeId, checkStatus);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed is true only during a tap, so the receiver's setChecked(false) unticks the box
        // without rebuilding the list and clearing every switch.
        if (buttonView.isPressed()) {
            setSwitches(isChecked ? "true" : "true1");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so the box is cleared only while this
        // screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(unSelect, new IntentFilter("unSelectChcekbox"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unSelect);
    }

    private BroadcastReceiver unSelect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cbSelectAll.setChecked(false);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            String onMode = "", offMode = "", panelName = "", dimmerStatus = "", switchNumber = "";
            // Each row is a map in which selected_switch "1" means ticked. For example, rows with
            // SwitchID A ticked, B unticked and C ticked give onMode "A:C:" and offMode "B:"
            // before trimming.
            for (HashMap<String, String> switchData : (ArrayList<HashMap<String, String>>) adapter.getItem()) {
                if ("1".equals(switchData.get("selected_switch"))) {
                    onMode += switchData.get("SwitchID") + ":";
                    panelName += switchData.get("panelname") + ":";
                    dimmerStatus += switchData.get("DimmerStatus") + ":";
                    switchNumber += switchData.get("switchNumber") + ":";
                } else {
                    offMode += switchData.get("SwitchID") + ":";
                }
            }
            // panelName, dimmerStatus and switchNumber get one entry per ticked switch, in the
            // same order as onMode, so the i-th items of these four lists belong to the same
            // switch.
            db.updateModeStatus(trim(onMode), trim(offMode), trim(panelName), trim(dimmerStatus), trim(switchNumber), modeId, trim(onMode));
            setResult(RESULT_OK);
            finish();
        }
    }

    private static String trim(String list) {
        // Drops the ':' left after the last entry, so "A:C:" becomes "A:C". An empty list stays
        // "", so a mode with no ticked switch saves empty lists instead of calling substring(0,
        // -1).
        return list.isEmpty() ? list : list.substring(0, list.length() - 1);
    }
}
