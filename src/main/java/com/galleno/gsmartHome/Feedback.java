/*
 * Fills a spinner with the feedback kinds from the first map of Constants.getModeTypeList. On Send
 * it opens a mailto intent whose subject is the chosen kind and whose body is the typed text, then
 * closes the screen.
 */
package com.galleno.gsmartHome;

import Session.Constants;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

// Feedback, a complaint or an enquiry, sent by mail to the help address
public class Feedback extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        MainActivity.setHeading(this, "Feedback");
        // The list must hold at least one map, or get(0) throws.
        HashMap<String, String> kinds = Constants.getModeTypeList().get(0);
        final Spinner spnFeedbackType = (Spinner) findViewById(R.id.spnFeedbackType);
        spnFeedbackType.setAdapter(new ArrayAdapter<>(this, R.layout.textview_black_background,
                new ArrayList<>(new TreeMap<>(kinds).values())));
        final EditText edtFeedback = (EditText) findViewById(R.id.edtFeedback);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a mailto URI hands the message to a mail app, which reads the
                // subject and text extras.
                Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:contact@support.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, spnFeedbackType.getSelectedItem().toString());
                emailIntent.putExtra(Intent.EXTRA_TEXT, edtFeedback.getText().toString());
                startActivity(emailIntent);
                // Closes the screen right after handing the mail off, whether or not the user then
                // sends it.
                finish();
            }
        });
    }
}
