/*
 * Screen for adding or renaming a room, backed by the local database when the session's user id is
 * empty and by a web service otherwise. onCreate builds the views and fills the spinner from a
 * fixed list of room names, preselecting an entry from the RoomTypeId extra; onResume then reads
 * the Operation extra to choose add or edit mode and the heading. Saving checks the name, maps the
 * selected spinner text to a room type id, and either writes to DatabaseHandler directly or posts
 * to /room/add. On a SUCCESS reply the response listener copies edits into the local database.
 * Fields such as roomId, roomTypeId, roomImageID and operation are shared state that these
 * callbacks set before saveRoom reads them.
 */
package com.galleno.gsmartHome;

import Database.DatabaseHandler;

import Session.Constants;
import Session.SessionManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.AppController;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRooms extends Activity implements android.widget.AdapterView.OnItemSelectedListener, View.OnClickListener {

    private EditText edtRoomName;
    private Button btnSave;
    private String txtType = "";
    private Spinner spnRoomType;
    private TextView txtHeading;
    private SessionManager sessionManager;
    private ProgressDialog pDialog;
    private int methodType;
    private DatabaseHandler db;
    private String operation = "";
    private String roomId = "";
    private String strHeader = "";
    private String strRoomName = "";
    /**
     * Fixed names shown in the spinner by onCreate; saveRoom looks up the selected name among the
     * values in roomTypeList, so a name must match a value there to change roomTypeId.
     */
    String[] roomList = {"Bedroom", "Hall", "Kitchen", "Bathroom", "Balcony", "Living Room", "Terrace", "Study Room", "Kid Room"};
    /**
     * False until the first onItemSelected call, which the spinner fires when its adapter and
     * selection are set rather than from a user pick.
     */
    private boolean selectionFlag = false;
    ImageView imgBack;
    private String mRoomName = "";
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_edit_rooms);
        initialiseControls();
        
        // Assigns the field declared further down; saveRoom reads only its first map.
        roomTypeList = Constants.getRoomTypeList();
        Intent intent = getIntent();
        String roomName = intent.getStringExtra("RoomName");
        edtRoomName.setText(roomName);
        edtRoomName.setSelection(edtRoomName.getText().length());
        // The extra must be present and numeric, otherwise parseInt throws and onCreate fails.
        int position = Integer.parseInt(intent.getStringExtra("RoomTypeId"));
        
        // This local shadows the roomTypeList field, so the adapter shows roomList rather than the
        // Constants data.
        List roomTypeList = Arrays.asList(roomList);
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.textview_black_background, roomTypeList);
        spnRoomType.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        try {
            // Type ids count from 1 while spinner positions count from 0: RoomTypeId "3" selects
            // index 2, "Kitchen". Any exception thrown here is ignored, leaving the default
            // selection.
            spnRoomType.setSelection(position - 1);
        } catch (Exception e) {

        }
    }

    private String strWebserviceName = "";


    /**
     * Builds the body for /room/add; roomId is sent only when it has been set, which happens in
     * edit mode, so one endpoint serves both add and edit.
     */
    private void addOrEditRoomServer() {
        Map<String, String> jsonParam = new HashMap<String, String>();
        jsonParam.put("userId", sessionManager.getUSERID());
        if (!roomId.equals("")) {
            jsonParam.put("roomId", roomId);
        }
        mRoomName = edtRoomName.getText().toString();
        jsonParam.put("roomName", edtRoomName.getText().toString());
        jsonParam.put("roomType", roomTypeId);
        jsonParam.put("roomImageId", roomImageID);
        // Tags the request as "Internet" when the active base URL is the AWS one and "Localhub"
        // otherwise.
        jsonParam.put("messageFrom", Constants.URL_GENIE.equals(Constants.URL_GENIE_AWS) ? "Internet" : "Localhub");
        strWebserviceName = "/room/add";
        methodType = Request.Method.POST;
        Log.d("Room_edit_log", "jsonparam is ==" + jsonParam);
        callWebService(methodType, jsonParam, strWebserviceName);
    }

    /**
     * Shows the blocking progress dialog and queues a Volley JSON request to URL_GENIE_AWS plus
     * the endpoint name. The listener branches on that same name to decide how to read the reply,
     * and both listeners hide the dialog.
     */
    private void callWebService(int methodType,Map<String, String> jsonParam,String strWebserviceName ) {
        showProgressDialog();
        try{
            
            JsonObjectRequest jsonObjectReq = new JsonObjectRequest(methodType, Constants.URL_GENIE_AWS+strWebserviceName, new JSONObject(jsonParam),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("Room_edit_log", "url is ==" + Constants.URL_GENIE_AWS+strWebserviceName);
                            Log.d("Room_edit_log", "jsonparam is ==" + response);
                            hideProgressDialog();
                            if (response != null) {
                                try {
                                    String status = "";
                                    status = response.getString("status");
                                    // For the room type list the "result" field is read as a
                                    // string and parsed again into an array; the spinner is
                                    // rebuilt only on SUCCESS.
                                    if (strWebserviceName.equals("/roomtype/getall")) {
                                        String arrayString = "";
                                        arrayString = response.getString("result");
                                        JSONArray result = new JSONArray(arrayString);

                                        if (status.equals("SUCCESS")) {
                                            createListForRoom(result);
                                            setSpinnerData();
                                            setSpinner();
                                        }
                                    } else if (strWebserviceName.equals("/room/add")) {
                                        if (status.equals("SUCCESS")) {
                                        	// finish only schedules the activity to close, so the
                                        	// code below still runs in this callback and updates
                                        	// the local database to match the server.
                                        	finish();
                                        	if(operation.equals("Edit")){
                                    			HashMap<String, String> roomDetails = new HashMap<String, String>();
                                    			mRoomName = edtRoomName.getText().toString();
                                    			roomDetails.put("RoomName", edtRoomName.getText().toString());
                                    			roomDetails.put("RoomTypeId", roomTypeId);
                                    			db.updateRoom(roomDetails, roomId);
                                    			db.updateRoomImage(roomImageID, roomId);
                                    			db.updateSwitchRoomNameByRoomId(roomId, mRoomName);
                                    			db.updateSwitchRoomNameInRecent(roomId, mRoomName);
                                    			MainActivity.myToast(AddRooms.this, "Room name updated successfully");
    			                				// Two local broadcasts let screens listening for
    			                				// these actions reload room names.
    			                				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("NotificationSend"));
    											LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("NotificationSend3"));
    											finish();
                                    		} else {
                                    			// Prefixes the message with txtType, which starts as
                                    			// an empty string.
                                    			MainActivity.myToast(AddRooms.this, txtType + " Added Successfully");
                                    		}
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressDialog();
                    error.printStackTrace();
                    // Network or HTTP errors only show a toast; no local state is changed.
                    MainActivity.myToast(AddRooms.this, "try again!!!");
                }
            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("X-AUTH-TOKEN", sessionManager.getSecurityToken());
                    return headers;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjectReq);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces listRoomType with one map per array element, keyed RoomTypeId (from "id") and
     * RoomType (from "roomTypeName"). A missing key throws JSONException to the caller, which logs
     * it.
     */
    private void createListForRoom(JSONArray result) throws JSONException {
        listRoomType.clear();
        for (int i = 0; i < result.length(); i++) {
            HashMap<String, String> roomTypeHashmap = new HashMap<String, String>();
            JSONObject jsonObject;
            jsonObject = new JSONObject(result.get(i).toString());
            roomTypeHashmap.put("RoomTypeId", jsonObject.getString("id"));
            roomTypeHashmap.put("RoomType", jsonObject.getString("roomTypeName"));
            listRoomType.add(roomTypeHashmap);

        }
    }
    
    
    /**
     * The isShowing checks here and in hideProgressDialog make repeated show or hide calls do
     * nothing.
     */
    private void showProgressDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }


    private void hideProgressDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Must run after setContentView because it looks up views, and before anything that uses db,
     * sessionManager or pDialog.
     */
    private void initialiseControls() {
        db = new DatabaseHandler(this);
        listRoomType = new ArrayList<>();
        listRoomType.clear();
        sessionManager = new SessionManager(this);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        edtRoomName = (EditText) findViewById(R.id.edtRoom);
        btnSave = (Button) findViewById(R.id.btnSave);
        spnRoomType = (Spinner) findViewById(R.id.spnRoomType);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        // Not cancelable, so the user cannot dismiss it while a request is pending; only
        // hideProgressDialog closes it.
        pDialog.setCancelable(false);
        
        setListeners();

    }

    /**
     * Called from each onResume; the Operation extra must be present because equals is called on
     * it. In edit mode with no user id, the room type and name come from the local database, and
     * with a user id they come from the intent extras.
     */
    private void getOperation() {
        Bundle bundle = getIntent().getExtras();
        operation = bundle.getString("Operation");

        strHeader = "Add Room";
        if (operation.equals("Edit")) {
            strHeader = "Edit Room";
            roomId = bundle.getString("RoomId");
            if(sessionManager.getUSERID().equals("")) {
                getRoomInfo(roomId);
            } else {
                roomTypeId = bundle.getString("RoomTypeId");
                strRoomName = bundle.getString("RoomName");
            }

        }

    }
    
    private void setListeners() {
        spnRoomType.setOnItemSelectedListener(this);
        btnSave.setOnClickListener(this);

    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	getOperation();
        // An empty user id selects the local database mode used throughout this class; in that
        // mode room types come from db.getRoomType instead of the server.
        if(sessionManager.getUSERID().equals("")) {
            listRoomType = db.getRoomType();
        } else if (!MainActivity.isInternetAvailable(AddRooms.this)) {
        	MainActivity.myToast(this, "Check internet connection!!!");
    	}
        setToolbar();
    }

    private void setToolbar() {
        txtHeading.setText(strHeader);

    }

    private void setSpinner() {

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.textview_black_background
                , categories);
        spnRoomType.setAdapter(adapter);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private ArrayList<String> categories;

    /**
     * Puts a "Select" placeholder at index 0, so spinner position i maps to listRoomType entry
     * i-1: with two types, the positions are Select, type one, type two.
     */
    private void setSpinnerData() {
        categories = new ArrayList<String>();
        categories.add("Select");
        for (int i = 0; i < listRoomType.size(); i++) {
            categories.add(listRoomType.get(i).get("RoomType"));
        }
    }

    private ArrayList<HashMap<String, String>> listRoomType;
    private String roomTypeId;
    private String roomImageID;
    ArrayList<HashMap<String, String>> roomTypeList;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        roomImageID = "" + position;
        // The first selection comes from initial setup and must not overwrite the room name
        if(selectionFlag) {
            // Later picks overwrite the typed name with the selected room name.
            edtRoomName.setText(spnRoomType.getSelectedItem().toString());
        } else {
            selectionFlag = true;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    
    @Override
    public void onClick(View v) {
        // Dispatches on view id; the save button and the back image are the two views given this
        // listener here.
        switch (v.getId()) {
            case R.id.btnSave:
                saveRoom();
                break;
            case R.id.imgBack:
                finish();
                break;
        }
    }

    private void saveRoom() {
        // Read before validation; the spinner must have an adapter with a selection, or this call
        // throws.
        String spinValue = spnRoomType.getSelectedItem().toString();
        if (edtRoomName.getText().toString().length() == 0) {
        	MainActivity.myToast(this, "Enter room name");
        } else {
                boolean roomExists = false;
                // The duplicate-name check runs only in local mode, and a result of 1 from either
                // query counts as an existing room; in edit mode the query also takes roomId.
                if(sessionManager.getUSERID().equals("")) {
                	if(roomId.equals("")){
	                	if(db.isRoomAvailable(edtRoomName.getText().toString()) == 1)
	                		roomExists=true;
                	} else {
                		if(db.isRoomAvailableWithId(edtRoomName.getText().toString(), roomId) == 1)
	                		roomExists=true;
                	}
                }
                if(roomExists){
                	MainActivity.myToast(this, "Room already exists");
                } else {
                	// Reverse lookup: scans the keys of the first map for the one whose value
                	// equals the spinner text, so a key mapped to "Hall" becomes roomTypeId. With
                	// no match roomTypeId keeps its earlier value; with several matches, the last
                	// key visited in HashMap order wins.
                	HashMap<String, String>roomMap=roomTypeList.get(0);
                    Iterator it = roomMap.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        if(roomMap.get(key).equals(spinValue))
                            roomTypeId = key;
                    }
                    Log.d("AddRooms", "roomTypeId :"+roomTypeId);
		            HashMap<String, String> roomDetails = new HashMap<String, String>();
		            mRoomName = edtRoomName.getText().toString();
                	roomDetails.put("RoomName", edtRoomName.getText().toString());
                	roomDetails.put("RoomTypeId", roomTypeId);
                    // Four outcomes: a local edit or local insert writes to the database and
                    // finishes at once, while the two server paths finish only from the response
                    // listener after a SUCCESS.
                    if (operation.equals("Edit")) {
                    	if(sessionManager.getUSERID().equals("")) {
	                    	db.updateRoom(roomDetails, roomId);
	                    	db.updateRoomImage(roomImageID, roomId);
	                    	db.updateSwitchRoomNameByRoomId(roomId, mRoomName);
	                    	db.updateSwitchRoomNameInRecent(roomId, mRoomName);
	                    	MainActivity.myToast(this, " Updated Successfully");
	                    	finish();
                    	} else {
                    		if (MainActivity.isInternetAvailable(AddRooms.this)) {
        	            		addOrEditRoomServer();
                    		} else {
                    			MainActivity.myToast(this, "Check internet connection!!!");
                    		}
                    	}
                    } else {
                    	if(sessionManager.getUSERID().equals("")) {
                    		db.insertRoom(roomDetails);
                    		MainActivity.myToast(this, txtType + " Added Successfully");
                    		finish();
                    	} else {
                    		if (MainActivity.isInternetAvailable(AddRooms.this)) {
    	                		addOrEditRoomServer();
                    		} else {
                    			MainActivity.myToast(this, "Check internet connection!!!");
                                // Adding with no connection disables the save button; an edit with
                                // no connection leaves it enabled.
                                btnSave.setEnabled(false);
                    		}
                    	}
                    }

            }
        }
    }
    
    /**
     * Fills roomTypeId and strRoomName from the local room row for id; the map returned by getRoom
     * must be non-null.
     */
    public void getRoomInfo(String id) {
        HashMap<String, String> roomMap = db.getRoom(id);
            roomTypeId=roomMap.get("RoomTypeId");
            strRoomName=roomMap.get("RoomName");
    }
}
