/*
 * Drives the whole app inside one Robolectric process as a scripted user session. The constructor
 * starts local servers for the portal on port 6060, the hub on 8080 and the module on 23. It
 * writes the data file's session into the SmartHome preferences and sets Wi-Fi state and scan
 * results through shadows. Open activities sit on a stack of controllers matched by a stack of
 * request codes: open pushes onto both, and close pops both and passes results down. Every user
 * action ends in settle, which keeps handling started services, started activities and finishing
 * screens until the app stays quiet.
 */
package com.galleno.gsmartHome;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.HomeStandIn;
import standin.ModuleStandIn;

/*
 * Runs the app as its user does, with Robolectric as the Android host: the stand-ins of stubs/ and
 * the broker on 127.0.0.1, the session of a data file, the launcher activity, then taps, typing and
 * broadcasts. Activities and services that the app starts are started in turn; back closes one.
 */
public class AppRun {
    /**
     * portal and hub read the same data file and differ only by port.
     */
    public final HomeStandIn portal, hub;
    public final ModuleStandIn module;
    /**
     * The top of the deque is the current activity. requestCodes holds one entry per activity in
     * the same order, -1 for one opened without asking for a result; every push and pop touches
     * both deques together.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    /**
     * Set by longTap and taken once by pickContextItem, which clears it. While it is set, screen
     * lists its titles first.
     */
    private Menu contextMenu;

    public AppRun(String dataFile) throws Exception {
        // The broker is started before the servers and before any activity exists.
        broker();
        portal = new HomeStandIn(dataFile, "127.0.0.1", 6060).start();
        hub = new HomeStandIn(dataFile, "127.0.0.1", 8080).start();
        module = new ModuleStandIn(dataFile, "127.0.0.1", 23).start();
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONObject session = data.getJSONObject("session");
        SharedPreferences.Editor editor = context().getSharedPreferences("SmartHome", 0).edit();
        // Each key of the session object becomes a string preference of the same name.
        for (Iterator<String> keys = session.keys(); keys.hasNext(); ) {
            String key = keys.next();
            editor.putString(key, session.getString(key));
        }
        // commit rather than apply, so the values are stored before launch reads them.
        editor.commit();
        // Runs start on Wi-Fi; wifi(false) moves the phone to mobile data.
        wifi(true);
        // the Wi-Fi networks around, and the user's leave to look for them
        List<ScanResult> networks = new ArrayList<>();
        JSONArray names = data.optJSONArray("wifi");
        // Without a wifi array the scan results are empty.
        for (int i = 0; names != null && i < names.length(); i++) {
            ScanResult network = new ScanResult();
            network.SSID = names.getString(i);
            networks.add(network);
        }
        shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setScanResults(networks);
        shadowOf(context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        installedFromStore();
    }

    // As users have it: from the store, which brings its updates, so HockeyApp looks for none
    public static void installedFromStore() {
        context().getPackageManager().setInstallerPackageName(context().getPackageName(), "com.android.vending");
    }

    // The MQTT broker, once a JVM, outside Robolectric's class loader: Moquette on 127.0.0.1:1883
    private static void broker() throws Exception {
        // putIfAbsent on the JVM-wide system properties gives null only to the first caller. Later
        // AppRun instances return here even if Robolectric loads this class again in a new
        // sandbox, where a static field would start over.
        if (System.getProperties().putIfAbsent("gsmarthome.broker", "started") != null) {
            return;
        }
        // Plain TCP only: no websocket port, no login, nothing persisted between runs and no
        // telemetry.
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "1883");
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        // The class is taken by name through the system loader and called by reflection, because a
        // direct reference would resolve through the sandbox loader that loads this class.
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("io.moquette.broker.Server");
        server.getMethod("startServer", Properties.class).invoke(server.getConstructor().newInstance(), config);
    }

