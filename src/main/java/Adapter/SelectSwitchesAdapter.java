/*
 * Lists switches with checkboxes so the user can choose which switches belong to a mode. The
 * constructor decides the starting selection. checkStatus "true" checks every row and "true1"
 * clears every row. Any other value splits the colon-separated SwitchID string of the mode whose
 * "_id" equals selctedId into the lookup map1. Binding writes "selected_switch" as "1" or "0" into
 * each row map, and the checkbox listener keeps that value current as the user taps. Unchecking a
 * box also sends a local "unSelectChcekbox" broadcast. getItem hands the caller the same list so
 * it can read the selections.
 */
package Adapter;

import Database.DatabaseHandler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galleno.gsmartHome.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SelectSwitchesAdapter extends RecyclerView.Adapter<SelectSwitchesAdapter.MyViewHolder> {
    Context context;
    ArrayList<HashMap<String,String>> arrayList;
    DatabaseHandler db;
    /**
     * Lookup is by SwitchTypeid minus one; each map holds "ON" and "OFF" drawable ids. For
     * example, SwitchTypeid "3" reads index 2.
     */
    private ArrayList<HashMap<String, Integer>> switchONFF;
    ArrayList<HashMap<String, String>> arrModeProfile;
    String selctedId;
    String mode_id;
    /**
     * Holds the ids split from the last mode whose _id matched. It is null when that mode has no
     * SwitchID or when no mode matched.
     */
    String[] switchId1;
    /**
     * Used as a set of selected switch ids, with each id stored as both key and value.
     */
    HashMap<String,String> map1=new HashMap<>();
    String checkStatus;
    ArrayList<String>switchId;
    HashMap<String,String> modedata;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgItemSwitch;
        TextView txtItemSwitch;
        TextView txtItemRoom;
        CheckBox cbSwitchSelect;
        ImageView lock;
        public MyViewHolder(View view) {
            super(view);
            imgItemSwitch = (ImageView) view.findViewById(R.id.imgItemSwitch);
            txtItemSwitch = (TextView) view.findViewById(R.id.txtItemSwitch);
            txtItemRoom = (TextView) view.findViewById(R.id.txtItemRoom);
            cbSwitchSelect= (CheckBox) view.findViewById(R.id.cbSwitchSelect);
            lock= (ImageView) view.findViewById(R.id.imglock);

        }
    }


    public SelectSwitchesAdapter(Context context, ArrayList<HashMap<String,String>> arrayList, ArrayList<HashMap<String, Integer>> switchONFF, ArrayList<HashMap<String, String>> arrModeProfile, String selctedId, String checkStatus) {
        this.context = context;
        this.arrayList = arrayList;
        db = new DatabaseHandler(context);
        this.switchONFF = switchONFF;
        this.arrModeProfile = arrModeProfile;
        this.selctedId = selctedId;
        this.checkStatus=checkStatus;
        //creating hashmap from switch id login in getswitch
        if (!checkStatus.equals("true") && !checkStatus.equals("true1")) {
            Log.d("checking_adapter","1==="+checkStatus);

            // Every mode is scanned. If several modes match selctedId, their ids add up in map1
            // while switchId1 keeps only the last split. For example, a SwitchID of "4:7:9" fills
            // map1 with 4, 7 and 9.
            for (int i = 0; i <= arrModeProfile.size()-1; i++) {
                    String switchIdString = arrModeProfile.get(i).get("SwitchID");
                    mode_id = arrModeProfile.get(i).get("_id");
                    if (switchIdString==null && mode_id.equals(selctedId)){
                        switchId1=null;
                    }else {
                        if (mode_id.equals(selctedId)) {
                            switchId1 = switchIdString.split(":");
                            for (int j = 0; j <= switchId1.length - 1; j++) {
                                map1.put(switchId1[j], switchId1[j]);
                                Log.d("switc_id", "==" + switchId1[j]);
                            }
                        }
                    }
            }
        }else{
            Log.d("checking_adapter","==="+checkStatus);
        }
    }




    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selectswitches, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Marks this holder as not recyclable, so RecyclerView does not reuse it for another
        // position.
        holder.setIsRecyclable(false);

        final HashMap<String,String> mMap=arrayList.get(position);

        // Removes the old listener first, so the setChecked calls below do not write into a
        // previous row's map or send a broadcast.
        holder.cbSwitchSelect.setOnCheckedChangeListener(null);

        holder.txtItemSwitch.setText(arrayList.get(position).get("SwitchName"));
        holder.txtItemRoom.setText(arrayList.get(position).get("RoomName"));

        // SwitchStatus "0" picks the OFF icon and any other value picks the ON icon, both looked
        // up by switch type.
        if (arrayList.get(position).get("SwitchStatus").equals("0")) {
            holder.imgItemSwitch.setImageResource(switchONFF.get(Integer.parseInt(arrayList.get(position).get("SwitchTypeid")) - 1).get("OFF"));
        } else {
            holder.imgItemSwitch.setImageResource(switchONFF.get(Integer.parseInt(arrayList.get(position).get("SwitchTypeid")) - 1).get("ON"));
        }

        //if switch is lock then this iff use to display lock sign
        if(arrayList.get(position).get("lock").toString().equals("1")){
            holder.lock.setVisibility(View.VISIBLE);
        }else{
            holder.lock.setVisibility(View.INVISIBLE);
        }

        //globallyswitch id of all switch

        if(checkStatus.equals("true") || checkStatus.equals("true1") ){

            // mMap is the same object as the list element, so put already changes the row. The set
            // call stores that same map again.
            if(checkStatus.equals("true")) {
                Log.d("checking_adapter","==="+checkStatus);

                holder.cbSwitchSelect.setChecked(true);
                mMap.put("selected_switch","1");
                arrayList.set(position,mMap);
            }
            else{
                Log.d("checking_adapter","==="+checkStatus);
                holder.cbSwitchSelect.setChecked(false);
                mMap.put("selected_switch","0");
                arrayList.set(position,mMap);
            }

        }else {

            // With no ids for this mode, the box starts unchecked. "selected_switch" keeps
            // whatever value the row already held, and the check below reads it.
            if (switchId1 == null)
            {
                holder.cbSwitchSelect.setChecked(false);
            } else {

                // Each pass tests the same row id against map1, so the result is the same however
                // many ids there are. With map1 holding 4, 7 and 9, a row with SwitchID "7" is
                // checked and one with "5" is not.
                for (int j = 0; j <= switchId1.length - 1; j++) {


                    String all_id = arrayList.get(position).get("SwitchID");
                    Log.d("mode_data_all", "===" + Arrays.asList(map1));
                    Log.d("mode_data_all", "switch id===" + all_id);
                    Log.d("mode_data_all", "selcted id===" + selctedId);
                    if (map1.containsValue(all_id)) {
                        holder.cbSwitchSelect.setChecked(true);
                        mMap.put("selected_switch", "1");
                        arrayList.set(position, mMap);
                    } else {
                        holder.cbSwitchSelect.setChecked(false);
                        mMap.put("selected_switch", "0");
                        arrayList.set(position, mMap);
                    }
                }
            }
        }


            // The box's final state comes from the stored flag, so it matches what the caller
            // later reads from getItem.
            boolean check=arrayList.get(position).get("selected_switch").equalsIgnoreCase("1");
            holder.cbSwitchSelect.setChecked(check);


            // The listener is attached after every programmatic setChecked call, so only user taps
            // reach it.
            holder.cbSwitchSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        mMap.put("selected_switch","1");
                    }else{
                        mMap.put("selected_switch","0");
                        // Only unchecking sends the broadcast; checking a box just updates the
                        // map.
                        Intent intent=new Intent("unSelectChcekbox");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    }
                    arrayList.set(position,mMap);
                }
            });

    }

    /**
     * Returns the live row list, including each row's "selected_switch" flag.
     */
    public Object getItem(){
       return arrayList;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


}
