/*
 * Opens Info the way the app does, from Welcome's and Main's menus and buttons, and checks which
 * page shows and that changed settings survive a restart. Each intent is taken from the activity
 * that started it and built with Robolectric, and then the main looper runs so posted work
 * finishes. The settings test changes each control and pauses Welcome so that it saves. It then
 * resets Global and starts Welcome again to check that the values came back from storage.
 */
package com.norlarix.chennaitraintimetable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Before
    public void setUp() throws Exception {
        Fresh.reset();
    }

    static Info open(Intent intent) {
        // setup runs create, start and resume; Info reads Global.info in onCreate, so the calling
        // screen must have set it before.
        Info info = Robolectric.buildActivity(Info.class, intent).setup().get();
        Fresh.idle();
        return info;
    }

    @Test
    public void eachPageOpensFromItsMenuItemOrButton() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Info info = open(Fresh.menu(welcome, R.id.terms));
        assertEquals(View.VISIBLE, info.findViewById(R.id.infoTerms).getVisibility());
        // Only the named page shows; the settings block stays hidden.
        assertEquals(View.GONE, info.findViewById(R.id.infoSettings).getVisibility());

        welcome.findViewById(R.id.liveStatus).performClick();
        // The button starts Info with Global.info set to "liveStatus", and the web view loads the
        // live status page.
        WebView web = (WebView) open(shadowOf(welcome).getNextStartedActivity()).findViewById(R.id.infoWeb);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://enquiry.indianrail.gov.in/mntes/", shadowOf(web).getLastLoadedUrl());

        welcome.findViewById(R.id.callMap).performClick();
        info = open(shadowOf(welcome).getNextStartedActivity());
        assertEquals(View.VISIBLE, info.findViewById(R.id.infoMap).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.infoTerms).getVisibility());

        // Main needs a line set before it opens.
        Global.trainLine = "R1";
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        info = open(Fresh.menu(main, R.id.settings));
        assertEquals(View.VISIBLE, info.findViewById(R.id.infoSettings).getVisibility());
        // Defaults: saving stations is on, saving the line is off.
        assertEquals(true, ((CheckBox) info.findViewById(R.id.toggleSaveSel)).isChecked());
        assertEquals(false, ((CheckBox) info.findViewById(R.id.toggleSaveLine)).isChecked());
    }

    @Test
    public void changedSettingsAreSavedAndInForceAtTheNextStart() throws Exception {
        ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
        Info info = open(Fresh.menu(welcome.get(), R.id.settings));
        ((CheckBox) info.findViewById(R.id.toggleToast)).setChecked(false);
        ((CheckBox) info.findViewById(R.id.toggleSaveLine)).setChecked(true);
        ((Spinner) info.findViewById(R.id.langset)).setSelection(2);
        ((Spinner) info.findViewById(R.id.stnsort)).setSelection(1);
        ((Spinner) info.findViewById(R.id.timeformatset)).setSelection(1);
        ((Spinner) info.findViewById(R.id.theme)).setSelection(1);
        // Running the looper lets the spinners' selection callbacks reach Global before Welcome
        // pauses and saves; the positions pick "हिंदी", "Sequential", "12" and "light".
        Fresh.idle();
        // Welcome opened Info, so its pause saves Global's settings.
        welcome.pause();

        // Clears Global, so only saved values can explain the checks below.
        Fresh.reset();
        welcome = Robolectric.buildActivity(Welcome.class).setup();
        // "light" maps to night mode off.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals("OFF", Global.toggleToast);
        assertEquals("ON", Global.toggleSaveLine);
        // The Hindi language setting becomes the language code "hi".
        assertEquals("hi", Global.language);
        welcome.get().findViewById(R.id.lineR1).performClick();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Spinner source = (Spinner) main.findViewById(R.id.sourceval);
        // Sequential sort lists R1 in line order, starting at its first station.
        assertEquals("चेन्नई बीच", source.getAdapter().getItem(0));
        assertEquals("चेन्नई फोर्ट", source.getAdapter().getItem(1));
        assertEquals("12", Global.timeformat);
        assertEquals("R1: चेन्नई बीच – ताम्बरम – तिरुमलपुर", ((TextView) main.findViewById(R.id.Main_text)).getText().toString());
        // The theme was written straight to the preferences, not saved through Global.
        assertEquals("light", RuntimeEnvironment.getApplication()
                .getSharedPreferences("localPreferences", Context.MODE_PRIVATE).getString("theme", ""));
    }
}
