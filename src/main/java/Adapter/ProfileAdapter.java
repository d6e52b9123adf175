/*
 * Shows the profile modes as a list, reading each row's "Mode_Name" and "isSelected" values. A row
 * named "Add New Mode" shows an add icon and uses the primary colour for its text. Clicks pass the
 * row's map to the owning ProfileFragment. Long clicks do the same for every row except the add
 * row. The fragment decides what each action does.
 */
package Adapter;

import Fragments.ProfileFragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galleno.gsmartHome.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.MyViewHolder> {
    String mRoomName;
    int mPosition;
    /**
     * The constructor replaces this initial list with the caller's list. Every row needs both
     * "Mode_Name" and "isSelected", or the equals calls in onBindViewHolder throw a
     * NullPointerException.
     */
    ArrayList<HashMap<String,String>> arrayList=new ArrayList<>();
    Context context;
    ProfileFragment thisFragment;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvMode,tvActive;
        LinearLayout linear;
        ImageView imgAdd;
        public MyViewHolder(View view) {
            super(view);
            tvMode= (TextView) view.findViewById(R.id.tvMode);
            tvActive= (TextView) view.findViewById(R.id.tvActive);
            linear= (LinearLayout) view.findViewById(R.id.linear);
            imgAdd= (ImageView) view.findViewById(R.id.imgAdd);
        }
    }


    public ProfileAdapter(Context context,ArrayList<HashMap<String,String>> arrayList,ProfileFragment mThisFragment) {
        this.context = context;
        this.arrayList = arrayList;
        thisFragment = mThisFragment;

    }





    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_row_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final String modeName=arrayList.get(position).get("Mode_Name");
        String isSelected=arrayList.get(position).get("isSelected");



        //Adding mode name to text view
        holder.tvMode.setText(modeName);

        //making add new mode button visible
        if(modeName.equals("Add New Mode")){
            // This branch hides the Active label, but the isSelected check below runs afterwards
            // and sets the label's final visibility.
            holder.imgAdd.setVisibility(View.VISIBLE);
            holder.tvMode.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.tvActive.setVisibility(View.GONE);
        }else{
            holder.imgAdd.setVisibility(View.GONE);
        }

        //If mode is not active, hide the active label
        if(isSelected.equals("1")){
            // Only the value "1" shows the Active label. Any other value hides it with GONE.
            holder.tvActive.setVisibility(View.VISIBLE);
        }else{
            holder.tvActive.setVisibility(View.GONE);
        }


        //click on item
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("selected_data","==="+arrayList.get(position));
                // Passes the whole row map, so the fragment can read any key of the chosen mode.
                thisFragment.onClickListner(arrayList.get(position));

            }
        });

        //long cick on item
        holder.linear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {



                // A long press on the add row does nothing.
                if (modeName.equals("Add New Mode")) {

                }else{
                    thisFragment.OnLongClickListener(arrayList.get(position));

                }
                // Returning false leaves the long press unconsumed. Android then also runs the
                // click listener when the finger lifts.
                return false;
            }
        });





    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


}
