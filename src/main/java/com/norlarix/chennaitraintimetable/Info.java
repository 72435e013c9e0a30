/*
 * Shows one of four pages, chosen by the value in Global.info that the calling screen sets before
 * starting it; the layout keeps the other pages hidden. The settings page writes each change
 * straight into Global, except the theme, which goes to the "localPreferences" file at once. The
 * spinner arrays turn a selected position into the stored value, and turn a stored value back into
 * a position when the page opens. Their order must therefore match the labels in the layout.
 */
package com.norlarix.chennaitraintimetable;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

/**
 * Shows the page that Global.info names: "terms", "settings", "liveStatus" or "callMap".
 */
public class Info extends AppCompatActivity {

    // The values the settings spinners stand for, in the order of their labels
    static final String[] LANGSETS = {"Default", "English", "हिंदी", "தமிழ்"};
    /**
     * Position 1 is "Sequential", which lists stations in line order.
     */
    static final String[] STNSORTS = {"Alphabetical", "Sequential"};
    /**
     * The empty first entry is what Global.timeformatset starts as, so a fresh start shows
     * position 0.
     */
    static final String[] TIMEFORMATSETS = {"", "12", "24"};
    static final String[] THEMES = {"system", "light", "dark"};
    /**
     * Opened in onCreate; the theme is read from and written to it under the key "theme".
     */
    SharedPreferences defaultSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        defaultSettings = getSharedPreferences("localPreferences", MODE_PRIVATE);

        // Each check is an exact string match, so at most one page shows; any other value makes no
        // page visible.
        if (Global.info.equals("terms")) findViewById(R.id.infoTerms).setVisibility(View.VISIBLE);
        if (Global.info.equals("settings")) showSettings();
        if (Global.info.equals("liveStatus")) {
            WebView infoWeb = findViewById(R.id.infoWeb);
            // Scripts are off in a WebView by default, so they are turned on before the live
            // status page loads.
            infoWeb.getSettings().setJavaScriptEnabled(true);
            // Links open in this view, not in a browser
            infoWeb.setWebViewClient(new WebViewClient());
            infoWeb.loadUrl("https://enquiry.indianrail.gov.in/mntes/");
            infoWeb.setVisibility(View.VISIBLE);
        }
        if (Global.info.equals("callMap")) findViewById(R.id.infoMap).setVisibility(View.VISIBLE);
    }

    /**
     * Shows each setting with its current value. A change goes into Global at once, and the
     * screen that opened this one saves it when it pauses; the theme goes to the preferences.
     */
    void showSettings() {
        findViewById(R.id.infoSettings).setVisibility(View.VISIBLE);

        // One listener serves all four boxes and tells them apart by view id, storing "ON" or
        // "OFF", the same strings setToggle reads.
        CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                String value = isChecked ? "ON" : "OFF";
                switch (button.getId()) {
                    case R.id.toggleVibration: Global.toggleVibration = value;
                        break;
                    case R.id.toggleToast: Global.toggleToast = value;
                        break;
                    case R.id.toggleSaveSel: Global.toggleSaveSel = value;
                        break;
                    case R.id.toggleSaveLine: Global.toggleSaveLine = value;
                        break;
                }
            }
        };
        // Each box is set to its stored state before its listener is attached, so opening the page
        // writes nothing back into Global.
        setToggle(R.id.toggleVibration, Global.toggleVibration, toggleListener);
        setToggle(R.id.toggleToast, Global.toggleToast, toggleListener);
        setToggle(R.id.toggleSaveSel, Global.toggleSaveSel, toggleListener);
        setToggle(R.id.toggleSaveLine, Global.toggleSaveLine, toggleListener);

        AdapterView.OnItemSelectedListener choiceListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                switch (parentView.getId()) {
                    case R.id.langset: Global.langset = LANGSETS[position];
                        break;
                    case R.id.stnsort: Global.stnsort = STNSORTS[position];
                        break;
                    case R.id.timeformatset: Global.timeformatset = TIMEFORMATSETS[position];
                        break;
                    case R.id.theme:
                        // commit writes synchronously, so the theme is on disk before the activity
                        // can be left; the theme is never held in Global.
                        defaultSettings.edit().putString("theme", THEMES[position]).commit();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        };
        setChoice(R.id.langset, LANGSETS, Global.langset, choiceListener);
        setChoice(R.id.stnsort, STNSORTS, Global.stnsort, choiceListener);
        setChoice(R.id.timeformatset, TIMEFORMATSETS, Global.timeformatset, choiceListener);
        setChoice(R.id.theme, THEMES, defaultSettings.getString("theme", "system"), choiceListener);
    }

    void setToggle(int id, String value, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox toggle = findViewById(id);
        // Any value other than exactly "ON" shows unchecked.
        toggle.setChecked(value.equals("ON"));
        toggle.setOnCheckedChangeListener(listener);
    }

    void setChoice(int id, String[] values, String value, AdapterView.OnItemSelectedListener listener) {
        Spinner choice = findViewById(id);
        // indexOf turns the stored value into its position, so the value must be one of the
        // array's entries for the spinner to show it.
        choice.setSelection(Arrays.asList(values).indexOf(value));
        choice.setOnItemSelectedListener(listener);
    }
}
