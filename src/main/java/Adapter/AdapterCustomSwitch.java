/*
 * Binds each switch row, held as a map of strings, to a row view with a name, an on/off icon, a
 * toggle, a lock icon and an optional dimmer seek bar. It turns user changes into updated row maps
 * passed to the host LivingRoom's OnClickOfSwitchChange. The toggle and the seek bar both edit the
 * same row map inside switchDatas, so that list is the state shared by binding, the listeners, the
 * host and the async task. Dimmer levels are stored on a 0–75 scale and shown on a 0–100 bar.
 * Local writes go through DatabaseHandler. SwitchOnOffAsyncTask posts a status change to the
 * server, and chkStatus picks "Localhub", "Internet" or "NotInternet".
 */
package Adapter;

import Database.DatabaseHandler;

import Session.Constants;
import Session.SessionManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galleno.gsmartHome.LivingRoom;
import com.galleno.gsmartHome.MainActivity;
import com.galleno.gsmartHome.R;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONObject;

public class AdapterCustomSwitch extends RecyclerView.Adapter<AdapterCustomSwitch.MyViewHolder> {

    /**
     * Static and shared by every adapter instance; SwitchOnOffAsyncTask declares its own
     * messageType field, which hides this one inside the task.
     */
    public static String messageType;
    /**
     * Adapter position of the last long-pressed row, set in onLongClick and read back through
     * getPosition.
     */
    private int mPosition;
    Context context;
    /**
     * One map per row; keys read here include SwitchID, SwitchName, SwitchTypeid, SwitchStatus,
     * DimmerStatus, DimmerValue, lock and RoomId, with statuses and flags held as "0"/"1" strings.
     */
    ArrayList<HashMap<String, String>> switchDatas;
    /**
     * Indexed by SwitchTypeid minus one; each entry maps "ON" and "OFF" to drawable resource ids,
     * e.g. type id 3 reads entry 2.
     */
    private ArrayList<HashMap<String, Integer>> switchONFF;
    /**
     * step and min turn seek progress into a value in onProgressChanged; with step 1 and min 0 the
     * value equals the progress.
     */
    int step = 1;
    int max = 100;
    int min = 0;
    public String type = null;
    DatabaseHandler db;
    SessionManager session;
    LivingRoom thisLiving;

    /**
     * One flag per row, reset to false whenever switchDatas is replaced through the constructor or
     * updateData, and set to the toggle state in the checked listener.
     */
    private List<Boolean> mSbStates;
    // set while the seek bar turns the switch, whose checked listener then leaves the report to it
    private boolean seekChanging;

    private RecyclerView mRecyclerView;

    /**
     * The context must be a LivingRoom: it is cast here and receives every switch change, so any
     * other context throws ClassCastException.
     */
    public AdapterCustomSwitch(Context context, ArrayList<HashMap<String, String>> switchDatas, ArrayList<HashMap<String, Integer>> switch_ON_OFF) {
        this.context = context;
        this.switchDatas = switchDatas;
        session = new SessionManager(context);
        db = new DatabaseHandler(context);
        thisLiving = (LivingRoom) context;
        this.switchONFF = switch_ON_OFF;
        // switchDatas is assigned first because getItemCount reads its size.
        mSbStates = new ArrayList<>(getItemCount());

        for (int i = 0; i < getItemCount(); i++) {
            mSbStates.add(Boolean.valueOf(false));
        }
    }

