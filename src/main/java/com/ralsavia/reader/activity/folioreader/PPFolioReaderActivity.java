/*
 * Shows one issue's folio as a swipeable pager of content stacks, with side panels, a download
 * panel and toolbars run by a ReaderChromeController that receives this activity as its data
 * source and controls. onCreate reads the issue from the intent extras, builds the controller and
 * pager adapter, and startReader asks the navigator to open the folio. setFolio stores the folio
 * and can call showProgress, which wires the pager, help and banner. The panels read per-page data
 * from the folio's content stacks through the PageDataSource methods. Page selections drive
 * analytics, bookmarks and a back history, and onChanged relays download progress.
 */
package com.ralsavia.reader.activity.folioreader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.activity.OverlayMode;
import com.ralsavia.reader.advertising2.AdsProviderFactory;
import com.ralsavia.reader.advertising2.BannerParams;
import com.ralsavia.reader.advertising.AdvManager;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.activity.folioreader.adapter.FolioPagerAdapter;
import com.ralsavia.reader.activity.folioreader.adapter.ThumbnailAdapter;
import com.ralsavia.reader.activity.folioreader.listener.PageChangeListener;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.chrome.GestureTouchListener;
import com.ralsavia.reader.chrome.PageDataSource;
import com.ralsavia.reader.chrome.ReaderChromeController;
import com.ralsavia.reader.chrome.ReaderControls;
import com.ralsavia.reader.exception.ColorNotFoundException;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.model.Page;
import com.ralsavia.reader.model.folio.ArticleMetadata;
import com.ralsavia.reader.model.folio.AssetFile;
import com.ralsavia.reader.model.folio.ContentAsset;
import com.ralsavia.reader.model.folio.ContentStackData;
import com.ralsavia.reader.model.folio.FolioXmlUtils;
import com.ralsavia.reader.model.folio.OverlayListener;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AnimationEndCallback;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.debug.Preconditions;
import com.ralsavia.reader.view.BitmapLruCache;
import com.ralsavia.reader.view.folio.PPFolioViewPager;

import java.util.ArrayList;
import java.util.List;

public class PPFolioReaderActivity extends AbstractReaderActivity implements FolioLinkListener, OverlayListener, PageDataSource, ReaderControls {

	ReaderConfig settings;
	FolioNavigator folioNavigator;
	private PPFolioViewPager folioPager;
	private boolean resumed;
	private FolioController folioController;
	private GestureTouchListener touchListener;
	private FolioPagerAdapter folioPagerAdapter;
	private ThumbnailAdapter folioAdapter;
	private String publicationId;
	private String issueId;
	private String publicationName;
	private String issueName;
	/**
	 * One-based page number from the intent; setupPager subtracts one to get the pager index.
	 */
	private Integer pageNumber;
	private String purchaseReason;
	private Boolean issuePreview;
	/**
	 * Null until setFolio gets a non-null source, and null again inside reloadIssue; most page
	 * query methods dereference it without a check, so they need a folio already set.
	 */
	private PPIssueFolioData folio = null;
	private int screenHeight;
	private final ReaderAppApi appSession = ReaderApplication.getInstance();
	private LocalBroadcastManager broadcastManager;
	private Uri previewUri;
	private Uri fullPageUri;
	/**
	 * Index last accepted by onPageSelected; it is compared against a new selection to tell
	 * direction, and scrollToPage compares against it to skip reselecting the same page.
	 */
	private int currentPage;
	/**
	 * Visited page indices used by goBackPage; onPageSelected never appends an index equal to the
	 * last entry.
	 */
	private final ArrayList<Integer> pageHistory = new ArrayList<>();
	/**
	 * Set once an already downloaded folio reports 100 percent, after which every onResume cancels
	 * issue downloads again.
	 */
	private boolean loaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.register(this);
		broadcastManager = LocalBroadcastManager.getInstance(this);

		// TOPFIXED gets the fixed toolbar layout; every other mode, including null, gets the
		// overlay layout.
		OverlayMode toolbarPosition = getToolbarStyle("folio");

