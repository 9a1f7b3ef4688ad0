package com.ralsavia.reader;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.navigation.RalsaviaUriHandler;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.activity.ReaderActivity;
import com.ralsavia.reader.activity.folioreader.PageListener;
import com.ralsavia.reader.advertising.AdvBinder;
import com.ralsavia.reader.advertising.AdvCacheManager;
import com.ralsavia.reader.advertising.AdvManager;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.billing.ProductPriceListener;
import com.ralsavia.reader.model.Account;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.User;
import com.ralsavia.reader.model.archive.ArchiveManager;
import com.ralsavia.reader.model.archive.LocalIssueArchive;
import com.ralsavia.reader.model.archive.StorageMode;
import com.ralsavia.reader.model.download.DownloadStore;
import com.ralsavia.reader.model.folio.FolioState;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.toc.TocList;
import com.ralsavia.reader.push.PPPushHelperReceiver;
import com.ralsavia.reader.receiver.UrlPPBTBroadcastReceiver;
import com.ralsavia.reader.service.RcsService;
import com.ralsavia.reader.service.SocialBinder;
import com.ralsavia.reader.service.SocialService;
import com.ralsavia.reader.social.ShareCallback;
import com.ralsavia.reader.social.SocialEventListener;
import com.ralsavia.reader.social.twitter.TwitterSocialHelper;
import com.ralsavia.reader.splash.SplashStateManager;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.ApplicationObserver;
import com.ralsavia.reader.util.AuthorizationCallback;
import com.ralsavia.reader.util.AuthorizationHandler;
import com.ralsavia.reader.util.ConnectionObserver;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.ResultListener;
import com.ralsavia.reader.util.RenderMode;
import com.ralsavia.reader.util.UrlCallback;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.home.HomeListener;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.tracking.ProductEventTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Provider;

import org.json.JSONObject;

/**
 * Application-wide object of the reader: the singleton, the current activity, the main thread
 * handler, screen metrics, network state and url opening.
 */
public class ReaderApplication extends Application implements ReaderAppApi {

	/** The audio of a page's hotspot, while it plays. */
	private static MediaPlayer audioPlayer;

	public enum DisplayType { DISPLAY_PHONE, DISPLAY_TABLET }

	/** Overlay debug switch, toggled from the folio reader's menu. */
	public static boolean initialized;

	private static ReaderApplication instance;
	private static Activity currentActivity;
	private static boolean openingUrl;
	private static Handler mainHandler;

	/** Set by the reader graph (ReaderAppMembersInjector). */
	public AuthorizationHandler urlHandler;
	public UrlPPBTBroadcastReceiver browserUrlReceiver;
	/** The app's settings, with their live changes (set by the app graph). */
	protected Provider<AppConfiguration2> configuration;

	private ArchiveManager issueService;
	private TocList issueStore;
	private DownloadStore downloadStore;
	private FolioState folioState;
	private NotificationHelper notificationHelper;
	private Account account;
	private final ProductEventTracker eventTracker = new ProductEventTracker();
	private SocialEventListener socialListener;
	private AdvManager adsProvider;
	private final List<HomeListener> homeListeners = new ArrayList<HomeListener>();
	private final List<PageListener> pageListeners = new ArrayList<PageListener>();
	private final List<ApplicationObserver> observers = new ArrayList<ApplicationObserver>();
	private final List<ConnectionObserver> connectionObservers = new ArrayList<ConnectionObserver>();
	private final Map<String, ProductPriceListener> priceListeners = new HashMap<String, ProductPriceListener>();
	private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();
	private PPIssue currentIssue;
	private User user;
	private boolean active;
	private boolean firstLaunchReported;
	private boolean backgroundStarted;

