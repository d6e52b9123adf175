package com.galleno.gsmartHome;

import android.app.Activity;
import android.os.Bundle;

// Where the user lands after logging out
public class FirstPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_page);
    }
}
