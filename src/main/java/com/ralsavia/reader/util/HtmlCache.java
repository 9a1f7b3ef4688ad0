/*
 * Downloads configuration archives and issue content through CacheManager and installs them under
 * the app's files directory. updateAsync and updateCurrentAsync run updateFromUrl on a new thread;
 * for archive URLs it calls prepareArchive, which first runs unzipArchive and then builds the home
 * page URL. unzipArchive compares the archive's current cache headers with those saved in a
 * ".ppfileinfo" file beside the cache path. When they differ, it copies the archive into a new
 * randomly named folder and records that folder under HOME_FOLDER in the HOME_PREFERENCES
 * preferences. checkUpdateStatus uses the same header comparison to classify a pending update, and
 * updateIssueAsync fetches issue content on its own thread.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.AppConfig.UpdateStatus;
import com.ralsavia.reader.model.cache.CacheHeaders;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.DownloadListener;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.debug.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the download and update of issues and configuration
 * archives
 * 
 */
public class HtmlCache {

	/**
	 * Returns the local cache file path for a given URL
	 * 
	 * @param url
	 * @return
	 */
	public static String getCacheFile(String url) {
		// The name comes from AppUtils.toSafeFileName and the file sits in the app's files
		// directory. The returned path is also the base for the ".ppfileinfo" file and for the
		// home folders created beneath it.
		String fileName = AppUtils.toSafeFileName(url);

		File cacheFile = new File(ReaderApplication.getInstance()
				.getApplicationContext().getFilesDir(), fileName);

		return cacheFile.getAbsolutePath();
	}

	public static void updateCurrentAsync(final DownloadListener listener) {
		updateAsync(AppConfig.getInstance().getHomeUrl(), listener);
	}

	/**
	 * Connects to host and checks if an update is needed starting from the home
	 * URL
	 * 
	 */
	public static void updateAsync(final String url,
			final DownloadListener listener) {

		// Checked on the calling thread, so a missing listener fails before any thread is started.
		Preconditions.checkNotNull(listener);

		Runnable updateRunnable = new Runnable() {
			@Override
			public void run() {
				// updateFromUrl posts the listener callbacks to the main thread, so the listener
				// may touch the UI even though this runs on a worker thread.
				updateFromUrl(url, listener);
				
			}
		};
		new Thread(updateRunnable).start();
	}


	public static void updateFromUrl(String url, final DownloadListener listener) {
		String homeUrl = url;
		try {
			// Only URLs ending in ".zip" or ".pp5" are installed. Any other URL, including null,
			// reaches onComplete unchanged as the home URL.
			if (url != null
					&& (url.endsWith(".zip") || url.endsWith(".pp5"))) {
				
				homeUrl = prepareArchive(url, listener);
				
			} 
			Log.d("Ralsavia", "PPHtmlCache.updateAsync - homeUrl: " + url);
			final String hUrl = homeUrl;
			// Posted to the main thread, so onComplete always runs there, just like onError below.
			ReaderApplication.postToMainThread(new Runnable() {
				public void run() {
					listener.onComplete(hUrl);
				}
			});
		} catch (final Exception downloadError) {
			// Any failure is reported as onError(null), so the listener never receives the
			// exception. The message is also sent to analytics as an "update-error" event.
			Log.e("Ralsavia", "PPHtmlCache.updateAsync - " + downloadError.getMessage(), downloadError);
			ReaderApplication.postToMainThread(new Runnable() {
				public void run() {
					listener.onError(null);
				}
			});
			AnalyticsManager.getInstance().trackEvent("update-error", downloadError.getMessage());
		}
	}

