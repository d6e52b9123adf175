/*
 * Shows the settings screen under its heading, and tapping the router setting entry opens
 * RouterSetting.
 */
package com.galleno.gsmartHome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Settings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        MainActivity.setHeading(this, "Settings");
        findViewById(R.id.txtRouterSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings.this is needed because inside the listener this is the anonymous
                // listener, not an Activity.
                startActivity(new Intent(Settings.this, RouterSetting.class));
            }
        });
    }
}
