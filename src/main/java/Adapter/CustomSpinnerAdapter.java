/*
 * Feeds a Spinner from a list of string maps and shows each map's "NAME" value as black text. The
 * closed view is centered with a down-arrow icon; dropdown entries are larger and vertically
 * centered.
 */
package Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.galleno.gsmartHome.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private final Context activity;
    private ArrayList<HashMap<String, String>> items;

    public CustomSpinnerAdapter(Context context, ArrayList<HashMap<String, String>> items) {

        this.items = items;
        activity = context;
    }

    // Override functions

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Builds a new TextView on every call and ignores convertView, so nothing is recycled; a map
     * without NAME shows empty text.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView txt = new TextView(activity);
        txt.setPadding(20, 22, 20, 22);
        txt.setTextSize(18);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setText(items.get(position).get("NAME"));
        txt.setTextColor(Color.parseColor("#000000"));
        return txt;
    }

    /**
     * Closed spinner view: centered 16sp text with the ic_down drawable on the right, also created
     * fresh on each call.
     */
    public View getView(int i, View view, ViewGroup viewgroup) {
        TextView txt = new TextView(activity);
        txt.setGravity(Gravity.CENTER);
        txt.setPadding(20, 22, 20, 22);
        txt.setTextSize(16);
        txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
        txt.setText(items.get(i).get("NAME"));
        txt.setTextColor(Color.parseColor("#000000"));
        return txt;
    }

}
