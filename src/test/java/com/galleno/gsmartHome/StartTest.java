/*
 * Builds MainActivity directly with Robolectric, without an AppRun, so none of the base class's
 * setup applies. One test checks that the launcher intent opens Home with its four tabs. The other
 * checks that the rate dialog appears once the recorded first launch is old enough, and that No
 * Thanks is remembered.
 */
package com.galleno.gsmartHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void installed() {
        AppRun.installedFromStore();
    }

    @Test
    public void launcherOpensHomeWithItsFourTabs() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.galleno.gsmartHome");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = {"ROOMS", "PROFILE", "ACTIVITY", "RECENTS"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            // Each tab uses a custom view, so the title is read from its R.id.tab text view, in
            // the order ROOMS, PROFILE, ACTIVITY, RECENTS.
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab)).getText());
        }
    }

    @Test
    public void aLaunchAWeekAfterTheFirstAsksToRateUntilNoThanks() {
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // The first launch is set 8 days back, which is 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms.
        // commit writes it synchronously, so the activity built next reads the new value.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtNoThanks).performClick();
        // No Thanks is recorded as dontshowagain in the same apprater preferences.
        assertTrue(rater.getBoolean("dontshowagain", false));
    }
}
