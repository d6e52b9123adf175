/*
 * Works out how the device can reach the home hub and keeps an MQTT subscription that feeds switch
 * status updates into the local database. onHandleIntent reads a mode code from the intent. Code
 * "1" checks Wi-Fi, mobile data and whether the router answers, then broadcasts the result. Code
 * "2" connects to the internet broker, and code "0" shows a toast. The service is its own MQTT
 * callback, so each status message arrives in messageArrived, which parses it, writes the switch
 * tables and notifies screens by local broadcast. The client, broker, topic and options are fields
 * shared by the connect methods, the reconnect task and onDestroy.
 */
package com.galleno.gsmartHome;

import Database.DatabaseHandler;

import Session.Constants;
import Session.SessionManager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * As an IntentService it handles one intent at a time on a worker thread and stops itself once the
 * queue is empty, which runs onDestroy and disconnects the client.
 */
public class ConnectNetworkService extends IntentService implements MqttCallback

{
    /**
     * INTERNET_TEST starts as its own key name and is replaced by the intent extra.
     * connectionValue holds the latest result of chkStatus: "Localhub", "Internet" or
     * "NotInternet".
     */
    String INTERNET_TEST="INTERNET_TEST",connectionValue;
    SessionManager sessionManager;
    String broker = "";
    String subTopic = "";
    String clientId = "";
    /**
     * The only live client: each connect method replaces it, and the reconnect task and onDestroy
     * reuse it.
     */
    MqttClient mqqtClient = null;
    MemoryPersistence persistence;
    /**
     * Kept after connecting so the reconnect task can connect again with the same timeout and
     * clean-session settings.
     */
    MqttConnectOptions connOpts;
    private String messageType = "";
    /**
     * Action of the system-wide broadcast that carries connectionValue for mode "1".
     */
    private String BROADCAST_ACTION = "mqqtconnectionreceiver";
    /**
     * Static, so the latest switch lookup from messageArrived is shared by every instance and
     * readable from other classes.
     */
    public static ArrayList<HashMap<String, String>> switchData;
    public ConnectNetworkService()
    {
        super("ConnectNetworkService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {

        // With a null intent the field keeps its earlier value, which on a fresh instance matches
        // none of the mode codes, so nothing is done.
        if (intent != null)
        {
            INTERNET_TEST= intent.getStringExtra("INTERNET_TEST");
        }

        // Created before dispatch because the router probe and the broker setup read the router IP
        // and home id from it.
        sessionManager = new SessionManager(getApplicationContext());
        setInternetSataus(INTERNET_TEST);

    }
    // the connection is released with the service, so that none outlives it
    @Override
    public void onDestroy() {
        try {
            if (mqqtClient != null && mqqtClient.isConnected()) {
                mqqtClient.disconnect();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void setInternetSataus(String internetSataus)
    {
        if (getApplicationContext() != null)
        {

            // Codes other than "1", "2" and "0" match no branch and do nothing.
            if (internetSataus.equals("1"))
            {

                // chkStatus waits for the router probe to finish, so connectionValue is settled
                // before it is put in the broadcast.
                chkStatus();
                Intent intent = new Intent();
                intent.setAction(BROADCAST_ACTION);
                intent.putExtra("connectionValue",connectionValue);

                // This is the global sendBroadcast, not the LocalBroadcastManager used in
                // messageArrived, so receivers must be registered with the system for this action.
                sendBroadcast(intent);



            } else if (internetSataus.equals("2"))
            {
                Log.d("connection_val", "====internet_all");
                subTopic = "updateStatus2_" + sessionManager.getHomeId();
                setBrokerInternet(Constants.BROKER_INTERNET);
                Log.d("connection_val", "====internet_all1");
            } else if (internetSataus.equals("0"))
            {
                Toast.makeText(ConnectNetworkService.this, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Wi-Fi is tested first, so it wins even when mobile data is also up. On Wi-Fi the answer
     * depends on whether the router IP responds ("Localhub") or not ("Internet"). Mobile alone
     * gives "Internet", and no network gives "NotInternet".
     */
    public String chkStatus() {

        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifiNetwork.isConnectedOrConnecting()) {


            try {
                AsyncTaskCheckRouter1 asyncTaskCheckRelay = new AsyncTaskCheckRouter1();
                // get() blocks the calling worker thread until doInBackground returns. If waiting
                // fails, the error is logged and connectionValue keeps whatever the task managed
                // to set.
                asyncTaskCheckRelay.execute().get();
            } catch (InterruptedException e) {

                Log.d("connection_val", "checked" + e.getMessage());
                e.printStackTrace();
            } catch (ExecutionException e) {

                Log.d("connection_val", "checked" + e.getMessage());
                e.printStackTrace();
            }

            return connectionValue;
        } else if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) {
            connectionValue = "Internet";
            return connectionValue;
        } else {
            connectionValue = "NotInternet";

            return connectionValue;

        }
    }




    private class AsyncTaskCheckRouter1 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            Log.d("mqtt_checking", "checked");
            try {

                String ipAddress=sessionManager.getRouterIP();

                // Waits up to 300 ms for the router to answer. A reply means the hub can be
                // reached on the local network.
                if (InetAddress.getByName(ipAddress).isReachable(300)) {

                    Log.d("connection_val","Router is   reachable");
                    connectionValue="Localhub";

                } else {
                    Log.d("connection_val","Router is not  reachable");
                    connectionValue="Internet";


                }
            }
            catch (IOException e)
            {
                // An IOException, such as an unresolvable router address, leaves connectionValue
                // at its previous value.
                Log.d("network_checking12", "Router EXCEPTION"+e.getMessage());
                e.printStackTrace();
            }
            return connectionValue;
        }

    }



    /**
     * Connects a new client to the broker URI passed in regIdKey and subscribes to
     * "updateStatus1_" plus the home id. The value first assigned to broker is replaced by
     * regIdKey before use.
     */
    private void setBrokerLocal(String regIdKey) {
        try {
            broker = "tcp://192.168.0.119:1883";
            subTopic = "updateStatus1_" + sessionManager.getHomeId();
            broker = regIdKey;
            // Current epoch milliseconds as text, so each new client gets a fresh id unless two
            // are made within the same millisecond.
            clientId = "" + System.currentTimeMillis();
            persistence = new MemoryPersistence();
            // the previous client is disconnected before a new one takes its place
            if (mqqtClient != null && mqqtClient.isConnected()) {
                mqqtClient.disconnect();
            }
            mqqtClient = new MqttClient(broker, clientId, persistence);
            connOpts = new MqttConnectOptions();
            // Paho reads this timeout in seconds, so connect may wait up to 300 s.
            connOpts.setConnectionTimeout(300);
            // With a clean session the broker keeps no subscriptions across connections, so the
            // topic must be subscribed again after every connect, as the reconnect task does.
            connOpts.setCleanSession(true);
            Log.d("client_id151", "broker==" + broker);
            Log.d("client_id151", "clientId==" + clientId);
            Log.d("client_id151", "persistence==" + persistence);
            Log.d("client_id151", "topic==" + subTopic);

            // connect blocks until the broker accepts. The callback is set before subscribe so
            // messages sent after subscribing reach messageArrived.
            mqqtClient.connect(connOpts);
            Log.d("client_id151", "connected");
            mqqtClient.setCallback(this);
            mqqtClient.subscribe(subTopic);
            Log.d("client_id151", "subscribe");
            Log.d("Set_Broker_MainActivity", broker + " " + subTopic);
        } catch (MqttException me) {
            me.printStackTrace();
            Log.d("SubScribe Exception", me.toString());
        }
    }

    /**
     * Same sequence as setBrokerLocal, but the topic is "updateStatus2_" plus the home id and
     * broker ends up as regIdKey.
     */
    private void setBrokerInternet(String regIdKey) {
        try {
            broker = "tcp://203.0.113.10:1883";
            subTopic = "updateStatus2_" + sessionManager.getHomeId();
            broker = regIdKey;
            clientId = "" + System.currentTimeMillis();
            persistence = new MemoryPersistence();
            // the previous client is disconnected before a new one takes its place
            if (mqqtClient != null && mqqtClient.isConnected()) {
                mqqtClient.disconnect();
            }
            mqqtClient = new MqttClient(broker, clientId, persistence);
            connOpts = new MqttConnectOptions();
            connOpts.setConnectionTimeout(300);
            connOpts.setCleanSession(true);
            mqqtClient.connect(connOpts);
            mqqtClient.setCallback(this);
            Log.d("connection_val", "====internet_all12");
            mqqtClient.subscribe(subTopic);
            Log.d("Set_Broker_MainActivity", broker + " " + subTopic);
        } catch (MqttException me) {
            me.printStackTrace();
            Log.d("SubScribe Exception", me.toString());
        }
    }
    @Override
    public void connectionLost(Throwable cause) {
        //Called when the client lost the connection to the broker
        try {
            Log.d("MainActivity -->", "Connection Lost");
            // Runs on the MQTT client's thread. It waits 4 seconds before asking getMqttConnection
            // to reconnect, and that call returns before the reconnect completes.
            Thread.sleep(4000);
            getMqttConnection(broker);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        Log.d("service Update_status_log15", "messageArrived== " + message);
        Log.d("service Update_status_log15", "msg== " + message);
        Log.d("service Update_status_log15", "topic== " + topic);

        try {
            DatabaseHandler db_mqtt_status_update = new DatabaseHandler(getApplicationContext());
            String msg = message.toString();
            // Messages not starting with '$' are ignored. Worked example: "$A3105-P00001/1" gives
            // switchNumber "3", swtchStatus "1", dimmerval "05" (chars 4–5), panel "P00001" (chars
            // 7–12) and lock "1".
            if (msg.charAt(0) == '$') {
                String switchNumber = String.valueOf(msg.charAt(2));
                String swtchStatus = String.valueOf(msg.charAt(3));
                String dimmerval = String.valueOf(msg.charAt(4)) + String.valueOf(msg.charAt(5));
                String panel = "" + msg.charAt(7) + msg.charAt(8) + msg.charAt(9) + msg.charAt(10) + msg.charAt(11) + msg.charAt(12);
                // The lock is the text after the first '/'. A message without '/' throws here and
                // is caught below, so nothing is written.
                String[] arr = msg.split("/");
                String lock = arr[1];
                Log.d("switch_stat12", "msg=" + msg);
                Log.d("switch_stat12", "switchNumber=" + switchNumber);
                Log.d("switch_stat12", "swtchStatus=" + swtchStatus);
                Log.d("switch_stat12", "dimmerval=" + dimmerval);
                Log.d("switch_stat12", "panel="+ panel);

                db_mqtt_status_update.updateSwitchStatusMqtt(switchNumber, swtchStatus, dimmerval, panel, lock);


                // Only the first row of the lookup is used. An empty result makes get(0) throw,
                // which skips the recent-log insert and the broadcasts.
                switchData = db_mqtt_status_update.getSwitchLog(switchNumber, panel);
                Log.d("seitch_data_after_log", "===" + switchData);
                Calendar c = Calendar.getInstance();
                // Two timestamps are stored: "Time" as MM/dd/yyyy HH:mm:ss and "Createdby" as
                // yyyy-MM-dd HH:mm:ss.
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                //formattedDate have current date/time
                String formattedDate = df.format(c.getTime());

                HashMap<String, String> recent_map = new HashMap<String, String>();

                recent_map.put("DimmerStatus", switchData.get(0).get("DimmerStatus"));
                recent_map.put("panelname", switchData.get(0).get("panelname"));
                recent_map.put("SwitchTypeid", switchData.get(0).get("SwitchTypeid"));
                recent_map.put("SwitchName", switchData.get(0).get("SwitchName"));
                recent_map.put("switchNumber", switchData.get(0).get("switchNumber"));
                recent_map.put("DimmerValue", switchData.get(0).get("DimmerValue"));
                recent_map.put("RoomId", switchData.get(0).get("RoomId"));
                recent_map.put("SwitchStatus", switchData.get(0).get("SwitchStatus"));
                recent_map.put("SwitchID", switchData.get(0).get("SwitchID"));
                recent_map.put("RoomName", switchData.get(0).get("RoomName"));
                recent_map.put("switchIdentifer", switchData.get(0).get("switchIdentifer"));
                recent_map.put("Time", formattedDate);

                String sCurrentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                recent_map.put("Createdby", sCurrentDateTime);

                db_mqtt_status_update.insertSwitchRecentlog(recent_map);

                // Two local broadcasts, so listeners for either action refresh after the database
                // change.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("NotificationSend1"));
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("NotificationSend2"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the current client right away if it is connected. Otherwise it starts a background
     * reconnect and returns the same, still disconnected, client.
     */
    private MqttClient getMqttConnection(String regIdKey) throws MqttException {
        if (mqqtClient != null && mqqtClient.isConnected()) {
            System.out.println("MainActivity reusing connection...");
            return mqqtClient;
        }

        // caution: is async call
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Uses the thread pool so the reconnect is not queued behind other tasks on the
            // default serial executor.
            new AsynMqttCallbackTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, regIdKey);
        } else {
            new AsynMqttCallbackTask().execute(regIdKey);
        }

        return mqqtClient;
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    private class AsynMqttCallbackTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            if (messageType.equals("Internet")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                {
                }
                else
                {
                }
            }
        }

        // A client whose connection was lost connects again and subscribes to its topic again
        @Override
        protected Void doInBackground(String... params) {
            // Reconnects the existing client with the options and topic from the last connect
            // method, because a clean session drops the earlier subscription.
            if (mqqtClient != null) {
                try {
                    mqqtClient.connect(connOpts);
                    mqqtClient.subscribe(subTopic);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }


}