	private static String prepareArchive(String url, DownloadListener listener) throws IOException {
		
		String configFile = getCacheFile(url);
		
		//uncompress the archive if needed
		boolean configZipUpdated = unzipArchive(configFile, url, listener);
		
		//read the current home folder
		SharedPreferences sp = ReaderApplication.getInstance()
				.getSharedPreferences("HOME_PREFERENCES", Context.MODE_PRIVATE);
		// Read only after unzipArchive, because an install there commits a new HOME_FOLDER.
		// Reading it earlier would give the folder that unzipArchive has just deleted.
		String homeFolder = sp.getString("HOME_FOLDER", "");

		if (!TextUtils.isEmpty(homeFolder)) {
			// For example, HOME_FOLDER "42317" turns "<cache path>" into "<cache path>/42317".
			// With an empty preference the cache path itself is used.
			configFile = String.format("%s/%s", configFile, homeFolder);
		}

		// unzipArchive returns false when the archive was already cached and its info file
		// existed, so no fresh download was forced.
		if (!configZipUpdated) {
			//check the archive update status
			CacheManager.getInstance().refreshArchive(url, 0, null);
		}

		String mergedFileName = configFile + "/merged.json";
		
		File mergedJson = new File(mergedFileName);
		
		AppConfig config = AppConfig.getInstance();
		
		// merged.json is optional. When it is absent, AppConfig keeps the settings it already has.
		if (mergedJson.exists()) {
			config.loadMergedJson(AppUtils.readFileToString(mergedFileName));
		}

		//create the gap.js file
		InputStream gapStream = new ByteArrayInputStream(" ".getBytes());
		// gap.js is written with a single space as its content. The check below only logs when the
		// file is still missing; it does not stop the method.
		String gapFile = configFile + "/gap.js";
		AppUtils.writeStreamToFile(gapStream, gapFile);

		Preconditions.checkCondition(new File(gapFile).exists(),
				"PPHtmlCache.parseConfiguration - gap.js file not found; webviews will not work correctly");

		String indexFile = configFile + "/index.html";
		
		// Without index.html the archive is only accepted when the newsstand-navigation-mode
		// setting is non-empty.
		if (!(new File(indexFile).exists()) && TextUtils.isEmpty(config.getSetting("newsstand-navigation-mode"))) {
			throw new FileNotFoundException("Archive seems to be missing its index. html file, "+indexFile+" can't be found.");
		}
		
		String homeUrl = "file://" + indexFile;

		// Stores {"PPWebActivity.data": homeUrl} as infoHome.json in the app's private "Home"
		// directory. A JSONException is only printed, and homeUrl is still returned.
		JSONObject jsonObj = new JSONObject();
		try {
			FileHelper mFileHelper = new FileHelper(ReaderApplication
					.getInstance().getApplicationContext());
			jsonObj.put("PPWebActivity.data", homeUrl);
			mFileHelper.writeStringToAppDir(jsonObj.toString(), "Home",
					"infoHome.json");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return homeUrl;
	}

	
	/**
	 * The return value is updateNeeded, meaning the info file or the cached archive was missing.
	 * It is not whether a new folder was installed: a header change, or the apply-immediately
	 * flag, can install while still returning false.
	 */
	public static boolean unzipArchive(String configFile, String url, DownloadListener listener) throws IOException {
		
		CacheManager cm;
		long start = System.currentTimeMillis();

		// Defaults to false. When true, the archive is requested again even though it is already
		// cached.
		boolean updateNow = AppConfig.getInstance().getFlag("configuration-update-apply-immediately", "false");
		
		cm = CacheManager.getInstance();

		ReaderAppApi mAppApi = ReaderApplication.getInstance();
		
		//file info
		File infoFile = new File(configFile + ".ppfileinfo");
		
		//fetch the configuration archive
		File compressedFile = cm.requestFile(url, Integer.MAX_VALUE, false, null, false, true);
		
		boolean infoFileExists = infoFile.exists();
		// Example: a first run has no ".ppfileinfo" file, so updateNeeded is true whatever the
		// cache holds.
		boolean updateNeeded = (!infoFileExists || compressedFile == null || !compressedFile.exists());
		if (updateNeeded || updateNow) {
			compressedFile = cm.requestFile(url, 0, true, listener, false, false);
		}
		
		// Compares the headers CacheManager now holds for the URL with the JSON saved in the info
		// file, which is absent on a first run.
		CacheHeaders headers = cm.getHeaders(url);
		String storedString = AppUtils.readFileToString(infoFile.getAbsolutePath());
		CacheHeaders storedHeaders = CacheHeaders.fromJson(storedString);
		
		//get the home folder preference
		SharedPreferences sp = mAppApi.getSharedPreferences("HOME_PREFERENCES", Context.MODE_PRIVATE);
		String homeFolder = sp.getString("HOME_FOLDER", "");
			
		//install the archive if a new configuration has been found
		if (headers != null && infoFileExists && headers.equals(storedHeaders)) {		
		
			// Counts as up to date only when current headers exist, the info file existed, and
			// both sets of headers are equal. Every other case, including null current headers,
			// installs again.
			Log.i("Ralsavia", "PPHtmlCache.unzipArchive - " + url + ", is up to date");
			
		} else {
		
			long end = System.currentTimeMillis();
			long time = end-start;
			
			Log.i("Ralsavia", "PPHtmlCache.unzipArchive - " + url + ", updated " + compressedFile.length()/1024 + "K, " + time + "ms");
			// nextInt(80000) + 10000 gives a folder name from "10000" to "89999".
			String randomFolder = String.valueOf(new Random().nextInt(80000) + 10000);
						
			Logger.info(String.format("PPHtmlCache.unzipArchive - new home folder: %s", randomFolder));
			
			//save preferences
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("HOME_FOLDER", randomFolder);
			// commit writes the preference synchronously, so prepareArchive, which runs next on
			// this thread, reads the new folder. The old folder named by homeFolder is deleted
			// next, and the archive is then copied into the new one.
			editor.commit();
			
			Logger.info("PPHtmlCache.unzipArchive - copying new conf to file dir");
			FileHelper fHelper = new FileHelper(mAppApi.getApplicationContext());
			
			//deletes the current home folder
			fHelper.deleteRecursive(configFile + "/" + homeFolder);
			
			//copy the archive
			fHelper.copyRecursive(compressedFile, new File(configFile + "/" + randomFolder));
			
			//write info file
			if (headers != null) {
				// The info file is rewritten only when current headers exist. If they are null,
				// the next run again finds no match and installs again.
				writeHeaders(headers, infoFile);
			}
			
			//notify the update
			showConfigUpdatedToast(url, mAppApi, randomFolder);
						
			//simulate onResume
			mAppApi.onResume();
			
			
		}
		return updateNeeded;
	}

	/**
	 * The toast appears only while the app reports being online. Toast is shown through the main
	 * thread because it must be created there.
	 */
	private static void showConfigUpdatedToast(String url, final ReaderAppApi app, final String randomFolder) {
		Log.d("Ralsavia", "PPHtmlCache.unzipArchive - " + url + ", updated");
		if (app.isOnline()) {
			//create toast
			ReaderApplication.postToMainThread(new Runnable() {
				public void run() {
					Toast.makeText(app.getApplicationContext(), "Configuration zip updated: " + randomFolder, Toast.LENGTH_LONG).show();				}
			});
		}
	}
	
	private static void writeHeaders(CacheHeaders headers, File infoFile) {
		FileWriter infoWriter = null;
		try {
			infoFile.createNewFile();
			infoWriter = new FileWriter(infoFile);
			// The JSON form of the headers, which CacheHeaders.fromJson reads back in unzipArchive
			// and hasModifiedHeaders.
			String jsonFileInfo = headers.toString();
			infoWriter.write(jsonFileInfo);
			infoWriter.close();
		} catch (IOException e) {
			Log.e("Ralsavia", "PPHtmlCache.unzipArchive - error while creating " + infoFile.getAbsolutePath(), e);
		} finally {
			if (infoWriter != null) {
				try {
					infoWriter.close();
				} catch (IOException closeError) {
					Log.e("Ralsavia", "PPHtmlCache.unzipArchive - error while closing " + infoFile.getAbsolutePath(), closeError);
				}
			}
		}
	}

	
	
	
	
	/**
	 * Returns the update status
	 * 
	 * @param app
	 *            The app configuration
	 * @return The update status
	 */
	public static UpdateStatus getUpdateStatus(final AppConfig app) {
		List<String> deltasIssues = new ArrayList<String>();
		// The issue list is created only for parseStatus and is discarded afterwards.
		return checkUpdateStatus(app, deltasIssues);
	}

	/**
	 * Verifies the update status
	 * 
	 * @param app
	 *            The app configuration
	 * @param deltasIssues
	 *            Issues list passed to the status parsing
	 * @return update status object
	 */
	public static UpdateStatus checkUpdateStatus(final AppConfig app, List<String> deltasIssues) {

		UpdateStatus status = UpdateStatus.NONE;
		// With unchanged headers the result is NONE, and no files are read.
		boolean needsAppRestart = hasModifiedHeaders(app);

		if (needsAppRestart) {
			String homeUrl = app.getHomeUrl();
			CacheHeaders headers = CacheManager.getInstance().getHeaders(homeUrl);
			File configDirectory = CacheManager.getInstance().getArchiveFile(homeUrl, headers);
			// When the home URL's archive directory holds merged.json, parseStatus decides the
			// status. Only STRUCTURE is returned as is; any other parse result, a JSON error or a
			// missing directory all give FULL.
			if(configDirectory.isDirectory()) {
				String mergedFileName = new File(configDirectory, "merged.json").getAbsolutePath();
				String mergedContents = AppUtils.readFileToString(mergedFileName);
				
				status = UpdateStatus.NONE;
				try {
					status = app.parseStatus(new JSONObject(mergedContents), deltasIssues);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(status == UpdateStatus.STRUCTURE) {
					return status;
				}
			}
			status = UpdateStatus.FULL;
		}
		
		return status;
	}
	
	/**
	 * Checks if the headers have been modified
	 * @param app
	 * @return
	 */
	private static boolean hasModifiedHeaders(final AppConfig app) {
		//deterimine if the configuration archive is updated
		boolean contentHasChanged = false;
		
		//take the headers before the update
		String homeUrl = app.getHomeUrl();
		CacheManager cm = CacheManager.getInstance();
		CacheHeaders newHeaders = cm.getHeaders(homeUrl);
		
		// The saved headers come from the same ".ppfileinfo" file that unzipArchive writes after
		// an install.
		String infoFileName = getCacheFile(homeUrl) + ".ppfileinfo";
		File infoFile = new File(infoFileName);
		String infoFileString = AppUtils.readFileToString(infoFile.getAbsolutePath());
		CacheHeaders oldHeaders = CacheHeaders.fromJson(infoFileString);
		
		//if we have headers
		String oldDate = null;
		String newDate = null;
		String oldEtag = null;
		String newEtag = null;
		
		//take the values from the headers
		if (oldHeaders != null) {
			oldDate = oldHeaders.get("If-Modified-Since");
		}
		if (newHeaders != null) {
			newDate = newHeaders.get("If-Modified-Since");
		}
		if (oldHeaders != null) {
			oldEtag = oldHeaders.get("If-None-Match");
		}
		if (newHeaders != null) {
			newEtag = newHeaders.get("If-None-Match");
		}
		
		// A date or ETag counts only when both the old and the new value are non-empty. A header
		// missing on either side is therefore never reported as a change.
		boolean hasDate = !TextUtils.isEmpty(oldDate) && !TextUtils.isEmpty(newDate);
		boolean hasEtag = !TextUtils.isEmpty(oldEtag) && !TextUtils.isEmpty(newEtag);
		
		boolean dateChanged = (hasDate && !oldDate.equalsIgnoreCase(newDate));
		// Values are compared ignoring case. For example, old ETag "abc" and new "ABC" count as
		// unchanged, while "abc" and "abd" count as changed.
		boolean etagChanged = (hasEtag && !oldEtag.equalsIgnoreCase(newEtag));
		
		contentHasChanged = dateChanged || etagChanged;
		
		return contentHasChanged;
	}

	/**
	 * Updates the issue contents in background.
	 * 
	 * @param url
	 * @param listener
	 */
	public static void updateIssueAsync(final String url,
			final DownloadListener listener, final PPIssue issue) {

		// Checked on the calling thread before the worker thread starts.
		Assert.assertNotNull(listener);

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					updateIssue(url, listener, issue);
				} catch (IOException e) {
					// Unlike updateFromUrl, this onError runs on the worker thread, with the
					// exception passed in.
					listener.onError(e);
					e.printStackTrace();
				}
			}
		};

