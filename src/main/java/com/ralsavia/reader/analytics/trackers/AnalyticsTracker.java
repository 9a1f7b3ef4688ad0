/*
 * Turns each tracking call into one hit and hands it to the subclass's send. A hit is a type
 * string plus its fields, each turned into a string; an issue is written as publicationId/issueId.
 * Every hook that produces a hit goes through the same private step, so the enabled flag stops all
 * of them before send. The four activity hooks do nothing here, while app start, stop and resume
 * each produce a hit with no fields.
 */
package com.ralsavia.reader.analytics.trackers;

import android.app.Activity;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.Map;

/**
 * One analytics service. AnalyticsManager calls every hook on its analytics thread; each hook
 * comes down to one hit: a type and its fields, which the tracker sends its own way. Activity and
 * app lifecycle hooks do nothing unless a tracker needs them.
 */
public abstract class AnalyticsTracker {

	/**
	 * Starts true, so a new tracker sends until setEnabledFlag(false). Hits made while it is off
	 * are dropped, not queued.
	 */
	private boolean enabled = true;
	/**
	 * Set only through setDebugFlag and read by nothing in this class; it is protected so
	 * subclasses can read it.
	 */
	protected boolean debug;

	/** Sends one hit; called only while the tracker is enabled. */
	protected abstract void send(String type, String... fields);

	/**
	 * Example: trackIssuePage(issue, 3) for publication p and issue i calls send("issue.page",
	 * "p/i", "3"). A null field becomes "null", and a Map field becomes its toString text.
	 */
	private void hit(String type, Object... fields) {
		if (!enabled) {
			return;
		}
		String[] values = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			// instanceof is false for null, so a null issue becomes "null" instead of reaching
			// getPublicationId.
			values[i] = fields[i] instanceof PPIssue
					? ((PPIssue) fields[i]).getPublicationId() + "/" + ((PPIssue) fields[i]).getIssueId()
					: String.valueOf(fields[i]);
		}
		send(type, values);
	}

	/**
	 * Takes every event name by default; a subclass overrides it to narrow what it takes.
	 */
	public boolean accepts(String eventName) { return true; }

	public void onActivityStart(Activity activity) {}
	public void onActivityStop(Activity activity) {}
	public void onActivityResume(Activity activity) {}
	public void onActivityPause(Activity activity) {}
	/**
	 * Sends the hit with an empty field array.
	 */
	public void onAppStart() { hit("app.start"); }
	public void onAppStop() { hit("app.stop"); }
	public void onAppResume() { hit("app.resume"); }

	public void setEnabledFlag(boolean flag) { enabled = flag; }
	public void setDebugFlag(boolean flag) { debug = flag; }

	/**
	 * Many methods below share the type "event", so a receiver tells them apart only by the number
	 * and order of fields. Some pairs, such as trackPairEvent and trackPairEventAlt, produce
	 * identical hits.
	 */
	public void trackEvent(String name, String value) { hit("event", name, value); }
	public void trackScreenView(String screenName) { hit("screen", screenName); }
	public void trackIssueOpen(PPIssue issue) { hit("issue.open", issue); }
	public void trackIssueProgress(PPIssue issue, int pageIndex, String progress) { hit("issue.progress", issue, pageIndex, progress); }
	public void trackIssueDownloadEnd(PPIssue issue, int pageIndex, String adId) { hit("issue.download", issue, pageIndex, adId); }
	public void trackIssuePage(PPIssue issue, int pageIndex) { hit("issue.page", issue, pageIndex); }
	public void trackIssueSection(PPIssue issue, String section, String title, String label) { hit("issue.section", issue, section, title, label); }
	public void trackIssueError(PPIssue issue, int pageIndex, String adId) { hit("issue.error", issue, pageIndex, adId); }
	public void trackIssueAction(PPIssue issue, String category, String action) { hit("issue.action", issue, category, action); }
	/**
	 * Uses the type "issue.event" rather than "event", with intLabel last as its decimal text.
	 */
	public void trackIssueIndexed(PPIssue issue, String category, String action, String label, int intLabel) { hit("issue.event", issue, category, action, label, intLabel); }
	public void trackPageClick(String contentsName, String label) { hit("page.click", contentsName, label); }
	public void trackPpTrackedUrl(String pptrack, String url) { hit("url", pptrack, url); }
	public void trackDownloadEvent(String category, String action) { hit("download", category, action); }
	public void trackShareEvent(String category, String action) { hit("share", category, action); }
	public void trackSearchEvent(String category, String action) { hit("search", category, action); }
	public void trackSearchEvent(String category, String action, String label) { hit("search", category, action, label); }
	public void trackLoginEvent(String category, String action) { hit("login", category, action); }
	public void trackPairEvent(String category, String action) { hit("event", category, action); }
	public void trackPairEventAlt(String category, String action) { hit("event", category, action); }
	public void trackStringEvent(String category, String action, String label) { hit("event", category, action, label); }
	public void trackTripleEvent(String category, String action, String label) { hit("event", category, action, label); }
	public void trackTripleEventAlt(String category, String action, String label) { hit("event", category, action, label); }
	public void trackTripleEventThird(String category, String action, String label) { hit("event", category, action, label); }
	public void trackTripleEventFourth(String category, String action, String label) { hit("event", category, action, label); }
	public void trackTripleEventFifth(String category, String action, String label) { hit("event", category, action, label); }
	/**
	 * The int label arrives as decimal text; for example, 7 becomes "7".
	 */
	public void trackIntEvent(String category, String action, int label) { hit("event", category, action, label); }
	public void trackIntEventAlt(String category, String action, int label) { hit("event", category, action, label); }
	public void trackFiveFieldEvent(String category, String action, String label, String label2, String label3) { hit("event", category, action, label, label2, label3); }
	public void trackSixFieldEvent(String label, String label2, int label3, String label4, String label5, String label6) { hit("event", label, label2, label3, label4, label5, label6); }
	/**
	 * The whole map goes out as one field, its String.valueOf text, rather than one field per
	 * entry.
	 */
	public void trackMapEvent(String category, Map<String, Object> contextData) { hit("event", category, contextData); }
	public void trackMapEventAlt(String category, Map<String, Object> contextData) { hit("event", category, contextData); }
	public void trackCodeEvent(int code) { hit("code", code); }
	public void trackSingleEvent(String type) { hit("event", type); }
}
