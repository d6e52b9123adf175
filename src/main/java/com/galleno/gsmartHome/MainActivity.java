/*
 * Runs the app's main screen: a navigation drawer with a profile header and menu rows, a Home
 * fragment in the content area, and an MQTT client that keeps the local room and switch database
 * in step with status messages. Network changes reach NetworkChangeReceiver, which calls
 * setInternetSataus; that either asks the hub whether it answers over Wi-Fi (chkStatus) or goes
 * straight to the internet broker. connectToMQTT then replaces the shared client on a background
 * thread through setBrokerLocal or setBrokerInternet. messageArrived writes each incoming message
 * to DatabaseHandler and sends local broadcasts so other screens reload. The fields
 * connectionValue, messageType, subTopic, mqqtClient and connOpts are shared by all of these
 * paths, and Constants.URL_GENIE is switched between the local hub and the remote server as the
 * mode changes.
 */
package com.galleno.gsmartHome;

import Database.DatabaseHandler;

import Fragments.Home;

import Session.Constants;
import Session.MqttlConnection;
import Session.SessionManager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.hockeyapp.android.UpdateManager;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the drawer rows and the MqttCallback for every client it
 * creates. setBrokerLocal and setBrokerInternet register it with setCallback, so connectionLost,
 * messageArrived and deliveryComplete run on the Paho client's callback thread, not on the UI
 * thread.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, MqttCallback {

    LinearLayout shedulelistBlock;
    TextView username;
    TextView usertype;
    private CircleImageView imgProfileImage;
    private TextView networkStatus;
    private TextView networkStatus2;

    /**
     * Tag used by NetworkChangeReceiver's connectivity logs.
     */
    private static final String LOG_TAG = "CheckNetworkStatus";
    private NetworkChangeReceiver receiver;
    /**
     * Last connectivity state seen by isNetworkAvailable; it lets the "connected" log line be
     * written only on a change from disconnected to connected.
     */
    private boolean isConnected = false;
    Bundle bundle = new Bundle();
    public ProgressDialog pDialog;
    Dialog dialog;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    private long mBackPressed;
    /**
     * Window in milliseconds within which a second back press closes the activity.
     */
    private static final int TIME_INTERVAL = 2000;
    private DrawerLayout drawerLayout;
    private TextView txtSettings;
    private TextView txtFaq;
    private TextView txtCallUs;
    private TextView txtHelp;
    private TextView txtAbout;
    private TextView txtFeedback;
    private TextView txtLogout;
    MemoryPersistence persistence = null;

    /**
     * Result of the last getSwitchLog lookup in messageArrived; it is static, so it outlives this
     * activity instance and is visible to other classes.
     */
    public static ArrayList<HashMap<String, String>> switchData = null;

    private TextView txtSchedule;
    SessionManager sessionManager;
    SharedPreferences.Editor editor;
    LinearLayout nav_header;
    private FirebaseAnalytics mFirebaseAnalytics;
    ImageView refresh;
    Toolbar toolbar;
    private TextView txtShareControl;
    Constants conn = new Constants();
    Home homefragment;

    /**
     * status and status1 hold the last value computed by
     * NetworkChangeReceiver.getConnectivityStatusString.
     */
    String status = null;
    String status1 = null;


    /**
     * Connection mode chosen by chkStatus, setInternetSataus or AsyncTaskCheckRouter1: "Localhub",
     * "Internet" or "NotInternet". connectToMQTT and GetSwitchByRoomService read it.
     */
    public String connectionValue;

    MqttConnectOptions connOpts;
    MqttlConnection mqttlConnection;
    MqttConnectOptions mqttConnection;
    String broker = "";
    String subTopic = "";
    String clientId = "";
    /**
     * The one MQTT client in use; setBrokerLocal and setBrokerInternet replace it, and
     * getMqttConnection reconnects it.
     */
    MqttClient mqqtClient = null;
    /**
     * "Localhub" or "Internet", set together with the broker. It is sent as messageFrom in server
     * requests, and parseMqttCallBack uses it to decide which messages to apply.
     */
    private String messageType = "";

    String restoredText;

    private String userType = "";
    IntentFilter filter;
    String ConnectionValue;


    /**
     * Loads the profile image with MyAsync; a null bitmap (failed download or undecodable data)
     * falls back to the default profile drawable.
     */
    MyAsync obj = new MyAsync() {
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                // The old bitmap is cleared and the drawing cache dropped before the new bitmap is
                // set, so the view redraws from the new image.
                imgProfileImage.setImageBitmap(null);
                imgProfileImage.destroyDrawingCache();
                imgProfileImage.setImageBitmap(bitmap);
            } else
                imgProfileImage.setImageResource(R.drawable.profile);
            Log.d("MainActivity", "bitmap image: " + bitmap);
        }
    };


    /**
     * Shows a short toast on the given context.
     */
    public static void myToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    // The heading row of a screen (layout heading): its title, and the back image that closes the screen
    public static void setHeading(final android.app.Activity activity, String heading) {
        ((TextView) activity.findViewById(R.id.txtHeading)).setText(heading);
        // Any screen that includes the heading layout gets a back image that finishes that
        // activity.
        activity.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initialiseControls must run first: it creates sessionManager and looks up the views that
        // setUserImage and setShareControl read.
        initialiseControls();
        setUserImage();
        setShareControl();
        // Shared progress dialog; it cannot be cancelled by the user, so whoever shows it must
        // dismiss it.
        pDialog = new ProgressDialog(MainActivity.this);

        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);

        // AppRater is given this activity on each launch.
        AppRater rater = new AppRater();
        rater.app_launched(this);

        // Logs a fixed select-content event with constant item values on each creation.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "name");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


        // The editor stays in a field so deleteAll can reset the room and switch flags in
        // "MyPrefsFile" when the user logs out.
        SharedPreferences preferences = getApplication().getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        editor = preferences.edit();
        mqttlConnection = new MqttlConnection();


        // The toolbar must be the support action bar before setDrawerToggleEvent, which reads
        // getSupportActionBar and attaches the drawer toggle to this toolbar.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.hall);
        toolbar.setTitle("Genie SmartHome");

        // The overflow icon is replaced with the refresh drawable.
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.refreshbutton);
        toolbar.setOverflowIcon(drawable);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        SharedPreferences prefs1 = this.getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
        setDrawerToggleEvent();

        String token = FirebaseInstanceId.getInstance().getToken();
        // The filter and receiver are created here but registered only in onResume and
        // unregistered in onStop.
        filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();


        if (sessionManager.getDemoUser().equals("DemoUser")) {
            setHome();
        } else
            setHome();
        // Both the current and the local base URL point at the stored router IP on port 8080.
        // Local mode is therefore the default until a network check switches URL_GENIE to the
        // remote server.
        Constants.URL_GENIE = Constants.URL_GENIE_LOCAL = "http://" + sessionManager.getRouterIP() + ":8080/smart_home_local";

        // Each setHome call puts a fresh Home fragment into the content area, replacing any
        // earlier one.
        setHome();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with the registerReceiver call in onResume.
        unregisterReceiver(receiver);
    }

    /**
     * Shows the role of the current user under the name in the drawer header.
     */
    private void setShareControl() {

        SessionManager sessionManager = new SessionManager(MainActivity.this);
        userType = sessionManager.getUserType();

        // Codes "0", "1" and "2" are the only ones handled; any other value leaves the label text
        // as it is.
        if (userType.equals("0")) {  //Admin user
            usertype.setText("(Admin User)");
        }
        if (userType.equals("1")) {//Moderate user
            usertype.setText("(Moderate User)");
        }
        if (userType.equals("2")) {//Guest user
            usertype.setText("(Guest User)");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listens for INTERNET_TEST_HUB broadcasts only while the activity is in the foreground;
        // onPause removes this registration.
        LocalBroadcastManager.getInstance(getApplicationContext()).
                registerReceiver(message, new IntentFilter("INTERNET_TEST_HUB"));

        // Registers for system connectivity changes; the receiver may fire at once with the
        // current state and start the broker selection.
        registerReceiver(receiver, filter);
    }


    /**
     * Returns the current client if it is connected. Otherwise it starts AsynMqttCallbackTask,
     * which reconnects the existing client in the background, and returns the client straight
     * away, still disconnected or null. Callers therefore cannot rely on the returned client being
     * connected.
     */
    private MqttClient getMqttConnection(String broker) throws MqttException {
        if (mqqtClient != null && mqqtClient.isConnected()) {
            System.out.println("MainActivity reusing connection...");
            return mqqtClient;
        } else {
            // On API 11 and later the task goes to the thread pool so it does not wait behind
            // other AsyncTasks on the serial executor.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new AsynMqttCallbackTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, broker);
            } else {
                new AsynMqttCallbackTask().execute(broker);
            }
        }

        return mqqtClient;
    }

    /**
     * Reconnects the current client using the stored connOpts and subTopic.
     */
    private class AsynMqttCallbackTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The Internet case does no further work after the reconnect.
            if (messageType.equals("Internet")) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                }
            }
        }

        // A client whose connection was lost connects again and subscribes to its topic again
        @Override
        protected Void doInBackground(String... strings) {
            // Nothing happens until setBrokerLocal or setBrokerInternet has created a client. A
            // failed connect or subscribe is only printed, and the client stays disconnected.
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

    /**
     * Creates a new client for the local hub and subscribes to the home's local status topic. It
     * is synchronized with setBrokerInternet, so two background runs from setBrokerInBackground
     * cannot interleave while replacing mqqtClient and connOpts.
     */
    private synchronized void setBrokerLocal(String broker) {
        try

        {
            this.broker = "tcp://192.168.0.119:1883";
            // Local status topic is "updateStatus1_" followed by the home id; the internet topic
            // uses "updateStatus2_".
            subTopic = "updateStatus1_" + (sessionManager.getHomeId());
            this.broker = broker;
            messageType = "Localhub";
            // Server calls made through URL_GENIE go to the local hub from now on.
            Constants.URL_GENIE = Constants.URL_GENIE_LOCAL;
            // The client id is the current time in milliseconds, so each new client gets a new id.
            clientId = "" + System.currentTimeMillis();
            persistence = new MemoryPersistence();
            // the previous client is disconnected before a new one takes its place
            if (mqqtClient != null && mqqtClient.isConnected()) {
                mqqtClient.disconnect();
            }
            // Memory persistence keeps in-flight message state only in memory, and it is not kept
            // across clients.
            mqqtClient = new MqttClient(this.broker, clientId, persistence);
            connOpts = new MqttConnectOptions();
            // Paho reads this timeout in seconds, so connect can block for up to 300 seconds; this
            // is why the method runs off the main thread.
            connOpts.setConnectionTimeout(300);
            // A clean session means the broker keeps no subscriptions from earlier sessions, so
            // the subscribe below is needed after every connect.
            connOpts.setCleanSession(true);
            Log.d("client_id151", "broker==" + this.broker);
            Log.d("client_id151", "clientId==" + clientId);
            Log.d("client_id151", "persistence==" + persistence);
            Log.d("client_id151", "topic==" + subTopic);
            // connect blocks until it succeeds or throws. On failure the catch below logs it, and
            // the client is left unconnected with no callback.
            mqqtClient.connect(connOpts);
            Log.d("client_id151", "connected");
            // The callback is set before subscribing, so every message on the topic reaches
            // messageArrived.
            mqqtClient.setCallback(MainActivity.this);
            mqqtClient.subscribe(subTopic);
            Log.d("client_id151", "subscribe");


            Log.d("Set_Broker_MainActivity", this.broker + " " + subTopic);

        } catch (
                MqttException e) {
            e.printStackTrace();
            Log.d("SubScribe Exception", e.toString());
        }
    }

    /**
     * Same sequence as setBrokerLocal, but for the internet broker and the "updateStatus2_" topic,
     * with URL_GENIE pointed at the remote server.
     */
    private synchronized void setBrokerInternet(String broker) {
        try {
            this.broker = "tcp://203.0.113.10:1883";
            subTopic = "updateStatus2_" + sessionManager.getHomeId();
            this.broker = broker;
            messageType = "Internet";
            // Server calls through URL_GENIE go to the remote server from now on.
            Constants.URL_GENIE = Constants.URL_GENIE_AWS;
            clientId = "" + System.currentTimeMillis();
            persistence = new MemoryPersistence();
            // the previous client is disconnected before a new one takes its place
            if (mqqtClient != null && mqqtClient.isConnected()) {
                mqqtClient.disconnect();
            }
            mqqtClient = new MqttClient(this.broker, clientId, persistence);
            connOpts = new MqttConnectOptions();
            connOpts.setConnectionTimeout(300);
            connOpts.setCleanSession(true);

            mqqtClient.connect(connOpts);

            // Set before subscribe so that messages on the topic reach messageArrived.
            mqqtClient.setCallback(MainActivity.this);
            Log.d("connection_val", "====internet_all12");

            mqqtClient.subscribe(subTopic);

            Log.d("Set_Broker_MainActivity", this.broker + " " + subTopic);
        } catch (
                MqttException e) {
            e.printStackTrace();
            Log.d("SubScribe Exception", e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the local receiver registration in onResume.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(message);
        UpdateManager.register(this);
        // Dismisses the logout dialog if one is open, so it is not left attached to a paused
        // activity.
        if (dialog != null)
            dialog.dismiss();

    }

    /**
     * Sets the drawer header name from the session and loads the profile image. An empty image
     * name leaves the current image in place.
     */
    private void setUserImage() {

        username.setText(sessionManager.getFirstName() + " " + sessionManager.getLastName());
        String userImage = sessionManager.getUserImage();
        if (!userImage.equals("")) {
            String imageURL = Constants.URL_IMAGE + userImage;
            // The signature is the current time, so Glide's cache key differs on every call. With
            // the disk cache also off, each drawer opening fetches the image from the server
            // again.
            Glide.with(this)
                    .load(imageURL)
                    .placeholder(R.drawable.profile)
                    .error(R.drawable.profile)
                    .thumbnail(0.5f)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                    .into(imgProfileImage);




        }

    }

    /**
     * Looks up the drawer and toolbar views and wires their click handlers; sessionManager is
     * created here for the rest of the activity.
     */
    private void initialiseControls() {
        sessionManager = new SessionManager(MainActivity.this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtSettings = (TextView) findViewById(R.id.txtSettings);
        txtShareControl = (TextView) findViewById(R.id.txtShareControl);
        txtFaq = (TextView) findViewById(R.id.txtFaq);
        txtCallUs = (TextView) findViewById(R.id.txtCallUs);
        txtHelp = (TextView) findViewById(R.id.txtHelp);
        txtAbout = (TextView) findViewById(R.id.txtAbout);
        txtFeedback = (TextView) findViewById(R.id.txtFeedback);
        txtLogout = (TextView) findViewById(R.id.txtLogout);
        // The refresh image is looked up inside the toolbar layout, not the whole content view.
        refresh = (ImageView) toolbar.findViewById(R.id.refresh);
        txtSchedule = (TextView) findViewById(R.id.txtSchedule);
        shedulelistBlock = (LinearLayout) findViewById(R.id.shedulelistBlock);
        nav_header = (LinearLayout) findViewById(R.id.nav_header);

        imgProfileImage = (CircleImageView) findViewById(R.id.imgProfileImage);
        username = (TextView) findViewById(R.id.username);
        usertype = (TextView) findViewById(R.id.usertype);

        nav_header.setOnClickListener(this);
        txtSchedule.setOnClickListener(this);


        NavigationView nav = (NavigationView) findViewById(R.id.navigation_view);
        // A null tint list keeps the menu icons in their own colours.
        nav.setItemIconTintList(null);

        LinearLayout lin = (LinearLayout) findViewById(R.id.llContactUs);
        LinearLayout lin1 = (LinearLayout) findViewById(R.id.llFAQ);


        // A demo session hides the contact and FAQ rows and labels the header "Demo User".
        if (sessionManager.getDemoUser().equals("DemoUser")) {
            lin.setVisibility(View.GONE);
            lin1.setVisibility(View.GONE);
            username.setText("Demo User");
        }

        setListener();
        setToolbarTitle();
    }

    private void setToolbarTitle() {
        toolbar.setTitle("Genie SmartHome");
    }


    private void setListener() {
        txtSettings.setOnClickListener(this);
        txtShareControl.setOnClickListener(this);
        txtCallUs.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
        txtAbout.setOnClickListener(this);
        txtFeedback.setOnClickListener(this);
        txtLogout.setOnClickListener(this);
        refresh.setOnClickListener(this);
    }

    /**
     * Replaces the content area with a new Home fragment.
     */
    private void setHome() {
        Home home = new Home();
        redirectFragment(home);
    }

    /**
     * Connects the toolbar's navigation button to the drawer; syncState makes the indicator match
     * the drawer's current open or closed state.
     */
    private void setDrawerToggleEvent() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        ActionBarDrawerToggle actionBarDrawerToggle =
                new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                        // Reloads name and image on every opening, so profile edits made on other
                        // screens show without restarting this activity.
                        setUserImage();

                    }
                };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Replaces whatever fragment is in container_body without adding to the back stack, so Back
     * does not return to the earlier fragment. A null fragment is ignored.
     */
    private void redirectFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
        }
    }


    /**
     * Needs two presses within TIME_INTERVAL to exit. For example, a press at t=10000 ms shows the
     * toast and stores 10000. A press at 11500 passes the check because 10000+2000 > 11500, so the
     * activity closes. A press at 12500 would instead show the toast again and store 12500.
     */
    @Override
    public void onBackPressed() {

        int index = getSupportFragmentManager().getBackStackEntryCount();
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }
        Toast.makeText(getBaseContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
        mBackPressed = System.currentTimeMillis();
    }


    @Override
    public void onClick(View v) {
        // One handler serves the header and every drawer row; each branch that opens a screen also
        // closes the drawer.
        int id = v.getId();
        switch (id) {
            case R.id.nav_header:
                SessionManager sessionManager = new SessionManager(MainActivity.this);
                // Demo sessions open UserProfile; real users open UserProfileNew.
                if (sessionManager.getDemoUser().equals("DemoUser")) {
                    Intent demo = new Intent(this, UserProfile.class);
                    startActivity(demo);
                } else {
                    Intent userProfile = new Intent(this, UserProfileNew.class);
                    startActivity(userProfile);
                }
                overridePendingTransition(R.anim.enter, R.anim.exit);
                drawerLayout.closeDrawers();
                break;
            case R.id.refresh:
                refresh();
                break;
            case R.id.txtAbout:
                Intent about = new Intent(this, AboutUs.class);
                startActivity(about);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                drawerLayout.closeDrawers();
                break;
            case R.id.txtCallUs:
                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // A device with no phone radio gets a toast. Any other phone type opens the
                // dialler with the support number filled in, and nothing is dialled automatically.
                int phoneType = manager.getPhoneType();
                switch (phoneType) {
                    case TelephonyManager.PHONE_TYPE_NONE:
                        myToast(this, "Device not supported");
                        break;
                    default:
                        Uri number = Uri.parse("tel:5550100100");
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(callIntent);
                }
                drawerLayout.closeDrawers();
                break;
            case R.id.txtFeedback:
                Intent feedback = new Intent(this, Feedback.class);
                startActivity(feedback);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                drawerLayout.closeDrawers();
                break;
            case R.id.txtHelp:
                // Opens a mail app addressed to support with the subject "Help"; startActivity
                // throws if no app can handle a mailto link.
                Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:contact@support.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Help");
                startActivity(emailIntent);
                drawerLayout.closeDrawers();
                break;
            case R.id.txtLogout:
                // Logout asks for confirmation first; the dialog is kept in a field so onPause can
                // dismiss it.
                dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit);
                TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
                TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
                txtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ends the session and clears local tables and flags, then starts
                        // FirstPage in a new, cleared task, so no screen of this session stays on
                        // the back stack.
                        MainActivity.this.sessionManager.logoutUser();
                        deleteAll();
                        Intent intent = new Intent(MainActivity.this, FirstPage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        drawerLayout.closeDrawers();
                    }
                });
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
                break;
            case R.id.txtSchedule:
                Intent activityList = new Intent(this, ScheduleListActivity.class);
                startActivity(activityList);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                drawerLayout.closeDrawers();
                break;
            case R.id.txtSettings:
                Intent setting = new Intent(this, Settings.class);
                startActivity(setting);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                drawerLayout.closeDrawers();
                break;
            case R.id.txtShareControl:
                Intent share = new Intent(this, ShareControlUserList.class);
                startActivity(share);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                drawerLayout.closeDrawers();
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the room list from the server and starts ActivityService in parallel;
     * AsyncRoomListTask then starts the per-room switch service itself.
     */
    private void refresh() {
        new AsyncRoomListTask().execute();
        getApplicationContext().startService(new Intent(getApplicationContext(), ActivityService.class));


    }

    /**
     * Reads the unread notification count from the database; the value is only logged.
     */
    public void setActivityCount() {
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        int activityCount = databaseHandler.getUnReadNotificationMessage();
        Log.d("MainActivity", "activityCount : " + activityCount);
    }

    /**
     * Empties every local table of rooms, switches, types, modes, notifications, recent logs and
     * schedules, and resets the room and switch flags in both the session and "MyPrefsFile" to
     * "true".
     */
    private void deleteAll() {
        DatabaseHandler dbHandler = new DatabaseHandler(this);
        dbHandler.deleteRoomData();
        dbHandler.deleteSwitchData();
        dbHandler.deleteNotificationData();
        dbHandler.deleteRecentData();
        dbHandler.deleteROOM_TYPE();
        dbHandler.deleteSWITCH_TYPE();
        dbHandler.deleteModeType();
        dbHandler.deleteScheduleList();

        sessionManager.setCountVal("true");
        sessionManager.setCountValSwitch("true");
        editor.putString("room_key", "true");
        editor.putString("switch_key", "true");
        editor.apply();


    }

    /**
     * True when an active network exists and reports connected. This shows only that the device is
     * attached to a network, not that a server can be reached.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

    /**
     * Called by Paho when the connection drops. It waits 4 seconds on the callback thread, then
     * asks getMqttConnection to reconnect. The reconnect itself is asynchronous, and any failure
     * is only printed.
     */
    @Override
    public void connectionLost(Throwable cause) {
        try {
            Log.d("MainActivity -->", "Connection Lost");
            Thread.sleep(4000);
            getMqttConnection(broker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        Log.d("messagearrivedMain", "messageArrived msg== " + message);
        Log.d("messagearrivedMain", "msg== " + message);
        Log.d("messagearrivedMain", "topic== " + topic);
        try {
            DatabaseHandler dbHandeler = new DatabaseHandler(MainActivity.this);
            String msg = message.toString();

            if (msg.charAt(0) == '$') {
                // The frame uses fixed positions. Index 2 is the switch number, index 3 the on/off
                // status, indexes 4 and 5 the two-digit dimmer value. The panel name runs from
                // after the first ']' up to the next '/', and the lock status follows the first
                // '/'. For example, "$X1150]Hall/1" gives switch "1", status "1", dimmer "50",
                // panel "Hall" and lock "1".
                String switchNumber = String.valueOf(msg.charAt(2));
                String switchStatus = String.valueOf(msg.charAt(3));
                String dimmerValue = String.valueOf(msg.charAt(4)) + String.valueOf(msg.charAt(5));
                String data[] = msg.split("]");
                String appname[] = data[1].split("/");

                String panelName = appname[0];
                String sliptarry[] = msg.split("/");

                String lock = sliptarry[1]; //LockStatus


                Log.d("switch_stat12", "msg=" + msg);
                Log.d("switch_stat12", "switchNumber=" + switchNumber);
                Log.d("switch_stat12", "swtchStatus=" + switchStatus);
                Log.d("switch_stat12", "dimmerval=" + dimmerValue);
                Log.d("switch_stat12", "panel=" + panelName);
                Log.d("switch_stat12", "lock_status=" + lock);


                // The switch row is updated first, so the log lookup below reads the new values.
                dbHandeler.updateSwitchStatusMqtt(switchNumber, switchStatus, dimmerValue, panelName, lock);


                // get(0) below expects at least one row for this switch and panel. With no match
                // it throws, the catch drops the message, and no recent log or broadcast is
                // written.
                switchData = dbHandeler.getSwitchLog(switchNumber, panelName);
                Log.d("seitch_data_after_log", "===" + switchData);

                Calendar calendar = Calendar.getInstance();
                // Time is formatted in two ways: "Time" as month/day/year and "Createdby" as
                // year-month-day, both from the device clock.
                SimpleDateFormat df_card = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                String formattedDate = df_card.format(calendar.getTime());

                HashMap<String, String> sendData = new HashMap<String, String>();
                sendData.put("DimmerStatus", switchData.get(0).get("DimmerStatus"));
                sendData.put("panelname", switchData.get(0).get("panelname"));
                sendData.put("SwitchTypeid", switchData.get(0).get("SwitchTypeid"));
                sendData.put("SwitchName", switchData.get(0).get("SwitchName"));
                sendData.put("switchNumber", switchData.get(0).get("switchNumber"));
                sendData.put("DimmerValue", switchData.get(0).get("DimmerValue"));

                sendData.put("RoomId", switchData.get(0).get("RoomId"));
                sendData.put("SwitchStatus", switchData.get(0).get("SwitchStatus"));
                sendData.put("SwitchID", switchData.get(0).get("SwitchID"));
                sendData.put("RoomName", switchData.get(0).get("RoomName"));
                sendData.put("switchIdentifer", switchData.get(0).get("switchIdentifer"));
                sendData.put("lock", switchData.get(0).get("lock"));

                sendData.put("Time", formattedDate);
                String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                sendData.put("Createdby", dateString);


                // Writes a recent-activity entry that copies the updated switch row plus the two
                // timestamps.
                dbHandeler.insertSwitchRecentlog(sendData);

                // Listeners for both notification broadcasts are told that switch data changed.
                LocalBroadcastManager.getInstance(this).
                        sendBroadcast(new Intent("NotificationSend1"));

                LocalBroadcastManager.getInstance(this).
                        sendBroadcast(new Intent("NotificationSend2"));
            } else {
                parseMqttCallBack(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }


    /**
     * Posts the user id and mode to the remote switch endpoint, then waits 4 seconds while a
     * non-cancellable dialog is shown. The response is returned but not parsed; onPostExecute only
     * dismisses the dialog and broadcasts NotificationSend.
     */
    class AsyncInternetRoomListTask extends AsyncTask<Void, Void, String> {
        /**
         * This dialog belongs to the task and hides the activity's pDialog within it.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Retrieving your appliances status...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            Constants conn = new Constants();
            String response = null;


            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", sessionManager.getUSERID());
                jsonObject.put("messageFrom", "" + messageType);
                Log.d("Internet room request ", "" + jsonObject);
                // The request always goes to the remote server, whatever URL_GENIE currently
                // points at.
                response = conn.doPostRequest(Constants.URL_GENIE_AWS + "/switch/getswitchbyuser", "" + jsonObject, sessionManager.getSecurityToken());
                Log.d("current_status_retrive", "===" + response);
                try {
                    Thread.sleep(4000);
                } catch (Exception e) {

                }

                Log.d("Internet room/switch-->", "" + response);
            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The broadcast is sent only when the dialog was still showing, so a dialog that was
            // already dismissed also suppresses it.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                LocalBroadcastManager.getInstance(MainActivity.this).
                        sendBroadcast(new Intent("NotificationSend"));
            }

        }
    }

    /**
     * Applies one JSON status message to the local database, chosen by its "status" field. A
     * message that fails to parse, lacks a key read by its branch, or has an unknown status falls
     * through. Unknown statuses still get the notification and broadcast steps below, while JSON
     * failures are caught and printed.
     */
    private void parseMqttCallBack(String result) {
        DatabaseHandler dbHandler = new DatabaseHandler(MainActivity.this);

        Log.d("mqtt_callback-->", "MqttMessage===" + result);
        try {
            String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("status").equals("Switch_ON_OFF")) {
                dbHandler.updateRecentSwitchStatus(jsonObject.getString("switchid"), jsonObject.getString("switchstatus"), jsonObject.getString("dimmervalue"));
            } else if (jsonObject.getString("status").equals("Switch_Name_update")) {
                dbHandler.updateSwitchNameMqtt(jsonObject.getString("switchid"), jsonObject.getString("switchname"), jsonObject.getString("switchimageId"));
            } else if (jsonObject.getString("status").equals("Switch_Hide_Unhide")) {
                dbHandler.updateHideMqtt(jsonObject.getString("switchid"), jsonObject.getString("hidestatus"), jsonObject.getString("switchstatus"));
            } else if (jsonObject.getString("status").equals("Switch_Lock_Unlock")) {
                dbHandler.updateLockMqtt(jsonObject.getString("switchid"), jsonObject.getString("lockstatus"));
            } else if (jsonObject.getString("status").equals("Room_Name_update")) {
                dbHandler.updateRoomNameMqtt(jsonObject.getString("RoomId"), jsonObject.getString("RoomName"), jsonObject.getString("roomimageId"));
            } else if (jsonObject.getString("status").equals("TurnOffAll")) {
                // Applied when in Internet mode, or when the message comes from another user. The
                // userId key is read only when messageType is not "Internet".
                if ((messageType.equals("Internet")) || !jsonObject.getString("userId").equals(sessionManager.getUSERID())) {
                    Log.d("Callback", "parseMqttCallBack: turnOff");

                    String switchid = jsonObject.getString("switchid");

                    if (!switchid.isEmpty()) {
                        // Switch ids are colon-separated; "12:15" updates switches 12 and 15 to
                        // the given switchstatus. An empty string skips the loop.
                        String[] separated = jsonObject.getString("switchid").split(":");
                        for (int i = 0; i < separated.length; i++) {
                            dbHandler.updateSwitchStatusAllMqtt(separated[i], jsonObject.getString("switchstatus"));
                        }
                    }
                    String switchid1 = jsonObject.getString("profileSwitchid");
                    if (!switchid1.isEmpty()) {
                        // Profile switch ids in the same colon-separated form are always set to
                        // "0".
                        String[] separated = jsonObject.getString("profileSwitchid").split(":");
                        for (int i = 0; i < separated.length; i++) {
                            dbHandler.updateSwitchStatusAllMqtt(separated[i], "0");
                        }
                    }
                }
            } else if (jsonObject.getString("status").equals("Schedule_Switch_update")) {
                // The three schedule branches act only in Internet mode and only for messages
                // whose userId is the current user.
                if ((messageType.equals("Internet")) && jsonObject.getString("userId").equals(sessionManager.getUSERID())) {

                    // createHashMap supplies schedule_id, Schedule_dates, SwitchStatus, Time and
                    // DimmerValue; keys it could not fill come back as null.
                    HashMap<String, String> data = createHashMap(jsonObject);
                    Log.d("Schedule Update", "" + data);
                    dbHandler.updateSwitchSchedule(data.get("schedule_id"), data.get("Schedule_dates"),
                            data.get("SwitchStatus"), data.get("Time"), data.get("DimmerValue"));
                }
            } else if (jsonObject.getString("status").equals("Schedule_Switch")) {
                if ((messageType.equals("Internet")) && jsonObject.getString("userId").equals(sessionManager.getUSERID())) {
                    HashMap<String, String> data = createHashMap(jsonObject);
                    Log.d("Schedule Data", "" + data);
                    dbHandler.insertSchedulerInfo(data);
                }
            } else if (jsonObject.getString("status").equals("Schedule_Switch_delete")) {
                if ((messageType.equals("Internet")) && jsonObject.getString("userId").equals(sessionManager.getUSERID())) {
                    dbHandler.deleteSchedule(jsonObject.getString("schedulerid"));
                }
            } else if (jsonObject.getString("status").equals("changeStatusByRoom")) {
                // Sets the status of every switch in the room, then applies the same status to the
                // room's dimmer switches.
                dbHandler.changeRoomSwitchStatus(jsonObject.getString("RoomId"), jsonObject.getString("switchstatus"));
                dbHandler.updateDimmerSwitch(jsonObject.getString("RoomId"), jsonObject.getString("switchstatus"));

            } else if (jsonObject.getString("status").equals("Room_Switch_List")) {
                // Rebuilds rooms and their switches from a full list. It runs only for the current
                // user in Internet mode, and each room is inserted before its own switches.
                if ((jsonObject.getString("userId").equals(sessionManager.getUSERID())) && (messageType.equals("Internet"))) {
                    JSONArray roomjsonarray = new JSONArray(jsonObject.getString("switchAndRoomList"));
                    for (int j = 0; j < roomjsonarray.length(); j++) {
                        JSONObject jsonObject1 = roomjsonarray.getJSONObject(j);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("RoomId", jsonObject1.getString("roomId"));
                        map.put("RoomImageType", jsonObject1.getString("roomImageId"));
                        // Every room from this list is stored with room type "1".
                        map.put("RoomTypeId", "1");
                        map.put("RoomName", jsonObject1.getString("roomName"));
                        dbHandler.insertRoomNew(map);

                        JSONArray jsonArrayNew = new JSONArray(jsonObject1.getString("switchList"));
                        for (int k = 0; k < jsonArrayNew.length(); k++) {
                            JSONObject jsonObjectNew = jsonArrayNew.getJSONObject(k);
                            HashMap<String, String> map1 = new HashMap<String, String>();
                            map1.put("SwitchID", jsonObjectNew.getString("id"));
                            map1.put("switchIdentifer", jsonObjectNew.getString("switchImageId"));
                            map1.put("hide", jsonObjectNew.getString("hideStatus"));
                            map1.put("SwitchTypeid", jsonObjectNew.getString("switchType"));
                            map1.put("lock", jsonObjectNew.getString("lockStatus"));
                            map1.put("SwitchName", jsonObjectNew.getString("switchName"));
                            map1.put("SwitchStatus", jsonObjectNew.getString("switchStatus"));
                            map1.put("DimmerStatus", jsonObjectNew.getString("dimmerStatus"));
                            map1.put("DimmerValue", jsonObjectNew.getString("dimmerValue"));
                            map1.put("RoomId", jsonObject1.getString("roomId"));
                            map1.put("RoomName", jsonObject1.getString("roomName"));
                            dbHandler.insertSwitchNew(map1);
                        }
                    }
                }
            }

            // Any message carrying an activityid is also stored as a notification. Its message,
            // Time, RoomName and userimage keys must all be present, or the exception skips the
            // broadcasts below.
            if (jsonObject.has("activityid")) {
                dbHandler.insertNotificationMessage(jsonObject.getString("activityid"), jsonObject.getString("message"), dateString, jsonObject.getString("Time"), jsonObject.getString("RoomName"), jsonObject.getString("userimage"));
            }


            // Sent after every message that reaches this point, so listeners reload even when no
            // table changed.
            LocalBroadcastManager.getInstance(this).
                    sendBroadcast(new Intent("NotificationSend"));

            // Own local-hub messages are not re-broadcast
            if (jsonObject.getString("userId").equals("") || !jsonObject.getString("userId").equals(sessionManager.getUSERID()) || (messageType.equals("Internet"))) {
                LocalBroadcastManager.getInstance(this).
                        sendBroadcast(new Intent("MqttCallBack"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens a schedule message into the map layout used by the schedule table. scheduleDateTime
     * is split at the first space into date and time, and the time is cut to hours and minutes, so
     * "08:30:45" becomes "08:30". If a key is missing, the keys read before it stay in the map and
     * the rest are left out.
     */
    private HashMap<String, String> createHashMap(JSONObject jsonObject) {
        HashMap<String, String> data = new HashMap<String, String>();
        try {
            data.put("SwitchID", jsonObject.getString("switchid"));
            data.put("SwitchName", jsonObject.getString("switchname"));
            data.put("SwitchStatus", jsonObject.getString("switchstatus"));
            String[] separated = jsonObject.getString("scheduleDateTime").split(" ");
            data.put("Schedule_dates", separated[0]);
            data.put("Time", separated[1].substring(0, 5));
            // The IP entry is always stored empty.
            data.put("IP", "");
            data.put("RoomName", jsonObject.getString("RoomName"));
            data.put("schedule_id", jsonObject.getString("schedulerid"));
            data.put("DimmerValue", jsonObject.getString("dimmervalue"));
            data.put("DimmerStatus", jsonObject.getString("dimmerstatus"));
        } catch (Exception e) {

        }
        return data;
    }


    /**
     * Acts only on a "SUCCESS" status. It switches to local mode with the hub's URL, asks for a
     * reconnect, reports "1" by INTERNET_TEST and reloads Home. Any other status or unparsable
     * text changes nothing.
     */
    private void parseHubResultData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            if (status.equals("SUCCESS")) {
                subTopic = "updateStatus1_" + "68";
                messageType = "Localhub";
                // URL_GENIE is built from the stored router IP on port 8080.
                Constants.URL_GENIE = "http://" + sessionManager.getRouterIP() + ":8080/smart_home_local";

                getMqttConnection("tcp://" + sessionManager.getRouterIP() + ":1883");


                LocalBroadcastManager.getInstance(this).
                        sendBroadcast(new Intent("INTERNET_TEST").putExtra("INTERNET_TEST", "1"));
                Log.d("check_url_type", "Local");
                setHome();
            }
        } catch (Exception e) {
            Log.d("error_is", "" + e.getMessage());
        }
    }


    /**
     * Chooses connectionValue from the active networks and then always calls connectToMQTT. On
     * Wi-Fi it asks the local hub whether this home's hub is present, so the chosen mode decides
     * both the broker and URL_GENIE.
     */
    public void chkStatus() {

        final ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        final android.net.NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final android.net.NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


        if (wifi.isConnectedOrConnecting()) {
            String result = null;
            try {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // get waits on the calling thread for at most 2000 ms. A timeout, an
                    // interruption or a failed task leaves result null, which is treated as
                    // Internet below.
                    result = new AsyncTaskCheckInternet().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(2000, TimeUnit.MILLISECONDS);
                } else {
                    result = new AsyncTaskCheckInternet().execute().get(2000, TimeUnit.MILLISECONDS);
                }

            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
            if (result != null) {
                Log.d("Get_room_response : ", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("response");
                    String statusCode = jsonObject.getString("statusCode");
                    // Decision table: "SUCCESS" with statusCode "0" gives Internet, "SUCCESS" with
                    // any other code gives Localhub, and any other status gives Internet. A reply
                    // that is not valid JSON or lacks these keys leaves connectionValue unchanged.
                    if (status.equals("SUCCESS")) {
                        if (statusCode.equalsIgnoreCase("0")) {
                            connectionValue = "Internet";
                        } else {
                            connectionValue = "Localhub";
                        }
                    } else {
                        connectionValue = "Internet";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (result == null) {
                connectionValue = "Internet";
            }

        }

        else if (mobile != null && mobile.isConnectedOrConnecting()) {
            // Mobile data always uses the internet broker, since the hub is reached only over
            // Wi-Fi.
            connectionValue = "Internet";

        } else  {
            connectionValue = "NotInternet";

        }
        connectToMQTT();
    }


    /**
     * Parses room objects and inserts each one into the rooms table as it is read. An element that
     * fails to parse is skipped, and the rest are still stored.
     */
    public void createListForRoom(JSONArray jsonArray) {
        DatabaseHandler dbHandler = new DatabaseHandler(getApplicationContext());
        ArrayList<HashMap<String, String>> roomList = new ArrayList<HashMap<String, String>>();
        roomList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            try {
                // Each element is re-parsed from its string form, so elements that are not JSON
                // objects throw and are skipped.
                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                map.put("RoomId", jsonObject.getString("id"));
                map.put("RoomName", jsonObject.getString("roomName"));
                map.put("RoomTypeId", jsonObject.getString("roomType"));
                map.put("RoomImageType", jsonObject.getString("roomImage"));
                roomList.add(map);
                dbHandler.insertRoomNew(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches the user's room list from the remote server behind a non-cancellable dialog. On
     * success it stores the rooms and starts GetSwitchByRoomService with the current
     * connectionValue to load their switches.
     */
    public class AsyncRoomListTask extends AsyncTask<Void, Void, String> {
        public ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.show();

            Log.d("ProgressDialog", "MainActivity AsyncRoomListTask onPreExecute");
        }

        @Override
        protected String doInBackground(Void... params) {
            Constants conn = new Constants();
            String response = null;

            try {
                JSONObject jsonObject = new JSONObject();


                String security = sessionManager.getSecurityToken();
                jsonObject.put("userId", sessionManager.getUSERID());
                jsonObject.put("messageFrom", "" + messageType);
                // A failed request leaves response null. The exception is swallowed, and
                // onPostExecute then skips parsing.
                response = conn.doPostRoomRequest(Constants.URL_GENIE_AWS + "/room/getlistbyuser", "" + jsonObject, sessionManager.getSecurityToken());

                String url = Constants.URL_GENIE_AWS + "/room/getlistbyuser";
                Log.d("Get_room_response", "url val =" + url);
                Log.d("Get_room_response", "json val =" + jsonObject);
                Log.d("Get_room_response", "response val =" + response);
                Log.d("room_api_call", "api call");
            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            if (s != null) {
                Log.d("Get_room_response : ", "" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    // Only "SUCCESS" stores rooms. Other statuses show the server's "msg" text,
                    // and a missing "msg" key is caught below.
                    if (status.equals("SUCCESS")) {
                        String result = jsonObject.getString("result");
                        JSONArray jsonArray = new JSONArray(result);
                        createListForRoom(jsonArray);

                        getApplicationContext().startService(new Intent(getApplicationContext(), GetSwitchByRoomService.class).putExtra("connectionValue", connectionValue));

                    } else {
                        Toast.makeText(getApplicationContext(), "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

            // Sent whether the request succeeded, failed or returned nothing, so listeners always
            // refresh after a room reload.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("NotificationSend1"));
        }
    }

    /**
     * Decides the mode by reachability. If the router IP answers within 300 ms the mode is
     * Localhub; otherwise it is Internet when a network is active, and NotInternet when none is.
     * An IOException from the lookup returns null.
     */
    private class AsyncTaskCheckRouter extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Checking Hub..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String type = null;
            Log.d("mqtt_checking", "checked");
            try {
                boolean reachable = InetAddress.getByName(sessionManager.getRouterIP()).isReachable(300);

                if (reachable) {
                    Log.d("network_checking", "Router is   reachable");
                    return "Localhub";
                } else {
                    if (isInternetAvailable(MainActivity.this)) {
                        Log.d("network_checking", "Router is not  reachable");
                        return "Internet";
                    } else {
                        return "NotInternet";
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return type;
        }

        @Override
        protected void onPostExecute(String type) {
            super.onPostExecute(type);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Localhub uses the home's local topic, the router's URL on port 8080 and the router's
            // broker on port 1883, then reports "1" by INTERNET_TEST and reloads Home.
            if (type.equals("Localhub")) {
                subTopic = "updateStatus1_" + sessionManager.getHomeId();
                messageType = "Localhub";
                Constants.URL_GENIE = "http://" + sessionManager.getRouterIP() + ":8080/smart_home_local";

                try {
                    getMqttConnection("tcp://" + sessionManager.getRouterIP() + ":1883");
                } catch (MqttException e) {
                    e.printStackTrace();
                }

                LocalBroadcastManager.getInstance(MainActivity.this).
                        sendBroadcast(new Intent("INTERNET_TEST").putExtra("INTERNET_TEST", "1"));
                Log.d("check_url_type", "Local" + "= " + messageType);
                setHome();

            } else {
                // Any result other than Localhub falls here. With an active network it switches to
                // the internet broker and topic; with none it reports "0" and shows a toast
                // without reloading Home.
                if (isInternetAvailable(MainActivity.this)) {
                    try {

                        messageType = "Internet";
                        Constants.URL_GENIE = Constants.URL_GENIE_AWS;

                        subTopic = "updateStatus2_" + sessionManager.getHomeId();
                        getMqttConnection(Constants.BROKER_INTERNET);

                        LocalBroadcastManager.getInstance(MainActivity.this).
                                sendBroadcast(new Intent("INTERNET_TEST").putExtra("INTERNET_TEST", "1"));
                        Log.d("check_url_type", "internet");
                    } catch (Exception e) {
                        Log.d("error", "" + e.getMessage());
                    }

                    setHome();
                } else {
                    LocalBroadcastManager.getInstance(MainActivity.this).
                            sendBroadcast(new Intent("INTERNET_TEST").putExtra("INTERNET_TEST", "0"));
                    Toast.makeText(MainActivity.this, "Please check network connection.", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Receives INTERNET_TEST_HUB broadcasts while the activity is resumed and passes their
     * INTERNET_TEST value on to setInternetSataus; broadcasts without that extra are ignored.
     */
    private BroadcastReceiver message = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("INTERNET_TEST")) {

                setInternetSataus(intent.getStringExtra("INTERNET_TEST"));

            }
        }
    };

    /**
     * Acts on a status code. "1" (Wi-Fi) runs the full hub check in chkStatus. "2" (mobile) goes
     * straight to the internet broker and shows Online. "0" marks the device offline without
     * touching the MQTT client. Any other code does nothing.
     */
    private void setInternetSataus(String status) {
        if (getApplicationContext() != null) {
            // The content area is expected to hold a Home fragment; a null result skips the label
            // updates.
            homefragment = (Home) getSupportFragmentManager().findFragmentById(R.id.container_body);
            if (status.equals("1")) {
                chkStatus();
            } else if (status.equals("2")) {
                if (homefragment != null) {
                    homefragment.tvInternetMsg.setText("Online");
                }
                connectionValue = "Internet";
                Log.d("connection_val", "====internet_all");

                subTopic = "updateStatus2_" + sessionManager.getHomeId();
                // false selects the internet broker in setBrokerInBackground.
                setBrokerInBackground(false);
                Log.d("connection_val", "====internet_all1");


            } else if (status.equals("0")) {
                connectionValue = "NotInternet";
                if (homefragment != null) {
                    homefragment.tvInternetMsg.setText("Offline");
                }
                Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Connects to the broker that matches connectionValue and updates the Home fragment's status
     * label. Localhub uses the router broker and local topic; both Internet and NotInternet use
     * the internet broker and internet topic.
     */
    private void connectToMQTT() {
        homefragment = (Home) getSupportFragmentManager().findFragmentById(R.id.container_body);
        // The label first shows the raw mode, then is overwritten with Online or Offline below.
        if (homefragment != null)
            homefragment.tvInternetMsg.setText("" + connectionValue);
        if (connectionValue == "Localhub") {
            if (homefragment != null)
                homefragment.tvInternetMsg.setText("Online");

            Log.d("connection_val", "====wifi1");
            subTopic = "updateStatus1_" + sessionManager.getHomeId();
            Log.d("connection_val", "====wifi2");
            Log.d("connection_val", "topic" + subTopic);
            setBrokerInBackground(true);
            Log.d("connection_val", "====wifi3");
        } else {
            // isInternet runs a blocking ping on the calling thread; it runs twice here, once for
            // the log and once for the label.
            Log.d("Mainactivity", "isInternet: " + isInternet());
            boolean isInternet = isInternet();
            if (homefragment != null) {
                if (isInternet) {
                    homefragment.tvInternetMsg.setText("Online");
                } else {
                    homefragment.tvInternetMsg.setText("Offline");
                }
            }
            subTopic = "updateStatus2_" + sessionManager.getHomeId();
            Log.d("connection_val", "====internet1");
            setBrokerInBackground(false);
            Log.d("connection_val", "====internet2");

        }
    }

    // The broker connection waits up to its timeout, so it is made off the main thread
    private void setBrokerInBackground(final boolean local) {
        // Runs on the shared AsyncTask thread pool; the synchronized broker setters keep two
        // queued runs from replacing the client at the same time.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (local) {
                    setBrokerLocal("tcp://" + sessionManager.getRouterIP() + ":1883");
                } else {
                    setBrokerInternet(Constants.BROKER_INTERNET);
                }
            }
        });
    }

    /**
     * Runs one system ping to Constants.PING_ADDRESS and waits for it to exit. Exit code 0 means
     * reachable; any other code, or an I/O or interrupt exception, gives false.
     */
    private static boolean isInternet() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + Constants.PING_ADDRESS);
            int exitValue = ipProcess.waitFor();
            if (exitValue == 0)
                return true;
            else
                return false;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Registered for system connectivity changes between onResume and onStop. Each change updates
     * the isConnected flag and turns the active network type into a status code for
     * setInternetSataus.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            Log.v(LOG_TAG, ".....................Receieved notification about network status");
            // The result of this call is not used here; the call only updates isConnected and
            // writes the log.
            isNetworkAvailable(context);
            getConnectivityStatusString(context);


        }

        /**
         * Wi-Fi maps to "1" and mobile to "2", each applied at once through setInternetSataus.
         * With no active network it broadcasts INTERNET_TEST_HUB "0", which the local receiver
         * turns into the offline state while the activity is resumed. Other network types change
         * nothing.
         */
        public String getConnectivityStatusString(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo != null) {

                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    status1 = "1";

                    setInternetSataus(status1);
                    return status1;
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    status1 = "2";
                    setInternetSataus(status1);
                    return status1;
                }
                return status;

            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("INTERNET_TEST_HUB").putExtra("INTERNET_TEST", "0"));
            status = "No internet is available";
            return status1;
        }

        /**
         * True as soon as any network reports CONNECTED. isConnected is set on the first
         * connection after a loss and cleared whenever none is found.
         */
        private boolean isNetworkAvailable(Context context) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!isConnected) {
                                Log.v(LOG_TAG, "Now you are connected to Internet!");

                                isConnected = true;

                            }
                            return true;
                        }
                    }
                }
            }
            Log.v(LOG_TAG, "You are not connected to Internet!");
            isConnected = false;
            return false;
        }
    }

    /**
     * Sets connectionValue from router reachability on the background thread: Localhub if the
     * router answers within 300 ms, otherwise Internet. On an IOException the previous value is
     * kept. onPostExecute then calls connectToMQTT on the UI thread.
     */
    private class AsyncTaskCheckRouter1 extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... voids) {
            // Raises the priority of the pool thread running this task.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            Log.d("mqtt_checking", "checked");
            try {
                boolean reachable = InetAddress.getByName(sessionManager.getRouterIP()).isReachable(300);
                if (reachable) {
                    Log.d("connection_val", "Router is   reachable");
                    connectionValue = "Localhub";
                } else {
                    Log.d("connection_val", "Router is not  reachable");
                    connectionValue = "Internet";
                }
            } catch (IOException e) {
                Log.d("network_checking12", "Router EXCEPTION" + e.getMessage());
                e.printStackTrace();
            }
            Log.d("connection_val_2", connectionValue);
            return connectionValue;
        }

        @Override
        protected void onPostExecute(String type) {
            super.onPostExecute(type);
            connectToMQTT();
        }
    }

    /**
     * Posts the home id to the local hub's verify endpoint; chkStatus waits on it and reads the
     * status and statusCode fields. Any failure returns null.
     */
    private class AsyncTaskCheckInternet extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            Constants conn = new Constants();
            String response = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("homeId", sessionManager.getHomeId());

                // The request goes to URL_GENIE_LOCAL, the router-based URL set in onCreate, and
                // not to the current URL_GENIE.
                response = conn.doPostInternetRequest(Constants.URL_GENIE_LOCAL + "/home/verifygohub", "" + jsonObject);
                Log.d("Get_room_response", "response val =" + response);
            } catch (Exception e) {
            }

            return response;
        }
    }

    /**
     * Asks the remote server whether the home's hub is registered, behind a cancellable dialog. A
     * non-empty reply goes to parseHubResultData. An empty reply falls back to the internet broker
     * when a network is active, or reports offline when none is.
     */
    private class AsyncTaskCheckHub extends AsyncTask<Void, Void, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Connecting to Genie Pyramid...");
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            Constants conn = new Constants();
            String response;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("homeId", sessionManager.getHomeId());
                Log.d("MainActivity-->", "Homeid==" + sessionManager.getHomeId());
                Log.d("mainactivity_response1", "appurl==" + "http://" + Constants.GENIE_AWS + "/home/verifygeniehub");
                Log.d("mainactivity_response1", "json==" + jsonObject);
                // The JSON built above is only logged; the request itself is a GET with no body.
                response = conn.doGetRequest("http://" + Constants.GENIE_AWS + "/home/verifygeniehub");
            } catch (Exception e) {
                Log.d("responese_error", "= " + e.getMessage());
                // Any failure becomes an empty string, which onPostExecute treats as having no hub
                // reply.
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("mainactivity_response1", "response==" + result);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.cancel();
            }
            if (result != null && !result.isEmpty()) {
                parseHubResultData(result);
                Log.d("MainActivity-->1", "" + result);
            } else if (isInternetAvailable(MainActivity.this)) {
                try {
                    messageType = "Internet";
                    Constants.URL_GENIE = Constants.URL_GENIE_AWS;
                    subTopic = "updateStatus2";
                    getMqttConnection("tcp://" + Constants.GENIE_AWS.split(":")[0] + ":1883");

                    LocalBroadcastManager.getInstance(MainActivity.this).
                            sendBroadcast(new Intent("INTERNET_TEST").putExtra("INTERNET_TEST", "1"));
                    Log.d("check_url_type", "internet");
                } catch (Exception e) {
                    Log.d("error", "" + e.getMessage());
                }

                setHome();
            } else {
                LocalBroadcastManager.getInstance(MainActivity.this).
                        sendBroadcast(new Intent("INTERNET_TEST").putExtra("INTERNET_TEST", "0"));
                Toast.makeText(MainActivity.this, "Please check network connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * doInBackground hands the whole load to the UI thread and returns at once, so Picasso starts
     * its request from the main thread. An empty image name loads nothing.
     */
    class AsyncSetImageFromServer extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            MainActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        SessionManager sessionManager = new SessionManager(MainActivity.this);
                        String userImage = sessionManager.getUserImage();
                        if (!userImage.equals("")) {
                            Picasso.with(MainActivity.this).load("http://preprod.example:65000/share/YOUR_SHARE_KEY/" + userImage).placeholder(R.drawable.profile).into(imgProfileImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            return null;
        }
    }

    /**
     * Downloads the session's profile image over HTTP and decodes it. An IOException gives null,
     * and so does data that BitmapFactory cannot decode; the obj field turns null into the default
     * drawable.
     */
    public class MyAsync extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            String userImage = sessionManager.getUserImage();
            String imageURL = Constants.URL_IMAGE + userImage;
            Bitmap bitmap = null;

            try {
                // Download Image from URL
                InputStream input = null;
                URL url = new URL(imageURL);

                HttpURLConnection connection = null;
                // The connection and its input stream are opened and read here, and the method
                // returns the decoded bitmap.
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);

                connection.connect();

                input = connection.getInputStream();

                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);

            } catch (IOException e) {
                // Log exception
                e.printStackTrace();
            }

            return bitmap;


        }

    }

}
