/*
 * Runs the home screen: a four-page tab pager, a floating menu with up to three saved mode
 * shortcuts, a switch-count label, an activity badge and an optional main-door lock row. Data
 * comes from DatabaseHandler and goes out two ways: door-lock changes are published over MQTT, and
 * mode shortcuts are posted over HTTP by AsyncModeActivationTask. Local broadcasts registered in
 * onResume and dropped in onPause refresh the badge, the count, the shortcut menu and the
 * no-internet banner. Views are looked up in onCreateView, and most later methods assume they
 * exist, so they only work after it has run. When the session user type is "2", the badge and
 * lock-row refresh are skipped.
 */
package Fragments;

import Database.DatabaseHandler;

import Session.Constants;
import Session.MqttlConnection;
import Session.SessionManager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galleno.gsmartHome.ActivityService;
import com.galleno.gsmartHome.MainActivity;
import com.galleno.gsmartHome.MainLockStatus;
import com.galleno.gsmartHome.R;
import com.galleno.gsmartHome.SwitchSelectionActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import net.hockeyapp.android.UpdateManager;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONObject;

public class Home extends android.support.v4.app.Fragment implements View.OnClickListener{
    public TextView tvInternetMsg;
    ImageView img_main_lock;
    private View view;
    DatabaseHandler db;
    public TextView tab_badge,txtCount;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Unread-notification total read once in onCreateView; the adapter appends it to the fourth
     * page title.
     */
    int count1;
    SessionManager session;
    FloatingActionMenu fab;
    FloatingActionButton turnOnHome,turnOffHome,shortcut1;
    private SessionManager sessionManager;
    MqttlConnection mqttlConnection;
    /**
     * Only set to null in this class; both publish branches below go through mqttlConnection
     * whatever its value.
     */
    MqttClient mqqtClient = null;
    /**
     * Holds the last MQTT message built by switchONOFFOpt.
     */
    MqttMessage message2;
    Switch swt_main_lock;
    LinearLayout linear_main_lock;
    private static final String TAG = "Home";
    /**
     * Shared with AsyncModeActivationTask, which creates it before the request and dismisses it
     * when the result arrives.
     */
    private ProgressDialog pDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        mqttlConnection = new MqttlConnection();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home, container, false);
        fab = (FloatingActionMenu) view.findViewById(R.id.fabadd);
        fab.setOnClickListener(this);
        fab.setClosedOnTouchOutside(true);
        fab.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                // The database is checked only when the menu opens, so the hint appears each time
                // it is opened while no modes exist.
                if(opened){
                    DatabaseHandler db = new DatabaseHandler(getActivity());
                    ArrayList<HashMap<String, String>> shortcutFromMode=db.getShorcutFromMode();
                    if(shortcutFromMode.size()==0){
                        Toast.makeText(getActivity(),"Add new mode using Profile",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The three shortcut buttons must be bound before setShortcutMenu runs, because it sets
        // their visibility, labels and tags.
        turnOffHome = (FloatingActionButton) view.findViewById(R.id.turnOffHome);
        turnOnHome = (FloatingActionButton) view.findViewById(R.id.turnOnHome);
        shortcut1 = (FloatingActionButton) view.findViewById(R.id.shortcut1);
        linear_main_lock=(LinearLayout)view.findViewById(R.id.llLinear);
        swt_main_lock=(Switch)view.findViewById(R.id.btnSwitchButton);
        img_main_lock=(ImageView)view.findViewById(R.id.imgSwitchImage);
        turnOffHome.setOnClickListener(this);
        turnOnHome.setOnClickListener(this);
        shortcut1.setOnClickListener(this);

        db = new DatabaseHandler(getActivity());

        setShortcutMenu();
        // The adapter must be attached before setupWithViewPager, which creates one tab per
        // adapter page; createTabIcons then needs those tabs to exist at indexes 0 to 3.
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        tvInternetMsg = (TextView) view.findViewById(R.id.tvInternetMsg);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Assigned before createTabIcons, which reads the user type from this session.
        session = new SessionManager(getActivity());
        createTabIcons();
        getIP();
        // Tablets use fixed tabs that share the full width; phones use scrolling tabs so the four
        // labels are not squeezed.
        if (getResources().getBoolean(R.bool.isTablet)) {
            Log.d("Device", "onCreateView: tablet");
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            Log.d("Device", "onCreateView: mobile");
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        count1 = db.getNotificationCount();
        viewPager.setCurrentItem(0);
        Log.d("home_call", "call api");
        // Only a user press that checks the switch opens the confirmation dialog; a user press that
        // unchecks it sends the command at once. Any other change, including setChecked calls from
        // setLockStatus or from the No button, takes the else branch and shows the unlock icon.
        swt_main_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                Log.d(TAG, "buttonView: " + buttonView.isPressed());
                if (buttonView.isPressed() && isChecked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Do you want to unlock main door?")
                            .setCancelable(true)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Reads the switch state when Yes is tapped, not the value
                                    // captured when the dialog opened.
                                    performMainDoorOpr(swt_main_lock.isChecked());
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                // isChecked is true on this path, so this unchecks the switch;
                                // setChecked does not count as a press, so the listener re-enters
                                // its else branch and shows the unlock icon.
                                public void onClick(DialogInterface dialog, int id) {
                                    // revert the switch when the user declines
                                    swt_main_lock.setChecked(!isChecked);
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // The lock icon appears as soon as the dialog is shown, before the user
                    // answers.
                    img_main_lock.setImageResource(R.drawable.ic_door_lock);
                } else {
                    img_main_lock.setImageResource(R.drawable.ic_door_unlock);
                    if (buttonView.isPressed()) {
                        performMainDoorOpr(isChecked);
                    }
                }
            }
        });


        return view;
    }

    /**
     * Turns the switch state into a command for the device whose switch type id is "23". The
     * status is 1 when checked and 0 when not, and the dimmer is always 0. The connection type
     * comes from MainActivity when it is set there.
     */
    private void performMainDoorOpr(boolean isChecked) {
        String connValue = ((MainActivity) getActivity()).connectionValue;

        if (connValue == null) {
            // With no value from MainActivity, the route is chosen from the current base URL: the
            // AWS URL means Internet, anything else means Localhub.
            if (Constants.URL_GENIE.equals(Constants.URL_GENIE_AWS)) {
                connValue = "Internet";
            } else {
                connValue = "Localhub";
            }
        }
        Log.d(TAG, "performMainDoorOpr...connValue: " + connValue + " ischecked: " + isChecked);
        // The row map supplies switchNumber, lock, panelname and SwitchID for the payload and the
        // local update; it is changed in place before being sent.
        HashMap<String, String> mMap = db.getSwitchInfoBySwitchTypeId("23");
        if (isChecked) {
            mMap.put("SwitchStatus", "1");
            img_main_lock.setImageResource(R.drawable.ic_door_lock);
        } else {
            mMap.put("SwitchStatus", "0");
            img_main_lock.setImageResource(R.drawable.ic_door_unlock);
        }
        mMap.put("DimmerValue", "0");
        switchONOFFOpt(mMap, connValue);
    }

    /**
     * Publishes the switch command over MQTT, then writes the new state into the database,
     * broadcasts the change and refreshes the count. Every connType other than "Internet" uses the
     * local broker.
     */
    private void switchONOFFOpt(HashMap<String, String> mMap, String connType) {
        Log.d(TAG, "mMap: " + mMap);
        try {
            if (!"Internet".equals(connType)) {
                // Slash-separated payload: userId/switchNumber/status/0/lock/panelname. For
                // example, user 7 turning switch 3 on gives 7/3/1/0/lock/panel.
                String msg = sessionManager.getUSERID() + "/" + mMap.get("switchNumber") + "/" +
                        mMap.get("SwitchStatus") + "/" + "0" + "/" + mMap.get("lock") +
                        "/" + mMap.get("panelname");

                String topic = "wish/Local_Switch_On_Off/" + msg;
                // The MQTT payload is the whole topic string, prefix included; the broker topic is
                // TOPIC_LOCAL followed by the home id.
                message2 = new MqttMessage(topic.getBytes());
                // QoS 0 sends at most once, with no acknowledgement from the broker.
                message2.setQos(0);
                if (mqqtClient != null) {
                    mqttlConnection.getMqttConnectionLocal().publish(Constants.TOPIC_LOCAL + sessionManager.getHomeId(), message2);
                    Log.d("Home ", "local=PUBLISHED=topic=  " + Constants.TOPIC_LOCAL);
                    Log.d("Home ", "local=PUBLISHED=msg=  " + topic);
                } else {
                    mqttlConnection.getMqttConnectionLocal().publish(Constants.TOPIC_LOCAL + sessionManager.getHomeId(), message2);
                    Log.d("Home ", "local=PUBLISHED1=topic=  " + Constants.TOPIC_LOCAL);
                    Log.d("Home ", "local=PUBLISHED1=msg=  " + topic);
                }
            } else {
                // The internet payload has the same fields as the local one, with the home id
                // added at the end, because every home publishes to one shared TOPIC_INTERNET.
                String msg = sessionManager.getUSERID() + "/" + mMap.get("switchNumber") + "/" +
                        mMap.get("SwitchStatus") + "/" + "0" + "/" + mMap.get("lock") +
                        "/" + mMap.get("panelname") + "/" + sessionManager.getHomeId();
                // Changes process-wide state: later fallbacks in performMainDoorOpr and the
                // mode-activation URL will also use the AWS base URL.
                Constants.URL_GENIE = Constants.URL_GENIE_AWS;
                String topic = "wish/Internet_Switch_On_Off/" + msg;
                message2 = new MqttMessage(topic.getBytes());
                message2.setQos(0);
                // A publish failure on either path returns before the database is touched.
                try {
                    if (mqqtClient != null) {
                        mqttlConnection.getMqttConnectionInternet().publish(Constants.TOPIC_INTERNET, message2);
                        Log.d(TAG, "internet=PUBLISHED=topic=  " + Constants.TOPIC_INTERNET);
                        Log.d(TAG, "internet==PUBLISHED=msg= " + message2);
                    } else {
                        mqttlConnection.getMqttConnectionInternet().publish(Constants.TOPIC_INTERNET, message2);
                        Log.d(TAG, "internet=PUBLISHED=topic=  " + Constants.TOPIC_INTERNET);
                        Log.d(TAG, "internet==PUBLISHED=msg=  " + message2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            System.out.println("Message published");
            // Runs only after publish returns, so the stored state shows what was sent, not what
            // the device confirmed.
            db.updateSwitchStatus(mMap.get("SwitchID"), mMap.get("SwitchStatus"), mMap.get("DimmerValue"));
            // Home registers no receiver for "NotificationSend", so this broadcast is for other
            // listeners.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("NotificationSend"));
            setTotalCountNew();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any status other than "1", compared without case, is treated as unlocked.
     */
    private void setLockStatus(String switchStatus) {
        if (switchStatus.equalsIgnoreCase("1")) {
            // setChecked fires the switch listener, which shows the unlock icon because nothing
            // was pressed; setting the lock icon afterwards overwrites it.
            swt_main_lock.setChecked(true);
            img_main_lock.setImageResource(R.drawable.ic_door_lock);
        } else {
            img_main_lock.setImageResource(R.drawable.ic_door_unlock);
            swt_main_lock.setChecked(false);
        }
    }

    /**
     * Returns the first non-loopback address found over all interfaces, IPv4 or IPv6, in the order
     * the platform lists them. Returns null when there is none or when the lookup throws.
     */
    private String getIP() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
        }
        return null;
    }

    /**
     * Puts a custom label view on each tab. The indexes match the page order in setupViewPager: 0
     * rooms, 1 profile, 2 activity, 3 recents.
     */
    private void createTabIcons() {
        LinearLayout tabOne = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        TextView tab1 = (TextView) tabOne.findViewById(R.id.tab);
        tab1.setText("ROOMS");
        tabLayout.getTabAt(0).setCustomView(tabOne);

        LinearLayout tabTwo = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        TextView tab2 = (TextView) tabTwo.findViewById(R.id.tab);
        tab2.setText("RECENTS");
        tabLayout.getTabAt(3).setCustomView(tabTwo);

        LinearLayout tabThree = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        TextView tab3 = (TextView) tabThree.findViewById(R.id.tab);
        // Only the activity tab's badge view is kept; setActivityCount writes the unread count
        // into it.
        tab_badge = (TextView) tabThree.findViewById(R.id.tab_badge);
        tab3.setText("ACTIVITY");
        tabLayout.getTabAt(2).setCustomView(tabThree);

        LinearLayout tabFour = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        TextView tab4 = (TextView) tabFour.findViewById(R.id.tab);
        tab4.setText("PROFILE");
        tabLayout.getTabAt(1).setCustomView(tabFour);

        // The badge is filled here only for user types other than "2"; for type "2" it keeps its
        // layout default.
        if (!session.getUserType().equals("2")) {
            setActivityCount();
        }
    }

    /**
     * Page order set here decides tab indexes everywhere else in this class, including the
     * position check in onPageSelected and the title suffix for position 3.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new Rooms(), "ROOMS");
        adapter.addFragment(new ProfileFragment(), "PROFILE");
        adapter.addFragment(new Activities(), "ACTIVITY");
        adapter.addFragment(new Recent(), "RECENTS");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Opening the activity page marks notifications through updateNotificationFlag and
                // then recounts, so the badge can drop as soon as the page is shown.
                if (position == 2) {
                    new DatabaseHandler(getActivity()).updateNotificationFlag();
                    if (!session.getUserType().equals("2")) {
                        setActivityCount();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int statusDimingFragment) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the menu button itself only shows a hint when no mode exists; opening the
            // menu is handled by the library.
            case R.id.fabadd:
                DatabaseHandler db = new DatabaseHandler(getActivity());
                ArrayList<HashMap<String, String>> shortcutFromMode=db.getShorcutFromMode();
                if(shortcutFromMode.size()==0){
                    Toast.makeText(getActivity(),"Add new mode using Profile",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shortcut1:
                Log.d("Home", "onClick: "+shortcut1.getTag());
                fab.close(true);
                // The tag is the mode row set by setShortcutMenu. Buttons without a tag stay
                // hidden, so the cast gets a map whenever the button can be tapped.
                callModeActivationService((HashMap<String, String>)shortcut1.getTag());
                break;
            case R.id.turnOffHome:
                Log.d("Home", "onClick: "+turnOffHome.getTag());
                fab.close(true);
                callModeActivationService((HashMap<String, String>)turnOffHome.getTag());

                break;
            case R.id.turnOnHome:
                fab.close(true);
                callModeActivationService((HashMap<String, String>)turnOnHome.getTag());
                break;
        }
    }

    /**
     * A mode with on or off switch ids is activated through the server. A mode with neither sends
     * the user to pick switches, with request code 2 so the menu is rebuilt when they return. A
     * missing key counts the same as an empty one.
     */
    private void callModeActivationService(HashMap<String, String> tag) {
        if((tag.get("on_mode")!=null && !tag.get("on_mode").isEmpty()) || (tag.get("off_mode")!=null &&
                !tag.get("off_mode").isEmpty())){
           // call api
            new AsyncModeActivationTask().execute(tag.get("_id"));
        }else{
            // intent
            Intent intent = new Intent(getActivity(), SwitchSelectionActivity.class);
            intent.putExtra("ACTION", "00");
            intent.putExtra("ID", tag.get("_id"));
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Opens switch selection with any ACTION code. Unlike the empty-mode path, it does not wait
     * for a result, so the shortcut menu is not rebuilt.
     */
    private void onIntentSelection(String id) {
        Intent intent = new Intent(getActivity(), SwitchSelectionActivity.class);
        intent.putExtra("ACTION", id);
        startActivity(intent);
        fab.close(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts ActivityService on every resume.
        getActivity().startService(new Intent(getActivity(), ActivityService.class));
        Log.d("Home Fragment-->", "onResume()");
        // The same receiver listens for two actions. Every registration made here is matched by an
        // unregister in onPause, so receivers are attached only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(message,
                new IntentFilter("NotificationSend1"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(message,
                new IntentFilter("refreshShortcut"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(message1,
                new IntentFilter("NotificationSend3"));

        setTotalCount();
        setImageBubble();
        UpdateManager.register(getActivity());

        // setActivityCount also refreshes the main-door row, so for user type "2" that row is not
        // updated on resume.
        if (!session.getUserType().equals("2")) {
            setActivityCount();
        }
    }

    /**
     * Shows the lock row only when the database reports a main-door lock as present and syncs the
     * switch to its stored status; otherwise the row is hidden. The null check covers calls made
     * before onCreateView has created db.
     */
    private void setMainSwitchLock() {
        if (db != null) {
            MainLockStatus mainDoorLock = db.getMainDoorLock();
            Log.d(TAG, "isMainDoorLockPresent(): " + mainDoorLock);
            if (mainDoorLock != null && mainDoorLock.getPresent()) {
                //set status and show...
                setLockStatus(mainDoorLock.getSwitchStatus());
                linear_main_lock.setVisibility(View.VISIBLE);
            } else {
                //hide
                linear_main_lock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fires on "NotificationSend3" and only refreshes the badge and lock row.
     */
    private BroadcastReceiver message1 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (!session.getUserType().equals("2")) {
                setActivityCount();
            }
        }
    };


    /**
     * Shows the number returned by getSwitchStatusCount in the count label; setTotalCountNew does
     * the same.
     */
    private void setTotalCount() {
        int sCount = new DatabaseHandler(getActivity()).getSwitchStatusCount();
        txtCount.setText(String.valueOf(sCount));
    }

    @Override
    public void onPause() {
        super.onPause();
        // One unregister call removes a receiver from every filter it was registered with, so
        // "message" needs only this one call for both of its actions.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(message);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(message1);
        UpdateManager.unregister();
    }

    /**
     * The banner is shown only for the exact value "0"; any other value hides it. The activity
     * check skips the update once the fragment is detached.
     */
    private void setInternetSataus(String internet) {
        if (getActivity() != null) {
            if (internet.equals("0")) {
                tvInternetMsg.setVisibility(View.VISIBLE);
            } else {
                tvInternetMsg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles "NotificationSend1" and "refreshShortcut". The extras decide the action: KEY
     * rebuilds the shortcut menu, and INTERNET_TEST only toggles the banner. Without
     * INTERNET_TEST, the badge and switch count are refreshed.
     */
    private BroadcastReceiver message = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("KEY")) {
                setShortcutMenu();
            }

            if (intent.hasExtra("INTERNET_TEST")) {
                setInternetSataus(intent.getStringExtra("INTERNET_TEST"));
            } else {
                if (!session.getUserType().equals("2")) {
                    setActivityCount();
                }

                setTotalCountNew();
            }
        }
    };

    /**
     * Maps the first three modes, in the order the database returns them, onto the three buttons;
     * extra modes get no button. For example, two modes show turnOnHome and turnOffHome, and
     * shortcut1 stays hidden. Each button's tag holds its mode row for callModeActivationService.
     */
    private void setShortcutMenu() {
        // Everything is hidden first, so a rebuild after a mode is deleted does not leave a stale
        // button showing.
        turnOnHome.setVisibility(View.GONE);
        turnOffHome.setVisibility(View.GONE);
        shortcut1.setVisibility(View.GONE);
        DatabaseHandler db = new DatabaseHandler(getActivity());
        ArrayList<HashMap<String, String>> shortcutFromMode = db.getShorcutFromMode();
        for (int i = 0; i < shortcutFromMode.size(); i++) {
            if (i == 0) {
                String Mode_Name = shortcutFromMode.get(i).get("Mode_Name");
                turnOnHome.setVisibility(View.VISIBLE);
                turnOnHome.setLabelText(shortcutFromMode.get(i).get("Mode_Name"));
                turnOnHome.setTag(shortcutFromMode.get(i));
            } else if (i == 1) {
                String Mode_Name = shortcutFromMode.get(i).get("Mode_Name");
                turnOffHome.setVisibility(View.VISIBLE);
                turnOffHome.setLabelText(shortcutFromMode.get(i).get("Mode_Name"));
                turnOffHome.setTag(shortcutFromMode.get(i));
            } else if (i == 2) {
                String Mode_Name = shortcutFromMode.get(i).get("Mode_Name");
                shortcut1.setVisibility(View.VISIBLE);
                shortcut1.setLabelText(shortcutFromMode.get(i).get("Mode_Name"));
                shortcut1.setTag(shortcutFromMode.get(i));
            }
        }
    }

    private void setTotalCountNew() {
        int scount = new DatabaseHandler(getActivity()).getSwitchStatusCount();
        txtCount.setText(String.valueOf(scount));

    }

    private void setImageBubble() {

    }

    /**
     * Shows the unread-message count on the activity tab, for example "3" for three unread, and
     * hides the badge at zero. The lock row is refreshed even when the fragment is detached,
     * because setMainSwitchLock only checks db.
     */
    public void setActivityCount() {
        if (getActivity() != null) {
            int dcount = new DatabaseHandler(getActivity()).getUnReadNotificationMessage();
            if (dcount > 0) {
                tab_badge.setVisibility(View.VISIBLE);
                tab_badge.setText("" + dcount);
            } else {
                tab_badge.setVisibility(View.GONE);
            }
        }

        setMainSwitchLock();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is used only by callModeActivationService. The menu is rebuilt whatever
        // the result code, so a cancelled selection also reloads it.
        if (requestCode == 2) {
            setShortcutMenu();
        }
    }

    /**
     * Posts one mode activation to the server, then applies the returned switch states to the
     * local database and marks that mode as the active one. The modal progress dialog blocks input
     * until onPostExecute closes it.
     */
    private class AsyncModeActivationTask extends AsyncTask<String, Void, String> {


        DatabaseHandler db;
        HashMap<String, String> modeData;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Completing your wish...");
            pDialog.setCancelable(false);
            pDialog.show();
            // The handler is created here on the main thread, then used in doInBackground and
            // again in onPostExecute.
            db = new DatabaseHandler(getActivity());

        }

        @Override
        protected String doInBackground(String... id) {
            Constants constants = new Constants();
            SessionManager sessionManager = new SessionManager(getActivity());

            modeData = db.getModeInfoByID(id[0]);
            Log.d("PROFILE_MODE", "DATA====" + modeData);
            String response = null;
            try {
                JSONObject params = new JSONObject();
                params.put("userId", sessionManager.getUSERID());
                String mOffMode = modeData.get("off_mode");
                String mOnMode = modeData.get("on_mode");

                params.put("onoffstatus", "1");
                params.put("switchId", mOnMode);
                params.put("profileSwitchId", mOffMode);
                params.put("profileOnOffStatus", "0");
                params.put("messageFrom", "Local");
                params.put("modeName", modeData.get("Mode_Name"));
                Log.d("All Switches-->", "" + params);
                // The base URL is read when the task runs, so a switch to AWS made by
                // switchONOFFOpt applies here too.
                String url = Constants.URL_GENIE + "/switch/turnOnOffAll";
                response = constants.doPostRequest(url, params + "", sessionManager.getSecurityToken());
            } catch (Exception e) {
                //Something went wrong!
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (result != null) {
                Log.d(TAG, "onPostExecute: " + result);
                try {
                    JSONObject switchObject = new JSONObject(result);
                    if (switchObject.getString("status").equals("SUCCESS")) {
                        // The result field holds the array as a JSON string, so it is read with
                        // getString and parsed again.
                        JSONArray resultJsonArray = new JSONArray(switchObject.getString("result"));
                        for (int i = 0; i < resultJsonArray.length(); i++) {
                            JSONObject switchJsonObject = resultJsonArray.getJSONObject(i);
                            // An entry with a non-empty status updates the switch named by the
                            // "siwtchid" key; otherwise the profile switch id and profile status
                            // are used. Key names must match the server response exactly.
                            if (!switchJsonObject.getString("status").isEmpty()) {
                                db.updateAllSwitchStatus(switchJsonObject.getString("siwtchid"), switchJsonObject.getString("status"));
                            } else {
                                db.updateAllSwitchStatus(switchJsonObject.getString("profileSwitchid"), switchJsonObject.getString("profileStatus"));
                            }
                        }
                        Toast.makeText(getActivity(), "Your wish is completed.", Toast.LENGTH_SHORT).show();
                        // Every active flag is cleared before this mode's flag is set, leaving
                        // this mode as the only active one.
                        db.updateAllActiveFlag();
                        db.updateActiveFlag(modeData.get("_id"));
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.MSG_TRY_AGAIN), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.MSG_TRY_AGAIN), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.MSG_TRY_AGAIN), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true as soon as any network reports the CONNECTED state. Returns false when there is
     * no connectivity service, no network info, or no connected network.
     */
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager != null) {

            NetworkInfo[] nwInfoArr = connectivityManager.getAllNetworkInfo();
            if (nwInfoArr != null) {
                for (int i = 0; i < nwInfoArr.length; i++) {
                    android.util.Log.i("Class", nwInfoArr[i].getState().toString());
                    if (nwInfoArr[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;

        }
        return false;
    }


    /**
     * Keeps pages and titles in two parallel lists; addFragment is the only place either list
     * grows, so an index means the same page in both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Always returns null; callers use it only to add a page.
         */
        public View addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return mFragmentTitleList.get(position);
                case 1:
                    return mFragmentTitleList.get(position);
                case 2:
                    return mFragmentTitleList.get(position);
                case 3:
                    // Only the fourth page title carries the count, for example RECENTS(4) when
                    // count1 is 4. The custom tab views set in createTabIcons replace the title
                    // shown on the tab.
                    return mFragmentTitleList.get(position) + "(" + count1 + ")";
            }
            return mFragmentTitleList.get(position);
        }
    }
}