		new Thread(runnable).start();

	}

	/**
	 * Copies the issue from the url and moves the content to its final location
	 * 
	 * @param url
	 * @param listener
	 * @throws IOException
	 */
	private static void updateIssue(String url, final DownloadListener listener, PPIssue issue) throws IOException {

		CacheManager cm = CacheManager.getInstance();
		
		String mHtmlRequest = cm.getIssueFilePath(issue);

		//create file from path
		File mHtmlFile = new File(mHtmlRequest);
		
		// An issue is fetched only when its path does not exist yet. Otherwise onComplete(url) is
		// called at once with the cached copy.
		if (!mHtmlFile.exists()) {

			//fetch the source
			File compressedSource = cm.requestFile(url, 0, true, listener, false, true);

			try {
				 
				FileHelper fileHelper = new FileHelper(ReaderApplication
						.getInstance().getApplicationContext());
				// The target is deleted before the copy, then the issue is registered. onComplete
				// gets the original url, and both listener calls run on the worker thread.
				fileHelper.deleteRecursive(mHtmlRequest);
				fileHelper.copyRecursive(compressedSource, mHtmlFile);
				
				//register the issue
				ReaderApplication.getInstance().getIssueService().register(issue);

				//Return the issue url as string
				listener.onComplete(url);

			} catch (IOException e) {
				e.printStackTrace();
				listener.onError(e);
			}
		} else {
			//return the cached issue
			listener.onComplete(url);
		}
	}
}
