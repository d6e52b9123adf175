/*
 * Lists the schedules stored for one switch, passed in the "SwitchInfo" extra, and lets the user
 * add, edit or delete them. Rows come from the local database, keyed by the switch's SwitchID. Add
 * and Edit both open Schedular_Activity with an Operation of ADD or EDIT and then close this
 * screen. Delete asks for confirmation and posts the request to the server. Only after the server
 * replies SUCCESS is the local row removed and the list reloaded. While the screen is in front, a
 * "NotificationSend" broadcast also reloads the list.
 */
package com.galleno.gsmartHome;

import Adapter.SchedularAdapter;

import Database.DatabaseHandler;

import Session.Constants;
import Session.IOnClickOfScheduleList;
import Session.SessionManager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class AddNewTask extends Activity implements View.OnClickListener,IOnClickOfScheduleList {
    private static final String TAG = "AddNewTask";
    TextView txtHeading;
    RecyclerView recyclerView;
    TextView txtAddTask;
    ImageView imgBack;
    ArrayList<HashMap<String,String>> arrayList;
    SchedularAdapter adapter;
    SessionManager sessionManager;
    DatabaseHandler db;
    /**
     * Sent with each delete request; set once in onCreate from which base URL is active.
     */
    private String messageType="";
    /**
     * Set in the background delete and read in onPostExecute to remove the matching local row.
     */
    private String mScheduleId;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnewtask);

        initializeControls();
        arrayList=new ArrayList<>();
        db=new DatabaseHandler(this);
        sessionManager=new SessionManager(this);
        // Compared once at creation, so a later change to Constants.URL_GENIE is not reflected in
        // messageType for this screen.
        if(Constants.URL_GENIE.equals(Constants.URL_GENIE_AWS))
        {
            messageType="Internet";
        }
        else
        {
            messageType="Localhub";
        }
        setAdapter();


    }

    /**
     * Replaces arrayList with two hard-coded sample rows using the keys SwitchName, SwitchStatus,
     * Time and Date.
     */
    private void prepareScheduleList() {

        arrayList=new ArrayList<>();
        HashMap<String,String> mMap=new HashMap<>();
        mMap.put("SwitchName", "Bulb");
        mMap.put("SwitchStatus","1");
        mMap.put("Time","7.00 A.M");
        mMap.put("Date","31/11/2016");
        arrayList.add(mMap);

        HashMap<String,String> mMap1=new HashMap<>();
        mMap1.put("SwitchName", "Lamp");
        mMap1.put("SwitchStatus","0");
        mMap1.put("Time", "8.00 A.M");
        mMap1.put("Date","1/12/2016");

        arrayList.add(mMap1);

    }
    @Override
    protected void onResume() {
        // Registered here and unregistered in onPause, so outside broadcasts reload the list only
        // while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(message, new IntentFilter("NotificationSend"));
        super.onResume();
        txtHeading.setText("Schedule List");
    }
    /*Define All Controls*/
    private void initializeControls() {
        txtHeading=(TextView)findViewById(R.id.txtHeading);

        recyclerView=(RecyclerView)findViewById(R.id.recycler);
        txtAddTask=(TextView)findViewById(R.id.tvaddnewtask);
        imgBack=(ImageView)findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        txtAddTask.setOnClickListener(this);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);



    }

    public void setAdapter()
    {
        // Requires the "SwitchInfo" extra to be a HashMap holding "SwitchID"; the same map is
        // forwarded to Schedular_Activity by Add and Edit.
        HashMap<String,String> mDetails=(HashMap<String,String>)getIntent().getSerializableExtra("SwitchInfo");

        arrayList=db.getSchedulerSwitchWiseInfo(mDetails.get("SwitchID"));
        Log.d("arraylist12","=="+arrayList);
        // Reverses the order the database returns, so rows appear in the opposite order from the
        // query.
        Collections.reverse(arrayList);
        // A new adapter is built on every reload, so after a delete or broadcast the list always
        // reflects the database.
        adapter=new SchedularAdapter(this,arrayList,"Add");
        recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.imgBack:
                finish();
                // Called after finish so the exit uses the custom left-to-right animation.
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

                break;

            case R.id.tvaddnewtask:

                Intent mIntent=new Intent(this,Schedular_Activity.class);
                HashMap<String,String> mEditMap=new HashMap<>();
                mIntent.putExtra("SwitchInfo",(HashMap<String,String>)getIntent().getSerializableExtra("SwitchInfo"));
                mIntent.putExtra("Operation","ADD");
                // ADD mode sends an empty EditInfo map, while EDIT sends the tapped row's map, so
                // Schedular_Activity receives the same extra keys in both cases.
                mIntent.putExtra("EditInfo",mEditMap);
                startActivity(mIntent);
                // Closes this list, so it is not left under the editor on the back stack.
                finish();

                break;
        }
    }

    @Override
    public void onClickOfScheduleList(final HashMap<String, String> mMap) {

        // The item order sets the index below: 0 is Edit and 1 is Delete.
        CharSequence[] items = {"Edit", "Delete"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:


                        Intent mIntent=new Intent(AddNewTask.this,Schedular_Activity.class);
                        mIntent.putExtra("SwitchInfo",(HashMap<String,String>)getIntent().getSerializableExtra("SwitchInfo"));
                        mIntent.putExtra("Operation","EDIT");
                        mIntent.putExtra("EditInfo",mMap);

                        startActivity(mIntent);
                        finish();

                        break;

                    case 1:

                        alertDialogDelete(mMap);
                        break;



                }
            }
        });
        builder.show();
    }

    private void alertDialogDelete(final HashMap<String, String> mMap) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete);

        TextView mCancel=(TextView)dialog.findViewById(R.id.txtCancel);
        TextView mDelete=(TextView)dialog.findViewById(R.id.txtDelete);

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The map is wrapped in an array to satisfy the generic varargs parameter;
                // doInBackground reads only params[0].
                new AsyncDeleteScheduleTask().execute(new HashMap[]{mMap});
                dialog.dismiss();


            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    private BroadcastReceiver message = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            setAdapter();
        }
    };
 private class AsyncDeleteScheduleTask extends AsyncTask<HashMap<String,String>,Void,String>
 {

     @Override
     protected void onPreExecute() {
         super.onPreExecute();
         pDialog = new ProgressDialog(AddNewTask.this);
         pDialog.setMessage("Please Wait...");
         pDialog.setCancelable(false);
         // Not cancelable, so the user cannot interact until onPostExecute dismisses it.
         pDialog.show();

     }

     @Override
     protected String doInBackground(HashMap<String,String>... params) {

         Constants constants=new Constants();
         // An exception below leaves this initial value in place; it is not null, so onPostExecute
         // tries to parse it, and that JSON failure is only logged, with no toast.
         String resultOfDeleteSchedule="";
         SessionManager sessionManager=new SessionManager(AddNewTask.this);

        HashMap<String,String> map=params[0];
         try
         {
             JSONObject jsonObject=new JSONObject();
             mScheduleId=map.get("schedule_id");

             jsonObject.put("userId",sessionManager.getUSERID());
             jsonObject.put("scheduleSwitchId",map.get("schedule_id"));
             // Tells the server whether this came through the internet or the local hub path
             // chosen in onCreate.
             jsonObject.put("messageType",messageType);
             jsonObject.put("switchId",map.get("SwitchID"));
             jsonObject.put("switchStatus",map.get("SwitchStatus"));
             // Sent empty; the server gets the key with no lock value.
             jsonObject.put("lockStatus", "");
             // Joins the row's date and time with seconds added: a Schedule_dates value D and a
             // Time of "07:30" give "D 07:30:00".
             jsonObject.put("scheduleDateTime",map.get("Schedule_dates")+" "+map.get("Time")+":00");
             Log.d(TAG, "Schedule Delete "+jsonObject);
             // Uses the active base URL (local hub or AWS), unlike ActivityService, which always
             // uses AWS.
             resultOfDeleteSchedule= constants.doPostRequest(Constants.URL_GENIE+"/schedule/deletescheduleswitch",""+jsonObject,sessionManager.getSecurityToken());
         }
         catch (Exception e)
         {

         }
         return resultOfDeleteSchedule;
     }

     @Override
     protected void onPostExecute(String resultOfDeleteSchedule) {
         super.onPostExecute(resultOfDeleteSchedule);

         // Dismissed before the result is checked, so the dialog closes on both success and
         // failure.
         if (pDialog != null && pDialog.isShowing()) {
             pDialog.cancel();

         }
         if(resultOfDeleteSchedule!=null)
         {
             Log.d(TAG, "onPostExecute: result"+resultOfDeleteSchedule);
             try
             {
                 JSONObject mResult = new JSONObject(resultOfDeleteSchedule);
                 if(mResult.getString("status").equals("SUCCESS"))
                 {
                    // The local row is removed only after the server confirms; on any other status
                    // the list is left unchanged with no message.
                    db.deleteSchedule(mScheduleId);
                     setAdapter();
                     Toast.makeText(AddNewTask.this,getResources().getString(R.string.SCHEDULE_DELETE),Toast.LENGTH_SHORT).show();
                 }
             }
             catch (Exception e)
             {
                 e.printStackTrace();
             }
             
         }else
         {
             // The try-again toast appears only when doPostRequest returned null.
             Toast.makeText(AddNewTask.this,getResources().getString(R.string.MSG_TRY_AGAIN),Toast.LENGTH_SHORT).show();
         }

     }
 }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; without it the receiver would stay registered
        // after the screen leaves the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(message);
    }
}
