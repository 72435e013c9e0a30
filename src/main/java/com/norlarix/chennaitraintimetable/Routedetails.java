/*
 * Reads the stations of the current route from the bundled database and lists them through a
 * SimpleAdapter, one row per station under a header row.
 */
package com.norlarix.chennaitraintimetable;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the stations of Global.route: a header with the line and the route's name, then each
 * station's position, name, latitude and longitude.
 */
public class Routedetails extends AppCompatActivity {

    Database database = new Database(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routedetails);

        try {
            // Copy and open must come before the query; a failure in either is only printed, and
            // the query still runs.
            database.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            database.openDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        ArrayList<HashMap<String, String>> stations = database.getRouteDetails();
        // The rows are already in the list, so the connection is closed before they are shown.
        database.close();

        ListView routeList = findViewById(R.id.routeList);
        // Keys "1" to "4" of each row map in order to the four text views; the header row carries
        // its text under "2".
        routeList.setAdapter(new SimpleAdapter(this, stations, R.layout.route_item,
                new String[]{"1", "2", "3", "4"},
                new int[]{R.id.routePosition, R.id.routeStation, R.id.routeLatitude, R.id.routeLongitude}));
    }
}
