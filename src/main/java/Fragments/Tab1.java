/*
 * Lets the user schedule one switch to turn on or off at a chosen date and time, with a dimmer
 * level when the switch has one, either as a new schedule or as an edit of an existing one.
 * onCreateView reads the switch and, for EDIT, the existing schedule from the fragment arguments
 * and fills the form, and the date and time fields open pickers that write formatted text back
 * into them. Pressing the schedule button validates the form and builds a "yyyy-MM-dd HH:mm:ss"
 * string. A demo user's schedule is then stored locally with an AlarmManager alarm; otherwise it
 * is posted to the server in a background task, and a successful reply is written to the local
 * database before returning to the AddNewTask screen. The status, date and time fields set in
 * onClickOfSetTimer are read later by the tasks and parseResult, so they must be set before a task
 * starts.
 */
package Fragments;

import Database.DatabaseHandler;

import Session.Constants;
import Session.SessionManager;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galleno.gsmartHome.AddNewTask;
import com.galleno.gsmartHome.AlarmReceiver;
import com.galleno.gsmartHome.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONObject;

public class Tab1 extends Fragment implements View.OnClickListener {
    Context context;
    Button btn_scedule;
    EditText edittxt_date, edittxt_time;
    View view;
    /**
     * Starts at the moment the fragment is created; it seeds the date picker and keeps the last
     * chosen date between openings of the picker.
     */
    Calendar myCalendar = Calendar.getInstance();
    private String mSwitchID = "", mUserID = "";
    /**
     * Shared by both background tasks: each creates it in onPreExecute and cancels it in
     * onPostExecute.
     */
    private ProgressDialog pDialog;
    private SessionManager session;
    private String lock, mScheduletime, mRoomName;
    /**
     * mSwitchStatus starts empty and is only set when a radio button is found checked on submit,
     * which is what the empty check in onClickOfSetTimer relies on.
     */
    private String mSwitchStatus = "", mOpeartion, mScheduledate, mScheduleTimeOnly, mScheduleId;
    private HashMap<String, String> mapList, mapListEdit;
    private DatabaseHandler db;
    /**
     * Last hour and minute picked in the time dialog, as 24-hour values.
     */
    Integer minutes, hours;
    private TimePicker mTimePicker;
    private String sheduleDateTime, switchname,dimmerStatus;
    private RadioButton rbSwitchOn, rbSwitchOff, rbLockOn, rbLockOff;
    private RadioGroup rgSwitch, rgLock;
    private String messageType = "";
    private LinearLayout layoutDimmer;
    private TextView txtText, txtTurnSwitch;
    DiscreteSeekBar seekDimmer;
    ImageView imgBack;
    private static final String TAG = "Tab1";


