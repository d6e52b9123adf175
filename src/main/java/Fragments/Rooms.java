/*
 * Lists rooms from the database in a RecyclerView through AdapterCustomRooms and reloads them on
 * resume and on each "NotificationSend" or "NotificationSend1" broadcast while resumed.
 * Context-menu actions find their room through adapter.getPosition() in roomList: edit opens
 * AddRooms, two items turn all the room's switches off or on, one clears its switch data and one
 * hides the room. Each database change ends in refresh(), which broadcasts "NotificationSend1", so
 * this fragment's own receiver reloads the list. Switching a whole room goes through the server
 * when a user id is set, and then touches the database only after a SUCCESS reply.
 */
package Fragments;

import Adapter.AdapterCustomRooms;

import Database.DatabaseHandler;

import Session.Constants;
import Session.SessionManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galleno.gsmartHome.AddRooms;
import com.galleno.gsmartHome.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Rooms extends Fragment {
    private RecyclerView recyclerView;
    private AdapterCustomRooms adapter;
    /**
     * Replaced together with adapter in setRooms, so the adapter's position indexes the list it
     * was built from.
     */
    private ArrayList<HashMap<String, String>> roomList;
    private DatabaseHandler db;
    private SessionManager session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler, container, false);
        db = new DatabaseHandler(getActivity());
        session = new SessionManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    private void setRooms() {
        roomList = db.getRooms();
        adapter = new AdapterCustomRooms(getActivity(), roomList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(message, new IntentFilter("NotificationSend"));
        // One receiver under two filters; the single unregisterReceiver in onPause removes both.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(message, new IntentFilter("NotificationSend1"));
        setRooms();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(message);
    }

    private BroadcastReceiver message = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setRooms();
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false lets the host offer the item to other fragments; this also covers a menu
        // before the first load or a position past a list that shrank.
        if (adapter == null || adapter.getPosition() >= roomList.size()) {
            return false;
        }
        HashMap<String, String> room = roomList.get(adapter.getPosition());
        String roomId = room.get("RoomId");
        switch (item.getItemId()) {
            case R.id.edit:
                Intent intent = new Intent(getActivity(), AddRooms.class);
                // "Edit" with the room's id, name and type tells AddRooms to change this room
                // instead of adding one.
                intent.putExtra("Operation", "Edit");
                intent.putExtra("RoomId", roomId);
                intent.putExtra("RoomName", room.get("RoomName"));
                intent.putExtra("RoomTypeId", room.get("RoomTypeId"));
                startActivity(intent);
                return true;
            case R.id.turoffroom:
                turnRoom(roomId, "0");
                return true;
            case R.id.turnonroom:
                turnRoom(roomId, "1");
                return true;
            case R.id.hide:
                // Change Panel: the room's switches are read again from its module on the next tap
                db.deleteRoomSwitchData(roomId);
                refresh();
                return true;
            case R.id.menu_hide:
                // Sets the room's hide flag to "1", and refresh reloads the list.
                db.updateRoomHidestatus(roomId, "1");
                refresh();
                return true;
        }
        return false;
    }

    // Turns every switch of the room off ("0") or on ("1"): locally without a user id, else through the server
    private void turnRoom(final String roomId, final String status) {
        // A false reply means no switch needs changing, so the toast reports the state and nothing
        // is sent or stored.
        if (!db.isAlreadyONOFF(roomId, status)) {
            Toast.makeText(getActivity(), "All switches are already " + (status.equals("1") ? "ON" : "OFF"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (session.getUSERID().equals("")) {
            roomTurned(roomId, status);
            return;
        }
        final StringBuilder switchIds = new StringBuilder();
        for (HashMap<String, String> switchData : db.getSwitches(roomId)) {
            // Colon-joined ids, built on the UI thread before the task starts: switches 12, 15 and
            // 20 give "12:15:20"; a room without switches gives "".
            switchIds.append(switchIds.length() == 0 ? "" : ":").append(switchData.get("SwitchID"));
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", session.getUSERID());
                    json.put("onoffstatus", status);
                    json.put("switchId", switchIds.toString());
                    json.put("profileSwitchId", "");
                    json.put("profileOnOffStatus", "0");
                    // Tells the server which base URL the request came through.
                    json.put("messageFrom", Constants.URL_GENIE.equals(Constants.URL_GENIE_AWS) ? "Internet" : "Localhub");
                    return new Constants().doPostRequest(Constants.URL_GENIE + "/switch/turnOnOffAll", json.toString(), session.getSecurityToken());
                } catch (Exception e) {
                    // A null result makes the JSONObject parse in onPostExecute throw, which ends
                    // in the retry toast.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // Only status "SUCCESS" updates the database; any other status or a malformed
                    // reply falls through to the toast.
                    if (new JSONObject(result).getString("status").equals("SUCCESS")) {
                        roomTurned(roomId, status);
                        return;
                    }
                } catch (Exception e) {
                    // an unreachable server or a refusal both end in the message below
                }
                // The fragment may be detached by the time the reply arrives; the toast is skipped
                // then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.MSG_TRY_AGAIN), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    private void roomTurned(String roomId, String status) {
        // All the room's switches take the new status; dimmers are updated only when turning on.
        db.changeRoomSwitchStatus(roomId, status);
        if (status.equals("1")) {
            db.updateDimmerSwitch(roomId, status);
        }
        refresh();
    }

    private void refresh() {
        // Heard by this fragment's receiver and by LivingRoom while resumed, both of which reload
        // from the database.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("NotificationSend1"));
    }
}