		if (toolbarPosition == OverlayMode.TOPFIXED) {
			setContentView(AppResources.LayoutIds.folio_reader_activity);
		} else {
			setContentView(AppResources.LayoutIds.folio_reader_activity_overlay);
		}
		// getInt yields 0 when the page extra is absent, which setupPager turns into index -1.
		publicationId = this.getIntent().getExtras().getString("READER_INTENT_PUBLICATION_ID");
		issueId = this.getIntent().getExtras().getString("READER_INTENT_ISSUE_ID");
		pageNumber = this.getIntent().getExtras().getInt("READER_INTENT_PAGE_NUMBER");
		publicationName = this.getIntent().getExtras().getString("READER_INTENT_PUBLICATION_NAME");
		issueName = this.getIntent().getExtras().getString("READER_INTENT_ISSUE_NAME");
		purchaseReason = this.getIntent().getExtras().getString("READER_INTENT_PURCHASE_REASON");

		issuePreview = getIntent().getBooleanExtra("READER_INTENT_ISSUE_PREVIEW", false);
		// The same activity is passed three times: as the activity, as the page data source and as
		// the reader controls.
		folioController = new ReaderChromeController(FolioController.ReaderType.TYPE_FOLIO, toolbarPosition, this, this, this, settings);

		// The folio is still null here, so measureScreen only records screenHeight; the thumbnail
		// adapter is built later when a folio arrives.
		measureScreen();
		folioPager = (PPFolioViewPager) findViewById(AppResources.ViewIds.folio_pager);
		// With no folio yet, this returns the device's current orientation and requests no lock.
		int orientation = applyOrientation();
		folioPagerAdapter = new FolioPagerAdapter(folioController, folio, orientation, folioPager);
		AppConfig appConfig = AppConfig.getInstance();
		// A missing or invalid color is only logged, so the pager keeps its layout background.
		try {
			// Background color from the app configuration
			int backgroundColor = appConfig.getColor("ui-background-color");
			folioPager.setBackgroundColor(backgroundColor);
			Log.d("ReaderApp", "PPFolioReaderActivity.onCreate - backgroundcolor: " + backgroundColor);
		} catch (ColorNotFoundException cnfe) {
			Log.d("ReaderApp", cnfe.getMessage());
		} catch (IllegalArgumentException iae) {
			Log.d("ReaderApp", iae.getMessage());
		}

