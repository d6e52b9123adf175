/*
 * Fills list rows for an activity feed from a list of string maps, one map per row, reading the
 * keys RoomName, Notify_Message, activity_time and UserImage. The constructor stores the data and
 * the icon array and fetches the system layout inflater. getView then builds each row, loading a
 * remote user picture with Picasso when UserImage is non-empty and otherwise choosing a local icon
 * from imageId.
 */
package Adapter;

import Session.Constants;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galleno.gsmartHome.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AdapterActivity extends BaseAdapter {

    Context context;
    int[] imageId;
    ArrayList<LinkedHashMap<String, String>> msgList;
    /**
     * Static, so each new adapter replaces the inflater seen by all instances; it is set in the
     * constructor, which must run before getView.
     */
    private static LayoutInflater inflater = null;

    public AdapterActivity(Context mainActivity,
                               int[] prgmImages,
                               ArrayList<LinkedHashMap<String, String>> msgList) {

        this.context = mainActivity;
        this.imageId = prgmImages;
        this.msgList = msgList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return msgList.size();
    }

    /**
     * Returns the position itself rather than the row's map, so callers get an Integer back from
     * getItem.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tv,txtRoomName,tvActivityTime;
        ImageView img;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterActivity.Holder holder = new AdapterActivity.Holder();
        View rowView;

        // A fresh row is inflated on every call and convertView is not used, so no holder is
        // carried between rows.
        rowView = inflater.inflate(R.layout.item_activity, null);
        holder.tv = (TextView) rowView.findViewById(R.id.txtItemBoard);
        holder.txtRoomName = (TextView) rowView.findViewById(R.id.txtRoomName);
        holder.img = (ImageView) rowView.findViewById(R.id.imgItemBoard);
        holder.tvActivityTime = (TextView)rowView.findViewById(R.id.tvActivityTime);

        holder.txtRoomName.setText(msgList.get(position).get("RoomName"));
        holder.tv.setText(msgList.get(position).get("Notify_Message"));
        holder.tvActivityTime.setText(msgList.get(position).get("activity_time"));
        // Three icon cases: a non-empty UserImage loads URL_IMAGE plus that name, showing the
        // profile drawable while loading and on error; an empty UserImage picks imageId[6] when
        // the message contains "Physically switch", else imageId[0], so imageId needs at least
        // seven entries and Notify_Message must be present; a missing UserImage uses imageId[0].
        if(msgList.get(position).get("UserImage")!=null){
            if (!msgList.get(position).get("UserImage").equals("")){
                String image = msgList.get(position).get("UserImage");
                String image_url = Constants.URL_IMAGE+image;
                Log.d("AdapterActivity","image_url : "+image_url);
                holder.img.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(image_url)
                        .placeholder(R.drawable.profile)
                        .error(R.drawable.profile)
                        .into(holder.img);
            }else{
                if (msgList.get(position).get("Notify_Message").contains("Physically switch")){
                    holder.img.setImageResource(imageId[6]);
                }else{
                    holder.img.setImageResource(imageId[0]);
                }

            }

        }else{

            holder.img.setImageResource(imageId[0]);
        }


        return rowView;
    }
}
