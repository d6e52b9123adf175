/*
 * Fills a ListView with AdapterActivity built from the database's notification messages and a
 * fixed drawable array. The list is rebuilt on every resume and on every local "NotificationSend3"
 * broadcast. The receiver is registered in onResume and removed in onPause, so updates arrive only
 * while the fragment is resumed.
 */
package Fragments;

import Adapter.AdapterActivity;

import Database.DatabaseHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galleno.gsmartHome.R;

// The notices of the home, newest first
public class Activities extends Fragment {
    private ListView listActivity;
    /**
     * Handed unchanged to AdapterActivity; this order is the order the adapter sees.
     */
    private final int[] images = {R.drawable.profile, R.drawable.bedroom, R.drawable.hall, R.drawable.kitchen,
            R.drawable.bathroom, R.drawable.balcony, R.drawable.on_light_bulb};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activities, container, false);
        listActivity = (ListView) view.findViewById(R.id.listActivity);
        return view;
    }

    private void setActivities() {
        // A fresh DatabaseHandler and adapter each time, so the whole list is re-read rather than
        // patched.
        listActivity.setAdapter(new AdapterActivity(getActivity(), images, new DatabaseHandler(getActivity()).getNotificationMessage()));
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(message, new IntentFilter("NotificationSend3"));
        setActivities();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; without it the receiver would outlive the
        // visible fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(message);
    }

    private BroadcastReceiver message = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setActivities();
        }
    };
}
