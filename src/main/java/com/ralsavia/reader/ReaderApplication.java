package com.ralsavia.reader;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.RenderMode;

/**
 * Application-wide object of the reader: the singleton, the current activity, the main thread
 * handler, screen metrics, network state and url opening.
 */
public class ReaderApplication extends Application {

	public enum DisplayType { DISPLAY_PHONE, DISPLAY_TABLET }

	/** Overlay debug switch, toggled from the folio reader's menu. */
	public static boolean initialized;

	private static ReaderApplication instance;
	private static Activity currentActivity;
	private static boolean openingUrl;
	private static Handler mainHandler;

	private static final int[] TRANSITIONS = { android.R.anim.fade_in, android.R.anim.fade_out,
			android.R.anim.slide_in_left, android.R.anim.slide_out_right };

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { currentActivity = a; }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) { ReaderApplication.onActivityResumed(a); }
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) { if (currentActivity == a) currentActivity = null; }
		});
	}

	public static ReaderApplication getInstance() {
		return instance;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void onActivityResumed(Activity activity) {
		currentActivity = activity;
	}

	/** The paused activity stays current until another one resumes or it is destroyed. */
	public static void onActivityPaused(Activity activity) {
	}

	public static void postToMainThread(Runnable runnable) {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(runnable);
	}

	public static DisplayType getDisplayType() {
		return AppUtils.getDisplayType(instance);
	}

	public static DisplayType getScreenType() {
		return getDisplayType();
	}

	public static int dpToPx(int dp) {
		return Math.round(dp * instance.getResources().getDisplayMetrics().density);
	}

	public static int getNotificationIcon() {
		return instance.getApplicationInfo().icon;
	}

	/** Enter and exit animations by index: 0 fade in, 1 fade out, 2 slide in, 3 slide out. */
	public static void openWithTransition(Activity activity, int enter, int exit) {
		activity.overridePendingTransition(TRANSITIONS[enter], TRANSITIONS[exit]);
	}

	public static void setOpeningUrl(boolean opening) {
		openingUrl = opening;
	}

	public static boolean isOpeningUrl() {
		return openingUrl;
	}

	public static void startActivitySafely(Context context, Intent intent) {
		if (context == null) {
			context = currentActivity != null ? currentActivity : instance;
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("Ralsavia", "ReaderApplication.startActivitySafely - no activity for " + intent, e);
		}
	}

	/**
	 * Opens a url: one with a "#ppbt=" target, or any web url (target "header"), goes to the url
	 * target receiver by local broadcast; an app link (ralsavia:) goes to this app's own deep link
	 * handling; any other scheme (mailto:, market:...) to the system.
	 */
	public static void openUrl(Context context, String url) {
		if (context == null) {
			context = instance;
		}
		Uri uri = Uri.parse(url);
		String fragment = uri.getFragment();
		String ppbt = fragment != null && fragment.startsWith("ppbt=") ? fragment.substring(5) : null;
		if (ppbt == null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
			ppbt = "header";
		}
		if (ppbt != null) {
			Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
			intent.putExtra("ppbt", ppbt);
			intent.putExtra("url", fragment != null ? url.substring(0, url.indexOf('#')) : url);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if ("ralsavia".equals(uri.getScheme())) {
				intent.setPackage(context.getPackageName());
			}
			startActivitySafely(context, intent);
		}
	}

	public static void openInExternalViewer(Context context, String url) {
		startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Opens the page in a browser; newTask starts it in a task of its own. */
	public static void openWebPage(Context context, String url, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivitySafely(context, intent);
	}

	public DisplayMetrics getScreenMetrics() {
		return getResources().getDisplayMetrics();
	}

	public DisplayMetrics getDisplayMetrics() {
		return getScreenMetrics();
	}

	public int getScreenWidth() {
		return getScreenMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getScreenMetrics().heightPixels;
	}

	/** True while a network is connected. */
	public boolean isDownloading() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isOnline() {
		return isDownloading();
	}

	public boolean isConnected() {
		return isDownloading();
	}

	/** The connection type: "wifi", "cellular", "ethernet", "unknown" or "none". */
	public String getBaseUrl() {
		return new NetworkTypeResolver(this).getConnectionType();
	}

	/** The native home renders the newsstand. */
	public RenderMode getCache() {
		return RenderMode.NATIVE;
	}
}
