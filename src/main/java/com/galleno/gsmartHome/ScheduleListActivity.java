/*
 * Shows every schedule held in the local database as a vertical list, with the adapter in its
 * "List" mode.
 */
package com.galleno.gsmartHome;

import Adapter.SchedularAdapter;

import Database.DatabaseHandler;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

// Every schedule of the home
public class ScheduleListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        MainActivity.setHeading(this, "Schedule List");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The schedules are read once, here in onCreate, so changes made elsewhere show only when
        // the activity is created again.
        recyclerView.setAdapter(new SchedularAdapter(this, new DatabaseHandler(this).getSchedulerInfo(), "List"));
    }
}
