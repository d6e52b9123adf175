/*
 * Lets the user rename a switch and change its appliance type, then saves the change. onCreate
 * fills the name box and a type spinner from the SwitchInfo map in the intent, and drops "Main
 * Door Lock" from the choices when the database already has one and this switch is not it. On
 * Update, the spinner label is mapped back to a type id. For the demo user, the local database is
 * updated directly. For other users the edit goes to the server's /switch/edit endpoint and
 * reaches the local tables only after a SUCCESS reply, followed by local broadcasts so other
 * screens refresh.
 */
package com.galleno.gsmartHome;

import Database.DatabaseHandler;

import Session.Constants;
import Session.SessionManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class EditOpetaion extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private ImageView imgBack;

    private EditText edtSwitchName;
    private Button btnUpdate;
    private String mSwitchID;
    ArrayAdapter<String> dataAdapter;
    /**
     * Spinner position as text, set by onItemSelected and sent as the switch image id.
     */
    private String switchImageID;
    private TextView txtHeading;
    private Spinner spnRoomType;
    SessionManager sessionManager;
    /**
     * Type id found by reverse lookup of the spinner label in OnclickOfEdit.
     */
    String switchType;
    /**
     * False until the first selection event, which the spinner fires when it is first laid out.
     * Skipping that event keeps the loaded name from being overwritten.
     */
    private boolean selectionFlag = false;
    /**
     * Its first map links type ids to labels and is searched by value in OnclickOfEdit.
     */
    ArrayList<HashMap<String, String>> switchTypeList;
    private ProgressDialog pDialog;
    DatabaseHandler db;

    /**
     * Position plus one equals the type id, which onCreate relies on to preselect the spinner.
     * "Main Door Lock" is the 23rd entry, matching id "23" in the lock check.
     */
    String[] switchList = {"Bulb", "AC", "Chandelier", "Cooler", "Desk Lamp", "Desktop", "DISH", "Exhaust", "Fan", "Refrigerator", "Microwave", "Mixer", "Purifier", "Socket", "Sound System",
            "Stove", "Table Fan", "TV", "Tube", "Washing Machine", "Water Heater", "Curtain", "Main Door Lock"};

    /**
     * Same entries without the lock, so positions for ids 1 to 22 are unchanged.
     */
    String[] switchListWithoutLock = {"Bulb", "AC", "Chandelier", "Cooler", "Desk Lamp", "Desktop", "DISH", "Exhaust", "Fan", "Refrigerator", "Microwave", "Mixer", "Purifier", "Socket", "Sound System",
            "Stove", "Table Fan", "TV", "Tube", "Washing Machine", "Water Heater", "Curtain"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_opration_activity);
        // Must run first because it creates db, which the next line uses.
        initComponent();

        //getting the status of main door lock form the database
        Boolean isMainDoorLockPresent = db.isMainDoorLockPresent();
        Log.d("EditOperation", "isMainDoorLockPresent(): " + isMainDoorLockPresent);

        switchTypeList = Constants.getSwitchTypeList();


        // The caller must pass SwitchInfo, and its SwitchID, SwitchName and SwitchTypeid entries
        // are read.
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("SwitchInfo");
        Log.d("edit_list", "switchinfo===" + map);
        mSwitchID = map.get("SwitchID");
        edtSwitchName.setText(map.get("SwitchName"));
        // Puts the cursor after the loaded name.
        edtSwitchName.setSelection(edtSwitchName.getText().length());
        List<String> switchListConst = Arrays.asList(switchList);

        try {
            //modifying the switch list depending on main door lock status in database
            if (isMainDoorLockPresent && !map.get("SwitchTypeid").equalsIgnoreCase("23")) {
                switchListConst = Arrays.asList(switchListWithoutLock);

            }
        } catch (Exception e) {

        }
        Log.d("edit_list", "switchlist===" + switchListConst);

        dataAdapter = new ArrayAdapter<String>(this, R.layout.textview_black_background, switchListConst);

        // attaching data adapter to spinner

        spnRoomType.setAdapter(dataAdapter);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        try {
            // Worked example: SwitchTypeid "9" selects position 8, "Fan". A non-numeric id is
            // caught and leaves the spinner's default selection.
            spnRoomType.setSelection(Integer.parseInt(map.get("SwitchTypeid")) - 1);
        } catch (Exception e) {

        }

    }


    private void initComponent() {
        edtSwitchName = (EditText) findViewById(R.id.edtSwitchName);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        spnRoomType = (Spinner) findViewById(R.id.spnRoomType);
        btnUpdate.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        spnRoomType.setOnItemSelectedListener(this);
        sessionManager = new SessionManager(this);
        txtHeading.setText("Edit Switch");
        db = new DatabaseHandler(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;

            case R.id.btnUpdate:
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before the update runs.
                imm.hideSoftInputFromWindow(findViewById(R.id.btnUpdate).getWindowToken(), 0);
                if (MainActivity.isInternetAvailable(getApplicationContext()))
                    OnclickOfEdit();
                else {
                    MainActivity.myToast(this, "Check internet connection!!!");
                }
                break;
        }
    }

    private void OnclickOfEdit() {
        // switchName holds the chosen type label, not the typed name.
        String switchName = spnRoomType.getSelectedItem().toString();
        String switchNameInSmallCase = edtSwitchName.getText().toString();

        HashMap<String, String> map = switchTypeList.get(0);
        Iterator<String> itr = map.keySet().iterator();
        // Every key is checked, so the last key whose label matches wins. If nothing matches,
        // switchType keeps its earlier value.
        while (itr.hasNext()) {
            String key = itr.next();
            if (map.get(key).equals(switchName)) {
                switchType = key;
            }
        }
        Log.d("EditOperation", "roomTypeId :" + switchType);

        // Only an exactly empty name is rejected, so a name of only spaces passes.
        if (switchNameInSmallCase.equals("")) {
            Toast.makeText(EditOpetaion.this, "Please enter switch name.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Constants.isInternetAvailable(this)) {


            // Demo users skip the server, and only the name and image id are stored locally, not
            // the type.
            if (sessionManager.getDemoUser().equals("DemoUser")) {
                DatabaseHandler db = new DatabaseHandler(this);
                db.updateSwitchRoomName(mSwitchID, switchNameInSmallCase);
                db.updateSwitchImageId(mSwitchID, switchImageID);
                db.updateRecntSwitchImageId(mSwitchID, switchImageID, switchNameInSmallCase);
                Toast.makeText(this, "Edit successfully.", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                AsyncEditSwitchTask asyncEditSwitchTask = new AsyncEditSwitchTask();
                asyncEditSwitchTask.execute(switchNameInSmallCase);
            }
        } else {
            Toast.makeText(this, "Please check internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A 0-based position: "Fan" at position 8 gives image id "8", while its type id is "9".
        switchImageID = position + "";

        if (selectionFlag) {
            edtSwitchName.setText(spnRoomType.getSelectedItem().toString());
        } else {
            selectionFlag = true;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Sends the edit to the server, then mirrors it into the local tables only on a SUCCESS reply.
     */
    private class AsyncEditSwitchTask extends AsyncTask<String, Void, String> {

        String switchNameInSmallCase;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog blocks the screen until onPostExecute closes it.
            pDialog = new ProgressDialog(EditOpetaion.this);
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jsonObjectEditSwitch;
            Constants constants = new Constants();
            switchNameInSmallCase = params[0];
            try {
                String result = null;
                // messageFrom is "Internet" only when URL_GENIE equals URL_GENIE_AWS. The request
                // itself always goes to URL_GENIE_AWS.
                String messageFrom = "Localhub";
                if (Constants.URL_GENIE.equals(Constants.URL_GENIE_AWS)) {
                    messageFrom = "Internet";
                }
                jsonObjectEditSwitch = new JSONObject();
                jsonObjectEditSwitch.put("switchId", mSwitchID);
                jsonObjectEditSwitch.put("switchType", switchType);
                jsonObjectEditSwitch.put("switchName", params[0]);
                jsonObjectEditSwitch.put("userId", sessionManager.getUSERID());
                jsonObjectEditSwitch.put("messageFrom", messageFrom);
                jsonObjectEditSwitch.put("switchImageId", switchImageID);
                Log.d("Edit_Operation", "Edit Body " + jsonObjectEditSwitch);

                // Posts the JSON body with the session's security token. Any exception in building
                // or sending returns null, which onPostExecute reports as "Please try again."
                result = constants.doPostRequest(Constants.URL_GENIE_AWS + "/switch/edit", "" + jsonObjectEditSwitch, sessionManager.getSecurityToken());
                Log.d("Edit_Operation", "Edit url == " + Constants.URL_GENIE_AWS + "/switch/edit");
                Log.d("Edit_Operation", "Edit response " + result);
                return result;
            } catch (Exception e) {

                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog != null)
                pDialog.cancel();
            if (result != null) {
                Log.d("Edit Operation", "Edit Result " + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // On success the name, the name with its type, and the image id are written to
                    // both the switch and recent-switch tables.
                    if (jsonObject.getString("status").equals("SUCCESS"))
                    {
                        Toast.makeText(EditOpetaion.this, "Switch updated successfully", Toast.LENGTH_SHORT).show();
                        DatabaseHandler db = new DatabaseHandler(EditOpetaion.this);
                        db.updateSwitchRoomName(mSwitchID, switchNameInSmallCase);
                        db.updateSwitchRoomNamewithType(mSwitchID, switchNameInSmallCase, switchType);
                        db.updateSwitchImageId(mSwitchID, switchImageID);
                        db.updateRecntSwitchImageId(mSwitchID, switchImageID, switchNameInSmallCase);
                        // Three local broadcasts let screens listening for any of these actions
                        // reload before this activity closes.
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("NotificationSend"));
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("NotificationSend3"));
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("EditSwitch"));
                        finish();

                    } else {
                        // A failed reply shows the server's "msg" text, and the screen stays open
                        // for another try.
                        Toast.makeText(EditOpetaion.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            } else {
                Toast.makeText(EditOpetaion.this, "Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
