/*
 * Binds a list of switch rows, each a string map, into RecyclerView items that show a name, an
 * on/off icon, a toggle, a lock marker and, for dimmable rows, a 0–100 seek bar. Toggling a row or
 * releasing its seek bar writes the new status back into that row's map in switchDatas and stores
 * a timestamped record through DatabaseHandler. Both also hand the map to the hosting LivingRoom,
 * and dimmer releases rebind the row. A long-press records the row position so that the context menu's
 * Edit, Hide, Lock/Unlock and Schedule items can be matched to a row. A background task can send a text
 * command over TCP to IP_ADDRESS.
 */
package Adapter;

import Database.DatabaseHandler;

import Session.SessionManager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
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
import com.galleno.gsmartHome.R;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TryDemoSwitchAdpater extends RecyclerView.Adapter<TryDemoSwitchAdpater.MyViewHolder> {

    Context context;
    ArrayList<HashMap<String, String>> switchDatas;
    /**
     * Holds the last toggle state of each row, indexed by adapter position. It is filled once in
     * the constructor, so it covers only the rows present at that time.
     */
    private List<Boolean> mSbStates;
    private static final int PORT = 23;
    private String IP_ADDRESS = "";
    private int mPosition;
    /**
     * Indexed by each row's numeric "switchIdentifer"; each map gives the drawable resource ids
     * under the keys "ON" and "OFF".
     */
    private ArrayList<HashMap<String, Integer>> switchONFF;
    int step = 1;
    int max = 100;
    int min = 0;
    SessionManager session;
    DatabaseHandler db;

    public TryDemoSwitchAdpater(Context context, ArrayList<HashMap<String, String>> switchDatas, ArrayList<HashMap<String, Integer>> switchONFF, String IpAddress) {
        this.context = context;
        this.switchDatas = switchDatas;
        session = new SessionManager(context);
        this.db = new DatabaseHandler(context);
        // The context must be a LivingRoom activity, or this cast throws ClassCastException when
        // the adapter is built.
        this.thisLiving = (LivingRoom) context;
        this.switchONFF = switchONFF;
        IP_ADDRESS = IpAddress;
        // Starts every row as false; getItemCount already works here because switchDatas was
        // assigned above.
        mSbStates = new ArrayList<Boolean>(getItemCount());
        for (int i = 0; i < getItemCount(); i++) {
            mSbStates.add(false);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.switch_item_row, parent, false);

        return new MyViewHolder(itemView);
    }

    LivingRoom thisLiving;

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Detaches the previous listener before setChecked below. Otherwise a recycled holder's
        // old listener would fire during binding and record a spurious change for the wrong row.
        holder.btnSwitchButton.setOnCheckedChangeListener(null);
        holder.tvSwitchName.setText(switchDatas.get(position).get("SwitchName"));


        if (switchDatas.get(position).get("DimmerStatus").equals("1")) {

            // Stored dimmer values range 0-75; the seek bar shows 0-100
            int dimmervalue = Integer.parseInt(switchDatas.get(position).get("DimmerValue"));
            holder.layoutDimmer.setVisibility(View.VISIBLE);
            int result = dimmervalue * 100 / 75;
            int finalResulst = Integer.parseInt(result + "");

            holder.seekDimmer.setProgress(finalResulst);
            holder.seekDimmer.setIndicatorPopupEnabled(true);
        } else {

            holder.seekDimmer.setIndicatorPopupEnabled(false);
            holder.layoutDimmer.setVisibility(View.GONE);
        }
        if (switchDatas.get(position).get("SwitchStatus").equals("0")) {
            holder.btnSwitchButton.setChecked(false);
            // The identifier string is parsed as a list index, so it must be numeric and within
            // switchONFF's range.
            holder.imgSwitchImage.setImageResource(switchONFF.get(Integer.parseInt(switchDatas.get(position).get("switchIdentifer"))).get("OFF"));

        } else {
            holder.btnSwitchButton.setChecked(true);
            holder.imgSwitchImage.setImageResource(switchONFF.get(Integer.parseInt(switchDatas.get(position).get("switchIdentifer"))).get("ON"));

        }
        if (switchDatas.get(position).get("lock").toString().equals("1")) {
            holder.lock.setVisibility(View.VISIBLE);

        } else {
            holder.lock.setVisibility(View.INVISIBLE);
        }
        // For user type "2" the lock icon stays visible but is disabled.
        if (session.getUserType().equals("2")) {
            holder.lock.setEnabled(false);
        } else {
            holder.lock.setEnabled(true);
        }

        holder.btnSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is the one captured at bind time. This is safe only because every
                // bind replaces the listener.
                mSbStates.set(position, isChecked);

                HashMap<String, String> singleList = switchDatas.get(position);

                if (isChecked) {
                    singleList.put("SwitchStatus", "1");
                } else {
                    singleList.put("SwitchStatus", "0");
                }
                switchDatas.set(position, singleList);
                // Records the toggle with the updated status and the IP address the adapter was
                // built with, then hands the row to the host, which sends it to the module.
                insertRecent(position, singleList.get("SwitchStatus"), IP_ADDRESS);
                thisLiving.OnClickOfSwitchChange(singleList);

            }
        });

        holder.seekDimmer.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                HashMap<String, String> singleList = switchDatas.get(position);

                // Converts back to the stored 0–75 scale with truncation. Progress 41 gives
                // 3075/100 = 30, and progress 1 gives 0 even though the status below becomes "1".
                int result = seekBar.getProgress() * 75 / 100;
                singleList.put("DimmerValue", result + "");
                if (seekBar.getProgress() > 0) {
                    singleList.put("SwitchStatus", "1");
                } else {
                    singleList.put("SwitchStatus", "0");
                }
                thisLiving.OnProgressChangeListener(singleList);
                insertRecent(position, singleList.get("SwitchStatus"), IP_ADDRESS);
                // Rebinds the row so its toggle and icon reflect the new status. The listener is
                // cleared first in onBindViewHolder, so this does not record a second entry.
                notifyItemChanged(position);
            }
        });

        holder.llMainScreen.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long-press unconsumed, so the context menu still
                // opens for the position stored here.
                setPosition(holder.getAdapterPosition());
                return false;
            }
        });
    }


    @Override
    public int getItemCount() {
        return switchDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while rows are not inserted, removed or
        // reordered.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView tvSwitchName, txtRangeValue;
        LinearLayout llLinear;
        SwitchCompat btnSwitchButton;
        ImageView imgSwitchImage, lock;
        DiscreteSeekBar seekDimmer;
        LinearLayout llMainScreen, layoutDimmer;

        public MyViewHolder(View view) {
            super(view);
            tvSwitchName = (TextView) view.findViewById(R.id.tvSwitchName);
            llLinear = (LinearLayout) view.findViewById(R.id.llLinear);
            txtRangeValue = (TextView) view.findViewById(R.id.txtRange);

            imgSwitchImage = (ImageView) view.findViewById(R.id.imgSwitchImage);
            btnSwitchButton = (SwitchCompat) view.findViewById(R.id.btnSwitchButton);
            seekDimmer = (DiscreteSeekBar) view.findViewById(R.id.seekDimmer);
            lock = (ImageView) view.findViewById(R.id.imglock);
            layoutDimmer = (LinearLayout) view.findViewById(R.id.layoutDimmer);
            llLinear = (LinearLayout) view.findViewById(R.id.llLinear);
            llMainScreen = (LinearLayout) view.findViewById(R.id.llMainScreen);

            // With step 1 over 0–100, the bar gets 100 steps, matching the 0–100 display scale
            // used in binding.
            seekDimmer.setMax((max - min) / step);

            view.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Select The Action");

            menu.add(0, R.id.edit, 0, "Edit");//groupId, itemId, order, title
            menu.add(0, R.id.hide, 0, "Hide");

            // The label depends on the row's current "lock" flag: "0" offers Lock and anything
            // else offers Unlock. All four items are added to group 0 with order 0.
            if (switchDatas.get(getAdapterPosition()).get("lock").equals("0")) {

                menu.add(0, R.id.lock, 0, "Lock");

            } else {
                menu.add(0, R.id.lock, 0, "Unlock");
            }
            menu.add(0, R.id.schedule, 0, "Schedule");
        }
    }

    public Object getItem(int position) {
        return switchDatas.get(position);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * Sends the command in params[0] off the UI thread, then refreshes every row.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // This runs on the UI thread, so the 150 ms pause happens before the background
                // work is started.
                int sleepTime = 150;
                Thread.sleep(sleepTime);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("TryDemoSwitchAdapter ", "onPostExecute()");
            notifyDataSetChanged();
            if (context instanceof LivingRoom) {
                ((LivingRoom) context).settextCount(0);

            }

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String command = params[0];
                setSwitchOn(command);
            } catch (final Exception e) {
                e.printStackTrace();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }


    }

    private void setSwitchOn(String command) throws Exception {
        Socket socket = null;
        PrintWriter out = null;
        try {
            // Opens a new connection to port 23 for every command. If the connection fails, a
            // toast is shown and nothing is sent.
            socket = new Socket(IP_ADDRESS, PORT);
            out = new PrintWriter(socket.getOutputStream(), true);
        } catch (IOException e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Please try again.", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The PrintWriter was built with auto-flush, so println writes the command and its line
        // terminator immediately.
        out.println(command);
        Log.d("Success ", command);
        out.close();
        socket.close();
    }

    private void insertRecent(int pos, String sts, String ipAdrs) {
        // Builds a new map instead of storing the row's own map, so that the given status
        // overrides the row's value.
        Calendar calander = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String time = simpledateformat.format(calander.getTime());
        HashMap<String, String> singleList = new HashMap<String, String>();
        singleList.put("SwitchID", switchDatas.get(pos).get("SwitchID"));
        singleList.put("SwitchName", switchDatas.get(pos).get("SwitchName"));
        singleList.put("SwitchTypeid", switchDatas.get(pos).get("SwitchTypeid"));
        singleList.put("SwitchStatus", sts);
        singleList.put("RoomId", switchDatas.get(pos).get("RoomId"));
        singleList.put("DimmerStatus", switchDatas.get(pos).get("DimmerStatus"));
        singleList.put("DimmerValue", switchDatas.get(pos).get("DimmerValue"));
        singleList.put("RoomName", switchDatas.get(pos).get("RoomName"));
        singleList.put("switchIdentifer", switchDatas.get(pos).get("switchIdentifer"));
        singleList.put("Time", time);
        singleList.put("IP", ipAdrs);
        singleList.put("lock", switchDatas.get(pos).get("lock"));
        // Stores a second timestamp in a different format, using the default locale, next to
        // "Time".
        singleList.put("Createdby", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));

        this.db.insertRecentSwitch(singleList);


    }
}
