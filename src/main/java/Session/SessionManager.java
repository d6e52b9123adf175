/*
 * Wraps the app's SharedPreferences file named by Constants.PREF_NAME. The constructor opens that
 * file and one Editor, and every setter puts its value and calls commit at once, so the write is
 * on disk before the method returns. Getters read back with "" or false when a key is absent. The
 * count strings are plain static fields shared by all instances and are never stored in
 * preferences.
 */
package Session;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {


    /**
     * Used only by the constructor to open the preferences file.
     */
    Context _context;

    private static final String DEMO_USER = "demo_user";
    private static String COUNT_VAL = "count_val";
    private static String COUNT_VAL_SWITCH = "count_val";
    public static String SYNC_FLAG = "SyncFlag";
    private static final String SSID = "ssid";
    private static final String SPASSWORD = "spassword";
    public static String USERID = "UsetId";
    private static String HOME_ID = "home_id";
    public static String FIRST_NAME = "First Name";
    public static String LAST_NAME = "Last Name";
    public static String EMAIL = "Email";
    public static String PHONE = "Phone";
    public static String SECURITY_TOKEN = "Security Token";
    public static String SELECTED_SWITCH_FLAG = "selected_switch";

    public static String DEVICE_TOKEN = "Device Token";
    //Password
    public static String PASSWORD = "Password";

    //Date Of Birth
    public static String DOB = "birthDate";

    public static String USER_TYPE = "User Type";

    public static String X_AUTH_TOKEN = "X-AUTH-TOKEN";

    //Routerip
    public static String ROUTERIP = "routerip";
    public static String IP_FIRST = "firstip";
    public static String IP_SECOND = "secondip";
    public static String IP_THIRD = "thirdip";
    private static final String IMAGE = "image";
    //Notification
    public static String TOPIC_NAME = "topic_name";

    public static String APPURL = "AppUrl";
    public static String APPURL_FLAG = "AppUrlFlag";

    /**
     * Reads the static field directly; the value does not survive a process restart, and
     * setCountValSwitch changes it for every instance.
     */
    public static String getCountValSwitch() {
        return COUNT_VAL_SWITCH;
    }

    public static void setCountValSwitch(String countSwitch) {
        COUNT_VAL_SWITCH = countSwitch;
    }

    public static String getCountVal() {
        return COUNT_VAL;
    }

    public static void setCountVal(String count) {
        COUNT_VAL = count;
    }

    public SharedPreferences getPref() {
        return pref;
    }

    /**
     * Getters read from pref while setters write through editor, so a replacement pref or editor
     * should come from the same file, or writes will not show up in reads.
     */
    public void setPref(SharedPreferences pref) {
        this.pref = pref;
    }

    public void setEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    SharedPreferences pref;
    Boolean flag;
    SharedPreferences.Editor editor;


    /**
     * Opens the preferences file and takes one Editor that all setters reuse.
     */
    public SessionManager(Context _context) {
        this._context = _context;
        pref = _context.getSharedPreferences(Constants.PREF_NAME, Constants.PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Writes all six profile keys in one commit, so they land together or not at all.
     */
    public void saveUser(String user_id, String first_name, String last_name, String email, String phone, String user_type) {
        editor.putString(USERID, user_id);
        editor.putString(FIRST_NAME, first_name);
        editor.putString(LAST_NAME, last_name);
        editor.putString(EMAIL, email);
        editor.putString(PHONE, phone);
        editor.putString(USER_TYPE, user_type);
        editor.commit();
    }


    public void setDOB(String birth_date) {
        editor.putString(DOB, birth_date);
        editor.commit();
    }

    public String getDOB() {
        return pref.getString(DOB, "");
    }

    /**
     * Writes the same "UserImage" key as setUserImage, so either one can be used.
     */
    public void saveUserImage(String image) {
        editor.putString("UserImage", image);
        editor.commit();
    }

    public String getUserType() {
        return pref.getString(USER_TYPE, "");
    }

    /**
     * Stores the flag under the literal key "true" and always returns true, whatever commit
     * reports.
     */
    public Boolean setLockStatus(boolean status) {
        editor.putBoolean("true", status);
        editor.commit();
        return true;
    }

    public void setAppUrl(String url) {
        editor.putString(APPURL, url);
        editor.commit();
    }

    public String getAPPURL() {
        return pref.getString(APPURL, "");
    }

    public void setDemoUser(String url) {
        editor.putString(DEMO_USER, url);
        editor.commit();
    }

    public String getDemoUser() {
        return pref.getString(DEMO_USER, "");
    }

    public void setAppUrlFlag(boolean s) {
        editor.putBoolean(APPURL_FLAG, s);
        editor.commit();

    }

    public boolean getAppUrlFlag() {
        return pref.getBoolean(APPURL_FLAG, false);
    }

    /**
     * Writes the negation under the same key as setLockStatus, so setUnLockStatus(true) has the
     * same effect as setLockStatus(false).
     */
    public Boolean setUnLockStatus(boolean status) {
        editor.putBoolean("true", !status);
        editor.commit();
        return true;
    }

    /**
     * Boolean.parseBoolean(null) is false, so the default when nothing is stored is false, and
     * getUnLockStatus then returns true.
     */
    public Boolean getLockStatus() {
        return pref.getBoolean("true", Boolean.parseBoolean(null));
    }

    public Boolean getUnLockStatus() {
        return !pref.getBoolean("true", Boolean.parseBoolean(null));
    }


    /**
     * Keeps the sync flag under "SyncFlag"; it reads false until set, and the setter always
     * returns true.
     */
    public Boolean setUserSync(boolean status) {
        editor.putBoolean(SYNC_FLAG, status);
        editor.commit();
        return true;
    }

    public Boolean getUserSync() {
        return pref.getBoolean(SYNC_FLAG, false);
    }

    /**
     * Same pattern as the sync flag, under the key "selected_switch".
     */
    public Boolean setSelectedSwitch(boolean status) {
        editor.putBoolean(SELECTED_SWITCH_FLAG, status);
        editor.commit();
        return true;
    }

    public Boolean getSelectedSwitch() {
        return pref.getBoolean(SELECTED_SWITCH_FLAG, false);
    }

    public void saveSecurityToken(String token) {
        editor.putString(SECURITY_TOKEN, token);
        editor.commit();
    }

    public void savePassword(String password) {
        editor.putString(PASSWORD, password);
        editor.commit();
    }

    public void saveDeviceToken(String token) {
        editor.putString(DEVICE_TOKEN, token);
        editor.commit();
    }

    public String getDeviceToken() {
        return pref.getString(DEVICE_TOKEN, "");
    }

    public String getPassword() {
        return pref.getString(PASSWORD, "");
    }

    public String getUSERID() {
        return pref.getString(USERID, "");
    }

    public String getFirstName() {
        return pref.getString(FIRST_NAME, "");
    }

    public String getLastName() {
        return pref.getString(LAST_NAME, "");
    }

    public String getEmail() {
        return pref.getString(EMAIL, "");
    }

    public String getPhone() {
        return pref.getString(PHONE, "");
    }

    public String getSecurityToken() {
        return pref.getString(SECURITY_TOKEN, "");
    }


    public void setUserImage(String image) {
        editor.putString("UserImage", image);
        editor.commit();
    }

    public String getUserImage() {
        return pref.getString("UserImage", "");
    }

    /**
     * The SSID and its password sit under separate keys and are read back independently by getSSID
     * and getSPassword.
     */
    public void saveSSID(String s) {
        editor.putString(SSID, s);

        editor.commit();
    }

    public void saveSPassword(String s) {
        editor.putString(SPASSWORD, s);

        editor.commit();
    }


    public String getSSID() {
        return pref.getString(SSID, "");
    }

    public String getSPassword() {
        return pref.getString(SPASSWORD, "");
    }


    /**
     * The three "ip" strings and the router IP each live under their own key and are stored and
     * read independently; nothing here joins them.
     */
    public void setFirstString(String s) {
        editor.putString(IP_FIRST, s);
        editor.commit();
    }

    public String getFirstString() {
        return pref.getString(IP_FIRST, "");
    }

    public void setSecondString(String s) {
        editor.putString(IP_SECOND, s);
        editor.commit();
    }

    public String getSecondString() {
        return pref.getString(IP_SECOND, "");
    }

    public String getThirdString() {
        return pref.getString(IP_THIRD, "");
    }

    public void setThirdString(String s) {
        editor.putString(IP_THIRD, s);
        editor.commit();
    }

    public String getRouterIP() {
        return pref.getString(ROUTERIP, "");
    }

    public void setRouterIP(String s) {
        editor.putString(ROUTERIP, s);
        editor.commit();
    }

    public String getTopicName() {
        return pref.getString(TOPIC_NAME, "");
    }

    public void setTopicName(String s) {
        editor.putString(TOPIC_NAME, s);
        editor.commit();
    }

    public void setFirstName(String first_name) {
        editor.putString(FIRST_NAME, first_name);
        editor.commit();
    }

    public void setLastName(String last_name) {
        editor.putString(LAST_NAME, last_name);
        editor.commit();
    }
    /**
     * HOME_ID is private, so other code reaches this key only through getHomeId and setHomeId.
     */
    public String getHomeId() {
        return pref.getString(HOME_ID, "");
    }

    public void setHomeId(String home_id) {
        editor.putString(HOME_ID, home_id);
        editor.commit();
    }
    public void logoutUser() {

        // Clearing all user data from Shared Preferences
        editor.clear();
        // clear() removes every key in the file when committed, including the app URL, demo user,
        // lock flag and Wi-Fi fields as well as the profile; the static count fields are
        // untouched.
        editor.commit();

    }
}
