/*
 * Welcome is the start screen activity: it sets the theme and language, routes the user to the
 * timetable, route, map or info screens, and shows an ad banner. onCreate applies the saved theme,
 * loads user settings through Database, switches the locale from Global.langset and only then
 * inflates the layout. onStart reads the saved train line, may jump straight to Main, shows the
 * first-run dialog and loads the ad only when a network is active. The button handlers pass their
 * choice through static Global fields (trainLine, route, routename, info) before starting the next
 * activity. onPause writes settings back through Database.
 */
package com.norlarix.chennaitraintimetable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Locale;

public class Welcome extends AppCompatActivity {

	/**
	 * Opened and closed again in onCreate and onPause rather than kept open between them.
	 */
	Database database = new Database(this);
	/**
	 * Snapshot of the active network, where null means no connection. It is refreshed only in
	 * onStart and by the Terms handlers, not on every use.
	 */
	NetworkInfo ni;
	/**
	 * Assigned in onStart, which runs before any dialog button or menu item can be pressed, so the
	 * handlers that use it see it set.
	 */
	ConnectivityManager cm;
	/**
	 * installSource holds the installer package name, or "not found". The menu handlers match
	 * substrings of it to pick store-specific text and links.
	 */
	String manufacturer, installSource;
	int androidVers;
	/**
	 * Private preferences file holding the theme, the saved trainLine and the isFirstRun flag.
	 */
	SharedPreferences defaultSettings;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		defaultSettings = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
		// An empty or missing theme leaves the night mode untouched. "light" and "dark" force a
		// mode, and any other non-empty value, such as "auto", follows the system. The null check
		// also keeps the switch from throwing.
		String theme = defaultSettings.getString("theme", "");
		if (theme != null && !theme.equals("")) {
			switch (theme) {
				case "light":
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
					break;
				case "dark":
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
					break;
				default:
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
					break;
			}
		}

