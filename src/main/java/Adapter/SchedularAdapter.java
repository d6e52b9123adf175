/*
 * Binds each schedule map to a schedule_row view showing the switch with its room, ON or OFF, the
 * dates and the time. The list is held by reference, so getItemCount and binding follow whatever
 * the owner puts in it. A tap listener is attached only when the adapter was built with type
 * "Add", and the host Context must then implement IOnClickOfScheduleList, which receives the
 * tapped row's map.
 */
package Adapter;

import Session.IOnClickOfScheduleList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galleno.gsmartHome.R;

import java.util.ArrayList;
import java.util.HashMap;

// Schedule rows: switch, status, date and time; with type "Add" a tap goes to the host's IOnClickOfScheduleList
public class SchedularAdapter extends RecyclerView.Adapter<SchedularAdapter.MyViewHolder> {
    private final Context context;
    private final ArrayList<HashMap<String, String>> arrayList;
    /**
     * Fixed per adapter, so every holder gets the same click behaviour; a null type throws when
     * the first row binds.
     */
    private final String type;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtSwitchName, txtStatus, txtDate, txtTime;

        public MyViewHolder(View view) {
            super(view);
            txtSwitchName = (TextView) view.findViewById(R.id.txtSwitchName);
            txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
        }
    }

    public SchedularAdapter(Context context, ArrayList<HashMap<String, String>> arrayList, String type) {
        this.context = context;
        this.arrayList = arrayList;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final HashMap<String, String> schedule = arrayList.get(position);
        // A missing key prints as "null", e.g. a row without RoomName gives "Fan (null)".
        holder.txtSwitchName.setText(schedule.get("SwitchName") + " (" + schedule.get("RoomName") + ")");
        // Only the exact string "1" reads ON; "0", any other value or a missing key read OFF.
        holder.txtStatus.setText("1".equals(schedule.get("SwitchStatus")) ? "ON" : "OFF");
        holder.txtDate.setText(schedule.get("Schedule_dates"));
        holder.txtTime.setText(schedule.get("Time"));
        if (type.equals("Add")) {
            // The listener captures this row's map, so a tap passes the data bound here; the cast
            // throws ClassCastException if the context lacks the interface.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IOnClickOfScheduleList) context).onClickOfScheduleList(schedule);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
