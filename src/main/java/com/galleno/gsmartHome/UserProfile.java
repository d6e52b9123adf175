/*
 * Shows the profile screen with the fixed text "Demo User" and no session data; nothing on it
 * reacts to input.
 */
package com.galleno.gsmartHome;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

// The demo user's profile
public class UserProfile extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);
        MainActivity.setHeading(this, "Profile");
        ((TextView) findViewById(R.id.txtProfile)).setText("Demo User");
    }
}
