/*
 * Shows a list of devices, filling each row's IP and MAC text from a map of strings. Tapping a row
 * or its status button starts a background task that opens a TCP connection to that row's IP on
 * port 23. The task writes the SSID and password stored in the session, waits, sends a second
 * command, and keeps the third line the device sends back. When a reply line was kept, the task
 * sets the row's FLAG to "0" and redraws the list, which hides that row's status button. The
 * adapter and the task share the same row list.
 */
package Adapter;

import Session.SessionManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galleno.gsmartHome.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.MyViewHolder> {
    /**
     * Rows must hold "IP", "MAC" and "FLAG"; a missing FLAG makes the equals call in
     * onBindViewHolder throw a NullPointerException. The constructor replaces this empty initial
     * list with the caller's list, so both see the same rows.
     */
    ArrayList<HashMap<String,String>> arrayList=new ArrayList<>();
    Context context;
    SessionManager sessionManager;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvIP,tvMac;
        CardView cvRow;
        Button btnStatus;
        public MyViewHolder(View view) {
            super(view);
            tvIP= (TextView) view.findViewById(R.id.tvIP);
            tvMac= (TextView) view.findViewById(R.id.tvMac);
            cvRow= (CardView) view.findViewById(R.id.cvRow);
            btnStatus= (Button) view.findViewById(R.id.btnStatus);
        }
    }


    public DeviceListAdapter(Context context, ArrayList<HashMap<String,String>> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        sessionManager=new SessionManager(context);
    }





    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tvIP.setText(arrayList.get(position).get("IP"));
        holder.tvMac.setText(arrayList.get(position).get("MAC"));
        holder.cvRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // AsyncTask parameters are strings here, so the position is sent as text and
                // parsed back to an int in doInBackground. The row click and the button click run
                // the same task.
                new AsyncSocketWrite().execute(position+"");
            }
        });
        holder.btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AsyncSocketWrite().execute(position+"");
            }
        });
        // Only FLAG "1" shows the status button; any other value hides it with GONE, so it takes
        // no space.
        if(arrayList.get(position).get("FLAG").equals("1")) {
            holder.btnStatus.setVisibility(View.VISIBLE);
        }else{
            holder.btnStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * Each tap creates a new task, so its fields belong to that request only. onPreExecute and
     * onPostExecute run on the UI thread and doInBackground runs on a worker thread.
     */
    class AsyncSocketWrite extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        /**
         * An empty string means no reply line was kept; onPostExecute checks this before changing
         * FLAG.
         */
        String mFinalResult="";
        String mIP="";
        int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute cancels it. The catch block casts context to
            // Activity, so the adapter needs an Activity as its context.
            progress = new ProgressDialog(context);
            progress.setMessage("Please wait...");
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                //assigning position to global
                position = Integer.parseInt(params[0]);

                //making ip for establising connection to module
                mIP = arrayList.get(position).get("IP");
                Socket socket = new Socket(mIP, 23);
                final PrintWriter printWriter = new PrintWriter(socket.getOutputStream(), true);
                // Sends one line: ":s", then the SSID, a comma, the password and a trailing comma.
                // The writer was made with autoflush on, so println sends it at once.
                printWriter.println(":s"+sessionManager.getSSID()+","+sessionManager.getSPassword()+",");

                try {
                    // Waits two seconds before the second command. An interrupt only ends the wait
                    // early.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                int lineNo=0;
                printWriter.println(":f");
                BufferedReader mIn = new BufferedReader(new InputStreamReader (socket.getInputStream()));
                while (true) {

                    String result = mIn.readLine();
                    if(result==null){
                        break;
                    }

                    if(lineNo==2){
                        if(result!=null) {
                            System.out.println(result);
                            mFinalResult=result;
                            break;
                        }
                    }
                    lineNo++;

                }

                printWriter.close();
                socket.close();
            } catch (final IOException e) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Check hotspot", Toast.LENGTH_SHORT).show();
                    }
                });
                return "";
            }
            return mFinalResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(progress!=null)
                progress.cancel();

            // FLAG changes only when a third reply line was read.
            if(!mFinalResult.equals("")){
                HashMap<String,String> map=arrayList.get(position);
                map.put("FLAG","0");
                arrayList.set(position,map);
            }

            // Redraws every row, so the changed FLAG hides that row's button.
            notifyDataSetChanged();
            Toast.makeText(context,s,Toast.LENGTH_SHORT).show();
        }
    }

}
