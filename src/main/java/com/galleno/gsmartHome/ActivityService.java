/*
 * Fetches the home's activity list from the server in the background, stores each returned entry
 * in the local database and tells local listeners about each one. onStartCommand checks that a
 * mobile or Wi-Fi network is connected and starts GetActivityMessagesTask. That task posts the
 * home id with the session token, passes the response to parseActivityResult, and stops the
 * service when it finishes. Without a connection it only shows a toast, and the service stays
 * started. RetrieveFeedTask first checks that a request to a public site returns 200, then runs
 * the same fetch.
 */
package com.galleno.gsmartHome;

import Database.DatabaseHandler;

import Session.Constants;
import Session.SessionManager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ActiveService", ".............onStartCommand");
        // Logs the static check, which scans every network type, while the branch below uses the
        // instance check limited to mobile and Wi-Fi, so the two can disagree.
        Log.d("ActiveService","isNetworkAvailable: "+isNetworkAvailable(this.getApplicationContext()));

        if (isNetworkAvailable()) {
            new GetActivityMessagesTask().execute();
        }
        else{
            Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
            Log.d("ActivityService","................No Internet Connection");
        }
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return Service.START_STICKY;
    }


    public class RetrieveFeedTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... param) {

            boolean statusOfPing = false;
            try {
                java.net.URL url = new URL("https://google.com");
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.connect();
                // Only an exact 200 counts as reachable; redirects or other codes leave the result
                // false, as does an IOException.
                if (urlc.getResponseCode() == 200) {
                    statusOfPing = true;

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return statusOfPing;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("ActivityService", ".............post execute result: " + result);
            // The fetch is started from onPostExecute, so it begins on the main thread only after
            // the reachability check has finished.
            if(result) {
                new GetActivityMessagesTask().execute();
            }
        }
    }

    class GetActivityMessagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            Constants constants = new Constants();
            SessionManager sessionManager = new SessionManager(getApplicationContext());
            try {
                JSONObject obj = new JSONObject();
                // The request body is a JSON object holding only the session's home id.
                obj.put("homeId", sessionManager.getHomeId());

                String url_home = Constants.URL_GENIE_AWS + "/home/getactivitylist";
                // Always posts to the AWS base URL, whatever Constants.URL_GENIE is set to; a null
                // result skips parsing.
                final String resultOfActivity = constants.doPostRequest(url_home, "" + obj, sessionManager.getSecurityToken());
                Log.d("resonse_of_activity", "url===" + url_home);
                Log.d("resonse_of_activity", "rjobjet===" + obj);
                Log.d("resonse_of_activity", "response===" + resultOfActivity);

                if (resultOfActivity != null) {

                    parseActivityResult(resultOfActivity);

                }


            } catch (Exception e) {
                // onPostExecute still runs after this catch and calls stopSelf as well, so the
                // service stops on the failure path too.
                stopSelf();

                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Stops the service once each fetch completes; the next run needs another start
            // command.
            stopSelf();

        }

    }

    private void parseActivityResult(String resultOfActivity) {
        try {
            // Computed once per response, so every row stored from one response gets the same
            // received time.
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            JSONObject Response = new JSONObject(resultOfActivity);
            JSONArray jsonArray = null;

            DatabaseHandler db;
            db = new DatabaseHandler(getApplicationContext());
            // A missing "status" key throws a JSONException, which the outer catch logs; any
            // status other than SUCCESS stores nothing.
            if (Response.getString("status").equals("SUCCESS")) {

                // getString returns the value's text, so "result" may be either a JSON array or a
                // string that holds one; both parse here.
                jsonArray = new JSONArray(Response.getString("result"));
                JSONObject object = null;

                Log.d("Activity", "parseActivityResult: " + resultOfActivity);

                for (int i = 0; i < jsonArray.length(); i++) {
                    object = jsonArray.getJSONObject(i);
                    // Every field is required: a missing key throws on that item and ends the
                    // loop, and rows already inserted from earlier items stay in the database.
                    db.insertNotificationMessage(object.getString("id"), object.getString("message"), timeStamp, object.getString("created_date"),object.getString("roomname"),object.getString("image"));
                    // One broadcast is sent per inserted row, so receivers of "NotificationSend3"
                    // may refresh several times for a single response.
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("NotificationSend3"));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNetworkAvailable() {
        // Unlike the static version, this one looks only at the mobile and Wi-Fi network types.
        ConnectivityManager ConnectionManager = (ConnectivityManager) getSystemService(Service.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ConnectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Devices without a mobile or Wi-Fi radio report no info for that type
        NetworkInfo wifiInfo = ConnectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        }
        else
            return false;

    }

    /**
     * This method checks whether network connection is available or not.
     *
     * @param context
     * @return status
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true on the first network of any type that reports CONNECTED, logging each state
        // it checks up to that point; false if the service or list is null.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    Log.i("Class", info[i].getState().toString());
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }
}
