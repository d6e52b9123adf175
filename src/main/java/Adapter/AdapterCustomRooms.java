/*
 * A RecyclerView adapter that shows one tile per room from a list of string maps, picking the tile
 * image by room type and a badge from the local database's switch-status count, and opening
 * LivingRoom with the room id, name and a "NetWorkInfo" mode when a tile is tapped. With an empty
 * session user id and no stored switches for room ids "1" to "3", a tap first runs
 * AsyncSwitchDataTask, which sends ":f" over TCP port 23 to the IP held in the session, turns the
 * reply into switch rows through insertRoomInfo, and then opens the room. A long press stores the
 * adapter position, which getPosition exposes. LongOperation sends a command through setSwitchOn
 * and rebinds the list, and AsyncTaskCheckHub posts the home id to the router and picks the mode
 * from the reply.
 */
package Adapter;

import Database.DatabaseHandler;

import Session.Constants;
import Session.NetworkConnectionInfo;
import Session.SessionManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galleno.gsmartHome.LivingRoom;
import com.galleno.gsmartHome.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AdapterCustomRooms extends RecyclerView.Adapter<AdapterCustomRooms.MyViewHolder> {
    /**
     * Each map is read through the keys "RoomName", "RoomTypeId" and "RoomId"; the caller's list
     * is stored as given, so every position used here indexes straight into it.
     */
    private final ArrayList<HashMap<String,String>> roomDatas;
    Context context;
    SessionManager session;
    /**
     * Written by the long-press listener and read back through getPosition; it holds the last
     * long-pressed tile.
     */
    private int mPosition;

    DatabaseHandler db;

    /**
     * Indexed by RoomTypeId minus one, so type "1" gives bedroom and type "3" gives kitchen; only
     * ids 1 to 10 fall inside the array.
     */
    int[] myImageList = new int[]{R.drawable.bedroom, R.drawable.hall,
            R.drawable.kitchen, R.drawable.bathroom, R.drawable.balcony,
            R.drawable.livingroom, R.drawable.terrace, R.drawable.stdyroom, R.drawable.kidsbedroom, R.drawable.parking};

    /**
     * The context is cast to Activity by the click handlers and tasks below, so it must be an
     * Activity for rooms to open.
     */
    public AdapterCustomRooms(Context context, ArrayList<HashMap<String,String>> roomDatas) {
        this.roomDatas = roomDatas;
        this.context = context;
        db = new DatabaseHandler(context);
        session = new SessionManager(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so the layout params apply, while
        // RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterCustomRooms.MyViewHolder mholder, final int position) {
        mholder.tv.setText(roomDatas.get(position).get("RoomName"));
        String rTypeId = roomDatas.get(position).get("RoomTypeId");

        // A RoomTypeId that is not a number throws NumberFormatException, and one outside 1 to 10
        // throws ArrayIndexOutOfBoundsException, during binding.
        mholder.img.setImageResource(myImageList[Integer.parseInt(rTypeId) - 1]);
        int SwitchCount = db.getSwitchRoomStatusCount(roomDatas.get(position).get("RoomId"));

        // The text is set in both branches so a recycled holder never keeps an old number; the
        // badge is only visible when the count is above zero.
        if (SwitchCount > 0) {
            mholder.tvRoomCount.setText("" + SwitchCount);
            mholder.tvRoomCount.setVisibility(View.VISIBLE);
        } else {
            mholder.tvRoomCount.setText("" + SwitchCount);
            mholder.tvRoomCount.setVisibility(View.INVISIBLE);
        }
        mholder.itemboard.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reads getAdapterPosition instead of the captured position so the value stays
                // right after items move; returning false leaves the long press unconsumed, so the
                // context menu can still be shown.
                setPosition(mholder.getAdapterPosition());
                return false;
            }
        });
        mholder.itemboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty user id selects the local path; any other user id goes straight to
                // navigateToLivingRoom.
                if (session.getUSERID().equals("")) {
                    // When the room already has stored switches, the mode is chosen here: a Wi-Fi
                    // connection gives "WIFI", otherwise available internet gives "INTERNET", and
                    // with neither it still falls back to "WIFI".
                    if (db.getSwitches(roomDatas.get(position).get("RoomId")).size() > 0) {

                        boolean wifiConnection = NetworkConnectionInfo.CheckWifiConnection(context);
                        if (wifiConnection) {
                            Activity activity = (Activity) context;
                            Intent i = new Intent(context, LivingRoom.class);
                            i.putExtra("RoomId", roomDatas.get(position).get("RoomId"));
                            i.putExtra("RoomName", roomDatas.get(position).get("RoomName"));
                            i.putExtra("NetWorkInfo", "WIFI");
                            Log.d("netinfo", "wifi");
                            activity.startActivity(i);
                            activity.overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else {
                            boolean internet = NetworkConnectionInfo.isInternetAvailable(context);
                            if (internet) {
                                Activity activity = (Activity) context;
                                Intent i = new Intent(context, LivingRoom.class);
                                i.putExtra("RoomId", roomDatas.get(position).get("RoomId"));
                                i.putExtra("RoomName", roomDatas.get(position).get("RoomName"));
                                i.putExtra("NetWorkInfo", "INTERNET");
                                Log.d("netinfo", "internet");
                                activity.startActivity(i);
                                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
                            } else {
                                Activity activity = (Activity) context;
                                Intent i = new Intent(context, LivingRoom.class);
                                i.putExtra("RoomId", roomDatas.get(position).get("RoomId"));
                                i.putExtra("RoomName", roomDatas.get(position).get("RoomName"));
                                i.putExtra("NetWorkInfo", "WIFI");
                                // The distinct log text tells this fallback apart from the real
                                // Wi-Fi case.
                                Log.d("netinfo", "wifi11");
                                activity.startActivity(i);
                                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
                            }
                        }
                    } else {
                        // With no stored switches, only room ids "1", "2" and "3" start a fetch,
                        // each using its own IP string from the session; any other id makes the
                        // tap do nothing. The position goes in as a string because the task's
                        // parameters are strings.
                        if (roomDatas.get(position).get("RoomId").equals("1")) {
                            new AsyncSwitchDataTask().execute(session.getFirstString(), "" + position);
                        } else if (roomDatas.get(position).get("RoomId").equals("2")) {
                            new AsyncSwitchDataTask().execute(session.getSecondString(), "" + position);
                        } else if (roomDatas.get(position).get("RoomId").equals("3")) {
                            new AsyncSwitchDataTask().execute(session.getThirdString(), "" + position);
                        }
                    }

                } else {
                    Log.d("clicked_item", "swith is=" + roomDatas.get(position).get("RoomName"));

                    // The click handler uses the position captured at bind time, not the adapter
                    // position.
                    navigateToLivingRoom(position);
                }
            }
        });

    }

    /**
     * The mode depends only on the configured server constant: when URL_GENIE equals URL_GENIE_AWS
     * the room opens with "INTERNET", otherwise with "WIFI". Any exception, such as a
     * ClassCastException when the context is not an Activity, is caught, and then no screen opens.
     */
    private void navigateToLivingRoom(int pos) {
        try {
            Activity activity = (Activity) context;
            Intent i = new Intent(context, LivingRoom.class);
            i.putExtra("RoomId", roomDatas.get(pos).get("RoomId"));
            i.putExtra("RoomName", roomDatas.get(pos).get("RoomName"));
            Log.d("check_mqtt", "clicked room name=" + roomDatas.get(pos).get("RoomName"));

            //network Information
            String netInfo = "WIFI";
            if (Constants.URL_GENIE.equals(Constants.URL_GENIE_AWS)) {
                netInfo = "INTERNET";
            }
            i.putExtra("NetWorkInfo", netInfo);
            Log.d("netinfo", "internet");
            activity.startActivity(i);
            activity.overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same room-id-to-IP mapping as the click handler and returns null for any id other
     * than "1", "2" or "3".
     */
    private String getRoomIP(int pos) {
        if (roomDatas.get(pos).get("RoomId").equals("1")) {
            return session.getFirstString();
        } else if (roomDatas.get(pos).get("RoomId").equals("2")) {
            return session.getSecondString();
        } else if (roomDatas.get(pos).get("RoomId").equals("3")) {
            return session.getThirdString();
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return roomDatas.size();
    }

    /**
     * Returns the room's map itself, so changes made to it show up in the list.
     */
    public Object getItem(int position) {
        return roomDatas.get(position);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    /*************************************************************
     * --> Create Click event in views...
     ***************************************************************/
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        TextView tv, tvRoomCount;
        ImageView img;
        LinearLayout itemboard;

        /**
         * Registers the holder on the root item view, so a long press anywhere on the tile can
         * build the menu.
         */
        public MyViewHolder(View item) {
            super(item);
            tv = item.findViewById(R.id.txtItemBoard);
            tvRoomCount = item.findViewById(R.id.tvRoomCount);
            img = item.findViewById(R.id.imgItemBoard);
            itemboard = item.findViewById(R.id.itemboard);
            item.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Select The Action");
            menu.add(0, R.id.edit, 0, "Edit");

            menu.add(0, R.id.turoffroom, 0, "Turn OFF All");
            menu.add(0, R.id.turnonroom, 0, "Turn ON All");
            if (session.getUSERID().equals("")) {
                menu.add(0, R.id.hide, 0, "Change Panel");
                menu.add(0, R.id.menu_hide, 0, "Hide");
            }
        }
    }

    /**
     * Builds one switch row named "Bulb" for the room at position, with roomType as the switch
     * type id, the given dimmer status, and every other flag and value set to "0", so each new
     * switch starts off and unlocked.
     */
    private void insertRoomInfo(int roomType, int position, String dimstatus) {
        HashMap<String,String> insertData = new HashMap<String,String>();
        insertData.put("SwitchName", "Bulb");
        insertData.put("RoomName", roomDatas.get(position).get("RoomName"));
        insertData.put("SwitchTypeid", "" + roomType);
        insertData.put("SwitchStatus", "0");
        insertData.put("RoomId", roomDatas.get(position).get("RoomId"));
        insertData.put("DimmerStatus", dimstatus);
        insertData.put("DimmerValue", "0");
        insertData.put("lock", "0");
        insertData.put("hide", "0");
        insertData.put("switchIdentifer", "0");
        Log.d("Switch Insert Data ", "" + insertData);
        // Inserting switch in db
        db.insertSwitch(insertData);
    }

    /**
     * Expects params[0] to be the device IP and params[1] the adapter position as a decimal
     * string; the position is kept for onPostExecute.
     */
    class AsyncSwitchDataTask extends AsyncTask<String, Void, String> {
        ProgressDialog pDialog;
        String mFinalResult = "";
        int curPosition;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please Wait...");
            // The dialog is cancelable, but cancelling it does not stop the socket work.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            int SERVERPORT = 23; //port

            String ip = params[0];
            curPosition = Integer.parseInt(params[1]);
            Socket socket = null;
            PrintWriter out = null;
            try {
                socket = new Socket(ip, SERVERPORT);
                out = new PrintWriter(socket.getOutputStream(), true);
                // The PrintWriter auto-flushes on println, so ":f" plus a line separator is sent
                // right away.
                out.println(":f");
                try {
                    // The two-second pause gives the device time to answer, because only one read
                    // follows.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];
                InputStream inputStream = socket.getInputStream();
                // A single read of at most 1024 bytes, so a longer reply is cut short, and a reply
                // that arrives in pieces keeps only the first piece.
                int bytesRead = inputStream.read(buffer);
                if (bytesRead != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                    mFinalResult += byteArrayOutputStream.toString("UTF-8");

                    Log.d("Socket", mFinalResult);
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                // A failure becomes a message string that onPostExecute parses like a reply; it
                // rarely splits into more than three parts, so usually no rows are inserted but
                // the room still opens.
                mFinalResult = "UnknownHostException: " + e.toString();
            } catch (IOException e) {
                e.printStackTrace();
                mFinalResult = "IOException: " + e.toString();
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return mFinalResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null != pDialog && pDialog.isShowing()) {
                pDialog.cancel();
            }
            try {
                // The reply is split on "-" and the third part must hold at least six digits. For
                // example, "a-b-102001-c" gives "102001": the digit at index 0 inserts type 1 with
                // dimmer "0", index 2 inserts type 3 with dimmer "0", and index 5 inserts type 6
                // with dimmer "1".
                String[] dumpData = result.split("-");
                if (dumpData.length > 3) {
                    String roomDataString = dumpData[2];
                    Log.d("Room Data String : ", "" + roomDataString);
                    for (int i = 0; i < 6; i++) {
                        // A digit above zero inserts exactly one row whatever its value. A third
                        // part shorter than six characters, or holding a non-digit, throws; rows
                        // inserted before that stay, and the room is not opened.
                        Integer digit = Integer.parseInt(String.valueOf(roomDataString.charAt(i)));

                        if (digit > 0) {
                            // Only positions 4 and 5, which are switch types 5 and 6, are stored
                            // as dimmable.
                            if (i != 4 && i != 5) {
                                insertRoomInfo((i + 1), curPosition, "0");
                            } else {
                                insertRoomInfo((i + 1), curPosition, "1");
                            }

                        }
                    }
                }

                // The room opens even when nothing was inserted, and this intent carries no
                // NetWorkInfo extra.
                Activity activity = (Activity) context;
                Intent i = new Intent(context, LivingRoom.class);
                i.putExtra("RoomId", roomDatas.get(curPosition).get("RoomId"));
                i.putExtra("RoomName", roomDatas.get(curPosition).get("RoomName"));
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Connects to port 23. If the connection fails, it shows a toast on the UI thread and returns
     * without sending. Otherwise it sends msgs, waits 300 ms, logs one read of at most 1024 bytes,
     * and closes. IO errors after connecting are passed on to the caller.
     */
    private void setSwitchOn(final String msgs, String ip) throws Exception {
        int SERVERPORT = 23;
        Socket mSocket;
        PrintWriter mPrintWriter;
        try {
            mSocket = new Socket(ip, SERVERPORT);

            mPrintWriter = new PrintWriter(mSocket.getOutputStream(), true);
        } catch (IOException e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Please try again.", Toast.LENGTH_SHORT).show();

                }
            });
            return;
        }

        mPrintWriter.println(msgs);
        try {
            Thread.sleep(300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        InputStream inputStream = mSocket.getInputStream();
        int bytesRead = inputStream.read(buffer);
        if (bytesRead != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
            String res = byteArrayOutputStream.toString("UTF-8");
            Log.d("Room Response : ", "" + res);
        }
        Log.d("Success ", msgs);
        mPrintWriter.close();
        mSocket.close();
    }


    /**
     * Takes params[0] as the message and params[1] as the device IP.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // This sleep runs on the UI thread before the background work starts, so it blocks
                // the screen for 150 ms.
                Thread.sleep(150);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            Log.d("TryDemoSwitchAdapter ", "onPostExecute()");
            // Rebinds every tile so the badges read fresh counts from the database; when the host
            // is LivingRoom, its count is also reset to zero.
            notifyDataSetChanged();
            if (context instanceof LivingRoom) {
                ((LivingRoom) context).settextCount(0);
            }

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String msgs = params[0];
                String ip = params[1];
                // Any exception from setSwitchOn is shown as a toast on the UI thread, and
                // onPostExecute still runs with null.
                setSwitchOn(msgs, ip);
            } catch (Exception e) {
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

    /**
     * Takes the adapter position as its only parameter and keeps it for opening the room.
     */
    private class AsyncTaskCheckHub extends AsyncTask<Integer, Void, String> {

        ProgressDialog pDialog;
        int curPosition;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Conneting to home...");
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Integer... params) {
            String retval = "";
            curPosition = params[0];
            Constants constants = new Constants();
            try {
                // Posts {"homeId": ...} to port 8080 on the router IP held in the session; any
                // failure leaves the result as an empty string.
                String URL = "http://" + session.getRouterIP() + ":8080/smart_home_local/home/verifygeniehub";

                JSONObject jsonObejct = new JSONObject();
                jsonObejct.put("homeId", session.getHomeId());
                retval = constants.doPostRequest(URL, "" + jsonObejct);
                Log.d("MainActivity -->", URL + jsonObejct);
            } catch (Exception e) {

            }
            return retval;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null != pDialog && pDialog.isShowing()) {
                pDialog.cancel();
            }
            // An empty or null reply is read as the hub not being reachable locally, so the room
            // opens in "INTERNET" mode.
            if (result == null || result.isEmpty()) {
                Activity activity = (Activity) context;
                Intent i = new Intent(context, LivingRoom.class);
                i.putExtra("RoomId", roomDatas.get(curPosition).get("RoomId"));
                i.putExtra("RoomName", roomDatas.get(curPosition).get("RoomName"));
                i.putExtra("NetWorkInfo", "INTERNET");
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            } else {
                parseHubResultData(result, curPosition);

                Log.d("OnRoom--", "Result");
            }
        }

        /**
         * Opens the room in "WIFI" mode only when the JSON "status" is exactly "SUCCESS". Any
         * other status, or a reply that is not valid JSON, opens nothing, and the dialog has
         * already been dismissed.
         */
        private void parseHubResultData(String hubResult, int index) {
            try {

                JSONObject result = new JSONObject(hubResult);
                String status = result.getString("status");
                if (status.equals("SUCCESS")) {

                    Activity activity = (Activity) context;
                    Intent i = new Intent(context, LivingRoom.class);
                    i.putExtra("RoomId", roomDatas.get(index).get("RoomId"));
                    i.putExtra("RoomName", roomDatas.get(index).get("RoomName"));
                    i.putExtra("NetWorkInfo", "WIFI");
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            } catch (Exception e) {

            }

        }

    }
}
