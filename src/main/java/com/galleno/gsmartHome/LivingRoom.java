/*
 * Shows the switches of one room from the database, with TryDemoSwitchAdpater for the demo user
 * and AdapterCustomSwitch otherwise, and reloads them on resume and on "NotificationSend" or
 * "NotificationSend1" while resumed. Adapters report taps and dimmer moves through
 * OnClickOfSwitchChange and OnProgressChangeListener, both routed to the static sendSwitchChange,
 * which Recent also calls. That method picks a transport: the module socket for the demo user,
 * MQTT for LOCAL_HUB, or the server otherwise. Each success ends in switchChanged, which stores
 * the state, logs it as recent and broadcasts the refreshes. The context menu edits, schedules,
 * hides or locks the switch at the adapter's position, with hide and lock going through
 * changeSwitchSetting.
 */
package com.galleno.gsmartHome;

import Adapter.AdapterCustomSwitch;
import Adapter.TryDemoSwitchAdpater;

import Database.DatabaseHandler;

import Session.Constants;
import Session.IOnClickOfSwitchChange;
import Session.MqttlConnection;
import Session.SessionManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

// The switches of one room (extras RoomId, RoomName, NetWorkInfo)
public class LivingRoom extends Activity implements IOnClickOfSwitchChange {
    private static final String TAG = "LivingRoom";
    /**
     * Static, so every caller of sendSwitchChange, Recent included, shares one set of cached MQTT
     * clients across activity instances.
     */
    private static final MqttlConnection mqttlConnection = new MqttlConnection();

