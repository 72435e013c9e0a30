/*
 * Wraps a prebuilt SQLite timetable file shipped in the app assets. createDataBase copies the file
 * into the app's database folder on first run or after a version bump, openDataBase opens it, and
 * the query methods read it through the shared myDataBase connection. A timetable search first
 * runs createTempTimetableTable, which resolves the two stations, picks the up or down tables and
 * fills two temporary tables; getTimeTable then turns those rows into display maps, and
 * deleteTempTimetableTableCloseDB ends the search by closing the connection. Other methods list
 * stations, a route or one train's stops, find the station closest to a stored position, and save
 * or load user choices in a userparams table. Inputs and several results pass through static
 * fields of Global, and the chosen table names are static here, so the order of calls matters.
 */
package com.norlarix.chennaitraintimetable;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends SQLiteOpenHelper only for its version check and file creation. All queries go through
 * myDataBase, which openDataBase opens separately.
 */
public class Database extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/com.norlarix.chennaitraintimetable/databases/";
    /**
     * Serves as the asset file name, the on-device file name and the helper's database name, so
     * all three must stay the same.
     */
    private static String DB_NAME = "chennaitt8.db";
    /**
     * Up and down table pairs. When createTempTimetableTable selects an X variant, it replaces
     * only the timetable table and never the trains table.
     */
    private static String DB_TABLE_UPTIMETABLE = "uptimetable";
    private static String DB_TABLE_UPTRAINS = "uptrains";
    private static String DB_TABLE_XUPTIMETABLE = "xuptimetable";
    private static String DB_TABLE_DOWNTIMETABLE = "downtimetable";
    private static String DB_TABLE_DOWNTRAINS = "downtrains";
    private static String DB_TABLE_XDOWNTIMETABLE = "xdowntimetable";
    /**
     * Column holding the English station name. Hindi and Tamil names are read from namehi and
     * nameta.
     */
    private static String DB_COLUMN_STATION_NAME="name";
    private static String DB_TABLE_STATIONS = "stations";
    /**
     * Both start as the up tables and are reassigned by createTempTimetableTable; getTimeTable and
     * getTrainDetails read whatever it chose last. Because they are static, every instance shares
     * the choice.
     */
    private static String DB_TABLE_TIMETABLE = "uptimetable";
    private static String DB_TABLE_TRAINS = "uptrains";
    /**
     * Connection used by every query method. It stays null until openDataBase runs and is not
     * reset by close, so query methods must follow a fresh openDataBase.
     */
    private SQLiteDatabase myDataBase;
    /**
     * Converts a "HH:mm" 24-hour time into a 12-hour string with an am or pm suffix. Strings
     * shorter than four characters or without a colon come back unchanged. For example, "13:05"
     * gives "01:05pm", "12:30" gives "12:30pm", "00:15" gives "12:15am" and "09:40" gives
     * "09:40am". The hour part must parse as an int, or Integer.parseInt throws.
     */
    private String time24to12(String originalstring) {
        int timehour;
        String appendTime;
        if (originalstring.length() >= 4) {
            if (originalstring.contains(":")) {
                String[] parts = originalstring.split(":");
                String hour = parts[0];
                String min = parts[1];
                int hourint = Integer.parseInt(hour);
                if (hourint >= 12) {
                    appendTime = "pm";
                    // Hours 12 to 23 drop by 12 and are padded to two digits, so 18 becomes "06".
                    // Morning hours keep their original text, including any leading zero.
                    timehour = hourint - 12;
                    if (timehour < 10) hour = "0" + Integer.toString(timehour);
                    else hour = Integer.toString(timehour);
                } else {
                    appendTime = "am";
                    timehour = hourint;
                }
                if (timehour == 0) hour = "12";
                originalstring = hour + ":" + min + appendTime;
            }
        }
        return originalstring;
    }
    /**
     * Used for asset access, the database path, shared preferences and string resources.
     */
    private final Context myContext;
    /**
     * Hold the last SQL strings that were built. Being static, each call overwrites what the
     * previous call left.
     */
    private static String sqliteds ="null", sqlitess ="null", seltrain ="null";
    private static String destinationtimetablequery ="null";
    /**
     * Values from the most recent lookup. getTimeTable refills cars through startdest for each
     * source row and reuses them for that train's destination rows. stname and dename show Starts
     * and Ends until getTrainDetails finds a station code.
     */
    private static String cars ="null", speed ="null", mosa ="null", sund ="null", startdest ="null", stname ="Starts", dename ="Ends";
    /**
     * Positions r1 to r6 of the source (sr) and destination (dr) station rows. When either station
     * has zero in a column, createTempTimetableTable's direction test skips that pair.
     */
    private static int sr1 =0,sr2 =0,sr3 =0,sr4 =0,sr5 =0,sr6 =0;
    private static int dr1 =0,dr2 =0,dr3 =0,dr4 =0,dr5 =0,dr6 =0;
    /**
     * Raising this makes getWritableDatabase in createDataBase call onUpgrade, after which
     * createDataBase copies the asset again.
     */
    private static int DB_VERSION = 1;
    /**
     * Set by onUpgrade and cleared by createDataBase once it starts the copy. The flag belongs to
     * each instance, so onUpgrade and the copy must happen on the same Database object.
     */
    private boolean copyAfterUpgrade = false;
    /**
     * Constructor
     */
    public Database(Context context) {
        // DB_VERSION goes to the helper, which compares it with the version stored in the file
        // when getWritableDatabase first opens it.
        super(context, DB_NAME, null, DB_VERSION);
        this.myContext = context;
    }
    /**
     * If the database doesn't exist, call copyDataBase() to copy it from the assets into the app's database folder
     * @throws IOException
     */
    public void createDataBase() throws IOException{
        // Must run before openDataBase. A failed copy is rethrown as an Error rather than the
        // declared IOException, so callers catching Exception will not see it.
        Log.i(getClass().getSimpleName(), "Check if DB already exists");
        boolean dbExist = checkDataBase();
        if (dbExist) {
            Log.i(getClass().getSimpleName(), "DB Already exists");
            Log.i(getClass().getSimpleName(), "Get Writable Database called to check if DBVERSION has increased and if DB needs copying");
            this.getWritableDatabase(); // Check if DBVERSION needs to change and DB copied to update assets. This will trigger OnUpgrade method if DBVERSION has changed.
            if (copyAfterUpgrade) {
                // Copied only once the helper's upgrade has committed and its connection is closed.
                copyAfterUpgrade = false;
                // Releases the helper's connection, and myDataBase if it is already open, before
                // the file underneath is overwritten.
                this.close();
                try {
                    Log.i(getClass().getSimpleName(), "Copy Database being called after onUpgrade");
                    copyDataBase();
                } catch (IOException io) {
                    // Wrapping the IOException in Error makes the failure unchecked and ends the
                    // call.
                    throw new Error("Error copying database");
                }
            }
        } else {
            Log.i(getClass().getSimpleName(), "DB Does not Exist, to be created");
            Log.i(getClass().getSimpleName(), "Get Writable Database being called to create empty DB file");
            this.getWritableDatabase(); // Create New DB
            // The empty file created by the helper is closed and then written over by the asset
            // copy. That file only serves to make sure the databases folder and the helper's state
            // exist.
            this.close();
            try {
                Log.i(getClass().getSimpleName(), "Copy Database being called from createDB");
                copyDataBase();
            } catch (IOException ioe) {
                throw new Error("Error copying database");
            }
        }
    }
    /**
     * Check if the database already exist
     * to avoid re-copying the file each time you open the application
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
        // Opens the file read-only purely as a test. Any SQLiteException, including a missing
        // file, is treated as "does not exist", and the test handle is closed at once.
        DB_PATH = myContext.getDatabasePath(DB_NAME).getPath();
        Log.i(getClass().getSimpleName(), "checkDataBase - Checking DB existence at " + DB_PATH);
        SQLiteDatabase checkDB = null;
        try{
            checkDB = SQLiteDatabase.openDatabase(DB_PATH, null, 	SQLiteDatabase.OPEN_READONLY);
        } catch(SQLiteException e){
        }
        if(checkDB != null){
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }
    /**
     * Copy the database from assets
     * @throws IOException
     */
    private void copyDataBase() throws IOException {
        Log.i(getClass().getSimpleName(), "Inside copyDatabase");
        // The asset is opened by DB_NAME, so the packaged file must carry exactly that name.
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        DB_PATH = myContext.getDatabasePath(DB_NAME).getPath();
        OutputStream myOutput = new FileOutputStream(DB_PATH);
        // Copies in 1 KB chunks until read returns -1 at end of stream. FileOutputStream truncates
        // any existing file, so the asset replaces everything at the path, userparams included.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
        Log.i(getClass().getSimpleName(), "Copy Database completed");
        Log.i(getClass().getSimpleName(), "DB copied at " + DB_PATH);

        // Clear the isFirstRun preference
        SharedPreferences prefs = myContext.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("isFirstRun");
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background. The key is removed after every copy, whether the copy came from a first run
        // or an upgrade.
        editor.apply();
    }
    public void openDataBase() throws SQLException {
        //Open the database
        Log.i(getClass().getSimpleName(), "Inside openDatabse DB being opened");
        String myPath = myContext.getDatabasePath(DB_NAME).getPath();
        DB_PATH = myPath;
        // Opens read-write because the save methods create and write the userparams table. The
        // file must already be in place, so createDataBase comes first.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        Log.i(getClass().getSimpleName(), "DB opened at " + myPath);
    }
    @Override
    public synchronized void close() {
        Log.i(getClass().getSimpleName(), "Inside close, DB being closed");
        if(myDataBase != null) {
            myDataBase.close();
        }
        super.close();
        Log.i(getClass().getSimpleName(), "Database Closed");
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs inside the getWritableDatabase call in createDataBase, only when the file's stored
        // version is below DB_VERSION.
        Log.i(getClass().getSimpleName(), "Inside OnUpgrade");
        Log.i(Database.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion);
        // The file is still open in the helper's upgrade transaction, so createDataBase copies it.
        copyAfterUpgrade = true;
    }
    /**
     * Returns the display names of every station whose Global.route column is non-empty. It also
     * appends one map per station (name, lat, lon, xcoord, ycoord) to Global.stnlist, and entries
     * from earlier calls stay in that list. Global.route is spliced in as a column name, so it
     * must name a column of stations.
     */
    public String[] getAllStations(){
        String[] stations;
        Cursor cursor;
        int i = 0;
        // Each later query replaces the earlier one. Hindi or Tamil reorders by the localized
        // name, and Sequential overrides both with the numeric route position: positions "2" and
        // "10" sort as 2, 10 instead of the text order 10, 2.
        cursor = myDataBase.rawQuery("SELECT * FROM " + DB_TABLE_STATIONS + " WHERE " + Global.route + " <> '' ORDER BY name", null);
        if (Global.language.equals("hi")) { cursor.close(); cursor = myDataBase.rawQuery("SELECT * FROM " + DB_TABLE_STATIONS + " WHERE " + Global.route + " <> '' ORDER BY namehi", null); }
        if (Global.language.equals("ta")) { cursor.close(); cursor = myDataBase.rawQuery("SELECT * FROM " + DB_TABLE_STATIONS + " WHERE " + Global.route + " <> '' ORDER BY nameta", null); }
        if (Global.stnsort.equals("Sequential")) { cursor.close(); cursor = myDataBase.rawQuery("SELECT * FROM " + DB_TABLE_STATIONS + " WHERE " + Global.route + " <> '' ORDER BY CAST(" + Global.route + " AS INTEGER) ", null); }
        if (cursor.getCount() >0){
            stations = new String[cursor.getCount()];
            while(cursor.moveToNext()){
                // The English name is read first and replaced when Hindi or Tamil is set, so the
                // array and the map carry the same language.
                stations[i] = cursor.getString(cursor.getColumnIndex(DB_COLUMN_STATION_NAME));
                if (Global.language.equals("hi")) stations[i] = cursor.getString(cursor.getColumnIndex("namehi"));
                if (Global.language.equals("ta")) stations[i] = cursor.getString(cursor.getColumnIndex("nameta"));
                HashMap<String, String> map = new HashMap<>();
                map.put("name", stations[i]);
                map.put("lat", cursor.getString(cursor.getColumnIndex("latitude")));
                map.put("lon", cursor.getString(cursor.getColumnIndex("longitude")));
                map.put("xcoord", cursor.getString(cursor.getColumnIndex("x")));
                map.put("ycoord", cursor.getString(cursor.getColumnIndex("y")));
                Global.stnlist.add(map);
                i++;
            }
            if (cursor!= null) cursor.close();
            return stations;
        } else {
            if (cursor!= null) cursor.close();
            // When no station is on the route, the result is an empty array, not null, and
            // Global.stnlist is left untouched.
            return new String[]{};
        }
    }
    /**
     * Resolves the selected source and destination stations, decides the direction, picks the
     * timetable and trains tables, and fills the temporary tables sourcetimetable and
     * destinationtimetable that getTimeTable reads. Any SQLiteException is only logged, which can
     * leave the temp tables partly filled. The temp tables are created without IF NOT EXISTS, so
     * on one connection this can succeed only once, until deleteTempTimetableTableCloseDB closes
     * it.
     */
    public void createTempTimetableTable(){
        Cursor cursor;
        String updowncol;
        try { // catch SQLiteExceptions
            // Matches the selected text against the English, Hindi and Tamil name columns, so a
            // name stored in any language finds its row. LIMIT 1 keeps the first match.
            cursor = myDataBase.rawQuery("SELECT * FROM " + DB_TABLE_STATIONS + " WHERE name = ? OR namehi = ? OR nameta = ? LIMIT 1",
                    new String[]{String.valueOf(Global.Sourcevaltxt), String.valueOf(Global.Sourcevaltxt), String.valueOf(Global.Sourcevaltxt)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Global.Sourcevalcode  = cursor.getString(cursor.getColumnIndex("code"));
                    sr1 = cursor.getInt(cursor.getColumnIndex("r1"));
                    sr2 = cursor.getInt(cursor.getColumnIndex("r2"));
                    sr3 = cursor.getInt(cursor.getColumnIndex("r3"));
                    sr4 = cursor.getInt(cursor.getColumnIndex("r4"));
                    sr5 = cursor.getInt(cursor.getColumnIndex("r5"));
                    sr6 = cursor.getInt(cursor.getColumnIndex("r6"));
                    Global.slat = cursor.getString(cursor.getColumnIndex("latitude"));
                    Global.slon = cursor.getString(cursor.getColumnIndex("longitude"));
                    Global.sx = cursor.getString(cursor.getColumnIndex("x"));
                    Global.sy = cursor.getString(cursor.getColumnIndex("y"));
                } // end of moveToFirst
                cursor.close();
            } // end of cursor != null
            // Same lookup for the destination, filling the dr fields and the Global destination
            // code and coordinates.
            cursor = myDataBase.rawQuery("SELECT * FROM " + DB_TABLE_STATIONS + " WHERE name = ? OR namehi = ? OR nameta = ? LIMIT 1",
                    new String[]{String.valueOf(Global.Destinationvaltxt), String.valueOf(Global.Destinationvaltxt), String.valueOf(Global.Destinationvaltxt)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Global.Destinationvalcode = cursor.getString(cursor.getColumnIndex("code"));
                    dr1 = cursor.getInt(cursor.getColumnIndex("r1"));
                    dr2 = cursor.getInt(cursor.getColumnIndex("r2"));
                    dr3 = cursor.getInt(cursor.getColumnIndex("r3"));
                    dr4 = cursor.getInt(cursor.getColumnIndex("r4"));
                    dr5 = cursor.getInt(cursor.getColumnIndex("r5"));
                    dr6 = cursor.getInt(cursor.getColumnIndex("r6"));
                    Global.dlat = cursor.getString(cursor.getColumnIndex("latitude"));
                    Global.dlon = cursor.getString(cursor.getColumnIndex("longitude"));
                    Global.dx = cursor.getString(cursor.getColumnIndex("x"));
                    Global.dy = cursor.getString(cursor.getColumnIndex("y"));
                } // end of moveToFirst
                cursor.close();
            }
            // Direction test: for each of r1 to r4 where both stations have a nonzero position, a
            // higher source position gives U and a lower or equal one gives D, and each later pair
            // overrides the earlier result. For example, sr1=7 and dr1=3 give U, but if sr2=2 and
            // dr2=9 as well, the result becomes D. With no usable pair, the result stays blank.
            Global.updown = "blank";
            if ((sr1 != 0) && (dr1 != 0)) {
                if (sr1 > dr1) {
                    Global.updown = "U";
                } else {
                    Global.updown = "D";
                }
            }
            // "X" marks a journey matched only through the r5/r6 routes
            updowncol = "";
            if ((sr2 != 0) && (dr2 != 0)) {
                if (sr2 > dr2) {
                    Global.updown = "U";
                } else {
                    Global.updown = "D";
                }
            } else if ((sr5 != 0) && (dr5 != 0)) {
                if (sr5 > dr5) {
                    Global.updown = "U";
                } else {
                    Global.updown = "D";
                }
                updowncol = "X";
            }
            if ((sr3 != 0) && (dr3 != 0)) {
                if (sr3 > dr3) {
                    Global.updown = "U";
                } else {
                    Global.updown = "D";
                }
                // A shared r3 or r4 clears the X mark, so X survives only when the last matching
                // pair came from r5 or r6.
                updowncol = "";
            } else if ((sr6 != 0) && (dr6 != 0)) {
                if (sr6 > dr6) {
                    Global.updown = "U";
                } else {
                    Global.updown = "D";
                }
                updowncol = "X";
            }
            if ((sr4 != 0) && (dr4 != 0)) {
                if (sr4 > dr4) {
                    Global.updown = "U";
                } else {
                    Global.updown = "D";
                }
                updowncol = "";
            }
            if (Global.updown.equals("U")) {
                DB_TABLE_TIMETABLE = DB_TABLE_UPTIMETABLE;
                DB_TABLE_TRAINS = DB_TABLE_UPTRAINS;
            }
            if (Global.updown.equals("D")) {
                DB_TABLE_TIMETABLE = DB_TABLE_DOWNTIMETABLE;
                DB_TABLE_TRAINS = DB_TABLE_DOWNTRAINS;
            }
            // X tables are used only on mosa days. On other days an X journey reads the ordinary
            // up or down timetable, and the trains table is always the plain up or down one.
            if (updowncol.equals("X") && Global.dayofweek.equals("mosa")) {
                if (Global.updown.equals("U")) {
                    DB_TABLE_TIMETABLE = DB_TABLE_XUPTIMETABLE;
                }
                if (Global.updown.equals("D")) {
                    DB_TABLE_TIMETABLE = DB_TABLE_XDOWNTIMETABLE;
                }
            }
            // time_in_minutes counts minutes from midnight and the window spans 120 minutes. For
            // example, 480 (08:00) gives a maximum of 600 (10:00).
            Global.time_in_minutes_max = Global.time_in_minutes + 120;
            myDataBase.execSQL("CREATE TEMPORARY TABLE sourcetimetable (_id INTEGER,trainkey TEXT,stkey TEXT,time TEXT,timemin INTEGER)");
            // Fill a temp table with the selected timetable rows
            // Select for Source: times from the current time up to two hours later
            sqlitess = "INSERT INTO sourcetimetable SELECT _id, trainkey, stkey, time, timemin FROM " + DB_TABLE_TIMETABLE + " WHERE stkey = \"" + Global.Sourcevalcode + "\" AND CAST(timemin AS INTEGER) >= " + Global.time_in_minutes + " AND CAST(timemin AS INTEGER) < " + Global.time_in_minutes_max + " ORDER BY CAST(timemin AS INTEGER)";
            // timemin is cast to INTEGER so the bounds compare numerically. When the window passes
            // midnight, the maximum is above 1439 and this insert already takes every row to the
            // end of the day.
            myDataBase.execSQL(sqlitess);
            if (Global.time_in_minutes_max > 1439) {
                // Wraps the window past midnight. From 1400 (23:20) the max is 1520, which becomes
                // 80, and this second insert adds source rows with timemin below 80.
                Global.time_in_minutes_max = Global.time_in_minutes_max - 1440;
                // From here Global.time_in_minutes_max holds the wrapped value, and that is what
                // any later reader sees.
                sqlitess = "INSERT INTO sourcetimetable SELECT _id, trainkey, stkey, time, timemin FROM " + DB_TABLE_TIMETABLE + " WHERE stkey = \"" + Global.Sourcevalcode + "\" AND CAST(timemin AS INTEGER) < " + Global.time_in_minutes_max + " ORDER BY CAST(timemin AS INTEGER)";
                myDataBase.execSQL(sqlitess);
            }
            Log.i(getClass().getSimpleName(), "Source selection executed");
            myDataBase.execSQL("CREATE TEMPORARY TABLE destinationtimetable (_id INTEGER,trainkey TEXT,stkey TEXT,time TEXT,timemin INTEGER)");
            // Destination rows are not filtered by time. getTimeTable pairs them with source rows
            // only through trainkey.
            sqliteds = "INSERT INTO destinationtimetable SELECT _id, trainkey, stkey, time, timemin FROM " + DB_TABLE_TIMETABLE + " WHERE stkey = \"" + Global.Destinationvalcode + "\"";
            myDataBase.execSQL(sqliteds);
            Log.i(getClass().getSimpleName(), "DEstination selection executed");
        } catch (SQLiteException se) {
            Log.e(getClass().getSimpleName(), "Failed in SQLite Queries");
        }} // end of createTempTimetableTable
    /**
     * Builds the list shown as a timetable. Row 0 holds the line and the two station texts, row 1
     * the column titles, and each later row one train with keys 1 to 6: train key, departure,
     * arrival, speed, cars and start-end stations. It needs createTempTimetableTable on the same
     * open connection, because it reads that method's temp tables and its chosen trains table. A
     * source row with no destination row for the same trainkey adds nothing.
     */
    public ArrayList<HashMap<String, String>> getTimeTable() {
        // Function to create Timetable HashMap
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("1", Global.trainLine);
        map.put("2", Global.Sourcevaltxt);
        map.put("3", Global.Destinationvaltxt);
        map.put("4", "");
        map.put("5", "");
        map.put("6", "");
        wordList.add(map);
        HashMap<String, String> map2 = new HashMap<>();
        map2.put("1", myContext.getResources().getString(R.string.TLTrain));
        map2.put("2", myContext.getResources().getString(R.string.TLDeparts));
        map2.put("3", myContext.getResources().getString(R.string.TLArrives));
        map2.put("4", "");
        map2.put("5", myContext.getResources().getString(R.string.TLCars));
        map2.put("6", "");
        wordList.add(map2);
        Cursor cursor = myDataBase.rawQuery("SELECT * FROM sourcetimetable ", null);
        // Execute a query on the table
        String trainkey, strSrctime, strDsttime;
        int intSrctimemin;
        Cursor cursor2, cursor3;
        if (cursor != null ) {
            if (cursor.moveToFirst()){
                Log.i(getClass().getSimpleName(), "First Source record called");
                do {
                    // ***Get parameters corresponding to the Source Stn
                    trainkey = cursor.getString(cursor.getColumnIndex("trainkey"));
                    intSrctimemin = cursor.getInt(cursor.getColumnIndex("timemin"));
                    // Train attributes come from the trains table chosen by
                    // createTempTimetableTable. trainkey is cast to TEXT so it is compared as text
                    // with the quoted key.
                    seltrain = "SELECT * FROM " + DB_TABLE_TRAINS + " WHERE CAST (trainkey AS TEXT) = \"" + trainkey + "\" LIMIT 1";
                    cursor2 = myDataBase.rawQuery(seltrain, null);
                    if (cursor2.moveToFirst()){
                        cars = cursor2.getString (cursor2.getColumnIndex("cars"));
                        speed = cursor2.getString(cursor2.getColumnIndex("speed"));
                        mosa = cursor2.getString(cursor2.getColumnIndex("mosa"));
                        sund = cursor2.getString(cursor2.getColumnIndex("sund"));
                        startdest = cursor2.getString (cursor2.getColumnIndex("startst"));
                        startdest = startdest + "-" + cursor2.getString (cursor2.getColumnIndex("destst")); // To show the start and end station for trains starting in-between
                    }
                    if(cursor2 != null){
                        cursor2.close();
                    }
                    // ***Now search the destination table for matching trainkey
                    destinationtimetablequery = "SELECT * FROM destinationtimetable WHERE trainkey = \"" + trainkey + "\"";
                    cursor3 = myDataBase.rawQuery(destinationtimetablequery, null);
                    if (cursor3!= null) {
                        if (cursor3.moveToFirst()){
                            do {
                                trainkey = cursor3.getString(cursor3.getColumnIndex("trainkey"));
                                intSrctimemin = cursor3.getInt(cursor3.getColumnIndex("timemin"));
                                // The departure time comes from the outer source cursor and the
                                // arrival time from this destination row.
                                strSrctime = cursor.getString(cursor.getColumnIndex("time"));
                                strDsttime = cursor3.getString(cursor3.getColumnIndex("time"));
                                // Any timeformat other than "24" converts both times, so "18:20"
                                // shows as "06:20pm".
                                if (!Global.timeformat.equals("24")){
                                    strSrctime = time24to12(strSrctime);
                                    strDsttime = time24to12(strDsttime);
                                }
                                // For Hindi, each ASCII digit in both times and in cars is
                                // replaced with its Devanagari digit. cars is converted in place,
                                // so later rows of the same train already see the converted text.
                                if (Global.language.equals("hi")) {
                                    strSrctime = strSrctime.replace('1', '१');
                                    strSrctime = strSrctime.replace('2', '२');
                                    strSrctime = strSrctime.replace('3', '३');
                                    strSrctime = strSrctime.replace('4', '४');
                                    strSrctime = strSrctime.replace('5', '५');
                                    strSrctime = strSrctime.replace('6', '६');
                                    strSrctime = strSrctime.replace('7', '७');
                                    strSrctime = strSrctime.replace('8', '८');
                                    strSrctime = strSrctime.replace('9', '९');
                                    strSrctime = strSrctime.replace('0', '०');
                                    strDsttime = strDsttime.replace('1', '१');
                                    strDsttime = strDsttime.replace('2', '२');
                                    strDsttime = strDsttime.replace('3', '३');
                                    strDsttime = strDsttime.replace('4', '४');
                                    strDsttime = strDsttime.replace('5', '५');
                                    strDsttime = strDsttime.replace('6', '६');
                                    strDsttime = strDsttime.replace('7', '७');
                                    strDsttime = strDsttime.replace('8', '८');
                                    strDsttime = strDsttime.replace('9', '९');
                                    strDsttime = strDsttime.replace('0', '०');
                                    cars = cars.replace('1', '१');
                                    cars = cars.replace('2', '२');
                                    cars = cars.replace('3', '३');
                                    cars = cars.replace('4', '४');
                                    cars = cars.replace('5', '५');
                                    cars = cars.replace('6', '६');
                                    cars = cars.replace('7', '७');
                                    cars = cars.replace('8', '८');
                                    cars = cars.replace('9', '९');
                                    cars = cars.replace('0', '०');
                                }
                                // speed is swapped for a fixed Hindi or Tamil word only when it is
                                // exactly Slow or Fast; any other value passes through unchanged.
                                if (Global.language.equals("hi")) {
                                    if (speed.equals("Slow")) speed = "धीमी";
                                    if (speed.equals("Fast")) speed = "\u0924\u0947\u095b";
                                }
                                if (Global.language.equals("ta")) {
                                    if (speed.equals("Slow")) speed = "\u0bb8\u0bcd\u0bb2\u0bc7\u0bbe";
                                    if (speed.equals("Fast")) speed = "வேகமாக";
                                }
                                HashMap<String, String> map1 = new HashMap<>();
                                map1.put("1", trainkey);
                                map1.put("2", strSrctime);
                                map1.put("3", strDsttime);
                                map1.put("4", speed);
                                map1.put("5", cars);
                                map1.put("6", startdest);
                                // A row is kept only when the train's flag for the current day
                                // type is X: the mosa column on mosa days, the sund column on sund
                                // days. Any other dayofweek value keeps no trains.
                                if ((Global.dayofweek.equals("mosa")) && (mosa.equals("X"))) wordList.add(map1);
                                if ((Global.dayofweek.equals("sund")) && (sund.equals("X"))) wordList.add(map1);
                            } while (cursor3.moveToNext());
                        } // end of .moveToFirst condition
                    }
                    if(cursor3 != null){
                        cursor3.close();
                    }
                } while (cursor.moveToNext());
            } else {Log.i(getClass().getSimpleName(), "No First Source record");}
            // Close the Cursor
            cursor.close();
        }
        return wordList;
    } // end of getTimeTable
    /**
     * Lists the stops of train Global.trainkeydd, with time, localized station name, latitude and
     * longitude under keys 1 to 4. It also sets Global.textctrip to the start and end station
     * names followed by Global.detmes. It reads DB_TABLE_TIMETABLE, so it shows the table chosen
     * by the last createTempTimetableTable call.
     */
    public ArrayList<HashMap<String, String>> getTrainDetails() {
        // Function to create Train/Dest Stn Station List HashMap
        ArrayList<HashMap<String, String>> wordList2;
        wordList2 = new ArrayList<>();
        HashMap<String, String> map4 = new HashMap<>();
        String trnhrs;
        Cursor cursor6, cursor7;
        // Station codes come from Global.startstat and Global.deststat. If no row matches, stname
        // or dename keeps its earlier value, which starts as Starts or Ends.
        seltrain = "SELECT * FROM " + DB_TABLE_STATIONS + " WHERE CODE = \"" + Global.startstat + "\"";
        cursor6 = myDataBase.rawQuery(seltrain, null);
        if (cursor6 != null) {
            if (cursor6.moveToFirst()) {
                stname = cursor6.getString(cursor6.getColumnIndex("name"));
                if (Global.language.equals("hi")) stname = cursor6.getString(cursor6.getColumnIndex("namehi"));
                if (Global.language.equals("ta")) stname = cursor6.getString(cursor6.getColumnIndex("nameta"));
            }
            cursor6.close();
        }
        seltrain = "SELECT * FROM " + DB_TABLE_STATIONS + " WHERE CODE = \"" + Global.deststat + "\"";
        cursor7 = myDataBase.rawQuery(seltrain, null);
        if (cursor7 != null) {
            if (cursor7.moveToFirst()) {
                dename = cursor7.getString(cursor7.getColumnIndex("name"));
                if (Global.language.equals("hi")) dename = cursor7.getString(cursor7.getColumnIndex("namehi"));
                if (Global.language.equals("ta")) dename = cursor7.getString(cursor7.getColumnIndex("nameta"));
            }
            cursor7.close();
        }
        Global.textctrip = stname + " -> " + dename + " " + Global.detmes;
        // Joins timetable and stations on stkey = code, so a stop whose code has no stations row
        // is left out.
        trnhrs = "SELECT " + DB_TABLE_TIMETABLE + ".time, " + DB_TABLE_STATIONS + ".name, " + DB_TABLE_STATIONS + ".namehi, " + DB_TABLE_STATIONS + ".nameta, " + DB_TABLE_STATIONS + ".latitude, " + DB_TABLE_STATIONS + ".longitude " +
                "FROM  " + DB_TABLE_TIMETABLE + ", " + DB_TABLE_STATIONS + " " +
                "WHERE " + DB_TABLE_TIMETABLE + ".trainkey = \"" + Global.trainkeydd + "\" AND " + DB_TABLE_TIMETABLE + ".stkey = " + DB_TABLE_STATIONS + ".code";
        cursor6 = myDataBase.rawQuery(trnhrs, null);
        String strSrctime, stnamedd, latdd, londd;
        if (cursor6 != null) {
            if (cursor6.moveToFirst()) {
                do {
                    strSrctime = cursor6.getString(cursor6.getColumnIndex("time"));
                    stnamedd = cursor6.getString(cursor6.getColumnIndex("name"));
                    if (Global.language.equals("hi")) stnamedd = cursor6.getString(cursor6.getColumnIndex("namehi"));
                    if (Global.language.equals("ta")) stnamedd = cursor6.getString(cursor6.getColumnIndex("nameta"));
                    latdd = cursor6.getString(cursor6.getColumnIndex("latitude"));
                    londd = cursor6.getString(cursor6.getColumnIndex("longitude"));
                    // Times follow the same 12-hour and Devanagari rules as getTimeTable.
                    if (!Global.timeformat.equals("24")) strSrctime = time24to12(strSrctime);
                    if (Global.language.equals("hi")) {
                        strSrctime = strSrctime.replace('1', '१');
                        strSrctime = strSrctime.replace('2', '२');
                        strSrctime = strSrctime.replace('3', '३');
                        strSrctime = strSrctime.replace('4', '४');
                        strSrctime = strSrctime.replace('5', '५');
                        strSrctime = strSrctime.replace('6', '६');
                        strSrctime = strSrctime.replace('7', '७');
                        strSrctime = strSrctime.replace('8', '८');
                        strSrctime = strSrctime.replace('9', '९');
                        strSrctime = strSrctime.replace('0', '०');
                    }
                    HashMap<String, String> map3 = new HashMap<>();
                    map3.put("1", strSrctime);
                    map3.put("2", stnamedd);
                    map3.put("3", latdd);
                    map3.put("4", londd);
                    wordList2.add(map3);
                } while (cursor6.moveToNext());
            }
            cursor6.close();
        }
        return wordList2;
    } // end of getTrainDetails
    /**
     * Sets Global.nearbystation to the station on Global.route closest to Global.lastKnownLat and
     * Global.lastKnownLon. Closeness is the sum of the absolute latitude and longitude differences
     * in degrees, not a true distance. For example, a station at 13.08, 80.27 and a position at
     * 13.05, 80.25 score 0.03 + 0.02 = 0.05, and the lowest score wins. If no station is on the
     * route, Global.nearbystation is left unchanged.
     */
    public void searchStationNearby() {
        Cursor cursor = null;
        String stationselquery;
        double diffsumlatlon;
        double diff_latstn, diff_lonstn;
        // Create new temporary table with station names and their distance measure
        myDataBase.execSQL("CREATE TEMPORARY TABLE nearstation (name,diffsum)");
        // Select the stations on the current route
        stationselquery = "SELECT * FROM " + DB_TABLE_STATIONS +" WHERE " + Global.route + " <> ''";
        cursor = myDataBase.rawQuery( stationselquery, null);
        if (cursor.moveToFirst()){
            do {
                String name = cursor.getString (cursor.getColumnIndex("name"));
                if (Global.language.equals("hi")) name = cursor.getString (cursor.getColumnIndex("namehi"));
                if (Global.language.equals("ta")) name = cursor.getString (cursor.getColumnIndex("nameta"));
                double stationlatcord = cursor.getDouble(cursor.getColumnIndex("latitude"));
                diff_latstn = Math.abs(stationlatcord-Global.lastKnownLat);
                double stationloncord = cursor.getDouble(cursor.getColumnIndex("longitude"));
                diff_lonstn = Math.abs(stationloncord-Global.lastKnownLon);
                diffsumlatlon = diff_latstn + diff_lonstn;
                String queryinsert = "INSERT into nearstation" + "(name" + "," + "diffsum" + ")" + " VALUES(?,?)";
                // The name is stored in the selected language, so nearbystation comes back in that
                // language too.
                myDataBase.execSQL(queryinsert, new Object[]{String.valueOf(name), diffsumlatlon});
            } while (cursor.moveToNext()); // Reads next record in the station table, returns true if there is next else false
        } // End of while for cursor.moveToFirst()
        if(cursor != null){
            cursor.close();
        }
        Cursor cursor2;
        String sourcename = "";
        // Select the first record from the nearstation table
        cursor2 = myDataBase.rawQuery("SELECT * FROM nearstation ORDER by diffsum", null);
        // Only the first row is read; the ascending sort on diffsum puts the smallest score there.
        if (cursor2.moveToFirst()) {
            sourcename  = cursor2.getString(cursor2.getColumnIndex("name"));
            Global.nearbystation = sourcename;
        }
        if(cursor2 != null){
            cursor2.close();
        }
    } // End of search station nearby
    /**
     * Row 0 holds the line and "Route: " plus Global.routename. Each later row holds the station's
     * Global.route value under key 1, then its localized name, latitude and longitude, in numeric
     * route order.
     */
    public ArrayList<HashMap<String, String>> getRouteDetails() {
        // Function to create Route Station List HashMap
        ArrayList<HashMap<String, String>> wordList3;
        wordList3 = new ArrayList<>();
        HashMap<String, String> map5 = new HashMap<>();
        String selroute;
        selroute = "SELECT " + Global.route + ",name,namehi,nameta,latitude,longitude from " + DB_TABLE_STATIONS + " WHERE " + Global.route + " <> '' ORDER BY CAST(" + Global.route + " AS INTEGER)";
        map5.put("1", Global.trainLine);
        map5.put("2", "Route: " + Global.routename );
        map5.put("3", "");
        map5.put("4", "");
        wordList3.add(map5);
        Cursor cursor9 = myDataBase.rawQuery(selroute, null); // Execute a query on the table
        String strroute, stationnamerr, latstn, lonstn;
        if (cursor9 != null) {
            if (cursor9.moveToFirst()) {
                do {
                    // The route column is read by name, so Global.route must match a column name
                    // of stations exactly.
                    strroute = cursor9.getString(cursor9.getColumnIndex(Global.route));
                    stationnamerr = cursor9.getString(cursor9.getColumnIndex("name"));
                    if (Global.language.equals("hi")) stationnamerr = cursor9.getString(cursor9.getColumnIndex("namehi"));
                    if (Global.language.equals("ta")) stationnamerr = cursor9.getString(cursor9.getColumnIndex("nameta"));
                    latstn = cursor9.getString(cursor9.getColumnIndex("latitude"));
                    lonstn = cursor9.getString(cursor9.getColumnIndex("longitude"));
                    HashMap<String, String> map7 = new HashMap<>();
                    map7.put("1", strroute);
                    map7.put("2", stationnamerr);
                    map7.put("3", latstn);
                    map7.put("4", lonstn);
                    wordList3.add(map7);
                } while (cursor9.moveToNext());
            }
            // Close the Cursor
            cursor9.close();
        }
        return wordList3;
    }
    /**
     * Stores the current source and destination texts in userparams under ids chosen by line and
     * language. Line Rn uses n0 and n1 for English, n2 and n3 for Hindi, and n4 and n5 for Tamil,
     * so R3 in Tamil writes rows 34 and 35. A line other than R1 to R4 leaves both ids at 0.
     * getUserStations must use the same ids.
     */
    public void saveUserStations() {
        String selquery;
        String valueColumn = "value";
        int id1 = 0;
        int id2 = 0;
        if (Global.trainLine.equals("R1")) {
            id1 = 10;
            id2 = 11;
            if (Global.language.equals("hi")) {
                id1 = 12;
                id2 = 13;
            }
            if (Global.language.equals("ta")) {
                id1 = 14;
                id2 = 15;
            }
        }
        if (Global.trainLine.equals("R2")) {
            id1 = 20;
            id2 = 21;
            if (Global.language.equals("hi")) {
                id1 = 22;
                id2 = 23;
            }
            if (Global.language.equals("ta")) {
                id1 = 24;
                id2 = 25;
            }
        }
        if (Global.trainLine.equals("R3")) {
            id1 = 30;
            id2 = 31;
            if (Global.language.equals("hi")) {
                id1 = 32;
                id2 = 33;
            }
            if (Global.language.equals("ta")) {
                id1 = 34;
                id2 = 35;
            }
        }
        if (Global.trainLine.equals("R4")) {
            id1 = 40;
            id2 = 41;
            if (Global.language.equals("hi")) {
                id1 = 42;
                id2 = 43;
            }
            if (Global.language.equals("ta")) {
                id1 = 44;
                id2 = 45;
            }
        }
        //Create userparams table, if it does not exist
        selquery = "CREATE TABLE IF NOT EXISTS userparams (_id INTEGER PRIMARY KEY, " + valueColumn + ")";
        myDataBase.execSQL(selquery);
        //Store the last set source and destination stations
        selquery = "INSERT OR REPLACE INTO userparams VALUES (" + id1 + ",?)";
        myDataBase.execSQL(selquery, new Object[]{String.valueOf(Global.Sourcevaltxt)});
        selquery = "INSERT OR REPLACE INTO userparams VALUES (" + id2 + ",?)";
        myDataBase.execSQL(selquery, new Object[]{String.valueOf(Global.Destinationvaltxt)});
    } // end of saveUserStations
    /**
     * Sets Global.Sourcevaltxt and Global.Destinationvaltxt to fixed defaults for the line and
     * language, then replaces each with its stored value when that row exists. The ids follow the
     * saveUserStations scheme. For a line other than R1 to R4, no default is set and ids 0 are
     * read.
     */
    public void getUserStations() {
        String selquery;
        Cursor cursor10;
        String valueColumn = "value";
        int id1 = 0;
        int id2 = 0;
        if (Global.trainLine.equals("R1")) {
            id1 = 10;
            id2 = 11;
            Global.Sourcevaltxt = "Chennai Beach";
            Global.Destinationvaltxt = "Thirumalpur";
            if (Global.language.equals("hi")) {
                id1 = 12;
                id2 = 13;
                Global.Sourcevaltxt = "चेन्नई बीच";
                Global.Destinationvaltxt = "तिरुमलपुर";
            }
            if (Global.language.equals("ta")) {
                id1 = 14;
                id2 = 15;
                Global.Sourcevaltxt = "சென்னைக் கடற்கரை";
                Global.Destinationvaltxt = "திருமால்பூர்";
            }
        }
        if (Global.trainLine.equals("R2")) {
            id1 = 20;
            id2 = 21;
            Global.Sourcevaltxt = "Chennai Central";
            Global.Destinationvaltxt = "Tiruttani";
            if (Global.language.equals("hi")) {
                id1 = 22;
                id2 = 23;
                Global.Sourcevaltxt = "चेन्नई सेंट्रल";
                Global.Destinationvaltxt = "तिरुत्तानी";
            }
            if (Global.language.equals("ta")) {
                id1 = 24;
                id2 = 25;
                Global.Sourcevaltxt = "சென்னை சென்ட்ரல்";
                Global.Destinationvaltxt = "திருத்தணி";
            }
        }
        if (Global.trainLine.equals("R3")) {
            id1 = 30;
            id2 = 31;
            Global.Sourcevaltxt = "Chennai Central";
            Global.Destinationvaltxt = "Sullurupetta";
            if (Global.language.equals("hi")) {
                id1 = 32;
                id2 = 33;
                Global.Sourcevaltxt = "चेन्नई सेंट्रल";
                Global.Destinationvaltxt = "सुल्लूरुपेटा";
            }
            if (Global.language.equals("ta")) {
                id1 = 34;
                id2 = 35;
                Global.Sourcevaltxt = "சென்னை சென்ட்ரல்";
                Global.Destinationvaltxt = "\u0b9a\u0bc1\u0bb2\u0bcd\u0bb2\u0bc1\u0bb0\u0bc1\u0baa\u0bc6\u0b9f\u0bcd\u0b9f";
            }
        }
        if (Global.trainLine.equals("R4")) {
            id1 = 40;
            id2 = 41;
            Global.Sourcevaltxt = "Chennai Beach";
            Global.Destinationvaltxt = "Velacherry";
            if (Global.language.equals("hi")) {
                id1 = 42;
                id2 = 43;
                Global.Sourcevaltxt = "चेन्नई बीच";
                Global.Destinationvaltxt = "वेलाचेरी";
            }
            if (Global.language.equals("ta")) {
                id1 = 44;
                id2 = 45;
                Global.Sourcevaltxt = "சென்னைக் கடற்கரை";
                Global.Destinationvaltxt = "\u0bb5\u0bc7\u0bb3\u0b9a\u0bcd\u0b9a\u0bc7\u0bb0\u0bbf";
            }
        }
        //Create userparams table, if it does not exist
        selquery = "CREATE TABLE IF NOT EXISTS userparams (_id INTEGER PRIMARY KEY, " + valueColumn + ")";
        myDataBase.execSQL(selquery);
        //Extract the stored source station
        selquery = "SELECT value FROM userparams WHERE _id = " + id1;
        cursor10 = myDataBase.rawQuery(selquery, null); // Execute a query on the table
        if (cursor10 != null) {
            if (cursor10.moveToFirst()) {
                Global.Sourcevaltxt = cursor10.getString(cursor10.getColumnIndex("value"));
            }
            cursor10.close();
        }
        //Extract the stored destination station
        selquery = "SELECT value FROM userparams WHERE _id = " + id2;
        cursor10 = myDataBase.rawQuery(selquery, null); // Execute a query on the table
        if (cursor10 != null) {
            if (cursor10.moveToFirst()) {
                Global.Destinationvaltxt = cursor10.getString(cursor10.getColumnIndex("value"));
            }
            cursor10.close();
        }
    } // end of getUserStations
    /**
     * Stores eight settings under fixed ids 50 to 57. Each value is wrapped in single quotes
     * inside the SQL and saved as text, so a tooltip of 3 becomes '3'. These ids must match the
     * ones read in getUserSettings.
     */
    public void saveUserSettings() {
        //Create userparams table, if it does not exist
        String selquery;
        String valueColumn = "value";
        selquery = "CREATE TABLE IF NOT EXISTS userparams (_id INTEGER PRIMARY KEY, " + valueColumn + ")";
        myDataBase.execSQL(selquery);
        selquery = "INSERT OR REPLACE INTO userparams VALUES (50,'" + Global.toggleVibration + "')";
        myDataBase.execSQL(selquery);
        selquery = "INSERT OR REPLACE INTO userparams VALUES (51,'" + Global.toggleToast + "')";
        myDataBase.execSQL(selquery);
        selquery = "INSERT OR REPLACE INTO userparams VALUES (52,'" + Global.toggleSaveSel + "')";
        myDataBase.execSQL(selquery);
        selquery = "INSERT OR REPLACE INTO userparams VALUES (53,'" + Global.tooltip + "')";
        myDataBase.execSQL(selquery);
        selquery = "INSERT OR REPLACE INTO userparams VALUES (54,'" + Global.langset + "')";
        myDataBase.execSQL(selquery);
        selquery = "INSERT OR REPLACE INTO userparams VALUES (55,'" + Global.stnsort + "')";
        myDataBase.execSQL(selquery);
        selquery = "INSERT OR REPLACE INTO userparams VALUES (56,'" + Global.timeformatset + "')";
        myDataBase.execSQL(selquery);
        selquery = "INSERT OR REPLACE INTO userparams VALUES (57,'" + Global.toggleSaveLine + "')";
        myDataBase.execSQL(selquery);
    } // end of saveUserSettings
    /**
     * Reads every userparams row and copies ids 50 to 57 into their Global fields. Station rows
     * and other ids are skipped, and a setting with no row keeps its current Global value.
     */
    public void getUserSettings() {
        String selquery;
        Cursor cursor10;
        String valueColumn = "value";
        //Create userparams table, if it does not exist
        selquery = "CREATE TABLE IF NOT EXISTS userparams (_id INTEGER PRIMARY KEY, " + valueColumn + ")";
        myDataBase.execSQL(selquery);
        selquery = "SELECT * FROM userparams";
        cursor10 = myDataBase.rawQuery(selquery, null); // Execute a query on the table
        if (cursor10 != null) {
            if (cursor10.moveToFirst()) {
                do {
                    if (cursor10.getInt(cursor10.getColumnIndex("_id")) == 50)
                        Global.toggleVibration = cursor10.getString(cursor10.getColumnIndex("value"));
                    if (cursor10.getInt(cursor10.getColumnIndex("_id")) == 51)
                        Global.toggleToast = cursor10.getString(cursor10.getColumnIndex("value"));
                    if (cursor10.getInt(cursor10.getColumnIndex("_id")) == 52)
                        Global.toggleSaveSel = cursor10.getString(cursor10.getColumnIndex("value"));
                    // tooltip is the only numeric setting. Null or empty text is skipped; any
                    // other text goes through Integer.parseInt, which throws on text that is not a
                    // number.
                    if (cursor10.getInt(cursor10.getColumnIndex("_id")) == 53) {
                        String tt = cursor10.getString(cursor10.getColumnIndex("value"));
                        if (tt != null && !tt.equals("")) Global.tooltip = Integer.parseInt(tt);
                    }
                    if (cursor10.getInt(cursor10.getColumnIndex("_id")) == 54)
                        Global.langset = cursor10.getString(cursor10.getColumnIndex("value"));
                    if (cursor10.getInt(cursor10.getColumnIndex("_id")) == 55)
                        Global.stnsort = cursor10.getString(cursor10.getColumnIndex("value"));
                    if (cursor10.getInt(cursor10.getColumnIndex("_id")) == 56)
                        Global.timeformatset = cursor10.getString(cursor10.getColumnIndex("value"));
                    if (cursor10.getInt(cursor10.getColumnIndex("_id")) == 57)
                        Global.toggleSaveLine = cursor10.getString(cursor10.getColumnIndex("value"));
                } while (cursor10.moveToNext());
            }
            cursor10.close();
        }
    } // end of getUserSettings
    /**
     * Once this runs, openDataBase must be called again before any query method, and a new search
     * can call createTempTimetableTable again.
     */
    public void deleteTempTimetableTableCloseDB() {
        // Closing the connection also drops its temporary tables
        if (myDataBase != null) {
            myDataBase.close();
        }
    }
} // end of class definition