    /**
     * Replaces the rows and rebuilds mSbStates to the new size without notifying the RecyclerView,
     * whereas refreshSwitchView notifies and only grows mSbStates to the new size.
     */
    public void updateData(ArrayList<HashMap<String, String>> switchDatas) {
        this.switchDatas = switchDatas;
        Log.d("AdapterCustomSwitch", "Item count : " + getItemCount() + " arrayList size: " + switchDatas);
        mSbStates = new ArrayList<>(getItemCount());
        for (int i = 0; i < getItemCount(); i++) {
            mSbStates.add(Boolean.valueOf(false));
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.switch_item_row, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // The previous listener is detached first because a recycled holder still carries the
        // listener of an earlier row, and the setChecked calls below would otherwise fire it and
        // report a change the user never made.
        holder.btnSwitchButton.setOnCheckedChangeListener(null);
        holder.tvSwitchName.setText(switchDatas.get(position).get("SwitchName"));

        if (switchDatas.get(position).get("DimmerStatus").equals("1")) {
            holder.layoutDimmer.setVisibility(View.VISIBLE);
            try {
                // stored dimmer values use a 0-75 scale, the seek bar shows 0-100
                int range = Integer.parseInt(switchDatas.get(position).get("DimmerValue"));
                // Integer division, e.g. stored 60 gives 60 * 100 / 75 = 80 and stored 50 gives
                // 66; a missing or non-numeric value lands in the catch and leaves the bar where
                // it was.
                int convertRange = Integer.parseInt(range * 100 / 75 + "");
                holder.seekDimmer.setProgress(convertRange);
            } catch (Exception e) {
                Log.d("error", e.getMessage() + "");
            }
        } else {
            holder.layoutDimmer.setVisibility(View.GONE);
            holder.seekDimmer.setIndicatorPopupEnabled(false);
        }
        // SwitchStatus "0" means off and any other value is shown as on; the icon comes from
        // switchONFF by type id, with a generic bulb drawable when parsing or the lookup throws.
        if (switchDatas.get(position).get("SwitchStatus").equals("0")) {
            holder.btnSwitchButton.setChecked(false);
            try {
                holder.imgSwitchImage.setImageResource(switchONFF.get(Integer.parseInt(switchDatas.get(position).get("SwitchTypeid")) - 1).get("OFF"));
            } catch (Exception e) {
                e.printStackTrace();
                holder.imgSwitchImage.setImageResource(R.drawable.off_bulb);
            }
        } else {
            holder.btnSwitchButton.setChecked(true);
            try {
                holder.imgSwitchImage.setImageResource(switchONFF.get(Integer.parseInt(switchDatas.get(position).get("SwitchTypeid")) - 1).get("ON"));
            } catch (Exception e) {
                e.printStackTrace();
                holder.imgSwitchImage.setImageResource(R.drawable.on_light_bulb);
            }
        }

        // lock "1" shows the lock icon; INVISIBLE rather than GONE keeps the row layout the same
        // when unlocked.
        if (switchDatas.get(position).get("lock").toString().equals("1")) {
            holder.lock.setVisibility(View.VISIBLE);
        } else {
            holder.lock.setVisibility(View.INVISIBLE);
        }

        // Fires for user toggles and for the setChecked calls made by the seek bar listener. It
        // records the new status in the row map and mSbStates, on the local hub path always and on
        // the internet path only when a connection exists; unless the seek bar is turning it, it
        // then adjusts the dimmer and hands the row to the host.
        holder.btnSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, String> switchData = switchDatas.get(position);
                String dimmerValue = "0";
                if (thisLiving.connectionValue == "Localhub") {
                    Log.d("switch_number_ttesting", "connectionValue testing==" + thisLiving.connectionValue);
                    if (!mSbStates.isEmpty()) {
                        mSbStates.set(position, Boolean.valueOf(isChecked));
                    }
                    if (isChecked) {
                        switchData.put("SwitchStatus", "1");
                        holder.imgSwitchImage.setImageResource(switchONFF.get(Integer.parseInt(switchDatas.get(position).get("SwitchTypeid")) - 1).get("ON"));
                    } else {
                        switchData.put("SwitchStatus", "0");
                        holder.imgSwitchImage.setImageResource(switchONFF.get(Integer.parseInt(switchDatas.get(position).get("SwitchTypeid")) - 1).get("OFF"));
                    }
                } else {
                    if (MainActivity.isInternetAvailable(context)) {
                        if (!mSbStates.isEmpty()) {
                            mSbStates.set(position, Boolean.valueOf(isChecked));
                        }
                        if (isChecked) {
                            switchData.put("SwitchStatus", "1");
                            holder.imgSwitchImage.setImageResource(switchONFF.get(Integer.parseInt(switchDatas.get(position).get("SwitchTypeid")) - 1).get("ON"));
                        } else {
                            switchData.put("SwitchStatus", "0");
                            holder.imgSwitchImage.setImageResource(switchONFF.get(Integer.parseInt(switchDatas.get(position).get("SwitchTypeid")) - 1).get("OFF"));
                        }
                        Log.d("switch_number_ttesting", "connectionValue testing==" + connectionValue);
                    } else {
                        // Offline, the status is left as it was, the switch is turned back without
                        // coming here again, and nothing is passed to OnClickOfSwitchChange.
                        Toast.makeText(context, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(this);
                        return;
                    }
                }
                switchDatas.set(position, switchData);
                if (seekChanging) {
                    return;
                }
                Log.d("setOnClick()", switchDatas.get(position).get("SwitchStatus"));
                dimmerValue = switchDatas.get(position).get("DimmerValue");
                Log.d("switch_position_value1", "dimmervalue=" + dimmerValue);
                // For dimmable switches, turning off zeroes the bar and reports "0". Turning on
                // with a stored value of 0 or less moves the bar to 50 and reports "50". Otherwise
                // the stored DimmerValue is reported unchanged.
                if (switchData.get("DimmerStatus").equals("1")) {
                    int value = holder.seekDimmer.getProgress() * 75 / 100;
                    Log.d("switch_position_value", "dimmervalue=" + value);
                    if (!switchData.get("SwitchStatus").equals("1")) {
                        Log.d("switch_position_value", "dimmervalue = 0");
                        holder.seekDimmer.setProgress(0);
                        dimmerValue = "0";
                    } else {
                        if (Integer.parseInt(dimmerValue) <= 0) {
                            holder.seekDimmer.setProgress(50);
                            dimmerValue = "50";
                        }
                    }
                }
                // After the set above this is the same map object as switchData, so writing
                // DimmerValue here also changes the row held in switchDatas.
                HashMap<String, String> updatedData = switchDatas.get(position);
                updatedData.put("SwitchStatus", switchDatas.get(position).get("SwitchStatus"));
                updatedData.put("DimmerValue", dimmerValue);
                thisLiving.OnClickOfSwitchChange(updatedData);
                switchDatas.set(position, switchData);
            }
        });

