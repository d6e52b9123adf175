/*
 * Shows CropingOption entries in a list, with each row inflated from croping_selector and filled
 * with the option's icon and title.
 */
package com.galleno.gsmartHome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CropingOptionAdapter extends ArrayAdapter 
{
	private ArrayList mOptions;
    private LayoutInflater mInflater;

    public CropingOptionAdapter(Context context, ArrayList options) {
        super(context, R.layout.croping_selector, options);

        mOptions = options;
        
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	// Rows are recycled: a view is inflated only when none is passed in, then refilled for the
    	// current position.
    	if (convertView == null)
        {
           
            convertView = mInflater.inflate(R.layout.croping_selector, null);
        }
        
        // The untyped list is cast per row, so any element that is not a CropingOption throws
        // ClassCastException here.
        CropingOption item = (CropingOption)mOptions.get(position);
        
        if (item != null) 
        {
           
            ((ImageView)convertView.findViewById(R.id.img_icon))
               .setImageDrawable(item.icon);

           
            ((TextView)convertView.findViewById(R.id.txt_name))
                .setText(item.title);

            return convertView;
        }

        return null;
    }
	
}
