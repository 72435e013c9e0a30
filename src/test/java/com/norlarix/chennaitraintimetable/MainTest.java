/*
 * Drives Main under Robolectric with a line and route set in Global beforehand. It checks the
 * station spinners, language and sort order, the typed search, swapping, the nearby-station
 * buttons, the time picker, the day choice, the live trains dialog, the menu and saving on pause.
 * Helpers open Main for a line, select a station by its label and read a spinner's selection. Each
 * step that posts work to the main looper is followed by running it. Global is reset before each
 * test, so tooltip counts and settings start from their defaults.
 */
package com.norlarix.chennaitraintimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Fresh.reset();
    }

    ActivityController<Main> open(String line, String route) {
        // Main reads the line and route when it is created, so both are set before it is built.
        Global.trainLine = line;
        Global.route = route;
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Fresh.idle();
        return controller;
    }

    static Spinner spinner(Main main, int id) {
        return (Spinner) main.findViewById(id);
    }

    static void select(Main main, int id, String station) {
        Spinner spinner = spinner(main, id);
        // getPosition finds the label's index in the adapter, so the label must be in the list.
        spinner.setSelection(((android.widget.ArrayAdapter) spinner.getAdapter()).getPosition(station));
        Fresh.idle();
    }

    static String selected(Main main, int id) {
        return spinner(main, id).getSelectedItem().toString();
    }

    @Test
    public void opensWithTheLinesStationsColourTitleTimeAndOneTooltip() {
        ActivityController<Main> controller = open("R1", "r1");
        Main main = controller.get();
        Spinner source = spinner(main, R.id.sourceval);
        // r1 has 22 stations listed alphabetically, yet the default pair is the line's two ends.
        assertEquals(22, source.getAdapter().getCount());
        assertEquals("Chengalpattu", source.getAdapter().getItem(0));
        assertEquals("Chennai Beach", selected(main, R.id.sourceval));
        assertEquals("Thirumalpur", selected(main, R.id.destinationval));
        assertEquals("R1: Chennai Beach – Tambaram – Thirumalpur", ((TextView) main.findViewById(R.id.Main_text)).getText().toString());
        // The background takes the line's colour.
        assertEquals(context.getColor(R.color.r1back), ((ColorDrawable) main.findViewById(R.id.RelativeLayout).getBackground()).getColor());
        // The hour shown is the current hour as two digits.
        assertTrue(((TextView) main.findViewById(R.id.main_hours)).getText().toString().matches("[0-2][0-9]"));
        // The day radio follows today, so the check picks whichever one the open chose.
        int day = Global.dayofweek.equals("sund") ? R.id.sund : R.id.mosa;
        assertTrue(((RadioButton) main.findViewById(day)).isChecked());
        // The first start moves tooltip from 1 to 2.
        assertEquals(2, Global.tooltip);
        // The first tip goes with the spinners' first selection; the next start shows the next.
        controller.pause().stop().restart().resume();
        // The restart shows the next tip beside the source button and counts up to 3.
        assertEquals(View.VISIBLE, main.findViewById(R.id.sourceButtontt).getVisibility());
        assertEquals(3, Global.tooltip);
    }

    @Test
    public void stationsInHindiTamilAndLineOrder() {
        Global.langset = "हिंदी";
        Main main = open("R1", "r1").get();
        // The setting "हिंदी" becomes language "hi" when Main opens.
        assertEquals("hi", Global.language);
        assertEquals("चेन्नई बीच", selected(main, R.id.sourceval));
        assertEquals("तिरुमलपुर", selected(main, R.id.destinationval));

        Global.langset = "தமிழ்";
        // R2 runs on route r5; its two ends are the default pair, shown here in Tamil.
        main = open("R2", "r5").get();
        assertEquals("சென்னை சென்ட்ரல்", selected(main, R.id.sourceval));
        assertEquals("திருத்தணி", selected(main, R.id.destinationval));

        Global.langset = "English";
        Global.stnsort = "Sequential";
        // With Sequential, the 17 stations of r4 run from Chennai Beach to Velacherry in line
        // order.
        Spinner source = spinner(open("R4", "r4").get(), R.id.sourceval);
        assertEquals(17, source.getAdapter().getCount());
        assertEquals("Chennai Beach", source.getAdapter().getItem(0));
        assertEquals("Chennai Fort", source.getAdapter().getItem(1));
        assertEquals("Velacherry", source.getAdapter().getItem(16));
    }

    @Test
    public void pickTypeAndSwapStations() {
        Main main = open("R1", "r1").get();
        select(main, R.id.sourceval, "Guindy");
        assertEquals("Guindy", Global.Sourcevaltxt);
        // Selecting a station stores its name and its coordinates in Global.
        assertEquals("13.009", Global.slat);

        main.findViewById(R.id.typeDestination).performClick();
        AutoCompleteTextView typeSearch = (AutoCompleteTextView) main.findViewById(R.id.typeSearch);
        assertEquals(View.VISIBLE, typeSearch.getVisibility());
        typeSearch.setText("Tambaram");
        // The click comes with no parent or view at position 0, so the pick relies on the text
        // typed into the box.
        typeSearch.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Fresh.idle();
        // After a pick the box hides and the destination spinner shows the station.
        assertEquals(View.GONE, typeSearch.getVisibility());
        assertEquals("Tambaram", selected(main, R.id.destinationval));
        assertEquals("Tambaram", Global.Destinationvaltxt);

        // Swap exchanges both spinners and the names in Global.
        main.findViewById(R.id.swapButton).performClick();
        Fresh.idle();
        assertEquals("Tambaram", selected(main, R.id.sourceval));
        assertEquals("Guindy", selected(main, R.id.destinationval));
        assertEquals("Guindy", Global.Destinationvaltxt);
    }

    @Test
    public void nearbyButtonsPickTheNearestStationAndALongPressOpensItsMap() throws Exception {
        // Coarse location permission plus a last known network fix near Guindy let the nearby
        // search run without a real device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(13.0101);
        here.setLongitude(80.2140);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // A maps activity that accepts geo views is registered, so the long press has something to
        // start.
        ComponentName maps = new ComponentName("maps.app", "maps.app.Map");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(maps, geo);

        Main main = open("R1", "r1").get();
        main.findViewById(R.id.sourceButton).performClick();
        Fresh.idle();
        // The nearest r1 station to that fix is Guindy, and a toast names it.
        assertEquals("Guindy", selected(main, R.id.sourceval));
        assertEquals("Source: nearest station Guindy", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.destinationButton).performClick();
        Fresh.idle();
        // The destination button uses the same fix, so it also picks Guindy.
        assertEquals("Guindy", selected(main, R.id.destinationval));

        main.findViewById(R.id.sourceButton).performLongClick();
        // A long press opens a geo link with the source station's coordinates, the same 13.009
        // seen earlier in slat.
        assertEquals("geo:13.009,80.213", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void timePickerAndDayType() {
        Main main = open("R1", "r1").get();
        main.findViewById(R.id.main_hours).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime followed by the positive click sets the time as if the user chose it; single
        // digits show zero-padded.
        picker.updateTime(7, 5);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("07", ((TextView) main.findViewById(R.id.main_hours)).getText().toString());
        assertEquals("05", ((TextView) main.findViewById(R.id.main_minutes)).getText().toString());

        main.findViewById(R.id.sund).performClick();
        // Each radio writes its code to Global.dayofweek.
        assertEquals("sund", Global.dayofweek);
        main.findViewById(R.id.mosa).performClick();
        assertEquals("mosa", Global.dayofweek);
    }

    @Test
    public void findTrainsShowsTheLiveTrainsDialog() {
        Main main = open("R3", "r6").get();
        main.findViewById(R.id.fetchTrainlist).performClick();
        // Find trains shows this dialog first.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Live trains", shadowOf(dialog).getTitle().toString());
        // Its positive button opens the live status site through a view intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fresh.idle();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://enquiry.indianrail.gov.in/mntes/", site.getDataString());
    }

    @Test
    public void menuItemsAndUp() {
        Main main = open("R2", "r5").get();
        Fresh.assertMenu(main);
        shadowOf(main).clickMenuItem(R.id.aboutapp);
        assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Home is handled and returns true; Welcome is declared as Main's parent.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(Welcome.class.getName(), NavUtils.getParentActivityIntent(main).getComponent().getClassName());
    }

    @Test
    public void stationsAndLineAreSavedOnPauseAndRestored() {
        ActivityController<Main> controller = open("R2", "r5");
        select(controller.get(), R.id.sourceval, "Avadi");
        select(controller.get(), R.id.destinationval, "Perambur");
        // Pausing saves the stations and stores the line in the preferences under "trainLine".
        controller.pause().stop().destroy();
        assertEquals("R2", context.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).getString("trainLine", ""));

        // The source and tooltip in Global are cleared, so the checks below depend on what was
        // saved.
        Global.Sourcevaltxt = "";
        Global.tooltip = 1;
        Main main = open("R2", "r5").get();
        assertEquals("Avadi", selected(main, R.id.sourceval));
        assertEquals("Perambur", selected(main, R.id.destinationval));
        // tooltip ends at 3 rather than 2 after being set to 1, so it is read back from the saved
        // 2 and then counted up.
        assertEquals(3, Global.tooltip);
    }
}
