package com.galleno.gsmartHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// Job 6: the schedules of a switch
public class SchedulesTest extends AppTest {

    private void openSchedules() {
        atHome();
        app.tap("Living Room").longTap("Bulb").tap("Schedule");
    }

    @Test
    public void scheduleByDateAndTimeIsAddedEditedAndDeleted() throws Exception {
        openSchedules();
        app.tap("+ Add New Task").tap("ON").type("edittxt_date", "2026-12-24").tap("Schedule");
        assertEquals("Please select time.", ShadowToast.getTextOfLatestToast());
        app.type("edittxt_time", "07:30").tap("Schedule");
        assertTrue(app.current() instanceof AddNewTask);
        assertEquals("2026-12-24 07:30:00", app.hub.find("schedules", "1").getString("scheduleDateTime"));
        assertTrue(app.screen(), app.screen().contains("Bulb (Living Room)\nON\n2026-12-24\n07:30"));

        app.tap("Bulb (Living Room)").tap("Edit").tap("OFF").type("edittxt_time", "08:15").tap("Schedule");
        assertEquals("0", app.hub.find("schedules", "1").getString("switchStatus"));
        assertTrue(app.screen(), app.screen().contains("Bulb (Living Room)\nOFF\n2026-12-24\n08:15"));

        app.tap("Bulb (Living Room)").tap("Delete").tap("DELETE");
        assertEquals(null, app.hub.find("schedules", "1"));
        assertTrue(db.getSchedulerInfo().isEmpty());
    }

    @Test
    public void timerIsAddedAndAMissingOperationRefused() throws Exception {
        openSchedules();
        app.tap("+ Add New Task").tap("Timer").type("edittxt_hour", "1").type("edittxt_min", "30").tap("Schedule");
        assertEquals("Please select one of operation.", ShadowToast.getTextOfLatestToast());
        app.tap("ON").tap("Schedule");
        assertEquals("1", app.hub.find("schedules", "1").getString("repeatStatus"));
        assertEquals("1", db.getSchedulerInfo().get(0).get("repeatStatus"));
    }
}