		loadFolio();
	}

	@Override
	protected String getSourceType() {
		// One-based position of the visible page as text, e.g. pager item 4 gives "5".
		return String.valueOf(folioPager.getCurrentItem() + 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		ReaderApplication.onActivityResumed( this );
		// Registered on every resume and unregistered in onPause, so the pair stays balanced
		// across the lifecycle.
		registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		if (loaded)
			cancelIssueDownloads();
		// Fullscreen is restored on return unless the action bar was left showing.
		if (!folioController.isActionBarShowing()) {
			setFullscreen();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		ReaderApplication.onActivityPaused( this );
		unregisterReceiver(connectivityReceiver);
	}

	@Override
	protected void onDestroy() {
		// Detaches from the folio so later onChanged callbacks do not reach a destroyed activity.
		if (folio != null)
			folio.removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the zero-based pager index, not the one-based number used in the intent.
		outState.putInt("pageNumber", getCurrentPageIndex());
	}

	@Override
	public void onBackPressed() {
		// Back first closes any open panel; only when nothing was closed does the activity handle
		// back normally.
		if (!folioController.closeOpenPanels()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void openBookmarks() {
		folioController.toggleBookmarks();
	}

	@Override
	protected void openSearch() {
		folioController.toggleSearch();
	}

	@Override
	protected void openEdit() {
		folioController.showEditPopup();
	}

	@Override
	protected void openToc() {
		folioController.toggleToc();
	}

	@Override
	protected void openThumbnails() {
		folioController.refreshPanels();
	}

	private void loadFolio() {
		startReader(false);
	}

	/**
	 * Shows the download panel, records the issue with the current pager index, then lets the
	 * navigator open the folio; restart is passed through unchanged.
	 */
	public void startReader(final boolean restart) {
		folioController.startDownloadPanel(publicationId, issueId);
		trackAndSaveIssue(publicationId, issueId, getCurrentPageIndex(), publicationName, issueName, 1.4f);
		folioNavigator.open(this, folio, issuePreview, purchaseReason, restart);
	}

	public void setFolio(PPIssueFolioData source, boolean showSwapDisplay) {
		// A null source is ignored and the previous folio, if any, stays in place.
		if (source != null) {
			folio = source;
			// The logo and cover URIs are cached here and returned later by getLogoUri and
			// getCoverUri.
			previewUri = folio.getIssue2().getLogoUri();
			fullPageUri = folio.getIssue2().getCoverUri();
			folioController.refreshDownloadPanel();
			updateFolioAdapter();
			// showProgress runs setupPager, so the pager is only populated when this flag is set.
			if (showSwapDisplay) {
				showProgress();
			}
		}
	}

	private void setupPager() {
		int orientation = applyOrientation();
		// Passes false here, while onConfigurationChanged passes true when re-laying out an
		// existing folio.
		folioPagerAdapter.setFolio(folio, orientation, false);
		folioPagerAdapter.notifyDataSetChanged();
		folioController.setTitle(folio.getFolioNumber());
		folioPager.setAdapter(folioPagerAdapter);
		PageChangeListener listener = new PageChangeListener(this);
		folioPager.setOnPageChangeListener(listener);
		int current = 0;
		// A null pageNumber throws on unboxing, the catch swallows it and the pager starts at 0;
		// pageNumber 3 gives index 2.
		try {
			current = pageNumber - 1;
		} catch (Exception ignore) {
		}
		// Only index 0 reports its download end here; other pages report it from onPageSelected.
		if (current == 0) {
			ContentStackData data = folio.getContentStacks().get(current);
			String pageTitle = getPageTitle(data);
			AnalyticsManager.getInstance().trackIssueDownloadEnd(folio.getIssue2(), current + 1, pageTitle);
		}
		folioPager.setCurrentItem(current, false);
	}

	private void showAdvertisingBanner() {
		// The banner appears only when a URL is configured and its parsed size is set; the URL
		// scheme picks the ad provider.
		String bannerAdUrl = getAdvertisingBannerUrl();
		if (bannerAdUrl != null) {
			BannerParams params = new BannerParams(bannerAdUrl);
			if (!params.isSizeUnset()) {
				Uri u = Uri.parse(bannerAdUrl);
				String scheme = u.getScheme();
				RelativeLayout adContainer = (RelativeLayout) findViewById(AppResources.ViewIds.adv_banner_layout);
				AdsProviderFactory adsProviderFactory = new AdsProviderFactory();
				adsProviderFactory.createAdsProvider(scheme).setup(this, adContainer, bannerAdUrl, params.getWidth(), params.getHeight(), params.getPadding(), 5, params.getRefresh(), params.getInterval(), params.getBackgroundColor(), params.getBackgroundVerticalPadding());
			}
		}
	}

	private String getAdvertisingBannerUrl() {
		AppConfig c = AppConfig.getInstance();
		Preconditions.checkNotNull(c);
		return c == null ? null : c.getString("advertising-banner-url");
	}

	/**
	 * A folio fixed to landscape or portrait locks the sensor orientation to it and reports that
	 * value; otherwise the current configuration is returned unchanged.
	 */
	private int applyOrientation() {
		int orientationType = getResources().getConfiguration().orientation;
		if (folio != null) {
			if (folio.getOrientation() == PPIssueFolioData.Orientation.LANDSCAPE) {
				orientationType = Configuration.ORIENTATION_LANDSCAPE;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else if (folio.getOrientation() == PPIssueFolioData.Orientation.PORTRAIT) {
				orientationType = Configuration.ORIENTATION_PORTRAIT;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		return orientationType;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-measuring also rebuilds the thumbnail adapter, then the pager adapter re-lays out the
		// same folio for the new orientation.
		if (folio != null) {
			measureScreen();
			if (folioPagerAdapter != null) {
				folioPagerAdapter.setFolio(folio, newConfig.orientation, true);
			}
			folioController.onConfigurationChanged(newConfig);
		}
		// The download panel is refreshed whenever the navigator is running, even without a folio.
		if (folioNavigator.isRunning()) {
			folioController.refreshDownloadPanel();
		}
	}

	private void measureScreen() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Only the height is kept; the thumbnail adapter sizes its items from it.
		screenHeight = size.y;
		updateFolioAdapter();
	}

	public void updateFolioAdapter(){
		// createMenuAdapter returns this adapter, so it is null until a folio has been set.
		if (folio != null){
			folioAdapter = new ThumbnailAdapter(this, screenHeight, folio.getContentStacks(),
					getResources().getConfiguration().orientation);
		}
	}

	@Override
	public void navigateTo(String uri, boolean returns, boolean switchKeepProgress) {
		FolioLinkHandler handler = new FolioLinkHandler(this);
		handler.navigateTo(uri, returns, switchKeepProgress);
	}

	public void scrollToPage(ContentStackData data) {
		// Selecting the page already shown would not move the pager, so its saved scroll position
		// is restored instead.
		int newPage = folio.indexOfContentStack(data);
		if (newPage != currentPage) {
			folioPager.setCurrentItem(newPage, false);
		} else {
			folioPagerAdapter.restoreScrollPosition();
		}
	}

	@Override
	public void setPageReady(int pageNumber, boolean enableFullscreen) {
		// Takes a zero-based pager index and jumps without animation.
		folioPager.setCurrentItem(pageNumber, false);
		folioController.closePanels(enableFullscreen);
	}

	@Override
	public int getCurrentPageIndex() {
		return folioPager.getCurrentItem();
	}

	@Override
	public void setTouchListener(GestureTouchListener listener) {
		touchListener = listener;
		folioPagerAdapter.setTouchListener(touchListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = super.dispatchTouchEvent(event);
		// The gesture listener sees every unhandled event plus each single-finger ACTION_DOWN even
		// when a child handled it, so gestures start tracking; its answer replaces the result.
		if (!handled || (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1)) {
			if (touchListener != null) {
				handled = touchListener.onTouch(null, event);
			}
		}
		return handled;
	}

	@Override
	public void showProgress() {
		// Order matters: the pager must have its adapter before help and the banner are laid over
		// it.
		setupPager();
		super.showReaderHelp();
		showAdvertisingBanner();
	}

	@Override
	public void hideProgress() {
		// Estimates the page reached from download progress, e.g. weight 40 and progress 50 give
		// page 20, or 0 without a folio.
		int page = 0;
		if(folio != null)
			page = (int)(folio.getWeight() * (folio.getProgress()/100f));
		String baseUrl = appSession.getBaseUrl();
		if (folio != null)
			AnalyticsManager.getInstance().trackIssueError(folio.getIssue2(), page, baseUrl);
		folioNavigator.load(this, folio, new AnimationEndCallback() {
			@Override
			public void onAnimationEnd() {
				ReaderAppApi readerApi = appSession;
				readerApi.getIssueService().updateRecord(getPublicationId(), getLanguage());
				notifyIssueClosed();
			}
		});
		// The activity finishes right away; the callback may run after the animation ends.
		finish();
	}

	public void onPageSelected(int index) {
		AnalyticsManager am = AnalyticsManager.getInstance();
		// Reports the page being left, since currentPage still holds the old index here.
		am.trackIssuePage(folio.getIssue2(), currentPage);
		// With 3 preview pages, index 3 or higher only reports stats and leaves currentPage
		// unchanged, so backToCurrentPage can return to it.
		if (folio.getIssue2().isPreview() && index > folio.getIssue2().getPreviewPages().size() - 1) {
			reportStats();
		} else {
			ContentStackData data = folio.getContentStacks().get(index);
			String pageTitle = getPageTitle(data);
			am.trackIssueDownloadEnd(folio.getIssue2(), index + 1, pageTitle);

			// True when moving forward, e.g. from 2 to 5, so the transition slides in from the
			// right.
			boolean direction = currentPage < index;
			AppConfig appConfig = AppConfig.getInstance();
			// The flag defaults to "true" when the configuration lacks it.
			if (appConfig.getBoolean("advertising-interstitial-fullpage-enable-folio", "true")) {
				setSlideFromRight(direction);
			}

			currentPage  = index;
			onPageChanged(currentPage + 1);
			folioController.closePanels(false);
			int i = data.getIndex();
			// A stack index of 0 is not saved as a horizontal page.
			if (i != 0) {
				folioPagerAdapter.saveHorPage(i);
			}

			folioController.updateBookmark(index); // call every time

			// support for backward history
			int historyCount = pageHistory.size();
			// Consecutive duplicates are skipped, e.g. history [0, 2] stays as is when 2 is
			// selected again.
			if (historyCount == 0 || ( historyCount > 0 && pageHistory.get(historyCount - 1) != currentPage)) {
				pageHistory.add(currentPage);
			}
		}
	}

	/**
	 * Drops the current entry and returns to the one before, e.g. [0, 2, 5] becomes [0, 2] and
	 * shows 2; with one or no entries nothing happens.
	 */
	public void goBackPage() {
		int count = pageHistory.size();
		if (count > 1) {
			pageHistory.remove(count-1);
			int page = pageHistory.get(count-2);
			folioPager.setCurrentItem(page);
		}
	}

	/** The pager back on currentPage, from a stack past a preview's pages. */
	public void backToCurrentPage() {
		folioPager.setCurrentItem(currentPage);
	}

	/**
	 * Uses the first region's title, falling back to the stack name when there are no regions or
	 * the title is empty.
	 */
	public String getPageTitle(ContentStackData data) {
		List<ArticleMetadata> regions = data.getRegions();
		String pageTitle = data.getName();
		if (regions != null && !regions.isEmpty()) {
			pageTitle = regions.get(0).getTitle();
			if (TextUtils.isEmpty(pageTitle)) {
				pageTitle = data.getName();
			}
		}
		return pageTitle;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		boolean isOnline = ReaderApplication.getInstance().isOnline();
		// Only while online are the volume keys consumed: down shows the overlay debug flag, up
		// toggles it and redraws the pages; both return true. Offline every key goes to the
		// default handling.
		if (isOnline) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					if (action == KeyEvent.ACTION_UP) {
						Toast.makeText(this, "Overlay debug: " + ReaderApplication.initialized, Toast.LENGTH_SHORT).show();
					}
					break;
				case KeyEvent.KEYCODE_VOLUME_UP:
					if (action == KeyEvent.ACTION_UP) {
						ReaderApplication.initialized = !ReaderApplication.initialized;
						if(folioPagerAdapter != null) {
							folioPagerAdapter.notifyDataSetChanged();
						}
						Toast.makeText(this, "Overlay debug: " + ReaderApplication.initialized, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					result = super.dispatchKeyEvent(event);
					break;
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	public void reopenIssue(String publicationId, String issueId, Integer page) {
		// A different publication or issue restarts the reader at the one-based page; the same
		// issue converts it to an index, e.g. page 5 jumps to index 4 with panels closed.
		if (!this.publicationId.equals(publicationId) || !this.issueId.equals(issueId)) {
			this.pageNumber = page;
			this.publicationId = publicationId;
			this.issueId = issueId;
			startReader(true);
		} else {
			pageNumber = page - 1;
			setPageReady(pageNumber, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Only result code 42 carries a page, read from the progress extra with 0 as default.
		if (resultCode == 42) {
			int page = result.getIntExtra("progress", 0);
			ReaderApplication.getInstance().setCurrentPage(page);
		}
	}

	@Override
	public void onChanged(String message) {
		if (folioPagerAdapter != null) {
			folioPagerAdapter.restoreScrollPosition();
		}
		// Read before the switch, so any message needs a folio set; messages other than the two
		// cases only restore the scroll position.
		int progress = folio.getProgress();
		switch (message) {
			case "DownloadProgress":
				// Weight is in bytes and shown in megabytes, e.g. 5242880 gives 5.0.
				float size = folio.getWeight() / 1024f / 1024f;
				folioController.updateDownloadProgress(progress, size);
				folioController.refreshDownloadPanel();
				break;
			case "AlreadyDownloaded":
				folioController.showDownloadMessage(progress);
				if (progress == 100) {
					loaded = true;
					openIssue(folio.getIssue2(), "folio");
					cancelIssueDownloads();
				}
				folioController.refreshDownloadPanel();
				break;
		}
	}

	public ContentStackData findPageById(String pageId) {
		ContentStackData data = folio.findContentStack(pageId);
		return data;
	}

	public ContentStackData getPageAt(int index) {
		ContentStackData data = null;
		List<ContentStackData> pages = folio.getContentStacks();
		if (pages != null) {
			// An index at or past the end returns null rather than throwing.
			if (pages.size() > index) {
				data = pages.get(index);
			}
		}
		return data;
	}

	public void updateProgress(int index, float percent) {
		folioPagerAdapter.saveScrollPosition(index, percent);
	}

	@Override
	public String getProductName() {
		return purchaseReason;
	}

	@Override
	public String getPublicationName() {
		return folio.getIssue2().getPublicationName();
	}

	/**
	 * Unlike the ContentStackData overload, this returns the first region's kicker, or an empty
	 * string when there are no regions.
	 */
	@Override
	public String getPageTitle(int location) {
		String title = "";
		ContentStackData data = folio.getContentStacks().get(location);
		List<ArticleMetadata> regions = data.getRegions();
		if(regions != null && !regions.isEmpty()){
			title = regions.get(0).getKicker();
		}
		return title;
	}

	@Override
	public String getPageLabel(int location) {
		String label = null;
		ContentStackData data = folio.getContentStacks().get(location);
		List<ArticleMetadata> regions = data.getRegions();
		if(regions != null && !regions.isEmpty()){
			label = regions.get(0).getAuthor();
		}
		// The author is upper-cased; null comes back when there are no regions or no author.
		return (label != null) ? label.toUpperCase() : null;
	}

	@Override
	public String getPageSubtitle(int location) {
		String subtitle = "";
		ContentStackData data = folio.getContentStacks().get(location);
		List<ArticleMetadata> regions = data.getRegions();
		if(regions != null && !regions.isEmpty()){
			subtitle = regions.get(0).getTitle();
		}
		return subtitle;
	}

	@Override
	public String getPageDescription(int location) {
		String description = "";
		ContentStackData data = folio.getContentStacks().get(location);
		List<ArticleMetadata> regions = data.getRegions();
		if(regions != null && !regions.isEmpty()){
			description = regions.get(0).getDescription();
		}
		return description;
	}

	@Override
	public Uri getPageThumbnailUri(int location) {
		// Picks the first asset matching the current orientation and its SCRUBBER rendition;
		// Uri.EMPTY when either step finds nothing.
		Uri thumbnailUri = Uri.EMPTY;
		ContentStackData data = folio.getContentStacks().get(location);
		List<ContentAsset> assets = data.getAssets();
		if(assets != null && assets.size() > 0){
			ContentAsset asset = findMatchingOrientation(assets);
			if(asset != null) {
				AssetFile thumbAsset = FolioXmlUtils.findByViewType(asset.getRenditions(),
						PPIssueFolioData.ViewType.SCRUBBER);
				if (thumbAsset != null) {
					thumbnailUri = thumbAsset.getUri();
				}
			}
		}
		return thumbnailUri;
	}

	@Override
	public Uri getPageUri(int location) {
		Uri uri = null;
		if (folio != null) {
			List<ContentStackData> stacks = folio.getContentStacks();
			if (stacks != null) {
				// Out-of-range locations and a missing folio both yield null.
				if (stacks.size() > location) {
					ContentStackData data = stacks.get(location);
					uri = data.getTocUri();
				}
			}
		}
		return uri;
	}

	@Override
	public int getPageCount() {
		return folio.getContentStacks().size();
	}

	@Override
	public Object getPageItem(int location) {
		return folio.getContentStacks().get(location);
	}

	private ContentAsset findMatchingOrientation(List<ContentAsset> assets) {
		ContentAsset result = null;
		for(ContentAsset asset : assets) {
			// Matches an asset's landscape flag against the current configuration, so the result
			// changes on rotation; null when no asset matches.
			if(asset.isLandscape() == (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
				result = asset;
				break;
			}
		}
		return result;
	}

	@Override
	public int getPageWidth(int location) {
		// Maps a visible-page position to its position among all stacks, by name; with stacks [A,
		// B, C] and B hidden, location 1 gives 2.
		return indexOfPage(getVisiblePages(folio).get(location));
	}

	@Override
	public int getVisiblePageCount() {
		return getVisiblePages(folio).size();
	}

	@Override
	public Object getPageData(int pageNumber) {
		// Indexes the visible list, not all stacks; getPageId and getPageName rely on this.
		return getVisiblePages(folio).get(pageNumber);
	}

	@Override
	public Uri getPageImageUri(int location) {
		Uri imageUri = null;
		List<ContentStackData> stacks = null;
		if (folio != null) {
			stacks = folio.getContentStacks();
		}
		if (stacks != null) {
			// Unlike getPageUri, this does not bound-check the location.
			imageUri = stacks.get(location).getTocUri();
		}
		return imageUri;
	}

	@Override
	public String getPageId(int location) {
		String identifier = "";
		ContentStackData data = (ContentStackData) getPageData(location);
		if(data != null) {
			List<ArticleMetadata> metadatas = data.getRegions();
			if( (metadatas != null) && (!metadatas.isEmpty()) ) {
				identifier = metadatas.get(0).getKicker();
			}
		}
		return identifier;
	}

	@Override
	public String getPageName(int location) {
		String identifier = "";
		ContentStackData data = (ContentStackData) getPageData(location);
		if(data != null) {
			List<ArticleMetadata> metadatas = data.getRegions();
			if( (metadatas != null) && (!metadatas.isEmpty()) ) {
				identifier = metadatas.get(0).getTitle();
			}
		}
		return identifier;
	}

	@Override
	public String getLanguage() {
		// Returns the issue id; hideProgress passes it to the issue record update.
		return issueId;
	}

	@Override
	public Activity getActivity2() {
		return this;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public BaseAdapter createMenuAdapter() {
		return folioAdapter;
	}

	@Override
	public String getPublicationId() {
		return publicationId;
	}

	/** The issue's codes, as the folio download selects it in the issue repository. */
	public String getPublicationCode() {
		return publicationId;
	}

	public String getIssueCode() {
		return issueId;
	}

	@Override
	public String getPublicationTitle() {
		return publicationName;
	}

	@Override
	public String getIssueName() {
		return issueName;
	}

	@Override
	public boolean isIssuePreview() {
		return issuePreview;
	}

	@Override
	public PPIssue getIssue() {
		return folio.getIssue2();
	}

	@Override
	public Uri getCoverUri() {
		return fullPageUri;
	}

	@Override
	public Uri getLogoUri() {
		return previewUri;
	}

	@Override
	public String getSubtitle() {
		return issueName;
	}

	@Override
	public void reloadIssue(String publicationId, String issueId, int pageNumber, String purchaseReason, boolean isPreview) {
		// Must run before folio is cleared, because it walks the folio's stacks.
		releaseScrubbers();
		folio = null;
		this.publicationId = publicationId;
		this.issueId = issueId;
		this.issuePreview = isPreview;
		this.pageNumber = pageNumber;
		startReader(false);
	}

	private void releaseScrubbers() {
		BitmapLruCache scrubberCache = folioPagerAdapter.getImageCache();
		List<ContentStackData> data = folio.getContentStacks();
		for (ContentStackData contentStackData : data) {
			List<ContentAsset> assets = contentStackData.getAssets();
			// Each asset thumbnail path is evicted from the pager's bitmap cache so the next
			// issue's scrubbers load fresh.
			for(int i = 0; i<assets.size(); i++) {
				if (assets.get(i).getThumbnail() != null)
					scrubberCache.remove(assets.get(i).getThumbnail().getPath());
			}
		}
	}

	@Override
	public void refreshIssue() {
	}

	@Override
	public FolioController getSidePanel() {
		return folioController;
	}

	@Override
	public PageDataSource getSidePanelHandler() {
		return this;
	}

	@Override
	public void onUpdate(AdvManager oldValue) {
	}

	public boolean isInForeground(){
		return resumed;
	}

	@Override
	public List<Page> getPages() {
		return new ArrayList<>();
	}

	@Override
	public List<Page> getSectionPages() {
		return new ArrayList<>();
	}

	private int indexOfPage(ContentStackData p) {
		int index = 0;
		List<ContentStackData> pages = folio.getContentStacks();
		for (ContentStackData page : pages) {
			if (page.getName().equals(p.getName())) {
				index = pages.indexOf(page);
				break;
			}
		}
		return index;
	}

	private List<ContentStackData> getVisiblePages(PPIssueFolioData source) {
		List<ContentStackData> pages = new ArrayList<>();
		// A null source leaves this empty, so the result is an empty list.
		List<ContentStackData> data = new ArrayList<>();
		if (source != null) {
			data = source.getContentStacks();
		}
		for (int i = 0; i < data.size(); i++) {
			ContentStackData stack = data.get(i);
			List<ArticleMetadata> meta = stack.getRegions();
			// Stacks with no regions are never visible; otherwise the first region's hide flag
			// decides.
			if (meta != null && !meta.isEmpty()) {
				if (!meta.get(0).isHideFromToc()) {
					pages.add(stack);
				}
			}
		}
		return pages;
	}

	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The downloader is resumed only with a folio present and a network connected or
			// connecting.
			if (folio != null)
				if (isNetworkAvailable(context)) {
					folio.getIssue2().getDownloader().resumeDownload();
				}
		}

		private boolean isNetworkAvailable(Context context) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		}
	};

}
