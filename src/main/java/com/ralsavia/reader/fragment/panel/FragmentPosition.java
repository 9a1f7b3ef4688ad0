package com.ralsavia.reader.fragment.panel;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.PageSpec;
import com.ralsavia.reader.model.event.JsEventDispatcher;
import com.ralsavia.reader.view.SwipeablePager;
import com.ralsavia.reader.web.ActivityUtils;

/**
 * A newsstand panel at its position in the panel pager. Its spec (name, title, URL, key) and
 * position travel in the arguments set by initArguments. The pager drives it: onSelected,
 * onScrolling, onScrollIdle, stop, pause and the reader's pause and resume reach the panel hooks.
 */
public abstract class FragmentPosition extends Fragment {

    private static final String ARG_NAME = "panelName";
    private static final String ARG_TITLE = "panelTitle";
    private static final String ARG_URL = "panelUrl";
    private static final String ARG_KEY = "panelKey";
    private static final String ARG_POSITION = "panelPosition";
    private static final String ARG_INITIAL = "initialPanel";

    protected final AppConfig configuration = AppConfig.getInstance();
    protected JsEventDispatcher eventDispatcher;
    protected int position;

    private SwipeablePager pager;
    private boolean visibleToUser;
    private boolean pausedByReader;
    private int sectionIndex;
    private int currentPage;
    private int pageCount;
    private String state = "NONE";
    private boolean dismissed;

