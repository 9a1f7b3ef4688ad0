/*
 * Hosts the issue reader. It takes the publication, issue, page, cover and preview values from
 * saved state or the launching intent, then loads the issue through the injected repository. It
 * then shows either the subclass's content fragment or a download fragment, depending on whether
 * the archive reports the issue as downloaded. Page changes from the content fragment update the
 * 1-based pageNumber, which feeds analytics, the bookmark key and the toolbar menu. The menu is
 * rebuilt through invalidateOptionsMenu whenever the drawer, the grid overlay or the bookmark
 * state changes. Subclasses supply issue loading, the content and grid fragments and the
 * publication id.
 */
package com.ralsavia.hpubreader.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.hpubreader.ParserRegistry;
import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.reader.BookmarkLookup;
import com.ralsavia.hpubreader.reader.errors.ParseException2;
import com.ralsavia.hpubreader.fragments.BookmarkFragment;
import com.ralsavia.hpubreader.fragments.DownloadFragment;
import com.ralsavia.hpubreader.fragments.MenuFragment;
import com.ralsavia.hpubreader.fragments.PageHistoryFragment;
import com.ralsavia.hpubreader.fragments.ReaderFragment;
import com.ralsavia.hpubreader.fragments.SelectionFragment2;
import com.ralsavia.hpubreader.reader.ui.touch.ToolbarTapCallback;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.chrome.GestureTouchListener;
import com.ralsavia.reader.chrome.TapCallback;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.archive.ArchiveManager;
import com.ralsavia.reader.model.issue.IssueRepository;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.toc.TocEntry;
import com.ralsavia.reader.model.toc.TocList;
import com.ralsavia.reader.model.toc.selection.TocSelection;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.ProcessListener;
import com.ralsavia.reader.util.UpdateHost;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.DownloadListener;

import java.util.List;

