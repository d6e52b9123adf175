package com.galleno.gsmartHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// The schedules of a switch
public class SchedulesTest extends AppTest {

    /**
     * Opens Bulb's schedule list in Living Room after atHome; the list names schedules as "Bulb
     * (Living Room)".
     */
    private void openSchedules() {
        atHome();
        app.tap("Living Room").longTap("Bulb").tap("Schedule");
    }

    @Test
    public void scheduleByDateAndTimeIsAddedEditedAndDeleted() throws Exception {
        openSchedules();
        app.tap("+ Add New Task").tap("ON").type("edittxt_date", "2026-12-24").tap("Schedule");
        // A date and an operation alone are refused until a time is given.
        assertEquals("Please select time.", ShadowToast.getTextOfLatestToast());
        app.type("edittxt_time", "07:30").tap("Schedule");
        assertTrue(app.current() instanceof AddNewTask);
        // The hub stores the date and time with ":00" appended for the seconds.
        assertEquals("2026-12-24 07:30:00", app.hub.find("schedules", "1").getString("scheduleDateTime"));
        assertTrue(app.screen(), app.screen().contains("Bulb (Living Room)\nON\n2026-12-24\n07:30"));

        app.tap("Bulb (Living Room)").tap("Edit").tap("OFF").type("edittxt_time", "08:15").tap("Schedule");
        assertEquals("0", app.hub.find("schedules", "1").getString("switchStatus"));
        assertTrue(app.screen(), app.screen().contains("Bulb (Living Room)\nOFF\n2026-12-24\n08:15"));

        app.tap("Bulb (Living Room)").tap("Delete").tap("DELETE");
        assertEquals(null, app.hub.find("schedules", "1"));
        // DELETE needs the dialog's confirmation, and it removes the schedule from both the hub
        // and the database.
        assertTrue(db.getSchedulerInfo().isEmpty());
    }

    // The timer is set for a clock time that has passed today: it is set for tomorrow
    private String timerHoursAgo(int hours) {
        // Example: at 14:20, timerHoursAgo(1) types 13 and 20 and returns tomorrow's date with
        // 13:20:00. At 00:30 the hour rolls back to 23:30 yesterday; adding a day gives 23:30
        // today, which is still ahead, so the result holds then too.
        Calendar chosen = Calendar.getInstance();
        chosen.add(Calendar.HOUR_OF_DAY, -hours);
        app.type("edittxt_hour", "" + chosen.get(Calendar.HOUR_OF_DAY)).type("edittxt_min", "" + chosen.get(Calendar.MINUTE));
        chosen.add(Calendar.DATE, 1);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US).format(chosen.getTime());
    }

    @Test
    public void timerIsAddedEditedAndAMissingOperationRefused() throws Exception {
        openSchedules();
        app.tap("+ Add New Task").tap("Timer");
        String time = timerHoursAgo(1);
        app.tap("Schedule");
        // The timer form still needs ON or OFF to be chosen.
        assertEquals("Please select one of operation.", ShadowToast.getTextOfLatestToast());
        app.tap("ON").tap("Schedule");
        assertEquals("1", app.hub.find("schedules", "1").getString("repeatStatus"));
        assertEquals(time, app.hub.find("schedules", "1").getString("scheduleDateTime"));
        assertEquals("1", db.getSchedulerInfo().get(0).get("repeatStatus"));
        // The database keeps the date and the hours and minutes in separate fields, so only the
        // first 16 characters of the hub's value are compared.
        assertEquals(time.substring(0, 16), db.getSchedulerInfo().get(0).get("Schedule_dates") + " " + db.getSchedulerInfo().get(0).get("Time"));

        app.tap("Bulb (Living Room)").tap("Edit").tap("Timer");
        time = timerHoursAgo(2);
        app.tap("Schedule");
        assertEquals(time, app.hub.find("schedules", "1").getString("scheduleDateTime"));
        // Editing the timer updates schedule 1 rather than adding a second one, in both the hub
        // and the database.
        assertEquals(null, app.hub.find("schedules", "2"));
        assertEquals(1, db.getSchedulerInfo().size());
    }

    @Test
    public void timerEditKeepsTheDimmerLevelOfTheSchedule() throws Exception {
        atHome();
        app.tap("Living Room").longTap("Fan").tap("Schedule").tap("+ Add New Task").tap("Timer");
        timerHoursAgo(1);
        app.tap("ON").tap("Schedule");
        assertEquals("30", app.hub.find("schedules", "1").getString("dimmerValue"));
        // Sliding Fan to 80 changes its dimmer between the two saves, and the edit must still keep
        // the 30 stored with the schedule.
        app.back().slide("Fan", 80).longTap("Fan").tap("Schedule");
        app.tap("Fan (Living Room)").tap("Edit").tap("Timer").tap("Schedule");
        assertEquals("30", app.hub.find("schedules", "1").getString("dimmerValue"));
    }
}
