/*
 * Drives the main screen's drawer, tabs and dialogs after a plain launch, with most tests skipping
 * atHome. It checks the screen text, the toasts, the started intents, and the session and database
 * behind them. Started intents are read from the shadow of the app context, whose
 * getNextStartedActivity hands out each started intent once, in order.
 */
package com.galleno.gsmartHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import Session.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// The activity tab, the drawer's screens, logout, router settings, the rate dialog
public class DrawerTest extends AppTest {

    private AppRun drawer(String entry) {
        // Opens the drawer and taps one entry, then returns the app run so that further taps can
        // chain.
        return app.tap("Open drawer").tap(entry);
    }

    @Test
    public void openingTheActivityTabMarksTheNoticesRead() {
        // The count beside the ACTIVITY title is checked before the tab is opened. Opening the tab
        // must clear both that count and getUnReadNotificationMessage.
        assertTrue(app.screen().contains("ACTIVITY\n2\n"));
        app.tap("ACTIVITY");
        assertTrue(app.screen(), app.screen().contains("Asha turned on Bulb"));
        assertFalse(app.screen().contains("ACTIVITY\n2\n"));
        assertEquals(0, db.getUnReadNotificationMessage());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        drawer("Asha Rao");
        assertTrue(app.current() instanceof UserProfileNew);
        assertTrue(app.screen().contains("Asha Rao\nasha@home.example"));
        app.back();
        drawer("Share Control");
        assertTrue(app.screen(), app.screen().contains("Asha Rao\nAdmin\nRavi Rao\nGuest"));
        app.back();
        drawer("Schedule");
        assertTrue(app.current() instanceof ScheduleListActivity);
        app.back();
        drawer("About");
        assertTrue(app.screen().contains("Genie SmartHome 1.0"));
        app.back();
        drawer("Call Us");
        // Call Us only starts an intent, which is read here from the shadow, so the next entry is
        // opened without going back first.
        assertEquals(Intent.ACTION_DIAL, shadowOf(AppRun.context()).getNextStartedActivity().getAction());
        drawer("Feedback").tap("Send");
        Intent mail = shadowOf(AppRun.context()).getNextStartedActivity();
        // Feedback's Send starts a mail intent whose data is a mailto URI, with the subject
        // carried as an extra.
        assertEquals("mailto:contact@support.example", mail.getDataString());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backTwiceExits() {
        app.back();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        // The first back only shows the toast and leaves the activity running; the second press,
        // made directly on the activity, finishes it.
        assertFalse(app.current().isFinishing());
        app.current().onBackPressed();
        assertTrue(app.current().isFinishing());
    }

    @Test
    public void logoutClearsSessionAndDatabaseButCancelKeepsThem() {
        atHome();
        // CANCEL must leave the signed-in user id "7" in the session.
        drawer("Logout").tap("CANCEL");
        assertEquals("7", new SessionManager(AppRun.context()).getUSERID());
        // Logout is tapped again here without calling drawer(), which relies on the entry still
        // being on screen after CANCEL.
        app.tap("Logout").tap("OK");
        assertTrue(app.current() instanceof FirstPage);
        // OK returns to FirstPage and empties the session's user id, the stored rooms and the
        // notices.
        assertEquals("", new SessionManager(AppRun.context()).getUSERID());
        assertTrue(db.getRooms().isEmpty());
        assertEquals(0, db.getNotificationCount());
    }

    @Test
    public void routerSettingRefusesShortPasswordsAndSavesOnTheHubsSuccess() throws Exception {
        drawer("Settings").tap("Router Setting");
        assertTrue(app.screen().contains("GenieHome"));
        // An empty password and the five-letter "short" each get their own toast and store
        // nothing, while the nine-character "secret123" is accepted.
        app.tap("Submit");
        assertEquals("Please enter password.", ShadowToast.getTextOfLatestToast());
        app.type("edtNewPassword", "short").tap("Submit");
        assertEquals("Please enter 8 digit password.", ShadowToast.getTextOfLatestToast());
        assertEquals("", new SessionManager(AppRun.context()).getSPassword());
        app.type("edtNewPassword", "secret123").tap("Submit");
        // On success the app goes back to Settings and saves both the shown network name and the
        // password in the session.
        assertTrue(app.current() instanceof Settings);
        assertEquals("GenieHome", new SessionManager(AppRun.context()).getSSID());
        assertEquals("secret123", new SessionManager(AppRun.context()).getSPassword());
    }

    @Test
    public void routerSettingWithLocationOffOutlivesAScan() {
        LocationManager locationManager = (LocationManager) AppRun.context().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, a scan-results broadcast must not take the app off
        // RouterSetting.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        drawer("Settings").tap("Router Setting");
        app.broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        assertTrue(app.current() instanceof RouterSetting);
    }
}
