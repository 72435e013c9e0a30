/*
 * Holds the app's shared state as public static fields that the activities and the database helper
 * read and write directly, with no accessors or locking. A screen sets values here, such as the
 * line, route, chosen stations or settings, and the next screen or query reads them, so they must
 * be set before that screen opens. The test helper captures every field's starting value when it
 * loads and puts it back between tests.
 */
package com.norlarix.chennaitraintimetable;

import android.location.Location;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State shared by all screens. Strings start empty rather than null, because the screens call
 * equals on them.
 */
public class Global {

    // The line shown ("R1" to "R4") and its route column ("r1", "r5", "r6" or "r4")
    public static String trainLine = "", route = "r1", routename = "";
    // "Main" once Main has opened; empty on a fresh start
    public static String lastActivity = "";
    // The page Info shows: "terms", "settings", "liveStatus" or "callMap"
    public static String info = "";

    // Stations picked in Main and their codes, coordinates and places on the map image
    public static String Sourcevaltxt = "", Destinationvaltxt = "";
    public static String Sourcevalcode = "", Destinationvalcode = "";
    public static String slat = "", slon = "", sx = "", sy = "";
    public static String dlat = "", dlon = "", dx = "", dy = "";
    public static String nearbystation = "";
    public static ArrayList<HashMap<String, String>> stnlist = new ArrayList<>();

    // Settings, saved as userparams ids 50 to 57
    public static String toggleVibration = "ON", toggleToast = "ON", toggleSaveSel = "ON", toggleSaveLine = "OFF";
    public static String langset = "Default", stnsort = "Alphabetical", timeformatset = "";
    /**
     * tooltip counts up each time Main starts: a fresh value of 1 becomes 2 after the first start
     * and 3 after the next.
     */
    public static int tooltip = 1, maxtips = 15;

    // The language in force ("en", "hi", "ta" or the device's) and the time format ("12" or "24")
    public static String language = "en", timeformat = "24";

    // Timetable query
    public static String dayofweek = "mosa", updown = "blank", Fast_Trains_checkbox = "No";
    /**
     * Minutes since midnight for the timetable query, so 300 asks from 05:00 and 1410 from 23:30.
     */
    public static int time_in_minutes, time_in_minutes_max;
    public static String startstat = "", deststat = "", detmes = "", textctrip = "", trainkeydd = "";

    // Last known position for the nearby station search
    public static Location lastKnownLocation;
    public static double lastKnownLat, lastKnownLon;
}
