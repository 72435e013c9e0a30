/*
 * Test helper shared by the test classes. It snapshots every public field of Global when it loads
 * and writes those values back on reset. Reset also puts back the default locale and night mode
 * that screens change, so no test sees state left by another. The other helpers drive Robolectric:
 * they run the main looper, click a menu item and return the intent it started, and check the menu
 * items that Welcome and Main share.
 */
package com.norlarix.chennaitraintimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Test helper: puts back what a test leaves in the JVM (Global's fields, the default locale and
 * the night mode), and checks the menu that Welcome and Main share.
 */
class Fresh {

    /**
     * The starting value of each public Global field, filled once when this class loads, which
     * happens at the first reset.
     */
    static final Map<Field, Object> START = new HashMap<>();

    static {
        try {
            // getFields returns the public fields; all of Global's are static, so get(null) reads
            // them.
            for (Field field : Global.class.getFields()) START.put(field, field.get(null));
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void reset() throws IllegalAccessException {
        for (Map.Entry<Field, Object> entry : START.entrySet()) {
            Object value = entry.getValue();
            // The captured list is the same object the tests fill, so a new empty list goes back
            // in its place.
            entry.getKey().set(null, value instanceof ArrayList ? new ArrayList<>() : value);
        }
        Locale.setDefault(Locale.US);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Runs what the main looper holds, such as a dialog button's click. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a menu item and returns the activity it starts. */
    static Intent menu(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        // Returns null if the click started nothing, so the caller's next call on the intent then
        // fails.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The items that start an activity: terms, settings, contact, other apps, share. */
    static void assertMenu(Activity activity) {
        assertEquals(Info.class.getName(), menu(activity, R.id.terms).getComponent().getClassName());
        // Each page item sets Global.info before starting Info, as the check after each click
        // shows.
        assertEquals("terms", Global.info);
        assertEquals(Info.class.getName(), menu(activity, R.id.settings).getComponent().getClassName());
        assertEquals("settings", Global.info);
        Intent chooser = menu(activity, R.id.contactDev);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Android - Chennai Train Timetable", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("market://search?q=pub:ExamplePublisher", menu(activity, R.id.otherApps).getDataString());
        Intent share = menu(activity, R.id.shareapp);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.norlarix.chennaitraintimetable"));
    }
}
