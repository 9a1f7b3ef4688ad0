package com.ralsavia.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralsavia.content.ContentUnpacker;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.folioreader.adapter.PdfThumbnailAdapter;
import com.ralsavia.reader.activity.folioreader.adapter.ThumbnailAdapter2;
import com.ralsavia.reader.advertising2.AdsProvider;
import com.ralsavia.reader.advertising2.AdsProviderFactory;
import com.ralsavia.reader.advertising.generic.DefaultAdsProvider;
import com.ralsavia.reader.advertising.AdvCacheManager;
import com.ralsavia.reader.advertising.AdvManager;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.chrome.GestureTouchListener;
import com.ralsavia.reader.chrome.PageDataSource;
import com.ralsavia.reader.chrome.ReaderChromeController;
import com.ralsavia.reader.chrome.ReaderControls;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.IssuePart;
import com.ralsavia.reader.model.Page;
import com.ralsavia.reader.model.annotation.Annotation;
import com.ralsavia.reader.model.archive.ArchiveManager;
import com.ralsavia.reader.model.issue.Hyperlink;
import com.ralsavia.reader.model.issue.IssueRepository;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.ui.ActivityUtils;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.GestureListener;
import com.ralsavia.reader.util.cache.IssueDownloader;
import com.ralsavia.reader.util.cache.PageCache;
import com.ralsavia.reader.util.cache.StreamConsumer;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.DownloadListener;
import com.ralsavia.reader.util.image.BitmapLoader;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.PPReaderView;
import com.ralsavia.reader.view.PageView;
import com.ralsavia.reader.view.gesture.AnnotationNavigator;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader for PDF issues. The activity also serves as the side panel's page data source, receives
 * issue download progress, consumes document streams and handles gestures. Page numbers are
 * 1-based throughout and positions or indexes are 0-based.
 */
