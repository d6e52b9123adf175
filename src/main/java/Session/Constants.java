/*
 * Holds the app's shared settings and preference keys, and an instance helper that sends JSON POST
 * and plain GET requests over one OkHttpClient and decides how the home is reached. Each POST
 * variant sets connect and read timeouts on that shared client before it executes, so those
 * settings carry over into later calls on the same instance, including the GET methods, which set
 * none. chkStatus runs the hub probe on an AsyncTask and waits for it, leaving its answer both in
 * the return value and in the connectionValue field. The static list builders each return one map
 * from numeric string codes to display labels.
 */
package Session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class Constants {
    public static final String PREF_NAME = "SmartHome";
    public static String URL_GENIE_LOCAL = "http://192.168.0.119:8080/smart_home_local";
    // the portal and the internet broker are settings (system properties) that a run may point elsewhere
    public static String URL_GENIE_AWS = System.getProperty("genie.portal", "http://home-portal.example");
    public static String URL_IMAGE = "http://home-portal.example/resources/profile_pics/";
    public static String GENIE_AWS = System.getProperty("genie.aws", "192.168.0.2:6060");
    public static String BROKER_INTERNET = System.getProperty("genie.broker", "tcp://203.0.113.10:1883");
    // the address that MainActivity pings to tell whether the internet is reachable
    public static String PING_ADDRESS = System.getProperty("genie.ping", "8.8.8.8");
    /**
     * Starts empty, and nothing in this class assigns it.
     */
    public static String URL_GENIE = "";
    public static String TOPIC_LOCAL = "refreshIntGenieHomeId_";
    public static String TOPIC_INTERNET = "refreshIntGenieHome";
    public static final String MESSAGE_TRY_AGAIN = "try again!!!";
    public static final String MESSAGE_INTERNET_CONNECTION = "Check internet connection!!!";
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    public static String messageType ;
    static boolean flag;


    /**
     * Passed by SessionManager as the mode for getSharedPreferences; 0 is the value of
     * Context.MODE_PRIVATE.
     */
    public static int PRIVATE_MODE = 0;
    public static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String CHANGEIP_PASS ="CHANGEIP_PASSWORD_PLACEHOLDER";
    public static final int PORT = 8080;
    /**
     * These three strings are the only values that chkStatus and the probe task return or store in
     * connectionValue.
     */
    public static final String LOCAL_HUB="Localhub",INTERNET="Internet",NOTINTERNET="NotInternet";

    /**
     * Every POST body built in this class uses this media type.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=UTF8");
    //MQTT connection
    MqttClient mqqtClient = null;
    String broker = "", clientId = "";
    MqttConnectOptions connOpts;
    MemoryPersistence persistence;
    String topicIn;


    /**
     * One client per Constants instance, shared by all request methods, so a timeout set by one
     * call stays in force for the next.
     */
    OkHttpClient client = new OkHttpClient();

    /**
     * Stays null until chkStatus or the probe task writes it; the task writes it on a background
     * thread and chkStatus reads it only after waiting for the task.
     */
    String connectionValue = null;

    String topic;


    /**
     * Returns true only when there is an active network and it reports connected. The second
     * getActiveNetworkInfo call runs only after the first proved non-null. A connected link with
     * no route onward still counts as available.
     */
    public static boolean isInternetAvailable(Context context) {
        boolean networkAvailable = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        networkAvailable = connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();

        return networkAvailable;
    }

    /**
     * Runs synchronously, because execute() blocks the calling thread, and Android rejects network
     * calls on the main thread. The body comes back as a string whatever the HTTP status; a
     * transport failure surfaces as IOException.
     */
    public String doPostRequest(String url, String content) throws IOException {
        RequestBody body = RequestBody.create(JSON, content);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // The 14-second limits are written onto the shared client, not the single request, so they
        // also govern later GETs on this instance.
        client.setConnectTimeout(14, TimeUnit.SECONDS);
        client.setReadTimeout(14, TimeUnit.SECONDS);
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Sets no timeout itself, so it runs with whatever the last POST on this instance set, or with
     * the client's defaults if no POST has run yet.
     */
    public String doGetRequest(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * The token goes in the X-AUTH-TOKEN header, the same header name SessionManager keeps as
     * X_AUTH_TOKEN.
     */
    public String doGetRequest(String url, String token) throws IOException {
        Request request = new Request.Builder().header("X-AUTH-TOKEN", token)
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Same as the two-argument POST, with 14-second limits, but it also sends the token in
     * X-AUTH-TOKEN.
     */
    public String doPostRequest(String url, String content, String sequrityToken) throws IOException {

        RequestBody body = RequestBody.create(JSON, content);
        Request request = new Request.Builder().header("X-AUTH-TOKEN", sequrityToken)
                .url(url)
                .post(body)
                .build();

        client.setConnectTimeout(14, TimeUnit.SECONDS);
        client.setReadTimeout(14, TimeUnit.SECONDS);
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Authenticated POST with 64-second connect and read limits, for calls expected to take longer
     * than the 14-second variants allow.
     */
    public String doPostRoomRequest(String url, String content, String sequrityToken) throws IOException {

        RequestBody body = RequestBody.create(JSON, content);
        Request request = new Request.Builder().header("X-AUTH-TOKEN", sequrityToken)
                .url(url)
                .post(body)
                .build();
        client.setConnectTimeout(64, TimeUnit.SECONDS);
        client.setReadTimeout(64, TimeUnit.SECONDS);
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Unauthenticated POST with the same 64-second limits as doPostRoomRequest.
     */
    public String doPostInternetRequest(String url, String content) throws IOException {

        RequestBody body = RequestBody.create(JSON, content);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.setConnectTimeout(64, TimeUnit.SECONDS);
        client.setReadTimeout(64, TimeUnit.SECONDS);
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Authenticated POST with the shortest limits in this class, 8 seconds each, so a slow peer
     * fails fast.
     */
    public String doPostRoomNewRequest(String url, String content, String sequrityToken) throws IOException {

        RequestBody body = RequestBody.create(JSON, content);
        Request request = new Request.Builder().header("X-AUTH-TOKEN", sequrityToken)
                .url(url)
                .post(body)
                .build();
        client.setConnectTimeout(8, TimeUnit.SECONDS);
        client.setReadTimeout(8, TimeUnit.SECONDS);
        Response response = client.newCall(request).execute();
        return response.body().string();
    }
    // Decides between the local hub and the internet by probing the hub's address
    private class AsyncTaskCheckRouter extends AsyncTask<String, Void, String> {
        /**
         * Ignores its urls argument and probes one fixed hub address with a 300 ms isReachable
         * timeout. Reachable gives LOCAL_HUB; unreachable or an IOException gives INTERNET, so the
         * result is never null.
         */
        @Override
        protected String doInBackground(String... urls) {
            Log.d("mqtt_checking",""+"checked");
            try {
                InetAddress address = InetAddress.getByName("192.168.0.119");
                // isReachable returns false when the timeout passes, so a hub that answers after
                // 300 ms is treated as absent.
                boolean reachable = address.isReachable(300);
                if (reachable) {
                    Log.d("network_checking12","Router is   reachable");

                    connectionValue = LOCAL_HUB;
                }
                else {
                        connectionValue = INTERNET;
                    Log.d("network_checking12","Router is not  reachable");
                }

            } catch (IOException e) {
                Log.d("network_checking12","Router EXCEPTION"+e.getMessage());
                e.printStackTrace();
                // A failed lookup or probe falls back to the internet route, not to NOTINTERNET.
                connectionValue = INTERNET;
            }
            return connectionValue;
        }
    }
    /**
     * Chooses the route in priority order: Wi-Fi connected or connecting triggers the hub probe;
     * otherwise connected mobile data gives INTERNET; otherwise NOTINTERNET. For example, on Wi-Fi
     * with the hub unreachable it returns INTERNET, and on mobile data alone it returns INTERNET
     * without probing.
     */
    public String chkStatus(Context context){
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi.isConnectedOrConnecting ()) {
            try {
                // get() blocks the caller until doInBackground finishes, so connectionValue is set
                // before it is returned. If the wait is interrupted or the task fails,
                // connectionValue keeps its earlier value, which is null on the first call.
                new AsyncTaskCheckRouter().execute().get();
            } catch (InterruptedException e) {
                Log.d("connection_checking","checked"+e.getMessage());
                e.printStackTrace();
            } catch (ExecutionException e) {
                Log.d("connection_checking","checked"+e.getMessage());
                e.printStackTrace();
            }
            return connectionValue;

        }
        else if (mobile != null && mobile.isConnectedOrConnecting ()){
            connectionValue=INTERNET;
            return connectionValue;
        }
        else{
                connectionValue=NOTINTERNET;
            return NOTINTERNET;
        }
    }

    /**
     * Returns a list holding exactly one HashMap from string codes "1" to "9" to room names, for
     * example "3" to "Kitchen". HashMap keeps no order, so iterating it does not yield codes in
     * sequence.
     */
    public static ArrayList<HashMap<String, String>> getRoomTypeList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("1", "Bedroom");
        map.put("2", "Hall");
        map.put("3", "Kitchen");
        map.put("4", "Bathroom");
        map.put("5", "Balcony");
        map.put("6", "Living Room");
        map.put("7", "Terrace");
        map.put("8", "Study Room");
        map.put("9", "Kid Room");
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        items.add(map);
        return items;

    }

    /**
     * Same one-map shape as the room list, with codes "1" to "23". Keys are strings, so a lookup
     * must use "10", not the number 10, to get "Refrigerator".
     */
    public static ArrayList<HashMap<String, String>> getSwitchTypeList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("1", "Bulb");
        map.put("2", "AC");
        map.put("3", "Chandelier");
        map.put("4", "Cooler");
        map.put("5", "Desk Lamp");
        map.put("6", "Desktop");
        map.put("7", "DISH");
        map.put("8", "Exhaust");
        map.put("9", "Fan");
        map.put("10", "Refrigerator");
        map.put("11", "Microwave");
        map.put("12", "Mixer");
        map.put("13", "Purifier");
        map.put("14", "Socket");
        map.put("15", "Sound System");
        map.put("16", "Stove");
        map.put("17", "Table Fan");
        map.put("18", "TV");
        map.put("19", "Tube");
        map.put("20", "Washing Machine");
        map.put("21", "Water Heater");
        map.put("22", "Curtain");
        map.put("23", "Main Door Lock");

        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        items.add(map);
        return items;
    }
    /**
     * One map with three codes, where "2" gives "Complaint".
     */
    public static ArrayList<HashMap<String, String>> getModeTypeList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("1", "Feedback");
        map.put("2", "Complaint");
        map.put("3", "Enquiry");

        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        items.add(map);
        return items;
    }

}
