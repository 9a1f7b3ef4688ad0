package com.ralsavia.reader.util.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.AppState;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.advertising2.AdsListener;
import com.ralsavia.reader.activity.applist.DelegatingPagerAdapter;
import com.ralsavia.reader.advertising.AdvManager;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.fragment.event.EventReceiverFragment;
import com.ralsavia.reader.fragment.panel.FragmentPosition;
import com.ralsavia.reader.fragment.panel.NewsstandHost;
import com.ralsavia.reader.fragment.webpanel.FragmentHolder;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.view.BaseFragmentPagerAdapter;
import com.ralsavia.reader.view.PPHorizontalViewPager;
import com.ralsavia.reader.view.PageIndicatorDot;
import com.ralsavia.reader.view.PanelFactory;
import com.ralsavia.reader.view.SwipeablePager;
import com.ralsavia.reader.view.verticalviewpager.PPVerticalViewPager;
import com.ralsavia.reader.view.verticalviewpager.VerticalPagerAdapter;
import com.ralsavia.reader.view.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the newsstand panel pager. It tracks the current page, inserts and removes the
 * interstitial panel, keeps the page dots in step with the section, and reports panel changes to
 * analytics. It implements both pager listener interfaces, but setupPager registers it only with
 * the one that matches the configured orientation.
 */
public class HomePagerController implements ViewPager.OnPageChangeListener, AdsListener, HomePagerListener, VerticalViewPager.OnPageChangeListener {

    private static final String INTERNAL_BROADCAST_ACTION = "com.ralsavia.reader.util.home.internalPageChange";

    private Uri uri = Uri.EMPTY;
    private FragmentManager fragmentManager;
    private SwipeablePager pager;
    private NewsstandHost host;
    private FragmentHolder interstitialFragment;
    private AdvManager interstitialAds;
    private boolean interstitialPending;
    private boolean interstitialShown;
    private BaseFragmentPagerAdapter pagerAdapter;
    private PanelFactory panelFactory;
    private String selectedSection;
    private LocalBroadcastManager broadcastManager;
    private String sectionName;
    private int currentPage;
    private int lastPage;
    private float lastPositionOffset;
    private ArrayList<PageIndicatorDot> indicators;
    private boolean indicatorVisible;
    private boolean pageChangePending;
    private android.support.v7.app.ActionBar actionBar;
    private android.support.v7.app.AppCompatActivity activity;
    /**
     * Holds section, panel and issue for a panel selected before CREATED arrived. An empty first
     * element means nothing is pending.
     */
    private String[] pendingEventArgs = new String[] {"", "", "" };
    private boolean created = false;
    private String lastPanelKey;
    /**
     * Timestamp of the last internal page-change broadcast that was handled.
     */
    private long lastCallingTime = 0;
    private final AppConfig appConfig;