public abstract class ReaderActivity extends AppCompatActivity implements
		BookmarkFragment.OnBookmarkSelectedListener,
		DownloadFragment.DownloadCallback,
		ReaderFragment.ReaderFragmentListener,
		PageHistoryFragment.PageHistoryListener,
		SelectionFragment2.SelectionListener,
		UpdateHost {

	public static final String TAG = ReaderActivity.class.getSimpleName();

	/**
	 * These keys are used both for intent extras and for the saved instance state, so one set of
	 * names serves both restore paths.
	 */
	public static final String READER_INTENT_PUBLICATION_ID = "READER_INTENT_PUBLICATION_ID";
	public static final String READER_INTENT_ISSUE_ID = "READER_INTENT_ISSUE_ID";
	public static final String READER_INTENT_PAGE_NUMBER = "READER_INTENT_PAGE_NUMBER";
	public static final String READER_INTENT_COVER_IMAGE_URI = "READER_INTENT_COVER_IMAGE_URI";
	public static final String READER_INTENT_ISSUE_PREVIEW = "READER_INTENT_ISSUE_PREVIEW";

	/**
	 * These fields are assigned by ReaderActivityMembersInjector; this class never sets them
	 * itself.
	 */
	protected ProcessListener tracker;
	protected ShareListener shareManager;
	protected ArchiveManager issueLoader;
	protected IssueRepository issueDownloader;
	protected TocSelection bookmarkStore;
	AppConfiguration2 toolbarConfig;
	ShareChecker commandHandler;

	protected String publicationId = "";
	protected String issueId = "";
	/**
	 * A 1-based page number: onPageChanged stores the fragment's 0-based index plus one, and
	 * bookmark code subtracts one again.
	 */
	protected int pageNumber = 0;
	protected String coverImageUri = "";
	protected PPIssue issue;
	/**
	 * Holds the bookmark that matches the current page, or null; it is set by setupBookmarkItem
	 * and flipped by toggleBookmark.
	 */
	protected TocEntry bookmark;
	protected TocList bookmarks;
	/**
	 * Becomes true only after the content fragment is shown; until then onCreateOptionsMenu
	 * inflates no items.
	 */
	protected boolean contentLoaded = false;
	protected boolean issuePreview = false;
	protected String pageLabel = "";
	private Toolbar toolbar;
	private DrawerLayout drawerLayout;
	private TextView issueNameView;
	private TapCallback touchAreaHandler;
	/**
	 * Maps the menu item ids created in addCommandItems to configured command ids, for lookup in
	 * onOptionsItemSelected.
	 */
	private SparseArray<String> menuCommandIds = new SparseArray<>();

	/**
	 * The preview extra is never set here, so onCreate reads it as false for intents built this
	 * way.
	 */
	protected static Intent createIntent(Context context, Class activityClass, String publicationId, String issueId,
										 int pageNumber, String coverImageUri) {
		Intent intent = new Intent(context, activityClass);
		intent.putExtra(READER_INTENT_PUBLICATION_ID, publicationId);
		intent.putExtra(READER_INTENT_ISSUE_ID, issueId);
		intent.putExtra(READER_INTENT_PAGE_NUMBER, pageNumber);
		intent.putExtra(READER_INTENT_COVER_IMAGE_URI, coverImageUri);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ParserRegistry.deliver(this);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_reader);
		setupToolbar();
		// A restored Bundle takes priority over the intent, so a recreated activity resumes at the
		// page reached through onPageChanged rather than the launch page. Missing string extras
		// come back as null and replace the empty-string defaults.
		if (savedInstanceState != null) {
			publicationId = savedInstanceState
					.getString(READER_INTENT_PUBLICATION_ID);
			issueId = savedInstanceState.getString(READER_INTENT_ISSUE_ID);
			pageNumber = savedInstanceState.getInt(READER_INTENT_PAGE_NUMBER,
					0);
			coverImageUri = savedInstanceState
					.getString(READER_INTENT_COVER_IMAGE_URI);
			issuePreview = savedInstanceState.getBoolean(
					READER_INTENT_ISSUE_PREVIEW, false);
		} else if (getIntent() != null) {
			publicationId = getIntent().getStringExtra(
					READER_INTENT_PUBLICATION_ID);
			issueId = getIntent().getStringExtra(READER_INTENT_ISSUE_ID);
			pageNumber = getIntent().getIntExtra(READER_INTENT_PAGE_NUMBER, 0);
			coverImageUri = getIntent()
					.getStringExtra(READER_INTENT_COVER_IMAGE_URI);
			issuePreview = getIntent().getBooleanExtra(
					READER_INTENT_ISSUE_PREVIEW, false);
		}

		// This reads the injected bookmarkStore, so injection must have finished before this
		// point. The cached list is what setupBookmarkItem searches.
		bookmarks = bookmarkStore.getBookmarks();

		// The bookmark list icon inside the toolbar opens and closes the drawer.
		setupDrawer((ImageView) toolbar.findViewById(R.id.bookmarkListIv));

		// The issue is loaded on a fresh start and after recreation.
		loadIssue();

		setupTouchAreas();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(READER_INTENT_PUBLICATION_ID, publicationId);
		outState.putString(READER_INTENT_ISSUE_ID, issueId);
		outState.putInt(READER_INTENT_PAGE_NUMBER, pageNumber);
		outState.putString(READER_INTENT_COVER_IMAGE_URI, coverImageUri);
		outState.putBoolean(READER_INTENT_ISSUE_PREVIEW, issuePreview);
	}

	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		toolbar.setNavigationIcon(R.drawable.ic_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		issueNameView= (TextView) toolbar.findViewById(R.id.issueNameTv);
	}

	private void setupTouchAreas() {
		touchAreaHandler = new ToolbarTapCallback(toolbar);

		GestureTouchListener touchListener = new GestureTouchListener(this,touchAreaHandler);
		// The toolbar is placed at the bottom of the screen
		String toolbarPosition = "bottom";
		// toolbarPosition is fixed, so only the bottom touch area gets the gesture listener and
		// the top case is never taken.
		switch (toolbarPosition) {
			case "top":
				setTouchListener(touchListener, R.id.ui_touch_area_top);
				break;
			case "bottom":
				setTouchListener(touchListener, R.id.ui_touch_area_bottom);
				break;
		}
	}

	/**
	 * Does nothing when the layout has no view with the given id.
	 */
	private void setTouchListener(View.OnTouchListener touchListener, int viewId) {
		View touchArea = findViewById(viewId);
		if (touchArea != null) {
			touchArea.setOnTouchListener(touchListener);
			touchArea.setOnClickListener(null);
		}
	}

	/**
	 * Reuses the toolbar tap callback's single-tap handling; does nothing before setupTouchAreas
	 * has run.
	 */
	public void hideTouchAreaControls() {
		if (touchAreaHandler != null) {
			touchAreaHandler.onSingleTap();
		}
	}

	/**
	 * Items are inflated only when content is loaded, the drawer is closed and no grid overlay
	 * exists. Otherwise the menu stays empty, but true is still returned.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (contentLoaded && !isDrawerOpen() && findBookmarkFragment() == null) {
			inflater.inflate(R.menu.menu_reader, menu);
			addCommandItems(menu);
			setupViewModeItem(menu);
			setupBookmarkItem(menu);
		}
		return true;
	}

	/**
	 * Each enabled command gets an item id equal to its index in the configured list; for example,
	 * the third command gets id 2. An exception for one command, such as a failed icon load, is
	 * printed and the loop moves on to the next command.
	 */
	private void addCommandItems(Menu menu) {
		List<ToolbarCommand> commands = toolbarConfig.getReaderToolbarCommands();
		for (int i = 0; i < commands.size(); i++) {
			ToolbarCommand command = commands.get(i);
			if (command.isEnabled()) try {
				MenuItem item = menu.add(0, i, 0, command.getTitle());
				menuCommandIds.put(item.getItemId(), command.getId());
				if (!TextUtils.isEmpty(command.getIconUrl())) {
					Bitmap bitmap = ReaderApplication.getInstance().loadBitmap(command.getIconUrl());
					item.setIcon(new BitmapDrawable(getResources(), bitmap));
				}
				MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Treats position 0 as the view-mode toggle: it shows the grid icon while the overlay is
	 * present, and the full-view icon otherwise.
	 */
	private void setupViewModeItem(Menu menu) {
		MenuItem viewModeItem = menu.getItem(0);
		if (viewModeItem != null) {
			setMenuIcon(viewModeItem, isGridMode() ? R.drawable.ic_view_grid : R.drawable.ic_view_full);
		}
	}

	/**
	 * Treats position 1 as the bookmark item. The key uses pageNumber - 1 to get back the 0-based
	 * page: on index 4, pageNumber is 5 and the key is built with 4. A match shows the filled icon
	 * and keeps the entry in bookmark for toggleBookmark.
	 */
	private void setupBookmarkItem(Menu menu) {
		MenuItem bookmarkItem = menu.getItem(1);
		if (bookmarkItem != null) {
			String key = TocEntry.createKey(publicationId, issueId,
					pageNumber - 1, getPublicationId(), issuePreview);
			bookmark = BookmarkLookup.findBookmark(bookmarks, key);
			setMenuIcon(bookmarkItem, bookmark != null ? R.drawable.ic_bookmark_fill : R.drawable.ic_bookmark);
		}
	}

	/**
	 * Rebuilding the menu here refreshes the bookmark icon for the current page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ReaderApplication.onActivityResumed(this);
		resumeWebViewTimers();
		supportInvalidateOptionsMenu();
		endTracking();
	}

	/**
	 * WebView.resumeTimers acts on every WebView in the process, so a throwaway instance created
	 * on the main thread is enough to restart timers.
	 */
	private void resumeWebViewTimers() {
		ReaderApplication.postToMainThread(new Runnable() {
			@Override
			public void run() {
				WebView wv = new WebView(ReaderActivity.this);
				wv.resumeTimers();
			}
		});
	}

	/**
	 * Records the current 1-based page in analytics before the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().trackIssuePage(new PPIssue(publicationId, issueId), pageNumber);
		ReaderApplication.onActivityPaused(this);
	}

	/**
	 * commandId is null for items not added by addCommandItems, such as the inflated view and
	 * bookmark items. When the share checker accepts the command, the activity finishes. Otherwise
	 * the inflated ids choose between toggling the grid overlay and toggling the bookmark.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int menuId = item.getItemId();
		String commandId = menuCommandIds.get(menuId);
		if (commandHandler.canShare(this, commandId)) {
			finish();
		} else {
			Log.d(TAG, "action=" + item.getTitle());
			if (menuId == R.id.action_view) {
				showMenuFragment();
			} else if (menuId == R.id.action_bookmark) {
				toggleBookmark();
			}
		}
		return true;
	}

	/**
	 * Back closes the drawer first, then the grid overlay, and only then falls through to the
	 * default behaviour. In every branch, any download held by a DownloadFragment is cancelled
	 * afterwards.
	 */
	@Override
	public void onBackPressed() {
		if (isDrawerOpen()) {
			toggleDrawer();
		} else if (isGridMode()) {
			showMenuFragment();
		} else {
			super.onBackPressed();
		}
		notifyContentFragment();
	}

	private void notifyContentFragment() {
		Fragment containerFragment = getSupportFragmentManager().findFragmentByTag(
				DownloadFragment.TAG);

		if (containerFragment != null) {
			((DownloadFragment) containerFragment).cancelDownload();
		}
	}

	@Override
	public void onReaderAttached() {
		invalidateOptionsMenu();
	}

	@Override
	public void onReaderDetached() {
		invalidateOptionsMenu();
	}

	/**
	 * Analytics run on a separate thread while the content fragment loads on the calling thread.
	 */
	@Override
	public void onDownloadCompleted() {
		saveIssueInBackground();
		loadContentFragment();
	}

	/**
	 * The new thread reads the issue field; its page count bounds the downloaded-page count
	 * reported to analytics.
	 */
	private void saveIssueInBackground() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String baseUrl = ReaderApplication.getInstance()
						.getBaseUrl();

				CacheManager cacheManager = CacheManager.getInstance();
				int downloadedPages = AppUtils.getDownloadedPageCount(cacheManager, issue.getPageCount());

				AnalyticsManager.getInstance().trackIssueProgress(issue,
						downloadedPages, baseUrl);
			}
		};

		new Thread(runnable).start();
	}

	/**
	 * Runs when loading fails and reports the whole page count as progress. It returns early if no
	 * issue was ever loaded.
	 */
	private void saveIssueFallback() {
		if (issue == null) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String baseUrl = ReaderApplication.getInstance().getBaseUrl();
				AnalyticsManager.getInstance().trackIssueProgress(issue,
						issue.getPageCount(), baseUrl);
			}
		};

		new Thread(runnable).start();
	}

	/**
	 * Both a callback failure and a ParseException2 from the subclass fall back to the download
	 * fragment. On success, the content fragment is tagged PageHistoryFragment.TAG so
	 * findContentFragment can locate it, and contentLoaded is set last so the next menu rebuild
	 * inflates items.
	 */
	private void loadContentFragment() {
		try {
			loadIssueWithCallback(new LoadCallback() {

				@Override
				public void onLoaded() {
					replaceFragment(R.id.content_frame, createContentFragment(), PageHistoryFragment.TAG);
					injectIssue();
					ReaderAppApi app = (ReaderAppApi) getApplication();
					app.setCurrentIssue(issue);
					trackIssue(issue);
					endTracking();
					contentLoaded = true;
				}

				@Override
				public void onFailed() {
					// Show download fragment
					showIssueFragment();
				}
			});
		} catch (ParseException2 e) {
			e.printStackTrace();
			// Show download fragment
			showIssueFragment();
		}
	}

	private void showIssueFragment() {
		// A download fragment restored with the activity keeps its download.
		if (getSupportFragmentManager().findFragmentByTag(DownloadFragment.TAG) != null) {
			return;
		}
		// Show download fragment
		CacheManager cache = CacheManager.getInstance();
		// Passes the cache's current download state for the issue set in loadIssue, so the
		// fragment starts from that state.
		DownloadFragment downloadFragment = DownloadFragment
				.newInstance(issue,
						cache.getDownloadState(issue),
						coverImageUri);
		replaceFragment(R.id.content_frame, downloadFragment,
				DownloadFragment.TAG);
	}

	/**
	 * Moves the content to the chosen page, then showMenuFragment toggles the grid overlay, which
	 * removes it if it is open.
	 */
	@Override
	public void onPageSelected(int page) {
		PageHistoryFragment readerFragment = findContentFragment();
		if (readerFragment != null) {
			readerFragment.goToPage(page);
		}
		showMenuFragment();
	}

	/**
	 * page is the fragment's 0-based index; page 2 is stored as pageNumber 3. saveReadPage runs
	 * before the field is updated, so its trackIssuePage still receives the previous page while
	 * trackIssueDownloadEnd receives the new one.
	 */
	@Override
	public void onPageChanged(int page, String label) {
		int savePage = page + 1;
		saveReadPage(savePage);
		pageNumber = savePage;
		pageLabel = label;
		invalidateOptionsMenu(); // Enable/disable bookmarks
	}

	private void saveReadPage(int page) {
		AnalyticsManager analytics = AnalyticsManager.getInstance();
		PPIssue issueToSave = new PPIssue(publicationId, issueId);
		analytics.trackIssuePage(issueToSave, pageNumber);
		analytics.trackIssueDownloadEnd(issueToSave, page, null);
	}

	@Override
	public boolean shouldInterceptBack() {
		return false;
	}

	/**
	 * A bookmark in the same issue jumps in place and closes the drawer. One in another issue
	 * opens a new reader through the share listener and finishes this activity.
	 */
	@Override
	public void onBookmarkSelected(TocEntry entry) {
		if (TextUtils.equals(entry.getIssueId(), issueId)) {
			PageHistoryFragment readerFragment = findContentFragment();
			if (readerFragment != null) {
				readerFragment.goToPage(entry.getPage());
				toggleDrawer();
			}
		} else {
			shareManager.openReader(this, entry.getPublicationId(),
					entry.getIssueId(), "", "",
					entry.getIssueName(), "", "",
					entry.getPage(), false);
			finish();
		}
	}

	public PageHistoryFragment findContentFragment() {
		return (PageHistoryFragment) getSupportFragmentManager()
				.findFragmentByTag(PageHistoryFragment.TAG);
	}

	/**
	 * commitAllowingStateLoss lets the transaction run even after state is saved, and an
	 * IllegalStateException is swallowed, so callers never see a failure.
	 */
	private void replaceFragment(int container, Fragment newFragment,
			String tag) {
		try {
			getSupportFragmentManager().beginTransaction()
					.replace(container, newFragment, tag).commitAllowingStateLoss();
		} catch (IllegalStateException e) {
		}
	}

	/**
	 * Adds rather than replaces, so the grid overlay sits on top of the content fragment, which
	 * stays findable by its tag. removeFragment later takes the overlay off.
	 */
	private void replaceContentFragment(Fragment newFragment, String tag) {
		try {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.content_frame, newFragment, tag)
					.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
		}
	}

	private void removeFragment(Fragment fragment) {
		try {
			getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		} catch (IllegalStateException e) {
		}
	}

	private SelectionFragment2 findBookmarkFragment() {
		return (SelectionFragment2) getSupportFragmentManager()
				.findFragmentByTag(SelectionFragment2.TAG);
	}

	private MenuFragment findBookmarkListFragment() {
		return (MenuFragment) getSupportFragmentManager().findFragmentByTag(
				MenuFragment.TAG);
	}

	/**
	 * Sets up the DrawerLayout, the view that toggles it and the menu shown in it
	 */
	private void setupDrawer(final View v) {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleDrawer();
			}
		});

		// Opening or closing the drawer rebuilds the menu, because onCreateOptionsMenu hides all
		// items while the drawer is open.
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});
		replaceFragment(R.id.menu_frame,	MenuFragment.newInstance(), MenuFragment.TAG);
	}

	/**
	 * Acts only on the start-edge drawer and rebuilds the menu directly, in addition to the drawer
	 * listener's rebuild.
	 */
	private void toggleDrawer() {
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			drawerLayout.openDrawer(Gravity.START);
		}
		invalidateOptionsMenu();
	}

	private boolean isDrawerOpen() {
		return drawerLayout.isDrawerOpen(Gravity.START);
	}

	/**
	 * Grid mode depends only on whether a fragment tagged SelectionFragment2.TAG exists.
	 */
	private boolean isGridMode() {
		return findBookmarkFragment() != null;
	}

	/**
	 * Configures the repository with the current ids and preview flag before loading. On success,
	 * the issue is stored and its name shown, then the archive check chooses the content or
	 * download fragment. On error, the fallback reports progress before the listener's default
	 * error handling.
	 */
	protected void loadIssue() {
		issueDownloader.forIssue(publicationId, issueId).setPreview(issuePreview);
		issueDownloader.load(new DownloadListener() {
			@Override
			public void onIssueLoaded(PPIssue issue) {
				super.onIssueLoaded(issue);
				Log.d(TAG, "onIssueLoaded: issueId=" + issue.getIssueId());
				ReaderActivity.this.issue = issue;
				setIssueName(issue.getName());
				// Check whether the issue is already downloaded
				issueLoader.checkIssueDownloaded(publicationId, issueId,
						new ResultCallback<Boolean>() {
					@Override
					public void onResult(Boolean result) {
						if (result) {
							loadContentFragment();
						} else {
							showIssueFragment();
						}
					}
				});
			}

			@Override
			public void onError(Exception e) {
				saveIssueFallback();
				super.onError(e);
			}
		}, false);
	}

	private void injectIssue() {
		issueLoader.archiveIssue(issue);
	}

	private void setIssueName(String name) {
		issueNameView.setText(name);
	}

	/**
	 * A positive resource id shows and enables the item with that icon, using the theme-aware
	 * getDrawable from Lollipop on. Zero or a negative id hides and disables it.
	 */
	private void setMenuIcon(MenuItem item, int resId) {
		if (resId > 0) {
			item.setVisible(true);
			item.setEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				item.setIcon(getResources().getDrawable(resId, getTheme()));
			} else {
				item.setIcon(getResources().getDrawable(resId));
			}
		} else {
			item.setVisible(false);
			item.setEnabled(false);
		}
	}

	/**
	 * A null bookmark means the current page is unmarked, so a new entry is made for the 0-based
	 * page. Otherwise the entry found by setupBookmarkItem is removed. The menu rebuild then
	 * repeats the lookup for the icon, and the drawer list is reloaded.
	 */
	private void toggleBookmark() {
		if (bookmark == null) {
			bookmark = new TocEntry(issue, pageNumber - 1, pageLabel);
			bookmarkStore.addBookmark(bookmark, bookmarks);
			Log.d(TAG, "Bookmark ADDED! issueId=" + issueId
					+ ", page=" + pageNumber);
		} else {
			bookmarkStore.removeBookmark(bookmark, bookmarks);
			bookmark = null;
			Log.d(TAG, "Bookmark REMOVED! issueId=" + issueId
					+ ", page=" + pageNumber);
		}
		invalidateOptionsMenu();
		refreshBookmarkFragment();
	}

	/**
	 * Toggles the grid overlay: removes it when present, or otherwise adds a new one from the
	 * subclass over the content.
	 */
	public void showMenuFragment() {
		if (isGridMode()) {
			removeFragment(findBookmarkFragment());
		} else {
            replaceContentFragment(createBookmarkFragment(), SelectionFragment2.TAG);
		}
	}

	/**
	 * Reloads the cached list before the drawer's MenuFragment refreshes, so later key lookups see
	 * the change.
	 */
	private void refreshBookmarkFragment() {
		bookmarks = bookmarkStore.getBookmarks();
		MenuFragment bookmarkListFragment = findBookmarkListFragment();
		if (bookmarkListFragment != null) {
			bookmarkListFragment.refreshBookmarks();
		}
	}

	/**
	 * Runs only when a share listener was injected, and reads every value from the loaded issue.
	 */
	public void shareIssue() {
		if (shareManager != null) {
			shareManager.shareIssue(this, issue.getPublicationId().toString(),
					issue.getIssueId(), issue.getName(), issue.getPublicationName(),
					issue.getIssueDate(), issue.getCoverUrl(), issue.getShareUrl(), "",
					issue.getDescription());
		}
	}

	/**
	 * Starts tracking under the "hpub" type; endTracking closes it after a load and on every
	 * resume.
	 */
	protected void trackIssue(PPIssue issue) {
		tracker.onAuthorize(this, issue, "hpub", this);
	}

	protected void endTracking() {
		tracker.onEnd();
	}

	/**
	 * Subclasses load the issue and report back through the callback; a thrown ParseException2 is
	 * handled the same way as onFailed.
	 */
	public abstract void loadIssueWithCallback(LoadCallback callback) throws ParseException2;

	public abstract PageHistoryFragment createContentFragment();

	public abstract SelectionFragment2 createBookmarkFragment();

	public abstract String getPublicationId();

	public interface LoadCallback {
		void onLoaded();
		void onFailed();
	}

}
