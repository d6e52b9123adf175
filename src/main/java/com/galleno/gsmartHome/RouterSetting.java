/*
 * Lets the user pick a nearby Wi-Fi network from a scan and send a new password for it to a local
 * server endpoint. onResume registers a scan-results receiver and calls statusCheck. On API 23 and
 * above, statusCheck requires the GPS provider to be enabled, and otherwise asks the user to open
 * location settings or leave. startWifiScanning turns Wi-Fi on if needed and starts a scan,
 * WifiReceiver fills the spinner from the results, and onItemSelected records the chosen SSID.
 * Submit validates the password and posts it with Volley; on a SUCCESS status the SSID and
 * password are saved through SessionManager and the screen closes.
 */
package com.galleno.gsmartHome;

import Adapter.CustomSpinnerAdapter;

import Session.Constants;
import Session.SessionManager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks and spinner selections; each spinner item is a map with NAME
 * and ID keys built by WifiReceiver.
 */
public class RouterSetting extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Spinner spSelectWifi;
    private Button btnSubmit;
    private EditText edtNewPassword;
    private TextView txtHeading;
    private ImageView imgBack;
    /**
     * Latest scan results, replaced on each broadcast; a result's position in this list is the ID
     * value stored in its spinner map.
     */
    List<android.net.wifi.ScanResult> wifiList;
    /**
     * Rebuilt on each scan broadcast as a numbered text listing of the results: a count header,
     * then "1. ", "2. " and so on before each result.
     */
    StringBuilder sb = new StringBuilder();
    private WifiManager mainWifi;
    private WifiReceiver receiverWifi;
    /**
     * SSID of the spinner item last selected; it is null until onItemSelected first runs, and it
     * is the value that submit sends as routerName.
     */
    private String mSSIDName;
    /**
     * Shared progress dialog that cannot be cancelled: it is shown when a request is queued and
     * cancelled by whichever response callback runs.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routersetting);
        // Built once here and reused for every submit.
        pDialog = new ProgressDialog(RouterSetting.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        spSelectWifi = (Spinner) findViewById(R.id.spSelectWifi);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        edtNewPassword = (EditText) findViewById(R.id.edtNewPassword);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        btnSubmit.setOnClickListener(this);
        txtHeading.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        txtHeading.setText("Select WiFi");
        spSelectWifi.setOnItemSelectedListener(this);
        mainWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Created here but not registered; onResume registers it.
        receiverWifi = new WifiReceiver();
    }

    /**
     * The permission request (code 123) is asynchronous, so this method goes on to the scan in the
     * same call.
     */
    private void startWifiScanning() {

        if (!permissionsGranted()) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    123);
        }

        mainWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mainWifi.isWifiEnabled() == false) {
            // If wifi disabled then enable it
            Toast.makeText(getApplicationContext(), "wifi is disabled..making it enabled",
                    Toast.LENGTH_LONG).show();
            mainWifi.setWifiEnabled(true);
        }

        // the receiver that onResume registered is replaced, so it is unregistered first
        if (receiverWifi != null) {
            unregisterReceiver(receiverWifi);
        }
        receiverWifi = new WifiReceiver();

        // The filter matches only the scan-complete broadcast, so onReceive runs once per finished
        // scan.
        registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        // startScan only begins the scan; the results arrive later through WifiReceiver, not as a
        // return value.
        mainWifi.startScan();

    }

    /**
     * Returns true only when ACCESS_FINE_LOCATION has been granted to this app.
     */
    private Boolean permissionsGranted() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; statusCheck may then swap this receiver for a new
        // one through startWifiScanning.
        registerReceiver(receiverWifi, new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        statusCheck();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check avoids a second unregister, and clearing the field lets startWifiScanning
        // skip its own unregister.
        if (receiverWifi != null) {
            unregisterReceiver(receiverWifi);
            receiverWifi = null;
        }
    }

    /**
     * Turns each scan-results broadcast into the spinner's data, one map per result with NAME set
     * to the SSID and ID set to its index. For example, three results give maps with ID "0", "1"
     * and "2" in scan order.
     */
    class WifiReceiver extends BroadcastReceiver {

        public void onReceive(Context c, Intent intent) {
            sb = new StringBuilder();
            wifiList = mainWifi.getScanResults();
            sb.append("\n        Number Of Wifi connections :" + wifiList.size() + "\n\n");

            ArrayList<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();

            for (int i = 0; i < wifiList.size(); i++) {
                HashMap<String, String> dataMap = new HashMap<String, String>();
                sb.append((Integer.valueOf(i + 1)).toString() + ". ");
                sb.append((wifiList.get(i)).toString());
                sb.append("\n\n");

                dataMap.put("NAME", wifiList.get(i).SSID);
                dataMap.put("ID", "" + i);
                mapList.add(dataMap);
            }

            // The int from getIpAddress becomes a minimal byte array via BigInteger. getByAddress
            // throws UnknownHostException when that array is not 4 or 16 bytes long, and the
            // exception is only printed.
            byte[] ip = BigInteger.valueOf(mainWifi.getConnectionInfo().getIpAddress()).toByteArray();

            try {
                InetAddress.getByAddress(ip);
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
            }

            // A new adapter replaces the old one on every scan, so the spinner is rebuilt from
            // scratch each time.
            CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(RouterSetting.this, mapList);
            spSelectWifi.setAdapter(adapter);
        }
    }

    /**
     * On API 23 (M) and above, scanning waits until the GPS provider is enabled; below that,
     * scanning starts directly.
     */
    public void statusCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps();
            } else {
                startWifiScanning();
            }
        } else {
            startWifiScanning();
        }
    }

    /**
     * The user must choose: Yes opens the system location settings, and onResume runs statusCheck
     * again on return; No closes this screen.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
        switch (spinner.getId()) {
            case R.id.spSelectWifi:
                // Reads the NAME key of the selected map, so the adapter's items must be the maps
                // that WifiReceiver builds.
                mSSIDName = (String) ((HashMap) spinner.getItemAtPosition(position)).get("NAME");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // txtHeading is also registered with this listener but has no case here, so tapping it
        // does nothing.
        switch (v.getId()) {
            case R.id.btnSubmit:
                onClickOfSubmit();
                break;
            case R.id.imgBack:
                finish();
                break;
        }
    }

    /**
     * Empty text and a trimmed length under 8 get separate messages. For example, "  abc  " trims
     * to 3 characters and is rejected, while text of only spaces passes the untrimmed empty check
     * but fails the length check. The trimmed text is what gets sent.
     */
    private void onClickOfSubmit() {
        if (edtNewPassword.getText().toString().isEmpty()) {
            Toast.makeText(RouterSetting.this, "Please enter password.", Toast.LENGTH_SHORT).show();
        } else if (edtNewPassword.getText().toString().trim().length() < 8) {
            Toast.makeText(RouterSetting.this, "Please enter 8 digit password.", Toast.LENGTH_SHORT).show();
        } else {
            ChangeRouterPassword(mSSIDName, edtNewPassword.getText().toString().trim());
        }
    }

    /**
     * Posts the same routerName/routerPassword body through Constants.doPostInternetRequest on a
     * background thread and handles the reply like the Volley path.
     */
    private class AsyncTaskChangePassword extends AsyncTask<Void, Void, String> {
        String mSSIDName, routerPassword;

        public AsyncTaskChangePassword(String mSSIDName, String routerPassword) {
            this.mSSIDName = mSSIDName;
            this.routerPassword = routerPassword;

        }


        protected void onPreExecute() {
            pDialog.show();

        }

        @Override
        protected String doInBackground(Void... param) {
            // Stays null if building the body or the request throws; onPostExecute then shows the
            // try-again message.
            String response_val = null;

            Constants _cons = new Constants();

            try {


                JSONObject object = new JSONObject();
                object.put("routerName", mSSIDName);
                object.put("routerPassword", routerPassword);

                Log.d("RouterSettings", "routerName: " + mSSIDName);

                String url = Constants.URL_GENIE_LOCAL + "/home/changeRouterDetails";

                response_val = _cons.doPostInternetRequest(url, object + "");

                Log.d("Get_room_response", "response val =" + response_val);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("RouterSettings", "exception : " + e.toString());
            }
            return response_val;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (pDialog != null && pDialog.isShowing())
                pDialog.cancel();

            // A reply that does not parse, or that lacks a status or response key, ends in the
            // empty catch, so no message is shown and the screen stays open.
            if (result != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    String status = jsonResponse.getString("status");
                    String message = jsonResponse.getString("response");
                    if (status.equals("SUCCESS")) {
                        MainActivity.myToast(getApplicationContext(), message);

                        SessionManager sessionManager = new SessionManager(RouterSetting.this);
                        sessionManager.saveSSID(mSSIDName);
                        // Saves the field's current, untrimmed text rather than the routerPassword
                        // this task was given.
                        sessionManager.saveSPassword(edtNewPassword.getText().toString());
                        finish();
                    } else {
                        MainActivity.myToast(getApplicationContext(), message);
                    }

                } catch (Exception e) {
                }

            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.MSG_TRY_AGAIN), Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Builds the body {routerName, routerPassword} and POSTs it to the changeRouterDetails path
     * with Volley. The request is queued before the dialog is shown, and both callbacks run on the
     * main thread and cancel the dialog.
     */
    private void ChangeRouterPassword(String mSSIDName, String routerPassword) {
        HashMap<String, String> object = null;
        try {
            object = new HashMap<>();
            object.put("routerName", mSSIDName);
            object.put("routerPassword", routerPassword);

            Log.d("RouterSettings", "routerName: " + mSSIDName);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("RouterSettings", "exception : " + e.toString());
        }
        String url = Constants.URL_GENIE_LOCAL + "/home/changeRouterDetails";

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,
                new JSONObject(object), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("RouterSettings", "URL: " + url + " \nResponse: " + response);

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.cancel();
                }

                if (response != null) {
                    try {
                        String status = response.getString("status");
                        String message = response.getString("response");
                        // Only a status of exactly "SUCCESS" saves the SSID and trimmed password
                        // and finishes; any other status just shows the server's response text.
                        if (status.equals("SUCCESS")) {
                            MainActivity.myToast(getApplicationContext(), message);

                            SessionManager sessionManager = new SessionManager(RouterSetting.this);
                            sessionManager.saveSSID(mSSIDName);
                            sessionManager.saveSPassword(routerPassword);
                            finish();

                        } else {
                            MainActivity.myToast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("RouterSettings", "VolleyError: " + error.toString());

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.cancel();
                }

                // Any Volley error, such as a timeout, no connection, a non-2xx status or a reply
                // that is not JSON, only shows this message, and nothing is saved.
                Toast.makeText(RouterSetting.this, "Password will change soon..!!!", Toast.LENGTH_SHORT).show();
            }
        });

        // A new request queue is created for each submit.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(req);

        pDialog.show();
    }
}
