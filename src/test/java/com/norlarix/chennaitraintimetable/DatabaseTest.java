/*
 * Runs the database helper against the bundled data under Robolectric, driving every query through
 * Global fields the way the screens do and checking the rows it returns. Each test starts from
 * reset Global fields and a freshly created and opened database, and closes it afterwards. The
 * timetable helper sets the station pair, start minute and day, builds the temporary table and
 * flattens the result into six-value train lists. Expected trains therefore read as train number,
 * departure, arrival, speed, cars and end stations.
 */
package com.norlarix.chennaitraintimetable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * JUnit builds a new test object for each method, so each test gets its own instance; the
     * version test replaces it.
     */
    Database database = new Database(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        Fresh.reset();
        database.createDataBase();
        database.openDataBase();
    }

    @After
    public void tearDown() {
        database.close();
    }

    /**
     * Closes and opens again, so the next query starts on a new connection.
     */
    void reopen() throws Exception {
        database.close();
        database.openDataBase();
    }

    /** Train rows between two stations, each as train, departs, arrives, speed, cars, start-end. */
    List<List<String>> timetable(String from, String to, int minutes, String day) throws Exception {
        // The reopen comes first, so every query in a test begins from the same kind of
        // connection.
        reopen();
        Global.Sourcevaltxt = from;
        Global.Destinationvaltxt = to;
        Global.time_in_minutes = minutes;
        Global.dayofweek = day;
        database.createTempTimetableTable();
        ArrayList<HashMap<String, String>> rows = database.getTimeTable();
        // Row 0 carries the line under key "1"; rows 0 and 1 are headers, so trains start at index
        // 2.
        assertEquals(Global.trainLine, rows.get(0).get("1"));
        List<List<String>> trains = new ArrayList<>();
        for (HashMap<String, String> row : rows.subList(2, rows.size())) {
            trains.add(Arrays.asList(row.get("1"), row.get("2"), row.get("3"), row.get("4"), row.get("5"), row.get("6")));
        }
        return trains;
    }

    static List<String> train(String... values) {
        return Arrays.asList(values);
    }

    @Test
    public void stationListsOfEachRouteByNameAndInLineOrder() {
        // Station counts for r1 to r6 in turn.
        int[] counts = {22, 14, 11, 17, 15, 14};
        for (int i = 0; i < 6; i++) {
            Global.route = "r" + (i + 1);
            assertEquals(counts[i], database.getAllStations().length);
        }
        Global.route = "r1";
        // The default sort is alphabetical, so Chengalpattu comes before Chennai Beach.
        assertEquals("Chengalpattu", database.getAllStations()[0]);
        Global.language = "hi";
        Global.route = "r4";
        String[] hindi = database.getAllStations();
        String[] sorted = hindi.clone();
        Arrays.sort(sorted);
        // Alphabetical order in Hindi must equal Java's own String sort, which compares UTF-16
        // code units.
        assertArrayEquals(sorted, hindi);
        assertEquals(true, Arrays.asList(hindi).contains("वेलाचेरी"));
        Global.language = "ta";
        Global.route = "r6";
        // Sequential order follows the line, so the Tamil names run from the first station of r6
        // to its last at index 13 of 14.
        Global.stnsort = "Sequential";
        String[] tamil = database.getAllStations();
        assertEquals("சென்னை சென்ட்ரல்", tamil[0]);
        assertEquals("பேசின் பாலம்", tamil[1]);
        assertEquals("சூளூர்பேட்டை", tamil[13]);
    }

    @Test
    public void timetableDownUpWeekdaySundayAnd12HourTimes() throws Exception {
        Global.trainLine = "R1";
        // 300 minutes is 05:00 on a weekday, and the one train expected leaves at 05:10.
        assertEquals(List.of(train("41101", "05:10", "05:53", "Slow", "9", "MSB-TBM")),
                timetable("Chennai Beach", "Tambaram", 300, "mosa"));
        // The query records the direction it took: "D" for this pair, "U" for the reverse.
        assertEquals("D", Global.updown);
        assertEquals(List.of(train("41104", "10:15", "10:58", "Slow", "12", "MSB-CGL")),
                timetable("Chennai Beach", "Tambaram", 600, "sund"));

        // With timeformat "12" both times gain an am or pm suffix: 780 minutes is 13:00, which
        // gives 01:28pm.
        Global.timeformat = "12";
        assertEquals(List.of(train("41204", "01:28pm", "02:11pm", "Slow", "12", "CGL-MSB")),
                timetable("Tambaram", "Chennai Beach", 780, "sund"));
        assertEquals("U", Global.updown);
        assertEquals(List.of(train("41201", "04:30am", "05:13am", "Slow", "9", "TBM-MSB")),
                timetable("Tambaram", "Chennai Beach", 240, "mosa"));
    }

    @Test
    public void timetableInHindiAndTamil() throws Exception {
        Global.language = "hi";
        // In Hindi the digits, the speed word and the car count come back localized, while the
        // train number and end codes stay as they are.
        assertEquals(List.of(train("41101", "०५:१०", "०५:५३", "धीमी", "९", "MSB-TBM")),
                timetable("चेन्नई बीच", "ताम्बरम", 300, "mosa"));
        Global.language = "ta";
        assertEquals("வேகமாக", timetable("Chennai Central", "Tiruttani", 400, "mosa").get(0).get(3));
    }

    @Test
    public void timetableAcrossMidnightAndThroughTheXTables() throws Exception {
        // 1410 minutes is 23:30, yet the expected train leaves at 00:01, so the search carries
        // past midnight.
        assertEquals(List.of(train("41106", "00:01", "00:23", "Slow", "9", "MSB-TBM")),
                timetable("Mambalam", "Tambaram", 1410, "mosa"));
        // Tiruttani is on r5 alone: weekdays read the X tables, Sundays the plain ones.
        assertEquals(List.of(train("42102", "06:45", "07:56", "Fast", "12", "MAS-TRT")),
                timetable("Chennai Central", "Tiruttani", 400, "mosa"));
        assertEquals(List.of(train("43202", "05:30", "06:16", "Slow", "12", "SPE-MAS")),
                timetable("Sullurupetta", "Ponneri", 300, "mosa"));
        assertEquals("U", Global.updown);
        // Sunday at 620 minutes, which is 10:20, gives the 11:00 train from the plain tables.
        assertEquals(List.of(train("42104", "11:00", "12:35", "Slow", "12", "MAS-TRT")),
                timetable("Chennai Central", "Tiruttani", 620, "sund"));
    }

    @Test
    public void trainDetailsListEveryStop() throws Exception {
        // Runs first so that Global holds the station pair from an ordinary search.
        timetable("Chennai Beach", "Tambaram", 300, "mosa");
        Global.trainkeydd = "41101";
        Global.startstat = "MSB";
        Global.deststat = "TBM";
        ArrayList<HashMap<String, String>> stops = database.getTrainDetails();
        // The train stops at 15 stations; row 0 is its first stop, with time, name and latitude
        // under keys "1" to "3".
        assertEquals(15, stops.size());
        assertEquals("05:10", stops.get(0).get("1"));
        assertEquals("Chennai Beach", stops.get(0).get("2"));
        assertEquals("13.0925", stops.get(0).get("3"));
        assertEquals("Tambaram", stops.get(14).get("2"));
        // The trip text keeps a trailing space after the destination.
        assertEquals("Chennai Beach -> Tambaram ", Global.textctrip);
    }

    @Test
    public void nearbyStationOnTheRouteInTheLanguage() throws Exception {
        Global.route = "r4";
        Global.lastKnownLat = 12.9870;
        Global.lastKnownLon = 80.2500;
        // Reads lastKnownLat and lastKnownLon and writes the nearest station of Global.route,
        // named in Global.language, into Global.nearbystation.
        database.searchStationNearby();
        assertEquals("Thiruvanmiyur", Global.nearbystation);
        reopen();
        Global.route = "r1";
        Global.language = "ta";
        Global.lastKnownLat = 13.0101;
        Global.lastKnownLon = 80.2140;
        database.searchStationNearby();
        assertEquals("கிண்டி", Global.nearbystation);
        // Standing next to Taramani: its distance of about 5E-5 is less than Thiruvanmiyur's.
        reopen();
        Global.route = "r4";
        Global.language = "en";
        Global.lastKnownLat = 12.98603;
        Global.lastKnownLon = 80.24102;
        database.searchStationNearby();
        assertEquals("Taramani", Global.nearbystation);
    }

    @Test
    public void raisingTheVersionCopiesTheAssetAgain() throws Exception {
        Global.trainLine = "R1";
        // This pair is saved for R1 before the version changes.
        Global.Sourcevaltxt = "Guindy";
        Global.Destinationvaltxt = "Tambaram";
        database.saveUserStations();
        database.close();
        // A second start stamps the copied file with version 1.
        database.createDataBase();
        database.close();
        // DB_VERSION is a private static field, so reflection with setAccessible changes it for
        // the whole JVM.
        Field version = Database.class.getDeclaredField("DB_VERSION");
        version.setAccessible(true);
        version.set(null, 2);
        try {
            database = new Database(RuntimeEnvironment.getApplication());
            // With the version raised, creating again copies the asset over the file and drops the
            // saved stations.
            database.createDataBase();
            database.openDataBase();
        } finally {
            // Put back in finally, so later tests in the same JVM see version 1 even if this one
            // fails.
            version.set(null, 1);
        }
        database.getUserStations();
        // The saved Guindy pair is gone, and R1's default source is back.
        assertEquals("Chennai Beach", Global.Sourcevaltxt);
        Global.route = "r1";
        assertEquals(22, database.getAllStations().length);
    }

    @Test
    public void routeDetailsInLineOrder() {
        Global.trainLine = "R3";
        Global.route = "r6";
        Global.routename = "Chennai Central – Sullurupeta";
        ArrayList<HashMap<String, String>> route = database.getRouteDetails();
        assertEquals(15, route.size());
        // Row 0 is the header: the route name prefixed with "Route: ".
        assertEquals("Route: Chennai Central – Sullurupeta", route.get(0).get("2"));
        // Station rows carry position, name, latitude and longitude, all as strings.
        assertEquals(Arrays.asList("1", "Chennai Central", "13.0825", "80.2755"),
                Arrays.asList(route.get(1).get("1"), route.get(1).get("2"), route.get(1).get("3"), route.get(1).get("4")));
        assertEquals("Sullurupetta", route.get(14).get("2"));
    }

    @Test
    public void savedStationsAndSettingsReadBackAfterReopening() throws Exception {
        // Stations are saved per line and language, so this pair belongs to R4 in Tamil only.
        Global.trainLine = "R4";
        Global.language = "ta";
        Global.Sourcevaltxt = "சேப்பாக்கம்";
        Global.Destinationvaltxt = "தரமணி";
        database.saveUserStations();
        Global.toggleVibration = "OFF";
        Global.toggleToast = "OFF";
        Global.toggleSaveSel = "OFF";
        Global.tooltip = 7;
        Global.langset = "தமிழ்";
        Global.stnsort = "Sequential";
        Global.timeformatset = "12";
        Global.toggleSaveLine = "ON";
        database.saveUserSettings();
        // Reopens and then resets Global, so every value checked below must come from the database
        // and not from fields left set.
        reopen();
        Fresh.reset();

        Global.trainLine = "R4";
        Global.language = "ta";
        database.getUserStations();
        assertEquals("சேப்பாக்கம்", Global.Sourcevaltxt);
        assertEquals("தரமணி", Global.Destinationvaltxt);
        // Other lines and languages keep their defaults.
        Global.language = "hi";
        Global.trainLine = "R2";
        database.getUserStations();
        // R2's Hindi defaults come back, since nothing was saved for that line.
        assertEquals("चेन्नई सेंट्रल", Global.Sourcevaltxt);
        assertEquals("तिरुत्तानी", Global.Destinationvaltxt);

        // The settings come back even though the line and language now differ from when they were
        // saved.
        database.getUserSettings();
        assertEquals(Arrays.asList("OFF", "OFF", "OFF", "தமிழ்", "Sequential", "12", "ON"),
                Arrays.asList(Global.toggleVibration, Global.toggleToast, Global.toggleSaveSel, Global.langset,
                        Global.stnsort, Global.timeformatset, Global.toggleSaveLine));
        // tooltip is saved with the settings as a number.
        assertEquals(7, Global.tooltip);
    }
}
