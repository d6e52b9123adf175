/*
 * Lets the user choose a clock time, an on or off state and, when the switch has a dimmer, a
 * dimmer level, then registers that as a schedule for one switch. onCreateView reads the switch
 * map and the operation from the fragment arguments, and prefills the time, state and dimmer when
 * the operation is EDIT. Pressing the schedule button checks the form and works out the next time
 * the chosen clock time occurs. A demo session then stores the schedule in the local database and
 * sets an AlarmManager alarm. Other sessions post it to the server through AsyncScheduleTask, and
 * parseResult stores the reply locally before reopening AddNewTask. The button handler writes
 * mScheduletime, formattedDate and hourTime, and the storing and posting steps read them
 * afterwards.
 */
package Fragments;

import Database.DatabaseHandler;

import Session.Constants;
import Session.SessionManager;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galleno.gsmartHome.AddNewTask;
import com.galleno.gsmartHome.AlarmReceiver;
import com.galleno.gsmartHome.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONObject;

public class Tab2 extends Fragment implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    /**
     * Filled at the end of onCreateView: the switch id from the switch map and the user id from
     * the session, both sent with every schedule.
     */
    String mSwitchID = "", mUserID = "";
    Context context;
    View view;
    Button btn_scedule;
    DiscreteSeekBar seekDimmer;
    EditText edittxt_hour, edittxt_min;
    /**
     * The switch passed in under the SwitchInfo argument; its keys SwitchID, SwitchName, RoomName,
     * IP, DimmerStatus and DimmerValue feed the form, the request and the stored rows.
     */
    HashMap<String, String> mapList;
    private ProgressDialog pDialog;
    /**
     * Empty until the button handler reads the radio group, then "1" for on and "0" for off.
     */
    private String mSwitchStatus = "";
    private RadioGroup rgSwitch;
    private RadioButton rbSwitchOn, rbSwitchOff;
    private LinearLayout layoutDimmer;
    private SessionManager session;
    /**
     * hourTime holds the schedule as HH:mm and formattedDate as yyyy-MM-dd; both are set by the
     * button handler and stored with the local row.
     */
    String hourTime, minTime, myFormat, formattedDate;
    Date currDate;
    SimpleDateFormat sdf;
    private HashMap<String, String> mapListEdit;
    /**
     * mScheduleId stays null unless the operation is EDIT, and whether it is null picks the server
     * address; mScheduletime is the next run as yyyy-MM-dd HH:mm:00.
     */
    private String mScheduleId, mOpeartion, mScheduletime;
    private String switchName;
    private String mRoomName;
    private String messageType = "";
    TextView txtText, txtTurnSwitch;
    private RadioButton rbLockOff, rbLockOn;
    /**
     * "0" means the switch has no dimmer, so the dimmer row is hidden; the value is sent and
     * stored exactly as read.
     */
    private String dimmerStatus;
    private RadioGroup rgLock;
    private static final String TAG = "Tab2";
    String dimmerValueSend="0";

    /**
     * Inflates the timer form and requires arguments holding a SwitchInfo map and an Operation
     * string. An EDIT operation also needs an EditInfo map with Time, schedule_id, DimmerStatus,
     * DimmerValue and SwitchStatus.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.timernew, container, false);

        context = container.getContext();


        session = new SessionManager(getActivity());


        btn_scedule = (Button) view.findViewById(R.id.btn_scedule);
        edittxt_hour = (EditText) view.findViewById(R.id.edittxt_hour);
        edittxt_min = (EditText) view.findViewById(R.id.edittxt_min);
        rgSwitch = (RadioGroup) view.findViewById(R.id.rgSwitch);
        layoutDimmer = (LinearLayout) view.findViewById(R.id.layoutDimmer);
        seekDimmer = (DiscreteSeekBar) view.findViewById(R.id.seekDimmer);
        rbSwitchOn = (RadioButton) view.findViewById(R.id.rbSwitchOn);
        rbSwitchOff = (RadioButton) view.findViewById(R.id.rbSwitchOff);


        // getArguments() must not be null here, or this line throws before any view is set up.
        mapList = (HashMap<String, String>) getArguments().getSerializable("SwitchInfo");
        mOpeartion = getArguments().getString("Operation");
        if (mOpeartion.equals("EDIT")) {
            mapListEdit = (HashMap<String, String>) getArguments().getSerializable("EditInfo");
            String time = mapListEdit.get("Time");
            // Time must hold a colon, and both parts go into the fields as stored, so "07:30"
            // shows 07 and 30.
            String[] Tsplit = time.split(":");
            String hour = Tsplit[0];
            String min = Tsplit[1];
            Log.d("shedule_hr", "hr ===" + hour);
            Log.d("shedule_hr", "min ===" + min);
            edittxt_hour.setText(hour);
            edittxt_min.setText(min);
            mScheduleId = mapListEdit.get("schedule_id");

            dimmerStatus = mapListEdit.get("DimmerStatus");
            if (dimmerStatus.equals("0")) {
                layoutDimmer.setVisibility(View.GONE);
            } else {
                layoutDimmer.setVisibility(View.VISIBLE);
                int dimmerValue = 0;
                try {
                    dimmerValue = Integer.parseInt(mapListEdit.get("DimmerValue"));
                    int dimmerBar = 0;
                    // Rounds up when scaling the stored value onto the seek bar, so the send
                    // conversion (progress*75/100) gives the same value back: 31 becomes
                    // (3100+74)/75 = 42, and 42*75/100 = 31; 75 becomes 100.
                    dimmerBar = (dimmerValue * 100 + 74) / 75;
                    seekDimmer.setProgress(dimmerBar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only "0" selects Off; any other stored status selects On.
            if (mapListEdit.get("SwitchStatus").equals("0")) {
                rbSwitchOff.setChecked(true);
            } else {
                rbSwitchOn.setChecked(true);
            }
        } else {
            // Adding a schedule takes the dimmer state from the switch itself instead of an
            // existing schedule.
            dimmerStatus = mapList.get("DimmerStatus");
            if (dimmerStatus.equals("0")) {
                layoutDimmer.setVisibility(View.GONE);
            } else {
                layoutDimmer.setVisibility(View.VISIBLE);
                int dimmerValue = 0;
                try {
                    dimmerValue = Integer.parseInt(mapList.get("DimmerValue"));
                    int dimmerBar = 0;
                    dimmerBar = (dimmerValue * 100 + 74) / 75;
                    seekDimmer.setProgress(dimmerBar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        txtText = (TextView) view.findViewById(R.id.txtText);
        txtTurnSwitch = (TextView) view.findViewById(R.id.txtTurnSwitch);

        // an edited schedule keeps the dimmer status and value read from it above
        if (!mOpeartion.equals("EDIT")) {
        dimmerStatus = mapList.get("DimmerStatus");
        if (dimmerStatus.equals("0")) {
            layoutDimmer.setVisibility(View.GONE);
        } else {
            layoutDimmer.setVisibility(View.VISIBLE);
            int dimmerValue = 0;
            try {
                dimmerValue = Integer.parseInt(mapList.get("DimmerValue"));
                int dimmerBar = 0;
                dimmerBar = (dimmerValue * 100 + 74) / 75;
                seekDimmer.setProgress(dimmerBar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        }

        switchName = mapList.get("SwitchName");
        // The prompt uses the switch's own name, for example "What do you want Fan to do? ".
        txtText.setText("What do you want " + mapList.get("SwitchName") + " to do? ");
        mRoomName = mapList.get("RoomName");//----------- Set RoomName --------------//


        //-------------- Add new task functionality ------------------------//
        btn_scedule.setOnClickListener(this);
        // With focus turned off the fields take no typed input, so hour and minute come only from
        // the picker dialogs opened by their click listeners.
        edittxt_hour.setFocusable(false);
        edittxt_min.setFocusable(false);

        edittxt_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHour(24, "Select Hour");
            }
        });
        edittxt_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showMin(59, "Select Minutes");
            }
        });


        //---------Scheduler data to send server-----------------//
        mSwitchID = mapList.get("SwitchID");
        // The user id comes from the stored session and is sent as userId with each request.
        mUserID = session.getUSERID();
        return view;

    }


    /**
     * Shows a picker from 0 to max with wrapping off, so the wheel stops at both ends. Only the
     * Set button writes the value, unpadded (7 shows as "7"), and Cancel leaves the hour field
     * unchanged.
     */
    public void showHour(int max, String message) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.number_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final NumberPicker np = (NumberPicker) dialogView.findViewById(R.id.numberPicker);
        np.setMaxValue(max);
        np.setMinValue(0);
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(this);
        builder.setPositiveButton(Html.fromHtml("<p style=\"color:orange;\">Set</p>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        edittxt_hour.setText(String.valueOf(np.getValue()));
                    }
                });
        builder.setNegativeButton(Html.fromHtml("<p style=\"color:orange;\">Cancel</p>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }

    /**
     * The minute version of showHour: the picker runs from 0 to max, and Set writes the chosen
     * value into the minute field.
     */
    public void showMin(int max, String message) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.number_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final NumberPicker np = (NumberPicker) dialogView.findViewById(R.id.numberPicker);
        np.setMaxValue(max);
        np.setMinValue(0);
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(this);
        builder.setPositiveButton(Html.fromHtml("<p style=\"color:orange;\">Set</p>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        edittxt_min.setText(String.valueOf(np.getValue()));
                    }
                });
        builder.setNegativeButton(Html.fromHtml("<p style=\"color:orange;\">Cancel</p>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        builder.show();
    }


    private void setAlarm(Calendar targetCal, String command, int requestCode) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("Command", command);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);//REQUEST_CODE
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(),
                pendingIntent);
    }


    /**
     * Only the schedule button is routed here, because the hour and minute fields have their own
     * click listeners.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scedule) {
            onClickOfSetTimer();
        }
    }


    /**
     * Checks the form in order (state, hour, minute). The first missing value shows a toast and
     * returns before any time is computed.
     */
    private void onClickOfSetTimer() {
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
        if (edittxt_hour.getText().toString().equals("")) {
            Toast.makeText(context, "Please select hour.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (edittxt_min.getText().toString().equals("")) {
            Toast.makeText(context, "Please select min.", Toast.LENGTH_SHORT).show();
            return;
        }

        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        String hour = edittxt_hour.getText().toString();
        String min = edittxt_min.getText().toString();
        // Today's date plus the chosen fields, e.g. hour 9 and minute 15 give "<today> 9:15:00",
        // parsed below with the pattern that ends in :00.
        String myDate1 = dfDate.format(new Date()) + " " + hour + ":" + min + ":00";
        Calendar result = Calendar.getInstance();
        // the chosen clock time, today, or tomorrow once that time has passed
        if (!hour.equals("")) {
            result.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        }
        if (!min.equals("")) {
            result.set(Calendar.MINUTE, Integer.parseInt(min));
        }
        try {
            Date cT = sdf.parse(myDate1);
            // Worked case: at 18:30 a choice of 9:15 is already past, so result moves one day
            // ahead and mScheduletime becomes tomorrow's date with 09:15:00. A choice of 20:00
            // stays today.
            if (cT.before(cal.getTime())) {
                result.add(Calendar.DATE, 1);
                // Formatting and parsing again drops the seconds and milliseconds that result
                // carried over from the current time.
                cT = sdf.parse(sdf.format(result.getTime()));
            }
            // When parsing fails, mScheduletime and formattedDate keep whatever they held before.
            mScheduletime = sdf.format(cT);
            formattedDate = dfDate.format(cT);

        } catch (Exception e) {
        }
        edittxt_hour.setText(hour);
        edittxt_min.setText(min);
        Date newDate = result.getTime();
        // result holds the same hour and minute as the schedule, so hourTime matches
        // mScheduletime's clock time, e.g. "09:15".
        hourTime = new SimpleDateFormat("HH:mm").format(newDate);
        // A demo session never contacts the server and keeps the schedule only on the device.
        if (session.getDemoUser().equals("DemoUser")) {
            setSchedularData();
        } else {
            // The task parameters are, in order, switch status, lock status (empty here) and
            // schedule date-time.
            new AsyncScheduleTask().execute(mSwitchStatus, "", mScheduletime);
        }
    }

    /**
     * Stores the schedule locally with repeatStatus "0" and no dimmer fields, then sets a single
     * AlarmManager alarm whose intent carries the switch id, and opens AddNewTask with the switch
     * map.
     */
    private void setSchedularData() {

        HashMap schedularData = new HashMap();
        schedularData.put("SwitchID", mSwitchID);
        schedularData.put("SwitchName", switchName);
        schedularData.put("Schedule_dates", formattedDate);
        schedularData.put("SwitchStatus", mSwitchStatus);
        schedularData.put("Time", hourTime);
        schedularData.put("RoomName", mapList.get("RoomName"));
        schedularData.put("IP", mapList.get("IP"));
        schedularData.put("repeatStatus", "0");
        DatabaseHandler handler = new DatabaseHandler(context);
        handler.insertSchedulerInfo(schedularData);
        Intent intent1 = new Intent(getActivity(), AlarmReceiver.class);
        intent1.putExtra("SwitchID", mSwitchID);

        // a request code of its own per schedule, so that a later schedule does not replace this alarm
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(getActivity(), (int) System.currentTimeMillis(), intent1, 0);
        AlarmManager alarmManager1 = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // The trigger time is now plus the gap to mScheduletime. At 18:30:20, a schedule for
        // 09:15:00 tomorrow gives 14h 44m 40s, which is 53,080,000 ms.
        alarmManager1.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + calulateTimeDiff(mScheduletime),
                pendingIntent1);
        // Unlike the server path, this passes no Operation extra and leaves the current activity
        // open.
        Intent intent = new Intent(getActivity(), AddNewTask.class);
        intent.putExtra("SwitchInfo", mapList);
        startActivity(intent);
    }

    /**
     * Handles the server reply: null shows the try-again message. A reply with status SUCCESS is
     * stored and leads back to AddNewTask, and any other status shows the reply's msg text.
     */
    private void parseResult(String result, String dimmerValue) {
        if (result == null) {
            Toast.makeText(context, getResources().getString(R.string.MSG_TRY_AGAIN), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject resp = new JSONObject(result);
            String status = resp.getString("status");
            if (status.equals("SUCCESS")) {

                if (messageType.equals("Internet")) {
                    Intent intent = new Intent(getActivity(), AddNewTask.class);
                    intent.putExtra("SwitchInfo", mapList);
                    intent.putExtra("Operation", "ADD");
                    startActivity(intent);
                    getActivity().finish();
                }

                // The result field holds JSON text, so it is parsed a second time to read the
                // scheduleSwitchId assigned by the server.
                JSONObject jResponse = new JSONObject(resp.getString("result"));
                DatabaseHandler handler = new DatabaseHandler(context);
                HashMap map = new HashMap();
                map.put("SwitchID", mSwitchID);
                map.put("SwitchName", switchName);
                map.put("Schedule_dates", formattedDate);
                map.put("SwitchStatus", mSwitchStatus);
                map.put("Time", hourTime);
                map.put("RoomName", mRoomName);
                map.put("schedule_id", jResponse.getString("scheduleSwitchId"));
                map.put("DimmerValue", dimmerValue);
                map.put("DimmerStatus", dimmerStatus);
                // Stored with the same dimmer value, dimmer status and repeatStatus "1" that were
                // sent, so the local row matches the server's copy.
                map.put("repeatStatus", "1");
                handler.insertSchedulerInfo(map);
                Toast.makeText(context, getResources().getString(R.string.SCHEDULE_CREATE), Toast.LENGTH_SHORT).show();
                // Reopens AddNewTask with Operation ADD and finishes this activity, so going back
                // does not return to the filled-in form.
                Intent intent = new Intent(getActivity(), AddNewTask.class);
                intent.putExtra("SwitchInfo", mapList);
                intent.putExtra("Operation", "ADD");
                startActivity(intent);
                getActivity().finish();
            } else {
                Toast.makeText(context, resp.getString("msg"), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
        }
    }


    /**
     * Returns the milliseconds from now until schedularTime. Both times go through
     * second-precision formatting, the result is negative for a past time, and it is 0 when the
     * text cannot be parsed.
     */
    private long calulateTimeDiff(String schedularTime) {
        Date startTime, stopTime;
        long diff = 0;
        String strcurrDate = "";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat folderDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        strcurrDate = folderDateFormat.format(cal.getTime());
        try {
            startTime = folderDateFormat.parse(schedularTime);
            stopTime = folderDateFormat.parse(strcurrDate);
            Log.d("Start Time", schedularTime);
            Log.d("Stop Time", strcurrDate);
            diff = (startTime.getTime() - stopTime.getTime());
            Log.d("Diff...", "" + diff);
        } catch (Exception e) {
        }
        return diff;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {

    }


    /*Async class*/
    private class AsyncScheduleTask extends AsyncTask<String, Void, String> {
        /**
         * Dimmer value to send, taken from the seek bar before the background work starts.
         */
        String dimmerValue;

        /**
         * Runs on the main thread. It shows a progress dialog that cannot be cancelled, so the
         * form stays blocked until onPostExecute, and it reads the seek bar here because
         * doInBackground runs off the main thread. For example, progress 42 becomes "31".
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            dimmerValue = "" + (seekDimmer.getProgress() * 75) / 100;
        }

        /**
         * Builds the JSON body from the fields and the three parameters and posts it with the
         * session's security token. Any exception returns null, which parseResult reports as try
         * again.
         */
        @Override
        protected String doInBackground(String... params) {
            String serverResponse = null;
            Constants mConstants = new Constants();
            try {
                JSONObject addJson = new JSONObject();

                // an edited schedule is sent with its id, to the edit address
                addJson.put("scheduleSwitchId", mScheduleId);
                addJson.put("switchId", mSwitchID);
                addJson.put("switchStatus", params[0]);
                addJson.put("lockStatus", params[1]);
                addJson.put("scheduleDateTime", params[2]);
                addJson.put("userId", mUserID);
                addJson.put("messageFrom", "Localhub");
                addJson.put("dimmerValue", dimmerValue);
                addJson.put("dimmerStatus", dimmerStatus);
                addJson.put("repeatStatus", "1");
                Log.d(TAG, "schedule doInBackground: " + addJson);
                SessionManager session = new SessionManager(getActivity());
                String url = Constants.URL_GENIE + (mScheduleId == null ? "/schedule/scheduleswitch" : "/schedule/editscheduleswitch");
                serverResponse = mConstants.doPostRequest(url, addJson + "", session.getSecurityToken());
                Log.d("SHEDULE_LIST_TIMER: ", "JSONOBJECT1====" + addJson);
                Log.d("SHEDULE_LIST_TIMER: ", "URL1====" + url);
                Log.d("SHEDULE_LIST_TIMER: ", "RESPONSE1====" + serverResponse);
            } catch (Exception e) {
            }
            return serverResponse;
        }


        /**
         * Runs on the main thread once the request ends, closing the progress dialog before the
         * reply is handled.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (pDialog != null)
                pDialog.cancel();
            parseResult(result, dimmerValue);

        }
    }
}