		// A failure here is only logged, and opening is still tried next.
		try {
			database.createDataBase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			database.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Runs before the locale block below, which reads Global.langset.
		database.getUserSettings();

		database.close();

		Locale locale = Locale.getDefault();

		// "Default" keeps the device locale. The Hindi and Tamil names map to "hi" and "ta", and
		// any other value falls back to English. For example, langset "தமிழ்" gives
		// Global.language "ta".
		if (!Global.langset.equals("Default")) {
			if (Global.langset.equals("हिंदी")) {
				locale = new Locale("hi");
			}
			else if (Global.langset.equals("தமிழ்")) {
				locale = new Locale("ta");
			}
			else {
				locale = new Locale("en");
			}

		}

		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// This must come before setContentView, so the layout is inflated with strings for the
		// chosen locale.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		Global.language = Locale.getDefault().getLanguage();

		setContentView(R.layout.activity_welcome);

		// The listener is empty, so onStart requests an ad without waiting for initialization to
		// finish.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Re-read on every start, since the handlers below overwrite Global.trainLine in memory.
		Global.trainLine = defaultSettings.getString("trainLine", "");

		// After a visit to Main, the saved line is cleared both in Global and in preferences.
		// commit writes it synchronously before the checks below.
		if (Global.lastActivity.equals("Main")) {
			Global.trainLine = "";
			defaultSettings.edit().putString("trainLine", Global.trainLine).commit();
		}

		// Main opens automatically only on a fresh start (lastActivity empty), with saving turned
		// ON and a non-empty saved line.
		if (Global.toggleSaveLine.equals("ON") && !Global.trainLine.equals("")) {
			if (Global.lastActivity.equals("")) {
				// The saved line's route, as callMainR1 … callMainR4 set it
				Global.route = Global.trainLine.equals("R2") ? "r5"
						: Global.trainLine.equals("R3") ? "r6" : Global.trainLine.toLowerCase();
				Intent Main = new Intent(Welcome.this, Main.class);
				startActivity(Main);
			}
		}

		// Defaults to true on a new install. Only the OK button clears the flag, so leaving
		// through "Terms of Usage" shows the dialog again on the next start.
		if (defaultSettings.getBoolean("isFirstRun", true)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(R.string.appinfo);
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					defaultSettings.edit().putBoolean("isFirstRun", false).commit();
					dialog.cancel();
				}
			});
			builder.setPositiveButton("Terms of Usage",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ni = cm.getActiveNetworkInfo();
							termsOfUsage();
						}
					});
			builder.show();
		}

		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		manufacturer = Build.MANUFACTURER;
		androidVers = Build.VERSION.SDK_INT;
		String yourAppsPackageName = getApplicationInfo().packageName;
		// The installer name is null when none is recorded. It is replaced with "not found" so the
		// contains() calls in the menu never see null.
		installSource = getPackageManager().getInstallerPackageName(yourAppsPackageName);
		if (installSource == null) {
			installSource = "not found";
		}

		// Ads are only shown when a network connection is available
		cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			// Below Gingerbread the banner stays hidden even when a network is active.
			if (androidVers < Build.VERSION_CODES.GINGERBREAD) {
				adView.setVisibility(View.GONE);
			} else {
				adView.loadAd(adRequest);
				adView.setVisibility(View.VISIBLE);
			}
		}
		// With no active network the banner is hidden and no ad is requested.
		if (ni == null) {
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each Main handler pairs a line code with a route name. R1→r1 and R4→r4 match, while R2 and
	 * R3 use r5 and r6.
	 */
	public void callMainR1(View callerView) {

		Global.trainLine = "R1";
		Global.route = "r1";

		Intent Main = new Intent(Welcome.this, Main.class);
		startActivity(Main);

	}

	/**
	 * The onStart auto-open mapping must stay in step with this pairing: "R2" becomes "r5" there
	 * too.
	 */
	public void callMainR2(View callerView) {

		Global.trainLine = "R2";
		Global.route = "r5";

		Intent Main = new Intent(Welcome.this, Main.class);
		startActivity(Main);

	}

	public void callMainR3(View callerView) {

		Global.trainLine = "R3";
		Global.route = "r6";

		Intent Main = new Intent(Welcome.this, Main.class);
		startActivity(Main);

	}

	public void callMainR4(View callerView) {

		Global.trainLine = "R4";
		Global.route = "r4";

		Intent Main = new Intent(Welcome.this, Main.class);
		startActivity(Main);

	}

	/**
	 * Uses the ni snapshot taken in onStart or by a Terms handler, so a connection change since
	 * then is not seen.
	 */
	public void liveStatus(View callerView) {

		if (ni != null) {

			Global.info = "liveStatus";

			Intent Info = new Intent(Welcome.this, Info.class);
			startActivity(Info);

		} else {
			Toast.makeText(getBaseContext(), "Internet is OFF, Status cannot be shown",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Clears the four point fields so the map does not start from points left by an earlier visit.
	 */
	public void callMap(View callerView) {

		Global.info = "callMap";
		Global.sx = "";
		Global.sy = "";
		Global.dx = "";
		Global.dy = "";

		Intent Info = new Intent(Welcome.this, Info.class);
		startActivity(Info);

	}

	/**
	 * The route name comes from string resources, so it follows the locale set in onCreate. The
	 * r2–r4 handlers use the same line-to-route pairing as the Main handlers.
	 */
	public void r1route(View callerView) {

		Global.trainLine = "R1";
		Global.route = "r1";
		Global.routename = getResources().getText(R.string.r1).toString();

		Intent Routedetails = new Intent(Welcome.this, Routedetails.class);
		startActivity(Routedetails);

	}

	public void r2route(View callerView) {

		Global.trainLine = "R2";
		Global.route = "r5";
		Global.routename = getResources().getText(R.string.r2).toString();

		Intent Routedetails = new Intent(Welcome.this, Routedetails.class);
		startActivity(Routedetails);

	}

	public void r3route(View callerView) {

		Global.trainLine = "R3";
		Global.route = "r6";
		Global.routename = getResources().getText(R.string.r3).toString();

		Intent Routedetails = new Intent(Welcome.this, Routedetails.class);
		startActivity(Routedetails);

	}

	public void r4route(View callerView) {

		Global.trainLine = "R4";
		Global.route = "r4";
		Global.routename = getResources().getText(R.string.r4).toString();

		Intent Routedetails = new Intent(Welcome.this, Routedetails.class);
		startActivity(Routedetails);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_welcome, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			// The network is re-queried before opening Info, so ni is current for the Terms
			// screen.
			case R.id.terms:

				ni = cm.getActiveNetworkInfo();
				termsOfUsage();

				return true;

			// Settings, Terms and live status all open Info, and differ only in the Global.info
			// value set first.
			case R.id.settings:

				Global.info = "settings";

				Intent Info = new Intent(Welcome.this, Info.class);
				startActivity(Info);

				return true;

			case R.id.aboutapp:
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setTitle(getResources().getString(R.string.aboutapp));
				builder1.setMessage(R.string.appinfo);
				builder1.setIcon(R.mipmap.ic_launcher);
				builder1.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder1.setPositiveButton("Terms of Usage",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ni = cm.getActiveNetworkInfo();
								termsOfUsage();
							}
						});
				builder1.show();
				return true;

			// With installSource "not found" none of the checks match, and the subject starts with
			// "Android - ".
			case R.id.contactDev: {
				// Later matches take precedence over earlier ones
				String emailText = "Android - " + getResources().getString(R.string.MainMessName);
				if (installSource.contains("amazon")) {
					emailText = "Android Amazon - " + getResources().getString(R.string.MainMessName);
				}
				if (installSource.contains("nokia")
						|| installSource.contains("opera")) {
					emailText = "Android Nokia - " + getResources().getString(R.string.MainMessName);
				}
				if (installSource.contains("samsung")) {
					emailText = "Android Samsung - " + getResources().getString(R.string.MainMessName);
				}

				// ACTION_SEND with text/plain goes through a chooser, so the user picks the mail
				// app.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("text/plain");
				email.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
				email.putExtra(Intent.EXTRA_SUBJECT, emailText);
				startActivity(Intent.createChooser(email, "Send mail..."));
				return true;
			}

			case R.id.otherApps: {
				// The marketplace search is the default. If installSource contains several of the
				// matched substrings, the last matching check decides the URL, so "samsung"
				// overrides the others.
				String appStoreToGo = "market://search?q=pub:ExamplePublisher";

				if (installSource.contains("amazon")) {
					appStoreToGo = "http://www.amazon.com/gp/mas/dl/android?p=com.norlarix.mumbaitraintimetable&showAll=1";
				}
				if (installSource.contains("nokia")
						|| installSource.contains("opera")
						|| installSource.contains("beombi")) {
					appStoreToGo = "http://android.oms.apps.bemobi.com/en_gb/?vendor_id=YOUR_VENDOR_ID";
				}
				if (installSource.contains("samsung")) {
					appStoreToGo = "http://www.samsungapps.com/appquery/sellerProductList.as?SellerID=YOUR_SELLER_ID";
				}
				Intent otherApps = new Intent("android.intent.action.VIEW", Uri.parse(appStoreToGo));
				startActivity(otherApps);

				return true;
			}

			case R.id.shareapp: {

				String packageName = getApplication().getPackageName();
				String storeGooglePlay = "Google Play Store: https://play.google.com/store/apps/details?id=" + packageName;
				String storeSamsung = "Samsung Galaxy Store: http://apps.samsung.com/appquery/appDetail.as?appId="
						+ packageName;
				String storeAmazon = "Amazon Appstore: http://www.amazon.com/gp/mas/dl/android?p="
						+ packageName;
				String storeApple = "Apple App Store: https://apps.apple.com/app/idYOUR_APP_ID";

				// The default order is Google Play, Samsung, Amazon, Apple. Only Amazon and
				// Samsung installs reorder it, putting their own store first.
				String details = "\n\n" + storeGooglePlay + "\n\n" + storeSamsung + "\n\n"
						+ storeAmazon + "\n\n" + storeApple;

				// The store the app was installed from is listed first
				if (installSource.contains("amazon")) {
					details = "\n\n" + storeAmazon + "\n\n" + storeGooglePlay + "\n\n"
							+ storeSamsung + "\n\n" + storeApple;
				}
				if (installSource.contains("samsung")) {
					details = "\n\n" + storeSamsung + "\n\n" + storeGooglePlay + "\n\n"
							+ storeAmazon + "\n\n" + storeApple;
				}

				Intent shareApp = new Intent();
				shareApp.setAction(Intent.ACTION_SEND);
				shareApp.putExtra(Intent.EXTRA_TEXT,
						getResources().getString(R.string.MainMessText) + details);
				shareApp.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
				shareApp.setType("text/plain");
				startActivity(shareApp);

				return true;
			}

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Shared by the first-run dialog, the About dialog and the menu item. It only tags Global.info
	 * and starts Info.
	 */
	protected void termsOfUsage() {

		Global.info = "terms";

		Intent Info = new Intent(Welcome.this, Info.class);
		startActivity(Info);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Settings are saved only while Global.tooltip is at most maxtips + 1. For example, with
		// maxtips 3 they are saved for tooltip values up to 4, and skipped from 5 on.
		if (Global.tooltip <= Global.maxtips + 1) {
			try {
				database.openDataBase();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			database.saveUserSettings();

			database.close();

		}

		// adView is assigned only in onStart, so the guard covers a pause before the first start.
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the banner's resources. The same null guard applies as in onPause and onResume.
		if (adView != null) {
			adView.destroy();
		}
	}
}
