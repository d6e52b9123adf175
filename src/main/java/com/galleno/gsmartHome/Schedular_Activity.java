/*
 * Hosts a two-tab pager ("Date, Time" and "Timer") for creating or editing a schedule for one
 * switch. onCreate reads the switch data, the operation and the edit data from the starting intent
 * and builds a Pager adapter with them. For EDIT, the starting tab comes from the RepeatedStatus
 * extra, or, when that is absent, from the edit map's repeatStatus: "1" selects Timer, anything
 * else Date, Time. Switch and room names are kept in static fields so getValues can hand them out
 * without an instance. Tab taps move the pager, and page swipes move the tab.
 */
package com.galleno.gsmartHome;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.HashMap;

import net.hockeyapp.android.CrashManager;

public class Schedular_Activity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    DateFormat mTimeFormat;
    private TextView txtHeading;
    private int mPickerTheme;

    static final int RQS_1 = 1;
    Button btn_scedule;
    ImageView imgBack;
    private TextView mCurrentTime;
    HashMap<String, String> mapList;
    HashMap<String, String> mapEditList;
    /**
     * Static so getValues can return them without an activity reference; each onCreate overwrites
     * them, so they hold the most recently created instance's values.
     */
    public static String mSwitchName;
    public static String mRoomName;
    String tab_no;
    /**
     * Only read for EDIT: null defers to the edit map's repeatStatus, "1" selects the Timer tab,
     * and any other value selects Date, Time.
     */
    String RepeatedStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedular_activity);

        initView();
        // Default empty map, replaced by the EditInfo extra in both branches below; that
        // replacement is null if the extra is absent.
        mapEditList = new HashMap<>();
        imgBack.setOnClickListener(this);
        this.tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabTextColors(
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addTab(tabLayout.newTab().setText("Date, Time"));
        tabLayout.addTab(tabLayout.newTab().setText("Timer"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
        tabLayout.setSelectedTabIndicatorHeight(5);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps the tab indicator in step with pager swipes; onTabSelected handles the opposite
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        Intent intent = getIntent();
        mapList = (HashMap<String, String>) intent.getSerializableExtra("SwitchInfo");
        String operation = intent.getStringExtra("Operation");
        // The Operation extra must be present here; any value other than "EDIT" is treated as a
        // new schedule.
        if (operation.equals("EDIT")) {
            mapEditList = (HashMap<String, String>) intent.getSerializableExtra("EditInfo");
            Log.d("edit_tab_info", "===" + mapEditList);
            mSwitchName = intent.getStringExtra("mSwitchName");
            mRoomName = intent.getStringExtra("mRoomName");
            RepeatedStatus = intent.getStringExtra("RepeatedStatus");
            Log.d("edit_tab_info12", "===" + RepeatedStatus);
            final Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), mapList, operation, mapEditList);
            viewPager.setCurrentItem(1);
            viewPager.setAdapter(adapter);
            // With no RepeatedStatus extra, the tab follows mapEditList's repeatStatus: for
            // example, "1" selects tab 1 (Timer) and "0" selects tab 0 (Date, Time).
            if (RepeatedStatus == null) {
                final Pager adapter1 = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), mapList, operation, mapEditList);
                Log.d("edit_tab_info13", "mapList ===" + mapList);
                Log.d("edit_tab_info13", "mapEditList ===" + mapEditList);
                viewPager.setAdapter(adapter1);
                tabLayout.setOnTabSelectedListener(this);
                if (mapEditList.get("repeatStatus").equals("1")) {
                    viewPager.setCurrentItem(1);
                    TabLayout.Tab tab = tabLayout.getTabAt(1);
                    // The listener was registered before this select, so onTabSelected also moves
                    // the pager to the same page.
                    tab.select();
                    tabLayout.setSelected(true);
                    tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
                    tabLayout.setOnTabSelectedListener(this);

                } else {
                    viewPager.setCurrentItem(0);
                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    tab.select();
                    tabLayout.setSelected(true);
                    tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
                    tabLayout.setOnTabSelectedListener(this);
                }
            } else if (RepeatedStatus.equals("1")) {
                // Here the listener is registered only after the tab is selected, so the page
                // comes from setCurrentItem alone.
                viewPager.setCurrentItem(1);
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                tab.select();
                tabLayout.setSelected(true);
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
                tabLayout.setOnTabSelectedListener(this);
            } else {
                viewPager.setCurrentItem(0);
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                tab.select();
                tabLayout.setSelected(true);
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
                tabLayout.setOnTabSelectedListener(this);
            }

        } else {
            mapEditList = (HashMap<String, String>) intent.getSerializableExtra("EditInfo");
            Log.d("edit_tab_info14", "===" + mapEditList);
            mSwitchName = intent.getStringExtra("mSwitchName");
            mRoomName = intent.getStringExtra("mRoomName");
            Log.d("edit_tab_info14", "===" + mapEditList);
            // New schedules open on the pager's default first page.
            final Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), mapList, operation, mapEditList);
            viewPager.setAdapter(adapter);
            tabLayout.setOnTabSelectedListener(this);
        }
    }

    private void initView() {
        btn_scedule = (Button) findViewById(R.id.btn_scedule);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        imgBack = (ImageView) findViewById(R.id.imgBack);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions match page indexes: 0 is Date, Time and 1 is Timer.
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Maps "Switch" to mSwitchName and "Room" to mRoomName, and gives null for any other key; a
     * null key throws NullPointerException from equals.
     */
    public static String getValues(String s) {
        if (s.equals("Switch")) {
            return mSwitchName;
        } else if (s.equals("Room")) {
            return mRoomName;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
            // Applied right after finish so closing plays the left_to_right and right_to_left
            // animations.
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        txtHeading.setText("Scheduler");
        // Registered in onResume, so it runs again each time the screen returns to the foreground.
        CrashManager.register(Schedular_Activity.this);
    }
}
