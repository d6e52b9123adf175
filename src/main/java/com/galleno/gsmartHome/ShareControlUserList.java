/*
 * Fetches the home's user list from the portal on a background thread and shows it in a list.
 * onCreate prepares the RecyclerView and starts the task. doInBackground posts the session's home
 * id with its security token. onPostExecute then runs on the main thread and turns the reply into
 * one map per user, with id, userName, userType and image. onClickListner only shows a user's name
 * and type in a toast.
 */
package com.galleno.gsmartHome;

import Adapter.ShareControlAdapter;

import Session.Constants;
import Session.IOnClickListner;
import Session.SessionManager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// The users who share the home, as the portal lists them
public class ShareControlUserList extends Activity implements IOnClickListner {
    private SessionManager sessionManager;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        MainActivity.setHeading(this, "Share Control");
        sessionManager = new SessionManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        new AsyncUserListTask().execute();
    }

    @Override
    public void onClickListner(HashMap<String, String> data) {
        Toast.makeText(this, data.get("userName") + " (" + data.get("userType") + ")", Toast.LENGTH_SHORT).show();
    }

    private class AsyncUserListTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("homeId", sessionManager.getHomeId());
                return new Constants().doPostRequest(Constants.URL_GENIE_AWS + "/home/getuserlist", "" + jsonObject, sessionManager.getSecurityToken());
            } catch (Exception e) {
                // Any failure, network or JSON, yields null, and parsing that null in
                // onPostExecute fails, so the try-again toast shows.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            ArrayList<HashMap<String, String>> users = new ArrayList<>();
            try {
                JSONObject response = new JSONObject(result);
                if (response.getString("status").equals("SUCCESS")) {
                    JSONArray jsonArray = new JSONArray(response.getString("result"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject user = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", user.getString("id"));
                        map.put("userName", user.getString("userName"));
                        map.put("userType", user.getString("userType"));
                        // optString gives "" when a user has no image. A missing id, userName or
                        // userType makes getString throw instead, which stops the loop at that
                        // user and shows the try-again toast.
                        map.put("image", user.optString("image"));
                        users.add(map);
                    }
                } else {
                    // A status other than SUCCESS shows the reply's msg and leaves the list empty.
                    Toast.makeText(ShareControlUserList.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(ShareControlUserList.this, getResources().getString(R.string.MSG_TRY_AGAIN), Toast.LENGTH_SHORT).show();
            }
            // This runs after success and failure alike, so the list is always set: with all
            // users, with those parsed before an error, or with none.
            recyclerView.setAdapter(new ShareControlAdapter(ShareControlUserList.this, users, sessionManager.getUserType()));
        }
    }
}