        // Progress events only update a local value and the indicator popup; the level is applied
        // when the touch ends.
        holder.seekDimmer.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            int value = 0;

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                this.value = progress;
                value = min + progress * step;
                holder.seekDimmer.setIndicatorPopupEnabled(true);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                holder.seekDimmer.setIndicatorPopupEnabled(true);
            }

            // Converts bar progress back to the 0–75 scale, e.g. 80 gives 60 and 1 gives 0. The
            // level is saved to the database before the connection check, so it is stored even
            // when offline. A level above 0 switches the row on and 0 switches it off; both paths
            // update the database status and pass the row to the host.
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                int value = seekBar.getProgress() * 75 / 100;
                seekBar.setIndicatorPopupEnabled(true);
                String switchRange = value + "";
                String switchID = switchDatas.get(position).get("SwitchID");
                db.updateDimmerValue(value + "", switchID);

                SwitchCompat buttonView = holder.btnSwitchButton;

                if (Constants.isInternetAvailable(context)) {
                    HashMap<String, String> switchData = switchDatas.get(position);
                    if (value > 0) {
                        // setChecked(true) on a switch that was off fires the checked listener,
                        // which only redraws the row while seekChanging is set; the report below
                        // carries the level.
                        seekChanging = true;
                        if (switchDatas.get(position).get("SwitchStatus").equals("0"))
                            holder.btnSwitchButton.setChecked(true);
                        seekChanging = false;
                        switchData.put("SwitchStatus", "1");
                        db.updateSwitchStatus(switchData.get("SwitchID"), "1", value + "");
                        switchDatas.set(position, switchData);
                        HashMap<String, String> updatedData = switchDatas.get(position);
                        updatedData.put("SwitchStatus", "1");
                        updatedData.put("DimmerValue", switchRange);
                        thisLiving.OnClickOfSwitchChange(updatedData);
                    } else {
                        seekChanging = true;
                        holder.btnSwitchButton.setChecked(false);
                        seekChanging = false;
                        switchData.put("SwitchStatus", "0");
                        db.updateSwitchStatus(switchData.get("SwitchID"), "0", value + "");
                        switchDatas.set(position, switchData);
                        HashMap<String, String> updatedData = switchDatas.get(position);
                        updatedData.put("SwitchStatus", "0");
                        updatedData.put("DimmerValue", "0");
                        thisLiving.OnClickOfSwitchChange(updatedData);
                    }
                } else {
                    Toast.makeText(context, "Please check internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Records the pressed row; returning false lets the long press go on to open the context
        // menu registered in MyViewHolder.
        holder.llMainScreen.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setPosition(holder.getAdapterPosition());
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return switchDatas.size();
    }

    public Object getItem(int position) {
        return switchDatas.get(position);
    }

    /**
     * Ids are positions, so an id changes whenever rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Replaces the rows and redraws every item.
     */
    public void refreshSwitchView(ArrayList<HashMap<String, String>> switchDatas) {
        this.switchDatas = switchDatas;
        while (mSbStates.size() < getItemCount()) {
            mSbStates.add(Boolean.valueOf(false));
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the row's identifying and dimmer fields into a new map with the given status, number
     * and panel name. The map is stamped twice: Time as MM/dd/yyyy HH:mm:ss and Createdby as
     * yyyy-MM-dd HH:mm:ss in the default locale.
     */
    private void insertRecent(int position, String switchStatus, String switchNumber,String switchName) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        HashMap<String, String> items = new HashMap<String, String>();

        items.put("SwitchID", switchDatas.get(position).get("SwitchID"));
        items.put("SwitchName", switchDatas.get(position).get("SwitchName"));
        items.put("SwitchTypeid", switchDatas.get(position).get("SwitchTypeid"));
        items.put("SwitchStatus", switchStatus);
        items.put("switchNumber", switchNumber);
        items.put("RoomId", switchDatas.get(position).get("RoomId"));
        items.put("DimmerStatus", switchDatas.get(position).get("DimmerStatus"));
        items.put("DimmerValue", switchDatas.get(position).get("DimmerValue"));
        items.put("RoomName", switchDatas.get(position).get("RoomName"));
        items.put("switchIdentifer", switchDatas.get(position).get("switchIdentifer"));
        items.put("Time", formattedDate);
        items.put("panelname", switchName);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String currentDateAndTime = sdf.format(new Date());
        items.put("Createdby", currentDateAndTime);
    }

    /**
     * Sends a status change for one row to the server and applies the reply. It is executed with
     * three strings: row position, dimmer value and switch status, in that order.
     */
    class SwitchOnOffAsyncTask extends AsyncTask<String, Void, String> {
        View view;
        int curPosition;
        String switchStatus = "";
        String messageType = "";

        SwitchOnOffAsyncTask(View buttonView) {
            view = buttonView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Constants constants = new Constants();
            String response = null;
            try {
                // messageFrom is "Internet" when the configured base URL equals the AWS URL,
                // otherwise "Localhub".
                if (Constants.URL_GENIE.equals(Constants.URL_GENIE_AWS)) {
                    messageType = "Internet";
                } else {
                    messageType = "Localhub";
                }
                // Any failure from here on, including bad params or a failed request, is logged
                // and leaves response null.
                curPosition = Integer.parseInt(params[0]);
                String dimmerValue = params[1];

                switchStatus = params[2];
                JSONObject object = new JSONObject();
                object.put("switchId", switchDatas.get(curPosition).get("SwitchID"));
                object.put("switchStatus", switchStatus);
                object.put("dimmerValue", dimmerValue);
                object.put("userid", session.getUSERID());
                object.put("messageFrom", messageType);
                String URL = Constants.URL_GENIE + "switch/changestatus";
                response = constants.doPostRequest(Constants.URL_GENIE + "/switch/changestatus", object.toString(), session.getSecurityToken());
                Log.d("JSON_BODY_data :", "INPUT DATA=" + object);
                Log.d("JSON_BODY_data :", "URL DATA=" + Constants.URL_GENIE + "/switch/changestatus");
                Log.d("JSON_BODY_data :", "RESPONSE DATA=" + response);
                Log.d("JSON_BODY_data :", " messageType DATA=" + messageType);
            } catch (Exception ex) {
                Log.d("error_is=", "=" + ex.getMessage());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (messageType.equals("Internet")) {
            }
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    Log.d("Change Status Result : ", result);
                    if (json.getString("status").equals("SUCCESS")) {
                        JSONObject switchUpdateJSON = new JSONObject(json.getString("result"));
                        HashMap<String, String> switchData = switchDatas.get(curPosition);
                        switchData.put("SwitchStatus", switchUpdateJSON.getString("state"));
                        switchData.put("DimmerValue", switchUpdateJSON.getString("dimmerValue"));
                        Log.d("Switch Info", switchData + "");
                        db.updateSwitchStatus(switchData.get("SwitchID"), switchUpdateJSON.getString("state"), switchUpdateJSON.getString("dimmerValue"));
                        switchDatas.set(curPosition, switchData);
                    } else {
                        if (json.getString("status").equals("FAILURE")) {
                            if (json.getString("msg").equals("Already Lock")) {
                                db.UpdateLockFlag(switchDatas.get(curPosition).get("RoomId"), switchDatas.get(curPosition).get("SwitchID"), "1");
                                Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            } else if (json.getString("msg").equals("Already Hidden")) {
                                db.UpdateHideStatus(switchDatas.get(curPosition).get("RoomId"), switchDatas.get(curPosition).get("SwitchID"), "1");
                                Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            notifyItemChanged(curPosition);
                        } else {
                            Toast.makeText(context, "Fail to change status.", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("Change Status Result", "Fail");
                    }
                } catch (Exception exc) {
                }
            } else {
                Log.d("ChangeStatus", "Result null");
            }
            // Runs on every outcome, including a null result, and calls settextCount(0) on the
            // host.
            if (context instanceof LivingRoom) {
                ((LivingRoom) context).settextCount(0);
            }
        }
    }

    /**
     * Holds the row views and builds the row's long-press context menu.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView tvSwitchName, txtRangeValue;
        LinearLayout llLinear;
        ImageView imgSwitchImage, lock;
        SwitchCompat btnSwitchButton;
        DiscreteSeekBar seekDimmer;
        LinearLayout layoutDimmer;
        LinearLayout llMainScreen;

        public MyViewHolder(View convertView) {
            super(convertView);
            tvSwitchName = (TextView) convertView.findViewById(R.id.tvSwitchName);
            llLinear = (LinearLayout) convertView.findViewById(R.id.llLinear);
            txtRangeValue = (TextView) convertView.findViewById(R.id.txtRange);
            imgSwitchImage = (ImageView) convertView.findViewById(R.id.imgSwitchImage);
            btnSwitchButton = (SwitchCompat) convertView.findViewById(R.id.btnSwitchButton);
            seekDimmer = (DiscreteSeekBar) convertView.findViewById(R.id.seekDimmer);
            lock = (ImageView) convertView.findViewById(R.id.imglock);
            layoutDimmer = (LinearLayout) convertView.findViewById(R.id.layoutDimmer);
            llLinear = (LinearLayout) convertView.findViewById(R.id.llLinear);
            llMainScreen = (LinearLayout) convertView.findViewById(R.id.llMainScreen);
            convertView.setOnCreateContextMenuListener(this);
        }

        /**
         * The lock item's label follows the row's lock flag: "0" offers Lock and anything else
         * offers Unlock. getAdapterPosition gives the row as it is when the menu opens.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Select The Action");
            menu.add(0, R.id.edit, 0, "Edit");
            menu.add(0, R.id.hide, 0, "Hide");
            if (switchDatas.get(getAdapterPosition()).get("lock").equals("0")) {
                menu.add(0, R.id.lock, 0, "Lock");
            } else {
                menu.add(0, R.id.lock, 0, "Unlock");
            }
            menu.add(0, R.id.schedule, 0, "Schedule");
        }
    }

    /**
     * Probes the router address with a 300 ms reachability check and writes the outcome to
     * connectionValue: "Localhub" if it answers, "Internet" if not. On IOException the field keeps
     * its previous value.
     */
    private class AsyncTaskCheckRouter extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            Log.d("mqtt_checking", "checked");
            try {
                String filepath = session.getRouterIP();

                if (InetAddress.getByName(filepath).isReachable(300)) {
                    Log.d("network_checking12", "Router is   reachable");
                    connectionValue = "Localhub";
                } else {
                    Log.d("network_checking12", "Router is not  reachable");
                    connectionValue = "Internet";
                }
            } catch (IOException e) {
                Log.d("network_checking12", "Router EXCEPTION" + e.getMessage());
                e.printStackTrace();
            }
            return connectionValue;
        }
    }

    /**
     * Written by chkStatus and AsyncTaskCheckRouter and null until one of them runs; the checked
     * listener logs this field but branches on the host's connectionValue.
     */
    String connectionValue;

    /**
     * Wi-Fi takes priority: the router check runs, and get() blocks the calling thread while the
     * reachability probe runs. Otherwise, mobile data gives "Internet" and no network gives
     * "NotInternet".
     */
    public String chkStatus() {
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiNetwork.isConnectedOrConnecting()) {
            // on wifi, the router check decides between "Localhub" and "Internet"
            try {
                new AsyncTaskCheckRouter().execute().get();
            } catch (InterruptedException e) {
                Log.d("connection_checking", "checked" + e.getMessage());
                e.printStackTrace();
            } catch (ExecutionException e) {
                Log.d("connection_checking", "checked" + e.getMessage());
                e.printStackTrace();
            }
            return connectionValue;
        }
        if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) {
            connectionValue = "Internet";
            return connectionValue;
        }
        connectionValue = "NotInternet";
        return connectionValue;
    }
}
