/*
 * Binds recent-switch records, each a string map, into RecyclerView rows showing switch name,
 * room, lock state, an on/off icon and the time elapsed since the record's Time value. Toggling a
 * row's switch writes the new SwitchStatus into the shared map and the local database. It then
 * hands the map to the owning Recent fragment, through OnClickOfSwitchChange for the demo user and
 * OnClickOfRecentSwitchChange otherwise. SwitchOnOffAsyncTask posts a status change for one
 * position to the server, and on a SUCCESS reply copies the returned state and dimmer value back
 * into the map and both database tables.
 */
package Adapter;

import Database.DatabaseHandler;

import Fragments.Recent;

import Session.Constants;
import Session.SessionManager;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galleno.gsmartHome.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class AdapterCustomRecent extends RecyclerView.Adapter<AdapterCustomRecent.MyViewHolder> {

    Context context;
    int[] imageId;
    LinearLayout llLinear;
    String roomid = null;
    DatabaseHandler db;
    /**
     * Static counter shared by every instance and reset to zero by each constructor. It is raised
     * when a non-demo user turns a switch on and lowered when one is turned off, with no lower
     * bound, so it can go negative.
     */
    public static int onSwitchCount;
    SessionManager sp;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvSwitcName,txtRangeValue,tvRoomName,txtTime;
        ImageView img,imglock;
        SwitchCompat switchSwitch;
        LinearLayout llLinear;

        public MyViewHolder(View view) {
            super(view);
            tvSwitcName = (TextView) view.findViewById(R.id.txtItemSwitch);
            llLinear = (LinearLayout) view.findViewById(R.id.llLinear);
            txtRangeValue = (TextView) view.findViewById(R.id.txtRange);
            img = (ImageView) view.findViewById(R.id.imgItemSwitch);
            imglock = (ImageView) view.findViewById(R.id.imglock);
            switchSwitch = (SwitchCompat) view.findViewById(R.id.switchSwitch);
            // The toggle is hidden when the holder is created, and nothing in this adapter shows
            // it again.
            switchSwitch.setVisibility(View.GONE);
            tvRoomName = (TextView) view.findViewById(R.id.txtItemRoom);
            txtTime = (TextView)view.findViewById(R.id.txtTime);
        }
    }
    private static LayoutInflater inflater = null;
    private ArrayList<HashMap<String, String>> switchDatas;
    private boolean[] mCheckedState;
    private boolean flag = false;
    private static final String TABLE_SWITCHES = "Switches";
    String[] result;
    /**
     * Icon pairs indexed by switch type minus one; each entry maps the keys ON and OFF to drawable
     * resource ids.
     */
    ArrayList<HashMap<String, Integer>> switchONOFFImage;
    public AdapterCustomRecent(Context mainActivity, ArrayList<HashMap<String, String>> switchDatas,
                        ArrayList<HashMap<String, Integer>> switchONOFFImage, Recent thisInstance) {
        sp = new SessionManager(mainActivity);
        flag = false;
        this.switchDatas = switchDatas;
        context = mainActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        db = new DatabaseHandler(context);
        this.mCheckedState = new boolean[switchDatas.size()];
        this.switchONOFFImage = switchONOFFImage;
        onSwitchCount = 0;
        this.thisInstance = thisInstance;
    }
    String connectionValue;
    ArrayList<String> cnt = new ArrayList<String>();
    Recent thisInstance;
    /**
     * Only swaps the list reference and makes no notify call, so rows redraw only when a notify
     * method is called elsewhere.
     */
    public void updateData(ArrayList<HashMap<String, String>> switchDatas) {
        this.switchDatas = switchDatas;
    }



    @Override
    public AdapterCustomRecent.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recent, parent, false);

        return new AdapterCustomRecent.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Detaches the previous listener before setChecked below, because a recycled holder still
        // carries the listener bound to its old position and would otherwise fire it and write the
        // wrong row's status.
        holder.switchSwitch.setOnCheckedChangeListener(null);
        holder.tvSwitcName.setText(switchDatas.get(position).get("SwitchName"));
        holder.tvRoomName.setText(switchDatas.get(position).get("RoomName"));


        String time = calulateRecentTime(switchDatas.get(position).get("Time"));
        holder.txtTime.setText(time);

        // lock must be present in every map or toString throws; only the exact value 1 shows the
        // lock, and INVISIBLE keeps its space in the layout.
        if (switchDatas.get(position).get("lock").toString().equals("1")){
            holder.imglock.setVisibility(View.VISIBLE);
        }else {
            holder.imglock.setVisibility(View.INVISIBLE);
        }
        // Any SwitchStatus other than 0 counts as on. The icon index is SwitchTypeid minus one,
        // e.g. SwitchTypeid 3 reads entry 2 of switchONOFFImage, so the id must be numeric and
        // between 1 and the list size.
        if (switchDatas.get(position).get("SwitchStatus").equals("0")) {
            holder.switchSwitch.setChecked(false);
            holder.img.setImageResource(switchONOFFImage.get(Integer.parseInt(switchDatas.get(position).get("SwitchTypeid"))-1).get("OFF"));
        } else {
            holder.switchSwitch.setChecked(true);
            holder.img.setImageResource(switchONOFFImage.get(Integer.parseInt(switchDatas.get(position).get("SwitchTypeid"))-1).get("ON"));
        }

        holder.switchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (holder.switchSwitch.isChecked()) {//1
                    // Demo user: the status is stored and reported through OnClickOfSwitchChange,
                    // without touching the icon or onSwitchCount here.
                    if (sp.getDemoUser().equals("DemoUser")) {
                        HashMap<String, String> map = switchDatas.get(position);
                        map.put("SwitchStatus", "1");
                        switchDatas.set(position, map);
                        db.updateSwitchStatus(map.get("SwitchID"), "1", switchDatas.get(position).get("DimmerValue"));
                        switchDatas.set(position, map);

                        thisInstance.OnClickOfSwitchChange(map);
                    }else {
                        holder.img.setImageResource(switchONOFFImage.get(Integer.parseInt(switchDatas.get(position).get("SwitchTypeid"))-1).get("ON"));
                        // map is the list's own entry, so each put changes switchDatas directly;
                        // the keys copied from the same map keep their existing values.
                        HashMap<String, String> map = switchDatas.get(position);
                        map.put("switchNumber",switchDatas.get(position).get("switchNumber"));
                        map.put("DimmerValue",switchDatas.get(position).get("DimmerValue"));
                        map.put("panelname",switchDatas.get(position).get("panelname"));
                        map.put("SwitchStatus", "1");
                        map.put("SwitchID", map.get("SwitchID"));
                        map.put("panelname", map.get("panelname"));
                        Log.d("Switch_Info","1 ST SWITCH=="+switchDatas.get(position).get("panelname"));
                        switchDatas.set(position, map);
                        db.updateSwitchStatus(map.get("SwitchID"), "1", switchDatas.get(position).get("DimmerValue"));
                        switchDatas.set(position, map);
                        // The fragment receives the same map object, already carrying SwitchStatus
                        // 1.
                        thisInstance.OnClickOfRecentSwitchChange(map);
                        onSwitchCount++;
                    }

                } else {//0
                    if (sp.getDemoUser().equals("DemoUser")) {
                        HashMap<String, String> map = switchDatas.get(position);
                        map.put("SwitchStatus", "0");
                        Log.d("Switch_Info","1ST SWITCH="+map);
                        db.updateSwitchStatus(map.get("SwitchID"), "0", switchDatas.get(position).get("DimmerValue"));
                        switchDatas.set(position, map);
                        thisInstance.OnClickOfSwitchChange(map);
                        // Rebinding this row reruns onBindViewHolder, which redraws the icon and
                        // lock from the new status; the on path does not make this call.
                        notifyItemChanged(position);
                    }else {
                        // The counter drops on every off toggle, even when it was never raised for
                        // this switch.
                        onSwitchCount--;
                        holder.img.setImageResource(switchONOFFImage.get(Integer.parseInt(switchDatas.get(position).get("SwitchTypeid"))-1).get("OFF"));
                        HashMap<String, String> map = switchDatas.get(position);
                        map.put("switchNumber",switchDatas.get(position).get("switchNumber"));
                        map.put("DimmerValue",switchDatas.get(position).get("DimmerValue"));
                        map.put("panelname",switchDatas.get(position).get("panelname"));
                        map.put("SwitchStatus", "0");
                        map.put("SwitchID", map.get("SwitchID"));
                        map.put("panelname", map.get("panelname"));
                        Log.d("Switch_Info","1 ST SWITCH=="+switchDatas.get(position).get("panelname"));
                        db.updateSwitchStatus(map.get("SwitchID"), "0", switchDatas.get(position).get("DimmerValue"));
                        switchDatas.set(position, map);
                        thisInstance.OnClickOfRecentSwitchChange(map);
                        notifyItemChanged(position);
                    }

                }
            }
        });
    }

    public int getItemCount() {
        return switchDatas.size();
    }

    // Elapsed time since sLastSeen as a short text; "" if it cannot be parsed
    private String calulateRecentTime(String sLastSeen){
        // The current time is formatted with the same pattern and parsed back, so both instants
        // are compared at whole-second precision in the device's default time zone.
        Calendar calenderCurrent = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String sCurrentTime = sdf.format(calenderCurrent.getTime());

        try {

            Date d1 = sdf.parse(sLastSeen);
            Date d2 = sdf.parse(sCurrentTime);


            // Worked example: a diff of 3,725,000 ms gives second 5, minute 62 mod 60 = 2, hour 1
            // and day 0, so the result is 1 hours 2 min ago.
            long diff = d2.getTime() - d1.getTime();

            long second = diff/1000%60;
            long minute = diff/(60*1000)%60;
            long hour = diff/(60*60*1000)%24;
            long day = diff/(60*60*24*1000);

            // Only the largest nonzero unit decides the text. A Time later than now gives a
            // negative diff that skips every branch and returns a zero or negative seconds value,
            // e.g. -5000 ms gives -5 sec ago.
            if(day>0){
                return day+"day ago";
            }else if(hour>0){
                return hour+" hours "+minute+" min ago";
            }else if(minute>0){
                return minute+" min ago";
            }else {
                return second+" sec ago";

            }

        } catch (Exception e) {
        }


        // Reached when parsing fails, including a null Time, so the row shows no time.
        return "";
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they shift when rows are inserted or removed.
        return i;
    }

    /**
     * Takes three strings: the list position as a number, a second value that is not used, and the
     * status to send.
     */
    class SwitchOnOffAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
         * main thread, so the reply is applied to the position the request was built from.
         */
        int curPosition;
        @Override
        protected String doInBackground(String... param) {
            Constants constatns = new Constants();

            // The messageFrom tag is Internet when the base URL is the AWS one, and Localhub for
            // any other value.
            String api = Constants.URL_GENIE.equals(Constants.URL_GENIE_AWS)? "Internet":"Localhub";
            try {
                this.curPosition = Integer.parseInt(param[0]);
                String status = param[1];
                JSONObject json = new JSONObject();
                json.put("switchId", switchDatas.get(curPosition).get("SwitchID"));
                json.put("switchStatus", param[2]);
                json.put("dimmerValue", switchDatas.get(curPosition).get("DimmerValue"));
                json.put("userid", sp.getUSERID());
                json.put("messageFrom", api);
                Log.d("Recent JSON BODY :", ""+json);
                // Posts the JSON body with the session security token. Any exception, including a
                // bad position or a failed request, makes the task return null.
                String result = constatns.doPostRequest(
                        Constants.URL_GENIE + "/switch/changestatus", json.toString(),sp.getSecurityToken()
                );
                return result;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {

                // A reply that is not JSON or lacks a field is caught silently, so nothing is
                // logged for it.
                try {
                    JSONObject json = new JSONObject(result);
                    Log.d("Change Status Result : ", result);
                    String status = json.getString("status");
                    if (status.equals("SUCCESS")) {
                        // result arrives as a JSON string inside the reply and is parsed a second
                        // time; its state and dimmerValue go to both the switch and recent tables.
                        JSONObject jResult = new JSONObject(json.getString("result"));
                        HashMap<String, String> map = switchDatas.get(curPosition);
                        map.put("SwitchStatus", jResult.getString("state"));
                        Log.d("Switch Info", ""+map);
                        db.updateSwitchStatus(map.get("SwitchID"), jResult.getString("state"), jResult.getString("dimmerValue"));
                        db.updateRecentSwitchStatus(map.get("SwitchID"), jResult.getString("state"), jResult.getString("dimmerValue"));
                        switchDatas.set(curPosition, map);
                    } else {
                        Log.d("Change Status Result", "Fail");
                    }
                } catch (Exception e) {}
            } else {
                Log.d("ChangeStatus", "Result null" );
            }
        }
    }

}