    public HomePagerController(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public HomePagerController(AppConfig appConfig, Uri uri) {
        this(appConfig);
        this.uri = uri;
    }

    public FragmentPosition getCurrentFragment() {
        FragmentPosition fragment = null;
        if (pagerAdapter != null) {
            fragment = (FragmentPosition)pagerAdapter.getFragment(currentPage);
        }
        return fragment;
    }

    @Override
    public void initialize(final android.support.v7.app.AppCompatActivity actvty, final NewsstandHost host,
            int sectionPosition, int orientation, int resolution, int type, Uri uri, int theme
    ) {
        activity = actvty;
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        this.host = host;
        actionBar = activity.getSupportActionBar();
        activity.setContentView(AppResources.LayoutIds.home_pager_activity);
        // opened on a URI (a "panels" link): its pager shows the configured panels at once
        if (this.uri != Uri.EMPTY) {
            setupPager(host);
            showFirstPanel();
        }
    }

    @Override
    public void createOptionsMenu(Menu menu) {}

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void applyConfiguration(Configuration newConfig) {}

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public Object onEvent(String eventName, Object data) {
        // Only the first CREATED sends the pending tracking.
        if (eventName.equalsIgnoreCase("CREATED") && !created) {
            this.created = true;
            sendPendingEvent();
        }

        // Every event, CREATED included, goes to all EventReceiverFragment instances.
        // fragmentManager is set in setupPager, so events must not arrive before it has run.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof EventReceiverFragment) {
                ((EventReceiverFragment)fragment).onNativeEvent(eventName, data);
            }
        }
        return data;
    }

    /**
     * Sends the panel tracking that was recorded before the CREATED event arrived.
     */
    private void sendPendingEvent() {
        // track only in case a section is set
        if (!TextUtils.isEmpty(pendingEventArgs[0])) {
            AnalyticsManager.getInstance().trackTripleEventThird(pendingEventArgs[0], pendingEventArgs[1], pendingEventArgs[2]);
            // Cleared so the same tracking is never sent twice.
            pendingEventArgs = new String[]{"", "", ""};
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    @Override
    public void prepareMenu(Menu menu) {}

    @Override
    public void trackNewsstandPanel() {
        // onResume and setSectionName put the value back.
        AppState.getInstance().removeValue("newsstandPanelSection");
    }

    @Override
    public void onPause() {
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (final Fragment fragment : fragments) {
                    if (fragment instanceof FragmentHolder) {
                        ((FragmentHolder)fragment).pause();
                    }
                }
            }
        }
        // Pairs with the registration in onResume. unregisterReceiver ignores a receiver that was
        // never registered.
        unregisterReceiver(sectionReceiver);
    }

    @Override
    public void onResume() {
        // Registered only while resumed, so page-change broadcasts are not handled while paused.
        broadcastManager.registerReceiver(sectionReceiver, new IntentFilter(INTERNAL_BROADCAST_ACTION));
        if (sectionName != null) {
            // Stored lower-cased, as in setSectionName.
            AppState.getInstance().putValue("newsstandPanelSection", sectionName.toLowerCase());
        }
    }

    @Override
    public void onStop() {
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof FragmentPosition) {
                        ((FragmentPosition) fragment).stop();
                    }
                }
            }
        }
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    /** Nothing is held past onStop, so there is nothing to release here. */
    @Override
    public void onDestroy() {
    }

    protected void setupPager(NewsstandHost host) {
        // Must run after initialize, which sets activity and the content view that holds the stub.
        fragmentManager = activity.getSupportFragmentManager();

        // Get a reference to the ViewStub
        ViewStub stub = (ViewStub)activity.findViewById(AppResources.ViewIds.newsstand_viewpager_stub);

        String panelsOrientationStr = appConfig.getValue("newsstand-panels-orientation");
        // Anything other than "vertical", ignoring case, selects the horizontal layout; that
        // includes a missing value.
        boolean verticalOrientation = !TextUtils.isEmpty(panelsOrientationStr) && panelsOrientationStr.equalsIgnoreCase("vertical");

        panelFactory = new PanelFactory(host);

        // inflate view stub according to the orientation
        if (verticalOrientation) {
            stub.setLayoutResource(AppResources.LayoutIds.newsstand_vertical_viwepager);
            pager = (PPVerticalViewPager)stub.inflate();
            pagerAdapter = new VerticalPagerAdapter(fragmentManager, panelFactory);
        } else {
            stub.setLayoutResource(AppResources.LayoutIds.newsstand_horizontal_viewpager);
            pager = (PPHorizontalViewPager)stub.inflate();
            pagerAdapter = new DelegatingPagerAdapter(fragmentManager, panelFactory);
        }

        pager.setAdapter(pagerAdapter);
        // The pager builds its pages at its first layout; the first one is built now, so that
        // showFirstPanel finds it.
        pagerAdapter.startUpdate((ViewGroup) pager);
        pagerAdapter.instantiateItem((ViewGroup) pager, 0);
        pagerAdapter.finishUpdate((ViewGroup) pager);
        // Defaults to true when the key is absent.
        boolean swipeSections = appConfig.getBoolean("newsstand-panels-swipe-between-sections", "true");
        pager.setEnableSwipeBetweenSections(swipeSections);
        // The cast selects the listener overload, because this class implements both interfaces.
        if (verticalOrientation) {
            pager.setOnPageChangeListener((VerticalViewPager.OnPageChangeListener)this);
        } else {
            pager.setOnPageChangeListener((ViewPager.OnPageChangeListener)this);
        }
    }

    protected void scrollToPage(int pageIndex) {
        // Example: from item 3, a target of 2 or 4 slides; a target of 6 jumps without animation.
        if (Math.abs(pager.getCurrentItem() - pageIndex) < 2) {
            // soft scroll (sliding)
            pager.setCurrentItem(pageIndex);
            // ensure new fragment is attached
            ((FragmentPosition)pagerAdapter.getFragment(pageIndex)).attachPager(pager);
        } else {
            // hard scroll (fade)
            pager.setCurrentItem(pageIndex, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leading page of the scroll. If it equals currentPage the drag heads to
        // the next page; otherwise it heads back to the previous one.
        final boolean onceMorePage = position == currentPage;

        // pre load advert before arriving to it
        if (interstitialPending) {
            // setFragmentListener adds the holder to the loading container, and release takes it
            // out again and sets interstitialPending. The holder goes into the pager only after
            // that, and only once, because interstitialShown blocks a second insertion.
            boolean managableView =
                    (!interstitialShown) &&
                    (interstitialFragment != null) &&
                    (fragmentManager.getFragments().contains(interstitialFragment) == false);

            if (managableView) {
                // Insertion needs the offset to move away from an edge between two callbacks. For
                // example, 0.95 to 0.85 counts as forward and 0.05 to 0.15 counts as backward;
                // movement that stays within 0.1 of an edge is ignored.
                boolean onceMoreForward = (positionOffset < lastPositionOffset) && (positionOffset < 0.9);
                boolean onceMoreBackward = (positionOffset > lastPositionOffset) && (positionOffset > 0.1);
                if (onceMoreForward || onceMoreBackward) {
                    pager.reset();
                    // Placed right after the page being scrolled, and the pager then moves onto
                    // it.
                    panelFactory.insertFragment(interstitialFragment, position + 1);
                    pagerAdapter.notifyDataSetChanged();
                    pager.setCurrentItem(position + 1);
                    interstitialFragment.attachPager(pager);
                    interstitialShown = true;
                }
            }
        }

        // lastPage is the page the scroll would settle on: position + 1 past the midpoint,
        // otherwise position. For example, with currentPage 2, position 2 and offset 0.6 it
        // becomes 3. Crossing the midpoint turns off fling paging until the scroll goes IDLE.
        if (onceMorePage) {
            if (positionOffset > 0.5) {
                int newPage = position + 1;
                if (newPage != lastPage) {
                    lastPage = newPage;
                    pager.setEnablePageChangeOnFling(false);
                }
            } else {
                if (position != lastPage) {
                    lastPage = position;
                }
            }
        } else {
            if (positionOffset > 0.5) {
                int newPage = position + 1;
                if (newPage != lastPage) {
                    lastPage = newPage;
                }
            } else {
                if (position != lastPage) {
                    lastPage = position;
                    pager.setEnablePageChangeOnFling(false);
                }
            }
        }

        // Kept for the direction tests in the next callback.
        lastPositionOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        lastPage = position;
        // Makes the next IDLE state handle the interstitial exactly once per page change.
        pageChangePending = true;
        FragmentPosition page = (FragmentPosition)pagerAdapter.getFragment(position);
        page.attachPager(pager);
        pager.setEnableGoNativeNext(false);
        pager.setEnableGoNativePrev(false);
        page.onSelected();
        // Stays off until onPageScrollStateChanged sees IDLE.
        pager.setEnablePageChangeOnFling(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // allow page scrolling
            pager.setEnablePageChangeOnFling(true);

            if (pageChangePending) {
                // once pager is settled, fetch ads if required
                if (interstitialShown) {
                    // Once the pager has settled, the interstitial is removed if the user has
                    // moved off it.
                    maybeDismissInterstitial();
                } else if (AppConfig.getInstance().getBoolean("advertising-interstitial-fullpage-enable-newsstand", "true")) {
                    // advert activated: the bound ad service's manager, once connected
                    interstitialAds = ReaderApplication.getInstance().getAdsProvider();
                    if (interstitialAds != null) {
                        interstitialAds.showInterstitial(this);
                    }
                }

                pageChangePending = false;
            }

            // state is idle
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof FragmentPosition) {
                    ((FragmentPosition)fragment).onScrollIdle();
                }
            }
        } else {
            // state changed because of user scrolling or anything else
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof FragmentPosition) {
                    ((FragmentPosition)fragment).onScrolling();
                }
            }
        }
    }

    protected void showFirstPanel() {
        FragmentPosition fragment = (FragmentPosition)pagerAdapter.getFragment(0);
        fragment.attachPager(pager);
        onPanelSelected(fragment);
    }

    protected void updateIndicators(String sectionName, boolean alignBottom) {
        // get the layout which holds the dots indicator
        final LinearLayout indLayout = (LinearLayout)activity.findViewById(AppResources.ViewIds.newsstand_viewpager_pagination_indicator_container);

        // look up if the indicator switch is activated. Furthermore, indicators are not supported on phones
        indicatorVisible = appConfig.getBoolean("newsstand-panels-indicator", "false")
                && (ReaderApplication.getDisplayType() != ReaderApplication.DisplayType.DISPLAY_PHONE);

        if (indicatorVisible) {
            // the external container must be visible
            indLayout.setVisibility(View.VISIBLE);
            // look up the number of page indicators according the current section
            int indicatorsNumber = host.getSectionCount(sectionName);

            final LinearLayout indContainer = (LinearLayout)activity.findViewById(AppResources.ViewIds.newsstand_viewpager_pagination_indicator_container);

            // A single-page section shows no dots.
            if (indicatorsNumber > 1) {
                // The section position counts from 1: position 1 maps to dot 0. The result must
                // lie in 0..indicatorsNumber-1, or the get below throws.
                int currentPosition = host.getSectionPosition(currentPage, sectionName) - 1;

                if (indicators == null) {
                    indicators = new ArrayList<PageIndicatorDot>();
                }

                // compute the delta of indicators
                int currentIndSize = indicators.size();
                // Example: with 3 dots and a 5-page section, delta is 2 and two dots are added.
                // With a 2-page section, delta is -1 and the last dot is removed.
                int indicatorsDelta = indicatorsNumber - currentIndSize;

                if (indicatorsDelta < 0) {
                    // needs to remove indicators
                    for (int i = currentIndSize - 1; i > indicatorsNumber - 1; i--) {
                        indContainer.removeView(indicators.get(i));
                        indicators.remove(i);
                    }
                } else {
                    // the same number of indicators or more is needed
                    int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                    // The params depend on the dot count and screen width, so dots are re-laid out
                    // whenever the count stays the same or grows.
                    LinearLayout.LayoutParams params = PageIndicatorDot.createParams(activity, indicatorsNumber, screenWidth);

                    if (indicatorsDelta == 0) {
                        // sizes are the same. refresh the existing views
                        for (PageIndicatorDot page : indicators) {
                            page.setLayoutParams(params);
                        }
                    } else if (indicatorsDelta > 0) {
                        // needs to add indicators
                        for (int i = 0; i < indicatorsDelta; i++) {
                            // create the indicator and add it to the layout
                            final PageIndicatorDot page = new PageIndicatorDot((Context) ReaderApplication.getInstance());
                            page.setLayoutParams(params);

                            indContainer.addView(page);
                            // and save it locally for easing future calculations
                            indicators.add(page);
                        }

                        // if the old and the new last dots differ in width, resize the older dots as well
                        if (indContainer != null) {
                            // If the list was empty, currentIndSize - 1 is -1 and getChildAt
                            // returns null, so the resize below is skipped.
                            View previousLastView = indContainer.getChildAt(currentIndSize - 1);
                            View newLastView = indContainer.getChildAt(indicatorsNumber - 1);

                            if ((previousLastView != null) && (newLastView != null)) {
                                int newWidth = newLastView.getWidth();
                                int prevWidth = previousLastView.getWidth();
                                if (prevWidth != newWidth) {
                                    for (int i = 0; i < currentIndSize; i++) {
                                        View indicatorToUpdate = indContainer.getChildAt(i);
                                        indicatorToUpdate.setLayoutParams(params);
                                    }
                                }
                            }
                        }
                    }
                }

                // eventually, adjust current selected page
                for (PageIndicatorDot page : indicators) {
                    // Leaves at most the current dot enabled; that dot is then enabled after the
                    // loop.
                    if (page.isEnabled() && (indicators.indexOf(page) != currentPosition)) {
                        page.setEnabled(false);
                    }
                }
                indicators.get(currentPosition).setEnabled(true);
            } else if (indContainer != null) {
                // in case there are no indicators, empty the group
                indContainer.removeAllViews();
                if (indicators != null) {
                    // and clear the list as well
                    indicators.clear();
                }
            }
        } else {
            indLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The interstitial is removed only when the current page differs from its page index. If it
     * sat before the current page, removing it shifts later pages down by one, so the pager steps
     * back one item.
     */
    protected void maybeDismissInterstitial() {
        if (interstitialShown) {
            String interstitialSection = interstitialFragment.getSectionName();
            int position = host.getPageIndexOf(interstitialSection);
            if (position != currentPage) {
                panelFactory.removeInterstitial();
                pagerAdapter.notifyDataSetChanged();
                interstitialShown = false;
                interstitialPending = false;
                interstitialFragment = null;
            }
            if (position < currentPage) {
                pager.setCurrentItem(currentPage - 1);
            }
        }
    }

    protected void refreshPager() {
        // Drops every cached fragment so the adapter builds them again.
        pagerAdapter.clearFragments();
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setFragmentListener(FragmentHolder fragmentHolder) {
        interstitialFragment = fragmentHolder;
        // While the holder sits in the loading container, onPageScrolled does not insert it into
        // the pager.
        fragmentManager
            .beginTransaction()
            .replace(AppResources.ViewIds.interstitial_loading_container, interstitialFragment)
            .commitAllowingStateLoss();
    }

    @Override
    public void release() {
        if (interstitialFragment != null) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().remove(interstitialFragment).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            // The next scroll will place the holder in the pager.
            interstitialPending = true;
        }
    }

    /**
     * Listener which is invoked when a specific panel has been scrolled. It refreshes the page indicators
     * and records the panel state according the actual panel.
     *
     * @param panel the panel that has been selected
     */
    protected void onPanelSelected(final FragmentPosition panel) {
        int position = pagerAdapter.getPosition(panel);
        String section = host.getSectionNameAt(position);

        // The size is remembered only for panels that belong to a named section.
        if (!TextUtils.isEmpty(section)) {
            // save current panel size to host for easing pager paging
            int[] panelSize = panel.getPanelSize();
            host.rememberSize(panelSize[0], panelSize[1], position);
        }

        // Only the current page is tracked and updates the dots; other panels only report their
        // size.
        if (position == currentPage) {
            // record panel state every time updates
            recordPanelState(panel);
            updateIndicators(section, true);
            onPanelSelected(position);
        }
    }

    /**
     * The panel at position became the current one; subclasses follow it here.
     */
    public void onPanelSelected(int position) {
    }

    /**
     * When a panel is selected, its state is sent to the analytics tracker, or kept until
     * the CREATED event has arrived.
     *
     * @param currentPanel the current panel fragment
     */
    private void recordPanelState(FragmentPosition currentPanel) {
        String section = currentPanel.getSection();
        String panel = currentPanel.getPanel();
        String issue = currentPanel.getIssue();

        // generate the new state key
        String panelKey = currentPanel.hashCode() + "/" + section + "/" + panel + "/" + issue + "/" + currentPanel.getPanelSize()[0];
        boolean isNewState = !TextUtils.equals(panelKey, lastPanelKey);

        if (isNewState) {
            // state key is changed, notify it the analytics
            lastPanelKey = panelKey;

            // must wait until the view is ready to be tracked
            if (created) {
                AnalyticsManager.getInstance().trackTripleEventThird(section, panel, issue);
            } else {
                // Only the latest state is kept; earlier pending ones are overwritten.
                pendingEventArgs = new String[]{ section, panel, issue };
            }
        }
    }


    /**
     * Gets the section name
     * @return A String representing the section name
     */
    protected String getSectionName() {
        return sectionName;
    }

    /**
     * Sets the section name, if not null it updates the AppState
     * @param name
     *              The {@link String} containing the section name to set
     */
    protected void setSectionName(String name) {
        this.sectionName = name;
        if (this.sectionName != null) {
            AppState.getInstance().putValue("newsstandPanelSection", name.toLowerCase());
        }
    }

    /**
     * Get the section actually selected
     * @return A string with the section name
     */
    public String getSelectedSection() {
        return selectedSection;
    }

    /**
     * Set the section actually set to be shown
     * @param selectedSection
     *              The selected section
     */
    public void setSelectedSection(String selectedSection) {
        this.selectedSection = selectedSection;
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            broadcastManager.unregisterReceiver(receiver);
        } catch (IllegalArgumentException exc) {
            // the receiver was not registered; silently ignored
        }
    }

    private final BroadcastReceiver sectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // internal page changed bc arrived
            if (intent.getLongExtra("bc_calling_time", 1) > lastCallingTime) {
                onPanelSelected(getCurrentFragment());
                lastCallingTime = intent.getLongExtra("bc_calling_time", 1);
            }
        }
    };

}
