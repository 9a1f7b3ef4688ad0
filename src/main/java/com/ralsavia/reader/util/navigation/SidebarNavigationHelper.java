/*
 * Runs the home screen of an activity: a pager of panels behind a navigation drawer, a toolbar
 * that shows either the section title or its logo, and a second-level list of sub-sections that
 * slides in under the toolbar. `initialize` inflates the layout, registers local broadcast
 * receivers for the splash steps and loads the sidebar model on a background thread; the drawer,
 * pager and first panel are then built on the main thread in that order. `openBanner`, `openIntro`
 * and `openTourHelp` each either start an activity or broadcast a close action, and the splash
 * layout is faded out and detached by `fadeOutSplash` and `removeSplash`. A structure update
 * either shows an update button that reloads everything through `UpdateTask`, or queues a
 * `ConfigLoadTask` that runs on the next sidebar link tap. Drawer taps, menu items, pager
 * callbacks and the tasks all read and change the same shared fields: `selectedIndex`,
 * `updateAvailable`, `configuration`, `pendingConfigTask` and `destroyed`.
 */
package com.ralsavia.reader.util.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.ralsavia.reader.R;
import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.BannerIntroActivity;
import com.ralsavia.reader.activity.IntroActivity;
import com.ralsavia.reader.activity.tourhelp.TourHelpActivity;
import com.ralsavia.reader.fragment.dialog.UpdateDialogFragment;
import com.ralsavia.reader.fragment.panel.NewsstandHost;
import com.ralsavia.reader.fragment.panel.PanelFragmentHost;
import com.ralsavia.reader.fragment.panel.PanelFragmentListener;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.AppStateListener;
import com.ralsavia.reader.model.PageSpec;
import com.ralsavia.reader.splash.SplashStateManager;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.HtmlCache;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.ResourceImageLoader;
import com.ralsavia.reader.util.StringPair;
import com.ralsavia.reader.util.UpdateCallback;
import com.ralsavia.reader.util.UrlCallback;
import com.ralsavia.reader.util.home.HomeListener;
import com.ralsavia.reader.util.home.HomePagerController;
import com.ralsavia.reader.util.image.BitmapLoader;
import com.ralsavia.reader.util.image.MenuBuilder;
import com.ralsavia.reader.util.image.MenuProvider;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.receiver.FirstContentReceiver;
import com.ralsavia.reader.util.receiver.GlobalTimeoutReceiver;
import com.ralsavia.reader.util.receiver.LoadBannerReceiver;
import com.ralsavia.reader.util.receiver.LoadIntroReceiver;
import com.ralsavia.reader.util.receiver.LoadTourHelpReceiver;
import com.ralsavia.reader.util.receiver.SplashHost;
import com.ralsavia.reader.view.PPTextView2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds the drawer, toolbar, splash and update handling on top of the pager controller, and
 * receives panel, navigation and splash callbacks from the other components it is handed to.
 */
public class SidebarNavigationHelper extends HomePagerController implements PanelFragmentHost, HomeListener, NavigationListener, SplashHost {

	private android.support.v7.app.AppCompatActivity activity;
	private PPTextView2 titleView;
	private ImageView logoView;
	/**
	 * Path of the logo currently shown in the toolbar; it lets the same logo skip decoding again,
	 * and it is null while the text title is shown instead.
	 */
	private String logoUrl;
	private View secondLevelIcon;
	private RecyclerView secondLevelList;

	private DrawerLayout drawerLayout;
	private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
	private Toolbar toolbar;
	private android.support.v7.app.ActionBar actionBar;
	private LinearLayout drawerContainer;
	private ListView drawerList;
	private LinearLayout secondLevelLayout;
	
	/**
	 * Holds the sidebar background colour passed to `initialize`, not the page background;
	 * `UpdateTask` and `ConfigLoadTask` reuse it when they rebuild the adapter.
	 */
	private int backgroundColor;
	/**
	 * Holds the `itemTextColor` argument; it colours the toolbar title, tints the navigation icon
	 * and is passed to the menu builder.
	 */
	private int accentColor;
	private int dividerColor;
	/**
	 * Text colour for drawer rows, read from "ui-panels-text" with white as the default.
	 */
	private int panelsTextColor;

	private LocalBroadcastManager localBroadcastManager;	
	/**
	 * Maps each toolbar menu item id to a pair whose first value is the URL to open; it is only
	 * assigned in `prepareMenu`.
	 */
	private SparseArray<StringPair> menuItemActions;
	private MenuBuilder menuBuilder;	
	
	private NewsstandHost sidebarModel;
	private SidebarAdapter sidebarAdapter;
	private int initialPanel;

	/**
	 * Adapter position of the highlighted drawer row; `getView` paints that row with the selected
	 * colour.
	 */
	private int selectedIndex = 0;
	private BitmapDrawable navigationIcon;
	/**
	 * URL of the drawer link whose panel name matched the current section when the adapter was
	 * built; `UpdateTask` opens it when no panel URL was recorded.
	 */
	private String defaultPanelUrl;
	/**
	 * Last URL opened through `onNavigate`, reopened after a full update; it is cleared when the
	 * user moves to a different section.
	 */
	private String currentPanelUrl;
	private PanelFragmentListener panelUpdateListener;
	/**
	 * When true, the drawer adapter reports one extra trailing row that triggers the update flow.
	 */
	private boolean updateAvailable = false;
	private SecondLevelListAdapter sectionAdapter;
	private ResourceImageLoader splashImageLoader;
	/**
	 * True only when "intro-content-url" is non-empty; it decides between launching the intro and
	 * skipping straight past it.
	 */
	private boolean hasIntro = false;
	private final String introUrl;
	private String bannerUrl;
	/**
	 * Created inside the posted runnable of `fadeOutSplash`; once it is set, later `fadeOutSplash`
	 * calls start no further animation.
	 */
	private Animation fadeOutAnimation;
	/**
	 * Section names keyed by panel number 1 to 200, filled from the configuration on the
	 * background thread in `initialize`.
	 */
	private final SparseArray<String> panelSections = new SparseArray<String>();
	/**
	 * Static, so the config listener that creates it and the main-thread runnable that executes it
	 * refer to the same task.
	 */
	private static UpdateTask updateTask;
	/**
	 * Configuration reload waiting for the next drawer link tap; it is set by the
	 * transparent-update path of `onStructureUpdate`.
	 */
	private ConfigLoadTask pendingConfigTask = null;
	private AppConfig configuration;
	/**
	 * True between `onPause` and `onResume`; `ConfigLoadTask` checks it before touching any views.
	 */
	private boolean destroyed = false;
	/**
	 * Read in the constructor right after `EventBus.inject` runs, to create the toolbar menu
	 * builder.
	 */
	MenuProvider configLoader;
	
	/**
	 * Registered only in `initialize`, and unlike the four receivers below it is not unregistered
	 * in `onPause`.
	 */
	private final BroadcastReceiver timeoutReceiver = new GlobalTimeoutReceiver(this);
	/**
	 * Each receiver is built with this helper as its host; `onPause` unregisters it and `onResume`
	 * registers it again.
	 */
	private final BroadcastReceiver bannerReceiver = new LoadBannerReceiver(this);
	private final BroadcastReceiver introReceiver = new LoadIntroReceiver(this);
	/**
	 * Only read and written through the getter and setter below.
	 */
	private boolean splashDismissed = false;
	private final BroadcastReceiver firstContentReceiver = new FirstContentReceiver(this);
	private final BroadcastReceiver tourHelpReceiver = new LoadTourHelpReceiver(this);

