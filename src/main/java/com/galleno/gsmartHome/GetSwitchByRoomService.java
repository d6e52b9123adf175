/*
 * Background service that pulls switch lists from the server into the local database and tells
 * listeners through local broadcasts. onStartCommand records the connectionValue extra and starts
 * a task that posts one request per stored room to the cloud endpoint and inserts each returned
 * switch. When connectionValue equals LOCAL_HUB (ignoring case), that task then starts a second
 * one that fetches statuses for the whole home from the local hub and updates existing rows by
 * panel and switch number. In any other mode the service stops itself when the room task finishes.
 * The tasks and parse methods rely on the db, connectionValue and sessionManager fields, so
 * onStartCommand must run before any of them.
 */
package com.galleno.gsmartHome;

import Database.DatabaseHandler;

import Session.Constants;
import Session.SessionManager;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSwitchByRoomService extends Service {
    /**
     * Shared database handle that each task's doInBackground replaces with a new DatabaseHandler;
     * the parse methods write through whichever instance was assigned last, so they only work
     * after a task has set it.
     */
    DatabaseHandler db;
    /**
     * Starts empty, but onStartCommand may set it to null; null skips the early stopSelf calls in
     * the error handlers, yet onPostExecute treats it as non-local and stops the service.
     */
    String connectionValue="";
    /**
     * Assigned in onStartCommand and read by AsyncUpdateSwitchStatusByHomeTask for the home id, so
     * that task depends on onStartCommand having run first.
     */
    private SessionManager sessionManager;
    private String TAG = "GetSwitchByRoomService";
    /**
     * Matched with equalsIgnoreCase, so "localhub" or "LOCALHUB" also select the local-hub path
     * that keeps the service alive after the room sync.
     */
    public static final String LOCAL_HUB = "Localhub";
    /**
     * Each start request launches a fresh room-sync task, so repeated starts can run several syncs
     * at once on the thread pool; START_STICKY asks the system to recreate the service after it is
     * killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("onStartCommand() Switch", "start()");
        sessionManager =new SessionManager(GetSwitchByRoomService.this);
        // a sticky restart delivers a null intent
        connectionValue = intent != null ? intent.getStringExtra("connectionValue") : null;
        Log.d("GetSwitchByRoomService", "connectionValue : " + connectionValue);
        // executeOnExecutor exists from API 11; the thread pool lets this task run in parallel
        // instead of queueing behind other AsyncTasks, as plain execute does on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new AsyncGetSwitchByRoomTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new AsyncGetSwitchByRoomTask().execute();

        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Cloud sync that fetches and inserts every room's switches, then either stops the service or
     * hands off to the local-hub status task.
     */
    private class AsyncGetSwitchByRoomTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            /* getSwitchByRoom */
            Constants jsonParser = new Constants();

            db = new DatabaseHandler(getApplicationContext());
            SessionManager session = new SessionManager(getApplicationContext());
            // One POST per row from getRooms; with no rooms the loop does nothing and only the
            // end-of-task logic runs.
            ArrayList<HashMap<String, String>> roomlist = db.getRooms();
            for (int i = 0; i < roomlist.size(); i++) {
                try {

                    JSONObject json_obj = new JSONObject();
                    // Body is {"roomId": <RoomId>}; the RoomId and RoomName of the same row are
                    // passed on so inserted switches carry their room.
                    json_obj.put("roomId", roomlist.get(i).get("RoomId"));

                    Log.d("check_mqtt", "1");
                    String url = "" + Constants.URL_GENIE_AWS + "/switch/getswitchbyroom";
                    String response = jsonParser.doPostRequest(url, "" + json_obj, session.getSecurityToken());
                    Log.d("Get_switch_response", "response ==" + Constants.URL_GENIE_AWS + "/switch/getswitchbyroom");
                    Log.d("Get_switch_response", "json obj===" + json_obj);
                    Log.d("Get_switch_response12", "response===" + response);
                    // A null response is skipped silently and the loop moves on to the next room.
                    if (response != null) {
                        parseSwitchResponse(response, roomlist.get(i).get("RoomId"), roomlist.get(i).get("RoomName"));

                    }

                } catch (Exception e) {

                    // A failure for one room stops the service only in a known non-local mode, and
                    // the loop still runs over the remaining rooms because stopSelf does not end
                    // this worker thread.
                    if(connectionValue!=null&&!connectionValue.equalsIgnoreCase(LOCAL_HUB)){
                        stopSelf();
                    }

                }

            }

            // Started from this worker thread after the loop, so in local-hub mode the status
            // fetch follows the inserts made above.
            if(connectionValue!=null&&connectionValue.equalsIgnoreCase(LOCAL_HUB)){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new AsyncUpdateSwitchStatusByHomeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new AsyncUpdateSwitchStatusByHomeTask().execute();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Example: "Localhub" keeps the service running for the status task, while null or
            // "cloud" stops it here.
            if(connectionValue==null||!connectionValue.equalsIgnoreCase(LOCAL_HUB)){
                stopSelf();
            }
        }
    }

    /**
     * Parses one room's response and inserts each switch through the shared db field, on the
     * calling task's thread.
     */
    private void parseSwitchResponse(String response, String roomId, String roomName) {


        try {
            JSONObject jsonObj = new JSONObject(response);

            // status must be exactly "SUCCESS" (case-sensitive); any other value skips the room
            // without an error, while a missing key throws into the outer catch.
            if (jsonObj.getString("status").equals("SUCCESS")) {

                // getString turns the result array into text, which is parsed again into a
                // JSONArray; each element is likewise round-tripped through toString into its own
                // JSONObject.
                JSONArray jsonarray = new JSONArray(jsonObj.getString("result"));
                for (int j = 0; j < jsonarray.length(); j++) {
                    HashMap<String, String> map = new HashMap<String, String>();

                    try {
                        JSONObject json_obj = new JSONObject(jsonarray.get(j).toString());

                        // Each getString below throws JSONException when its key is missing, so a
                        // switch lacking any of these fields is not inserted, while later switches
                        // are still processed.
                        map.put("SwitchID", json_obj.getString("id"));
                        map.put("SwitchName", json_obj.getString("switchName"));
                        map.put("SwitchTypeid", json_obj.getString("switchType"));
                        map.put("DimmerStatus", json_obj.getString("dimmerStatus"));
                        // isNull is true for both an absent key and a JSON null, so either gives
                        // "0"; {"dimmerValue": null} stores "0" and {"dimmerValue": 45} stores
                        // "45".
                        String dimmerValue = json_obj.isNull("dimmerValue")?"0":json_obj.getString("dimmerValue");
                        map.put("DimmerValue", dimmerValue);
                        map.put("SwitchStatus", json_obj.getString("switchStatus"));
                        map.put("onImage", json_obj.getString("onImage"));
                        map.put("offImage", json_obj.getString("offImage"));
                        map.put("lock", json_obj.getString("lockStatus"));
                        map.put("hide", json_obj.getString("hideStatus"));
                        map.put("switchNumber", json_obj.getString("switchNumber"));
                        map.put("panelname", json_obj.getString("panelname"));
                        map.put("switchIdentifer", "0");
                        map.put("RoomId", roomId);
                        map.put("RoomName", roomName);
                        Log.d("Get_switch_response1", "===" + (json_obj.getString("hideStatus")));

                        // The insert runs only after the whole map is filled, so a parse failure
                        // leaves the database untouched for that switch.
                        db.insertSwitchNew(map);

                        // Both broadcasts go out once per stored switch, so a room with 5 switches
                        // sends 10 intents.
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("NotificationSend1"));//to other classes
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("NotificationSend"));//to other classes
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The loop continues after stopSelf, so the room's remaining switches are
                        // still inserted.
                        if(connectionValue!=null&&!connectionValue.equalsIgnoreCase(LOCAL_HUB)){
                            stopSelf();
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(connectionValue!=null&&!connectionValue.equalsIgnoreCase(LOCAL_HUB)){
                stopSelf();
            }

        }
    }
    /**
     * Same per-room loop as the cloud task but against the local hub URL, updating status fields
     * of existing rows instead of inserting; every exception is swallowed and the task never stops
     * the service.
     */
    private class AsyncUpdateSwitchStatusTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            /* getSwitchByRoom */
            Constants jsonParser = new Constants();

            db = new DatabaseHandler(getApplicationContext());
            SessionManager session = new SessionManager(getApplicationContext());
            ArrayList<HashMap<String, String>> roomlist = db.getRooms();
            for (int i = 0; i < roomlist.size(); i++) {
                try {

                    JSONObject json_obj = new JSONObject();
                    json_obj.put("roomId", roomlist.get(i).get("RoomId"));

                    Log.d("check_mqtt", "1");
                    String url = "" + Constants.URL_GENIE_LOCAL + "/switch/getswitchbyroom";
                    String response = jsonParser.doPostRequest(url, "" + json_obj, session.getSecurityToken());
                    Log.d("GetSwitchByRoomService", "response ==" + Constants.URL_GENIE_LOCAL + "/switch/getswitchbyroom");
                    Log.d("GetSwitchByRoomService", "json obj===" + json_obj);
                    Log.d("GetSwitchByRoomService", "response===" + response);
                    if (response != null) {

                        parseSwitchStatusResponse(response, roomlist.get(i).get("RoomId"), roomlist.get(i).get("RoomName"));

                    }

                } catch (Exception e) {

                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Fetches statuses for the whole home from the local hub in one request; errors are swallowed
     * and onPostExecute leaves the service running.
     */
    private class AsyncUpdateSwitchStatusByHomeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            /* getSwitchByHome */
            Constants jsonParser = new Constants();

            db = new DatabaseHandler(getApplicationContext());
            SessionManager session = new SessionManager(getApplicationContext());
            db.getRooms();

            try {

                // The home id comes from the sessionManager field set in onStartCommand, while the
                // token comes from the session created above.
                String homeID = sessionManager.getHomeId();
                Log.d(TAG, "homeId: " + homeID);

                JSONObject json_obj = new JSONObject();
                // Body is {"id": <homeId>}, posted to the local hub's getswitchbyhome endpoint.
                json_obj.put("id", homeID);
                Log.d(TAG, "HomeId: " + homeID);

                String url = "" + Constants.URL_GENIE_LOCAL + "/switch/getswitchbyhome";
                String response = jsonParser.doPostRequest(url, "" + json_obj, session.getSecurityToken());
                Log.d(TAG, "UpdateSwitchStatus url ==" + url + "..." + json_obj);
                Log.d(TAG, "UpdateSwitchStatus response===" + response);
                if (response != null) {

                    parseSwitchStatusResponse(response);

                }

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Updates switch, dimmer and lock status of existing rows through updateSwitchStatus, keyed
     * with the given RoomId; RoomName is accepted but not put in the map.
     */
    private void parseSwitchStatusResponse(String response, String roomId, String roomName) {
        try {
            JSONObject jsonObj = new JSONObject(response);

            if (jsonObj.getString("status").equals("SUCCESS")) {

                JSONArray jsonarray = new JSONArray(jsonObj.getString("result"));
                for (int j = 0; j < jsonarray.length(); j++) {
                    HashMap<String, String> map = new HashMap<String, String>();

                    try {
                        JSONObject json_obj = new JSONObject(jsonarray.get(j).toString());

                        map.put("SwitchID", json_obj.getString("id"));
                        map.put("SwitchStatus", json_obj.getString("switchStatus"));
                        map.put("DimmerStatus", json_obj.getString("dimmerStatus"));
                        map.put("lock", json_obj.getString("lockStatus"));
                        String dimmerValue = json_obj.isNull("dimmerValue")?"0":json_obj.getString("dimmerValue");
                        map.put("DimmerValue", dimmerValue);
                        map.put("RoomId", roomId);
                        // hideStatus is only logged, yet reading it throws when the key is absent,
                        // so such a switch is not updated.
                        Log.d("Get_switch_response1", "===" + (json_obj.getString("hideStatus")));

                        db.updateSwitchStatus(map);

                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("NotificationSend1"));//to other classes
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("NotificationSend"));//to other classes
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A bad element stops the service whatever connectionValue holds, unlike
                        // in parseSwitchResponse; the loop still continues.
                        stopSelf();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
    }
    /**
     * Home-wide variant whose records carry no room id, so each is matched by switchNumber and
     * panelname through updateSwitchStatusByPanel.
     */
    private void parseSwitchStatusResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);

            if (jsonObj.getString("status").equals("SUCCESS")) {

                JSONArray jsonarray = new JSONArray(jsonObj.getString("result"));
                for (int j = 0; j < jsonarray.length(); j++) {
                    HashMap<String, String> map = new HashMap<String, String>();

                    try {
                        JSONObject json_obj = new JSONObject(jsonarray.get(j).toString());

                        map.put("SwitchID", json_obj.getString("id"));
                        map.put("SwitchStatus", json_obj.getString("switchStatus"));
                        map.put("DimmerStatus", json_obj.getString("dimmerStatus"));
                        map.put("lock", json_obj.getString("lockStatus"));
                        String dimmerValue = json_obj.isNull("dimmerValue")?"0":json_obj.getString("dimmerValue");
                        map.put("DimmerValue", dimmerValue);
                        map.put("switchNumber", json_obj.getString("switchNumber"));
                        map.put("panelname", json_obj.getString("panelname"));

                        db.updateSwitchStatusByPanel(map);

                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("NotificationSend1"));//to other classes
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("NotificationSend"));//to other classes
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // This stops the service even in local-hub mode, though the loop carries
                        // on with the next element.
                        stopSelf();

                    }
                }
            }
        } catch (Exception e) {
            // Outer failures, such as unparsable text or a missing status key, are only logged
            // here and do not stop the service.
            Log.d(TAG, "Exception: "+e.toString());
        }
    }
}
