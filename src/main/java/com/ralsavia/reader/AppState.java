/*
 * Holds one process-wide set of device, app and screen values as a JSON-backed key/value store
 * (through JsonValues) and turns it into a JSON report. create builds that single instance once
 * from the Application, display metrics and default display. getInstance returns it afterwards, or
 * null before the first create. toJsonObject copies the stored values and adds values read on each
 * call: a timestamp, the current screen size, the application's base URL and the current user.
 * putValue, removeValue and setBundleId change the stored values after creation.
 */
package com.ralsavia.reader;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsavia.reader.model.User2;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.JsonValues;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.debug.Preconditions;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class AppState extends JsonValues {

	/**
	 * The singleton, set by the constructor and by create and returned as-is by getInstance, so a
	 * caller that runs before create gets null.
	 */
	private static AppState instance = null;

	private final Application application;

	private AppState(Application application) {
		super();
		this.application = application;
		instance = this;
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; once it is built, later
	 * calls return it and ignore their arguments.
	 */
	public synchronized static AppState create(Application application, DisplayMetrics metrics, Display defaultDisplay) {
		if (instance == null) {
			instance = new AppState(application);
			try {
				// The same identifier is stored under two keys, and its hash goes under "hash"
				// below.
				String uniqueIdentifier = AppUtils.getUniqueIdentifier(application);
				
				instance.put("uniqueIdentifier", uniqueIdentifier);
				instance.put("deviceId", uniqueIdentifier);

				instance.put("drm", "v2"); // using always v2 drm

				instance.put("name", "");

				instance.put("systemName", "Android");
				instance.put("systemVersion", Build.VERSION.RELEASE);

				// device model
				instance.put("model", Build.MODEL);
				// device type
				instance.put("deviceType", (Build.MANUFACTURER + " " + Build.DEVICE).toLowerCase());
				// manufacturer
				instance.put("manufacturer", Build.MANUFACTURER);
				instance.put("fingerprint", Build.FINGERPRINT);

				PackageInfo pInfo = AppUtils.getPackageInfo(application);
				Preconditions.checkNotNull(pInfo);
				if (pInfo != null) {
					// application identification
					instance.put("bundleId", pInfo.packageName);

					// application version
					instance.put("bundleVersion", pInfo.versionName);

					// application build/bundle code
					instance.put("bundleCode", Integer.toString(pInfo.versionCode));
				}
				// uniqueIdentifier hash code
				instance.put("hash", AppUtils.computeHash(uniqueIdentifier));

				// default device language
				instance.put("language", Locale.getDefault().getLanguage());

				// default timezone
				instance.put("timeZone", TimeZone.getDefault().getDisplayName() + " (" + TimeZone.getDefault().getID() + ")");

				instance.put("folioVersion", "29.0.0");

				instance.put("screenDpi", String.valueOf(metrics.densityDpi));

				// Despite its name, this holds the shorter display side in pixels, not a density.
				float screenDpi = Math.min(defaultDisplay.getWidth(), defaultDisplay.getHeight());
				float screenWidthInInches = screenDpi / (float)metrics.densityDpi;
				DecimalFormat df = new DecimalFormat("###");
				// The shorter side divided by dpi gives inches, which are multiplied by 100 and
				// formatted without decimals; for example, 1080 px at 480 dpi is 2.25 in, stored
				// as "225".
				instance.put("screenScale", df.format(screenWidthInInches * 100));

				instance.put("email", "");

				// One phone/tablet decision feeds both deviceClass and target.
				String target = (AppUtils.getDisplayType(application) == ReaderApplication.DisplayType.DISPLAY_PHONE)?"phone":"tablet";
				instance.put("deviceClass", target);
				instance.put("target", target);
				
				final String webViewUserAgent = buildUserAgent(application, pInfo);
				instance.put("webViewUserAgent", webViewUserAgent);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return instance;
	}

	private static String buildUserAgent(Application application, PackageInfo pInfo) {
		String userAgentString = null;
				// WebSettings.getDefaultUserAgent exists from API 17, so older versions read the
				// string from a throwaway WebView instead.
				if (Build.VERSION.SDK_INT > 16) {
					userAgentString = WebSettings.getDefaultUserAgent(application);
				} else {
					WebView webview = new WebView(application);
					WebSettings settings = webview.getSettings();
					userAgentString = settings.getUserAgentString();
				}
		String appName = application.getString(R.string.app_name);
		// No separator between app name and version: a UA plus "Reader" and "2.1" ends in
		// "(compatible; Ralsavia)/Reader2.1".
		return userAgentString + "(compatible; Ralsavia)/" + appName + pInfo.versionName;
	}

	@Override
	public String toString() {
		String s = super.toString();
		if (s == null) {
			try {
				// Recovery path that rebuilds the JSON text from the map view of the stored
				// values.
				Map map = toMap();
				Log.w("Ralsavia", "PPApplicationState.toString - super.toString returns null, trying to recover.\ncurrent state:\n" + map.toString());
				JSONObject json = new JSONObject(map);
				s = json.toString();
			} catch (JSONException e) {
				Log.w("Ralsavia", "PPApplicationState.toString - super.toString returns null, recover fails.");
			}
		}
		return s;
	}

	public JSONObject toJsonObject() {
		String s = toString();
		// Throws an AssertionFailedError when both super.toString and the recovery gave null.
		Assert.assertNotNull("The state is corrupted. Number of state elements: " + length() + "\n keys: " + names(), s);
		JSONObject json = null;
		try {
			// Works on a parsed copy, so the keys added below never enter the stored state; if
			// parsing fails, json stays null and null is returned.
			json = new JSONObject(s);
			json.put("timestamp", Long.toString(System.currentTimeMillis()));
			// The screen size is read at call time, unlike screenDpi and screenScale, which are
			// fixed in create.
			Display display = ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			json.put("screenWidth", Integer.toString(display.getWidth()));
			json.put("screenHeight", Integer.toString(display.getHeight()));
			if (application instanceof ReaderApplication) {
				final ReaderApplication readerApplication = (ReaderApplication) application;
				// Stores the base URL from getBaseUrl() under the key connectionType.
				json.put("connectionType", readerApplication.getBaseUrl());

				User2 user = readerApplication.getCurrentUser();
				if (user != null) {
					json.put("userId", user.getId());
					json.put("userEmail", user.getEmail());
				} else {
					// Without a current user, the device's unique identifier is used as userId and
					// no userEmail is written.
					json.put("userId", getString("uniqueIdentifier"));
				}
			}
		} catch (JSONException e) {
			Logger.error("unable to return the full state " + e.getMessage());
		}
		return json;
	}

	public static AppState getInstance() {
		return instance;
	}

	/**
	 * Wraps put so that callers need not handle JSONException; a failure is only printed.
	 */
	public void putValue(String key, Object value) {
		try {
			put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Object removeValue(String key) {
		return remove(key);
	}

	public void setBundleId(String bundleId) {
		putValue("bundleId", bundleId);
	}
}
