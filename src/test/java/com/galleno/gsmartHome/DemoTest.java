package com.galleno.gsmartHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;

// The demo user's rooms and switches live on their modules (port 23)
public class DemoTest extends AppTest {

    @Override
    protected String dataFile() {
        return "stubs/demo.json";
    }

    @Test
    public void roomWithoutSwitchesGetsThoseItsModuleReports() {
        app.tap("Refresh").tap("Bedroom");
        assertTrue(app.current() instanceof LivingRoom);
        // Bedroom is room "1", and its four switches exist only because the module reported them
        // when the room opened.
        assertEquals(4, db.getSwitches("1").size());
        assertEquals("5", db.getSwitches("1").get(2).get("SwitchTypeid"));
        assertEquals("1", db.getSwitches("1").get(2).get("DimmerStatus"));
    }

    @Test
    public void roomIsEditedLocallyAndHidden() {
        app.tap("Refresh").longTap("Hall").tap("Edit").type("edtRoom", "Lounge").tap("Save");
        assertEquals("Lounge", db.getRoom("2").get("RoomName"));
        // After the rename, the long tap has to find the room by its new name, Lounge.
        app.longTap("Lounge").tap("Hide");
        assertTrue(app.find("Lounge").isEmpty());
        // Hiding also removes the room from what getRooms returns, which leaves one of the two
        // demo rooms.
        assertEquals(1, db.getRooms().size());
    }

    @Test
    public void toggleIsSentToTheModule() throws Exception {
        app.tap("Refresh").tap("Bedroom").toggle("Bulb");
        eventually(() -> assertEquals("210011", app.module.state()));
        assertEquals("1", db.getSwitches("1").get(0).get("SwitchStatus"));
        assertEquals("Bulb", db.getRecentSwitches().get(0).get("SwitchName"));
    }

    @Test
    public void scheduleAlarmSendsTheInstructionToTheModule() throws Exception {
        app.tap("Refresh").tap("Bedroom").longTap("Bulb").tap("Schedule");
        app.tap("+ Add New Task").tap("ON").type("edittxt_date", "2026-12-24").type("edittxt_time", "07:30").tap("Schedule");
        // The schedule row records the address of the switch's module, which is the loopback
        // address in this run.
        assertEquals("127.0.0.1", db.getScheduleData(db.getSwitches("1").get(0).get("SwitchID")).get("IP"));
        app.back().type("edittxt_time", "08:30").tap("Schedule");
        app.back().tap("Timer").type("edittxt_hour", "1").type("edittxt_min", "0").tap("ON").tap("Schedule");
        app.back().type("edittxt_min", "30").tap("Schedule");
        AlarmManager alarmManager = (AlarmManager) AppRun.context().getSystemService(Context.ALARM_SERVICE);
        // The form is submitted four times, twice by date and twice by timer, and that leaves four
        // alarms registered with the alarm manager.
        assertEquals(4, shadowOf(alarmManager).getScheduledAlarms().size());
        app.fireAlarms();
        // Firing the alarms leaves the module in the same state that a direct toggle of Bulb
        // produces.
        eventually(() -> assertEquals("210011", app.module.state()));
    }
}