    public String connectionValue;
    /**
     * roomIP is the module address that demo commands are sent to.
     */
    private String roomId, roomIP;
    private TextView txtCount;
    private RecyclerView recyclerView;
    private AdapterCustomSwitch switchAdapter;
    /**
     * Only one of the two adapters is set per load, chosen by the demo flag; onContextItemSelected
     * reads the one matching that same flag.
     */
    private TryDemoSwitchAdpater demoAdapter;
    /**
     * Replaced on every load; the adapters' positions index it.
     */
    private ArrayList<HashMap<String, String>> switchList;
    private DatabaseHandler db;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.living_room);
        db = new DatabaseHandler(this);
        session = new SessionManager(this);
        roomId = getIntent().getStringExtra("RoomId");
        // Only the exact extra "INTERNET" selects INTERNET; a missing or other value selects
        // LOCAL_HUB.
        connectionValue = "INTERNET".equals(getIntent().getStringExtra("NetWorkInfo")) ? Constants.INTERNET : Constants.LOCAL_HUB;
        // RoomId "1" takes the first stored string, "2" the second, and any other id, such as "3"
        // or "7", the third; a missing RoomId throws here.
        roomIP = roomId.equals("1") ? session.getFirstString() : roomId.equals("2") ? session.getSecondString() : session.getThirdString();
        MainActivity.setHeading(this, getIntent().getStringExtra("RoomName"));
        txtCount = (TextView) findViewById(R.id.txtCount);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(message, new IntentFilter("NotificationSend"));
        // One receiver under two filters; the single unregister in onPause removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(message, new IntentFilter("NotificationSend1"));
        setSwitches();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(message);
    }

    private BroadcastReceiver message = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setSwitches();
        }
    };

    private void setSwitches() {
        switchList = db.getSwitches(roomId);
        if (isDemoUser(this)) {
            for (HashMap<String, String> switchData : switchList) {
                // Stamps the room's module IP on each row so the demo branch of sendSwitchChange
                // knows where to send.
                switchData.put("IP", roomIP);
            }
            demoAdapter = new TryDemoSwitchAdpater(this, switchList, getSwitchImages(), roomIP);
            recyclerView.setAdapter(demoAdapter);
        } else {
            switchAdapter = new AdapterCustomSwitch(this, switchList, getSwitchImages());
            recyclerView.setAdapter(switchAdapter);
        }
        // Called after each load so the shown count follows the database.
        settextCount(0);
    }

    // Shows the number of the room's switches that are on
    public void settextCount(int count) {
        txtCount.setText(String.valueOf(db.getSwitchRoomStatusCount(roomId)));
    }

    @Override
    public void OnClickOfSwitchChange(HashMap<String, String> data) {
        // Taps and dimmer moves take the same path, carrying whatever SwitchStatus and DimmerValue
        // the adapter put in the map.
        sendSwitchChange(this, connectionValue, data);
    }

    @Override
    public void OnProgressChangeListener(HashMap<String, String> mapData) {
        sendSwitchChange(this, connectionValue, mapData);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The adapter's last context-menu row, used as an index into switchList.
        int position = isDemoUser(this) ? demoAdapter.getPosition() : switchAdapter.getPosition();
        final HashMap<String, String> switchData = switchList.get(position);
        switch (item.getItemId()) {
            case R.id.edit:
                // The switch's map travels as a Serializable extra.
                startActivity(new Intent(this, EditOpetaion.class).putExtra("SwitchInfo", switchData));
                return true;
            case R.id.schedule:
                startActivity(new Intent(this, AddNewTask.class).putExtra("SwitchInfo", switchData));
                return true;
            case R.id.hide:
                changeSwitchSetting(switchData, "/switch/hide", "hideStatus", "1");
                return true;
            case R.id.lock:
                // Toggles: "0" becomes "1" and any other value becomes "0".
                changeSwitchSetting(switchData, "/switch/lock", "lockStatus", switchData.get("lock").equals("0") ? "1" : "0");
                return true;
        }
        // Unhandled items go to the Activity default.
        return super.onContextItemSelected(item);
    }

    // Hides or locks a switch: in the local database for the demo user, else on the server first
    private void changeSwitchSetting(final HashMap<String, String> switchData, final String path, final String key, final String value) {
        if (isDemoUser(this)) {
            switchSettingChanged(switchData, key, value);
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("switchId", switchData.get("SwitchID"));
                    json.put(key, value);
                    json.put("userId", session.getUSERID());
                    json.put("messageFrom", connectionValue);
                    // messageFrom carries this screen's connectionValue.
                    return new Constants().doPostRequest(Constants.URL_GENIE + path, json.toString(), session.getSecurityToken());
                } catch (Exception e) {
                    // A null result makes the parse in onPostExecute throw, which ends in the
                    // retry toast.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("status").equals("SUCCESS")) {
                        switchSettingChanged(switchData, key, value);
                    } else {
                        // A refusal shows the server's msg and leaves the local flags as they
                        // were.
                        Toast.makeText(LivingRoom.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(LivingRoom.this, getResources().getString(R.string.MSG_TRY_AGAIN), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    private void switchSettingChanged(HashMap<String, String> switchData, String key, String value) {
        // Any key other than "hideStatus" is treated as the lock flag.
        if (key.equals("hideStatus")) {
            db.UpdateHideStatus(roomId, switchData.get("SwitchID"), value);
        } else {
            db.UpdateLockFlag(roomId, switchData.get("SwitchID"), value);
        }
        // Reloads so the new hidden or locked state shows.
        setSwitches();
    }

    public static boolean isDemoUser(Context context) {
        // Only the exact stored value "DemoUser" marks demo mode.
        return new SessionManager(context).getDemoUser().equals("DemoUser");
    }

    // One ON/OFF image pair per switch type (indexed by SwitchTypeid - 1, or by switchIdentifer)
    public static ArrayList<HashMap<String, Integer>> getSwitchImages() {
        ArrayList<HashMap<String, Integer>> images = new ArrayList<>();
        // One entry per key of the first switch-type map, each with the same two drawables; five
        // types give five identical maps.
        for (int i = 0; i < Constants.getSwitchTypeList().get(0).size(); i++) {
            HashMap<String, Integer> image = new HashMap<>();
            image.put("ON", R.drawable.on_light_bulb);
            image.put("OFF", R.drawable.off_bulb);
            images.add(image);
        }
        return images;
    }

    /*
     * Sends a switch's new state (SwitchStatus, DimmerValue): the demo user's to its module on port 23,
     * on the local hub over MQTT, else through the server's /switch/changestatus; then stores it and
     * logs it in Recent.
     */
    public static void sendSwitchChange(final Context context, String connectionValue, final HashMap<String, String> data) {
        final SessionManager session = new SessionManager(context);
        if (isDemoUser(context)) {
            // Fields are joined with ":!" between fixed numbers, so SwitchTypeid 3, status 1 and
            // dimmer 50 give ":!200:!245:!3:!1:!50:!168". Sending is fire-and-forget, so
            // switchChanged stores the change without waiting for the module.
            sendToModule(":!200:!245:!" + data.get("SwitchTypeid") + ":!" + data.get("SwitchStatus") + ":!" + data.get("DimmerValue") + ":!168", data.get("IP"));
            switchChanged(context, data);
        } else if (Constants.LOCAL_HUB.equals(connectionValue)) {
            // Slash-joined as userId/switchNumber/status/dimmer/lock/panelname, e.g.
            // "u1/4/1/0/0/P", then prefixed with "wish/Local_Switch_On_Off/".
            String msg = session.getUSERID() + "/" + data.get("switchNumber") + "/" + data.get("SwitchStatus") + "/"
                    + data.get("DimmerValue") + "/" + data.get("lock") + "/" + data.get("panelname");
            try {
                // The topic ends with the home id; switchChanged runs only when connect and
                // publish return without throwing.
                mqttlConnection.getMqttConnectionLocal().publish(Constants.TOPIC_LOCAL + session.getHomeId(),
                        new MqttMessage(("wish/Local_Switch_On_Off/" + msg).getBytes()));
                switchChanged(context, data);
            } catch (Exception e) {
                Log.d(TAG, "publish failed: " + e);
                Toast.makeText(context, context.getResources().getString(R.string.MSG_TRY_AGAIN), Toast.LENGTH_SHORT).show();
            }
        } else {
            // the request is made now: the row may change before the task runs
            final HashMap<String, String> object = new HashMap<>();
            object.put("switchId", data.get("SwitchID"));
            object.put("switchStatus", data.get("SwitchStatus"));
            object.put("dimmerValue", data.get("DimmerValue"));
            object.put("userid", session.getUSERID());
            // This branch always reports "Internet", while changeSwitchSetting sends
            // connectionValue.
            object.put("messageFrom", "Internet");
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        return new Constants().doPostRequest(Constants.URL_GENIE + "/switch/changestatus", new JSONObject(object).toString(), session.getSecurityToken());
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    DatabaseHandler db = new DatabaseHandler(context);
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("status").equals("SUCCESS")) {
                            // The result field holds JSON as a string, so it is parsed again; the
                            // server's state and dimmerValue overwrite the caller's map, so the
                            // stored values are those the server reports.
                            JSONObject switchUpdateJSON = new JSONObject(json.getString("result"));
                            data.put("SwitchStatus", switchUpdateJSON.getString("state"));
                            data.put("DimmerValue", switchUpdateJSON.getString("dimmerValue"));
                            switchChanged(context, data);
                        } else {
                            // On these two refusals the local flag is set to "1" to match the
                            // server; other refusals only show the message.
                            if (json.getString("msg").equals("Already Lock")) {
                                db.UpdateLockFlag(data.get("RoomId"), data.get("SwitchID"), "1");
                            } else if (json.getString("msg").equals("Already Hidden")) {
                                db.UpdateHideStatus(data.get("RoomId"), data.get("SwitchID"), "1");
                            }
                            Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            // Reloads the lists so a newly stored lock or hide flag shows.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("NotificationSend1"));
                        }
                    } catch (Exception e) {
                        // A null or malformed reply stores nothing.
                        Toast.makeText(context, "Fail to change status.", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }

    private static void switchChanged(Context context, HashMap<String, String> data) {
        DatabaseHandler db = new DatabaseHandler(context);
        db.updateSwitchStatus(data.get("SwitchID"), data.get("SwitchStatus"), data.get("DimmerValue"));
        // A copy, so Time and Createdby go into the log row without being added to the caller's
        // map.
        HashMap<String, String> recent = new HashMap<>(data);
        // Time uses the default locale implicitly and Createdby explicitly; the two patterns
        // differ in field order.
        recent.put("Time", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()));
        recent.put("Createdby", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        db.insertSwitchRecentlog(recent);
        // NotificationSend1 reloads LivingRoom and Rooms; NotificationSend2 reloads Recent.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("NotificationSend1"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("NotificationSend2"));
    }

    private static void sendToModule(final String command, final String ip) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // try-with-resources closes the writer and the socket; auto-flush makes println
                // send the line before the close.
                try (Socket socket = new Socket(ip, 23); PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
                    out.println(command);
                } catch (IOException e) {
                    // A failure is only logged; the caller has already stored the change.
                    Log.d(TAG, "module " + ip + " not reached: " + e);
                }
                return null;
            }
        }.execute();
    }
}
