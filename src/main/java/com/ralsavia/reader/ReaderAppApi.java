/*
 * Declares what the reader's application object offers to the rest of the code. This covers
 * accessors for stores, managers and settings, session and user state, and screen metrics. It also
 * covers activity lifecycle calls, listener and observer registration, issue and page tracking,
 * bitmap and typeface loading, and a few Context-style methods.
 */
package com.ralsavia.reader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.ralsavia.reader.activity.folioreader.PageListener;
import com.ralsavia.reader.advertising.AdvManager;
import com.ralsavia.reader.billing.ProductPriceListener;
import com.ralsavia.reader.model.Account;
import com.ralsavia.reader.model.User2;
import com.ralsavia.reader.model.archive.ArchiveManager;
import com.ralsavia.reader.model.download.DownloadStore;
import com.ralsavia.reader.model.folio.FolioState;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.toc.TocList;
import com.ralsavia.reader.social.ShareCallback;
import com.ralsavia.reader.social.SocialEventListener;
import com.ralsavia.reader.splash.SplashStateManager;
import com.ralsavia.reader.util.ApplicationObserver;
import com.ralsavia.reader.util.AuthorizationHandler;
import com.ralsavia.reader.util.ConnectionObserver;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.RenderMode;
import com.ralsavia.reader.util.home.HomeListener;
import com.ralsavia.reader.util.tracking.ProductEventTracker;

import java.io.File;
import java.util.List;

/**
 * The public abstract modifiers are redundant in an interface; the members declared without them
 * are equally public and abstract.
 */
public interface ReaderAppApi {
	
	public abstract ArchiveManager getIssueService();

	public abstract TocList getIssueStore();

	public abstract DownloadStore getDownloadStore();

	public abstract AdvManager getAdsProvider();

	public abstract boolean isReady();

	public abstract FolioState getFolioState();

	public abstract String getBaseUrl();

	public abstract RenderMode getCache();

	/**
	 * Returns the same ProductEventTracker type as getEventTracker.
	 */
	public abstract ProductEventTracker getDownloadManager();

	public abstract boolean isOnline();

	/**
	 * One of three addListener overloads, chosen by the argument's static type; a bare null
	 * argument matches several of them and does not compile.
	 */
	public abstract void addListener(SocialEventListener listener);

	public abstract SocialEventListener getListener();

	public abstract void shutdown();

	public abstract SplashStateManager getStore();

	public abstract AuthorizationHandler getSettings();

	/** Named getCurrentUser: API 34 added Context.getUser() (a UserHandle), which getUser would clash with. */
	public abstract User2 getCurrentUser();

	public abstract void clearSession();

	public abstract Account getAccount();

	public abstract boolean isSessionValid();

	public abstract String getSessionToken();

	public abstract void resetState();

	public abstract void putDownload(String key,
			ProductPriceListener productPriceListener);

	public abstract DisplayMetrics getScreenMetrics();

	public abstract int getScreenWidth();

	public abstract int getScreenHeight();

	public abstract void attachActivity(Activity act);
	
	public abstract void detachActivity(Activity act);

	public abstract void openUrl(Context context, String href, String line);

	public abstract void showMessage(Context context,
			int resId);

	public abstract void startFolioReader(Context context, String folioId,
			String issueId, String issueTitle, String issueZipUrl,
			String thumbUrl, String template);

	public abstract void refreshIssues();

	public abstract void addListener(HomeListener listener);

	public abstract void removeListener(HomeListener listener);

	/**
	 * Takes the same HomeListener type as addListener, so unregister with the remove method that
	 * matches the one used to register.
	 */
	void addHandler(HomeListener listener);

	void removeHandler(HomeListener listener);

	/** Observers of connection changes (web panels). */
	void registerListener(ConnectionObserver observer);

	void unregisterListener(ConnectionObserver observer);

	ProductEventTracker getEventTracker();

	public abstract TocList queryIssues(List<String> issuesIds,
			List<String> issuesLabels);

	/**
	 * getCurrentIssue and getDatabase both return a PPIssue, and setCurrentIssue takes one.
	 */
	public abstract PPIssue getCurrentIssue();

	/** The current issue, where a web panel looks up an article's links and text by URL. */
	PPIssue getDatabase();

	public abstract NotificationHelper getPlatformPrefs();

	public abstract void setCurrentIssue(PPIssue currentIssue);

	public abstract void addListener(PageListener dispatcher);

	public abstract void setCurrentPage(int page);

	public abstract void setUserId(String userId);

	/**
	 * removeListener is overloaded for HomeListener and SocialEventListener, but no removal for
	 * PageListener is declared here.
	 */
	public abstract void removeListener(SocialEventListener userListener);

	public abstract boolean isDownloading();

	public abstract boolean isActive();

	public abstract Bitmap loadBitmap(String coverPath);

	/**
	 * Observers have their own register/unregister pair, separate from the listener and handler
	 * methods.
	 */
	public abstract void registerObserver(ApplicationObserver dispatcher);

	/**
	 * attachActivity, pauseActivity and detachActivity each take the Activity concerned, while
	 * onResume and onPause take none.
	 */
	public abstract void pauseActivity(Activity act);

	public abstract void unregisterObserver(ApplicationObserver pageListener);

	public abstract void setLoggingEnabled(boolean b);

	public abstract void restart();

	public abstract void startDownload(Context context, String href,
			String zipName, ShareCallback shareCallback);

	public abstract void setDebug(boolean debugEnabled);

	/**
	 * Has the same signature as Context.getSharedPreferences(String, int), so a Context subclass
	 * that implements this interface satisfies it with its inherited method.
	 */
	public abstract SharedPreferences getSharedPreferences(String sentAccount,
			int localPrivate);

	/**
	 * The four typeface loaders differ by source: asset path and file name, resource id, File, or
	 * font name.
	 */
	public abstract Typeface loadTypefaceFromAsset(String path, String filename);

	public abstract void onResume();

	public abstract void onPause();
	
	public abstract Typeface loadTypefaceById(int resId);
	
	public abstract Typeface loadTypefaceFromFile(File mFolioStyleFile);

	public abstract Typeface loadTypefaceByName(String font);

	/**
	 * These three match Context's own method signatures, so an Application subclass fulfills them
	 * by inheritance.
	 */
	public abstract Context getApplicationContext();

	public abstract PackageManager getPackageManager();

	public abstract Resources getResources();

}
