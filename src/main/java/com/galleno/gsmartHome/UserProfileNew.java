/*
 * Shows the profile screen filled from the stored session, with first and last name on one line,
 * then email and phone on lines of their own.
 */
package com.galleno.gsmartHome;

import Session.SessionManager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

// The signed-in user's profile as the session holds it
public class UserProfileNew extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);
        MainActivity.setHeading(this, "Profile");
        // Read once in onCreate, so session changes show only when the screen is opened again.
        SessionManager session = new SessionManager(this);
        ((TextView) findViewById(R.id.txtProfile)).setText(session.getFirstName() + " " + session.getLastName()
                + "\n" + session.getEmail() + "\n" + session.getPhone());
    }
}
