/*
 * Drives the main screen of a suburban train timetable app, where the user picks source and
 * destination stations, a departure time and a day type, and can open menu actions. onCreate
 * applies the saved theme and language, loads settings and the station list through Database,
 * fills two spinners and an autocomplete box from that same list, and wires their listeners. The
 * listeners and buttons write the chosen stations and their coordinates into shared static fields
 * on Global, which other screens read. onStart handles per-line colours, ads, location and
 * first-run tooltips, and onPause writes station and settings choices back through Database when
 * saving is switched on.
 */
package com.norlarix.chennaitraintimetable;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class Main extends AppCompatActivity {

    /**
     * Connectivity handles; ni is refreshed in onStart and again before the terms screen opens,
     * and a null value means no active network.
     */
    ConnectivityManager cm;
    NetworkInfo ni;
    Vibrator Vib;
    private AdView adView;
    /**
     * Private preferences file "localPreferences", which holds the theme, the search counter and
     * the current train line.
     */
    SharedPreferences defaultSettings;
    ProgressBar pb;
    String manufacturer;
    /**
     * searchCounter is read from preferences in onCreate, onStart and onResume, written back in
     * onPause and reset to zero by inAppReview.
     */
    int androidVers, searchCounter;
    String installSource;
    /**
     * Built with this activity as its context during field initialisation, so it exists before
     * onCreate and is opened and closed around each use.
     */
    Database database = new Database(this);
    InputMethodManager imm;
    AutoCompleteTextView typeSearch;
    Spinner Sourcevaltv, Destinationvaltv;
    ArrayAdapter<String> destinationadapter, sourceadapter, autocompadapter;
    ImageView sourceButtontt, sourceTypett, destinationButtontt, destinationTypett, menutt;
    /**
     * typeSour and typeDest act as flags: whichever holds "X" tells the autocomplete listener
     * which spinner to update; mapS holds the last geo URI built by a long press.
     */
    String typeSour = "", typeDest = "", mapS = "";
    TextView main_hours, main_minutes;
    /**
     * Passed to TimePickerDialog; onStart recomputes it from Global.timeformat.
     */
    boolean is24format = true;
    private static String Hoursstring = "temp", Minutesstring = "temp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are read before setContentView so that the night mode chosen below takes
        // effect before the layout is inflated.
        defaultSettings = getSharedPreferences("localPreferences", MODE_PRIVATE);
        // Set the theme
        String theme = defaultSettings.getString("theme","");
        // An empty or missing theme leaves the night mode untouched; any value other than "dark"
        // or "light" falls back to following the system.
        if (theme!=null && theme.equals("")==false) {
            switch(theme)
            {
                case "dark": AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                case "light": AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                default: AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
        }
        // Read preferences from system database
        searchCounter = defaultSettings.getInt("searchCounter", searchCounter);
        // Set preferences
        try {
            // Failures here and in openDataBase are only printed, so the calls below still run
            // even if the database could not be prepared.
            database.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            database.openDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Global.langset is read just below, so this call has to come before the locale block.
        database.getUserSettings();
        // Set locale
        Locale myLocale = Locale.getDefault();
        // "Default" keeps the device locale; the Hindi and Tamil names select "hi" and "ta", and
        // any other value forces English.
        if (Global.langset.equals("Default")==false) {
            if (Global.langset.equals("हिंदी")) myLocale = new Locale("hi");
            else if (Global.langset.equals("தமிழ்")) myLocale = new Locale("ta");
            else
                myLocale = new Locale("en");
        }
        // The new locale is set as the JVM default and pushed into the base context resources
        // before setContentView, so the layout strings come out in that language; Global.language
        // then records its language code.
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        Global.language = Locale.getDefault().getLanguage();

        setContentView(R.layout.activity_main);

        main_hours = findViewById(R.id.main_hours);
        // Hours
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Single-digit hours get a leading zero so the field always holds two digits, for example
        // hour 7 shows as "07"; timePicker later parses this text back with Integer.parseInt.
        if (hour < 10) main_hours.setText("0" + Integer.toString(hour));
        else main_hours.setText(Integer.toString(hour));

        // Minutes
        main_minutes = findViewById(R.id.main_minutes);
        // The same two-digit padding as the hours, for example minute 5 shows as "05".
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        if (minute < 10) main_minutes.setText("0" + Integer.toString(minute));
        else main_minutes.setText(Integer.toString(minute));

        // System DOW
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            Global.dayofweek = "sund";
        else Global.dayofweek = "mosa";
        // When saving selections is on, Global.Sourcevaltxt and Global.Destinationvaltxt are used
        // below to restore the spinner positions; the database is closed once the station names
        // have been read.
        if (Global.toggleSaveSel.equals("ON")) {
            database.getUserStations();
        }
        // One array backs the source spinner, the destination spinner and the autocomplete box, so
        // a station name has the same position in every adapter.
        String[] values = database.getAllStations();
        database.close();

        // Populate Source Spinner
        Sourcevaltv = findViewById(R.id.sourceval);
        Sourcevaltv.setAdapter(sourceadapter = new ArrayAdapter<String>(this, R.layout.list_item, values));
        // ArrayAdapter.getPosition gives -1 when the saved name is not in the list.
        int pos = sourceadapter.getPosition(Global.Sourcevaltxt);
        Sourcevaltv.setSelection(pos);

        // Populate Destination Spinner
        Destinationvaltv = findViewById(R.id.destinationval);
        Destinationvaltv.setAdapter(destinationadapter = new ArrayAdapter<String>(this, R.layout.list_item, values));
        pos = destinationadapter.getPosition(Global.Destinationvaltxt);
        Destinationvaltv.setSelection(pos);

    // Autocomplete Search
        typeSearch = findViewById(R.id.typeSearch);
        typeSearch.setAdapter(autocompadapter = new ArrayAdapter<String>(this, R.layout.list_item, values));
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The text in the box after a suggestion is picked is looked up in whichever spinner's
        // adapter typeSource or typeDestination flagged with "X"; the box is then hidden and the
        // keyboard closed.
        typeSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
                int spinnerPosition;
                String searchval = typeSearch.getText().toString();
                if (typeSour.equals("X")) {
                    spinnerPosition = sourceadapter.getPosition(searchval);
                    Sourcevaltv.setSelection(spinnerPosition);
                }
                if (typeDest.equals("X")) {
                    spinnerPosition = destinationadapter.getPosition(searchval);
                    Destinationvaltv.setSelection(spinnerPosition);
                }
                typeSearch.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(typeSearch.getWindowToken(), 0);
            }
        });

    // Spinner Listeners
        Sourcevaltv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int position, long id) {
                // Any change of selection hides the search box, the keyboard and all tooltips.
                typeSearch.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(typeSearch.getWindowToken(), 0);
                dismissTooltips();

                // Save station coordinates
                String s = Sourcevaltv.getSelectedItem().toString();
                Global.Sourcevaltxt = s;

                // Every station map whose "name" equals the selection is copied, so with duplicate
                // names the last match in Global.stnlist wins; with no match the previous
                // coordinates stay in place.
                if (Global.stnlist != null && Global.stnlist.size() > 0) {
                    int i, size = Global.stnlist.size();
                    for (i = 0; i < size; i++) {
                        HashMap<String, String> map = Global.stnlist.get(i);
                        if (map.get("name").equals(s)) {
                            Global.slat = map.get("lat");
                            Global.slon = map.get("lon");
                            Global.sx = map.get("xcoord");
                            Global.sy = map.get("ycoord");
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Mirrors the source listener but fills the destination fields dlat, dlon, dx and dy.
        Destinationvaltv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int position, long id) {
                typeSearch.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(typeSearch.getWindowToken(), 0);
                dismissTooltips();

                // Save station coordinates
                String s = Destinationvaltv.getSelectedItem().toString();
                Global.Destinationvaltxt = s;

                if (Global.stnlist != null && Global.stnlist.size() > 0) {
                    int i, size = Global.stnlist.size();
                    for (i = 0; i < size; i++) {
                        HashMap<String, String> map = Global.stnlist.get(i);
                        if (map.get("name").equals(s)) {
                            Global.dlat = map.get("lat");
                            Global.dlon = map.get("lon");
                            Global.dx = map.get("xcoord");
                            Global.dy = map.get("ycoord");
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Main screen checkbox
        CheckBox fastcheckbox = findViewById(R.id.main_fast_checkbox);
        if (Global.Fast_Trains_checkbox.equals("Yes"))
            fastcheckbox.setChecked(true);
        else fastcheckbox.setChecked(false);

        // Main screen radio buttons
        RadioButton mosa = findViewById(R.id.mosa);
        if (Global.dayofweek.equals("mosa")) mosa.setChecked(true);
        RadioButton sund = findViewById(R.id.sund);
        if (Global.dayofweek.equals("sund")) sund.setChecked(true);

        // Setup Nearby Buttons

        // Source Button
        ImageButton sourceButton = findViewById(R.id.sourceButton);

        // Asks Database for the nearest station, which ends up in Global.nearbystation, and then
        // selects that name in the source spinner; the spinner listener in turn updates the source
        // coordinates.
        sourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    database.openDataBase();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                database.searchStationNearby();
                database.close();

                Spinner src = findViewById(R.id.sourceval);
                ArrayAdapter srcadapter = (ArrayAdapter) src.getAdapter();
                int spinnerPosition = srcadapter.getPosition(Global.nearbystation);
                src.setSelection(spinnerPosition);

                // The toast text comes from a format string with the station name substituted, and
                // appears only when toasts are switched on.
                if (Global.toggleToast.equals("ON"))
                    Toast.makeText(getBaseContext(), String.format(getResources()
                                    .getString(R.string.MainNearbySource),
                            Global.nearbystation), Toast.LENGTH_SHORT).show();
            }
        });
        sourceButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Long press opens the source station in a maps app; with slat "13.08" and slon
                // "80.27" the URI becomes "geo:13.08,80.27". Nothing happens when either value is
                // empty.
                String lat = Global.slat;
                String lon = Global.slon;
                if (lat.equals("") == false && lon.equals("") == false) {
                    mapS = "geo:" + lat + "," + lon;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri data = Uri.parse(mapS);
                    intent.setData(data);
                    // The intent is started only if some installed activity can handle geo URIs,
                    // so startActivity is not called without a receiver.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }

                // Returning true consumes the long press, so the normal click action does not run
                // as well.
                return true;
            }
        });

        // Destination Button
        ImageButton destinationButton = findViewById(R.id.destinationButton);

        // The same nearest-station lookup as the source button, applied to the destination
        // spinner.
        destinationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    database.openDataBase();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                database.searchStationNearby();
                database.close();

                Spinner dest = findViewById(R.id.destinationval);
                ArrayAdapter destadapter = (ArrayAdapter) dest.getAdapter();
                int spinnerPosition = destadapter.getPosition(Global.nearbystation);
                dest.setSelection(spinnerPosition);

                if (Global.toggleToast.equals("ON"))
                    Toast.makeText(getBaseContext(), String.format(getResources()
                                    .getString(R.string.MainNearbyDest),
                            Global.nearbystation), Toast.LENGTH_SHORT).show();
            }
        });

        // The same map launch as the source long press, using the destination coordinates.
        destinationButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                String lat = Global.dlat;
                String lon = Global.dlon;
                if (lat.equals("") == false && lon.equals("") == false) {
                    mapS = "geo:" + lat + "," + lon;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri data = Uri.parse(mapS);
                    intent.setData(data);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }

                return true;
            }
        });

        // Find the widgets for tooltips
        sourceButtontt = findViewById(R.id.sourceButtontt);
        sourceTypett = findViewById(R.id.sourceTypett);
        destinationButtontt = findViewById(R.id.destinationButtontt);
        destinationTypett = findViewById(R.id.destinationTypett);
        menutt = findViewById(R.id.menutt);
        // commit writes synchronously, so the current train line is on disk before the activity
        // continues.
        defaultSettings.edit().putString("trainLine", Global.trainLine).commit();
        Global.lastActivity = this.getLocalClassName();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //Read preferences from system database
        searchCounter = defaultSettings.getInt("searchCounter", searchCounter);
        adView = this.findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        pb = findViewById(R.id.progressBar);
        View rlayout = findViewById(R.id.RelativeLayout);
        View scrollParent = findViewById(R.id.ScrollView01);
        View maintt = findViewById(R.id.Main_text);
        // The background colours and heading text depend on Global.trainLine; a value other than
        // R1 to R4 keeps the layout defaults.
        if (Global.trainLine.equals("R1")) {
            rlayout.setBackgroundColor(getResources().getColor(R.color.r1back));
            scrollParent.setBackgroundColor(getResources().getColor(R.color.r1back));
            ((TextView) maintt).setText(getResources().getText(R.string.r1tt));
        }

        if (Global.trainLine.equals("R2")) {
            rlayout.setBackgroundColor(getResources().getColor(R.color.r2back));
            scrollParent.setBackgroundColor(getResources().getColor(R.color.r2back));
            ((TextView) maintt).setText(getResources().getText(R.string.r2tt));
        }
        if (Global.trainLine.equals("R3")) {
            rlayout.setBackgroundColor(getResources().getColor(R.color.r3back));
            scrollParent.setBackgroundColor(getResources().getColor(R.color.r3back));
            ((TextView) maintt).setText(getResources().getText(R.string.r3tt));
        }
        if (Global.trainLine.equals("R4")) {
            rlayout.setBackgroundColor(getResources().getColor(R.color.r4back));
            scrollParent.setBackgroundColor(getResources().getColor(R.color.r4back));
            ((TextView) maintt).setText(getResources().getText(R.string.r4tt));
        }
        manufacturer = Build.MANUFACTURER;
        androidVers = Build.VERSION.SDK_INT;

        String myPackageName = getApplicationInfo().packageName;
        // The installer package name is null when unknown, so "not found" stands in and the
        // contains checks in the menu handler never get a null.
        installSource = getPackageManager().getInstallerPackageName(myPackageName);
        if (installSource == null) {
            installSource = "not found";
        }

        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        ni = cm.getActiveNetworkInfo();
        Vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The ad is loaded and shown only when there is an active network and the SDK is at least
        // Gingerbread; otherwise it stays hidden.
        if (ni != null) {
            if (androidVers < Build.VERSION_CODES.GINGERBREAD) {
                adView.setVisibility(View.GONE);
            } else {
                adView.loadAd(request);
                adView.setVisibility(View.VISIBLE);
            }
        }
        if (ni == null) {
            adView.setVisibility(View.GONE);
        }

        // check if ACCESS_COARSE_LOCATION permission granted
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION))!=PackageManager.PERMISSION_GRANTED) {
            // Without the coarse location permission a request is made with code 0 and no location
            // is read on this start.
            ActivityCompat.requestPermissions(Main.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            // Retrieve Location
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                // Only the network provider's cached fix is used; a SecurityException is ignored,
                // leaving Global.lastKnownLocation as it was.
                Global.lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (SecurityException e) {
            }
            // The latitude and longitude are copied only when a fix exists, so a null fix keeps
            // the previous values.
            if (Global.lastKnownLocation != null) {
                Global.lastKnownLat = Global.lastKnownLocation.getLatitude();
                Global.lastKnownLon = Global.lastKnownLocation.getLongitude();
            }
        }

        // Show tooltips
        showTooltips();

        // Set time format
        if (Global.timeformatset.length() > 0 && Global.timeformatset.equals("") == false)
            Global.timeformat = Global.timeformatset;
        else if (DateFormat.is24HourFormat(this)) Global.timeformat = "24";
        else Global.timeformat = "12";
        // A non-empty Global.timeformatset overrides the device clock setting; otherwise the
        // device's 24-hour preference picks "24" or "12", which then sets is24format for the time
        // picker.
        if (Global.timeformat.equals("24")) is24format = true;
        else is24format = false;

    }

    /**
     * A dialog whose positive button opens a live train status website in a browser and whose
     * negative button just closes it.
     */
    private void popupLiveTrains() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(Main.this);
        builder.setTitle(getResources().getString(R.string.serviceTitle));
        builder.setMessage(R.string.serviceMessage);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setNegativeButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.livestatus),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Open the live train status site
                        Intent intent = new Intent(
                                android.content.Intent.ACTION_VIEW,
                                Uri.parse("https://enquiry.indianrail.gov.in/mntes/"));
                        startActivity(intent);
                    }
                });

        builder.show();
    }

    /**
     * Seeds the picker with the two-digit values shown on screen, for example "07" and "05" become
     * 7 and 5, and writes the chosen time back with the same zero padding; this needs both fields
     * to hold plain integers.
     */
    public void timePicker(View v) {
        main_hours = findViewById(R.id.main_hours);
        main_minutes = findViewById(R.id.main_minutes);
        int hours = Integer.parseInt(main_hours.getText().toString());
        int minutes = Integer.parseInt(main_minutes.getText().toString());

        TimePickerDialog tpd = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    // when dialog box is closed, below method will be called.
                    public void onTimeSet(TimePicker view, int selectedHour,
                                          int selectedMinute) {
                        if (selectedHour < 10) main_hours.setText("0" + Integer.toString(selectedHour));
                        else main_hours.setText(Integer.toString(selectedHour));

                        if (selectedMinute < 10) main_minutes.setText("0" + Integer.toString(selectedMinute));
                        else main_minutes.setText(Integer.toString(selectedMinute));
                    }
                }, hours, minutes, is24format);
        tpd.setTitle("Select Time");
        tpd.show();
    }

    /**
     * Clicks on the two radio buttons set Global.dayofweek to "mosa" or "sund", the same two codes
     * onCreate derives from the calendar.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.mosa:
                if (checked) {
                    Global.dayofweek = "mosa";
                }
                break;
            case R.id.sund:
                if (checked) {
                    Global.dayofweek = "sund";
                }
                break;

        }
    }

    /**
     * Linked to a view click and shows the live trains dialog.
     */
    public void fetchTrainlist(View v) {
        popupLiveTrains();
    }

    // Swap the Source & Destination
    public void swapButton(View v) {
        // The source name is kept in tmpsource before Global.Sourcevaltxt is overwritten; both
        // globals are set first and each spinner is then moved to its new name, which also fires
        // the selection listeners that refresh the coordinates.
        int spinnerPosition;
        // Swap source station
        Spinner sourcespinner = findViewById(R.id.sourceval);
        String tmpsource = sourcespinner.getSelectedItem().toString();
        // Swap destination station
        Spinner destspinner = findViewById(R.id.destinationval);

        Global.Sourcevaltxt = destspinner.getSelectedItem().toString();
        Global.Destinationvaltxt = tmpsource;

        ArrayAdapter myAdap = (ArrayAdapter) sourcespinner.getAdapter();
        spinnerPosition = myAdap.getPosition(Global.Sourcevaltxt);
        sourcespinner.setSelection(spinnerPosition);

        ArrayAdapter myAdap1 = (ArrayAdapter) destspinner.getAdapter();
        spinnerPosition = myAdap1.getPosition(Global.Destinationvaltxt);
        destspinner.setSelection(spinnerPosition);
    }

    /**
     * Marks the source spinner as the target of the next autocomplete choice, clears and shows the
     * search box and asks for the keyboard.
     */
    public void typeSource(View v) {
        dismissTooltips();
        typeSour = "X";
        typeDest = "";
        typeSearch.setVisibility(View.VISIBLE);
        typeSearch.setText("");
        typeSearch.setHint(getResources().getString(R.string.typeSource));
        imm.showSoftInput(typeSearch, InputMethodManager.SHOW_IMPLICIT);
    }
    
    /**
     * The destination counterpart of typeSource, which clears typeSour so that only the
     * destination spinner is updated.
     */
    public void typeDestination(View v) {
        dismissTooltips();
        typeSour = "";
        typeDest = "X";
        typeSearch.setText("");
        typeSearch.setHint(getResources().getString(R.string.typeDest));
        typeSearch.setVisibility(View.VISIBLE);
        imm.showSoftInput(typeSearch, InputMethodManager.SHOW_IMPLICIT);
   }

    @Override
    protected void onPause() {
        super.onPause();

        // Stations and settings are written back only when saving selections is on, with the
        // database opened and closed around the writes.
        if (Global.toggleSaveSel.equals("ON")) {
            try {
                database.openDataBase();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            database.saveUserStations();
            // Settings are saved only while Global.tooltip is at most one past Global.maxtips, the
            // value showTooltips leaves it at after its last increment.
            if (Global.tooltip <= Global.maxtips + 1) database.saveUserSettings();
            database.close();
        }
        if (adView != null) {
            adView.pause();
        }
        // apply writes the counter in the background, so onPause does not wait for disk.
        defaultSettings.edit().putInt("searchCounter", searchCounter).apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        //Read preferences from system database
        searchCounter = defaultSettings.getInt("searchCounter", searchCounter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to mark the event consumed; unknown items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;

            case R.id.contactDev:
                // The mail subject is tagged with the store when the installer name contains one
                // of the vendor keywords; when several match, the later block wins.
                String subject = "Android - " + getResources().getString(R.string.MainMessName);

                if (installSource.contains("nokia") || installSource.contains("amazon") || installSource.contains("opera") || installSource.contains("samsung")) {
                    if (installSource.contains("amazon")) {
                        subject = "Android Amazon - " + getResources().getString(R.string.MainMessName);
                    }
                    if (installSource.contains("nokia") || installSource.contains("opera")) {
                        subject = "Android Nokia - " + getResources().getString(R.string.MainMessName);
                    }
                    if (installSource.contains("samsung")) {
                        subject = "Android Samsung - " + getResources().getString(R.string.MainMessName);
                    }
                }
                // Send mail
                final Intent emailIntent = new Intent(
                        android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{"support@mail.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));

                return true;

            case R.id.shareapp:
                // Share app
                String share_market_url, google_play, amazon_appstore, samsung_galaxystore, apple_appstore;

                // Store links are built from the running package name; the link of the store that
                // installed the app moves to the front and the rest follow.
                String packageName = getApplication().getPackageName();
                google_play = "Google Play Store: https://play.google.com/store/apps/details?id=" + packageName;
                samsung_galaxystore = "Samsung Galaxy Store: http://apps.samsung.com/appquery/appDetail.as?appId=" + packageName;
                amazon_appstore = "Amazon Appstore: http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
                apple_appstore = "Apple App Store: https://apps.apple.com/app/idAPPLE_APP_ID";

                // Default order lists Google Play first
                share_market_url = "\n\n" + google_play + "\n\n" + samsung_galaxystore + "\n\n" + amazon_appstore + "\n\n" + apple_appstore;

                if (installSource.contains("nokia") || installSource.contains("amazon") || installSource.contains("opera") || installSource.contains("samsung")) {
                    if (installSource.contains("amazon")) {
                        share_market_url = "\n\n" + amazon_appstore + "\n\n" + google_play + "\n\n" + samsung_galaxystore + "\n\n" + apple_appstore;
                    }
                    if (installSource.contains("samsung")) {
                        share_market_url = "\n\n" + samsung_galaxystore + "\n\n" + google_play + "\n\n" + amazon_appstore + "\n\n" + apple_appstore;
                    }
                }

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MainMessText) + share_market_url);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.setType("text/plain");
                startActivity(shareIntent);

                return true;

            case R.id.otherApps:
                // A market search URI is the default; installer names with other vendor keywords
                // switch to that vendor's web listing, and when several match, the last matching
                // block decides.
                String market_url = "market://search?q=pub:ExamplePublisher";

                if (installSource.contains("nokia") || installSource.contains("amazon") || installSource.contains("opera") || installSource.contains("samsung") || installSource.contains("beombi")) {
                    if (installSource.contains("amazon")) {
                        market_url = "http://www.amazon.com/gp/mas/dl/android?p=com.norlarix.chennaitraintimetable&showAll=1";
                    }
                    if (installSource.contains("nokia") || installSource.contains("opera")|| installSource.contains("beombi")) {
                        market_url = "http://android.oms.apps.bemobi.com/en_gb/?vendor_id=VENDOR_ID";
                    }
                    if (installSource.contains("samsung")) {
                        market_url = "http://www.samsungapps.com/appquery/sellerProductList.as?SellerID=SELLER_ID";
                    }
                }

                final Intent tintent = new Intent(Intent.ACTION_VIEW, Uri.parse(market_url));
                startActivity(tintent);

                return true;

            case R.id.settings:
                // Global.info tells the Info screen which content to show, so it has to be set
                // before the activity starts.
                Global.info = "settings";
                startActivity(new Intent(this, Info.class));
                return true;

            case R.id.terms:
                // Refreshes the network state before the terms screen opens.
                ni = cm.getActiveNetworkInfo();
                termsOfUsage();
                return true;

            case R.id.aboutapp:
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(Main.this);
                builder.setTitle(getResources().getString(R.string.aboutapp));
                builder.setMessage(R.string.appinfo);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                // The positive button leads to the same terms screen as the menu item.
                builder.setPositiveButton("Terms of Usage",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ni = cm.getActiveNetworkInfo();
                                termsOfUsage();
                            }
                        });

                builder.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets Global.info to "terms" and then starts Info.
     */
    protected void termsOfUsage() {
        Global.info = "terms";
        startActivity(new Intent(this, Info.class));
    }

    @Override
    public void onStop() {
        super.onStop();
        // pb is assigned in onStart, so it exists by the time onStop runs.
        pb.setVisibility(View.GONE);
        dismissTooltips();
    }

    @Override
    protected void onDestroy() {
        // Closes the database in case it is still open and frees the ad view.
        super.onDestroy();
        if (database != null)
            database.close();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Global.tooltip counts starts up to Global.maxtips and picks one of five tooltips in a cycle,
     * for example 7 shows sourceButtontt and 15 shows menutt. Values from 16 up match no branch
     * but are still counted, and the counter stops rising once it passes maxtips.
     */
    public void showTooltips() {
        if (Global.tooltip <= Global.maxtips) {
            if (Global.tooltip == 1 || Global.tooltip == 6 || Global.tooltip == 11) {
                sourceTypett.setVisibility(View.VISIBLE);
            }
            if (Global.tooltip == 2 || Global.tooltip == 7 || Global.tooltip == 12) {
                sourceButtontt.setVisibility(View.VISIBLE);
            }
            if (Global.tooltip == 3 || Global.tooltip == 8 || Global.tooltip == 13) {
                destinationTypett.setVisibility(View.VISIBLE);
            }
            if (Global.tooltip == 4 || Global.tooltip == 9 || Global.tooltip == 14) {
                destinationButtontt.setVisibility(View.VISIBLE);
            }
            if (Global.tooltip == 5 || Global.tooltip == 10 || Global.tooltip == 15) {
                menutt.setVisibility(View.VISIBLE);
            }
            Global.tooltip++;
        }

    }

    /**
     * Hides all five tooltip views whether or not they were showing.
     */
    public void dismissTooltips() {
        sourceButtontt.setVisibility(View.GONE);
        sourceTypett.setVisibility(View.GONE);
        destinationButtontt.setVisibility(View.GONE);
        destinationTypett.setVisibility(View.GONE);
        menutt.setVisibility(View.GONE);
    }

    /**
     * Asks the review service for review info and, on success, resets searchCounter and launches
     * the review flow; failure and the flow result are both ignored.
     */
    public void inAppReview() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                searchCounter = 0; // Reset our own counter here as well
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished; continue regardless of the result.
                });
            }
        });
    }
}
