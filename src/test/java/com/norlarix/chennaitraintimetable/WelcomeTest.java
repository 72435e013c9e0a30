/*
 * Drives the Welcome activity under Robolectric and checks its first-run dialog, its
 * network-dependent ad and live-status button, its stored settings, and the buttons that open
 * other screens. Welcome passes choices to Main, Routedetails and Info through static fields on
 * Global, which the tests read after each click. Stored settings sit in the "localPreferences"
 * shared preferences, which the tests both seed and inspect. Fresh.reset() runs before every test.
 */
package com.norlarix.chennaitraintimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDelegate;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    Context context = RuntimeEnvironment.getApplication();
    /**
     * The file name must match the one Welcome uses, because the tests read and write its keys
     * isFirstRun, theme and trainLine.
     */
    SharedPreferences prefs = context.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        Fresh.reset();
    }

    Welcome start() {
        // setup() takes the activity through create, start and resume, so the start-up logic under
        // test has already run when this returns.
        return Robolectric.buildActivity(Welcome.class).setup().get();
    }

    @Test
    public void firstStartCopiesTheDatabaseAndShowsTheInfoDialog() {
        Welcome welcome = start();
        // The database copy is made on a first start, before anything else is asserted.
        assertTrue(context.getDatabasePath("chennaitt8.db").exists());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.adView).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Chennai Train Timetable", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Fresh.idle();
        // isFirstRun is read with a default of true, so false proves that OK wrote it.
        assertFalse(prefs.getBoolean("isFirstRun", true));

        // Once OK is pressed the dialog is not shown again.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void termsOfUsageInTheFirstRunDialogOpensTheTermsAndKeepsTheDialog() {
        Welcome welcome = start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fresh.idle();
        assertEquals(Info.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals("terms", Global.info);
        // The terms button leaves isFirstRun unset, so the dialog shows again on the next start.
        assertTrue(prefs.getBoolean("isFirstRun", true));
    }

    @Test
    public void withoutANetworkTheAdIsHiddenAndLiveStatusOnlyToasts() {
        // With no active network Welcome takes its offline branch, which hides the ad and replaces
        // the Info screen with a toast.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Welcome welcome = start();
        assertEquals(View.GONE, welcome.findViewById(R.id.adView).getVisibility());
        welcome.findViewById(R.id.liveStatus).performClick();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertEquals("Internet is OFF, Status cannot be shown", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedSettingsThemeAndLanguageApplyAtStart() {
        // commit() writes the value synchronously, so it is stored before the activity reads it at
        // start.
        prefs.edit().putString("theme", "light").commit();
        ActivityController<Welcome> first = Robolectric.buildActivity(Welcome.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        Global.langset = "हिंदी";
        Global.stnsort = "Sequential";
        // Pausing is expected to save the current language and sort order. Overwriting Global
        // afterwards shows that the next start restores them from storage, not from memory:
        // "हिंदी" comes back, gives the code "hi" and Hindi button text.
        first.pause();

        Global.langset = "Default";
        Global.stnsort = "Alphabetical";
        Welcome welcome = start();
        assertEquals("हिंदी", Global.langset);
        assertEquals("Sequential", Global.stnsort);
        assertEquals("hi", Global.language);
        assertEquals("R1: चेन्नई बीच – ताम्बरम – तिरुमलपुर", ((Button) welcome.findViewById(R.id.lineR1)).getText().toString());
    }

    @Test
    public void lineButtonsOpenMainWithTheirRoutes() {
        Welcome welcome = start();
        int[] buttons = {R.id.lineR1, R.id.lineR2, R.id.lineR3, R.id.lineR4};
        // The buttons do not map to routes by number: R2 uses r5 and R3 uses r6, while R1 and R4
        // keep their own numbers.
        String[] routes = {"r1", "r5", "r6", "r4"};
        for (int i = 0; i < 4; i++) {
            // Each click queues one intent, and getNextStartedActivity removes it, so every pass
            // checks only its own click.
            welcome.findViewById(buttons[i]).performClick();
            assertEquals(Main.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
            assertEquals("R" + (i + 1), Global.trainLine);
            assertEquals(routes[i], Global.route);
        }
    }

    @Test
    public void routeButtonsOpenTheRouteDetails() {
        Welcome welcome = start();
        int[] buttons = {R.id.routeR1, R.id.routeR2, R.id.routeR3, R.id.routeR4};
        String[] routes = {"r1", "r5", "r6", "r4"};
        for (int i = 0; i < 4; i++) {
            welcome.findViewById(buttons[i]).performClick();
            assertEquals(Routedetails.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
            assertEquals(routes[i], Global.route);
        }
        // The last click was R4, so this is R4's route name.
        assertEquals("Chennai Beach – Velachery", Global.routename);
    }

    @Test
    public void theSavedLineReopensWithItsRouteOnAFreshStart() {
        Global.toggleSaveLine = "ON";
        // With saving ON and a stored line R3, a fresh start goes straight to Main with R3's
        // route, r6.
        prefs.edit().putString("trainLine", "R3").commit();
        Welcome welcome = start();
        assertEquals(Main.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals("r6", Global.route);

        // Back from Main the saved line is cleared and Main is not opened again.
        Global.lastActivity = "Main";
        welcome = start();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // The default "x" tells an emptied value from a missing key, showing the line was
        // overwritten with an empty string.
        assertEquals("", prefs.getString("trainLine", "x"));
    }

    @Test
    public void liveStatusAndMapOpenInfo() {
        Welcome welcome = start();
        welcome.findViewById(R.id.liveStatus).performClick();
        assertEquals(Info.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals("liveStatus", Global.info);
        // sx is set first so the test can show that opening the map clears it.
        Global.sx = "12";
        welcome.findViewById(R.id.callMap).performClick();
        assertEquals(Info.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals("callMap", Global.info);
        assertEquals("", Global.sx);
    }

    @Test
    public void menuItems() {
        Welcome welcome = start();
        Fresh.assertMenu(welcome);
        shadowOf(welcome).clickMenuItem(R.id.aboutapp);
        assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