public class PPPdfReaderActivity extends AbstractReaderActivity implements ReaderControls, PageDataSource, ActivityUtils,
		StreamConsumer, GestureListener {
	
	/** The current instance of the class */
	private static PPPdfReaderActivity instance;
	/** Whether the issue is fully downloaded */
	private boolean issueReady;
	/** Current file being displayed */
	private PPIssue issue;
	/** Current part being displayed */
	private IssuePart currentPart;
	/** Side panel controller of the reader */
	private FolioController readerEngine;
	/** Reason of purchase passed with the intent */
	private String purchaseReason;
	/** Used to store a configuration change that occurs when the view is stopped */
	private Configuration pendingConfiguration;
	/** Adapter for the thumbnails menu */
	private BaseAdapter pageAdapter;
	/** Navigation button*/
	private View navigationButton;
	/** Menu buttons for page flip */
	private View menuButtons;
	/** Next page flip button */
	private ImageView nextButton;
	/** Previous page flip button */
	private ImageView previousButton;
	/** Autopilot page flip button */
	private ImageView autopilotButton;
	/** Menu page flip button */
	private ImageView menuButton;
	/** Controller for autopilot interaction with article */
	private AnnotationNavigator autopilotController;
	/** List of pending thumbnail loads */
	private final List<String> pendingLoads = new ArrayList<String>();
	/** Loader for the button images */
	BitmapLoader downloadManager;
	/** Issue repository*/
	IssueRepository issueRepository;

	private final AdsProviderFactory bannerFactory = new AdsProviderFactory();
	private AdsProvider bannerAd = new DefaultAdsProvider();
	private boolean intentLaunched = false;	
	private IssueDownloader engineBinder;

	
	/**
	 * Holds the activity most recently created or resumed. It is null once that instance has been
	 * destroyed.
	 */
	public static PPPdfReaderActivity getInstance() {
		return instance;
	}
	
	@Override
	public PPIssue getIssue() {
		return issue;
	}
	
	/**
	 * Opens an issue at a 1-based page. If the issue is already loaded, it only moves to the page.
	 * Otherwise the view is cleared and the issue is loaded asynchronously, finishing in
	 * onIssueLoaded or showLoadError.
	 */
	public void loadIssue(String publicationId, String issueId, int pageNumber,
											final String reason, boolean preview) {
		Logger.info("SetIssue - " + publicationId + "/" + issueId + "/" + pageNumber);
		
		readerEngine.setNavigating(true);
		
		// Ids are compared ignoring case.
		boolean issueLoaded = isCurrentIssue(publicationId, issueId);
		if (issueLoaded) {
			readerView.setCurrentPage(pageNumber, true);
			hideLoadingDialog();
			
		} else {
			readerView.clear();
			issueRepository.select(publicationId, issueId).setPreview(preview);
			
			// Read once, before the asynchronous load, so the error dialog reflects the download
			// state at request time.
			final boolean isDownloading = ReaderApplication.getInstance().isDownloading();
			if(isDownloading){
				// USER STARTED DOWNLOADING
				PPInterstitialAdActivity.start(this, true);
			}
			
			// Check status of issue
			ArchiveManager archiver = ReaderApplication.getInstance().getIssueService();
			// issueReady is only ever set back to true in onScroll at 100 percent. An archived
			// issue keeps whatever value it had before.
			boolean isArchived = archiver.isIssueDownloading(publicationId, issueId, preview);
			if (!isArchived)
				issueReady = false;
			
			readerEngine.setIssue(publicationId, issueId);
			
			// Initialize page caching and download
			PageCache pageCache = PageCache.getInstance();
			// Frees pages held for the previous issue before a new part loader is attached.
			pageCache.releaseMemory();
			engineBinder = pageCache.attachPartLoader(getApplication());
			// The listener is removed again in onStop and once progress reaches 100 percent.
			engineBinder.addListener(this); // register for the event notifier
				
			// Load the issue
			final int page = pageNumber;
			final PPPdfReaderActivity readerActivity = this;
			issueRepository.load(new DownloadListener() {
				@Override
				public void onIssueLoaded(PPIssue iss) {
					PPPdfReaderActivity.this.onIssueLoaded(iss, page, reason);
				}
				
				@Override
				public void onError(Exception e) {
					showLoadError(e, isDownloading, readerActivity);
				}
			}, false);
		}
	}
	
	/**
	 * The issue field must be set before tracking, the view and the panels read it. setupButtons
	 * builds the autopilot controller from it, and the rect and annotation passes look up its
	 * pages.
	 */
	private void onIssueLoaded(PPIssue issue, int pageNumber, String purchaseReason) {
		hideLoadingDialog();
		
		this.issue = issue;
		
		//save issue
		((ReaderAppApi) getApplication()).setCurrentIssue(issue);
		trackAndSaveIssue(this.issue.getPublicationId(), this.issue.getIssueId(), pageNumber, this.issue.getIssueName(), issue.getSubtitle(), issue.getAspectRatio());
		openIssue(this.issue, "pdf");
		
		this.issue.setPurchaseReason(purchaseReason);
		// Open the issue in the viewer
		readerView.setIssue(issue, pageNumber);
		readerEngine.refreshPanels();
		readerEngine.refreshUi();
		// Archived issues mark the panel as complete and cancel downloads. Only issues that are
		// not archived are reported as opened to analytics here.
		boolean isReadyToOpen = ReaderApplication.getInstance().getIssueService().isIssueDownloading(this.issue.getPublicationId(), this.issue.getIssueId(), this.issue.isPreview());				
		if(isReadyToOpen) {
			readerEngine.refreshDownloadPanel();
			cancelIssueDownloads();	
		} else {
			AnalyticsManager.getInstance().trackIssueOpen(issue);
		}
		
		engineBinder.downloadIssue(issue);
		
		// Initialize page flip button operations
		setupButtons();
		// Initialize rectangles for objects in pages
		applyPageRects();
		// Initialize annotations on pages
		applyAnnotations();
	}
	
	private void showLoadError(Exception e, boolean isDownloading, Activity activity) {
		hideLoadingDialog();
		if (isDownloading) {
			AppUtils.showErrorDialog(activity,
					AppResources.StringResources.reader_loadingError,
					AppResources.StringResources.sp_exit);
		} else { // don't have internet
			AppUtils.showErrorDialog(
					activity,
					AppResources.StringResources.reader_loadingErrorWhileOffline,
					AppResources.StringResources.sp_exit);
		} 
		String message = "PPPdfReaderActivity.issueLoad: onIssueError - "
				+ (e != null ? e.getMessage() : "Unknown error");
		Log.e("ReaderApp", message);
		
	}
	
	private boolean isCurrentIssue(String publicationId, String issueId) {
		return issue != null && publicationId.equalsIgnoreCase(issue.getPublicationId())
				&& issueId.equalsIgnoreCase(issue.getIssueId());
	}

	/**
	 * Used for drawing rectangles on the page.
	 */
	private void applyPageRects() {
		// Keys are 0-based page indexes stored as text, so key "0" is attached to page 1. A
		// non-numeric key throws NumberFormatException.
		Map<String, ArrayList<Rect>> pageRects = ReaderApplication.getInstance().getDownloadStore()
				.getIssueData(this.issue.getPublicationId(), this.issue.getIssueId()).getPageRects();
		for(Map.Entry<String, ArrayList<Rect>> el: pageRects.entrySet()) {
			for(Rect r : el.getValue()) {
				int pageNumber = Integer.parseInt(el.getKey());
				this.issue.getPage(pageNumber+1).addRect(r);
			}
		}
	}
	
	/**
	 * Used for drawing annotations on the page.
	 */
	private void applyAnnotations() {
		// Same 0-based key convention as applyPageRects: key "3" adds to page 4.
		Map<String, ArrayList<Annotation>> pageAnnotations = ReaderApplication.getInstance().getFolioState()
				.getIssueData(issue.getPublicationId(), issue.getIssueId())
				.getAnnotations();
		for (Map.Entry<String, ArrayList<Annotation>> el : pageAnnotations
				.entrySet()) {
			for (Annotation a : el.getValue()) {
				int pageNumber = Integer.parseInt(el.getKey());
				this.issue.getPage(pageNumber + 1).addAnnotation(a.getType(), a.getContent());
			}
		}
	}
	
	/*****************************************************************/
	/** 					SINGLE PAGE PRESENTATION				**/
	/*****************************************************************/
	
	@Override
	public void refreshIssue() {
		// Force redisplay
		readerView.refresh();
	}
	
	/** Sets up the page flip buttons and their positioning
	 */
	private void setupButtons() {
		setupButton(nextButton, "ui-page-flip-button-next", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (readerEngine.isActionBarShowing())
					readerEngine.closePanels(true);
				
				// Should we show 1 or 2 pages?
				int currentPageNumber = getCurrentPageNumber();
				// In double-page mode the next button steps a whole spread, except from the
				// second-to-last page. For example, with 12 pages, page 4 goes to 6 and page 11
				// goes to 12.
				int pagesToShow = (readerView.isDoublePage() && (currentPageNumber != getPageCount()-1)) ? 2 : 1;
				
				readerView.setCurrentPage(currentPageNumber + pagesToShow, true);
				
				//We need to hide the Interstitial if we navigate between thumbnail pages
				if(AppConfig.getInstance().getBoolean("advertising-interstitial-fullpage-enable-pdf", "true")
						&& isOverlayVisible()){
					hideInterstitial(false);
				}
				// The slide direction is set after the page change. isLeft=false on
				// hideInterstitial marks forward navigation.
				setSlideFromRight(true);
			}
		});
		
		setupButton(previousButton, "ui-page-flip-button-previous", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (readerEngine.isActionBarShowing())
					readerEngine.closePanels(true);
				
				// Should we show 1 or 2 pages?
				int currentPageNumber = getCurrentPageNumber();
				// Page 2 steps back by one so it lands on the single cover page 1. Other pages in
				// double-page mode step back by two, so page 6 goes to 4.
				int pagesToShow = (readerView.isDoublePage() && (currentPageNumber != 2)) ? 2 : 1;
				
				readerView.setCurrentPage(currentPageNumber - pagesToShow, true);
				//We need to hide the Interstitial if we navigate between thumbnail pages
				if(AppConfig.getInstance().getBoolean("advertising-interstitial-fullpage-enable-pdf", "true")){
					if (isOverlayVisible()) {
						hideInterstitial(true);
					}
					setSlideFromRight(false);
				}
			}
		});
		
		setupButton(menuButton, "ui-page-flip-button-menu", new View.OnClickListener() {
			@Override
			public void onClick(View v) { toggleMenu(); }
		});

		// Created on every issue load, even when the autopilot button is disabled. resetAutopilot,
		// onAutopilotEvent and setAutopilotEnabled depend on this having run.
		autopilotController = new AnnotationNavigator(getCenterPoint(), readerView, issue);
		if (AppConfig.getInstance().isEnabled("article-autopilot")) {
			setupButton(autopilotButton, "ui-page-flip-button-autopilot", autopilotController);
		}
		
		// Force layout update on page flip buttons
		navigationButton.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				/* Remove listener */
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					// The listener removes itself so positioning runs once, after layout, when
					// getHeight() returns real values. Android 4.1 (API 16) introduced
					// removeOnGlobalLayoutListener; older releases only have the deprecated name.
					navigationButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					navigationButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				
				/* Configure position for new orientation */
				positionButton(navigationButton, getResources().getConfiguration().orientation);
			}
		});
		menuButtons.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				/* Remove listener */
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					// Same one-shot positioning as for the navigation button.
					menuButtons.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					menuButtons.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				
				/* Configure position for new orientation */
				positionButton(menuButtons, getResources().getConfiguration().orientation);
			}
		});
	}
	
	/**
	 * The key selects the button image. When no drawable is returned, the button keeps its current
	 * visibility and gets no click handler.
	 */
	private void setupButton(ImageView button, String key, View.OnClickListener handler) {
		BitmapDrawable bitmap = downloadManager.loadDrawable(key, -1);
		if(bitmap != null) {
			button.setImageDrawable(bitmap);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(handler);
		}
	}

	@Override
	public void release() {
		// The flip buttons are hidden while the interstitial is shown, unless configured
		// otherwise. hideInterstitial makes them visible again.
		if(!AppConfig.getInstance().getBoolean("advertising-interstitial-fullpage-show-flipbuttons", "false")){
			navigationButton.setVisibility(View.INVISIBLE);
		}
		super.release();
	}
	
	@Override
	public void hideInterstitial(boolean isLeft) {
		navigationButton.setVisibility(View.VISIBLE);
		super.hideInterstitial(isLeft);
	}
	
	/**
	 * Shows the spinner while the visible page or spread is not rendered yet. In portrait a
	 * missing child counts as ready. In landscape both pageNumber-1 and pageNumber must be
	 * PageViews, otherwise the spinner is hidden.
	 */
	public void updateProgressBar() { 
		int pageNumber = readerView.getPageNumber();
		/* Check sanity value */
		if (pageNumber > 0) {
			boolean notReady = false;
			
			/* Check ready status on page rendering */
			if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
				/* We need to deduct 1 to get the index - i.e. Page 1 is position 0 */
				PageView currentPage = (PageView) readerView.getChildAt(pageNumber-1);
				notReady = (currentPage != null && !currentPage.isRendered()) ? true : false;
			} else {
				/* We need to deduct 1 to get the index - i.e. Page 1 is position 0 */
				View leftView = readerView.getChildAt(pageNumber-1);
				View rightView = readerView.getChildAt(pageNumber);
				if ((leftView instanceof PageView) && (rightView instanceof PageView)) {
					boolean leftNotReady = !((PageView) leftView).isRendered();
					boolean rightNotReady = !((PageView) rightView).isRendered();
					notReady = leftNotReady || rightNotReady;
				}
			}
			
			/* Set actual visibility */
			int visibility = notReady ? View.VISIBLE : View.GONE;
	
			ProgressBar progressBar = (ProgressBar) findViewById(AppResources.ViewIds.reader_activity_progress_bar);
			if (progressBar != null) {
				progressBar.setVisibility(visibility);
			}
			
			/* Adjust position of the progress bar */
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
			Display display = getWindowManager().getDefaultDisplay();
			int screen_width = display.getWidth();
			int screen_height = display.getHeight();
	
			// Adjust the loading position depending on the orientation
			int screenHeightAdjust = (getResources().getConfiguration().orientation == 1) ? 60 : 20;
			
			// Centres the bar and lifts it by 60 px in portrait (orientation 1) or by 20 px
			// otherwise. On a 1080x1920 portrait screen with a 100x100 bar, the margins are left
			// 490 and top 850.
			lp.setMargins((screen_width/2) - (progressBar.getWidth()/2), (screen_height/2) - (progressBar.getHeight()/2) - screenHeightAdjust, 0, 0);
			progressBar.setLayoutParams(lp);
		}	
	}
	
	public void goToPage(int pageNumber, boolean animate) {
		// The navigation flag is raised before the view changes page.
		readerEngine.setNavigating(true);
		readerView.setCurrentPage(pageNumber, animate);
	}
	
	/*****************************************************************/
	/** 					SINGLE PAGE PRESENTATION				**/
	/*****************************************************************/
	
	/** {@inheritDoc} */
	@Override
	public String getPublicationId() { return (issue != null) ? issue.getPublicationId() : null; }
	
	/** {@inheritDoc} */
	@Override
	public String getIssueName() { return (issue != null) ? issue.getIssueName() : null; }

	@Override
	public String getPublicationTitle() { return (issue != null) ? issue.getPublicationName() : null; }
	
	/** {@inheritDoc} */
	@Override
	public List<Page> getPages() {
		// An empty list, never null, when no issue is loaded.
		return (issue != null) ? issue.getPages() : new ArrayList<Page>();
	}

	@Override
	public List<Page> getSectionPages() {
		List<Page> sections = new ArrayList<Page>();
		String last = null;
		for (Page page : getPages()) {
			if (page.getTitle() != null && !page.getTitle().equals(last)) {
				sections.add(page);
			}
			last = page.getTitle();
		}
		return sections;
	}

	/** {@inheritDoc} */
	@Override
	public String getPublicationName() { return issue.getPublicationName(); }

	/** {@inheritDoc} */
	@Override
	public String getPageTitle(int index) { return (issue != null) ? issue.getSubtitle() : ""; }

	/** {@inheritDoc} */
	@Override
	public String getPageLabel(int index) { return getPublicationId(); }

	/** {@inheritDoc} */
	@Override
	public String getPageSubtitle(int index) {
		// Shown 1-based, so index 0 reads as the page label followed by 1.
		return getString(AppResources.StringResources.sp_page) + " " + (index + 1);
	}

	/** {@inheritDoc} */
	@Override
	public String getPageDescription(int index) { return ""; }

	/** {@inheritDoc} */
	@Override
	public int getPageCount() { return (issue != null) ? issue.getPageCount() : 0; }

	/** {@inheritDoc} */
	@Override
	public Object getPageItem(int position) {
		/* Fix page index */
		position += 1;
		
		/* Fix page index for preview */
		if(isIssuePreview() && position > issue.getPreviewPages().size()){
			// In a preview, positions past the preview pages are clamped to the last preview page.
			// With 5 preview pages, position 7 becomes page 8 and then 5.
			position = issue.getPreviewPages().size();
		}
		
		return issue.getPage(position);
	}

	/** {@inheritDoc} */
	@Override
	public Uri getPageUri(int pageNumber) {
		// In a preview the 0-based position is mapped through the preview page list to a real
		// page. Otherwise it becomes page position+1.
		Uri uri;
		if(isIssuePreview()){
			//for preview, we need to use the mapping of rendered pages
			pageNumber = (Integer) issue.getPreviewPages().get(pageNumber);
			
		} else {
			
			//for download, we need to add 1 to the given pageNumber
			//we want to start from 1, and not 0
			pageNumber = pageNumber + 1;
		}
		
		/* Check if cached preview available */
		File f = getPreviewFile(pageNumber);
		if(f.exists()) {
			uri = Uri.fromFile(f);
		} else {
			/* Default placeholder while image is retrieved */
			getPlaceholderUri(pageNumber);
			
			/* Retrieve actual image */
			int height = 70;
			int width = 70;
			// Returns null until the 70x70 image is cached. The download's notifyDataChanged makes
			// the panel ask again.
			uri = getPreviewUri(pageNumber, height, width);
		}
		
		return uri;
	}
	
	/**
	 * @pre pageNum is the logical page number, starting from 1
	 */
	private File getPreviewFile(int pageNum) {
		File f = new File("");
		try {
			// Page numbers are zero-padded to three digits: page 7 becomes /007.jpg and page 1234
			// becomes /1234.jpg.
			String filename = String.format("/%03d.jpg", pageNum);
			String path = CacheManager.getInstance().getIssueDirectory(this.issue) + "thumbs" + filename;
			// A NullPointerException while the path is built is only logged, and the initially
			// created File is returned. Callers check exists().
			f = new File(path);
		} catch (NullPointerException e) {
			Logger.info(String.format("PPPdfReaderActivity.getPreviewFileForPage - no preview available for page %d", pageNum));
		}
		return f;
	}
	
	/**
	 * Returns a file URI if the image is cached, otherwise null. It starts at most one download
	 * per cache key. Note the argument order: this method takes height then width, while download
	 * takes width then height.
	 */
	private Uri getPreviewUri(final int pageNumber, final int height, final int width) {
		Uri uri = null;
		
		/* Load image asynchronously */
		PageCache cache = PageCache.getInstance();
		CacheManager previewManager = CacheManager.getInstance();
		// getLanguage() supplies the issue id here, and getIssueSlug() supplies the text "null"
		// when no issue is loaded.
		final String cacheKey = cache.buildCacheKey(getPublicationId(), getLanguage(), getIssueSlug(), pageNumber, height, width, null);
		File f = previewManager.getCachedFile(cacheKey, issue);
		
		if (f != null && f.exists()) {
			uri = Uri.fromFile(f);
			
		} else if (!pendingLoads.contains(cacheKey)) {
			/* Track pending loads to prevent race condition */
			pendingLoads.add(cacheKey);
			
			/* Start the load */
			previewManager.download(getPublicationId(), getLanguage(), getIssueSlug(), 
								pageNumber, width, height, new DownloadListener() {
				@Override
				public void onDownloadComplete(String filename, File f) {
					/* Broadcast status of file */
					pendingLoads.remove(cacheKey);
					// The panel re-requests URIs, which now find the cached file. On failure the
					// key is only released, so the next request retries the download.
					readerEngine.refreshUi();
				}
				
				@Override
				public void onDownloadFailed(String filename, Exception e) {
					/* Broadcast status of file */
					pendingLoads.remove(cacheKey);
				}
			});
		}
				
		return uri;
	}
	
	/** {@inheritDoc} */
	@Override
	public Uri getPageThumbnailUri(int position) {
		Uri uri;
		int pageNumber;
		
		if(isIssuePreview()){
			pageNumber = (Integer) issue.getPreviewPages().get(position);
		} else {
			pageNumber = position + 1;
		}
		
		/* Check if cached preview available */
		File f = getPreviewFile(pageNumber);
		if(f.exists()) {
			uri = Uri.fromFile(f);
		} else {
			// May be null while the download runs, or Uri.EMPTY when no issue is loaded.
			uri = getPlaceholderUri(pageNumber);
		}
		return uri;
	}

	/** Get a suitable placeholder */
	private Uri getPlaceholderUri(int pageNumber) {
		Uri uri = Uri.EMPTY;
		
		PPIssue issue = getIssue();
		if (issue != null) {
			// The box is 125 wide by 166 tall. The result is {width, height}, passed on as height,
			// width to match getPreviewUri.
			int[] params = computeSize(125, 166, issue.getPage(pageNumber));
			uri = getPreviewUri(pageNumber, params[1], params[0]);
		}
		
		return uri;
	}
	
	/** Compute a suitable height/width for the preview retrieval 
	 * @param width - the maximum width for the image
	 * @param height - the maximum height for the image 
	 */
	private int[] computeSize(int width, int height, PPPage page) {
		// A null page yields {0, 0}.
		int[] params = new int[2];
		if (page != null) {
			/* Extract rect from page model */
			Rect rect = page.getBounds();
			// get page current size from pdf
			int pageWidth = rect.width();
			int pageHeight = rect.height();
			// compute scaled size
			if (pageWidth > pageHeight) {
				// Wider-than-tall pages keep the box height and scale the width. An 800x600 page
				// gives width 221 and height 166. Otherwise the width is kept, so a 600x800 page
				// gives 125x166. The float division does not throw on a zero-sized rect.
				float aspectRatio = (float) height / pageHeight;
				width = (int) (aspectRatio * pageWidth);
			} else {
				float aspectRatio = (float) width / pageWidth;
				height = (int) (aspectRatio * pageHeight);
			}
			params[0] = width;
			params[1] = height;
	
		}
		return params;
	}
	
	/** {@inheritDoc} */
	@Override
	public int getPageWidth(int index) { return index; }

	/*****************************************************************/
	/** 					ISSUE FILE METHODS						**/
	/*****************************************************************/
	
	/** {@inheritDoc} */
	@Override
	public int getVisiblePageCount() {
		return (issue != null) ? issue.getPageCount() : 0;
	}

	/** {@inheritDoc} */
	@Override
	public Object getPageData(int position) {
		// we add +1 to position because position starts from 0
		// and pdf pages start from 1
		return issue.getPage(position+1);
	}
	
	/** {@inheritDoc} */
	@Override
	public Uri getPageImageUri(int position) { return getPageUri(position); }

	/** {@inheritDoc} */
	@Override
	public String getPageId(int position) { return getPageTitle(position); }

	/** {@inheritDoc} */
	@Override
	public String getPageName(int position) { return getPageSubtitle(position); }

	/** {@inheritDoc} */
	@Override
	public String getLanguage() { return (issue != null) ? issue.getIssueId() : null; }

	/**
	 * Returns the text "null", not a null reference, without an issue.
	 */
	public String getIssueSlug() { return (issue != null) ? issue.getSlug() : "null"; }
	
	/** {@inheritDoc} */
	@Override
	public boolean isIssuePreview() { return (issue != null) ? issue.isPreview() : false; }
	
	/** {@inheritDoc} */
	@Override
	public String getSubtitle() { return (issue != null) ? issue.getSubtitle() : null; }
	
	@Override
	public Uri getCoverUri() { return issue.getCoverUri(); }

	@Override
	public Uri getLogoUri() { return issue.getLogoUri(); }
	
	@Override
	public void reloadIssue(String publicationId, String issueId, int pageNumber,
			String reason, boolean preview) {
		// Clearing the issue makes isCurrentIssue fail, so the same ids are loaded again from
		// scratch.
		issue = null;
		loadIssueWithSave(publicationId, issueId, pageNumber, reason, preview);
	}

	/*****************************************************************/
	/** 							SIDE PANEL						**/
	/*****************************************************************/
	
	@Override
	public FolioController getSidePanel() { return readerEngine; }
	
	@Override
	public PageDataSource getSidePanelHandler() { return this; }
	
	@Override
	public BaseAdapter createMenuAdapter() {
		// Built lazily here. onConfigurationChanged and showProgress replace it later.
		if (pageAdapter == null) {
			ReaderApplication.DisplayType displayType = AppUtils.getDisplayType(this);
			pageAdapter = createAdapter(displayType);
		}
		return pageAdapter;
	}
	
	public int getCurrentPageNumber() {
		// -1 without a view, which makes getCurrentPageIndex return -2.
		return (readerView != null) ? readerView.getPageNumber() : -1;
	}

	/*****************************************************************/
	/** 							LIFE CYCLE						**/
	/*****************************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any loading so other components can reach this activity through getInstance.
		instance = this;

		contentManager = ContentUnpacker.getInstance(this);
		EventBus.register(this);
			
		OverlayMode overlayMode = getToolbarStyle("pdf");
		if (overlayMode == OverlayMode.TOPFIXED)
			setContentView(AppResources.LayoutIds.reader_activity);
		else
			setContentView(AppResources.LayoutIds.reader_activity_overlay);
	
		// Set up the views
		readerView = (PPReaderView) findViewById(AppResources.ViewIds.reader_view);
		// Must exist before restoreState or readIntent, because loadIssue calls readerEngine and
		// readerView at once.
		readerEngine = new ReaderChromeController(FolioController.ReaderType.TYPE_PDF, overlayMode, this, this, this, readerModel);
		navigationButton = findViewById(AppResources.ViewIds.issue_navigation_button); // full button view
		menuButtons = findViewById(AppResources.ViewIds.issue_menu_buttons); // button controls
		nextButton = (ImageView) findViewById(AppResources.ViewIds.ui_page_flip_button_next);
		previousButton = (ImageView) findViewById(AppResources.ViewIds.ui_page_flip_button_prev);
		autopilotButton = (ImageView) findViewById(AppResources.ViewIds.ui_page_flip_button_autopilot);
		menuButton = (ImageView) findViewById(AppResources.ViewIds.ui_page_flip_button_menu);
		
		// Bundle getters return null, 0 or false for missing keys. With both ids null,
		// loadIssueWithSave falls back to the last saved issue.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}else {
			readIntent(getIntent());
		}
	}

	@Override
	protected String getSourceType() {
		// Page label for tracking. Portrait or the first page gives a single number. Zoomed
		// landscape gives the page under the screen centre. Otherwise it gives the spread, so
		// index 4 in landscape becomes "5-6".
		int currentIndex = getCurrentPageIndex();
		
		String pageNumber;
		if ((currentIndex == 0) || (getResources().getConfiguration().orientation == 1)) {
			pageNumber = String.valueOf(currentIndex + 1);
		} else {
			if (readerView.isZoomed()) {
				PointF centerPoint = getCenterPoint();
				pageNumber =  String.valueOf(readerView.getPageAtPoint(centerPoint));
			} else {
				pageNumber = String.valueOf(currentIndex + 1) + "-" + String.valueOf(currentIndex + 2);
			}
		}
		
		return pageNumber;
	}
	
	public PointF getCenterPoint() {
		Display defaultDisplay = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		defaultDisplay.getMetrics(metrics);
		// The integer halves are taken before conversion to float, so 1081 px gives 540.
		return new PointF(metrics.widthPixels/2, metrics.heightPixels/2);
	}
	
	private void readIntent(Intent intent) {
		//take the intent obtains the extra's. Is it related to a Notification?
		String publicationId = intent.getStringExtra("READER_INTENT_PUBLICATION_ID");
		String issueId = intent.getStringExtra("READER_INTENT_ISSUE_ID");
		// Page 0 is used when the extra is missing.
		int pageNumber = intent.getIntExtra("READER_INTENT_PAGE_NUMBER", 0);
		purchaseReason = intent.getStringExtra("READER_INTENT_PURCHASE_REASON");
		boolean isIssuePreview = intent.getBooleanExtra("READER_INTENT_ISSUE_PREVIEW", false);
		loadIssueWithSave(publicationId, issueId, pageNumber, purchaseReason, isIssuePreview);
	}
	
	private void restoreState(Bundle state) {
		
		String publicationId = state.getString("publicationId");
		String issueId = state.getString("isseuId");
		int pageNumber = state.getInt("pageNumber");
		String purchaseReason = state.getString("purchaseReason");
		boolean isIssuePreview = state.getBoolean("issuePreview");
		loadIssueWithSave(publicationId, issueId, pageNumber, purchaseReason, isIssuePreview);
		
	}

	private void loadIssueWithSave(String publicationId, String issueId, Integer pageNumber,
			String purchaseReason, boolean isIssuePreview){
		// Set up advertising if we're downloading
		if(ReaderApplication.getInstance().isDownloading())
			setupAdvertising();
		
		String message = "- @" + Integer.toHexString(hashCode()) + ", " + publicationId + "/" + issueId + "/" + pageNumber;
		Logger.debug(message);
		
		// With no ids, the last opened issue is read back from Reader/infoReader.json. On
		// JSONException the values read so far are kept.
		if(publicationId == null && issueId == null){
			String stringJson = AppUtils.readFile(new FileHelper(ReaderApplication.getInstance())
					.getFile("Reader", "infoReader.json").getAbsolutePath());
			try {
				JSONObject jo = new JSONObject(stringJson);
				publicationId = jo.getString("READER_INTENT_PUBLICATION_ID");
				issueId = jo.getString("READER_INTENT_ISSUE_ID");
				pageNumber = jo.getInt("READER_INTENT_PAGE_NUMBER");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			
			// The page number travels as text because the task takes String varargs, and it is
			// parsed back before writing.
			final String[] params = {publicationId, issueId, pageNumber.toString()};
			
			new AsyncTask<String, String, Void>() {
				@Override
				protected Void doInBackground(String... arg0) {
					JSONObject jso=new JSONObject();
					try {
						FileHelper fileHelper = new FileHelper(ReaderApplication.getInstance());
						jso.put("READER_INTENT_PUBLICATION_ID", arg0[0]);
						jso.put("READER_INTENT_ISSUE_ID", arg0[1]);
						jso.put("READER_INTENT_PAGE_NUMBER", Integer.parseInt(arg0[2]));
						fileHelper.write(jso.toString(), "Reader", "infoReader.json");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute(params);
			
		} 
		loadIssue(publicationId, issueId, pageNumber, purchaseReason, isIssuePreview);
		// Lets the following onResume skip readerView.reload(). onResume clears the flag.
		intentLaunched = true;
	}
	
	/**
	 * Sets up advertising for pdf reader.
	 */
	private void setupAdvertising() {
		// assertNotNull throws AssertionFailedError when no configuration exists.
		AppConfig config = AppConfig.getInstance();
		
		//setup advertising
		Assert.assertNotNull(config);
		String advBanerUrlString = config.getString("advertising-banner-url");
		if(advBanerUrlString != null){
			int width = 0;
			int height = 0;
			int refresh = 0;
			int padding = 0;
			int interval = 0;
			String backgroundColor = "";
			int backgroundVerticalPadding = 0;
			
			final int margin = 5;
			// width, height and refresh are required, and a missing one throws
			// NumberFormatException from parseInt. interval defaults to 0, padding to 5,
			// backgroundcolor gets a "#" prefix, and backgroundverticalpadding defaults to 0.
			// After a failure, only the values parsed so far are kept.
			try{
			    //width is mandatory
				width = Integer.parseInt(AppUtils.getQueryParameter(advBanerUrlString, "width"));
				
				//height is mandatory
				height = Integer.parseInt(AppUtils.getQueryParameter(advBanerUrlString, "height"));
				
				//refresh is mandatory
				refresh = Integer.parseInt(AppUtils.getQueryParameter(advBanerUrlString, "refresh"));
				
				//interval is not necessary
				interval = AppUtils.getQueryParameter(advBanerUrlString, "interval") == null ? 0 : Integer.parseInt(AppUtils.getQueryParameter(advBanerUrlString, "interval"));
				
			    //padding is not necessary
				padding = AppUtils.getQueryParameter(advBanerUrlString, "padding") == null ? margin : Integer.parseInt(AppUtils.getQueryParameter(advBanerUrlString, "padding"));
				
				//the color of the background, not necessary					
				backgroundColor = AppUtils.getQueryParameter(advBanerUrlString, "backgroundcolor") == null ? "" : String.format("#%s", AppUtils.getQueryParameter(advBanerUrlString, "backgroundcolor"));
				
				//vertical padding for background of banner
				backgroundVerticalPadding = AppUtils.getQueryParameter(advBanerUrlString, "backgroundverticalpadding") == null ? 0 : Integer.parseInt(AppUtils.getQueryParameter(advBanerUrlString, "backgroundverticalpadding"));
				
                
			} catch(Exception e){
				Log.e("ReaderApp", "PPPdfReaderActivity.setupAdvertising() - error in banner url params: ", e);
			}
			
			// No banner unless both width and height are positive. The URL scheme selects the
			// provider. The view keeps height + 2*padding free at the bottom: a height of 50 with
			// padding 5 reserves 60.
			if(width > 0 && height > 0){
				
				String concreteProvider = Uri.parse(advBanerUrlString).getScheme();	
				RelativeLayout rootView = (RelativeLayout) findViewById(AppResources.ViewIds.reader_root);
				bannerAd = bannerFactory.createAdsProvider(concreteProvider);
				bannerAd.setup(this, rootView, advBanerUrlString, width, height, padding, margin, refresh, interval, backgroundColor, backgroundVerticalPadding);
				
				//update readerView so it does not superpose with the banner
				readerView.setBottomBannerHeight(padding*2+height);
			}
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
    protected void onStop() {
		// Hide the banner
		bannerAd.hide(this);
		
		ReaderApplication.onActivityPaused(this);
		
		// Stops progress callbacks while stopped. onResume registers again if the issue is not
		// ready yet.
		engineBinder.removeListener(this);
		PageCache.getInstance().clearRequests();
		
		if (issue != null) {
			String publicationId = issue.getPublicationId();
			String issueId = issue.getIssueId();
			int pageNumber = readerView != null ? readerView.getPageNumber() : -1;
			String message = "PPPdfReaderActivity.onPause - @"
					+ Integer.toHexString(hashCode()) + ", " + publicationId
					+ "/" + issueId + "/" + pageNumber;
			Log.v("ReaderApp", message);
		}
		
		// notify stop of consuming issue 
		issueManager.onStart();
		
		if(readerView != null)
			readerView.pause();
		
		// release memory
		PageCache.getInstance().clearCaches();
		
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		// Show the banner again
		bannerAd.show(this);
		
		ReaderApplication.onActivityResumed(this);
		// Reassigned so the static reference follows the activity in the foreground.
		instance = this;
		
		// Prevent launching issue multiple times when the app goes in the background from another intent. 
		if(!intentLaunched && readerView != null){
			readerView.reload();
		}
		// The flag is cleared so later resumes reload the view.
		intentLaunched = false;
		
		String message = "- @" + Integer.toHexString(hashCode()) + ", " + getPublicationId() + "/"
				+ getLanguage() + "/" + getCurrentPageNumber();
		Logger.debug(message);	

		// Check if issue is ready
		ArchiveManager archiver = ReaderApplication.getInstance().getIssueService();
		boolean isArchived = (issue != null) ? 
				archiver.isIssueDownloading(this.issue.getPublicationId(), this.issue.getIssueId(), issue.isPreview()) : false;
		
		// An unfinished download gets the listener back. For an archived issue, onScroll(100, …)
		// marks it ready and fills the progress display.
		if (!issueReady && !isArchived) {
			/* Ensure that downloads are being serviced */
			engineBinder.addListener(this);
		} else if (issue != null && isArchived) {
			/* Ensure tracking */
			openIssue(issue, "pdf");
	
			/* Ensure downloads are stopped */
			cancelIssueDownloads();
			
			/* Update reader with pertinent information. We are fully loaded since
			 * the issue is archived already */
			onScroll(100, 0, 0);
		}
		
		/* Go fullscreen unless the side panel is shown */
		if (!readerEngine.isActionBarShowing())
			setFullscreen();
		
		/* Restart animations */
		if (readerView != null)
			readerView.resume();
		
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The side panel consumes Back first, for example to close itself.
		if (readerEngine.closeOpenPanels() == false)
			super.onBackPressed();
	}
	
	@Override
    protected void onDestroy() {
		
		// Release issue caches
		PageCache pageCache = PageCache.getInstance();
		pageCache.clearCaches();
		pageCache.clearRequestsForIssue(issue);
		
		// stop audio playback
		ReaderApplication.stopAudio();		
		
		// remove all resources
		if(readerView != null)
			readerView.release();
		
		super.onDestroy();
		
		// clear the static reference only if it still points to this instance
		if(instance==this){
			instance = null;
		}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		// Back up currently visible page
		int currentPage = getCurrentPageIndex();
		// In a preview, an index at or after the second-to-last page is saved one lower. With 6
		// pages, index 5 is saved as 4.
		if (issue != null && issue.isPreview() && (currentPage >= issue.getPageCount()-1) )
			currentPage--;
		outState.putInt("pageNumber", currentPage);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* Zoom back out on back key when the page is zoomed */
		if (keyCode == KeyEvent.KEYCODE_BACK && readerView != null && readerView.isZoomed()) {
			// Back while zoomed animates back to 1.0 over 200 and consumes the event, so the
			// activity stays open.
			readerView.zoomTo(1.0f, true, 200);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/*****************************************************************/
	/** 							STATE MANAGEMENT				**/
	/*****************************************************************/
	
	/** Execute state changes */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		/* Configure position of page flip buttons */
		positionButton(navigationButton, newConfig.orientation);
		positionButton(menuButtons, newConfig.orientation);
		
		if (readerView != null) {
			// Page 0 or -1 means nothing is shown yet, so no reflow is requested.
			int currentPage = readerView.getPageNumber();
			if (currentPage > 0) {
				/* Let the view reflow itself and page appropriately */
				readerView.setSnapToPageOnLayoutChanged(currentPage);
				// Zoom is reset without animation so the snap targets the unzoomed layout. The
				// adapter is rebuilt because its column layout depends on orientation.
				readerView.zoomTo(1.0f, false, 1);
				readerView.requestLayout();
				
				// Adapter needs to update the spacing, width, and numColumns
				pageAdapter = createAdapter(AppUtils.getDisplayType(this));
			}
		}
		
		try {
			readerEngine.onConfigurationChanged(newConfig);
		} catch (IllegalStateException e) {
			/* Apply the configuration later, in onResumeFragments() */
			pendingConfiguration = newConfig;
			e.printStackTrace();
		}
	}
	
	/** Move the button to a location over/under page
	 * 
	 * @param src - the source button intended for repositioning
	 * @param orientation - current orientation
	 */
	private void positionButton(View src, int orientation) {
		// The config value is a percentage of the screen height. Zero or less selects the fixed 20
		// dp adjustment.
		AppConfig appConfig = AppConfig.getInstance();
		int buttonPositioning = appConfig.getInt("ui-reader-page-flip-buttons-position");
		
		if (buttonPositioning > 0) {
			/* If docking at a percentage of the screen height, compute the
			 * position from the screen height.
			 */
			Display display = getWindowManager().getDefaultDisplay();
			int screenHeight;
			// Display.getSize exists from Android 3.2 (API 13). Older releases only provide
			// getHeight.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point size = new Point();
				display.getSize(size);
				screenHeight = size.y;
			} else {
				screenHeight = display.getHeight();
			}

			/* Which element should we use for the positioning */
			View reference = findViewById(AppResources.ViewIds.ui_page_flip_button_next);
			
			/* Compute location to place flip buttons */
			int translation = (buttonPositioning * screenHeight) / 100;
			int halfButtonHeight = (int) (reference.getHeight() / 2);
			// Example: 30 percent on a 1920 px screen, with src 100 px and the next button 80 px
			// tall, gives 1920 - (576 + 100 - 40) = 1284.
			int buttonY = screenHeight - ((translation + src.getHeight()) - halfButtonHeight);
			
			/* Alter location */
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)src.getLayoutParams();
			lp.bottomMargin = buttonY;
			src.setLayoutParams(lp);
			
		} else {
			// Buttons overlap the bottom edge, set them with a margin
			int bottomMargin = ReaderApplication.dpToPx(20);
			// Landscape (orientation 2) subtracts 20 dp and other orientations add it. The change
			// is applied to the current margin, so it adds up on each call.
			int bottomMarginAdjust = (orientation == 2) ? -bottomMargin : bottomMargin;
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)src.getLayoutParams();
			lp.bottomMargin += bottomMarginAdjust;
			src.setLayoutParams(lp);	
		}
	}

	private BaseAdapter createAdapter(ReaderApplication.DisplayType displayType) {
		/* Extract metrics */
		Display display = getWindowManager().getDefaultDisplay();
		int screenHeight = display.getHeight();
		
		/* Create the right adapter for the run type */
		BaseAdapter adapter;
		// Phones get the phone adapter. Other displays get the PDF adapter, sized by screen
		// height.
		if (displayType == ReaderApplication.DisplayType.DISPLAY_PHONE) {
			adapter = new ThumbnailAdapter2(this, this);
		} else {
			adapter = new PdfThumbnailAdapter(this, this, screenHeight);
		}
		
		return adapter;
	}
	
	@Override
	public void setPageReady(int page, boolean enable) {
		// page is 0-based, so index 0 opens page 1. goToPage raises the navigation flag, and the
		// next line sets it to the requested value.
		goToPage(page + 1, false);
		readerEngine.setNavigating(enable);
	}
	
	@Override
	public int getCurrentPageIndex() {
		return getCurrentPageNumber() - 1;
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Applies a configuration deferred by onConfigurationChanged once, then clears it.
		if (pendingConfiguration != null) {
			readerEngine.onConfigurationChanged(pendingConfiguration);
			pendingConfiguration = null;
		}
	}
	
	/*****************************************************************/
	/** 							ISSUE LOADING					**/
	/*****************************************************************/
	
	@Override
	public void setTouchListener(GestureTouchListener listener) { }

	@Override
	public void showProgress() {
		/* Update the UI */
		if (issue != null) {
			// Only rebuilds the UI when an issue is loaded.
			readerEngine.refreshUi();
			pageAdapter = createAdapter(AppUtils.getDisplayType(this));
		}
	}
	
	@Override
	public void hideProgress() {
		//notify about error loading issue here
		String productId = ReaderApplication.getInstance().getBaseUrl();
		// Progress is truncated to a whole number.
		if (issue != null)
			AnalyticsManager.getInstance().trackIssueError(issue, (int) issue.getDownloadProgress(), productId);
		
		//go back to shelf once error loding issue happens here
		//forbidding the user to continue if error load happens
		engineBinder.stopDownloads(this, null);
		finish();
	}
	
	public void toggleMenu() {
		/* Open menu */
		if(!readerEngine.isActionBarShowing()) {
			// Only opens the panel. This method never closes it.
			readerEngine.toggleControls();
		}
	}

	@Override
	public void onScroll(int percent, float mem, float bwr) {
		// Bytes are converted to MiB (2^20), so 2097152 becomes 2.0.
		readerEngine.updateDownloadProgress(percent, (bwr / 1048576.0F));

		// At 100 percent the listener is dropped and issueReady is set, so onResume will not
		// register it again.
		if (percent == 100) {
			engineBinder.removeListener(this);
			issueReady = true;
		}
	}

	@Override
	public void onDone() { readerEngine.refreshDownloadPanel(); }

	private void updateNavigationButtons(int pageNumber) {
		/* If we're in portrait then we only show one page at a time. Otherwise
		 * we must make sure that we accomodate two pages + COL/ODD page number state
		 * (which is why we test for pageNumber + 1)
		 */
		int offset = (readerView.isDoublePage() && !readerView.isZoomed()) ? 1 : 0;
		// For an unzoomed spread 4-5, autopilot is shown if either page has articles.
		boolean autopilotEnabled = issue.hasArticles(pageNumber) || (offset > 0 && issue.hasArticles(pageNumber + offset));

		/* Adjust the visibility of the flip button(s) depending on if there 
		 * are linked articles
		 */
		setVisibilityFlag(autopilotButton, autopilotEnabled);
		
		// Set previous button visiblle unless we are on first page
		setVisibilityFlag(previousButton, (pageNumber != 1));
		
		// Set next button visible unless we are on last page
		setVisibilityFlag(nextButton, (pageNumber != getPageCount()));
	}
	
	private void setVisibilityFlag(View button, boolean flag) {
		// INVISIBLE keeps the button's layout space, so the other buttons do not shift.
		button.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * The autopilot methods require setupButtons to have run for a loaded issue.
	 */
	public void resetAutopilot() { autopilotController.clearAnnotation(); }
	
	public void onAutopilotEvent(Hyperlink link, PageView pageView) {
		autopilotController.showAnnotationOnPage(link, pageView);
	}
	
	public void setAutopilotEnabled(boolean enabled) {
		autopilotController.setNavigationEnabled(enabled);
	}

	/** A selection, highlight or note tool opened over the pages: autopilot clicks pause meanwhile. */
	public void onPanelOpened() {
		if (autopilotController != null) setAutopilotEnabled(false);
	}

	public void onPanelClosed() {
		if (autopilotController != null) setAutopilotEnabled(true);
	}
	
	/**
	 * pageNumber is 1-based, matching the first and last page checks in updateNavigationButtons.
	 */
	public void onPageChanged(int pageNumber) {
		super.onPageChanged(pageNumber);
		
		/* Track page being viewed */
		trackPage(pageNumber);
		
		/* Handle button operations */
		updateNavigationButtons(pageNumber);
	}
		
	@Override
	public Activity getActivity() { return this; }

	@Override
	public Activity getActivity2() { return this; }
	
	@Override
	protected void openBookmarks() {
		// A non-empty URL setting replaces the built-in panel. Bookmarks are keyed by 1-based
		// page.
		boolean configured = openUrlIfConfigured("bookmarks-url");
		if (!configured) {
			// Inform the menu we want to draw bookmarks
			int currentPageIndex = getCurrentPageIndex();
			readerEngine.updateBookmark(currentPageIndex + 1);
			
			//navigate to bookmarks menu
			readerEngine.toggleBookmarks();
		}
	}
	
	@Override
	protected void openSearch() {
		boolean configured = openUrlIfConfigured("search-url");
		if (!configured) {
			//navigate to search menu
			readerEngine.toggleSearch();
		}
	}
	
	@Override
	protected void openEdit() {
		boolean configured = openUrlIfConfigured("edit-url");
		if (!configured) {
			//navigate to edit menu
			readerEngine.showEditPopup();
		}
	}
	
	@Override
	protected void openToc() {
		boolean configured = openUrlIfConfigured("toc-url");
		if (!configured) {
			//navigate to toc menu
			readerEngine.showToc();
		}
	}

	@Override
	protected void openThumbnails() {
		boolean configured = openUrlIfConfigured("thumbnails-url");
		if (!configured) {
			//navigate to thumbnails menu
			readerEngine.refreshPanels();
		}
		// Tracked whether the URL or the built-in panel was opened.
		trackThumbnailsOpened();
	}
	
	private boolean openUrlIfConfigured(String key) {
		AppConfig config = AppConfig.getInstance();
		String url = config.getString(key);
		boolean configured = !TextUtils.isEmpty(url);

		if (configured) {
			ReaderApplication.openUrl(this, url);
		}
		
		return configured;
	}

	private void trackThumbnailsOpened() {
		Resources resources = getResources();
		String label = resources.getString(AppResources.StringResources.analytics_open_thumbnails_id);
		// Fills the {publicationId} and {issueId} placeholders, with spaces turned into "_".
		String eventLabel = resources.getString(AppResources.StringResources.analytics_open_thumbnails)
				.replace("{publicationId}", issue.getPublicationId().replace(" ", "_"))
				.replace("{issueId}", issue.getIssueId().replace(" ", "_"));
		
		AnalyticsManager.getInstance().trackConfiguredEvent(label, eventLabel);
	}
	
	@Override
	public void onUpdate(AdvManager adsManager) {
		super.onUpdate(adsManager);

		// Assumes the manager is an AdvCacheManager, otherwise a ClassCastException is thrown. Ads
		// already shown are not displayed again.
		if (!((AdvCacheManager) adsManager).isDisplayed()) {
			adsManager.showBannerOverlay(this);
		}
	}
	
	public void onPartChanged() { updatePartOnEngine(); }

	public void releaseEngine() { contentManager.release(); }

	public void updatePartOnEngine() {
		Logger.info("PPPdfReaderActivity.updatePartOnEngine()");
		
		/* Grab part from model */
		currentPart = issue.getPart(getCurrentPageIndex()); 
		if (currentPart == null) {
			Logger.error("PPPdfReaderActivity.updatePartOnEngine() - current part null");
			return;
		}
		
		/* Check for document loaded */
		updatePartDocument(currentPart.getDocumentId());
	}
	
	private void updatePartDocument(String docId) {
		if (contentManager.isDocumentOpen(docId)) {
			Logger.info("PPPdfReaderActivity.updatePartOnEngine() - document ");
			
		} else {
			// The result arrives in onStreamReady, which hands the stream to the content manager.
			PageCache.getInstance().loadStreamAsync(currentPart.getDocumentId(), this);
		}
	}
	
	@Override
	public void onStreamReady(InputStream is, String id) {
		contentManager.openDocument(is, id, true);
	}
	
	/**
	 * Only readIntent sets purchaseReason, so an activity restored from saved state returns null
	 * here.
	 */
	@Override
	public String getProductName() { return purchaseReason; }
}