    public static void initArguments(PageSpec spec, int position, boolean initialPanel, Fragment fragment) {
        Bundle args = new Bundle();
        args.putString(ARG_NAME, spec.getName());
        args.putString(ARG_TITLE, spec.getTitle());
        args.putString(ARG_URL, spec.getUrl());
        args.putString(ARG_KEY, spec.getKey());
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_INITIAL, initialPanel);
        fragment.setArguments(args);
    }

    /** The panels' names for initArguments. */
    public static void initialize(PageSpec spec, int position, boolean initialPanel, Fragment fragment) {
        initArguments(spec, position, initialPanel, fragment);
    }

    public static void initInstance(PageSpec spec, int position, boolean initialPanel, Fragment fragment) {
        initArguments(spec, position, initialPanel, fragment);
    }

    private String arg(String key) {
        Bundle args = getArguments();
        return args != null ? args.getString(key) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // a panel builds its inner pages anew from its content (they keep their layouts in fields, not in a saved state)
        super.onCreate(null);
        position = getPagePosition();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        state = "CREATED";
        onActivityEvent("onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
        state = "STARTED";
        onActivityEvent("onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        state = "STOPPED";
    }

    /** The panel's lifecycle: NONE, CREATED, STARTED or STOPPED. */
    public String getState() { return state; }

    /** A dismissed panel (an interstitial taken away) no longer counts as shown. */
    public void setDismissed(boolean dismissed) { this.dismissed = dismissed; }

    public void setEventDispatcher(JsEventDispatcher eventDispatcher) { this.eventDispatcher = eventDispatcher; }

    public String getPanelId() { return arg(ARG_KEY); }
    /** The key a page's banner asks the ad service with. */
    public String getBannerKey() { return getPanelId(); }

    public String getPanelName() { return arg(ARG_NAME); }

    public String getPanelUrl() { return arg(ARG_URL); }

    /** The URL of the panel's content; its query carries the load parameters. */
    public String getPageUrl() { return arg(ARG_URL); }

    public int getPagePosition() {
        Bundle args = getArguments();
        return args != null ? args.getInt(ARG_POSITION) : position;
    }

    public boolean isInitialPanel() {
        Bundle args = getArguments();
        return args != null && args.getBoolean(ARG_INITIAL);
    }

    /** Analytics: the panel's section, its name and the page info (the issue shown). */
    public String getSection() { return getContentTitle(); }

    public String getSectionName() { return getSection(); }

    public String getContentTitle() { return arg(ARG_TITLE); }

    public String getPanel() { return getPanelName(); }

    public String getIssue() { return getPageInfo(); }

    /** The panel id, with the section index once the panel reported one. */
    public String getPageInfo() { return sectionIndex > 0 ? getPanelId() + "/" + sectionIndex : getPanelId(); }

    /** The panel's inner paging: current page (1-based) and page count. */
    public int[] getPanelSize() { return new int[] { currentPage, pageCount }; }

    public void attachPager(SwipeablePager pager) { this.pager = pager; }

    /** The pager the panel is in, or null before it is attached. */
    public SwipeablePager getPager() { return pager; }

    public boolean isPanelVisible() { return visibleToUser; }

    public boolean isShownToUser() { return visibleToUser && isResumed() && !dismissed; }

    public void setVisibleToUser(boolean visible) {
        if (visibleToUser != visible) {
            visibleToUser = visible;
            onVisibilityChanged(visible);
        }
    }

    /** The pager settled on this panel. */
    public void onSelected() {
        setVisible(true);
        onPanelEnter();
        onPanelShown();
    }

    public void onScrolling() {
        pauseInnerFragments();
    }

    /** The pager settled: only the panel at the pager's current item stays visible. */
    public void onScrollIdle() {
        boolean current = pager != null && pager.getCurrentItem() == getPagePosition();
        if (current) {
            pager.setEnableGoNativeNext(false);
            pager.setEnableGoNativePrev(false);
        }
        if (visibleToUser && !current) {
            onPanelExit();
        }
        setVisibleToUser(current);
        if (current) {
            resumeInnerFragments();
        }
    }

    /** The panel's inner pager reached its first page: a swipe back goes to the previous panel. */
    public void onFirstPage() { goNative(false, true); }

    /** The panel's inner pager reached its last page: a swipe on goes to the next panel. */
    public void onLastPage() { goNative(true, false); }

    public void onSinglePage() { goNative(true, true); }

    private void goNative(boolean next, boolean prev) {
        if (pager != null && visibleToUser) {
            pager.setEnableGoNativeNext(next);
            pager.setEnableGoNativePrev(prev);
        }
    }

    /** The panel's inner page count changed. */
    public void onPagesChanged() { }

    public void pause() {
        onPanelPause();
    }

    public void stop() {
        setVisibleToUser(false);
        onPanelRelease();
    }

    public void onReaderPause() {
        pausedByReader = true;
        onPanelPause();
    }

    public void onReaderResume() {
        if (pausedByReader) {
            pausedByReader = false;
            onPanelResume();
        }
    }

    /** Sends the panel's state ("initialized", "created", "started") to the activity's event handler. */
    public void notifyState(String state) {
        Activity activity = getActivity();
        if (activity instanceof ActivityUtils) {
            ((ActivityUtils) activity).onEvent(state, this);
        }
    }

    public void setPageIndex(int pageIndex) { setCurrentPage(pageIndex); }

    public void setSectionIndex(int sectionIndex) { this.sectionIndex = sectionIndex; }

    public void setCurrentPage(int currentPage) { this.currentPage = currentPage; }

    public void setPageCount(int pageCount) { this.pageCount = pageCount; }

    protected int getBackgroundColor() {
        return configuration.getColorOrDefault("ui-application-background-color", 0xFF000000);
    }

    public void setVisible(boolean visible) { setVisibleToUser(visible); }

    public void onVisibilityChanged(boolean visible) { }

    public void onPanelEnter() { }

    public void onPanelExit() { }

    public void pauseInnerFragments() { }

    public void resumeInnerFragments() { }

    public void onActivityEvent(String eventTag) { }

    public void onPanelShown() { }

    public void onOverlayVisibilityChanged(boolean visible) { }

    public void onPanelScrolled(int position, float positionOffset, float positionOffsetPixels) { }

    public void onPanelPause() { }

    public void onPanelResume() { }

    public void onPanelRelease() { }

    public void onPanelReset() { }

    /** Navigation, layout, reload and advert hooks of panels with their own history (web panels). */
    public void goForward() { }

    public void goBack() { }

    public void onLayoutReady() { }

    public void setPendingReload(boolean pendingReload) { }

    public void onAdvReady() { }

    public void onAdvClosed() { }

    /** True when the panel took the back press itself. */
    public boolean handleBackPressed() { return false; }
}
