/*
 * Root of a parsed folio, built from the root element of Folio.xml. It reads the issue metadata,
 * orientation, target dimensions, binding direction and date, then starts the HTML resource
 * download. It then creates one ContentStackData per selected contentStack, downloading each as
 * soon as it is added. onChanged, its OverlayListener callback, is also fed by the HTML download
 * callbacks; it recomputes an averaged progress and a total and forwards every event to one
 * registered listener. weight adds the HTML resource count to each stack's subfolio size and is
 * sent with the completion analytics event.
 */
package com.ralsavia.reader.model.folio;

import android.net.Uri;
import android.text.TextUtils;

import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.DownloadListener;
import com.ralsavia.reader.model.DownloadJob;
import com.ralsavia.reader.util.debug.Preconditions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents the parsed Folio.xml of an issue.<br>
 *
 */
public class PPIssueFolioData extends FolioItem
	implements FolioContainer, OverlayListener {

	private final PPIssueFolio issue;

	private final String version;
	private final Orientation orientation;

	private int narrowDimension;
	private int wideDimension;

	private final BindingDirection bindingDirection;

	private final Date date;

	private final List<ContentStackData> contentStacks = new ArrayList<ContentStackData>();

	private String magazineTitle;
	private String description;
	private String folioNumber;

	private int htmlResourceCount = 0;
	private int downloadProgress = 0;
	private int downloadTotal = 0;

	private int progress;
	private int pageCount;
	private int weight;

	public int getPageCount() {
		return pageCount;
	}

	public int getWeight() {
		return weight;
	}

	/**
	 * Order matters here. Target dimensions must be parsed before the content stacks, which
	 * receive them. The HTML count must be set before stacks begin downloading and reporting
	 * progress. Analytics and the current-issue update run before any content is parsed.
	 */
	public PPIssueFolioData(PPIssueFolio issue, Element element, FolioLoader loader) {
		// A null parent makes this the root that FolioItem.getIssue climbs to.
		super(null, element);
		this.issue = issue;

		// Try parsing metadata:
		parseMetadata(element);

		// Try parsing name:
		name = element.getAttribute("id");

		// Try parsing version:
		version = element.getAttribute("version");

		// Try parsing orientation:
		orientation = (Orientation) FolioXmlUtils.getEnum(element, "orientation",
				Orientation.PORTRAIT,  Orientation.class);

		// Try parsing target dimensions:
		parseTargetDimensions(element);

		// Try parsing binding direction:
		bindingDirection = (BindingDirection) FolioXmlUtils.getEnum(element, "bindingDirection",
				BindingDirection.LEFT, BindingDirection.class);

		// Parsing date:
		date = FolioXmlUtils.getDate(element, "date", new Date());

		// Track event:
		AnalyticsManager.getInstance().trackIssueOpen(issue);
		ReaderApplication.getInstance().getIssueService().setCurrentIssue(issue);

		// Try parsing resource:
		startHtmlDownload(loader, issue, element);

		// Try parsing content stacks:
		parseContentStacks(loader, issue, element);

	}

	public PPIssueFolio getIssue2() {
		return issue;
	}

	public PPIssueFolio getId() {
		return issue;
	}

	public PPIssueFolio getReaderIssue() {
		return issue;
	}

	/**
	 * Min and max make the result independent of which stored value is larger; narrow 768 and wide
	 * 1024 give 768 and 1024.
	 */
	public int getMinDimension() {
		return Math.min(wideDimension, narrowDimension);
	}

	public int getMaxDimension() {
		return Math.max(wideDimension, narrowDimension);
	}

	public String getFolioNumber() { return folioNumber; }

	public Uri getUri() {
		return Uri.parse(issue.getUrl());
	}

	public String getDirectory() {
		return issue.getDirectory();
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public List<ContentStackData> getContentStacks() {
		return contentStacks;
	}

	/**
	 * Case-insensitive name match that returns the first hit. An empty name or empty list gives
	 * null.
	 */
	public ContentStackData findContentStack(String nameToCompare) {

		// Try finding content stack by name in PPIssueFolio object, return null if not found:
		ContentStackData stack = null;
		if (!TextUtils.isEmpty(nameToCompare) && contentStacks != null &&
			contentStacks.size() > 0) {
			for (int i = 0; i < contentStacks.size(); i++) {
				ContentStackData csd = contentStacks.get(i);
				if (csd != null && csd.getName().equalsIgnoreCase(nameToCompare)) {
					stack = csd;
					break;
				}
			}
		}

		return stack;

	}

	/**
	 * Tries indexOf first and, if that fails, falls back to a case-insensitive name match. The
	 * result is -1 for a null stack, an empty list, or no match.
	 */
	public int indexOfContentStack(ContentStackData stack) {

		int retVal;

		if (stack != null && contentStacks != null && contentStacks.size() > 0) {
			retVal = contentStacks.indexOf(stack);
			if (retVal == -1) { // Content stack not found, try matching by name:
				int index = 0;
				for (ContentStackData currentStack : contentStacks) {
					String cstackName = stack.getName();
					if (currentStack != null && currentStack.getName().equalsIgnoreCase(cstackName))
						return index;
					index++;
				}
			}
		}
		else {
			retVal = -1;
		}

		return retVal;

	}

	// Folio container interface:
	@Override
	public List<? extends FolioItem> getChildren() {
		return contentStacks;
	}

	@Override
	public void onChanged(String what) {

		// For example, two stacks at 100 and 50 plus HTML at 30 give three entries and progress
		// (100+50+30)/3 = 60, using integer division. pageCount is set to the summed totals.
		switch (what) {
			case "DownloadProgress":
			case "AlreadyDownloaded": {

				int progress = 0;
				int total = 0;

				for (ContentStackData contentStack : contentStacks) {
					progress += contentStack.getProgress();
					total += contentStack.getTotal();
				}

				// All content stacks:
				int progressEntries = contentStacks.size();

				// If there are html resources, their download must also be tracked:
				if (htmlResourceCount > 0) {
					// The HTML download counts as one more entry in the average only when
					// resources exist.
					progressEntries += 1;
					progress += downloadProgress;
					total += downloadTotal;
				}

				this.progress = progress / progressEntries;
				this.pageCount = total;

				// Only a DownloadProgress event that reaches exactly 100 sends the analytics
				// event; AlreadyDownloaded never does.
				if (what.equals("DownloadProgress")) {

					ReaderAppApi application = ReaderApplication.getInstance();

					// On download completion, track the event:
					if (this.progress == 100) {
						final String baseUrl = application.getBaseUrl();
						AnalyticsManager.getInstance().trackIssueProgress(this.issue, this.getWeight(), baseUrl);
					}

				}

			}
		}

		// Notify folio container:
		if (listener != null)
			listener.onChanged(what);

	}

	/**
	 * Single listener slot: setListener replaces any previous one, and removeListener clears it
	 * only for the same instance.
	 */
	private OverlayListener listener;

	public void setListener(OverlayListener listener) {
		this.listener = listener;
	}

	public int getProgress() {
		return progress;
	}

	public void removeListener(OverlayListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	// Methods:
	private void parseMetadata(Element element) {

		// Uses the first metadata descendant. Title, description and folio number stay null when
		// it or their tags are absent.
		NodeList metadataList = element.getElementsByTagName("metadata");
		Element metadata = (Element)metadataList.item(0);
		if (metadata != null) {
			magazineTitle = FolioXmlUtils.getString(metadata, "magazineTitle", null, true);
			description = FolioXmlUtils.getString(metadata, "description", null, true);
			folioNumber = FolioXmlUtils.getString(metadata, "folioNumber", null, true);
		}

	}

	private void parseTargetDimensions(Element element) {

		// Try parsing target dimensions:
		NodeList targetDimensionsList = element.getElementsByTagName("targetDimensions");
		Element targetDimensions = (Element)targetDimensionsList.item(0);
		// A missing element fails the assertion, and the dimensions then stay 0. Non-numeric
		// values make getInt throw.
		assertTrue(targetDimensions != null);

		if (targetDimensions != null) {
			NodeList targetDimensionList =
				targetDimensions.getElementsByTagName("targetDimension");
			Element dimension = (Element)targetDimensionList.item(0);
			assertTrue(dimension != null);
			if (dimension != null) {
				narrowDimension = FolioXmlUtils.getInt(dimension, "narrowDimension", 0);
				wideDimension = FolioXmlUtils.getInt(dimension, "wideDimension", 0);
			}
		}

	}

	private void startHtmlDownload(FolioLoader loader, PPIssueFolio issue, Element element) {

		HtmlResources resources = loader.parseResource(issue, element);
		// The loader decides whether HTML resources exist; a count of zero or less skips the
		// download entirely.
		if (resources != null && resources.getCount() > 0) {

			htmlResourceCount = resources.getCount();

			weight += htmlResourceCount;

			// Files go to the HTMLResources folder under the issue directory, and the callbacks
			// update the shared progress fields.
			ReaderApplication.getInstance().getAccount().downloadToDirectory(getUri(), resources.getUri(),
					getDirectory() + "/HTMLResources",
					new DownloadListener() {

						@Override
						public void onProgress(int current, int total) {
							downloadProgress = current;
							downloadTotal = total;
							onChanged("DownloadProgress");
						}

						@Override
						public void onCompleted(DownloadJob result) {
							// downloadTotal keeps its last reported value. Only a fresh download
							// is reported as DownloadProgress and can trigger analytics.
							downloadProgress = 100;
							if (!result.isAlreadyDownloaded()) {
								onChanged("DownloadProgress");
							}
							else {
								onChanged("AlreadyDownloaded");
							}

						}
					});

		}

	}

	private void parseContentStacks(FolioLoader loader, PPIssueFolio issue, Element element) {

		// Try parsing content stacks:
		NodeList contentStacksList = element.getElementsByTagName("contentStacks");
		Element contentStacksElement = (Element)contentStacksList.item(0);
		Preconditions.checkArgument(contentStacksElement != null);
		if (contentStacksElement != null) {
			NodeList contentStackList =
				contentStacksElement.getElementsByTagName("contentStack");
			for (int i = 0; i < contentStackList.getLength(); i++) {

				// The page filter uses 1-based positions: a filter of {1, 3} keeps only the first
				// and third contentStack elements, in document order.
				if (!issue.hasPageFilter() || issue.getPageFilter().contains(i + 1)) {

					Element csElement = (Element)contentStackList.item(i);

					String subfolioPath = csElement.getAttribute("subfolio");
					String name = csElement.getAttribute("id");
					String fullPath = loader.resolveSubfolioPath(issue, subfolioPath);
					ContentStackData csd = new ContentStackData(
							name, fullPath, narrowDimension, wideDimension, this, csElement);
					csd.setIssue(this);
					weight += csd.getSubfolioSize();
					contentStacks.add(csd);
					// Each stack starts downloading as soon as it is added, while later stacks are
					// still being parsed.
					csd.download();

				}

			}
		}

	}

	// Inner definitions:

	public enum Orientation {
		PORTRAIT,
		LANDSCAPE,
		ALWAYS
	}

	private enum BindingDirection {
		LEFT,
		RIGHT
	}

	enum OrientationLock {
		NEVER,
		LANDSCAPE,
		PORTRAIT,
		ALWAYS
	}

	public enum LayoutMode {
		ISOMORPHIC
	}

	public enum SnapMode {
		NONE,
		SNAP,
		Direction
	}

	public enum StackMode {
		PARALLEL,
		SEQUENCE
	}

	public enum ViewType {
		CONTENT,
		THUMBNAIL,
		SCRUBBER
	}

	public enum ContentType {
		RASTER,
		PDF,
		WEB
	}

	public enum ContentVisibility {
		None,
		ContentActive,
		ContentVisible,
		ContentInvisible,
		ScrubberVisible,
		ScrubberInvisible
	}

	public enum SwipeDirection {
		HORIZONTALSWIPE,
		VERTICALSWIPE
	}

	public enum VerticalJustification {
		PP_IMAGE_OVERLAY_TOP,
		PP_IMAGE_OVERLAY_CENTERVERTICAL,
		PP_IMAGE_OVERLAY_BOTTOM,
	}

	public enum HorizontalJustification {
		PP_IMAGE_OVERLAY_LEFT,
		PP_IMAGE_OVERLAY_CENTERHORIZONTAL,
		PP_IMAGE_OVERLAY_RIGHT,
	}

	/**
	 * Retries only the content stacks; the HTML resource download is not restarted here.
	 */
	public void resumeDownload() {
		refreshStacks();
	}

	public void refreshStacks() {
		for (ContentStackData contentStackData : contentStacks) {
			contentStackData.retryIfFailed();
		}
	}
}
