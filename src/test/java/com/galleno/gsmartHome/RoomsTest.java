package com.galleno.gsmartHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

// The rooms, a room's switches, and the recents
public class RoomsTest extends AppTest {

    @Test
    public void roomTapOpensItsSwitches() {
        atHome();
        app.tap("Living Room");
        assertTrue(app.current() instanceof LivingRoom);
        String screen = app.screen();
        // Bulb is on and Fan is off in the home data, so the on-count above the list is 1.
        assertTrue(screen, screen.contains("Switches on\n1\nBulb\n [on]\nFan\n [off]"));
    }

    @Test
    public void toggleOnTheHubIsPublishedStoredAndLogged() throws Exception {
        atHome();
        BlockingQueue<String> hub = subscribe("refreshIntGenieHomeId_68");
        app.tap("Living Room").toggle("Fan");
        assertEquals("wish/Local_Switch_On_Off/7/2/1/30/0/PANEL1", hub.poll(5, TimeUnit.SECONDS));
        assertEquals("1", db.getSwitch("12").get("SwitchStatus"));
        assertEquals("Fan", db.getRecentSwitches().get(0).get("SwitchName"));
        // The toggle also raises the on-count on the room screen to 2.
        assertTrue(app.screen().contains("Switches on\n2"));
    }

    @Test
    public void slidingTheDimmerOfAnOffSwitchIsPublishedOnce() throws Exception {
        atHome();
        BlockingQueue<String> hub = subscribe("refreshIntGenieHomeId_68");
        app.tap("Living Room").slide("Fan", 80);
        // Sliding the off Fan to 80 turns it on with a dimmer of 60, so the slider position is not
        // sent unchanged. The one-second poll that follows must find no second command.
        assertEquals("wish/Local_Switch_On_Off/7/2/1/60/0/PANEL1", hub.poll(5, TimeUnit.SECONDS));
        assertNull(hub.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void toggleOfflineIsTurnedBack() throws Exception {
        app.hub.stop();
        atHome();
        app.tap("Living Room");
        ConnectivityManager cm = (ConnectivityManager) AppRun.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Dropping the active network after atHome makes the toggle fail, so the switch is turned
        // back, the portal keeps "0" and no recent is logged.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.toggle("Fan");
        assertFalse(app.toggleOf("Fan").isChecked());
        assertEquals("0", app.portal.find("switches", "12").getString("switchStatus"));
        assertTrue(db.getRecentSwitches().isEmpty());
    }

    @Test
    public void toggleOnTheInternetGoesThroughThePortal() throws Exception {
        app.hub.stop();
        atHome();
        app.tap("Living Room").slide("Fan", 80);
        // Over the internet, the same slide to 80 stores status 1 and dimmer 60 at the portal, and
        // dimmer 60 locally.
        assertEquals("1", app.portal.find("switches", "12").getString("switchStatus"));
        assertEquals("60", app.portal.find("switches", "12").getString("dimmerValue"));
        assertEquals("60", db.getSwitch("12").get("DimmerValue"));
    }

    @Test
    public void portalRefusalOfALockedSwitchMarksItLocked() throws Exception {
        app.hub.stop();
        atHome();
        app.tap("Kitchen").toggle("Tube");
        // The portal refuses Tube, so its record stays off there, and the app marks the switch as
        // locked while leaving it off.
        assertEquals("0", app.portal.find("switches", "21").getString("switchStatus"));
        assertEquals("1", db.getSwitch("21").get("lock"));
        assertEquals("0", db.getSwitch("21").get("SwitchStatus"));
    }

    @Test
    public void roomEditIsSentToThePortalAndAnEmptyNameRefused() throws Exception {
        atHome();
        app.longTap("Kitchen").tap("Edit").type("edtRoom", "").tap("Save");
        // An empty name keeps the AddRooms screen open.
        assertTrue(app.current() instanceof AddRooms);
        app.type("edtRoom", "Pantry").tap("Save");
        // The rename reaches the portal even though the hub answers in this test, and it is also
        // stored and listed.
        assertEquals("Pantry", app.portal.find("rooms", "2").getString("roomName"));
        assertEquals("Pantry", db.getRoom("2").get("RoomName"));
        assertTrue(app.screen().contains("Pantry"));
    }

    @Test
    public void roomTurnOffAllTurnsItsSwitchesOff() throws Exception {
        atHome();
        app.longTap("Living Room").tap("Turn OFF All");
        assertEquals("0", app.hub.find("switches", "11").getString("switchStatus"));
        // Turn OFF All goes through the hub and leaves no switch on in room 1.
        assertEquals(0, db.getSwitchRoomStatusCount("1"));
    }

    @Test
    public void switchEditIsSentToThePortalAndAnEmptyNameRefused() throws Exception {
        atHome();
        app.tap("Living Room").longTap("Bulb").tap("Edit").type("edtSwitchName", "").tap("Update");
        // An empty name leaves EditOpetaion open; only the second update, with a name filled in,
        // is checked at the portal.
        assertTrue(app.current() instanceof EditOpetaion);
        app.type("edtSwitchName", "Reading Lamp").tap("Update");
        assertEquals("Reading Lamp", app.portal.find("switches", "11").getString("switchName"));
        assertTrue(app.screen().contains("Reading Lamp"));
    }

    @Test
    public void switchHideAndLockReachTheHub() throws Exception {
        atHome();
        app.tap("Living Room").longTap("Bulb").tap("Lock");
        // Lock and Hide are each written to the hub's record of the switch, and a hidden switch
        // disappears from the room screen.
        assertEquals("1", app.hub.find("switches", "11").getString("lockStatus"));
        assertEquals("1", db.getSwitch("11").get("lock"));
        app.longTap("Bulb").tap("Hide");
        assertEquals("1", app.hub.find("switches", "11").getString("hideStatus"));
        assertTrue(app.find("Bulb").isEmpty());
    }

    @Test
    public void recentToggleIsSentLikeInTheRoom() throws Exception {
        atHome();
        app.tap("Living Room").toggle("Fan").back().tap("RECENTS");
        // Subscribing only after the first toggle keeps that toggle's command out of the queue, so
        // the poll returns the command sent from Recents.
        BlockingQueue<String> hub = subscribe("refreshIntGenieHomeId_68");
        app.toggle("Fan");
        assertEquals("wish/Local_Switch_On_Off/7/2/0/30/0/PANEL1", hub.poll(5, TimeUnit.SECONDS));
        // Fan was turned on in the room, so this toggle turns it off, and the database agrees.
        assertEquals("0", db.getSwitch("12").get("SwitchStatus"));
    }
}
