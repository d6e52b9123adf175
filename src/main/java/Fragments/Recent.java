/*
 * Shows the recent-switch log from the database through AdapterCustomRecent, which gets
 * LivingRoom's switch images and this fragment for callbacks. The list reloads on resume and on
 * each "NotificationSend2" broadcast while the fragment is resumed; LivingRoom.switchChanged sends
 * that broadcast after logging a change. Both public click methods hand the row's map to
 * LivingRoom.sendSwitchChange with a connection value taken from the hosting MainActivity.
 */
package Fragments;

import Adapter.AdapterCustomRecent;

import Database.DatabaseHandler;

import Session.Constants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galleno.gsmartHome.LivingRoom;
import com.galleno.gsmartHome.MainActivity;
import com.galleno.gsmartHome.R;

import java.util.HashMap;

// The switch changes logged lately; a change made here is sent as in LivingRoom
public class Recent extends Fragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    private void setRecent() {
        // A new DatabaseHandler and adapter per load, so the log is re-read in full.
        recyclerView.setAdapter(new AdapterCustomRecent(getActivity(), new DatabaseHandler(getActivity()).getRecentSwitches(),
                LivingRoom.getSwitchImages(), this));
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(message, new IntentFilter("NotificationSend2"));
        setRecent();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(message);
    }

    /**
     * Registered in onResume and removed in onPause, so reloads happen only while the fragment is
     * resumed.
     */
    private BroadcastReceiver message = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setRecent();
        }
    };

    /**
     * Both entry points behave the same; the map must carry the keys sendSwitchChange reads, such
     * as SwitchID, SwitchStatus and DimmerValue.
     */
    public void OnClickOfSwitchChange(HashMap<String, String> map) {
        LivingRoom.sendSwitchChange(getActivity(), connectionValue(), map);
    }

    public void OnClickOfRecentSwitchChange(HashMap<String, String> map) {
        LivingRoom.sendSwitchChange(getActivity(), connectionValue(), map);
    }

    private String connectionValue() {
        // The host must be MainActivity, or the cast throws ClassCastException.
        String connectionValue = ((MainActivity) getActivity()).connectionValue;
        if (connectionValue == null) {
            // With no value set on MainActivity, INTERNET is used when URL_GENIE equals
            // URL_GENIE_AWS and LOCAL_HUB otherwise; sendSwitchChange publishes over MQTT only for
            // LOCAL_HUB.
            connectionValue = Constants.URL_GENIE.equals(Constants.URL_GENIE_AWS) ? Constants.INTERNET : Constants.LOCAL_HUB;
        }
        return connectionValue;
    }
}