	/**
	 * Reads the intro and post-splash banner URLs once; `hasIntro` comes from the intro URL being
	 * non-empty.
	 */
	public SidebarNavigationHelper(AppConfig configuration) {
		super(configuration);
		// fills in the injected fields
		EventBus.inject(this);
		this.configuration = configuration;
		this.introUrl = this.configuration.getString("intro-content-url");
		this.bannerUrl = this.configuration.getString("advertising-after-splash-url");
		this.hasIntro = !TextUtils.isEmpty(this.introUrl);
		// `configLoader` has to be populated by the injection above before this line runs.
		this.menuBuilder = configLoader.createMenuBuilder("newsstand-toolbar");
	}

	public boolean isSplashDismissed() {
		return splashDismissed;
	}

	public void setSplashDismissed(boolean splashDismissed) {
		this.splashDismissed = splashDismissed;
	}

	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}


	/**
	 * The order matters: the content view is set before any `findViewById`, the support action bar
	 * is installed before it is fetched, and the receivers are registered before the splash
	 * starts, so the splash steps can reach this helper.
	 */
	@Override
	public void initialize(android.support.v7.app.AppCompatActivity activity, NewsstandHost sidebarModel, int backgroundColor,
						   int sidebarBackgroundColor, int accentColor, int itemTextColor, Uri backgroundUri,
						   int initialPanel) {
		AppUtils.requireActivity(activity);
		super.initialize(activity, sidebarModel, backgroundColor, sidebarBackgroundColor, accentColor, itemTextColor, backgroundUri, initialPanel);
		this.activity = activity;
		localBroadcastManager = LocalBroadcastManager.getInstance(this.activity);

		this.activity.setContentView(R.layout.home_sidebar_activity);

		this.toolbar = (Toolbar) this.activity.findViewById(R.id.toolbar);


		// The support action bar is installed only when the layout provides a toolbar.
		if (this.toolbar != null) {
			this.activity.setSupportActionBar(this.toolbar);
		}

		// The splash image view shows the application's notification icon until the splash is
		// removed.
		this.splashImageLoader = new ResourceImageLoader(this.activity.getResources());
		this.splashImageLoader.loadImage(ReaderApplication.getNotificationIcon(), (ImageView) this.activity.findViewById(R.id.home_sidebar_splash_image));
		this.sidebarModel = sidebarModel;
		// The two colour fields take the sidebar background and item text arguments rather than
		// the same-named parameters.
		this.backgroundColor = sidebarBackgroundColor;
		this.accentColor = itemTextColor;
		this.initialPanel = initialPanel;

		// The action bar is hidden and the drawer is locked closed while the splash is up;
		// `removeSplash` undoes both.
		actionBar = this.activity.getSupportActionBar();
		actionBar.hide();

		this.drawerLayout = (DrawerLayout) this.activity.findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		// `setupActionBar` needs `actionBar` and `toolbar` already assigned above.
		this.panelsTextColor = configuration.getInt("ui-panels-text", Color.WHITE);
		setupActionBar();
		// These action strings must match what the splash state component broadcasts, or the
		// splash steps never reach this helper.
		localBroadcastManager.registerReceiver(timeoutReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.globalTimeout"));
		localBroadcastManager.registerReceiver(bannerReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadBanner"));
		localBroadcastManager.registerReceiver(introReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadIntro"));
		localBroadcastManager.registerReceiver(tourHelpReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadTourHelp"));
		localBroadcastManager.registerReceiver(firstContentReceiver, new IntentFilter("com.ralsavia.reader.PPApplication.first_content"));

		// With no splash state manager, the splash holder is removed at once, which also shows the
		// action bar and unlocks the drawer.
		final SplashStateManager splashStateManager = ReaderApplication.getInstance().getStore();
				
		if (splashStateManager != null) {
			splashStateManager.startSplash();
		} else {
			// no splash screen found, removing layout holder
			FrameLayout frameLayout =(FrameLayout)this.drawerLayout.findViewById(R.id.home_sidebar_splash_layout);
			if (frameLayout!=null)
				removeSplash(frameLayout);
		}
		
		//second Level Navigation
		secondLevelList = (RecyclerView) this.activity.findViewById(R.id.second_level_navigation_list);
		// Orientation 1 is `LinearLayoutManager.VERTICAL`, so the sub-sections stack top to bottom
		// starting at the first row.
		final android.support.v7.widget.LinearLayoutManager layoutManager = new android.support.v7.widget.LinearLayoutManager(this.activity);
		layoutManager.setOrientation(1);
		layoutManager.scrollToPosition(0);
		secondLevelList.setLayoutManager(layoutManager);
		secondLevelList.setHasFixedSize(true);

		// The model load and the panel-section scan run off the main thread; everything that
		// touches views waits for `onPostExecute`, which runs on the main thread.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// load the sections in the background
				sidebarModel.load(configuration);
				// load the panel sections in the background
				loadPanelSections();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// `initDrawer` finds the list and container that `setupDrawer` uses, and
				// `setupDrawer` creates the drawer toggle that `showFirstPanel` syncs, so these
				// calls cannot be reordered.
				super.onPostExecute(result);

				// setup background
				initDrawer(backgroundColor, backgroundUri);

				// setup sidebar
				setupDrawer(sidebarBackgroundColor, panelsTextColor);

				// setup pager
				setupPager(sidebarModel);

				// show first panel
				showFirstPanel();
			}

		}.execute();
	}

	/**
	 * Applies the home background, styles the drawer list with a 1 dp divider in the secondary
	 * colour, and wires the second-level overlay.
	 */
	private void initDrawer(int backgroundColor, Uri backgroundUri) {
		setHomeBackground(backgroundColor, backgroundUri);
		
		this.drawerList = (ListView) this.activity.findViewById(R.id.drawer_menu);
		// The same configuration key supplies the divider colour here and the section-header
		// background in `SidebarAdapter`.
		this.dividerColor = configuration.getInt("newsstand-sidebar-secondary-backgroundcolor", Color.parseColor("#ff2c2f34"));

		this.drawerList.setDivider(new ColorDrawable(dividerColor));
		this.drawerList.setDividerHeight(ReaderApplication.dpToPx(1));
		this.activity.findViewById(R.id.sidebar_upper_divider).setBackgroundColor(dividerColor);

		this.drawerContainer = (LinearLayout) this.activity.findViewById(R.id.drawer_container);

		this.secondLevelLayout = (LinearLayout) this.activity.findViewById(R.id.second_level_navigation_layout);
		// A tap on the second-level layout outside its list closes the list.
		this.secondLevelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSecondLevel();
			}
		});
	}

	/**
	 * `Integer.MAX_VALUE` stands for "no colour configured" here, as it does in
	 * `setHomeBackground` and `getView`, so the container keeps its layout background.
	 */
	private void setupDrawer(int backgroundColor, int panelsTextColor) {
		this.sidebarAdapter = new SidebarAdapter(panelsTextColor, backgroundColor);
		this.drawerList.setAdapter(sidebarAdapter);
		this.drawerList.setOnItemClickListener(new ItemClickListener());

		if (backgroundColor != Integer.MAX_VALUE) {
			this.drawerContainer.setBackgroundColor(backgroundColor);
			this.drawerList.setCacheColorHint(backgroundColor);
		}

		// The toggle subclass also closes the second-level list whenever the drawer finishes
		// closing, so the two panels are never left open together.
		drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this.activity, this.drawerLayout, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				hideSecondLevel();
			}

		};

		this.drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * Turns off the built-in title and inflates a custom title, logo and second-level icon into
	 * the toolbar; it requires a non-null toolbar.
	 */
	private void setupActionBar( )
	{
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		// custom view to display the panel name and logo
		ViewGroup customView = (ViewGroup)this.toolbar.findViewById(R.id.toolbar_custom_view);
		this.activity.getLayoutInflater().inflate(R.layout.actionbar_custom_layout, customView);
		this.titleView = (PPTextView2)this.toolbar.findViewById(R.id.actionbar_custom_layout_title);
		this.titleView.setTextColor(accentColor);
		this.logoView = (ImageView)this.toolbar.findViewById(R.id.actionbar_custom_layout_logo);
		this.secondLevelIcon = this.toolbar.findViewById(R.id.actionbar_custom_layout_second_level_icon);
	}

	/**
	 * Sets the title, refreshes the second-level items for the current section, then shows the
	 * logo if its resolved file exists and the text title otherwise.
	 */
	private void updateTitleAndLogo(String panelName, String panelLogoUrl) {
		this.titleView.setText(panelName);
		// The section name comes from the controller, not from `panelName`, and this must run
		// before `bindTitleClick`, which reads the section adapter's item count.
		loadSectionItems(getSectionName());

		Uri url = Uri.parse((panelLogoUrl!=null)?AppUtils.resolveFilePath(panelLogoUrl):"");
		File file = new File(url.getPath());
		if (file.exists()) {
			// the file exists.
			// check if it's not already in place
			if (!TextUtils.equals(panelLogoUrl, this.logoUrl)) {
				Resources resources = this.activity.getResources();
				AssetManager assetManager = this.activity.getAssets();
				BitmapLoader bitmapLoader = new BitmapLoader(resources, assetManager);
				int targetSizeDp = 24;
				BitmapDrawable drawable = bitmapLoader.loadFileDrawable(url.getPath(), targetSizeDp);
				this.logoView.setImageDrawable(drawable);
				this.logoUrl = panelLogoUrl;
			}

			this.logoView.setVisibility(View.VISIBLE);
			this.titleView.setVisibility(View.GONE);
			bindTitleClick(logoView);

		} else {
			// the file does not exist.
			// just display the title.
			this.logoUrl = null;
			this.titleView.setVisibility(View.VISIBLE);
			this.logoView.setVisibility(View.GONE);
			bindTitleClick(titleView);
		}
	}

	/**
	 * The tap handler is only installed when the second-level list has items; otherwise null
	 * removes any earlier one, and taps are ignored while the drawer is open.
	 */
	private void bindTitleClick(View view) {
		view.setOnClickListener((sectionAdapter.getItemCount() > 0)
				? new View.OnClickListener() {
			public void onClick(View v) {
				if (!drawerLayout.isDrawerOpen(Gravity.START)) {
					toggleSecondLevel();
				}
			}
		}
				: null);
	}
	
	private void toggleSecondLevel( ) {
		if (this.secondLevelLayout.getVisibility() == View.VISIBLE) {
			hideSecondLevel();
		} else {
			showSecondLevel();
		}
	}

	/**
	 * The layout is made visible before the slide-in starts so the animation is drawn; the layout
	 * background must be a `TransitionDrawable`, which fades forward over 200 ms.
	 */
	private void showSecondLevel( )
	{
		Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.second_level_animation_slide_in);
		animation.setFillAfter(true);
		this.secondLevelLayout.setVisibility(View.VISIBLE);
		this.secondLevelList.startAnimation(animation);
		((TransitionDrawable)this.secondLevelLayout.getBackground()).startTransition(200);
	}
	
	/**
	 * `setFillAfter` holds the list in its slid-out position, and the layout is set to GONE only
	 * when the animation ends, so the reverse background fade stays visible meanwhile.
	 */
	private void hideSecondLevel( ) {
		Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.second_level_animation_slide_out);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) { }

			public void onAnimationEnd(Animation animation) {
				secondLevelLayout.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation) { }
		});

		this.secondLevelList.startAnimation(animation);
		((TransitionDrawable)this.secondLevelLayout.getBackground()).reverseTransition(200);
	}

	/**
	 * Runs after the drawer is set up: it syncs the hamburger state, loads the tinted navigation
	 * icon, moves to page 0 and shows the first section's title and logo with no sub-section
	 * selected.
	 */
	@Override
	protected void showFirstPanel( ) {
		super.showFirstPanel();

		this.drawerToggle.syncState();
		AssetManager assetManager = this.activity.getAssets();
		Resources resources = this.activity.getResources();
		BitmapLoader bitmapLoader = new BitmapLoader(resources, assetManager);

		String filePath = String.format("%s/assets/ui-bars-icon_bak.png", AppUtils.getBasePath());
		int targetSizeDp = 24;
		// The icon is kept in a field so `applyConfiguration` can set it again after a
		// configuration change.
		navigationIcon = bitmapLoader.loadFileDrawableWithTint(filePath, targetSizeDp, accentColor);
		if (navigationIcon != null) {
			toolbar.setNavigationIcon(navigationIcon);
		}

		// The override of `scrollToPage` in this class unlocks the drawer, so it becomes usable
		// from the first panel onward.
		this.scrollToPage(0);
		String sectionName = this.sidebarModel.getSectionName(0);
		setSectionName(sectionName);
		updateTitleAndLogo(sectionName, this.sidebarModel.getLogoUrl(0));
		setSelectedSection(null);

	}

	/**
	 * open the intro screen.
	 * if there's no intro, it closes the process, telling it to go on loading the startup screen.
	 */
	public void openIntro() {
		if (this.hasIntro){
			Intent i = new Intent(this.activity, IntroActivity.class);
			i.setData(Uri.parse(this.introUrl));
			this.activity.startActivity(i);
		} else {
			// if there's no intro, I register the tour help receiver
			localBroadcastManager.registerReceiver(tourHelpReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadTourHelp"));
			// With no intro, the tour-help receiver is registered before the close-intro broadcast
			// goes out, and no intro activity is started.
			Intent intentCloseIntro = new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeIntro");
			localBroadcastManager.sendBroadcast(intentCloseIntro);
		}
	}

	/**
	 * open the tourhelp screen.
	 * if it was already shown, it closes the process, telling it to go on loading the startup screen.
	 */

	public void openTourHelp() {
		// Tour help is shown while the "tourhelp_showed" flag in the "Ralsavia" preferences is
		// absent or false; this class only reads the flag.
		if(!this.activity.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).getBoolean("tourhelp_showed", false)){
			Intent i = new Intent(this.activity, TourHelpActivity.class);
			this.activity.startActivity(i);
		} else {
			// The local variable hides the field, but `getInstance` returns the same per-process
			// manager, so the broadcast goes to the same receivers.
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
			localBroadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeTourHelp"));
		}
	}

	/**
	 * open the banner screen.
	 * acts as the openIntro() method if the app intro is disabled
	 */
	public void openBanner() {
		if(!TextUtils.isEmpty(this.bannerUrl)){
			// The resolved path is written back into `bannerUrl`, so later calls resolve the
			// already-resolved value.
			this.bannerUrl = AppUtils.resolveFilePath(this.bannerUrl);
			Intent i = new Intent(this.activity, BannerIntroActivity.class);
			i.setData(Uri.parse(this.bannerUrl));
			this.activity.startActivity(i);
		} else {
			// With no banner, the intro receiver is registered before the close-banner broadcast
			// goes out.
			localBroadcastManager.registerReceiver(introReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadIntro"));
			Intent intentCloseBanner = new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeBanner");
			localBroadcastManager.sendBroadcast(intentCloseBanner);
		}
	}

	private void setHomeBackground(int backgroundColor, Uri backgroundUri) {
		final ImageView imageView = (ImageView) this.activity.findViewById(R.id.sidebar_home_background);
		
		// `MAX_VALUE` skips the colour, and the image is skipped only when the caller passed the
		// `Uri.EMPTY` instance itself.
		if (backgroundColor != Integer.MAX_VALUE) 
			imageView.setBackgroundColor(backgroundColor);
	
		if (backgroundUri != Uri.EMPTY)
			imageView.setImageURI(backgroundUri);
	}

	@Override
	public void applyConfiguration(Configuration newConfig) {
		
		// Pass any configuration change to the drawer toggles
		if (drawerToggle != null) {
			// The toggle is null until `setupDrawer` has run on the main thread after the
			// background load.
			drawerToggle.onConfigurationChanged(newConfig);
		}
		
		FrameLayout frameLayout =(FrameLayout)this.activity.findViewById(R.id.home_sidebar_splash_layout);
		// The splash image is reloaded only while the splash holder is still attached, so the
		// image fits the new configuration.
		if (frameLayout!=null && frameLayout.getParent()!=null) {
			splashImageLoader.loadImage(ReaderApplication.getNotificationIcon(), (ImageView) this.activity.findViewById(R.id.home_sidebar_splash_image));		
		}
		
		if (this.navigationIcon != null) {
			toolbar.setNavigationIcon(navigationIcon);
		}
	}

	@Override
	public void createOptionsMenu(Menu menu) {
		// nothing to do
	}

	/**
	 * Each rebuild replaces `menuItemActions`, so `onMenuItemSelected` always looks up ids from
	 * the latest menu.
	 */
	@Override
	public void prepareMenu(Menu menu) {
		// build the menu
		this.menuItemActions = this.menuBuilder.buildMenu(menu, this.configuration, activity, accentColor, 3);
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// The drawer toggle gets the first chance to handle the item, so the navigation button
		// opens the drawer without a map lookup.
		boolean handled = (drawerToggle != null) ? drawerToggle.onOptionsItemSelected(item) : false;

		if (!handled) {

			// get the id of the tapped item
			int itemId = item.getItemId();

			// get the action from the actions map.
			StringPair itemAction = menuItemActions.get(itemId);
			// Ids missing from the map, or mapped to an empty URL, leave the item unhandled and
			// return false.
			String url = (itemAction != null) ? itemAction.first : null;

			// A handled menu URL also closes the drawer and the second-level list, so the opened
			// content is not covered.
			if (!TextUtils.isEmpty(url)) {
				Log.d("Ralsavia","PPSidebarNavigationHelper.onOptionsItemSelected - itemId: " + itemId + ", url: " + url);
				ReaderApplication.openUrl(this.activity, url);
				if (drawerLayout != null && drawerContainer != null) {
					drawerLayout.closeDrawer(drawerContainer);
				}
				hideSecondLevel();
				handled = true;
			}
		}

		return handled;
	}

	@Override
	public void onNewIntent(Intent intent) {
		// "PANEL_INDEX" selects the page to show; -1 stands for an absent extra and leaves the
		// pager unchanged.
		int increment = intent.getIntExtra("PANEL_INDEX", -1);
		if (increment != -1) {
			// navigate to the specified panel
			scrollToPage(increment);
		}
	}

	@Override
	public Object onEvent(String eventType, Object data) {
		super.onEvent(eventType, data);
		
		// Without an intro, the "created" event starts the splash fade; with an intro the splash
		// stays up. The data is always returned unchanged.
		if(eventType.equals("created") && !hasIntro) {
			fadeOutSplash();
		}
		
		return data;
	}

	public void fadeOutSplash() {
		final FrameLayout frameLayout = (FrameLayout)this.drawerLayout.findViewById(R.id.home_sidebar_splash_layout);
		// Nothing happens once the splash holder has been detached.
		if (frameLayout!=null && frameLayout.getParent()!=null) {	

			if (fadeOutAnimation == null) {
				// The animation is built and started in a runnable posted to the drawer layout,
				// and when it ends `removeSplash` detaches the holder.
				this.drawerLayout.post(new Runnable() {
					public void run() {

						fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
						fadeOutAnimation.setFillAfter(true);
						fadeOutAnimation.setRepeatCount(0);
						fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
						fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationEnd(Animation animation) {
								removeSplash(frameLayout);
							}

							public void onAnimationStart(Animation animation) { }

							public void onAnimationRepeat(Animation animation) { }
						});

						// run the animation
						frameLayout.startAnimation(fadeOutAnimation);
					}
				});
			}
		}
	}
	
	public void removeSplash(FrameLayout frameLayout) {
		// Leaves fullscreen, shows the action bar and unlocks the drawer, reversing the state
		// `initialize` set for the splash.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		actionBar.show();		
		// Assumes the holder's first child is an `ImageView` whose drawable is a `BitmapDrawable`.
		ImageView splashImageView = (ImageView) frameLayout.getChildAt(0);
		
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		
		// recycle bitmap
		BitmapDrawable drawable = (BitmapDrawable)splashImageView.getDrawable();
		Bitmap bitmap = drawable.getBitmap();
		// The view drops the bitmap before it is recycled, so it never draws a recycled bitmap.
		splashImageView.setImageBitmap(null);
		if(bitmap!=null)
			bitmap.recycle();
		
		ViewParent parent = frameLayout.getParent();
		 
		// its ended fade no longer keeps it drawn over the panels once removed
		frameLayout.clearAnimation();
		if (parent!=null)
			 ((ViewGroup)parent).removeView(frameLayout);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// handles Facebook login flow
		Session session = Session.getActiveSession();
		// Activity results are passed to the active Facebook SDK session so its login flow can
		// finish; with no session they are ignored.
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	@Override
	public void trackNewsstandPanel() {
		// Removes this helper from the application's handlers; `onResume` adds it again.
		super.trackNewsstandPanel();

		// unregister from the application's handlers
		((ReaderAppApi)activity.getApplication()).removeHandler(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only these four receivers are unregistered; the timeout receiver stays active.
		unregisterReceiver(bannerReceiver);
		unregisterReceiver(introReceiver);
		unregisterReceiver(tourHelpReceiver);
		unregisterReceiver(this.firstContentReceiver);
		// From here until `onResume`, a finishing `ConfigLoadTask` skips its view updates.
		destroyed = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		destroyed = false;
		// Registers the same four receivers `onPause` removed.
		localBroadcastManager.registerReceiver(bannerReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadBanner"));
		localBroadcastManager.registerReceiver(introReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadIntro"));
		localBroadcastManager.registerReceiver(this.tourHelpReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadTourHelp"));
		localBroadcastManager.registerReceiver(this.firstContentReceiver, new IntentFilter("com.ralsavia.reader.PPApplication.first_content"));
		((ReaderAppApi)this.activity.getApplication()).addHandler(this);
		// The live-events check runs again on every resume, so the live button follows the current
		// data.
		restoreItemClickListener();
		loadLiveEvents();
	}

	private void restoreItemClickListener( ) {
		// Only devices below Honeycomb get a fresh click listener; it is called after each adapter
		// refresh.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// re-bind the click listener on pre-Honeycomb devices
			if (drawerList != null) {
				drawerList.setOnItemClickListener(new ItemClickListener());
			}
		}
	}

	private void loadLiveEvents( ) {
		// With no "newsstand-live-events-data-url" key, no task starts and the live button keeps
		// its layout state.
		String liveEventsUrl = AppConfig.getInstance().getString("newsstand-live-events-data-url", null);
		if(liveEventsUrl != null){
			liveEventsUrl = AppUtils.resolveUrl(liveEventsUrl);
			new LiveButtonTask().execute(liveEventsUrl);
		}
	}

	@Override
	public boolean onBackPressed() {
		// do nothing.
		return false;
	}

	@Override
	public void setFragmentListener(final PanelFragmentListener panelUpdateListener) {
		this.panelUpdateListener = panelUpdateListener;
		// The flag is checked on the caller's thread but set on the UI thread, together with the
		// adapter refresh that adds the update row.
		if (this.updateAvailable == false) {
			// enable the "Update" action
			this.activity.runOnUiThread(new Runnable() {
				public void run() {
					updateAvailable = true;
					sidebarAdapter.notifyDataSetChanged();
					restoreItemClickListener();
				}
			});
		}
	}

	/**
	 * reset the update state.
	 * Hide "update available" item in sidebar
	 */
	@Override
	public void resetUpdateState() {
		
		// Removing the flag drops the trailing update row from `getCount` on the next adapter
		// refresh.
		this.updateAvailable = false;
		this.sidebarAdapter.notifyDataSetChanged();
		this.restoreItemClickListener();
	}

	private void loadPanelSections() {
		if (this.configuration!=null) {
			String section;
			// Probes keys "newsstand-panel-1-section" through "newsstand-panel-200-section"; for
			// example "newsstand-panel-3-section" set to "Sport" gives `panelSections.put(3,
			// "Sport")`, and empty values are skipped.
			for ( int i = 1; i < 201; i++) {
				section = this.configuration.getString("newsstand-panel-"+i+"-section");
				if (!TextUtils.isEmpty(section)) {
					this.panelSections.put(i, section);
				}
			}
		}
	}

	@Override
	public void onStructureUpdate(List<String> updateList) {
		
		// The reload is forced only if the section on screen, or the selected sub-section, is in
		// the changed list.
		String currentSection = getSectionName();
		String selectedSection = getSelectedSection();
		
		// if the section being viewed was updated, show the button to reload the application and update all the files.
		if (updateList.contains(currentSection) || (!TextUtils.isEmpty(selectedSection) && updateList.contains(selectedSection))) {
			// Example: update list ["Sport"] with current section "Sport" takes this branch; with
			// current section "Home" and no sub-section selected, the transparent branch runs.
			Logger.info("PPSidebarNavigationHelper.onStructureUpdate - current section [" + currentSection + "] has changed. reload on first of this section");
			showUpdateButton();
		} else {
			Logger.info("PPSidebarNavigationHelper.onStructureUpdate - current section [" + currentSection + "] has not changed, but other does. transparent update");
			
			// the current section hasn't been modified, so the update is applied directly.
			// first, schedule the update of the configuration, applied on the next navigation
			this.configuration.addListener(new AppStateListener() {
				@Override
				public void onConfigLoaded(AppConfig config) {
					configuration.removeListener(this);
					pendingConfigTask = new ConfigLoadTask(config);
				}
			});

			// and then I schedule the update of the html files
			HtmlCache.updateCurrentAsync(new UpdateCallback());
		}
	}

	private void showUpdateButton() {
		// Assumes the layout has the update button container; the icon comes from the app's base
		// path at 24 dp.
		View updateButton = this.activity.findViewById(R.id.panels_update_button_layout);

		// set up button icon
		updateButton.setVisibility(View.VISIBLE);

		ImageView imageView = (ImageView) updateButton.findViewById(R.id.panels_update_button_icon);
		Resources resources = this.activity.getResources();
		AssetManager assetManager = this.activity.getAssets();
		BitmapLoader bitmapLoader = new BitmapLoader(resources, assetManager);
		String filePath = String.format("%s/assets/ui-panels-update-button-icon.png", AppUtils.getBasePath());
		int targetSizeDp = 24;
		BitmapDrawable drawable = bitmapLoader.loadFileDrawable(filePath, targetSizeDp);
		imageView.setImageDrawable(drawable);

		// bind click listener
		updateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// show wait dialog
				new UpdateDialogFragment().show(activity.getSupportFragmentManager(), "wait_for_update");
				
				// first, I schedule the update of my configuration, so I can use it immediately when it's ready
				configuration.addListener(new AppStateListener() {
					// A one-shot listener that swaps in the new configuration and then runs
					// `UpdateTask` through the main thread, as `AsyncTask.execute` must be called
					// there.
					@Override
					public void onConfigLoaded(AppConfig config) {
						configuration.removeListener(this);
						configuration = config;
						updateTask = new UpdateTask();
						ReaderApplication.postToMainThread(new Runnable() {
							@Override
							public void run() {
								updateTask.execute();
							}
						});
					}
				});

				// and then I schedule the update of the html files
				HtmlCache.updateCurrentAsync(new UpdateCallback());
				// INVISIBLE hides the button but keeps its space, and a later `showUpdateButton`
				// shows it again.
				updateButton.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onNavigate(String url) {
		hideSecondLevel();
		openUrl(url);
		// The URL is recorded even when `openUrl` reports it as not loaded, so `UpdateTask`
		// reopens it as given.
		currentPanelUrl = url;
	}

	/**
	 * Returns true only for URLs opened as panels. Empty or null URLs open nothing and return
	 * false; URLs with a non-empty "ppbt" parameter and "mailto:" links are opened as they are and
	 * also return false.
	 */
	private boolean openUrl(String url) {
		boolean loaded = false;

		if (!TextUtils.isEmpty(url)) {
			loaded = true;

			if (!TextUtils.isEmpty(AppUtils.getQueryParameter(url, "ppbt")) || url.startsWith("mailto:")) {
				// opened as is, not reported as a loaded panel
				loaded = false;
			} else {
				final String panelUrlPattern = "ralsavia://androidPanelUrl?panelUrl={panelUrl}";
				final String panelUrlReplaceTarget = "{panelUrl}";
				url = AppUtils.replaceParam(panelUrlPattern, panelUrlReplaceTarget, url, true);
			}

			ReaderApplication.openUrl(activity, url, new UrlCallback() {
				public void onUrlResult(String resultUrl) {
					// Any result from the opener shows the missing-section dialog; the returned
					// URL itself is not inspected.
					showMissingSectionDialog();
				}
			});
		}

		return loaded;
	}

	/**
	 * Show a dialog informing the user that the structure of the application has changed.
	 * The previous section was not found.
	 */
	private void showMissingSectionDialog() {
		// Title and message can be overridden in the configuration, and the defaults are used when
		// a key is absent.
		final String message = configuration.getString("configuration-update-missing-section-message", "Questa sezione non esiste più. Verrai riportato alla sezione principale.");
		final String title = configuration.getString("configuration-update-missing-section-title", "Contenuti aggiornati");
		final String okText = activity.getString(R.string.sp_ok);
		
		// The dialog is built on the UI thread because the URL callback gives no guarantee about
		// which thread it runs on.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder missingSectionDialog = new AlertDialog.Builder(activity);
				missingSectionDialog.setMessage(message);
				missingSectionDialog.setTitle(title);
				missingSectionDialog.setCancelable(true);
				// Both confirming and cancelling return the pager to page 0.
				missingSectionDialog.setPositiveButton(okText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								scrollToPage(0);
							}
						});

				missingSectionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						scrollToPage(0);
					}
				});

				missingSectionDialog.create();
				missingSectionDialog.show();
			}
		});
	}

	/**
	 * Every page change also unlocks the drawer and closes it, even when it was locked for the
	 * splash.
	 */
	@Override
	protected void scrollToPage(int increment) {
		super.scrollToPage(increment);

		if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

			if (this.drawerContainer != null) {
				drawerLayout.closeDrawer(drawerContainer);
			}
		}
	}

	@Override
	public void onPanelSelected(int position) {
		super.onPanelSelected(position);
		// The pager position is mapped to a section index, which supplies the name and logo shown
		// in the toolbar.
		int index = this.sidebarModel.getSectionIndex(position);

		String selectedSection = this.sidebarModel.getSectionName(index);
		String selectedLogo = this.sidebarModel.getLogoUrl(index);
		String currentSection = getSectionName();
		// `selectedSection` must be non-null, since `equals` is called on it.
		boolean isInCurrentSection = this.sidebarModel.isInCurrentSection(currentSection, position);
		boolean sectionChanged = !selectedSection.equals(currentSection);

		// Three cases: a move to another section resets the highlight and the recorded panel URL,
		// a move within the current section records the sub-section, and anything else only
		// refreshes the toolbar.
		if (sectionChanged || isInCurrentSection) {
			if (sectionChanged && !isInCurrentSection) {
				// section changed.
				setSectionName(selectedSection);
				setSelectedSection(null);
				// `indexOfItem` returns 0 when no row title matches, which highlights the first
				// row.
				selectedIndex = this.sidebarAdapter.indexOfItem(selectedSection);
				this.sidebarAdapter.notifyDataSetChanged();
				this.restoreItemClickListener();
				// Clearing the URL makes a later `UpdateTask` fall back to `defaultPanelUrl`.
				currentPanelUrl = null;
			} else if (isInCurrentSection) {
				// I changed the selected section, without switching to another section
				setSelectedSection(selectedSection);
			}
		}

		// The toolbar is refreshed in every case, including when neither branch ran.
		updateTitleAndLogo(selectedSection, selectedLogo);
	}

	/**
	 * The adapter is created on the first call and refilled afterwards; an empty list hides the
	 * toolbar's second-level icon.
	 */
	private void loadSectionItems(String section) {
		List<com.ralsavia.reader.fragment.navigation.SectionItem> items = sidebarModel.getSectionItems(section);
		// `getSectionItems` must return a list rather than null, since `isEmpty` is called on it.
		setSecondLevelVisible(!items.isEmpty());

		if (this.sectionAdapter == null) {
			this.sectionAdapter = new SecondLevelListAdapter(items, this);
			this.secondLevelList.setAdapter(sectionAdapter);
		} else {
			this.sectionAdapter.setItems(items);
			this.sectionAdapter.notifyDataSetChanged();
		}
	}

	private void setSecondLevelVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the icon's space, so the toolbar layout does not shift.
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		if (this.secondLevelIcon!=null)
			this.secondLevelIcon.setVisibility(visibility);
	}

	/**
	 * Builds a flat row list from the model's sections: an optional header row for each section
	 * title, a link row for each panel name, and an optional version row. Example: sections [title
	 * "News" with panel "Home", no title with panel "Sport"] give rows 0 "News", 1 "Home", 2
	 * "Sport".
	 */
	private class SidebarAdapter extends BaseAdapter {
		
		/**
		 * Filled only in the constructor, which is why new data needs a new adapter instead of
		 * `notifyDataSetChanged`.
		 */
		private final ArrayList<SidebarItem> items = new ArrayList<SidebarItem>();
		private final int itemTextColor;
		private final int itemBackgroundColor;
		private final int sectionBackgroundColor;
		private final int selectedColor;
		private final int sectionTextColor;
		
		public SidebarAdapter(int panelsTextColor, int backgroundColor) {
			this.itemTextColor = panelsTextColor;
			this.itemBackgroundColor = backgroundColor;
			// Header background and the divider colour in `initDrawer` come from the same key.
			this.sectionBackgroundColor = configuration.getInt("newsstand-sidebar-secondary-backgroundcolor", Color.parseColor("#2c2f34"));
			this.selectedColor = configuration.getInt("newsstand-sidebar-item-selectedcolor", Color.parseColor("#1f2227"));
			this.sectionTextColor = configuration.getInt("newsstand-sidebar-section-font-color", Color.parseColor("#1f2227"));

			String section;
			String panelName;
			int index;
			PageSpec pageSpec;
			List<NewsstandHost.Section> sections = sidebarModel.getSections();

			for (NewsstandHost.Section sectionSpec : sections) {
				// `indexOf` returns the first equal section, so the value is 1-based and `index-1`
				// is its 0-based position.
				index = sections.indexOf(sectionSpec)+1;
				section = sectionSpec.getSectionTitle();

				if (!TextUtils.isEmpty(section)) {
					items.add(new SectionItem(section));
					// Header rows are registered with section -1, so they map to no page.
					sidebarModel.setPosition(items.size() - 1, -1);
				}

				panelName = sectionSpec.getPanelName();
				pageSpec = sidebarModel.getPageSpec(sectionSpec);

				if (!TextUtils.isEmpty(panelName)) {
					String iconPath=null;
					String navPath=null;
					if (pageSpec!=null) {
						iconPath = pageSpec.getIconPath();
						navPath = pageSpec.getUrl();
					}
					items.add(new LinkItem(panelName, iconPath ,navPath));
					// In the example, row 1 maps to section 0 and row 2 to section 1.
					sidebarModel.setPosition(items.size() - 1, index-1);

					// The match uses the controller's section name at construction time, so
					// rebuilding the adapter can change `defaultPanelUrl`.
					if(panelName.equals(getSectionName())) {
						defaultPanelUrl = navPath;
					}
				}
			}

			String versionString = configuration.getString("newsstand-sidebar-version-string");
			if (!TextUtils.isEmpty(versionString)) {
				// The version text goes through `resolveUrl` and is added as a link row with no
				// icon and no URL.
				versionString = AppUtils.resolveUrl(versionString);
				items.add(new LinkItem(versionString, null, null));
			}
		}

		/**
		 * Returns the last row whose title equals the name, or 0 when none does; header and link
		 * rows both count. Example: rows ["News", "Home", "News"] with "News" give 2.
		 */
		public int indexOfItem(String sectionName) {
			int index = 0;

			for (int i = 0; i < items.size(); i++) {
				SidebarItem item = items.get(i);
				if (item.getTitle().equals(sectionName)) {
					index = i;
				}
			}

			return index;
		}

		public int getCount() { 
			int superCount = (this.items != null) ? items.size() : 0;
			// The extra count is the virtual update row, which has no entry in `items`.
			int updateCount = (updateAvailable == true) ? 1 : 0;
			return superCount + updateCount;
		}

		/**
		 * `getItem` always returns null; clicks read the item from the view tag that `getView`
		 * sets.
		 */
		public Object getItem(int position) { return null; }

		/**
		 * Row ids come from the model, which had each row registered through `setPosition`.
		 */
		public long getItemId(int position) { return sidebarModel.getItemIdAt(position); }

		/**
		 * `convertView` is not reused; every call inflates a fresh row view.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// The update row is always the last position while `updateAvailable` is true.
			boolean addUpdateMenuItem = (updateAvailable == true) && position == getCount() - 1;
			int labelForeground = (addUpdateMenuItem) ? sectionTextColor : itemTextColor;
			int labelBackground = itemBackgroundColor;
			// the "update" entry has no item behind it
			SidebarItem sidebarItem = (position < items.size()) ? items.get(position) : null;
			boolean isSection = (sidebarItem != null) ? sidebarItem.isSection() : false;
			// The update row takes its label from a string resource, and every other row uses the
			// item title.
			String label = (addUpdateMenuItem) ? activity.getString(R.string.fb_log_out_message) : sidebarItem.getTitle();
			LinearLayout sidebarView = (LinearLayout) inflateItemView(parent, isSection);
			
			TextView labelView = (TextView) sidebarView.findViewById(R.id.item_text);
			labelView.setText(label);

			// `MAX_VALUE` means no text colour is configured, so the layout default is kept.
			if (labelForeground != Integer.MAX_VALUE) {
				labelView.setTextColor(labelForeground);
			}

			// Link rows and the update row get an icon, which is hidden when no file path is set
			// or the file does not decode.
			if (!isSection || addUpdateMenuItem) {
				ImageView iconView = (ImageView) sidebarView.findViewById(R.id.item_icon);
				String filePath = (sidebarItem != null) ? sidebarItem.getIconPath() : null;
				if (!TextUtils.isEmpty(filePath) && iconView != null) {
					// The file is decoded at its full size with no scaling.
					Bitmap bitmap = BitmapFactory.decodeFile(filePath);
					if (bitmap != null) {
						// set new icon.
						iconView.setImageBitmap(bitmap);
					} else {
						// if the bitmap-load fails, erase the image
						hideIcon(iconView);
					}
				} else {
					hideIcon(iconView);
				}
			}

			// override color if this is the current selection
			if (position == selectedIndex) {
				// Header rows keep their header background even when they sit at `selectedIndex`.
				labelBackground = selectedColor;
			}

			sidebarView.setBackgroundColor(isSection ? sectionBackgroundColor : labelBackground);
			
			// The tag is null for the update row, which `ItemClickListener` handles by position
			// before it reads the tag.
			sidebarView.setTag(sidebarItem);
			return sidebarView;
		}

		/**
		 * Headers and links use different layouts, and header rows have their click and long-click
		 * handling removed.
		 */
		private View inflateItemView(ViewGroup parent, boolean isSection) {
			View view = null;

			LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (isSection) {
				view = layoutInflater.inflate(R.layout.drawer_section_item, parent, false);
				// section headers are not clickable
				view.setOnClickListener(null);
				view.setOnLongClickListener(null);
				view.setLongClickable(false);
			} else {
				view = layoutInflater.inflate(R.layout.drawer_list_item, parent, false);
			}
			return view;
		}

		private void hideIcon(ImageView iconView) {
			if (iconView != null) {
				iconView.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean isEnabled(int position) {
			SidebarItem item = (position < items.size()) ? items.get(position) : null;
			// Header rows are disabled so the list sends them no clicks; positions past `items`,
			// such as the update row, fall back to the default, which enables them.
			boolean enabled = (item != null && item.isSection()) ? false : super.isEnabled(position);
			return enabled;
		}

	}

	/**
	 * Common view of drawer rows; a link row can carry an icon and a URL, while a header row has
	 * neither.
	 */
	private interface SidebarItem {
		public String getTitle();
		public String getIconPath();
		public boolean isSection();
	}
	
	/**
	 * The URL can be null, as on the version row, and the icon path can be null when the model has
	 * no page spec.
	 */
	private class LinkItem implements SidebarItem {
		private final String title;
		private final String iconPath;
		private final String url;

		public LinkItem(String title, String iconPath, String url) {
			
			this.title = title;
			this.iconPath = iconPath;
			this.url = url;
			
		}

		public String getTitle() {	return this.title; }
		public String getIconPath() { return this.iconPath;	}
		public boolean isSection() { return false; }
		public String getUrl() { return this.url; }
		
	}

	/**
	 * Header row: no icon, and always reported as a section so the adapter disables it.
	 */
	private class SectionItem implements SidebarItem {
		private final String title;

		public SectionItem(String title) {
			this.title = title;
		}

		public String getTitle() { 	return title; }
		public String getIconPath() { return null; }
		public boolean isSection() { return true; }
		
	}

	/**
	 * A tap on the update row calls the fragment listener; a tap on a link row moves the
	 * highlight, adjusts "ppbt" URLs, and then either runs the pending configuration task or opens
	 * the URL.
	 */
	private class ItemClickListener implements ListView.OnItemClickListener { 
		
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			// `panelUpdateListener` is assigned in `setFragmentListener`, which is also what turns
			// on `updateAvailable`.
			if (updateAvailable == true && position == sidebarAdapter.getCount() - 1) {
				// the user tapped on the "Update Available" item
				panelUpdateListener.onUpdateRequested(activity);
			} else {
				SidebarItem item = (SidebarItem)itemView.getTag();
				if (item instanceof LinkItem) {
					LinkItem linkItem = (LinkItem)item;
					
					// The highlight moves before the URL opens, and the previous value is kept so
					// a failed open can restore it.
					int previous = selectedIndex;
					selectedIndex = position;
					
					String url = linkItem.getUrl();
	
					if (!TextUtils.isEmpty(AppUtils.getQueryParameter(url, "ppbt"))) {
						Uri uri = Uri.parse(url);
						Uri.Builder uriBuilder = new Uri.Builder();
						uriBuilder.scheme(uri.getScheme());
						uriBuilder.authority(uri.getAuthority());
						uriBuilder.path(uri.getPath());
						uriBuilder.encodedQuery(uri.getQuery());
						// `appendQueryParameter` encodes the title, while the existing query and
						// fragment are copied as already encoded.
						uriBuilder.appendQueryParameter("pptitle", item.getTitle());
						uriBuilder.encodedFragment(uri.getFragment());
						url = uriBuilder.build().toString();
					}
					
					// first try to apply the configuration
					if (pendingConfigTask != null && pendingConfigTask.getStatus() == AsyncTask.Status.PENDING) {
						// PENDING means the task has never run, since an `AsyncTask` runs at most
						// once; it then loads the new configuration and opens this URL itself, and
						// the highlight is not restored on this path.
						pendingConfigTask.execute(url);											
					} else {
						// no pending configuration, load the url directly
						if (!openUrl(url)){
							// restore the old value if something didn't work
							selectedIndex = previous;
						}
					}
				}
			}
		}
	};

	/**
	 * Updating process. Manage the update of the panels after an update requested by the use.
	 */
	private class UpdateTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs on the UI thread before the reload: the model is emptied and the pager refreshed,
		 * so no stale panels stay visible while loading.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			sidebarModel.reset();
			refreshPager();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reloads the model from `configuration`, which the config listener in
			// `showUpdateButton` replaced before this task was created.
			return loadPanels(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			applyLoadedPanels(result);
		}

		protected Void loadPanels(Void... params) {
			sidebarModel.load(configuration);
			return null;
		}
		
		protected void applyLoadedPanels(Void result) {
			// Locks the drawer closed, dismisses any interstitial and refreshes the pager with the
			// reloaded model.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			maybeDismissInterstitial();
			refreshPager();
			// The adapter is rebuilt because its rows are read only in its constructor.
			sidebarAdapter = new SidebarAdapter(panelsTextColor, backgroundColor);
			drawerList.setAdapter(sidebarAdapter);
			// The last panel the user navigated to is reopened; without one, the section's default
			// link opens.
			if (currentPanelUrl!=null) {
				openUrl(currentPanelUrl);
			} else {
				openUrl(defaultPanelUrl);
			}

			// `dismissAllowingStateLoss` lets the wait dialog close even if the activity has
			// already saved its state.
			DialogFragment prev = (DialogFragment)activity.getSupportFragmentManager().findFragmentByTag("wait_for_update");
			if (prev!=null)
				prev.dismissAllowingStateLoss(); 
		}
	}
	
	/**
	 * Check if there are active live events. If true show the Live Button
	 */
	private class LiveButtonTask extends AsyncTask<String, Void, Void> {

		/**
		 * Found in `onPreExecute`; with no live button in the layout the task is cancelled, so
		 * `onPostExecute` is never called and nothing is touched.
		 */
		private ImageView liveButton;
		/**
		 * Written on the background thread and read in `onPostExecute`, which `AsyncTask` runs
		 * after the background work completes.
		 */
		private int liveEventCount = 0;

		@Override
		protected void onPreExecute() {
			liveButton = (ImageView) activity.findViewById(R.id.live_button);
			if(liveButton == null){
				this.cancel(true);
			}
		}

		@Override
		protected Void doInBackground(String... liveEventsData) {
			// Only the first URL argument is used.
			if(!this.isCancelled()){
				parseLiveEvents(liveEventsData[0]);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			updateLiveButton(result);
		}

		/**
		 * Parse the live events and count the active ones.
		 * @param liveEventsUrl
		 */
		private void parseLiveEvents(String liveEventsUrl) {
			// Expects {"competizione":[{"eventi":[{"status":...}]}]} and counts events whose
			// status is "live", "half-time" or "half time", ignoring case. Example: statuses
			// ["live","ended"] and ["HALF TIME"] count 2.
			try{
				// read the live events data
				String eventsData = AppUtils.readTextFile(liveEventsUrl);
				// parse the JSON
				JSONObject json = new JSONObject(eventsData);
				JSONArray competizioni = json.getJSONArray("competizione");
				
				// get the size of the array with all the competitions.
				for (int i=0; i<competizioni.length(); i++){
					JSONObject competizione = competizioni.getJSONObject(i);
					JSONArray eventi = competizione.getJSONArray("eventi");
					// get the size of the array containing the events of the competiion
					for (int j=0; j<eventi.length(); j++){
						JSONObject evento = eventi.getJSONObject(j);
						// check status
						String status = evento.getString("status");
						// `getString` throws for a missing status, so the null check never decides
						// the result; an event with no status ends the whole parse.
						if(status != null && (status.equalsIgnoreCase("live") || status.equalsIgnoreCase("half-time") || status.equalsIgnoreCase("half time"))){
							// found live event
							liveEventCount++;
						}
					}
				}
			} catch (Exception ex) {
				// Any read or parse failure is only logged; events counted before the failure
				// still count.
				Log.d("Ralsavia", "PPSidebarNavigationHelper - Exception in setupLiveButton ", ex);
			}
		}

		/**
		 * Show the Live Button in the toolbar.
		 * Set the icon and action on click of the button.
		 */
		private void showLiveButton() {
			// set the button icn
			BitmapLoader bitmapLoader = new BitmapLoader(activity.getResources(), activity.getAssets());
			// The icon is applied only if the file exists, and the button is shown either way.
			String filePath = AppUtils.getBasePath() + "/assets/newsstand-toolbar-live-icon.png";
			int targetSizeDp = 24;
			File imageFile = new File(filePath);
			if (imageFile.exists()) {
				BitmapDrawable drawable = bitmapLoader.loadFileDrawable(filePath, targetSizeDp);
				liveButton.setImageDrawable(drawable);	
			}
			
			// bind click listener
			liveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// read the live events url
					AppConfig configuration = AppConfig.getInstance();
					String liveEventsUrl = configuration.getString("newsstand-live-events-url");
					Uri uri = Uri.parse(liveEventsUrl+ "-url");
					String host = uri.getHost();
					// Nothing opens when the parsed value has no host or the derived key has no
					// value.
					if(!TextUtils.isEmpty(host)){
						String hostUrl = configuration.getString(host);
						if (!TextUtils.isEmpty(hostUrl)) {
							openUrl(hostUrl);
						}
					}
				}
			});
			liveButton.setVisibility(View.VISIBLE);
		}

		/**
		 * Hide the Live Button
		 */
		private void hideLiveButton() {
			liveButton.setVisibility(View.GONE);
		}

		/**
		 * Decide if to show or not the live button based on the live events data.
		 * @param result
		 */
		private void updateLiveButton(Void result) {
			// Any counted event shows the button; zero, including after a failed parse, hides it.
			if(liveEventCount > 0){
				showLiveButton();
			} else {
				hideLiveButton();
			}
		}

	}

	/**
	 * Task in charge to load the new configuration.
	 */
	private class ConfigLoadTask extends AsyncTask<String, Void, Void> {

		/**
		 * Built by the transparent-update path of `onStructureUpdate`; it replaces `configuration`
		 * only when it runs.
		 */
		private final AppConfig newConfig;
		/**
		 * The tapped drawer URL, opened once the new configuration has been applied.
		 */
		private String sectionUrl;

		public ConfigLoadTask(AppConfig newConfig) {
			this.newConfig = newConfig;
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// Runs on a background thread: the shared `configuration` field is replaced there and
			// the model reloaded from it.
			return applyConfig(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onConfigApplied(result);
		}
		
		protected Void applyConfig(String... params) {
			// Expects exactly one argument, the URL passed by `ItemClickListener`.
			this.sectionUrl = params[0];
			configuration = newConfig;
			sidebarModel.load(configuration);
			return null;
		}
		
		/**
		 * Rebuilds the same views as `UpdateTask.applyLoadedPanels`, then opens the URL that was
		 * tapped instead of the last navigated one.
		 */
		protected void onConfigApplied(Void result) {
			// While paused no views are touched. pendingConfigTask is then left set, and since it
			// has already run, the next tap opens the URL directly.
			if (!destroyed) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				maybeDismissInterstitial();
				refreshPager();
				// A new adapter picks up the rows of the reloaded model.
				sidebarAdapter = new SidebarAdapter(panelsTextColor, backgroundColor);
				drawerList.setAdapter(sidebarAdapter);
				openUrl(sectionUrl);
				
				// Clearing the field sends later taps straight to `openUrl`.
				pendingConfigTask = null;
			}
		}
		
	}
}
