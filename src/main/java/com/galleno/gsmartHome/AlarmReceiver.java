/*
 * Handles a scheduled-switch broadcast: it reads the schedule row and switch type for the SwitchID
 * extra from the local database and formats them into a delimited instruction. It then sends that
 * line over a TCP socket on port 23 to the schedule's IP. The socket work runs in an AsyncTask
 * because Android forbids network I/O on the main thread. Failures are reported as toasts posted
 * back to the main looper.
 */
package com.galleno.gsmartHome;

import Database.DatabaseHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashMap;

public class AlarmReceiver extends BroadcastReceiver {
    Context mContext;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Log.d("BroadcastReceiver ..", "AlarmReceiver()");
        DatabaseHandler db= new DatabaseHandler(mContext);
        HashMap<String, String>scheduleData = db.getScheduleData(intent.getStringExtra("SwitchID"));
        String switchType= db.getSwitchType(intent.getStringExtra("SwitchID"));
        Log.d("Schedule Data ", scheduleData + "");
        // Fields are joined with ":!"; a switch type of "3" and a status of "1" give
        // ":!200:!245:!3:!1:!0:!168".
        String instruction = ":!200:!245:!"+switchType+":!"+scheduleData.get("SwitchStatus")+":!0:!168";
        Log.d("Schedule Instruction  ", instruction + "");
        new LongOperation().execute(instruction,scheduleData.get("IP"));
        
    }
    
    /**
     * Takes the instruction and the IP as params 0 and 1, in that order; the result is always
     * null.
     */
    private class LongOperation extends  AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                String instruction = params[0];
                String IP = params[1];
                setSwitchOn(instruction,IP);

            }
            catch(Exception e)
            {
                e.printStackTrace();
                // Toasts must be shown on the main thread, so the exception text is posted to the
                // main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, e.toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }
    }

    // Sends the instruction to the switch over a telnet-port socket
    private void setSwitchOn(String instruction, String IP) throws Exception {
        Socket mySocket;
        PrintWriter out;
        // A failed connect shows "Check hotspot" and returns without sending anything.
        try {
            mySocket = new Socket(IP, 23);
            // Auto-flush is on, so println sends the line immediately.
            out = new PrintWriter(mySocket.getOutputStream(), true);
        } catch (IOException e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "Check hotspot",
                            Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        out.println(instruction);
        out.close();
        mySocket.close();
    }
}
