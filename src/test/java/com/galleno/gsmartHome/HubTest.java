package com.galleno.gsmartHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Session.Constants;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;

import org.junit.Test;

// Refresh, the connection to the hub or the internet, MQTT status, the main door
public class HubTest extends AppTest {

    @Test
    public void refreshStoresAndShowsRoomsSwitchesAndNotices() {
        app.tap("Refresh");
        assertEquals(2, db.getRooms().size());
        assertEquals("Fan", db.getSwitch("12").get("SwitchName"));
        assertEquals(2, db.getNotificationCount());
        String screen = app.screen();
        // Refresh alone is enough to store and list the data, without the Wi-Fi step of atHome.
        assertTrue(screen, screen.contains("Living Room\n1\nKitchen"));
        assertTrue(screen, screen.contains("Main Door"));
    }

    @Test
    public void hubThatAnswersMakesTheConnectionLocal() {
        atHome();
        assertEquals(Constants.LOCAL_HUB, ((MainActivity) app.current()).connectionValue);
        // URL_GENIE is a static field that the app reassigns when it chooses the connection, so it
        // is compared only after atHome.
        assertEquals(Constants.URL_GENIE_LOCAL, Constants.URL_GENIE);
        assertTrue(app.screen().contains("Online"));
    }

    @Test
    public void withoutAnAnsweringHubTheConnectionIsTheInternet() {
        // Stopping the hub before atHome leaves discovery unanswered, so the app falls back to the
        // internet and the AWS address.
        app.hub.stop();
        atHome();
        assertEquals(Constants.INTERNET, ((MainActivity) app.current()).connectionValue);
        assertEquals(Constants.URL_GENIE_AWS, Constants.URL_GENIE);
    }

    @Test
    public void withNeitherWifiNorAMobileNetworkTheConnectionIsNone() {
        ConnectivityManager cm = (ConnectivityManager) AppRun.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        app.wifi(false);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Wi-Fi and the mobile network must both be gone; chkStatus is called directly on a new
        // Constants rather than through the activity.
        assertEquals(Constants.NOTINTERNET, new Constants().chkStatus(AppRun.context()));
    }

    @Test
    public void brokerClientIsReplacedOnANetworkChangeAndConnectsAgainWhenLost() throws Exception {
        atHome();
        MainActivity main = (MainActivity) app.current();
        MqttClient first = main.mqqtClient;
        app.networkChange();
        // A network change builds a new client and disconnects the old one, so the field has to be
        // read again afterwards.
        assertNotSame(first, main.mqqtClient);
        assertFalse(first.isConnected());
        main.mqqtClient.disconnect();
        // The client is disconnected and the callback called by hand, and the app is then expected
        // to reconnect on its own, checked with retries.
        main.connectionLost(new Exception("connection lost"));
        eventually(() -> assertTrue(main.mqqtClient.isConnected()));
        // The status message is applied only if the reconnected client subscribed to the topic
        // again.
        publish("updateStatus1_68", "$[2145]PANEL1/1");
        eventually(() -> assertEquals("1", db.getSwitch("12").get("SwitchStatus")));
    }

    @Test
    public void statusByNumberAndPanelIsStored() {
        app.tap("Refresh");
        // The switch is found by its number "2" on panel PANEL1, which is switch id 12 in the home
        // data; its status and dimmer come from the next two arguments.
        db.updateSwitchRecentMqtt("2", "1", "45", "PANEL1");
        assertEquals("1", db.getSwitch("12").get("SwitchStatus"));
        assertEquals("45", db.getSwitch("12").get("DimmerValue"));
    }

    @Test
    public void hubStatusMessageUpdatesTheSwitchAndRecents() throws Exception {
        atHome();
        // The test expects this message to set switch 12 to status 1, dimmer 45 and locked.
        publish("updateStatus1_68", "$[2145]PANEL1/1");
        eventually(() -> assertEquals("1", db.getSwitch("12").get("SwitchStatus")));
        assertEquals("45", db.getSwitch("12").get("DimmerValue"));
        assertEquals("1", db.getSwitch("12").get("lock"));
        // the recent is written after the status, on the client's own thread
        eventually(() -> assertFalse(db.getRecentSwitches().isEmpty()));
        assertEquals("Fan", db.getRecentSwitches().get(0).get("SwitchName"));
    }

    @Test
    public void serverStatusMessageUpdatesTheDatabase() throws Exception {
        atHome();
        publish("updateStatus1_68", "{\"status\":\"Switch_Name_update\",\"switchid\":\"11\",\"switchname\":\"Lamp\",\"switchimageId\":\"4\",\"userId\":\"9\"}");
        publish("updateStatus1_68", "{\"status\":\"changeStatusByRoom\",\"RoomId\":\"1\",\"switchstatus\":\"0\",\"userId\":\"9\"}");
        eventually(() -> assertEquals(0, db.getSwitchRoomStatusCount("1")));
        // The rename is checked without retrying because it was published before the room message;
        // this relies on messages on one topic being handled in order.
        assertEquals("Lamp", db.getSwitch("11").get("SwitchName"));
    }

    @Test
    public void mainDoorSwitchPublishesTheLockCommand() throws Exception {
        atHome();
        java.util.concurrent.BlockingQueue<String> hub = subscribe("refreshIntGenieHomeId_68");
        // Turning the main door on needs a Yes in a confirm dialog, but the second toggle, which
        // turns it off, does not.
        app.toggle("Main Door").tap("Yes");
        assertEquals("wish/Local_Switch_On_Off/7/3/1/0/0/PANEL1", hub.poll(5, TimeUnit.SECONDS));
        assertEquals("1", db.getSwitch("13").get("SwitchStatus"));
        app.toggle("Main Door");
        // The off command differs from the on command in only one field.
        assertEquals("wish/Local_Switch_On_Off/7/3/0/0/0/PANEL1", hub.poll(5, TimeUnit.SECONDS));
        assertEquals("0", db.getSwitch("13").get("SwitchStatus"));
    }

    @Test
    public void mainDoorCommandThatCannotBeSentIsNotStored() {
        String broker = Constants.BROKER_INTERNET;
        // BROKER_INTERNET is static and shared with later tests, so it points at port 1 on the
        // loopback address only inside try, and finally restores it.
        Constants.BROKER_INTERNET = "tcp://127.0.0.1:1";
        try {
            app.hub.stop();
            atHome();
            app.toggle("Main Door").tap("Yes");
            // With the hub stopped, the command goes to the unreachable internet broker, and the
            // switch stays off in the database.
            assertEquals("0", db.getSwitch("13").get("SwitchStatus"));
        } finally {
            Constants.BROKER_INTERNET = broker;
        }
    }
}