	private static final int[] TRANSITIONS = { android.R.anim.fade_in, android.R.anim.fade_out,
			android.R.anim.slide_in_left, android.R.anim.slide_out_right };

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { currentActivity = a; startBackground(); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) { ReaderApplication.onActivityResumed(a); resumeAds(a); }
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) { if (currentActivity == a) currentActivity = null; }
		});
		// connection changes go to the registered observers (web panels) with the connection type
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String status = getBaseUrl();
				for (ConnectionObserver observer : new ArrayList<ConnectionObserver>(connectionObservers)) {
					observer.onConnectionChange(status);
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// logging is on in debuggable builds; the analytics trackers run only while it is off
		setLoggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		// the analytics session follows the configuration, connectivity and user broadcasts
		startService(new Intent(this, RcsService.class));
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
	 * handling, but in a reader one naming a panel (ralsavia://toc, thumbnails, bookmarks, search,
	 * edit: its toolbar's items) opens that panel; a social sign-in page (ralsavia://androidOAuthLogin/
	 * with its URL) opens in the web window, and its return (ralsavia://androidOAuth) completes the
	 * login; any other scheme (mailto:, market:...) to the system.
	 */
	public static void openUrl(Context context, String url) {
		if (context == null) {
			context = instance;
		}
		Uri uri = Uri.parse(url);
		if (context instanceof AbstractReaderActivity && "ralsavia".equals(uri.getScheme()) && uri.getHost() != null
				&& uri.getHost().matches("(?i)toc|thumbnails|bookmarks|search|edit")) {
			((AbstractReaderActivity) context).openSidePanel(uri.getHost().toLowerCase());
			return;
		}
		String fragment = uri.getFragment();
		String ppbt = fragment != null && fragment.startsWith("ppbt=") ? fragment.substring(5) : null;
		if (ppbt == null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
			ppbt = "header";
		}
		if (ppbt != null) {
			Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
			intent.putExtra("ppbt", ppbt);
			intent.putExtra("url", fragment != null && fragment.startsWith("ppbt=") ? url.substring(0, url.indexOf('#')) : url);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} else if ("ralsavia".equals(uri.getScheme()) && "read".equalsIgnoreCase(uri.getHost())
				&& uri.getPathSegments().size() > 1 && instance.getCache() != RenderMode.NATIVE) {
			// a legacy home's issue link, /{pub}/{issue}[/{page}]: authorised before the issue opens
			setOpeningUrl(true);
			instance.getSettings().authorize(context, instance.getCurrentIssue(), url, instance.issueOpener);
		} else if ("ralsavia".equals(uri.getScheme()) && "androidOAuthLogin".equals(uri.getHost())) {
			// a social sign-in page, its URL encoded as the path: in the app's web window
			openUrl(context, uri.getPath().substring(1));
		} else if ("ralsavia".equals(uri.getScheme()) && "androidOAuth".equals(uri.getHost())) {
			completeTwitterLogin(context, uri.getQueryParameter("oauth_verifier"));
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if ("ralsavia".equals(uri.getScheme())) {
				intent.setPackage(context.getPackageName());
			}
			startActivitySafely(context, intent);
		}
	}

	/**
	 * The sign-in page's return to the app: the twitter helper of the SocialService, which keeps the
	 * request token, takes the verifier and closes the web window.
	 */
	private static void completeTwitterLogin(final Context context, final String verifier) {
		context.bindService(new Intent(context, SocialService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				context.unbindService(this);
				((TwitterSocialHelper) ((SocialBinder) service).getService().getPlatform("twitter")).completeLogin(context, verifier);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
	}

	/** A link on a page of the issue; an audio hotspot's ("PPAUDIO:" before its url) plays until stopAudio. */
	public static void openUrl(Context context, PPIssue issue, String url) {
		if (url.startsWith("PPAUDIO:")) {
			stopAudio();
			audioPlayer = new MediaPlayer();
			try {
				audioPlayer.setDataSource(context, Uri.parse(url.substring("PPAUDIO:".length())));
				audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer player) {
						player.start();
					}
				});
				audioPlayer.prepareAsync();
			} catch (IOException e) {
				Log.w("Ralsavia", "ReaderApplication.openUrl - cannot play " + url, e);
				stopAudio();
			}
			return;
		}
		openUrl(context, url);
	}

	/**
	 * Opens an app link in this app; a panel's (ralsavia://androidPanelUrl?panelUrl=) shows the
	 * configured panel of that URL in the panel newsstand; when nothing here takes it, the callback gets the url.
	 */
	public static void openUrl(Context context, String url, UrlCallback callback) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
		if ("androidPanelUrl".equals(uri.getHost())) {
			AppConfig config = AppConfig.getInstance();
			intent = null;
			for (int i = config.getInt("newsstand-panels-count", 1); i > 0 && intent == null; i--) {
				if (config.getString("newsstand-panel-" + i + "-url", "").equals(uri.getQueryParameter("panelUrl"))) {
					intent = new Intent(context, ReaderActivity.class).putExtra("PANEL_INDEX", i - 1).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
			}
		}
		if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		} else {
			callback.onUrlResult(url);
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
	public boolean isOnline() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The readers ask this before they download (parts, ads, updates): true while online. */
	public boolean isDownloading() {
		return isOnline();
	}

	public boolean isConnected() {
		return isOnline();
	}

	/** The connection type: "wifi", "cellular", "ethernet", "unknown" or "none". */
	public String getBaseUrl() {
		return new NetworkTypeResolver(this).getConnectionType();
	}

	/** The app's settings (the shipped ones and what was loaded); null until the app graph is set. */
	public AppConfiguration2 getConfiguration() {
		return configuration != null ? configuration.get() : null;
	}

	/**
	 * The home the app's settings choose: "renderMode" of the "ui" section, "native" (the native
	 * newsstand), "legacy" (the panel newsstand) or "home8" (the HTML home); native without one.
	 */
	public RenderMode getCache() {
		AppConfiguration2 settings = getConfiguration();
		JSONObject ui = settings != null ? settings.getJsonObject("ui") : null;
		String mode = ui != null ? ui.optString("renderMode", "native") : "native";
		return RenderMode.valueOf(mode.toUpperCase(Locale.US));
	}

	public synchronized ArchiveManager getIssueService() {
		if (issueService == null) {
			issueService = new LocalIssueArchive(this);
		}
		return issueService;
	}

	public synchronized TocList getIssueStore() {
		if (issueStore == null) {
			issueStore = new TocList();
		}
		return issueStore;
	}

	/** The highlights of the issues. */
	public synchronized DownloadStore getDownloadStore() {
		if (downloadStore == null) {
			downloadStore = new DownloadStore();
		}
		return downloadStore;
	}

	/** The notes of the issues. */
	public synchronized FolioState getFolioState() {
		if (folioState == null) {
			folioState = new FolioState();
		}
		return folioState;
	}

	/** The manager of the bound AdvCacheManager service; null until the service is connected. */
	public AdvManager getAdsProvider() {
		return adsProvider;
	}

	/**
	 * The app's first screen, once per process, starts push registration (the token goes to the
	 * configuration's "events-url") and binds the ad service.
	 */
	private void startBackground() {
		if (!backgroundStarted) {
			backgroundStarted = true;
			PPPushHelperReceiver.startRegistration();
			// the ad service runs while the app does: its manager serves the banners and interstitials
			bindService(new Intent(this, AdvCacheManager.class), new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					if (service instanceof AdvBinder) {
						adsProvider = ((AdvBinder) service).getService();
						adsProvider.attach(ReaderApplication.this, currentActivity, AppConfig.getInstance());
					}
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					adsProvider = null;
				}
			}, Context.BIND_AUTO_CREATE);
		}
	}

	/** The resumed activity is where the ads show. */
	private void resumeAds(Activity activity) {
		if (adsProvider != null) {
			adsProvider.setActivity(activity);
		}
	}

	public boolean isReady() {
		return AppConfig.getInstance().isLoaded();
	}

	public ProductEventTracker getDownloadManager() {
		return eventTracker;
	}

	public ProductEventTracker getEventTracker() {
		return eventTracker;
	}

	public void addListener(SocialEventListener listener) {
		socialListener = listener;
	}

	public void removeListener(SocialEventListener listener) {
		if (socialListener == listener) {
			socialListener = null;
		}
	}

	public SocialEventListener getListener() {
		return socialListener;
	}

	/** A purchase or restore has ended: the price listeners it kept are dropped. */
	public void shutdown() {
		priceListeners.clear();
	}

	/** The legacy home's splash; the native home has its own splash activity. */
	public SplashStateManager getStore() {
		return getCache() == RenderMode.NATIVE ? null : new SplashStateManager(this);
	}

	public AuthorizationHandler getSettings() {
		return urlHandler;
	}

	public User getCurrentUser() {
		return user;
	}

	public void setCurrentUser(User user) {
		this.user = user;
	}

	public void setUserId(String userId) {
		user = userId == null ? null : new User(userId);
	}

	public void clearCurrentUser() {
		user = null;
	}

	public void clearSession() {
		clearCurrentUser();
	}

	public boolean isSessionValid() {
		return user != null;
	}

	/** The default title of push notifications: the app's name. */
	public String getSessionToken() {
		return getApplicationInfo().loadLabel(getPackageManager()).toString();
	}

	public synchronized Account getAccount() {
		if (account == null) {
			account = new Account();
		}
		return account;
	}

	public void resetState() {
		currentIssue = null;
	}

	/** Keeps the price listener of a product until its price is answered. */
	public void putDownload(String key, ProductPriceListener productPriceListener) {
		priceListeners.put(key, productPriceListener);
	}

	public void attachActivity(Activity act) {
		onActivityResumed(act);
	}

	public void pauseActivity(Activity act) {
		onActivityPaused(act);
	}

	public void detachActivity(Activity act) {
		if (currentActivity == act) {
			currentActivity = null;
		}
	}

	/** Opens the issue (publication id, issue id) as the app's READ link does: its reader, or its paywall. */
	public void openUrl(Context context, String href, String line) {
		readIssue(context, href, line, -1);
	}

	private static void readIssue(Context context, String publicationId, String issueId, int page) {
		new RalsaviaUriHandler().canShare((FragmentActivity) context, "ralsavia://READ/" + publicationId + "/" + issueId + "/" + page);
	}

	/** The answer of an issue link's authorisation: the issue opens; a refused one is left to openUrl(context, pub, issue). */
	private final AuthorizationCallback issueOpener = new AuthorizationCallback() {
		public void openIssue(Context context, String publicationId, String issueId, int page) {
			readIssue(context, publicationId, issueId, page);
		}

		public void openUrl(Context context, String url) {
			Log.i("Ralsavia", "ReaderApplication - not authorised: " + url);
		}
	};

	public void showMessage(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/** A reader button was pressed: its url is opened. */
	public void startFolioReader(Context context, String folioId, String issueId, String issueTitle,
			String issueZipUrl, String thumbUrl, String template) {
		openUrl(context, folioId);
	}

	/** Tells the home listeners to show the issues again. */
	public void refreshIssues() {
		for (HomeListener listener : new ArrayList<HomeListener>(homeListeners)) {
			listener.resetUpdateState();
		}
	}

	public void addListener(HomeListener listener) {
		if (!homeListeners.contains(listener)) {
			homeListeners.add(listener);
		}
	}

	public void removeListener(HomeListener listener) {
		homeListeners.remove(listener);
	}

	public void addHandler(HomeListener listener) {
		addListener(listener);
	}

	public void removeHandler(HomeListener listener) {
		removeListener(listener);
	}

	public void registerListener(ConnectionObserver observer) {
		connectionObservers.add(observer);
	}

	public void unregisterListener(ConnectionObserver observer) {
		connectionObservers.remove(observer);
	}

	public TocList queryIssues(List<String> issuesIds, List<String> issuesLabels) {
		return getIssueStore();
	}

	public PPIssue getCurrentIssue() {
		return currentIssue;
	}

	public PPIssue getDatabase() {
		return currentIssue;
	}

	public void setCurrentIssue(PPIssue currentIssue) {
		this.currentIssue = currentIssue;
	}

	public synchronized NotificationHelper getPlatformPrefs() {
		if (notificationHelper == null) {
			notificationHelper = new NotificationHelper(this);
		}
		return notificationHelper;
	}

	/** A listener waits for the page the fullscreen player returns (setCurrentPage), once. */
	public void addListener(PageListener listener) {
		pageListeners.add(listener);
	}

	public void setCurrentPage(int page) {
		List<PageListener> listeners = new ArrayList<PageListener>(pageListeners);
		pageListeners.clear();
		for (PageListener listener : listeners) {
			listener.onIndex(page);
		}
	}

	public boolean isActive() {
		return active;
	}

	/** A cover or icon from its url (cache first), or null. */
	public Bitmap loadBitmap(String coverPath) {
		try {
			return CacheManager.getInstance(this).downloadBitmap(coverPath, isOnline(), true);
		} catch (IOException e) {
			Log.w("Ralsavia", "ReaderApplication.loadBitmap - " + coverPath, e);
			return null;
		}
	}

	public void registerObserver(ApplicationObserver observer) {
		observers.add(observer);
	}

	public void unregisterObserver(ApplicationObserver observer) {
		observers.remove(observer);
	}

	public void onResume() {
		active = true;
		for (ApplicationObserver observer : new ArrayList<ApplicationObserver>(observers)) {
			observer.onApplicationResumed();
		}
	}

	public void onPause() {
		active = false;
		for (ApplicationObserver observer : new ArrayList<ApplicationObserver>(observers)) {
			observer.onApplicationPaused();
		}
	}

	public void setLoggingEnabled(boolean b) {
		Logger.setEnabled(b);
	}

	/** Starts the launcher activity again in a new task. */
	public void restart() {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivitySafely(this, intent);
		}
	}

	/** Downloads a file into the app's files dir and tells the callback. */
	public void startDownload(final Context context, final String href, final String zipName,
			final ShareCallback shareCallback) {
		new Thread(new Runnable() {
			public void run() {
				try {
					File file = CacheManager.getInstance(context).downloadFile(href, true);
					shareCallback.onSuccess(file != null ? file.getAbsolutePath() : zipName);
				} catch (IOException e) {
					shareCallback.onError(e.getMessage());
				}
			}
		}).start();
	}

	/** On while a social login runs. */
	public void setDebug(boolean debugEnabled) {
		AnalyticsManager.getInstance().setDebugFlag(debugEnabled);
	}

	public Typeface loadTypefaceFromAsset(String path, String filename) {
		String key = path + "/" + filename;
		Typeface typeface = typefaces.get(key);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(getAssets(), key);
			typefaces.put(key, typeface);
		}
		return typeface;
	}

	public Typeface loadTypefaceById(int resId) {
		return ResourcesCompat.getFont(this, resId);
	}

	public Typeface loadTypefaceFromFile(File mFolioStyleFile) {
		return Typeface.createFromFile(mFolioStyleFile);
	}

	public Typeface loadTypefaceByName(String font) {
		return Typeface.create(font, Typeface.NORMAL);
	}

	/** Sends the first-launch report once per process. */
	public void reportFirstLaunch() {
		if (!firstLaunchReported) {
			firstLaunchReported = true;
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.ralsavia.reader.PPApplication.first_content"));
		}
	}

	/** The advertising is ready: the shown activity, when it waits for the ads, gets the ad manager. */
	public void flushPendingActivities() {
		if (currentActivity instanceof ResultListener) {
			((ResultListener) currentActivity).onUpdate(adsProvider);
		}
		if (currentActivity instanceof InterstitialHost) {
			((InterstitialHost) currentActivity).setAdManager(adsProvider);
		}
	}

	public static StorageMode getArchiveType() {
		return StorageMode.LOCAL_ARCHIVE;
	}

	/** Stops the page's audio hotspot playing (the folio overlays and web panels stop their own). */
	public static void stopAudio() {
		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}
	}
}
