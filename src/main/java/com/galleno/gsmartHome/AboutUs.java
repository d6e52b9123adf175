/*
 * Shows the app name followed by the installed versionName under the "About" heading.
 */
package com.galleno.gsmartHome;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutUs extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        MainActivity.setHeading(this, "About");
        String version = "";
        try {
            // If the lookup throws, version stays empty and the text is the app name followed by a
            // space.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            // the version is left out
        }
        ((TextView) findViewById(R.id.txtAboutText)).setText(getString(R.string.app_name) + " " + version);
    }
}
