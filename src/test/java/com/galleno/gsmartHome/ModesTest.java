package com.galleno.gsmartHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.Test;

// Modes, their switches and the Home shortcut menu
public class ModesTest extends AppTest {

    @Test
    public void modeIsAddedGivenSwitchesAndActivatedFromTheShortcutMenu() throws Exception {
        atHome();
        app.tap("PROFILE").tap("Add New Mode").type("", "Night").tap("Save");
        app.tap("Night");
        assertTrue(app.current() instanceof SwitchSelectionActivity);
        app.tap("Select all").toggle("Fan").tap("Save");
        // Select all picks Bulb 11, Fan 12 and Tube 21, and unticking Fan moves 12 to off_mode.
        // That leaves on_mode holding the remaining ids joined by a colon, "11:21".
        assertEquals("11:21", db.getAllModeInfo().get(0).get("on_mode"));
        assertEquals("12", db.getAllModeInfo().get(0).get("off_mode"));
        app.longTap("Night").tap("Add shortcut");
        app.tap("Modes");
        List<View> night = app.find("Night");
        // Several views show Night; the test taps the last one found after the Modes menu opened.
        app.tap(night.get(night.size() - 1));
        assertEquals("1", app.hub.find("switches", "21").getString("switchStatus"));
        assertEquals("1", db.getSwitch("21").get("SwitchStatus"));
        assertEquals("0", db.getSwitch("12").get("SwitchStatus"));
        // Running the mode turns Tube on at the hub, stores Fan as off and marks the mode as
        // selected.
        assertEquals("1", db.getAllModeInfo().get(0).get("isSelected"));
        app.tap("PROFILE").tap("Add New Mode").type("", "Day").tap("Save");
        app.tap("Night");
        // Adding a second mode must not change Night's stored choice of switches.
        assertTrue(app.toggleOf("Bulb").isChecked());
        assertFalse(app.toggleOf("Fan").isChecked());
    }
}