    /**
     * Stops the three servers; the broker keeps running for later runs in the same JVM.
     */
    public void stop() throws Exception {
        portal.stop();
        hub.stop();
        module.stop();
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    // The phone on Wi-Fi (the hub's network) or on mobile data only
    public void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // On: Wi-Fi is connected and is the active network. Off: Wi-Fi is disconnected, and the
        // active network becomes whatever the shadow reports for TYPE_MOBILE.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
    }

    // Starts the manifest's launcher activity
    public AppRun launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
        // The launcher comes from the manifest through the package manager. If there is none,
        // get(0) throws IndexOutOfBoundsException.
        ResolveInfo info = context().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Request code -1, so closing the first screen sends no result anywhere.
        open(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name), -1);
        return settle();
    }

    public Activity current() {
        // null once the last activity is closed, for example after back on the first screen.
        return activities.isEmpty() ? null : activities.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (current() != null) {
                // The screen beneath is paused and stopped before the new one is set up, as on a
                // device.
                activities.peek().pause().stop();
            }
            // With FLAG_ACTIVITY_CLEAR_TASK, every screen already open is destroyed first, so the
            // new one starts a fresh stack.
            while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !activities.isEmpty()) {
                activities.pop().destroy();
                requestCodes.pop();
            }
            // setup runs create, start, postCreate, resume and visible, so the new activity is in
            // front with its views laid out.
            activities.push(Robolectric.buildActivity(type, intent).setup());
            requestCodes.push(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // Lets the app's background work, services and started activities run until the app is idle
    public AppRun settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Ends after three quiet rounds in a row. A round that handles a service, an activity or a
        // finishing screen, or that finds AsyncTask work active or queued, resets the count to
        // zero.
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(context()).getNextStartedService();
            ShadowActivity.IntentForResult started = shadowOf(context()).getNextStartedActivityForResult();
            // One item per round, in this order: a started service, then a started activity, then
            // a finishing current screen.
            if (service != null) {
                runService(service);
            } else if (started != null && started.intent.getComponent() != null) {
                open(started.intent, started.requestCode);
            } else if (started != null) {
                System.out.println("[started outside the app: " + started.intent + "]");
            } else if (current() != null && current().isFinishing()) {
                // A screen that has called finish is closed here, which also hands its result to
                // the one beneath.
                close();
            } else {
                quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1;
                // A real sleep lets background threads and the servers answer, then the main
                // looper's clock moves 200 ms. From an already quiet app, the three quiet rounds
                // move it 600 ms, so a message posted 1 s ahead can still be waiting when settle
                // returns.
                sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                if (current() != null) {
                    // Only with an activity open, since window() needs current() when no dialog is
                    // shown.
                    scroll(window());
                }
                continue;
            }
            quiet = 0;
        }
        return this;
    }

    // What drawing does for sliding views (the drawer): their scroll animation goes on
    private static void scroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Each start builds a new service instance and runs onCreate, then onStartCommand with
            // flags 0 and start id 1. The instance is never reused or destroyed here.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close() {
        // Taken before the pop, because its intent and result are still needed after it is
        // destroyed.
        Activity closed = activities.peek().get();
        activities.pop().pause().stop().destroy();
        int requestCode = requestCodes.pop();
        if (current() != null) {
            // Only a screen opened with a request code of 0 or above sends its result code and
            // data to the one beneath; -1 sends nothing.
            if (requestCode >= 0) {
                shadowOf(current()).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
            }
            // The screen beneath returns to the front through restart and resume, as on a device.
            activities.peek().restart().resume();
        }
    }

    public AppRun back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            // A dialog of the current screen takes the back press and is dismissed, and the
            // activity stays.
            dialog.dismiss();
        } else {
            // By default onBackPressed finishes the activity, and settle then closes it and
            // resumes the one beneath.
            current().onBackPressed();
        }
        return settle();
    }

    // The topmost dialog that the current activity shows
    private Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the last shown dialog to the first, so the newest one of the current screen
        // wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            // A dialog's context may wrap its activity, so wrappers are peeled off. The Activity
            // check ends the loop because an Activity is itself a ContextWrapper.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // Dismissed dialogs and dialogs of screens lower in the stack are skipped.
            if (dialogs.get(i).isShowing() && owner == current()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    // The window the user sees: the topmost dialog, else the current activity
    private View window() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    // The views whose text or description is the given one: on screen, else where the user can scroll to
    public List<View> find(String text) {
        List<View> found = new ArrayList<>();
        // Pass 0 takes views with a visible rect on screen. Pass 1 runs only when pass 0 finds
        // nothing and also takes laid-out views scrolled out of sight.
        for (int pass = 0; pass < 2 && found.isEmpty(); pass++) {
            for (View view : shown(window(), new ArrayList<>(), pass == 0)) {
                // Whole, case-sensitive match, so "Save" does not find a button reading "Save
                // changes".
                if (text.equals(label(view)) || text.equals(String.valueOf(view.getContentDescription()))) {
                    found.add(view);
                }
            }
        }
        return found;
    }

    public View view(String text) {
        List<View> found = find(text);
        if (found.isEmpty()) {
            // The error carries the current screen's texts, so the log shows what was there
            // instead.
            throw new AssertionError("\"" + text + "\" is not on the screen:\n" + screen());
        }
        // With several matches, the first in depth-first order from the window's root is used.
        return found.get(0);
    }

    public AppRun tap(String text) {
        // An open context menu is tried first, and the screen only if no item matches. The menu is
        // gone afterwards either way, because pickContextItem clears it.
        return pickContextItem(text) ? this : tap(view(text));
    }

    public AppRun tap(View view) {
        // Scrolls the view into sight first, as a finger only reaches what is shown.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        View target = view;
        // Climbs from a label to its nearest clickable ancestor, but stops at a row of an
        // AdapterView, whose rows are picked through the list.
        while (!target.isClickable() && !(target.getParent() instanceof AdapterView) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (target instanceof FloatingActionMenu) {
            // the menu's round button, which has neither text nor id
            for (int i = ((ViewGroup) target).getChildCount() - 1; i >= 0; i--) {
                View child = ((ViewGroup) target).getChildAt(i);
                if (child instanceof FloatingActionButton && child.getId() == View.NO_ID) {
                    target = child;
                    break;
                }
            }
        }
        // A row that is not clickable itself goes through performItemClick with its position and
        // id, as the list reports a touched row.
        if (target.getParent() instanceof AdapterView && !target.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            // Pressed around the click, so isPressed is true inside listeners;
            // SwitchSelectionActivity's select-all box tells a tap from setChecked this way.
            target.setPressed(true);
            target.performClick();
            target.setPressed(false);
        }
        return settle();
    }

    // Long-presses the row that shows the text; its context menu, built as Android builds it, is then on screen
    public AppRun longTap(String text) {
        View target = view(text);
        // Climbs to the nearest long-clickable ancestor; if there is none, it stops at the root.
        while (!target.isLongClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performLongClick();
        try {
            // ContextMenuBuilder is an internal Android class, so it is built by reflection and
            // bound to the current activity. createContextMenu then lets the activity's registered
            // listener fill it.
            contextMenu = (Menu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                    .getConstructor(Context.class).newInstance(current());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        target.createContextMenu((ContextMenu) contextMenu);
        return settle();
    }

    // Picks an item of the open context menu, as the window hands it to the activity
    private boolean pickContextItem(String title) {
        Menu menu = contextMenu;
        // Cleared before the search, so a menu serves at most one tap, whether an item matched or
        // not.
        contextMenu = null;
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                // FEATURE_CONTEXT_MENU makes the activity route the item to onContextItemSelected.
                current().onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.getItem(i));
                settle();
                return true;
            }
        }
        return false;
    }

    // The switch (toggle) in the row that shows the text
    public CompoundButton toggleOf(String text) {
        return (CompoundButton) inRow(text, CompoundButton.class);
    }

    public AppRun toggle(String text) {
        return tap(toggleOf(text));
    }

    // Drags the dimmer of the row that shows the text to a level of 0..100
    public AppRun slide(String text, int level) {
        SeekBar seekBar = (SeekBar) inRow(text, SeekBar.class);
        // The listener is called by hand as one drag: start, a single change to the final level
        // with fromUser true, then stop, with no steps in between.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(level);
        listener.onProgressChanged(seekBar, level, true);
        listener.onStopTrackingTouch(seekBar);
        return settle();
    }

    // A control of the row that shows the text (hidden ones too); rows of a list end at the list
    private View inRow(String text, Class<?> type) {
        // Searches outward from the label itself to each ancestor in turn, and the first matching
        // control under any of them wins, whether visible or not.
        for (View row = view(text); row.getParent() instanceof View; row = (View) row.getParent()) {
            View control = find(row, type);
            if (control != null) {
                return control;
            }
            // Stops after searching the list item, so a label in one row of a RecyclerView never
            // reaches the next row's control.
            if (row.getParent() instanceof RecyclerView || row.getParent() instanceof AdapterView) {
                break;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " beside \"" + text + "\"");
    }

    private static View find(View view, Class<?> type) {
        // Depth first, checking the view itself before its children, with no visibility check.
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Types into the text field with the given resource id name, or into the window's only field ("")
    public AppRun type(String idName, String text) {
        // getIdentifier returns 0 for an unknown name such as "". Then the first EditText of the
        // window in tree order is used.
        int id = context().getResources().getIdentifier(idName, "id", context().getPackageName());
        ((TextView) (id != 0 ? window().findViewById(id) : find(window(), EditText.class))).setText(text);
        return settle();
    }

    public AppRun broadcast(Intent intent) {
        // Sent through the Context, so receivers registered with LocalBroadcastManager, such as
        // SwitchSelectionActivity's, do not get it.
        context().sendBroadcast(intent);
        return settle();
    }

    // A network change, as Android announces it
    public AppRun networkChange() {
        return broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // Fires the alarms that the app has set
    public AppRun fireAlarms() {
        AlarmManager alarmManager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // Walks a copy, so an alarm the app sets while these fire is not fired in this call.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarmManager).getScheduledAlarms())) {
            shadowOf(alarmManager).fireAlarm(alarm);
        }
        return settle();
    }

    // The texts on the screen, top to bottom
    public String screen() {
        StringBuilder texts = new StringBuilder();
        // While a context menu from longTap is open, its titles come first.
        for (int i = 0; contextMenu != null && i < contextMenu.size(); i++) {
            texts.append(contextMenu.getItem(i).getTitle()).append('\n');
        }
        for (View view : shown(window(), new ArrayList<>(), true)) {
            String label = label(view);
            if (view instanceof CompoundButton) {
                // Toggles add their state: a checked switch labelled Fan gives "Fan [on]", and an
                // unchecked switch with empty text gives " [off]".
                label = (label == null ? "" : label + " ") + (((CompoundButton) view).isChecked() ? "[on]" : "[off]");
            }
            // Views with no text or with empty text are left out.
            if (label != null && !label.isEmpty()) {
                texts.append(label).append('\n');
            }
        }
        return texts.toString();
    }

    private static String label(View view) {
        // Every TextView counts, buttons and edit fields included; any other view gives null.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private static List<View> shown(View view, List<View> views, boolean onScreen) {
        // A view that is not shown skips its whole subtree. With onScreen false, a laid-out view
        // wider than 0 counts even with no visible rect, such as a row scrolled out of sight.
        if (view.isShown() && (view.getGlobalVisibleRect(new Rect()) || !onScreen && view.getWidth() > 0)) {
            views.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shown(((ViewGroup) view).getChildAt(i), views, onScreen);
                }
            }
        }
        return views;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again instead of throwing, so settle goes on and callers can
            // still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
