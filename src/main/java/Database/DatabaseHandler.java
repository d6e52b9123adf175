/*
 * Keeps the app's local SQLite copy of rooms, switches, room and switch types, recent switch
 * activity, schedules, modes, notifications and a stored IP address, with one method per read or
 * write. DatabaseHandler extends SQLiteOpenHelper, so the first getWritableDatabase or
 * getReadableDatabase call builds every table through onCreate, and a version change drops and
 * rebuilds them all through onUpgrade. The public methods fetch the helper's database, run one or
 * a few statements, and close it in a finally block, so calls stand alone and the next call
 * reopens the connection. Rows go in and come out as HashMap<String, String> keyed by the
 * column-name constants. Most columns are TEXT, so flags such as hide, lock or status are stored
 * and compared as the strings "0" and "1".
 */
package Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galleno.gsmartHome.MainLockStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * SQLiteOpenHelper subclass: the framework calls onCreate once for a new database file and
 * onUpgrade when the stored version is lower than DATABASE_VERSION, and callers use the other
 * methods directly with no setup step between them.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Set once in the constructor and public; no method in this class reads it.
	 */
	public final Context context;
	// database version
	private static final int DATABASE_VERSION = 4;

	// database name
	private static final String DATABASE_NAME = "smartHome";

	/**
	 * Filled by insertRecentSwitch, which keeps one row per switch id, and by
	 * insertSwitchRecentlog, which adds a new row on every call.
	 */
	private static final String TABLE_RECENT = "Recent";

	/**
	 * Column name shared by the Recent, DateTimer and IpAddress tables.
	 */
	public static final String IP = "IP";
	private static final String TABLE_SWITCH_TYPE = "SwitchType";
	/**
	 * Primary key of SwitchType and a plain TEXT column in Switches and Recent; the lower-case
	 * "id" in the string is the real column name, so raw SQL must use it as written.
	 */
	public static final String SWITCH_TYPE_ID = "SwitchTypeid";
	/**
	 * Same string as TABLE_SWITCH_TYPE: the SwitchType table has a column named after itself.
	 */
	public static final String SWITCH_TYPE = "SwitchType";
	public static final String SWITCH_ID = "SwitchID";
	/**
	 * Both Mode_Table flags default to 0; updateModeShorcutFlag keeps at most three rows with this
	 * one at '1', and updateActiveFlag and updateAllActiveFlag set the other.
	 */
	public static final String ISSHORCUT = "is_shorcut";
	public static final String ISMODE_SELECTED = "isSelected";

	/**
	 * Text columns of Mode_Table, written only through updateModeStatus and read back by
	 * getAllModeInfo, getModeInfoByID and getShorcutFromMode.
	 */
	public static final String OFF_MODE = "off_mode";
	public static final String ON_MODE = "on_mode";

	/**
	 * insertNotificationMessage uses this column both to skip a notification already stored and to
	 * pick which old notifications the pruning keeps.
	 */
	public static final String ACTIVITY_ID = "activity_id";
	/**
	 * Visibility flag in Rooms and Switches: rows at '0' are returned by getRooms, getSwitches and
	 * getAllSwitches, rows at '1' by getHideRooms and getHideSwitches.
	 */
	public static final String HIDE = "hide";
	public static final String PANEL_NAME = "panelname";
	/**
	 * Defaults to 1 in Switches; insertSwitchNew and updatePreviousSwitch write '0', and
	 * getSelectedAllSwitches lists the visible rows still at '1'.
	 */
	public static final String SELECTED_SWITCH = "selected_switch";
	public static final String RECENT_ID = "RecentID";
	public static final String DIMMER_VALUE = "DimmerValue";
	public static final String DIMMER_STATUS = "DimmerStatus";
	/**
	 * Not a column: the map key insertIpAddress reads the address from; it equals the IpAddress
	 * table name, while the stored column is IP.
	 */
	public static final String IPAddress = "IpAddress";
	public static final String SCHEDULE_ID = "schedule_id";
	/**
	 * DateTimer column set by insertSchedulerInfo and updateSwitchSchedule and returned by the
	 * schedule readers.
	 */
	public static final String SCHEDULE_DATETIME = "Schedule_dates";
	public static final String REPEATED_STATUS = "repeatStatus";
	/**
	 * DATETIME column of Recent that defaults to CURRENT_TIMESTAMP and sets the order of
	 * getRecentSwitches.
	 */
	public static final String CREATED_BY = "Createdby";
	public static final String ACTIVITY_TIME = "activity_time";
	public static final String NOTIFICATION_MSG = "Notify_Message";
	public static final String NOTIFICATION_READ_FLAG = "ReadFlag";

	/**
	 * Orders getNotificationMessage and decides which notifications survive the pruning in
	 * insertNotificationMessage.
	 */
	public static final String NOTI_DATE_TIME = "Noti_date_time";

	public static final String USER_IMAGE = "UserImage";
	private static final String TABLE_NOTIFICATION = "NotificationInfo";
	private static final String TABLE_DATETIME = "DateTimer";

	/**
	 * Mode rows are created with only a name by createMode and filled later by updateModeStatus.
	 */
	private static final String MODE_TABLE = "Mode_Table";
	private static final String TAG = "DatabaseHandler";

	private static final String TABLE_ROOM_TYPE = "RoomType";
	private static final String TABLE_ROOMS = "Rooms";
	private static final String TABLE_SWITCHES = "Switches";

	/**
	 * Column names are shared between tables: ROOM_ID and ROOM_NAME appear in Rooms, Switches and
	 * Recent, and ROOM_NAME also in DateTimer and NotificationInfo.
	 */
	public static final String ROOM_ID = "RoomId";
	public static final String ROOM_NAME = "RoomName";
	public static final String ROOM_TYPE = "RoomType";
	public static final String ROOM_TYPE_ID = "RoomTypeId";
	public static final String ROOM_IMAGE_TYPE = "RoomImageType";
	public static final String ROOM_IMAGE_URL = "RoomImageUrl";

	public static final String SWITCH_STATUS = "SwitchStatus";
	/**
	 * Not a column: the key under which getModeInfoByID returns the ':'-joined lock flags built by
	 * getLockStatusForSwitchId; the misspelled string is only used as that map key.
	 */
	public static final String LOCK_STATUS = "LockStaus";
	public static final String SWITCH_NAME = "SwitchName";
	public static final String SWITCH_IMAGE_TYPE = "SwitchImageType";

	public static final String TIME = "Time";

	public static final String REPEATE = "Repeate";
	public static final String OPERATION = "Operation";
	public static final String OPERATION_TIME = "OperationTime";
	/**
	 * Primary-key column name of Mode_Table, DateTimer and NotificationInfo alike, despite the
	 * MODE prefix.
	 */
	public static final String MODE_ID = "_id";
	public static final String MODE_NAME = "Mode_Name";
	/**
	 * Stored in Switches and returned only by getSwitchLog; no method filters on it.
	 */
	public static final String PANEL_ID = "panelId";
	/**
	 * Together with PANEL_NAME this identifies a switch in updateSwitchStatusByPanel,
	 * updateSwitchStatusMqtt, updateSwitchRecentMqtt, updateSeletctedSwitch and getSwitchLog,
	 * apart from the SwitchID key.
	 */
	public static final String SWITCH_NUMBER = "switchNumber";

	/**
	 * Image selector column of Switches (default 0) and Recent; updated by updateSwitchImageId,
	 * updateSwitchNameMqtt and updateRecntSwitchImageId.
	 */
	public static final String SWITCH_IMAGE_ID = "switchIdentifer";

	/**
	 * Lock flag column in Switches and Recent; getLockStatusForSwitchId reads it with a literal
	 * "lock" in its SQL, so renaming this constant alone breaks that query.
	 */
	public static final String LOCK = "lock";
	public static final String IMAGE_ON = "onImage";
	public static final String IMAGE_OFF = "offImage";

	/**
	 * The null CursorFactory selects the default cursors; the database file is opened, and created
	 * if needed, only on the first getWritableDatabase or getReadableDatabase call.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;

	}

	/**
	 * Called by the framework for a brand-new file, and by onUpgrade after it drops everything; no
	 * foreign keys link the tables, so the creation order has no effect on the result.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTableRoomType(db);
		createTableSwitchType(db);
		createTableAddRoom(db);
		createTableAddSwitch(db);
		createTableRecent(db);
		createTableNotification(db);
		createTableAddDate(db);
		createIpAddress(db);
		createTableMode(db);
		// Adds a locale row to android_metadata, the table the framework itself creates to record
		// the database locale.
		addLocaleToAndroidMetadata(db);

	}

	/**
	 * Performs no migration: every version step drops all nine tables and rebuilds them through
	 * onCreate, so rooms, switches, schedules, modes and notifications stored before are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("DatabaseHandler ", "onUpgrade()");
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROOMS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SWITCHES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATETIME);
		db.execSQL("DROP TABLE IF EXISTS " + MODE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROOM_TYPE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SWITCH_TYPE);
		// This literal must match the one in createIpAddress, as the IpAddress table has no name
		// constant.
		db.execSQL("DROP TABLE IF EXISTS " + "IpAddress");

		onCreate(db);

	}

	/**
	 * Mode rows store per-switch data as text; getLockStatusForSwitchId expects SwitchID here to
	 * hold ':'-separated switch ids. The two flags default to 0, so a mode made by createMode,
	 * which sets only the name, starts unselected and not a shortcut.
	 */
	private void createTableMode(SQLiteDatabase db) {
		String CREATE_MODE_TABLE = "CREATE TABLE " + MODE_TABLE + "("
				+ MODE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + MODE_NAME
				+ " TEXT ," + ON_MODE + " TEXT ," + OFF_MODE + " TEXT ,"
				+ REPEATE + " TEXT ," + PANEL_NAME + " TEXT ," + SWITCH_NUMBER
				+ " TEXT ," + DIMMER_STATUS + " TEXT ," + SWITCH_ID + " TEXT ,"
				+ ISMODE_SELECTED + " TEXT DEFAULT 0 ," + ISSHORCUT
				+ " TEXT DEFAULT 0" + ")";
		db.execSQL(CREATE_MODE_TABLE);
	}

	/**
	 * SwitchID is an INTEGER PRIMARY KEY, so an insert without it receives the next id and an
	 * insert with an id already present is rejected. The room name is copied into each switch row,
	 * and readers look columns up by name, so reordering columns here does not affect them.
	 */
	private void createTableAddSwitch(SQLiteDatabase db) {
		String CREATE_TABLE_SWITCHES = "CREATE TABLE " + TABLE_SWITCHES + "("
				+ SWITCH_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SWITCH_NAME
				+ " TEXT," + SWITCH_TYPE_ID + " TEXT, " + SWITCH_STATUS
				+ " TEXT , " + ROOM_ID + " TEXT , " + DIMMER_STATUS
				+ " TEXT , " + SWITCH_NUMBER + " TEXT , " + PANEL_NAME
				+ " TEXT , " + DIMMER_VALUE + " TEXT , " + LOCK + " TEXT ,"
				+ HIDE + " TEXT ," + PANEL_ID + " TEXT , " + ROOM_NAME
				+ " TEXT ," + IMAGE_ON + " TEXT, " + IMAGE_OFF + " TEXT ,"
				+ SWITCH_IMAGE_ID + " TEXT DEFAULT 0 ," + SELECTED_SWITCH
				+ " TEXT DEFAULT 1 " + ")";
		db.execSQL(CREATE_TABLE_SWITCHES);
	}

	/**
	 * SwitchID is plain TEXT here, without uniqueness, so Recent can hold several rows per switch.
	 * The Createdby default applies only to inserts that leave the column out; both recent-insert
	 * methods always set it from the map, a missing key giving NULL.
	 */
	private void createTableRecent(SQLiteDatabase db) {
		String CREATE_TABLE_RECENT = "CREATE TABLE " + TABLE_RECENT + "("
				+ RECENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SWITCH_ID
				+ " TEXT," + SWITCH_NAME + " TEXT," + SWITCH_TYPE_ID + " TEXT, "
				+ SWITCH_STATUS + " TEXT , " + ROOM_ID + " TEXT , "
				+ DIMMER_STATUS + " TEXT , " + DIMMER_VALUE + " TEXT , "
				+ ROOM_NAME + " TEXT , " + SWITCH_NUMBER + " TEXT , "
				+ PANEL_NAME + " TEXT , " + LOCK + " TEXT , " + TIME
				+ " TEXT ," + CREATED_BY + " DATETIME DEFAULT CURRENT_TIMESTAMP ,"
				+ SWITCH_IMAGE_ID + " TEXT ," + IP + " TEXT " + ")";
		db.execSQL(CREATE_TABLE_RECENT);
	}

	/**
	 * getSwitchType() reads these columns by position, 0 for the id and 1 for the name, so their
	 * order must stay as it is.
	 */
	private void createTableSwitchType(SQLiteDatabase db) {
		String CREATE_TABLE_SWITCH_TYPE = "CREATE TABLE " + TABLE_SWITCH_TYPE
				+ "(" + SWITCH_TYPE_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + SWITCH_TYPE + " TEXT"
				+ ")";
		db.execSQL(CREATE_TABLE_SWITCH_TYPE);

	}

	/**
	 * getRoomType reads these columns by position, 0 for the id and 1 for the name, so their order
	 * must stay as it is.
	 */
	private void createTableRoomType(SQLiteDatabase db) {
		String CREATE_TABLE_ROOM_TYPE = "CREATE TABLE " + TABLE_ROOM_TYPE + "("
				+ "RoomTypeId" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "RoomType" + " TEXT" + ")";
		db.execSQL(CREATE_TABLE_ROOM_TYPE);
	}

	/**
	 * getRoom and getRooms read these columns by position (1 name, 2 type id, 4 image type), so
	 * adding or reordering columns shifts what they return. Hide defaults to 0, which makes rooms
	 * from insertRoom, which never sets it, visible in getRooms.
	 */
	private void createTableAddRoom(SQLiteDatabase db) {
		String CREATE_TABLE_ROOMS = "CREATE TABLE " + TABLE_ROOMS + "("
				+ ROOM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ROOM_NAME
				+ " TEXT ," + ROOM_TYPE_ID + " TEXT , " + ROOM_IMAGE_URL
				+ " TEXT, " + ROOM_IMAGE_TYPE + " TEXT DEFAULT 0, " + HIDE
				+ " TEXT DEFAULT 0 " + ")";
		db.execSQL(CREATE_TABLE_ROOMS);
	}

	/**
	 * schedule_id is plain TEXT without a key; it stays unique only because insertSchedulerInfo
	 * deletes the old row with the same schedule_id before inserting.
	 */
	private void createTableAddDate(SQLiteDatabase db) {
		String CREATE_TABLE_DATE = "CREATE TABLE " + TABLE_DATETIME + "("
				+ MODE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SWITCH_ID
				+ " TEXT, " + SWITCH_NAME + " TEXT," + SWITCH_STATUS + " TEXT ,"
				+ SCHEDULE_DATETIME + " TEXT , " + REPEATED_STATUS + " TEXT ,"
				+ TIME + " TEXT," + ROOM_NAME + " TEXT ," + IP + " TEXT ,"
				+ SCHEDULE_ID + " TEXT ," + DIMMER_STATUS + " TEXT,"
				+ DIMMER_VALUE + " TEXT" + ")";
		db.execSQL(CREATE_TABLE_DATE);
	}

	// Creating IpAddress
	private void createIpAddress(SQLiteDatabase db) {
		String CREATE_TABLE_IP = "CREATE TABLE " + "IpAddress" + "("
				+ "IP TEXT " + ")";
		db.execSQL(CREATE_TABLE_IP);

	}

	/**
	 * Noti_date_time defaults to CURRENT_TIMESTAMP, which is what insertMsg relies on since it
	 * never sets that column.
	 */
	private void createTableNotification(SQLiteDatabase db) {
		String CREATE_TABLE_NOTIFY = "CREATE TABLE " + TABLE_NOTIFICATION
				+ "(" + MODE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ NOTIFICATION_MSG + " TEXT ," + NOTIFICATION_READ_FLAG
				+ " TEXT ," + NOTI_DATE_TIME
				+ " DATETIME DEFAULT CURRENT_TIMESTAMP ," + ACTIVITY_TIME
				+ " TEXT ," + ACTIVITY_ID + " TEXT, " + USER_IMAGE + " TEXT, "
				+ ROOM_NAME + " TEXT " + ")";
		db.execSQL(CREATE_TABLE_NOTIFY);
	}

	/**
	 * Runs last in onCreate; the framework has already created android_metadata by the time
	 * onCreate is called.
	 */
	private void addLocaleToAndroidMetadata(SQLiteDatabase db) {
		String INSERT_LOCALE = "INSERT INTO android_metadata VALUES ('en_IN')";
		Log.d(TAG, "INSERT_LOCALE: " + INSERT_LOCALE);
		db.execSQL(INSERT_LOCALE);

	}

	// <--Save IP Address
	public void insertIpAddress(HashMap<String, String> queryValues) {
		SQLiteDatabase database = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		try {

			values.put(IP, queryValues.get(IPAddress));

			database.insert("IpAddress", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the helper's connection even when the insert threw; the
			// next getWritableDatabase call reopens it.
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Returns one map per stored row, each with the single key IP; an empty table gives an empty
	 * list.
	 */
	public ArrayList<HashMap<String, String>> getIP() {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + "IpAddress";
		// open db.
		SQLiteDatabase database = this.getWritableDatabase();
		// The query is prepared outside the try, so a failure here, such as a missing table,
		// reaches the caller instead of the catch below.
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			// On a fresh cursor moveToNext moves to the first row, so this if plus do-while visits
			// every row and skips the body when there are none.
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put(IP, cursor.getString(cursor
							.getColumnIndex(IP)));

					wordList.add(map);

				} while (cursor.moveToNext());

			}
			Log.d("Schedule All Data : ", "" + wordList);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	/**
	 * Replaces the schedule that has the same schedule_id: the old row is removed first and the
	 * new one inserted, so saving schedule 5 twice leaves a single row for 5.
	 */
	public void insertSchedulerInfo(HashMap<String, String> queryValues) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SWITCH_ID, queryValues.get(SWITCH_ID));
		values.put(SWITCH_NAME, queryValues.get(SWITCH_NAME));
		values.put(SWITCH_STATUS, queryValues.get(SWITCH_STATUS));
		values.put(SCHEDULE_DATETIME, queryValues.get(SCHEDULE_DATETIME));
		values.put(TIME, queryValues.get(TIME));
		values.put(ROOM_NAME, queryValues.get(ROOM_NAME));
		values.put(IP, queryValues.get(IP));
		values.put(SCHEDULE_ID, queryValues.get(SCHEDULE_ID));
		values.put(DIMMER_STATUS, queryValues.get(DIMMER_STATUS));
		values.put(DIMMER_VALUE, queryValues.get(DIMMER_VALUE));
		values.put(REPEATED_STATUS, queryValues.get(REPEATED_STATUS));
		String deleteQuery = "DELETE FROM DateTimer where schedule_id='"
				+ queryValues.get(SCHEDULE_ID) + "'";
		// rawQuery only prepares the DELETE; it runs when the cursor is stepped, which the
		// getCount call in the log line below does, so that call is what carries out the removal.
		Cursor c1 = db.rawQuery(deleteQuery, null);
		Log.d("ScheduleList delete", "" + c1.getCount());
		try {
			db.insert(TABLE_DATETIME, null, values);
			Log.d("Insert Schedule : ", "Success " + values);

			db.close();
		} catch (Exception e) {
			Log.d("Insert Schedule : ", " Fail");
			e.printStackTrace();
		} finally {
			if (c1 != null) {
				c1.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Returns every stored schedule, one map per row; there is no ORDER BY, so the order is
	 * whatever SQLite returns.
	 */
	public ArrayList<HashMap<String, String>> getSchedulerInfo() {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + TABLE_DATETIME;
		// open db.
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put(SWITCH_NAME, cursor.getString(cursor
							.getColumnIndex(SWITCH_NAME)));
					map.put(SWITCH_ID, cursor.getString(cursor
							.getColumnIndex(SWITCH_ID)));
					map.put(SWITCH_STATUS, cursor.getString(cursor
							.getColumnIndex(SWITCH_STATUS)));
					map.put(SCHEDULE_DATETIME, cursor.getString(cursor
							.getColumnIndex(SCHEDULE_DATETIME)));
					map.put(TIME, cursor.getString(cursor.getColumnIndex(TIME)));
					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex(ROOM_NAME)));
					map.put(SCHEDULE_ID, cursor.getString(cursor
							.getColumnIndex(SCHEDULE_ID)));
					map.put(DIMMER_VALUE, cursor.getString(cursor
							.getColumnIndex(DIMMER_VALUE)));
					map.put(DIMMER_STATUS, cursor.getString(cursor
							.getColumnIndex(DIMMER_STATUS)));
					map.put(REPEATED_STATUS, cursor.getString(cursor
							.getColumnIndex(REPEATED_STATUS)));

					wordList.add(map);

				} while (cursor.moveToNext());

			}
			Log.d("Schedule All Data : ", "" + wordList);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	// Get switch name and room name of a switch
	public ArrayList<HashMap<String, String>> getSwitchInfo1(String switch_id) {
		// SwitchID is the primary key, so the list holds at most one map with the switch and room
		// names; an unknown id gives an empty list.
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ SWITCH_ID + "='" + switch_id + "'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put(SWITCH_NAME, cursor.getString(cursor
							.getColumnIndex(SWITCH_NAME)));
					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex(ROOM_NAME)));
					wordList.add(map);

				} while (cursor.moveToNext());

			}
			Log.d("Schedule All Data : ", "" + wordList);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	/**
	 * The value is read from the map key "roomTypeName", not ROOM_TYPE; the new row gets the next
	 * RoomTypeId.
	 */
	public void insertRoomType(HashMap<String, String> queryValues) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ROOM_TYPE, queryValues.get("roomTypeName"));
		try {
			database.insert(TABLE_ROOM_TYPE, null, values);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	// Get Room For Update
	public HashMap<String, String> getRoom(String room_id) {
		HashMap<String, String> map = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_ROOMS + " where "
				+ ROOM_ID + " = '" + room_id + "'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			// The name and type id are read by position 1 and 2; an unknown id returns the empty
			// map, and only an exception while reading makes the method return null.
			if (cursor.moveToNext()) {
				map = new HashMap<String, String>();
				map.put(ROOM_NAME, cursor.getString(1));
				map.put(ROOM_TYPE_ID, cursor.getString(2));
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return map;
	}

	// Insert new Room(Map)
	public void insertRoom(HashMap<String, String> queryValues) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ROOM_ID, queryValues.get(ROOM_ID));
		values.put(ROOM_NAME, queryValues.get(ROOM_NAME));
		values.put(ROOM_TYPE_ID, queryValues.get(ROOM_TYPE_ID));
		values.put(ROOM_IMAGE_TYPE, queryValues.get(ROOM_IMAGE_TYPE));
		try {
			database.insert(TABLE_ROOMS, null, values);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	// Update the room if it exists, otherwise insert it
	public void insertRoomNew(HashMap<String, String> roomData) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ROOM_ID, roomData.get(ROOM_ID));
		values.put(ROOM_NAME, roomData.get(ROOM_NAME));
		values.put(ROOM_TYPE_ID, roomData.get(ROOM_TYPE_ID));
		values.put(ROOM_IMAGE_TYPE, roomData.get(ROOM_IMAGE_TYPE));
		// The lookup quotes the id while the update's WHERE does not; both match because RoomId is
		// an integer key and SQLite converts a quoted '7' to 7 when comparing it with that column.
		Cursor c1 = db.rawQuery("select * from " + TABLE_ROOMS + " where "
				+ ROOM_ID + "='" + roomData.get(ROOM_ID) + "'", null);

		try {
			// Exactly one of update or insert runs; an update rewrites id, name, type and image
			// type but leaves RoomImageUrl and hide as they were.
			if (c1 != null && c1.getCount() > 0) {
				int res = db.update(TABLE_ROOMS, values, ROOM_ID + "="
						+ roomData.get(ROOM_ID), null);
				Log.d("Get RoomInfo", "Update data status " + res + " "
						+ roomData.get(ROOM_ID));

			} else {
				long res = db.insert(TABLE_ROOMS, null, values);
				Log.d("Get RoomInfo", "Insert data status " + res + " "
						+ roomData.get(ROOM_ID));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c1.close();
			db.close();
		}
	}

	// Insert new Switch Type
	public void insertSwitchType(HashMap<String, String> queryValues) {
		SQLiteDatabase database = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put(SWITCH_TYPE, queryValues.get("switchTypeName"));
			database.insert(TABLE_SWITCH_TYPE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	// Check RoomType Available
	public int getRoomTypeCount() {
		String countQuery = "SELECT  * FROM " + TABLE_ROOM_TYPE;
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(countQuery, null);
		int cnt = 0;

		try {
			cnt = cursor.getCount();
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		// return count
		return cnt;
	}

	// Check Switch Available
	public int getSwitchCount() {
		// Counts every switch row, hidden ones included.
		String countQuery = "SELECT  * FROM " + TABLE_SWITCHES;
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(countQuery, null);
		int cnt = 0;

		try {

			cnt = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		// return count
		return cnt;
	}

	// Check Room
	public int isRoomAvailable(String roomName) {
		String countQuery = "SELECT  * FROM " + TABLE_ROOMS + " where "
				+ ROOM_NAME + " = ?";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(countQuery,
				new String[] { String.valueOf(roomName) });
		int cnt = 0;

		try {
			cnt = cursor.getCount();
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		// return count
		return cnt;
	}

	// Check Room
	public int isRoomAvailableWithId(String roomName, String roomId) {
		String countQuery = "SELECT  * FROM " + TABLE_ROOMS + " where "
				+ ROOM_NAME + " = ? AND " + ROOM_ID + " <> ?";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(countQuery, new String[] {
				String.valueOf(roomName), String.valueOf(roomId) });
		int cnt = 0;

		try {
			cnt = cursor.getCount();
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		// return count
		return cnt;
	}

	// Update Room
	public void updateRoom(HashMap<String, String> queryValues, String room_id) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		try {
			values.put(ROOM_NAME, queryValues.get(ROOM_NAME));
			values.put(ROOM_TYPE_ID, queryValues.get(ROOM_TYPE_ID));
			values.put(ROOM_IMAGE_URL, queryValues.get(ROOM_IMAGE_URL));
			database.update(TABLE_ROOMS, values,
					ROOM_ID + "=" + room_id, null);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	// Update Room Image
	public void updateRoomImage(String room_image_type, String room_id) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		try {
			values.put(ROOM_IMAGE_TYPE, room_image_type);
			database.update(TABLE_ROOMS, values,
					ROOM_ID + "=" + room_id, null);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	// Check Switch Type Available
	public int getSwitchTypeCount() {
		// Counts every switch type row; 0 means the SwitchType table is empty.
		String countQuery = "SELECT  * FROM " + TABLE_SWITCH_TYPE;
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(countQuery, null);
		int cnt = 0;

		try {
			cnt = cursor.getCount();
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		// return count
		return cnt;
	}

	// Count all rooms
	public int getRoomCount() {
		// Counts all rooms, hidden ones included, whereas getRooms lists only visible ones.
		String countQuery = "SELECT  * FROM " + TABLE_ROOMS;
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(countQuery, null);
		int cnt = 0;

		try {

			cnt = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		// return count
		return cnt;
	}

	// Get All Rooms
	public ArrayList<HashMap<String, String>> getRooms() {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT * FROM " + TABLE_ROOMS + " where " + HIDE
				+ "='0'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor != null) {
				if (cursor.moveToNext()) {
					do {
						HashMap<String, String> map = new HashMap<String, String>();
						// parseInt round-trips the integer key, so room 7 comes back as "7"; every
						// column here is read by position, so it follows the layout in
						// createTableAddRoom.
						map.put(ROOM_ID, Integer.parseInt(cursor.getString(0))
								+ "");

						map.put(ROOM_NAME, cursor.getString(1));
						map.put(ROOM_TYPE_ID, cursor.getString(2));
						map.put(ROOM_IMAGE_TYPE, cursor.getString(4));
						wordList.add(map);
					} while (cursor.moveToNext());

				}
				cursor.close();
			}
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	// Get All Room Types
	public ArrayList<HashMap<String, String>> getRoomType() {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + TABLE_ROOM_TYPE;
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put(ROOM_TYPE_ID, Integer.parseInt(cursor.getString(0))
							+ "");
					map.put(ROOM_TYPE, cursor.getString(1));
					wordList.add(map);

				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	// Insert new Switch
	public void insertSwitch(HashMap<String, String> queryValues) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {

			values.put(SWITCH_NAME, queryValues.get(SWITCH_NAME));
			values.put(SWITCH_TYPE_ID, queryValues.get(SWITCH_TYPE_ID));
			values.put(SWITCH_STATUS, queryValues.get(SWITCH_STATUS));
			values.put(ROOM_ID, queryValues.get(ROOM_ID));
			values.put(DIMMER_STATUS, queryValues.get(DIMMER_STATUS));
			values.put(DIMMER_VALUE, queryValues.get(DIMMER_VALUE));
			values.put(LOCK, queryValues.get(LOCK));
			values.put(HIDE, queryValues.get(HIDE));
			values.put(SWITCH_IMAGE_ID, queryValues.get(SWITCH_IMAGE_ID));
			values.put(ROOM_NAME, queryValues.get(ROOM_NAME));

			try {
				database.insert(TABLE_SWITCHES, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	// Check Switch/RoomId Available
	public int isSwitchAvailableWithId(String roomId, String switchId) {
		String countQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ ROOM_ID + " = '" + roomId + "' AND " + SWITCH_ID
				+ " = '" + switchId + "'";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(countQuery, null);
		int cnt = 0;

		try {
			cnt = cursor.getCount();
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		// return count
		return cnt;
	}

	// Update the switch if it exists (visible or hidden), otherwise insert it
	public void insertSwitchNew(HashMap<String, String> roomData) {
		Log.d("Get_SwitchInfo1112:", "Update data status1" + roomData);

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SWITCH_ID, roomData.get(SWITCH_ID));
		values.put(SWITCH_NAME, roomData.get(SWITCH_NAME));
		values.put(SWITCH_TYPE_ID, roomData.get(SWITCH_TYPE_ID));
		values.put(SWITCH_STATUS, roomData.get(SWITCH_STATUS));
		values.put(ROOM_ID, roomData.get(ROOM_ID));
		values.put(DIMMER_STATUS, roomData.get(DIMMER_STATUS));
		values.put(DIMMER_VALUE, roomData.get(DIMMER_VALUE));
		values.put(LOCK, roomData.get(LOCK));
		Log.d("Get_SwitchInfo", "for switch id==" + roomData.get(SWITCH_NAME)
				+ "====" + roomData.get(HIDE));
		values.put(HIDE, roomData.get(HIDE));
		values.put(ROOM_NAME, roomData.get(ROOM_NAME));
		values.put(SWITCH_IMAGE_ID, roomData.get(SWITCH_IMAGE_ID));
		// Every write through this method resets the selected flag to '0', unlike insertSwitch,
		// which leaves the default 1.
		values.put(SELECTED_SWITCH, "0");
		values.put(SWITCH_NUMBER, roomData.get(SWITCH_NUMBER));
		values.put(PANEL_NAME, roomData.get(PANEL_NAME));

		// A visible row for this room and switch id is looked for first, then a hidden one; both
		// branches run the same update, so a hidden switch is updated in place and its hide value
		// replaced by the map's.
		Cursor c1 = db.rawQuery("select * from " + TABLE_SWITCHES + " where "
				+ ROOM_ID + "='" + roomData.get(ROOM_ID) + "' AND "
				+ SWITCH_ID + " ='" + roomData.get(SWITCH_ID) + "' AND " + HIDE
				+ "='0'", null);
		try {
			if (c1 != null && c1.getCount() > 0) {
				int res = db.update(TABLE_SWITCHES, values, ROOM_ID + "='"
						+ roomData.get(ROOM_ID) + "' AND " + SWITCH_ID + " ='"
						+ roomData.get(SWITCH_ID) + "'", null);
				Log.d("Get_SwitchInfo111:", "Update data status1" + values);

				Log.d("updated_switch", "Update data status1" + res);
			} else {
				c1.close();
				c1 = db.rawQuery("select * from " + TABLE_SWITCHES + " where "
						+ ROOM_ID + "='" + roomData.get(ROOM_ID) + "' AND "
						+ SWITCH_ID + " ='" + roomData.get(SWITCH_ID)
						+ "' AND " + HIDE + "='1'", null);
				if (c1 != null && c1.getCount() > 0) {
					int res = db.update(TABLE_SWITCHES, values, ROOM_ID + "='"
							+ roomData.get(ROOM_ID) + "' AND " + SWITCH_ID
							+ " ='" + roomData.get(SWITCH_ID) + "'", null);
					Log.d("Get_SwitchInfo111:", "Update data status1" + values);

					Log.d("updated_switch", "Update data status1" + res);
				} else {
					// Reached when no row with this room and id has hide '0' or '1'; if the switch
					// id already exists in another room or with a NULL hide, the insert hits the
					// primary key and insert returns -1 without throwing.
					db.insert(TABLE_SWITCHES, null, values);
					Log.d("Get_SwitchInfo12: ", "Insert data status11 " + values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (c1 != null) {
				c1.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	// Update status values of an existing switch
	public void updateSwitchStatus(HashMap<String, String> roomData) {
		Log.d("Get_SwitchInfo1112:", "Update data status1" + roomData);

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SWITCH_ID, roomData.get(SWITCH_ID));
		values.put(SWITCH_STATUS, roomData.get(SWITCH_STATUS));
		values.put(ROOM_ID, roomData.get(ROOM_ID));
		values.put(DIMMER_STATUS, roomData.get(DIMMER_STATUS));
		values.put(DIMMER_VALUE, roomData.get(DIMMER_VALUE));
		values.put(LOCK, roomData.get(LOCK));

		Cursor c1 = db.rawQuery("select * from " + TABLE_SWITCHES + " where "
				+ ROOM_ID + "='" + roomData.get(ROOM_ID) + "' AND "
				+ SWITCH_ID + " ='" + roomData.get(SWITCH_ID) + "' AND " + HIDE
				+ "='0'", null);
		try {
			if (c1 != null && c1.getCount() > 0) {
				int res = db.update(TABLE_SWITCHES, values, ROOM_ID + "='"
						+ roomData.get(ROOM_ID) + "' AND " + SWITCH_ID + " ='"
						+ roomData.get(SWITCH_ID) + "'", null);
				Log.d("updateSwitchStatus:", "Update data status1" + values);

				Log.d("updateSwitchStatus", "Update data status1" + res);
			} else {
				c1.close();
				c1 = db.rawQuery("select * from " + TABLE_SWITCHES + " where "
						+ ROOM_ID + "='" + roomData.get(ROOM_ID) + "' AND "
						+ SWITCH_ID + " ='" + roomData.get(SWITCH_ID)
						+ "' AND " + HIDE + "='1'", null);
				if (c1 != null && c1.getCount() > 0) {
					int res = db.update(TABLE_SWITCHES, values, ROOM_ID + "='"
							+ roomData.get(ROOM_ID) + "' AND " + SWITCH_ID
							+ " ='" + roomData.get(SWITCH_ID) + "'", null);
					Log.d("Get_SwitchInfo111:", "Update data status1" + values);

					Log.d("updated_switch", "Update data status1" + res);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (c1 != null) {
				c1.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	// Update switch status by switch number and panel name
	public void updateSwitchStatusByPanel(HashMap<String, String> switchData) {
		Log.d("updateSwitchStatusByPanel", "switchData: " + switchData);

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(SWITCH_STATUS, switchData.get(SWITCH_STATUS));
		values.put(DIMMER_STATUS, switchData.get(DIMMER_STATUS));
		values.put(DIMMER_VALUE, switchData.get(DIMMER_VALUE));
		values.put(LOCK, switchData.get(LOCK));
		// Every row with this switch number and panel name is updated; the count check only skips
		// the update when nothing matches.
		String selectQuery = "select * from " + TABLE_SWITCHES + " where "
				+ SWITCH_NUMBER + "='" + switchData.get(SWITCH_NUMBER) + "' AND "
				+ PANEL_NAME + " ='" + switchData.get(PANEL_NAME) + "'";
		Cursor c1 = db.rawQuery(selectQuery, null);
		Log.d("updateSwitchStatusByPanel", "select quey: " + selectQuery);
		try {
			if (c1 != null && c1.getCount() > 0) {
				int res = db.update(TABLE_SWITCHES, values,
						SWITCH_NUMBER + "='" + switchData.get(SWITCH_NUMBER)
								+ "' AND " + PANEL_NAME + " ='"
								+ switchData.get(PANEL_NAME) + "'", null);
				Log.d("updateSwitchStatusByPanel:",
						"values: " + values + " status: " + res);
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (c1 != null) {
				c1.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	// Overwrite an existing switch with new values
	public void updatePreviousSwitch(HashMap<String, String> roomData) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SWITCH_ID, roomData.get(SWITCH_ID));
		values.put(SWITCH_NAME, roomData.get(SWITCH_NAME));
		values.put(SWITCH_TYPE_ID, roomData.get(SWITCH_TYPE_ID));
		values.put(SWITCH_STATUS, roomData.get(SWITCH_STATUS));
		values.put(ROOM_ID, roomData.get(ROOM_ID));
		values.put(DIMMER_STATUS, roomData.get(DIMMER_STATUS));
		values.put(DIMMER_VALUE, roomData.get(DIMMER_VALUE));
		values.put(LOCK, roomData.get(LOCK));
		Log.d("Get_SwitchInfo", "for switch id==" + roomData.get(SWITCH_NAME)
				+ "====" + roomData.get(HIDE));
		values.put(HIDE, roomData.get(HIDE));
		values.put(ROOM_NAME, roomData.get(ROOM_NAME));
		values.put(SWITCH_IMAGE_ID, roomData.get(SWITCH_IMAGE_ID));
		values.put(SELECTED_SWITCH, "0");
		values.put(SWITCH_NUMBER, roomData.get(SWITCH_NUMBER));
		values.put(PANEL_NAME, roomData.get(PANEL_NAME));

		Cursor c1 = db.rawQuery("select * from " + TABLE_SWITCHES + " where "
				+ ROOM_ID + "='" + roomData.get(ROOM_ID) + "' AND "
				+ SWITCH_ID + " ='" + roomData.get(SWITCH_ID) + "' AND " + HIDE
				+ "='0'", null);
		try {
			int res = db.update(TABLE_SWITCHES, values, ROOM_ID + "='"
					+ roomData.get(ROOM_ID) + "' AND " + SWITCH_ID + " ='"
					+ roomData.get(SWITCH_ID) + "'", null);
			Log.d("Get_SwitchInfo:", "Update data status1" + values);
			Log.d("updated_switch", "Update data status1" + res);

			c1.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (c1 != null) {
				c1.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	// Get visible switches of room
	public ArrayList<HashMap<String, String>> getSwitches(String room_id) {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		// room_id is spliced unquoted and compared with the TEXT RoomId column, so SQLite turns
		// the number into text and 3 matches rows stored as '3'; only visible switches are
		// returned.
		String selectQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ ROOM_ID + " =" + room_id + " AND " + HIDE + "='0'";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					// parseInt normalises the stored id to its plain decimal form.
					map.put(SWITCH_ID, Integer.parseInt(cursor.getString(cursor
							.getColumnIndex((SWITCH_ID)))) + "");
					map.put(SWITCH_NAME, cursor.getString(cursor
							.getColumnIndex((SWITCH_NAME))));

					map.put(SWITCH_TYPE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_TYPE_ID))));
					map.put(SWITCH_STATUS, cursor.getString(cursor
							.getColumnIndex((SWITCH_STATUS))));
					Log.d("switch_list788", "SWITCH_STATUS="
							+ cursor.getString(cursor
									.getColumnIndex((SWITCH_STATUS))));
					map.put(ROOM_ID, cursor.getString(cursor
							.getColumnIndex((ROOM_ID))));
					map.put(DIMMER_STATUS, cursor.getString(cursor
							.getColumnIndex((DIMMER_STATUS))));
					map.put(DIMMER_VALUE, cursor.getString(cursor
							.getColumnIndex((DIMMER_VALUE))));
					map.put(LOCK, cursor.getString(cursor
							.getColumnIndex((LOCK))));
					map.put(HIDE, cursor.getString(cursor.getColumnIndex((HIDE))));
					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex((ROOM_NAME))));
					map.put(SWITCH_IMAGE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_IMAGE_ID))));
					map.put(SWITCH_NUMBER, cursor.getString(cursor
							.getColumnIndex((SWITCH_NUMBER))));
					map.put(PANEL_NAME, cursor.getString(cursor
							.getColumnIndex((PANEL_NAME))));
					wordList.add(map);
					Log.d("switch_list8", "PANEL_NAME=" + map);
				} while (cursor.moveToNext());

			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	// Get All Switch of Room
	public ArrayList<HashMap<String, String>> getSwitches11(String room_id) {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		// Returns every switch of the room, hidden ones included.
		String selectQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ ROOM_ID + " =" + room_id;
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(SWITCH_ID, Integer.parseInt(cursor.getString(cursor
							.getColumnIndex((SWITCH_ID)))) + "");
					map.put(SWITCH_NAME, cursor.getString(cursor
							.getColumnIndex((SWITCH_NAME))));

					map.put(SWITCH_TYPE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_TYPE_ID))));
					map.put(SWITCH_STATUS, cursor.getString(cursor
							.getColumnIndex((SWITCH_STATUS))));
					Log.d("switch_list788", "SWITCH_STATUS="
							+ cursor.getString(cursor
									.getColumnIndex((SWITCH_STATUS))));
					map.put(ROOM_ID, cursor.getString(cursor
							.getColumnIndex((ROOM_ID))));
					map.put(DIMMER_STATUS, cursor.getString(cursor
							.getColumnIndex((DIMMER_STATUS))));
					map.put(DIMMER_VALUE, cursor.getString(cursor
							.getColumnIndex((DIMMER_VALUE))));
					map.put(LOCK, cursor.getString(cursor
							.getColumnIndex((LOCK))));
					map.put(HIDE, cursor.getString(cursor.getColumnIndex((HIDE))));
					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex((ROOM_NAME))));
					// The image id is always reported as "0" here, whatever the row stores.
					map.put(SWITCH_IMAGE_ID, "0");
					map.put(SWITCH_NUMBER, cursor.getString(cursor
							.getColumnIndex((SWITCH_NUMBER))));
					map.put(PANEL_NAME, cursor.getString(cursor
							.getColumnIndex((PANEL_NAME))));
					wordList.add(map);
				} while (cursor.moveToNext());

			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	// Update Switch
	public void updateSwitch(HashMap<String, String> queryValues,
			String switchId) {
		SQLiteDatabase database = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put(SWITCH_NAME, queryValues.get(SWITCH_NAME));
			values.put(SWITCH_TYPE_ID, queryValues.get(SWITCH_TYPE_ID));
			values.put(DIMMER_STATUS, queryValues.get(DIMMER_STATUS));
			// The dimmer value is written only when DIMMER_STATUS is "0"; any other status keeps
			// the stored value. A map without DIMMER_STATUS throws here, before the update, and
			// the catch leaves the row unchanged.
			if (queryValues.get(DIMMER_STATUS).equals("0")) {
				values.put(DIMMER_VALUE, queryValues.get(DIMMER_VALUE));
			}
			database.update(TABLE_SWITCHES, values,
					SWITCH_ID + "=" + switchId, null);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	// Update Dimmer Value
	public void updateDimmerValue(String dimmerValue, String switchId) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(DIMMER_VALUE, dimmerValue);
			database.update(TABLE_SWITCHES, values,
					SWITCH_ID + "=" + switchId, null);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	// Update switch_status
	public void updateSwitchStatus(String switchId, String switchStatus,
			String dimValue) {
		ContentValues values = new ContentValues();
		values.put(SWITCH_STATUS, switchStatus);
		values.put(DIMMER_VALUE, dimValue);
		SQLiteDatabase database = this.getWritableDatabase();
		try {
			int res = database.update(TABLE_SWITCHES, values, SWITCH_ID + "="
					+ switchId, null);
			Log.d("ChangeStatus : ", res + "");
		} catch (Exception e) {
			Log.d("ChangeStatus : ", e.toString() + "");
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	// Update status of a switch by switch id
	public void updateAllSwitchStatus(String switchId, String switchStatus) {
		ContentValues values = new ContentValues();
		values.put(SWITCH_STATUS, switchStatus);
		SQLiteDatabase database = this.getWritableDatabase();

		try {
			int res = database.update(TABLE_SWITCHES, values, SWITCH_ID + "="
					+ switchId, null);
			Log.d("ChangeStatus : ", res + "");
			database.close();
		} catch (Exception e) {
			Log.d("ChangeStatus : ", e.toString() + "");
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	// Update All Dimmer Switch
	public void updateAllDimmerSwitchStatus(String switchId, String switchStatus) {
		ContentValues values = new ContentValues();
		values.put(SWITCH_STATUS, switchStatus);
		values.put(DIMMER_VALUE, "38");
		SQLiteDatabase database = this.getWritableDatabase();
		try {
			database.update(TABLE_SWITCHES, values, SWITCH_ID
					+ "=? AND " + DIMMER_STATUS + "=? AND " + DIMMER_VALUE
					+ "=?", new String[] { switchId, "1", "0" });
			Log.d("DatabaseHandler", "updateAllDimmerSwitchStatus: ");
			database.close();
		} catch (Exception e) {
			Log.d("ChangeStatus : ", e.toString() + "");
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	/**
	 * Updates every Recent row of the switch, including the several rows insertSwitchRecentlog may
	 * have added.
	 */
	public void updateRecentSwitchStatus(String switchId, String switchStatus,
			String dimValue) {
		ContentValues values = new ContentValues();
		values.put(SWITCH_STATUS, switchStatus);
		values.put(DIMMER_VALUE, dimValue);
		SQLiteDatabase database = this.getWritableDatabase();
		try {
			int res = database.update(TABLE_RECENT, values, SWITCH_ID + "="
					+ switchId, null);
			Log.d("Update recent data : ", res + "");
			database.close();
		} catch (Exception e) {
			Log.d("ChangeStatus : ", e.toString() + "");
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	/**
	 * Also matches Time exactly, so only the entry logged at that time changes and other Recent
	 * rows of the switch keep their values.
	 */
	public void updateRecentSwitchStatusSingle(String switchId,
			String switchStatus, String dimValue, String time) {
		ContentValues values = new ContentValues();
		values.put(SWITCH_STATUS, switchStatus);
		values.put(DIMMER_VALUE, dimValue);
		SQLiteDatabase database = this.getWritableDatabase();
		try {
			int res = database.update(TABLE_RECENT, values, SWITCH_ID + "='"
					+ switchId + "' AND " + TIME + "='" + time + "'", null);
			Log.d("Update recent data : ", res + "");
			database.close();
		} catch (Exception e) {
			Log.d("ChangeStatus : ", e.toString() + "");
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	// Get All Switch Type
	public ArrayList<HashMap<String, String>> getSwitchType() {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + TABLE_SWITCH_TYPE;
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put(SWITCH_TYPE_ID, Integer.parseInt(cursor.getString(0))
							+ "");
					map.put(SWITCH_TYPE, cursor.getString(1));
					wordList.add(map);
					Log.e("aaa", cursor.getString(1));
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	/**
	 * Finds switches by switch number and panel name, returns every match including hidden ones,
	 * and adds panel id and the on/off image columns that the other switch readers leave out.
	 */
	public ArrayList<HashMap<String, String>> getSwitchLog(String switchNumber,
			String panelName) {
		ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ SWITCH_NUMBER + "='" + switchNumber + "' AND "+PANEL_NAME+"='"+panelName+"'";

		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(SWITCH_ID,
							cursor.getString(cursor.getColumnIndex((SWITCH_ID))));
					map.put(SWITCH_NAME, cursor.getString(cursor
							.getColumnIndex((SWITCH_NAME))));
					map.put(SWITCH_TYPE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_TYPE_ID))));
					map.put(SWITCH_STATUS, cursor.getString(cursor
							.getColumnIndex((SWITCH_STATUS))));
					map.put(ROOM_ID,
							cursor.getString(cursor.getColumnIndex((ROOM_ID))));
					map.put(DIMMER_STATUS, cursor.getString(cursor
							.getColumnIndex((DIMMER_STATUS))));
					map.put(DIMMER_VALUE, cursor.getString(cursor
							.getColumnIndex((DIMMER_VALUE))));
					map.put(LOCK,
							cursor.getString(cursor.getColumnIndex((LOCK))));
					map.put(SWITCH_NUMBER, cursor.getString(cursor
							.getColumnIndex((SWITCH_NUMBER))));
					map.put(PANEL_NAME, cursor.getString(cursor
							.getColumnIndex((PANEL_NAME))));
					map.put(HIDE, cursor.getString(cursor.getColumnIndex((HIDE))));
					map.put(PANEL_ID,
							cursor.getString(cursor.getColumnIndex((PANEL_ID))));
					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex((ROOM_NAME))));
					map.put(IMAGE_ON,
							cursor.getString(cursor.getColumnIndex((IMAGE_ON))));
					map.put(IMAGE_OFF, cursor.getString(cursor
							.getColumnIndex((IMAGE_OFF))));
					map.put(SWITCH_IMAGE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_IMAGE_ID))));

					wordList.add(map);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	// Get Switch Type of Switch
	public String getSwitchType(String switch_id) {
		String switchTypeId = null;
		String selectQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ SWITCH_ID + "='" + switch_id + "'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToNext()) {

				switchTypeId = cursor
						.getString(cursor.getColumnIndex(SWITCH_TYPE_ID));
				Log.e("SwitchType ID", switchTypeId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return switchTypeId;
	}

	// Check Switch Available
	public int isSwitchAvailable(String switchName, String roomId) {
		String countQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ SWITCH_NAME + " = ? AND " + ROOM_ID + " = ?";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(countQuery, new String[] {
				String.valueOf(switchName), String.valueOf(roomId) });
		int cnt = 0;

		try {
			cnt = cursor.getCount();
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		// return count
		return cnt;
	}

	// Check Switch Available
	public int isSwitchAvailableWithId(String switchName, String roomId,
			String switchId) {
		String countQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ SWITCH_NAME + " = ? " + " AND " + ROOM_ID
				+ " = ? AND " + SWITCH_ID + " <> ?";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(countQuery, new String[] {
				String.valueOf(switchName), String.valueOf(roomId),
				String.valueOf(switchId) });
		int cnt = 0;

		try {
			cnt = cursor.getCount();
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		// return count
		return cnt;
	}

	// Get a switch by id
	public HashMap<String, String> getSwitch(String switchId) {
		HashMap<String, String> map = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ SWITCH_ID + " = '" + switchId + "'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToNext()) {
				map = new HashMap<String, String>();
				map.put(SWITCH_NAME, cursor.getString(cursor
						.getColumnIndex((SWITCH_NAME))));
				map.put(SWITCH_TYPE_ID, cursor.getString(cursor
						.getColumnIndex((SWITCH_TYPE_ID))));
				map.put(SWITCH_STATUS, cursor.getString(cursor
						.getColumnIndex((SWITCH_STATUS))));
				map.put(ROOM_ID,
						cursor.getString(cursor.getColumnIndex((ROOM_ID))));
				map.put(DIMMER_STATUS, cursor.getString(cursor
						.getColumnIndex((DIMMER_STATUS))));
				map.put(DIMMER_VALUE, cursor.getString(cursor
						.getColumnIndex((DIMMER_VALUE))));
				map.put(LOCK, cursor.getString(cursor.getColumnIndex((LOCK))));
			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return map;
	}

	// Count switches that are on
	public int getSwitchStatusCount() {
		int cnt = 0;
		SQLiteDatabase database = this.getWritableDatabase();

		String countQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ SWITCH_STATUS + " = '1'";
		Cursor cursor = database.rawQuery(countQuery, null);
		try {
			cnt = cursor.getCount();
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		// return count
		return cnt;
	}

	// Update the recent entry of a switch, or insert it
	public void insertRecentSwitch(HashMap<String, String> queryValues) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SWITCH_ID, queryValues.get(SWITCH_ID));
		values.put(SWITCH_NAME, queryValues.get(SWITCH_NAME));
		values.put(SWITCH_TYPE_ID, queryValues.get(SWITCH_TYPE_ID));
		values.put(SWITCH_STATUS, queryValues.get(SWITCH_STATUS));
		values.put(ROOM_ID, queryValues.get(ROOM_ID));
		values.put(DIMMER_STATUS, queryValues.get(DIMMER_STATUS));
		values.put(DIMMER_VALUE, queryValues.get(DIMMER_VALUE));
		values.put(ROOM_NAME, queryValues.get(ROOM_NAME));
		values.put(TIME, queryValues.get(TIME));
		values.put(CREATED_BY, queryValues.get(CREATED_BY));
		values.put(SWITCH_IMAGE_ID, queryValues.get(SWITCH_IMAGE_ID));
		values.put(IP, queryValues.get(IP));
		values.put(SWITCH_NUMBER, queryValues.get(SWITCH_NUMBER));
		values.put(PANEL_NAME, queryValues.get(PANEL_NAME));
		values.put(LOCK, queryValues.get(LOCK));

		Cursor c1 = database.rawQuery("select * from " + TABLE_RECENT
				+ " where " + SWITCH_ID + "='" + queryValues.get(SWITCH_ID)
				+ "'", null);
		try {
			if (c1 != null && c1.getCount() > 0) {
				Log.d(TAG, "......UpdateSwitchRecentlog");
				database.update(TABLE_RECENT, values, SWITCH_ID
						+ "='" + queryValues.get(SWITCH_ID) + "'", null);
				Log.d("Update Recent ", values + "");
			} else {
				Log.d(TAG, "......insertSwitchRecentlog");
				database.insert(TABLE_RECENT, null, values);
				Log.d("Insert Recent ", values + "");
			}
			c1.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c1 != null) {
				c1.close();
			}
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Always appends, so repeated calls build several Recent rows for the same switch, unlike
	 * insertRecentSwitch.
	 */
	public void insertSwitchRecentlog(HashMap<String, String> queryValues) {
		Log.d(TAG, "......insertSwitchRecentlog");

		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SWITCH_ID, queryValues.get(SWITCH_ID));
		values.put(SWITCH_NAME, queryValues.get(SWITCH_NAME));
		values.put(SWITCH_TYPE_ID, queryValues.get(SWITCH_TYPE_ID));
		values.put(SWITCH_STATUS, queryValues.get(SWITCH_STATUS));
		values.put(ROOM_ID, queryValues.get(ROOM_ID));
		values.put(DIMMER_STATUS, queryValues.get(DIMMER_STATUS));
		values.put(DIMMER_VALUE, queryValues.get(DIMMER_VALUE));
		values.put(ROOM_NAME, queryValues.get(ROOM_NAME));
		values.put(TIME, queryValues.get(TIME));
		values.put(CREATED_BY, queryValues.get(CREATED_BY));
		values.put(SWITCH_IMAGE_ID, queryValues.get(SWITCH_IMAGE_ID));
		values.put(IP, queryValues.get(IP));
		values.put(SWITCH_NUMBER, queryValues.get(SWITCH_NUMBER));
		values.put(PANEL_NAME, queryValues.get(PANEL_NAME));
		values.put(LOCK, queryValues.get(LOCK));

		try {
			database.insert(TABLE_RECENT, null, values);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	/**
	 * Writes status and dimmer value into the Switches table, not Recent, for every row with this
	 * switch number and panel name.
	 */
	public void updateSwitchRecentMqtt(String swicthNumber,
			String switchStatus, String dimmervalue, String panelName) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(SWITCH_STATUS, switchStatus);
			values.put(DIMMER_VALUE, dimmervalue);
			getAllSwitchespANEL();
			// getAllSwitchespANEL closes the shared database, so it is opened again for the update
			database = this.getWritableDatabase();
			Log.d("Update_status_log1", "===switchNumber=" + swicthNumber
					+ "switchstatus =" + switchStatus + " AND panelname="
					+ panelName);
			database.update(TABLE_SWITCHES, values, SWITCH_NUMBER + "='"
					+ swicthNumber + "' AND " + PANEL_NAME + "='" + panelName
					+ "'", null);
			database.close();
			getAllSwitchespANEL();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	/**
	 * Newest first by Createdby; a NULL or non-date Createdby makes datetime() return NULL, and
	 * since NULL sorts lowest in SQLite, such rows come last.
	 */
	public ArrayList<HashMap<String, String>> getRecentSwitches() {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();

		String selectQuery = "SELECT  * FROM " + TABLE_RECENT
				+ " ORDER BY datetime(" + CREATED_BY + ") DESC";

		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(RECENT_ID, Integer.parseInt(cursor.getString(cursor
							.getColumnIndex(RECENT_ID))) + "");
					map.put(SWITCH_ID, cursor.getString(cursor
							.getColumnIndex(SWITCH_ID)));
					map.put(SWITCH_NAME, cursor.getString(cursor
							.getColumnIndex(SWITCH_NAME)));
					map.put(SWITCH_TYPE_ID, cursor.getString(cursor
							.getColumnIndex(SWITCH_TYPE_ID)));
					map.put(SWITCH_STATUS, cursor.getString(cursor
							.getColumnIndex(SWITCH_STATUS)));
					map.put(ROOM_ID,
							cursor.getString(cursor.getColumnIndex(ROOM_ID)));
					map.put(DIMMER_STATUS, cursor.getString(cursor
							.getColumnIndex(DIMMER_STATUS)));
					map.put(DIMMER_VALUE, cursor.getString(cursor
							.getColumnIndex(DIMMER_VALUE)));
					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex(ROOM_NAME)));
					map.put(TIME,
							cursor.getString(cursor.getColumnIndex(TIME)));
					map.put(CREATED_BY, cursor.getString(cursor
							.getColumnIndex(CREATED_BY)));
					map.put(SWITCH_IMAGE_ID, cursor.getString(cursor
							.getColumnIndex(SWITCH_IMAGE_ID)));
					map.put(IP,
							cursor.getString(cursor.getColumnIndex(IP)));
					map.put(SWITCH_NUMBER, cursor.getString(cursor
							.getColumnIndex(SWITCH_NUMBER)));
					map.put(PANEL_NAME, cursor.getString(cursor
							.getColumnIndex(PANEL_NAME)));
					map.put(LOCK, cursor.getString(cursor.getColumnIndex(LOCK)));
					Log.d("Created date ", map + "");

					wordList.add(map);
				} while (cursor.moveToNext());

			}

			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	// Update Lock Flag
	public void UpdateLockFlag(String roolId, String switchId, String lockFlag) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(LOCK, lockFlag);

			database.update(TABLE_SWITCHES, values, SWITCH_ID + "=" + switchId
					+ " AND " + ROOM_ID + "=" + roolId, null);
			Log.d("Update Lock Status ", lockFlag);
			database.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	// Update Hide Status
	public void UpdateHideStatus(String roolId, String switchId, String hideFlag) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(HIDE, hideFlag);

			database.update(TABLE_SWITCHES, values, SWITCH_ID + "=" + switchId
					+ " AND " + ROOM_ID + "=" + roolId, null);
			Log.d("Update Hide Status ", values + "");
			database.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	// Get hidden switches of room
	public ArrayList<HashMap<String, String>> getHideSwitches(String roomId) {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ HIDE + " = '1' AND " + ROOM_ID + "='" + roomId + "'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(SWITCH_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_ID))));
					map.put(SWITCH_NAME, cursor.getString(cursor
							.getColumnIndex((SWITCH_NAME))));
					map.put(SWITCH_TYPE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_TYPE_ID))));
					map.put(SWITCH_STATUS, cursor.getString(cursor
							.getColumnIndex((SWITCH_STATUS))));
					map.put(ROOM_ID,
							cursor.getString(cursor.getColumnIndex((ROOM_ID))));
					map.put(DIMMER_STATUS, cursor.getString(cursor
							.getColumnIndex((DIMMER_STATUS))));
					map.put(DIMMER_VALUE, cursor.getString(cursor
							.getColumnIndex((DIMMER_VALUE))));
					map
							.put(HIDE, cursor.getString(cursor
									.getColumnIndex((HIDE))));
					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex((ROOM_NAME))));
					map.put(SWITCH_IMAGE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_IMAGE_ID))));
					map
							.put(LOCK, cursor.getString(cursor
									.getColumnIndex((LOCK))));

					wordList.add(map);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return wordList;
	}

	/**
	 * Prunes old notifications, then stores the message as unread ('0') unless a row with the same
	 * activity id exists; an existing row is left as it was and nothing is updated.
	 */
	public void insertNotificationMessage(String id, String nmessage,
			String date_time, String time, String roomname, String userImage) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(NOTIFICATION_MSG, nmessage);
		values.put(NOTIFICATION_READ_FLAG, "0");
		values.put(NOTI_DATE_TIME, date_time);
		values.put(ACTIVITY_TIME, time);
		values.put(ACTIVITY_ID, id);
		values.put(ROOM_NAME, roomname);
		values.put(USER_IMAGE, userImage);

		// Keep only the newest notifications
		Cursor cursor = db
				.rawQuery(
						"DELETE FROM NotificationInfo WHERE activity_id NOT IN (SELECT activity_id FROM NotificationInfo ORDER BY datetime("
								+ NOTI_DATE_TIME + ") DESC LIMIT 74)", null);
		// The DELETE runs when getCount steps the cursor. It keeps the activity ids of the 74
		// newest rows by Noti_date_time, so with 80 rows of distinct ids, 6 go before the insert
		// and 75 remain after it.
		Log.d("Notification delete", "" + cursor.getCount());
		Cursor c1 = db.rawQuery("select * from " + TABLE_NOTIFICATION
				+ " where " + ACTIVITY_ID + "='" + id + "'", null);
		try {
			if (c1 != null && c1.getCount() > 0) {
				Log.d("Activity Updated", "Id" + id);

			} else {
				db.insert(TABLE_NOTIFICATION, null, values);
				Log.d("Activity Insert ", "Id " + values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c1 != null) {
				c1.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Newest first; LinkedHashMap keeps the keys in the order they are put (message, read flag,
	 * image, room, time) for callers that iterate them; the activity id and date are not returned.
	 */
	public ArrayList<LinkedHashMap<String, String>> getNotificationMessage() {
		ArrayList<LinkedHashMap<String, String>> wordList;
		wordList = new ArrayList<LinkedHashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATION
				+ " ORDER BY datetime(" + NOTI_DATE_TIME + ") DESC ";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToNext()) {
				do {
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put(NOTIFICATION_MSG, cursor.getString(cursor
							.getColumnIndex((NOTIFICATION_MSG))));
					map.put(NOTIFICATION_READ_FLAG, cursor.getString(cursor
							.getColumnIndex((NOTIFICATION_READ_FLAG))));
					map.put(USER_IMAGE, cursor.getString(cursor
							.getColumnIndex((USER_IMAGE))));
					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex((ROOM_NAME))));
					map.put(ACTIVITY_TIME, cursor.getString(cursor
							.getColumnIndex((ACTIVITY_TIME))));
					wordList.add(map);
				} while (cursor.moveToNext());

			}
			Log.d("List ", "" + wordList);
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	// Get All Notification Count
	public int getNotificationCount() {
		// Counts every stored notification, read or unread.
		int cnt = 0;
		SQLiteDatabase database = this.getWritableDatabase();

		String countQuery = "SELECT  * FROM " + TABLE_NOTIFICATION;
		Cursor cursor = database.rawQuery(countQuery, null);
		try {
			cnt = cursor.getCount();
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		// return count
		return cnt;
	}

	/**
	 * Removes only the Rooms row; the room's switches stay until deleteRoomSwitchData is called
	 * with the same id.
	 */
	public void deleteRoom(String roomId) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(ROOM_ID, roomId);
			database.delete(TABLE_ROOMS, ROOM_ID + "=" + roomId, null);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Removes the switch row only; Recent and DateTimer rows with that switch id stay.
	 */
	public void deleteSwitch(String switchId) {
		SQLiteDatabase database = this.getWritableDatabase();

		try {
			database.delete(TABLE_SWITCHES, SWITCH_ID + "=" + switchId, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Empties the table but keeps its schema, unlike onUpgrade, which drops it; the other
	 * delete...Data and delete..._TYPE methods below do the same for their own tables.
	 */
	public void deleteRoomData() {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		try {
			db.delete(TABLE_ROOMS, null, null);
			db.close(); // Closing database connection
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void deleteSwitchData() {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		try {
			db.delete(TABLE_SWITCHES, null, null);
			db.close(); // Closing database connection
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void deleteRecentData() {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		try {
			db.delete(TABLE_RECENT, null, null);
			db.close(); // Closing database connection
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void deleteNotificationData() {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		try {
			db.delete(TABLE_NOTIFICATION, null, null);
			db.close(); // Closing database connection
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void deleteROOM_TYPE() {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		try {
			db.delete(TABLE_ROOM_TYPE, null, null);
			db.close(); // Closing database connection
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void deleteSWITCH_TYPE() {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		try {
			db.delete(TABLE_SWITCH_TYPE, null, null);
			db.close(); // Closing database connection
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void deleteModeType() {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		try {
			db.delete(MODE_TABLE, null, null);
			db.close(); // Closing database connection
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void deleteScheduleList() {
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		try {
			db.delete(TABLE_DATETIME, null, null);
			db.close(); // Closing database connection
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Stores the int as the message text and sets no read flag or activity id; the NULL flag keeps
	 * it out of getUnReadNotificationMessage, and Noti_date_time takes its CURRENT_TIMESTAMP
	 * default.
	 */
	public void insertMsg(int msg) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(NOTIFICATION_MSG, msg);
		try {
			db.insert(TABLE_NOTIFICATION, null, values);

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// Get All unRead Notification Count
	public int getUnReadNotificationMessage() {
		// Counts only rows whose read flag is '0', the value insertNotificationMessage writes.
		int cnt = 0;
		SQLiteDatabase database = this.getWritableDatabase();

		String countQuery = "SELECT  * FROM " + TABLE_NOTIFICATION + " where "
				+ NOTIFICATION_READ_FLAG + "='0'";
		Cursor cursor = database.rawQuery(countQuery, null);
		try {
			cnt = cursor.getCount();
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		// return count
		return cnt;
	}

	/**
	 * Marks every unread notification read in one statement; the logged count is the number of
	 * rows changed.
	 */
	public void updateNotificationFlag() {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(NOTIFICATION_READ_FLAG, "1");
			long count = db.update(TABLE_NOTIFICATION, values,
					NOTIFICATION_READ_FLAG + "='0'", null);
			Log.d("Upadte count", "" + count);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// Get All Switch Status is 1 in Room
	public int getSwitchRoomStatusCount(String room_id) {
		// Counts switches of the room with status '1', hidden ones included.
		int cnt = 0;
		String countQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ SWITCH_STATUS + " = '1' AND " + ROOM_ID + "='" + room_id
				+ "'";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(countQuery, null);

		try {
			cnt = cursor.getCount();
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		// return count
		return cnt;
	}

	// Get All Hide Switch Status is 0 in Room
	public int getSwitchHideStatusCount(String room_id) {
		// Counts the visible switches of one room.
		int cnt = 0;

		String countQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ HIDE + " = '0' AND " + ROOM_ID + "='" + room_id + "'";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		try {
			cnt = cursor.getCount();
			cursor.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		// return count
		return cnt;
	}

	/**
	 * Changes the image id of one switch; the Recent copy changes only through
	 * updateRecntSwitchImageId.
	 */
	public void updateSwitchImageId(String switchId, String imageId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(SWITCH_IMAGE_ID, imageId);
			long res = db.update(TABLE_SWITCHES, values, SWITCH_ID + "="
					+ switchId, null);
			Log.d("Switch ID Update", "" + res);

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Writes the switch's own name (SwitchName), not a room name, for one switch id.
	 */
	public void updateSwitchRoomName(String switchId, String switchName) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(SWITCH_NAME, switchName);
			long res = db.update(TABLE_SWITCHES, values, SWITCH_ID + "='"
					+ switchId + "'", null);
			Log.d("Switch ID Update", "" + res);

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Writes name and type id of one switch together.
	 */
	public void updateSwitchRoomNamewithType(String switchId, String switchName,
			String switchTypeId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(SWITCH_NAME, switchName);
			values.put(SWITCH_TYPE_ID, switchTypeId);

			long res = db.update(TABLE_SWITCHES, values, SWITCH_ID + "='"
					+ switchId + "'", null);
			Log.d("Switch ID Update", "" + res);

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Hides or shows only the room row; the switches of the room keep their own hide flags.
	 */
	public void updateRoomHidestatus(String roomId, String hideStatus) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(HIDE, hideStatus);
			long count = db.update(TABLE_ROOMS, values, ROOM_ID + "="
					+ roomId, null);
			Log.d("Switch ID Update", "" + count);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Returns id, name and image type of every hidden room, reading the columns by name.
	 */
	public ArrayList<HashMap<String, String>> getHideRooms() {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + TABLE_ROOMS + " where "
				+ HIDE + " = '1'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put(ROOM_ID, cursor.getString(cursor
							.getColumnIndex((ROOM_ID))));
					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex((ROOM_NAME))));
					map.put(ROOM_IMAGE_TYPE, cursor.getString(cursor
							.getColumnIndex((ROOM_IMAGE_TYPE))));
					wordList.add(map);
				} while (cursor.moveToNext());

			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	/**
	 * Removes every switch of the room; the Rooms row itself is untouched.
	 */
	public void deleteRoomSwitchData(String roomID) {
		SQLiteDatabase db = this.getWritableDatabase();

		try {

			db.execSQL("delete from " + TABLE_SWITCHES + " where " + ROOM_ID
					+ "='" + roomID + "'");
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Each row writes the same four keys, so with several schedules for the switch the map holds
	 * the last row returned; a switch with no schedule gives an empty map.
	 */
	public HashMap<String, String> getScheduleData(String switchId) {
		HashMap<String, String> map = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_DATETIME + " where "
				+ SWITCH_ID + " = '" + switchId + "'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToNext()) {
				do {
					map.put(SWITCH_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_ID))));
					map.put(SWITCH_NAME, cursor.getString(cursor
							.getColumnIndex((SWITCH_NAME))));
					map.put(SWITCH_STATUS, cursor.getString(cursor
							.getColumnIndex((SWITCH_STATUS))));
					map.put(IP, cursor.getString(cursor
							.getColumnIndex((IP))));
				} while (cursor.moveToNext());

			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return map;
	}

	/**
	 * Sets the status of every switch of the given type in the room in one update.
	 */
	public void updateSwitchByType(String roomId, String switchTypeId,
			String switch_status) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(SWITCH_STATUS, switch_status);

			long res = database.update(TABLE_SWITCHES, values, ROOM_ID + "='"
					+ roomId + "' AND " + SWITCH_TYPE_ID + "='" + switchTypeId
					+ "'", null);
			Log.d("Switch ID Update", "" + res);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Keeps the room-name copies in Switches in step after a room is renamed.
	 */
	public void updateSwitchRoomNameByRoomId(String roomID, String roomName) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		try {
			values.put(ROOM_NAME, roomName);
			db.update(TABLE_SWITCHES, values, ROOM_ID + "=" + roomID, null);

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Keeps the room-name copies in Recent in step after a room is renamed.
	 */
	public void updateSwitchRoomNameInRecent(String roomID, String roomName) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		try {
			values.put(ROOM_NAME, roomName);
			db.update(TABLE_RECENT, values, ROOM_ID + "=" + roomID, null);

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Removes every DateTimer row with this schedule id.
	 */
	public void deleteSchedule(String scheduleId) {
		SQLiteDatabase database = this.getWritableDatabase();
		try {
			database.execSQL("delete from " + TABLE_DATETIME + " where "
					+ SCHEDULE_ID + "='" + scheduleId + "'");
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * scheduleId is spliced unquoted against the TEXT schedule_id column, so the number is
	 * converted to text: 5 finds a row stored as '5' but not one stored as '05'.
	 */
	public void updateSwitchSchedule(String scheduleId, String scheduledDate,
			String switchStatus, String time, String dimmerValue) {
		SQLiteDatabase database = this.getWritableDatabase();
		try {

			ContentValues values = new ContentValues();
			values.put(SCHEDULE_DATETIME, scheduledDate);
			values.put(SWITCH_STATUS, switchStatus);
			values.put(TIME, time);
			values.put(DIMMER_VALUE, dimmerValue);
			database.update(TABLE_DATETIME, values, SCHEDULE_ID + "="
					+ scheduleId, null);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Returns the visible switches of every room, including the selected flag and the panel
	 * addressing fields.
	 */
	public ArrayList<HashMap<String, String>> getAllSwitches() {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ HIDE + " = '0'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put(SWITCH_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_ID))));
					map.put(SWITCH_NAME, cursor.getString(cursor
							.getColumnIndex((SWITCH_NAME))));
					map.put(SWITCH_STATUS, cursor.getString(cursor
							.getColumnIndex((SWITCH_STATUS))));
					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex((ROOM_NAME))));
					map.put(SELECTED_SWITCH, cursor.getString(cursor
							.getColumnIndex((SELECTED_SWITCH))));
					map.put(SWITCH_IMAGE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_IMAGE_ID))));
					map.put(SWITCH_TYPE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_TYPE_ID))));
					map.put(PANEL_NAME, cursor.getString(cursor
							.getColumnIndex((PANEL_NAME))));

					map.put(SWITCH_NUMBER, cursor.getString(cursor
							.getColumnIndex((SWITCH_NUMBER))));
					map.put(DIMMER_STATUS, cursor.getString(cursor
							.getColumnIndex((DIMMER_STATUS))));
					map.put(DIMMER_VALUE, cursor.getString(cursor
							.getColumnIndex((DIMMER_VALUE))));
					map
							.put(LOCK, cursor.getString(cursor
									.getColumnIndex((LOCK))));

					wordList.add(map);
				} while (cursor.moveToNext());

			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	
	/**
	 * Same fields as getAllSwitches but leaves out switches whose type id is '23', the type that
	 * isMainDoorLockPresent and getMainDoorLock look for.
	 */
	public ArrayList<HashMap<String, String>> getProfileSwitches() {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ HIDE + " = '0' AND "+SWITCH_TYPE_ID+" != '23'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put(SWITCH_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_ID))));
					map.put(SWITCH_NAME, cursor.getString(cursor
							.getColumnIndex((SWITCH_NAME))));
					map.put(SWITCH_STATUS, cursor.getString(cursor
							.getColumnIndex((SWITCH_STATUS))));
					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex((ROOM_NAME))));
					map.put(SELECTED_SWITCH, cursor.getString(cursor
							.getColumnIndex((SELECTED_SWITCH))));
					map.put(SWITCH_IMAGE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_IMAGE_ID))));
					map.put(SWITCH_TYPE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_TYPE_ID))));
					map.put(PANEL_NAME, cursor.getString(cursor
							.getColumnIndex((PANEL_NAME))));

					map.put(SWITCH_NUMBER, cursor.getString(cursor
							.getColumnIndex((SWITCH_NUMBER))));
					map.put(DIMMER_STATUS, cursor.getString(cursor
							.getColumnIndex((DIMMER_STATUS))));
					map.put(DIMMER_VALUE, cursor.getString(cursor
							.getColumnIndex((DIMMER_VALUE))));
					map
							.put(LOCK, cursor.getString(cursor
									.getColumnIndex((LOCK))));

					wordList.add(map);
				} while (cursor.moveToNext());

			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	/**
	 * Returns every switch, hidden ones included, with only id, name, status, room, selected flag,
	 * image and panel addressing.
	 */
	public ArrayList<HashMap<String, String>> getAllSwitchespANEL() {

		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + TABLE_SWITCHES;
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put(SWITCH_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_ID))));
					map.put(SWITCH_NAME, cursor.getString(cursor
							.getColumnIndex((SWITCH_NAME))));
					map.put(SWITCH_STATUS, cursor.getString(cursor
							.getColumnIndex((SWITCH_STATUS))));
					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex((ROOM_NAME))));
					map.put(SELECTED_SWITCH, cursor.getString(cursor
							.getColumnIndex((SELECTED_SWITCH))));
					map.put(SWITCH_IMAGE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_IMAGE_ID))));
					map.put(PANEL_NAME, cursor.getString(cursor
							.getColumnIndex((PANEL_NAME))));
					map.put(SWITCH_NUMBER, cursor.getString(cursor
							.getColumnIndex((SWITCH_NUMBER))));

					wordList.add(map);
				} while (cursor.moveToNext());

			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	/**
	 * Returns just the ids of visible switches whose selected flag is '1'.
	 */
	public ArrayList<String> getSelectedAllSwitches() {
		ArrayList<String> wordList;
		wordList = new ArrayList<String>();
		String selectQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ HIDE + " = '0' AND " + SELECTED_SWITCH + "='1'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToNext()) {
				do {

					wordList.add(cursor.getString(cursor
							.getColumnIndex((SWITCH_ID))));

				} while (cursor.moveToNext());

			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	/**
	 * Writes the selected flag and the status of one switch together.
	 */
	public void updateSelectedSwitchStatus(String swtichId, String flag,
			String status) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {

			values.put(SELECTED_SWITCH, flag);
			values.put(SWITCH_STATUS, status);
			database.update(TABLE_SWITCHES, values, SWITCH_ID + "=" + swtichId,
					null);
			Log.d("Selected Switch-->", "" + values);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	// Update switch status by switch number and panel name
	public void updateSwitchStatusMqtt(String switchNumber,
			String switchStatus, String dimvalue, String panelName, String lock) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {

			values.put(SWITCH_STATUS, switchStatus);
			values.put(DIMMER_VALUE, dimvalue);
			values.put(LOCK, lock);
			Log.d("Update_status_log1", "===switchNumber=" + switchNumber
					+ "switchstatus =" + switchStatus + " AND panelname="
					+ panelName);
			// Matches by switch number and panel name instead of SwitchID, so every row sharing
			// that pair changes; a null lock argument writes NULL into the lock column.
			database.update(TABLE_SWITCHES, values, SWITCH_NUMBER + "='"
					+ switchNumber + "' AND " + PANEL_NAME + "='" + panelName
					+ "'", null);

			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Writes only the status of one switch, addressed by its id.
	 */
	public void updateSwitchStatusAllMqtt(String swtichId, String switchStatus) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {

			values.put(SWITCH_STATUS, switchStatus);
			database.update(TABLE_SWITCHES, values, SWITCH_ID + "=" + swtichId,
					null);

			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Writes name and image id of one switch together.
	 */
	public void updateSwitchNameMqtt(String swtichId, String switchName,
			String imageNumber) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {

			values.put(SWITCH_NAME, switchName);
			values.put(SWITCH_IMAGE_ID, imageNumber);

			database.update(TABLE_SWITCHES, values, SWITCH_ID + "=" + swtichId,
					null);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Writes hide flag and status together, so a switch can be hidden and switched in one update.
	 */
	public void updateHideMqtt(String swtichId, String hide, String status) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {

			values.put(HIDE, hide);
			values.put(SWITCH_STATUS, status);

			database.update(TABLE_SWITCHES, values, SWITCH_ID + "=" + swtichId,
					null);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Writes only the lock flag of one switch.
	 */
	public void updateLockMqtt(String swtichId, String lock) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {

			values.put(LOCK, lock);

			database.update(TABLE_SWITCHES, values, SWITCH_ID + "=" + swtichId,
					null);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Writes name and image type of one room; the name copies in Switches and Recent are not
	 * touched.
	 */
	public void updateRoomNameMqtt(String roomId, String roomName,
			String imageId) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {

			values.put(ROOM_NAME, roomName);
			values.put(ROOM_IMAGE_TYPE, imageId);

			database.update(TABLE_ROOMS, values, ROOM_ID + "=" + roomId, null);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	// Set the status of all switches in a room
	public void changeRoomSwitchStatus(String roomId, String status) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(SWITCH_STATUS, status);

			// Changes every switch of the room, hidden ones included.
			database
					.update(TABLE_SWITCHES, values, ROOM_ID + "=" + roomId,
							null);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Updates image id and name on every Recent row of the switch.
	 */
	public void updateRecntSwitchImageId(String swtichId, String imageNumber,
			String switch_name) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(SWITCH_IMAGE_ID, imageNumber);
			values.put(SWITCH_NAME, switch_name);

			long count = database.update(TABLE_RECENT, values, SWITCH_ID + "="
					+ swtichId, null);
			Log.d("InRecent ID Update", "" + count);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}

		}
	}

	// Check whether any switch in the room has the opposite status
	public boolean isAlreadyONOFF(String roomId, String switchStatus) {
		String isAlreadySquery;
		boolean isAlreadyFlags = false;
		// Status "0" looks for switches that are on ('1'); any other value, "1" included, looks
		// for switches that are off ('0'). Asking for "1" in a room whose switches are all '1'
		// finds no '0' row and returns false.
		if (switchStatus.equals("0")) {
			isAlreadySquery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
					+ SWITCH_STATUS + " = '1" + "' AND " + ROOM_ID + "='"
					+ roomId + "'";

		} else {
			isAlreadySquery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
					+ SWITCH_STATUS + " = '0" + "' AND " + ROOM_ID + "='"
					+ roomId + "'";
		}
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(isAlreadySquery, null);

		Log.d("C0unt", cursor.getCount() + "");
		try {

			if (cursor.getCount() == 0) {
				isAlreadyFlags = false;
			} else {
				isAlreadyFlags = true;
			}

			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}

		}
		return isAlreadyFlags;
	}

	// check Dimmer Switch
	public boolean isDimmerSwitch(String switchId) {
		// True only for a switch with dimmer status '1' and value '0', the same condition the
		// dimmer updates use; a dimmer at another value, or an unknown id, gives false.
		boolean isdimmerSwitchFlag = false;
		String dimmerSwitchQuery = "SELECT  * FROM " + TABLE_SWITCHES
				+ " where " + SWITCH_ID + " = '" + switchId + "' AND "
				+ DIMMER_STATUS + "='1' AND " + DIMMER_VALUE + "='0'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(dimmerSwitchQuery, null);

		try {
			if (cursor.getCount() != 0) {
				isdimmerSwitchFlag = true;
			}
			Log.d("Dimmer status", isdimmerSwitchFlag + "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}

		}

		return isdimmerSwitchFlag;
	}

	// Update Dimmer Switch
	public void updateDimmerSwitch(String room_id, String flag) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			// Sets value "38" on every dimmer switch of the room still at value '0'; dimmers at
			// any other value are untouched.
			values.put(DIMMER_VALUE, "38");
			long count = database.update(TABLE_SWITCHES, values, ROOM_ID + "="
					+ room_id + " AND " + DIMMER_STATUS + "='1' AND "
					+ DIMMER_VALUE + "='0'", null);
			Log.d("InRecent ID Update", "" + count);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	// Get all schedules of a switch
	public ArrayList<HashMap<String, String>> getSchedulerSwitchWiseInfo(
			String switch_id) {
		// One map per schedule of the switch, with the same keys as getSchedulerInfo.
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + TABLE_DATETIME + " Where "
				+ SWITCH_ID + "='" + switch_id + "'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put(SWITCH_NAME, cursor.getString(cursor
							.getColumnIndex(SWITCH_NAME)));
					map.put(SWITCH_ID, cursor.getString(cursor
							.getColumnIndex(SWITCH_ID)));
					map.put(SWITCH_STATUS, cursor.getString(cursor
							.getColumnIndex(SWITCH_STATUS)));
					map.put(SCHEDULE_DATETIME, cursor.getString(cursor
							.getColumnIndex(SCHEDULE_DATETIME)));
					map.put(TIME, cursor.getString(cursor.getColumnIndex(TIME)));
					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex(ROOM_NAME)));

					map.put(SCHEDULE_ID, cursor.getString(cursor
							.getColumnIndex(SCHEDULE_ID)));
					map.put(DIMMER_VALUE, cursor.getString(cursor
							.getColumnIndex(DIMMER_VALUE)));
					map.put(DIMMER_STATUS, cursor.getString(cursor
							.getColumnIndex(DIMMER_STATUS)));
					map.put(REPEATED_STATUS, cursor.getString(cursor
							.getColumnIndex(REPEATED_STATUS)));

					wordList.add(map);

				} while (cursor.moveToNext());

			}
			Log.d("Schedule All Data : ", "" + wordList);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return wordList;
	}

	/**
	 * Inserts a mode with only a name; the flags take their defaults and the switch columns stay
	 * NULL until updateModeStatus fills them.
	 */
	public void createMode(String modeName) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MODE_NAME, modeName);
		try {
			long id = database.insert(MODE_TABLE, null, values);
			Log.d(TAG, "insert mode  " + id);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Changes the selected flag of every switch with this panel name and switch number.
	 */
	public void updateSeletctedSwitch(String switchNumber, String panelName,
			String selected) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		try {

			values.put(SELECTED_SWITCH, selected);

			long status = database.update(TABLE_SWITCHES, values, PANEL_NAME
					+ "='" + panelName + "'" + " AND " + SWITCH_NUMBER + " ='"
					+ switchNumber + "'", null);

			Log.d("ok_val", "==" + status);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	/**
	 * Returns every mode with its flags and switch data; modes from createMode come back with NULL
	 * switch fields.
	 */
	public ArrayList<HashMap<String, String>> getAllModeInfo() {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + MODE_TABLE;
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {

			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();

					map
							.put(MODE_ID, cursor.getString(cursor
									.getColumnIndex(MODE_ID)));
					map.put(MODE_NAME, cursor.getString(cursor
							.getColumnIndex(MODE_NAME)));
					map.put(ON_MODE, cursor.getString(cursor
							.getColumnIndex(ON_MODE)));
					map.put(OFF_MODE, cursor.getString(cursor
							.getColumnIndex(OFF_MODE)));
					map.put(REPEATE, cursor.getString(cursor
							.getColumnIndex(REPEATE)));
					map.put(ISMODE_SELECTED, cursor.getString(cursor
							.getColumnIndex(ISMODE_SELECTED)));
					map.put(ISSHORCUT, cursor.getString(cursor
							.getColumnIndex(ISSHORCUT)));
					map.put(SWITCH_ID, cursor.getString(cursor
							.getColumnIndex(SWITCH_ID)));
					map.put(SWITCH_NUMBER, cursor.getString(cursor
							.getColumnIndex(SWITCH_NUMBER)));
					map.put(PANEL_NAME, cursor.getString(cursor
							.getColumnIndex(PANEL_NAME)));
					map.put(DIMMER_STATUS, cursor.getString(cursor
							.getColumnIndex(DIMMER_STATUS)));

					wordList.add(map);

				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return wordList;
	}

	/**
	 * Saves a mode's switch data and resets its selected flag to '0', so a mode edited here stays
	 * unselected until updateActiveFlag runs for it.
	 */
	public void updateModeStatus(String onmode, String offMode,
			String panelName, String dimmerStatus, String switchNumber,
			String modeId, String switchId) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		try {

			values.put(ON_MODE, onmode);
			values.put(OFF_MODE, offMode);
			values.put(PANEL_NAME, panelName);
			values.put(DIMMER_STATUS, dimmerStatus);
			values.put(ISMODE_SELECTED, "0");
			values.put(SWITCH_ID, switchId);

			long status = database.update(MODE_TABLE, values, MODE_ID + "="
					+ modeId, null);

			Log.d("Mode__Table_on/off", "" + status);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Adds LOCK_STATUS, built from the mode's SwitchID list, to the mode columns. While SwitchID
	 * is still NULL, as after createMode, that lookup throws, and the empty catch returns the map
	 * without LOCK_STATUS.
	 */
	public HashMap<String, String> getModeInfoByID(String modeID) {
		HashMap<String, String> map = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + MODE_TABLE + " where "
				+ MODE_ID + "=" + modeID;
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToNext()) {
				do {

					map.put(MODE_ID, cursor.getString(cursor
							.getColumnIndex(MODE_ID)));
					map.put(MODE_NAME, cursor.getString(cursor
							.getColumnIndex(MODE_NAME)));
					map.put(ON_MODE, cursor.getString(cursor
							.getColumnIndex(ON_MODE)));
					map.put(OFF_MODE, cursor.getString(cursor
							.getColumnIndex(OFF_MODE)));
					map.put(REPEATE, cursor.getString(cursor
							.getColumnIndex(REPEATE)));
					map.put(ISMODE_SELECTED, cursor.getString(cursor
							.getColumnIndex(ISMODE_SELECTED)));
					map.put(ISSHORCUT, cursor.getString(cursor
							.getColumnIndex(ISSHORCUT)));
					map.put(PANEL_NAME, cursor.getString(cursor
							.getColumnIndex(PANEL_NAME)));
					map.put(SWITCH_NUMBER, cursor.getString(cursor
							.getColumnIndex(SWITCH_NUMBER)));
					map.put(PANEL_NAME, cursor.getString(cursor
							.getColumnIndex(PANEL_NAME)));
					map.put(DIMMER_STATUS, cursor.getString(cursor
							.getColumnIndex(DIMMER_STATUS)));
					map.put(SWITCH_ID, cursor.getString(cursor
							.getColumnIndex(SWITCH_ID)));

					map.put(LOCK_STATUS, getLockStatusForSwitchId(cursor
							.getString(cursor.getColumnIndex(SWITCH_ID))));

				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
		} finally {
			cursor.close();
			database.close();
		}
		return map;
	}

	// Build a ':'-separated lock status list for ':'-separated switch ids
	public String getLockStatusForSwitchId(String switchId) {
		String lock_status = "";
		ArrayList<String> switchesArray = new ArrayList<String>();
		String switch_array[] = switchId.split(":");
		for (String str : switch_array) {
			switchesArray.add(str);
		}

		for (int i = 0; i < switchesArray.size(); i++) {
			String selectQuery = "SELECT lock FROM " + TABLE_SWITCHES
					+ " where " + SWITCH_ID + " = '" + switchesArray.get(i)
					+ "'";
			SQLiteDatabase database = this.getWritableDatabase();
			Cursor cursor = database.rawQuery(selectQuery, null);
			try {
				// Each found id appends its lock value and ':', while a missing id appends
				// nothing: for "4:7:9" with locks '1' and '0' on 4 and 9 and no switch 7, the
				// result is "1:0:". An empty id string yields "".
				if (cursor.moveToFirst()) {
					lock_status += cursor.getString(cursor
							.getColumnIndex(LOCK))
							+ ":";
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
				database.close();
			}
			Log.d("getLockStatusForSwitch", "switch id : " + switchId
					+ " lock status: " + lock_status);
		}

		return lock_status;
	}

	/**
	 * Removes one mode; modeId is spliced unquoted into the integer-key comparison.
	 */
	public void deleteMode(String modeId) {
		SQLiteDatabase db = this.getWritableDatabase();

		try {
			db.execSQL("DELETE FROM " + MODE_TABLE + " WHERE " + MODE_ID + "="
					+ modeId);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Marks one mode selected without clearing the others; calling updateAllActiveFlag first
	 * leaves a single selected mode.
	 */
	public void updateActiveFlag(String modeId) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(ISMODE_SELECTED, "1");
			database.update(MODE_TABLE, values, MODE_ID + "=" + modeId, null);
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * A null WHERE clause applies the update to every mode row.
	 */
	public void updateAllActiveFlag() {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(ISMODE_SELECTED, "0");
			database.update(MODE_TABLE, values, null, null);

			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * An update failure is swallowed by the inner catch, so the method still closes the database
	 * and returns normally.
	 */
	public void updateModeName(String modeId, String modeNmae) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			values.put(MODE_NAME, modeNmae);
			try {
				database.update(MODE_TABLE, values, MODE_ID + "=" + modeId,
						null);
			} catch (Exception e1) {
			}
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	public String updateModeShorcutFlag(HashMap<String, String> queryValues,
			String isShortCut) {
		ContentValues values = new ContentValues();
		values.put(ISSHORCUT, isShortCut);
		SQLiteDatabase database = this.getWritableDatabase();

		// Count existing shortcuts
		Cursor cursor = database.rawQuery("select * from " + MODE_TABLE
				+ " where " + ISSHORCUT + "='1'", null);
		try {
			// The count is taken before the change: with 2 shortcuts, adding a third succeeds;
			// with 3, adding one, even a mode already among them, returns the limit message while
			// removing still updates. finally closes everything before the string reaches the
			// caller.
			if (cursor.getCount() < 3) {
				database.update(MODE_TABLE, values, MODE_ID + "="
						+ queryValues.get(MODE_ID), null);
				if (isShortCut.equals("1")) {
					return "Shortcut added successfully";
				} else {
					return "Shortcut removed successfully";
				}

			} else {
				if (isShortCut.equals("0")) {
					database.update(MODE_TABLE, values, MODE_ID + "="
							+ queryValues.get(MODE_ID), null);
					if (isShortCut.equals("1")) {
						return "Shortcut added successfully";
					} else {
						return "Shortcut removed successfully";
					}
				} else {
					return "Maximum three shortcuts are allowed";
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}

		}

		return "";
	}

	/**
	 * Returns the modes whose shortcut flag is '1', the set that updateModeShorcutFlag limits to
	 * three.
	 */
	public ArrayList<HashMap<String, String>> getShorcutFromMode() {
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + MODE_TABLE + " where "
				+ ISSHORCUT + "='1'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {

			if (cursor.moveToNext()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();

					map
							.put(MODE_ID, cursor.getString(cursor
									.getColumnIndex(MODE_ID)));
					map.put(MODE_NAME, cursor.getString(cursor
							.getColumnIndex(MODE_NAME)));
					map.put(ON_MODE, cursor.getString(cursor
							.getColumnIndex(ON_MODE)));
					map.put(OFF_MODE, cursor.getString(cursor
							.getColumnIndex(OFF_MODE)));
					map.put(REPEATE, cursor.getString(cursor
							.getColumnIndex(REPEATE)));
					map.put(ISMODE_SELECTED, cursor.getString(cursor
							.getColumnIndex(ISMODE_SELECTED)));
					map.put(ISSHORCUT, cursor.getString(cursor
							.getColumnIndex(ISSHORCUT)));
					wordList.add(map);

				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
		} finally {
			cursor.close();
			database.close();
		}
		return wordList;
	}

	/**
	 * Returns all fields of one switch including its parsed id; an unknown id gives an empty map.
	 */
	public HashMap<String, String> getSwitchInfoBySwitchId(String switchId) {
		String selectQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ SWITCH_ID + "='" + switchId + "'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			if (cursor.moveToNext()) {
				do {
					map.put(SWITCH_ID, Integer.parseInt(cursor.getString(cursor
							.getColumnIndex((SWITCH_ID)))) + "");
					map.put(SWITCH_NAME, cursor.getString(cursor
							.getColumnIndex((SWITCH_NAME))));

					map.put(SWITCH_TYPE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_TYPE_ID))));
					map.put(SWITCH_STATUS, cursor.getString(cursor
							.getColumnIndex((SWITCH_STATUS))));

					map.put(ROOM_ID, cursor.getString(cursor
							.getColumnIndex((ROOM_ID))));
					map.put(DIMMER_STATUS, cursor.getString(cursor
							.getColumnIndex((DIMMER_STATUS))));
					map.put(DIMMER_VALUE, cursor.getString(cursor
							.getColumnIndex((DIMMER_VALUE))));
					map
							.put(LOCK, cursor.getString(cursor
									.getColumnIndex((LOCK))));
					map
							.put(HIDE, cursor.getString(cursor
									.getColumnIndex((HIDE))));

					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex((ROOM_NAME))));

					map.put(SWITCH_IMAGE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_IMAGE_ID))));

				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return map;
	}

	/**
	 * True when any switch, hidden or not, has type id '23'; only the type column is fetched,
	 * since the row's existence is all that matters.
	 */
	public Boolean isMainDoorLockPresent() {

		Boolean mainDoorLockPresent = false;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_SWITCHES,
				new String[] { SWITCH_TYPE_ID }, SWITCH_TYPE_ID + "= '23'",
				null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				mainDoorLockPresent = true;

			}

		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}

		}

		return mainDoorLockPresent;

	}

	/**
	 * Describes the first switch of type '23': present with its SwitchStatus, or absent with
	 * status "0". finally closes cursor and database after the result is built; null comes back
	 * only if reading the cursor throws an SQLiteException.
	 */
	public MainLockStatus getMainDoorLock() {
		String lockStatus;
		Boolean mainDoorLockPresent = false;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_SWITCHES, null, SWITCH_TYPE_ID
				+ "= '23'", null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				mainDoorLockPresent = true;
				lockStatus = cursor.getString(cursor.getColumnIndex(SWITCH_STATUS));
			} else {
				lockStatus = "0";
			}
			return new MainLockStatus(mainDoorLockPresent, lockStatus);

		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}

		}
		return null;
	}

	/**
	 * Several switches can share a type id; each row overwrites the same keys, so the map holds
	 * the last row returned, and no match gives an empty map.
	 */
	public HashMap<String, String> getSwitchInfoBySwitchTypeId(
			String switchTypeId) {
		String selectQuery = "SELECT  * FROM " + TABLE_SWITCHES + " where "
				+ SWITCH_TYPE_ID + "='" + switchTypeId + "'";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			if (cursor.moveToNext()) {
				do {
					map.put(SWITCH_ID, Integer.parseInt(cursor.getString(cursor
							.getColumnIndex((SWITCH_ID)))) + "");
					map.put(SWITCH_NAME, cursor.getString(cursor
							.getColumnIndex((SWITCH_NAME))));

					map.put(SWITCH_TYPE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_TYPE_ID))));
					map.put(SWITCH_STATUS, cursor.getString(cursor
							.getColumnIndex((SWITCH_STATUS))));

					map.put(ROOM_ID, cursor.getString(cursor
							.getColumnIndex((ROOM_ID))));
					map.put(DIMMER_STATUS, cursor.getString(cursor
							.getColumnIndex((DIMMER_STATUS))));
					map.put(DIMMER_VALUE, cursor.getString(cursor
							.getColumnIndex((DIMMER_VALUE))));
					map
							.put(LOCK, cursor.getString(cursor
									.getColumnIndex((LOCK))));
					map
							.put(HIDE, cursor.getString(cursor
									.getColumnIndex((HIDE))));

					map.put(ROOM_NAME, cursor.getString(cursor
							.getColumnIndex((ROOM_NAME))));

					map.put(SWITCH_IMAGE_ID, cursor.getString(cursor
							.getColumnIndex((SWITCH_IMAGE_ID))));

					map.put(SWITCH_NUMBER, cursor.getString(cursor
							.getColumnIndex((SWITCH_NUMBER))));
					map.put(PANEL_NAME, cursor.getString(cursor
							.getColumnIndex((PANEL_NAME))));

				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close the cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return map;
	}

}