    static final int RQS_1 = 1;

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.datetimenew, container, false);

        context = getActivity();
        btn_scedule = (Button) view.findViewById(R.id.btn_scedule);
        edittxt_date = (EditText) view.findViewById(R.id.edittxt_date);
        edittxt_time = (EditText) view.findViewById(R.id.edittxt_time);
        txtText = (TextView) view.findViewById(R.id.txtText);
        txtTurnSwitch = (TextView) view.findViewById(R.id.txtTurnSwitch);
        rgSwitch = (RadioGroup) view.findViewById(R.id.rgSwitch);
        rbSwitchOn = (RadioButton) view.findViewById(R.id.rbSwitchOn);
        rbSwitchOff = (RadioButton) view.findViewById(R.id.rbSwitchOff);
        layoutDimmer = (LinearLayout) view.findViewById(R.id.layoutDimmer);
        seekDimmer = (DiscreteSeekBar) view.findViewById(R.id.seekDimmer);
        // The arguments must hold "SwitchInfo" (a map read here for SwitchID, SwitchName,
        // RoomName, DimmerStatus, DimmerValue and IP) and "Operation"; the casts and lookups throw
        // if the arguments are absent.
        mapList = (HashMap<String, String>) getArguments().getSerializable("SwitchInfo");
        mOpeartion = getArguments().getString("Operation");
        // Only the exact value "EDIT" prefills the form from "EditInfo"; any other Operation takes
        // the add branch, which only sets up the dimmer.
        if (mOpeartion.equals("EDIT")) {
            mapListEdit = (HashMap<String, String>) getArguments().getSerializable("EditInfo");
            edittxt_date.setText(mapListEdit.get("Schedule_dates"));
            edittxt_time.setText(mapListEdit.get("Time"));
            mScheduleId = mapListEdit.get("schedule_id");
            dimmerStatus = mapListEdit.get("DimmerStatus");
            // "0" means no dimmer, so the bar is hidden; a missing DimmerStatus key leaves
            // dimmerStatus null and this equals call throws.
            if (dimmerStatus.equals("0")){
                layoutDimmer.setVisibility(View.GONE);
            }else{
                layoutDimmer.setVisibility(View.VISIBLE);
                try {
                    // stored dimmer value (0..75) mapped onto the seek bar range (0..100), rounded up so that
                    // saving without moving the bar gives back the same value
                    int val = Integer.parseInt(mapListEdit.get("DimmerValue"));
                    seekDimmer.setProgress((val * 100 + 74) / 75);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            // Any SwitchStatus other than "0" is shown as On.
            if (mapListEdit.get("SwitchStatus").equals("0")){
                rbSwitchOff.setChecked(true);
            }else{
                rbSwitchOn.setChecked(true);
            }
        } else {
            dimmerStatus = mapList.get("DimmerStatus");
            if (dimmerStatus.equals("0")){
                layoutDimmer.setVisibility(View.GONE);
            }else{
                layoutDimmer.setVisibility(View.VISIBLE);
                try {
                    int val = Integer.parseInt(mapList.get("DimmerValue"));
                    // Same rounding as the edit branch: a stored 30 gives (3000 + 74) / 75 = 40,
                    // and saving 40 gives 40 * 75 / 100 = 30 again.
                    seekDimmer.setProgress((val * 100 + 74) / 75);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        session = new SessionManager(getActivity());
        db = new DatabaseHandler(getActivity());

        // The switch id always comes from SwitchInfo, also in EDIT mode.
        mSwitchID = mapList.get("SwitchID");

        mUserID = session.getUSERID();
        switchname = mapList.get("SwitchName");
        mRoomName = mapList.get("RoomName");
        txtText.setText("What do you want " + mapList.get("SwitchName") + " to do? ");

        btn_scedule.setOnClickListener(this);
        // Made non-focusable so a tap runs the click listener and opens a picker instead of the
        // keyboard.
        edittxt_date.setFocusable(false);
        edittxt_time.setFocusable(false);
        edittxt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on myCalendar, so a second opening shows the date chosen the
                // first time rather than today.
                new DatePickerDialog(context, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        edittxt_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             if (v != null) {
                    // The keyboard is hidden before the time dialog appears so it does not stay
                    // over the dialog.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                TimePicker();
            }
        });
        return view;
    }


    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months are zero-based like Calendar.MONTH, so the value is stored
            // unchanged.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };


    /**
     * Opens at the current time on every call (not the last pick) in 24-hour mode, the true passed
     * to the dialog.
     */
    private void TimePicker() {

        final Calendar cldr = Calendar.getInstance();
        int hour = cldr.get(Calendar.HOUR_OF_DAY);
        int minutes = cldr.get(Calendar.MINUTE);
        final TimePickerDialog picker = new TimePickerDialog(context,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                        String minutes = "";
                        String hoursNew = "";
                        // Both parts are zero-padded, e.g. 9 h 5 min gives "09:05", so
                        // onClickOfSetTimer can append ":00" and parse it with the HH:mm:ss
                        // pattern.
                        if (sMinute < 10) {
                            minutes = "0" + sMinute;
                        } else {
                            minutes = sMinute + "";
                        }
                        if (sHour < 10) {
                            hoursNew = "0" + sHour;
                        } else {
                            hoursNew = sHour + "";
                        }
                        edittxt_time.setText(hoursNew + ":" + minutes);
                        edittxt_time.setSelection(edittxt_time.getText().length());
                        hours = sHour;
                        // Tab1.this is needed because the local String minutes hides the field of
                        // the same name.
                        Tab1.this.minutes = sMinute;
                    }
                }, hour, minutes, true);
        picker.setTitle("Select Time");
        picker.show();
    }


    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps ASCII digits, so the text matches the pattern that onClickOfSetTimer
        // parses.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        edittxt_date.setText(sdf.format(myCalendar.getTime()));
        edittxt_date.setSelection(edittxt_date.getText().length());

    }


    /**
     * The hour is used both as the alarm id extra and as the PendingIntent request code, so two
     * calls with the same hour share one PendingIntent and the later call moves the earlier alarm.
     */
    private void setAlarm(Calendar targetCal, String offOn, int hour) {

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("Command", offOn);
        intent.putExtra("alarmId", hour);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, hour, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);
    }

    @Override
    public void onClick(View v) {
        // Only the schedule button is registered with this listener.
        int getid = v.getId();
        switch (getid) {
            case R.id.btn_scedule:
                onClickOfSetTimer();
                break;
        }
    }

    private void onClickOfSetTimer() {
        // If neither button is checked, mSwitchStatus keeps the value from an earlier press, or
        // stays "" and the user is asked to choose.
        if (((RadioButton) rgSwitch.findViewById(R.id.rbSwitchOn)).isChecked()) {
            mSwitchStatus = "1";
        }
        if (((RadioButton) rgSwitch.findViewById(R.id.rbSwitchOff)).isChecked()) {
            mSwitchStatus = "0";
        }
        if (mSwitchStatus.equals("")) {
            Toast.makeText(getActivity(), "Please select one of operation.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The date is checked before the time, so only the first empty field is reported.
        if (edittxt_date.getText().toString().equals("")) {
            Toast.makeText(context, "Please select date.", Toast.LENGTH_SHORT).show();
        } else if (edittxt_time.getText().toString().equals("")) {
            Toast.makeText(context, "Please select time.", Toast.LENGTH_SHORT).show();
        } else {
            mScheduledate = edittxt_date.getText().toString();
            mScheduleTimeOnly = edittxt_time.getText().toString();
            // E.g. a time text of "09:05" gives "<date> 09:05:00", the form both the server
            // request and calulateTimeDiff expect.
            mScheduletime = edittxt_date.getText().toString() + " " + edittxt_time.getText().toString() + ":" + "00";

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            try {

                // The parsed date is not used; the parse only checks the format, and on a
                // ParseException the stack trace is printed and nothing is scheduled or shown.
                Date d1 = sdf.parse(mScheduletime);
                // Demo users never reach the server; in EDIT mode a demo user also goes through
                // setScheduler, which inserts a new local row.
                if (session.getDemoUser().equals("DemoUser")) {
                    setScheduler();
                } else {
                    if (mOpeartion.equals("EDIT")) {
                        new AsyncEditScheduleTask().execute();
                    } else {
                        // The order status, lock (empty), date-time matches the indices that
                        // doInBackground reads.
                        new AsyncScheduleTask().execute(mSwitchStatus, "", mScheduletime);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void setScheduler() {
        // The local row written here has no schedule_id or dimmer keys, unlike the one parseResult
        // writes.
        HashMap<String, String> hashmapValues = new HashMap<String, String>();
        hashmapValues.put("SwitchID", mSwitchID);
        hashmapValues.put("SwitchName", switchname);
        hashmapValues.put("Schedule_dates", mScheduledate);
        hashmapValues.put("SwitchStatus", mSwitchStatus);
        hashmapValues.put("Time", mScheduleTimeOnly);
        hashmapValues.put("RoomName", mRoomName);
        hashmapValues.put("IP", mapList.get("IP"));
        hashmapValues.put("repeatStatus", "0");
        new DatabaseHandler(context).insertSchedulerInfo(hashmapValues);

        Intent intent = new Intent(getActivity(), AlarmReceiver.class);
        intent.putExtra("SwitchID", mSwitchID);
        // a request code of its own per schedule, so that a later schedule does not replace this alarm
        PendingIntent pIntent = PendingIntent.getBroadcast(getActivity(), (int) System.currentTimeMillis(), intent, 0);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // The delay is added to the current time; a past target gives a negative delay, and
        // AlarmManager delivers alarms whose time has passed right away, as it does for the 0
        // returned on a parse failure.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + calulateTimeDiff(mScheduletime), pIntent);


        // Opens AddNewTask with SwitchInfo but no Operation extra, and unlike
        // navigateToScheduleList leaves this activity open.
        Intent mIntent = new Intent(getActivity(), AddNewTask.class);
        mIntent.putExtra("SwitchInfo", mapList);
        startActivity(mIntent);
    }

    /**
     * Returns milliseconds from now to timeDate; now is formatted and parsed back with the same
     * pattern, which cuts it to whole seconds, e.g. target 10:00:00 and now 09:59:30.7 give 30000.
     */
    private long calulateTimeDiff(String timeDate) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String current_date = dateFormat.format(calendar.getTime());
        Date current_time = null, alrm_time = null;
        long sys_time = 0;
        try {
            alrm_time = dateFormat.parse(timeDate);
            current_time = dateFormat.parse(current_date);
            Log.d("Start Time", timeDate);
            Log.d("Stop Time", current_date);
            sys_time = alrm_time.getTime() - current_time.getTime();
            Log.d("Diff...", sys_time + "");
        } catch (Exception exception) {

        }
        // Any exception in parsing leaves sys_time at 0.
        return sys_time;
    }

    /**
     * Sends the edited schedule together with its existing scheduleSwitchId; lockStatus is always
     * "0".
     */
    private class AsyncEditScheduleTask extends AsyncTask<String, Void, String> {
        String dimmerValue;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // Read on the UI thread before doInBackground; the integer division maps 0..100 back
            // to 0..75, e.g. 50 gives 37 and 100 gives 75. The value is sent even when the dimmer
            // layout is hidden.
            dimmerValue = seekDimmer.getProgress() * 75 / 100 + "";
        }

        @Override
        protected String doInBackground(String... params) {

            Constants objFunction = new Constants();
            String response = null;
            // Any exception here is swallowed and the null response leads onPostExecute to show
            // the try-again message.
            try {

                JSONObject jsonobjectAddFamily = new JSONObject();
                jsonobjectAddFamily.put("scheduleSwitchId", mScheduleId);
                jsonobjectAddFamily.put("switchId", mSwitchID);
                jsonobjectAddFamily.put("switchStatus", mSwitchStatus);
                jsonobjectAddFamily.put("scheduleDateTime", mScheduletime);
                jsonobjectAddFamily.put("userId", mUserID);
                jsonobjectAddFamily.put("lockStatus", "0");
                jsonobjectAddFamily.put("messageFrom", "Localhub");
                jsonobjectAddFamily.put("dimmerValue", dimmerValue);
                jsonobjectAddFamily.put("dimmerStatus", dimmerStatus);
                jsonobjectAddFamily.put("repeatStatus", "0");

                String url = Constants.URL_GENIE + "/schedule/editscheduleswitch";
                // The body is the JSON text and the session's security token goes along with the
                // request.
                response = objFunction.doPostRequest(url, "" + jsonobjectAddFamily, session.getSecurityToken());
                Log.d("SHEDULE_LIST_EDIT: ", "JSONOBJECT====" + jsonobjectAddFamily);
                Log.d("SHEDULE_LIST_EDIT: ", "URL====" + Constants.URL_GENIE + "/schedule/editscheduleswitch");
                Log.d("SHEDULE_LIST_EDIT: ", "RESPONSE====" + response);
            } catch (Exception err) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.cancel();
            }
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("SUCCESS")) {
                        if (messageType.equals("Internet")) {
                            navigateToScheduleList();
                        }
                        // "result" holds JSON as a string, so it is parsed a second time; the
                        // local row takes the id and status from the server but the date, time and
                        // dimmer value held here.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("result"));
                        db.updateSwitchSchedule(jsonObject1.getString("scheduleSwitchId"),
                                mScheduledate, jsonObject1.getString("switchStatus"), mScheduleTimeOnly,dimmerValue);
                        // Replaces this screen with the schedule list after the local update.
                        navigateToScheduleList();
                        Toast.makeText(context, getResources().getString(R.string.SCHEDULE_EDIT), Toast.LENGTH_SHORT).show();
                    } else {
                        // A status other than SUCCESS shows the server's "msg" text.
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.MSG_TRY_AGAIN), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Creates a new schedule on the server; the parameters are status, lock and date-time as
     * passed from onClickOfSetTimer.
     */
    private class AsyncScheduleTask extends AsyncTask<String, Void, String> {
        String dimmerValue;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            dimmerValue = seekDimmer.getProgress() * 75 / 100 + "";
        }

        @Override
        protected String doInBackground(String... params) {

            Constants objFunction = new Constants();
            // These outer fields are written from the background thread.
            lock = params[1];
            sheduleDateTime = params[2];
            String response = null;
            try {

                JSONObject jsonobjectAddFamily = new JSONObject();
                jsonobjectAddFamily.put("switchId", mSwitchID);
                jsonobjectAddFamily.put("switchStatus", params[0]);
                jsonobjectAddFamily.put("lockStatus", params[1]);
                jsonobjectAddFamily.put("scheduleDateTime", params[2]);
                jsonobjectAddFamily.put("userId", mUserID);
                jsonobjectAddFamily.put("messageFrom", "Localhub");
                jsonobjectAddFamily.put("dimmerValue", dimmerValue);
                jsonobjectAddFamily.put("dimmerStatus", dimmerStatus);
                jsonobjectAddFamily.put("repeatStatus", "0");
                // A new SessionManager is made here for the token rather than using the session
                // field.
                SessionManager sessionManager = new SessionManager(getActivity());
                String url = Constants.URL_GENIE + "/schedule/scheduleswitch";
                response = objFunction.doPostRequest(url, "" + jsonobjectAddFamily, sessionManager.getSecurityToken());
                Log.d("SHEDULE_LIST_DATETIME: ", "JSONOBJECT====" + jsonobjectAddFamily);
                Log.d("SHEDULE_LIST_DATETIME: ", "URL====" + Constants.URL_GENIE + "/schedule/scheduleswitch");
                Log.d("SHEDULE_LIST_DATETIME: ", "RESPONSE====" + response);
            } catch (Exception err) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog != null) {
                pDialog.cancel();
            }
            // Reply handling, local insert and navigation are left to parseResult, with the dimmer
            // value sent in the request.
            parseResult(s, dimmerValue);
        }
    }

    /**
     * On a SUCCESS reply stores the new schedule locally under the server's id and leaves the
     * screen; any parse error is swallowed without a message to the user.
     */
    private void parseResult(String response, String dimmerValue) {
        if (response != null) {
            try {
                Log.d(TAG, "parseResult: " + response);
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getString("status").equals("SUCCESS")) {
                    if (messageType.equals("Internet")) {
                        navigateToScheduleList();
                    }
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("result"));
                    DatabaseHandler databaseHandler = new DatabaseHandler(context);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("SwitchID", mSwitchID);
                    map.put("SwitchName", switchname);
                    map.put("Schedule_dates", mScheduledate);
                    map.put("SwitchStatus", mSwitchStatus);
                    map.put("Time", mScheduleTimeOnly);
                    map.put("RoomName", mRoomName);
                    // Stored under "schedule_id", the same key onCreateView reads from EditInfo
                    // when editing, so an edit can send it back as scheduleSwitchId.
                    map.put("schedule_id", jsonObject1.getString("scheduleSwitchId"));
                    map.put("DimmerValue", dimmerValue);
                    map.put("DimmerStatus", dimmerStatus);
                    map.put("repeatStatus", "0");

                    // The confirmation is shown before the local insert, so it appears even if the
                    // insert fails.
                    Toast.makeText(context, getResources().getString(R.string.SCHEDULE_CREATE), Toast.LENGTH_SHORT).show();
                    databaseHandler.insertSchedulerInfo(map);
                    navigateToScheduleList();
                } else {
                    Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception err) {

            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.MSG_TRY_AGAIN), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns to AddNewTask in ADD mode with the same switch, and finishes the host activity so
     * Back does not return to this form.
     */
    private void navigateToScheduleList() {
        Intent mIntent = new Intent(getActivity(), AddNewTask.class);
        mIntent.putExtra("SwitchInfo", mapList);
        mIntent.putExtra("Operation", "ADD");
        getActivity().startActivity(mIntent);
        getActivity().finish();
    }
}
