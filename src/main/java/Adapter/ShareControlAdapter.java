/*
 * Lists the users that control is shared with, showing each user's name, type and profile picture.
 * The picture is loaded with Picasso from Constants.URL_IMAGE followed by the row's image name, or
 * the default drawable is shown when there is none. The edit icon appears only when the adapter's
 * user type is "0". Tapping it passes the row map to the ShareControlUserList screen through its
 * IOnClickListner. The exception is the row of the logged-in user, which gets a toast instead.
 */
package Adapter;

import Session.Constants;
import Session.IOnClickListner;
import Session.SessionManager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galleno.gsmartHome.R;
import com.galleno.gsmartHome.ShareControlUserList;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareControlAdapter extends RecyclerView.Adapter<ShareControlAdapter.MyViewHolder> {
    Context context;
    ArrayList<HashMap<String,String>> arrayList;
    IOnClickListner listner;
    SessionManager session;
    String userType;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView username,usertype;
        ImageView  imgEditSharedC;
        CircleImageView profile_image;
        public MyViewHolder(View view) {
            super(view);
            username = (TextView) view.findViewById(R.id.username);
            usertype = (TextView) view.findViewById(R.id.usertype);
            profile_image = (CircleImageView) view.findViewById(R.id.profile_image);
            imgEditSharedC= (ImageView) view.findViewById(R.id.imgEditSharedC);

        }
    }


    /**
     * The same ShareControlUserList object serves as both context and click listener, so that
     * class has to implement IOnClickListner.
     */
    public ShareControlAdapter(ShareControlUserList context, ArrayList<HashMap<String,String>> arrayList, String mUserType) {
        this.context = context;
        this.arrayList = arrayList;
        listner=context;
        userType=mUserType;
        session=new SessionManager(context);
    }




    @Override
    public ShareControlAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sharcontroladapter, parent, false);

        return new ShareControlAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ShareControlAdapter.MyViewHolder holder, final int position) {

        holder.username.setText(arrayList.get(position).get("userName"));
        holder.usertype.setText(arrayList.get(position).get("userType"));



        // Only a non-null, non-empty image name builds a URL. For example, "a.jpg" becomes
        // Constants.URL_IMAGE + "a.jpg". The profile drawable shows while the image loads and
        // again if the load fails.
        if(arrayList.get(position).get("image")!=null && !arrayList.get(position).get("image").equals("")) {
            String image=arrayList.get(position).get("image");
            String uri = Constants.URL_IMAGE + image;

            Log.d("ShareControlAdapter","image_url : "+uri);
            holder.profile_image.setVisibility(View.VISIBLE);
            Picasso.with(context).load(uri).placeholder(R.drawable.profile).error(R.drawable.profile).into(holder.profile_image);
        } else {
            // Cancels any pending Picasso load for this view, so an earlier request cannot replace
            // the default picture after it is set.
            Picasso.with(context).cancelRequest(holder.profile_image);
            holder.profile_image.setImageResource(R.drawable.profile);
        }
        // The session user id is compared with the row's "id". A match shows the toast, and any
        // other row is passed to the listener.
        holder.imgEditSharedC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Checking id is equal to our user id to avoid him to edit itself
                if(session.getUSERID().equals(arrayList.get(position).get("id")))
                    Toast.makeText(context, "You don't have a permission", Toast.LENGTH_SHORT).show();
                else{
                    listner.onClickListner(arrayList.get(position));
                }


            }
        });

        // A user type of exactly "0" shows the edit icon. Any other value hides it with GONE, so
        // taps never reach the listener.
        if(userType.equals("0"))
            holder.imgEditSharedC.setVisibility(View.VISIBLE);
        else
            holder.imgEditSharedC.setVisibility(View.GONE);



    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Returns the row position as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


}
