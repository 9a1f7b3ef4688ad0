/*
 * Fans analytics calls out to whichever trackers the app configuration turns on, through one
 * lazily created shared instance. Trackers are built once, when the configuration is ready, and
 * kept one per class in a concurrent map. Each public call wraps its work in a task that runs one
 * second later on a single background thread and passes the call to every tracker registered at
 * that moment. Only plain events and screen views are held back until setup finishes; all other
 * calls are scheduled at once and reach only the trackers that exist when their task runs.
 */
package com.ralsavia.reader.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.trackers.AnalyticsTracker;
import com.ralsavia.reader.analytics.trackers.FacebookTracker;
import com.ralsavia.reader.analytics.trackers.FlurryTracker;
import com.ralsavia.reader.analytics.trackers.GoogleTracker;
import com.ralsavia.reader.analytics.trackers.GoogleV3Tracker;
import com.ralsavia.reader.analytics.trackers.NetMetrixTracker;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.AppStateListener;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AnalyticsManager implements AppStateListener {

	/**
	 * Volatile so that a thread taking the unlocked path in getInstance sees a fully built object.
	 */
	private static volatile AnalyticsManager instance;
	private static final Object lock = new Object();

	/**
	 * Event name templates whose placeholders, such as {bundleId} or {issueId}, are left unfilled
	 * here; getEventName returns them as stored.
	 */
	private final Map<String, String> eventNames = new HashMap<String, String>() {
		{
			put("edicola_info_open", "app.{bundleId}.{bundleVersion}.edicola.info.open");
			put("edicola_arretrati_open", "app.{bundleId}.{bundleVersion}.edicola.arretrati.{edition}.open");
			put("edicola_archivio_open", "app.{bundleId}.{bundleVersion}.edicola.archivio.{edition}.open");
			put("edicola_preferiti_open", "app.{bundleId}.{bundleVersion}.edicola.preferiti.open");
			put("edicola_profile_open", "app.{bundleId}.{bundleVersion}.edicola.profile.open");
			put("edicola_customercare_open", "app.{bundleId}.{bundleVersion}.edicola.customercare.open");
			put("edicola_edizione_open", "app.{bundleId}.{bundleVersion}.edicola.edizione.open");

			put("sfoglio_contenuti_pagina_click",
					"app.{bundleId}.{bundleVersion}.sfoglio.contenuti.{publicationId}.{issueId}.{pageNumber}.pagina.click");
			put("sfoglio_contenuti_section_click",
					"app.{bundleId}.{bundleVersion}.sfoglio.contenuti.{publicationId}.{issueId}.{section}.section.click");
		}
	};

	/**
	 * Keyed by tracker class, so there is at most one tracker of each kind. The concurrent map
	 * lets the setup thread add entries while tasks on the executor iterate over them.
	 */
	private final Map<Class, AnalyticsTracker> trackers = new ConcurrentHashMap<>();
	/**
	 * A single thread with the same one-second delay for every task, so tasks run one at a time
	 * and in the order they were scheduled.
	 */
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Set only inside synchronized(this) in initialize and read by the synchronized trackEvent and
	 * trackScreenView, so each call either joins the queue before the flush or sees true.
	 */
	private boolean initialized           = false;
	private final CopyOnWriteArrayList<PendingEvent> pendingEvents = new CopyOnWriteArrayList<>();
	/**
	 * Holds only the most recent screen view made before setup; a later call replaces it.
	 */
	private Runnable pendingScreenTask;

	/**
	 * If the config is not ready yet, initialization waits for onConfigLoaded; otherwise it happens
	 * here.
	 */
	private AnalyticsManager() {
		// register as looking for config
		final AppConfig config = AppConfig.getInstance();
		// When the configuration is ready, trackers are built right away on the thread that first
		// asks for the instance; otherwise building waits for onConfigLoaded.
		if (!config.isReady()) {
			config.registerListener(this);
		} else {
			initialize(config);
		}
	}

	public static AnalyticsManager getInstance() {
		// Reads the volatile field once into a local so the fast path costs a single volatile
		// read; the lock and second check keep two threads from both building an instance.
		AnalyticsManager sSoleInstance = instance;
		if (sSoleInstance == null) {
			synchronized (lock) {
				sSoleInstance = instance;
				if (sSoleInstance == null)
					instance = sSoleInstance = new AnalyticsManager();
			}
		}
		return sSoleInstance;
	}

	private void initialize(final AppConfig config) {
		// Guards against building trackers twice if both the constructor and onConfigLoaded reach
		// this point.
		if (!initialized) {
			// Trackers are built only when logging is off. With logging on the map stays empty,
			// but the manager is still marked ready, and queued events are flushed to no tracker.
			if (!Logger.isLoggingEnabled()) {
				initGoogleTracker(config);
				initGoogleV3Tracker(config);
				initFlurryTracker(config);
				initFacebookTracker();
				initNetMetrixTracker(config);
			}

			// Setting the flag and flushing under the same lock as trackEvent means no event can
			// be queued after the flush has emptied the queue.
			synchronized (this) {
				initialized = true;
				flushPending();
			}

		}
	}

	private void initFacebookTracker() {
		Context context = (Context) ReaderApplication.getInstance();
		// The Facebook tracker needs no configuration value; it is added only if the app's string
		// resource holds a non-empty id.
		String applicationID = context.getString(AppResources.StringResources.facebook_app_id);
		if (!TextUtils.isEmpty(applicationID)) {
			trackers.put(FacebookTracker.class, new FacebookTracker());
		}
	}

	private void initGoogleV3Tracker(final AppConfig config) {
		String trackerId = config.getConfigValue("analytics-google-v3");
		// Unlike the Google and Flurry ids, this value is checked for emptiness without trimming
		// and is passed on as read.
		if (!TextUtils.isEmpty(trackerId)) {
			trackers.put(GoogleV3Tracker.class, new GoogleV3Tracker(trackerId));
		}
	}

	private void initGoogleTracker(final AppConfig config) {
		String trackerName = config.getConfigValue("analytics-google");
		if (trackerName != null && trackerName.trim().length() > 0) {
			trackers.put(GoogleTracker.class, new GoogleTracker(trackerName.trim()));
		}
	}

	private void initFlurryTracker(final AppConfig config) {
		String flurryId = config.getConfigValue("analytics-flurry");
		if (flurryId != null && flurryId.trim().length() > 0) {
			trackers.put(FlurryTracker.class, new FlurryTracker(flurryId.trim()));
		}
	}

	private void initNetMetrixTracker(final AppConfig config) {
		String isNetMetrixEnabled = config.getConfigValue("analytics-net-metrix-enabled");
		// Needs the flag to parse as true (parseBoolean ignores case, so "TRUE" works) and both a
		// language code and an offer name; if either is empty, no tracker is added.
		if (!TextUtils.isEmpty(isNetMetrixEnabled) && Boolean.parseBoolean(isNetMetrixEnabled)) {
			String contentLanguageCode = config.getConfigValue("analytics-net-metrix-language");
			String offerName = config.getConfigValue("analytics-net-metrix-offer-name");
			if (!TextUtils.isEmpty(contentLanguageCode) && !TextUtils.isEmpty(offerName)) {
				Context context = (Context) ReaderApplication.getInstance();
				trackers.put(NetMetrixTracker.class, new NetMetrixTracker(context, contentLanguageCode, offerName));
			}
		}
	}


	@Override public void onConfigLoaded(final AppConfig config) {
		// no longer listen
		config.unregisterListener(this);

		initialize(config);
	}

	// runs the task on the analytics thread after a one second delay
	private void schedule(final Runnable run) {
		executor.schedule(run, 1000L, TimeUnit.MILLISECONDS);
	}

	public void onActivityStart(final Activity activity) {
		schedule(new Runnable() {
			@Override public void run() {
				// Iterates the trackers when the task runs, not when it was scheduled, so a
				// tracker added within that second still gets the call.
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.onActivityStart(activity);
				}
			}
		});
	}

	public void onActivityStop(final Activity activity) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.onActivityStop(activity);
				}
			}
		});
	}

	public void onActivityPause(final Activity activity) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.onActivityPause(activity);
				}
			}
		});
	}

	public void onActivityResume(final Activity activity) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.onActivityResume(activity);
				}
			}
		});
	}

	public synchronized void trackEvent(final String name, final String value) {
		// Before setup the name and value are queued and replayed by flushPending; after it, only
		// trackers whose accepts returns true for the name receive the event.
		if (initialized) {
			schedule(new Runnable() {
				@Override public void run() {
					for (AnalyticsTracker tracker : trackers.values()) {
						if (tracker.accepts(name)) {
							tracker.trackEvent(name, value);
						}
					}
				}
			});
		} else {
			pendingEvents.add(new PendingEvent(name, value));
		}
	}

	public void trackConfiguredEvent(final String name, final String value) {

		final AppConfig config = AppConfig.getInstance();
		// The name argument is a configuration key, not the event name. For example, if the key
		// maps to "reader.open", this calls trackEvent("reader.open", value); a missing key or a
		// null value drops the call.
		final String eventName = config.getConfigValue(name);
		if (eventName != null && value != null) {
			trackEvent(eventName, value);
		}

	}

	public void trackIssueOpen(final PPIssue issue) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackIssueOpen(issue);
				}
			}
		});
	}

	public void trackIssueProgress(final PPIssue issue, final int pageIndex, final String progress) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackIssueProgress(issue, pageIndex, progress);
				}
			}
		});
	}

	public void trackIssueDownloadEnd(final PPIssue issue, final int pageIndex, final String adId) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackIssueDownloadEnd(issue, pageIndex, adId);
				}
			}
		});
	}

	public void trackIssuePage(final PPIssue issue, final int pageIndex) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackIssuePage(issue, pageIndex);
				}
			}
		});
	}

	public String getEventName(final String event) {
		// Returns null for a key not in the table.
		return eventNames.get(event);
	}

	public synchronized void trackScreenView(final String screenName) {
		final Runnable task = new Runnable() {
			@Override public void run() {
				// Clears the held task when it runs, so the flushed screen view cannot be
				// scheduled a second time by the same reference.
				pendingScreenTask = null;

				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackScreenView(screenName);
				}
			}
		};

		// Held under this object's lock, so the check agrees with the flag set in initialize.
		if (initialized) {
			schedule(task);
		} else {
			pendingScreenTask = task;
		}
	}

	public void trackIssueSection(final PPIssue issue, final String section, final String title, final String label) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackIssueSection(issue, section, title, label);
				}
			}
		});
	}

	public void trackPageClick(final String contentsName, final String label) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackPageClick(contentsName, label);
				}
			}
		});
	}

	public void trackPpTrackedUrl(final String url) {

		// strip the pptrack parameter from the url
		final String pptrack = AppUtils.getUrlParam(url, "pptrack");
		// For example, if the parameter's value is "abc", then "…?a=1&pptrack=abc" becomes
		// "…?a=1"; the second replace removes the parameter where no "&" comes before it. The
		// value and the stripped URL go to the trackers as separate arguments.
		final String toExclude = "pptrack=" + pptrack;
		final String cleaned = url.replace("&" + toExclude, "").replace(toExclude, "");

		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackPpTrackedUrl(pptrack, cleaned);
				}
			}
		});
	}

	public void trackDownloadEvent(final String category, final String action) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackDownloadEvent(category, action);
				}
			}
		});
	}

	public void trackShareEvent(final String category, final String action) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackShareEvent(category, action);
				}
			}
		});
	}

	public void trackSearchEvent(final String category, final String action) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackSearchEvent(category, action);
				}
			}
		});
	}

	public void trackSearchEvent(final String category, final String action, final String label) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackSearchEvent(category, action, label);
				}
			}
		});
	}

	public void trackLoginEvent(final String category, final String action) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackLoginEvent(category, action);
				}
			}
		});
	}

	public void trackStringEvent(final String category, final String action, final String label) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackStringEvent(category, action, label);
				}
			}
		});
	}

	public void trackIssueError(final PPIssue issue, final int pageIndex, final String adId) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackIssueError(issue, pageIndex, adId);
				}
			}
		});
	}

	public void trackIssueAction(final PPIssue issue, final String category, final String action) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackIssueAction(issue, category, action);
				}
			}
		});
	}

	public void trackFiveFieldEvent(final String category, final String action, final String label, final String label2, final String label3) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackFiveFieldEvent(category, action, label, label2, label3);
				}
			}
		});
	}

	public void trackTripleEvent(final String category, final String action, final String label) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackTripleEvent(category, action, label);
				}
			}
		});
	}

	public void trackTripleEventAlt(final String category, final String action, final String label) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackTripleEventAlt(category, action, label);
				}
			}
		});
	}

	/**
	 * The third value is an int, unlike the others, and is passed through unchanged.
	 */
	public void trackSixFieldEvent(final String label, final String label2, final int label3, final String label4, final String label5, final String label6) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackSixFieldEvent(label, label2, label3, label4, label5, label6);
				}
			}
		});
	}

	public void onAppStart() {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.onAppStart();
				}
			}
		});
	}

	public void onAppStop() {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.onAppStop();
				}
			}
		});
	}

	public void trackMapEvent(final String category, final Map<String, Object> contextData) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackMapEvent(category, contextData);
				}
			}
		});
	}

	public void trackMapEventAlt(final String category, final Map<String, Object> contextData) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackMapEventAlt(category, contextData);
				}
			}
		});
	}

	public void trackTripleEventThird(final String category, final String action, final String label) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackTripleEventThird(category, action, label);
				}
			}
		});
	}

	public void trackIssueIndexed(final PPIssue issue, final String category, final String action, final String label, final int intLabel) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackIssueIndexed(issue, category, action, label, intLabel);
				}
			}
		});
	}

	public void trackIntEvent(final String category, final String action, final int label) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackIntEvent(category, action, label);
				}
			}
		});
	}

	public void trackIntEventAlt(final String category, final String action, final int label) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackIntEventAlt(category, action, label);
				}
			}
		});
	}

	public void trackPairEvent(final String category, final String action) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackPairEvent(category, action);
				}
			}
		});
	}

	public void trackTripleEventFourth(final String category, final String action, final String label) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackTripleEventFourth(category, action, label);
				}
			}
		});
	}

	public void trackTripleEventFifth(final String category, final String action, final String label) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackTripleEventFifth(category, action, label);
				}
			}
		});
	}

	public void trackPairEventAlt(final String category, final String action) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackPairEventAlt(category, action);
				}
			}
		});
	}

	// sends the screen view and events recorded before the trackers were ready
	private void flushPending() {
		// Runs while initialize holds the lock. The held screen view is scheduled before the
		// replayed events, so with the equal delay it reaches the trackers first.
		if (pendingScreenTask != null) {
			schedule(pendingScreenTask);
		}

		// Each replayed event goes back through trackEvent, which now sees initialized as true and
		// schedules it rather than queuing it again; removing from the front keeps the original
		// order.
		while (!pendingEvents.isEmpty()) {
			PendingEvent event = pendingEvents.remove(0);
			trackEvent(event.getName(), event.getValue());
		}
	}

	public void onAppResume() {
		// Like the other lifecycle calls, this is not queued before setup, so it reaches only
		// trackers present when the task runs.
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.onAppResume();
				}
			}
		});
	}

	public void setEnabledFlag(final boolean flag) {
		// The flag goes to each tracker only after the one-second delay, so calls made within that
		// second still use each tracker's earlier setting.
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.setEnabledFlag(flag);
					
				}
			}
		});
	}

	/**
	 * The code is passed through unchanged; any meaning is left to each tracker.
	 */
	public void trackCodeEvent(final int code) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackCodeEvent(code);
				}
			}
		});
		
	}

	public void setDebugFlag(final boolean flag) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.setDebugFlag(flag);
					
				}
			}
		});
	}

	/**
	 * The last delegating call; it follows the same one-second scheduling as the others.
	 */
	public void trackSingleEvent(final String type) {
		schedule(new Runnable() {
			@Override public void run() {
				for (AnalyticsTracker tracker : trackers.values()) {
					tracker.trackSingleEvent(type);
				}
			}
		});
		
	}

}
