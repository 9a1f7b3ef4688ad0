package com.ralsavia.reader.chrome;

import android.content.res.Configuration;

/**
 * The reader chrome as the readers and their panels drive it: toolbar, system UI, panels
 * (thumbnails, scrubber, TOC, bookmarks, search, edit tools) and the download panel.
 */
public interface FolioController extends TapCallback {

    /** The kind of reader the chrome serves. */
    enum ReaderType { TYPE_PDF, TYPE_FOLIO }

    void setTitle(String title);
    void refreshUi();
    void stopFirebaseListeners();
    void onActionBarHeightChanged(int actionBarDefaultHeight);
    void resetToolbar();
    void setPageReady(int page, boolean pageReady);
    void refreshPanels();
    void cancelTimer();
    int getCurrentPage();
    void onConfigurationChanged(Configuration newConfig);
    void onPageChanged();
    void hideSystemUi();
    boolean isActionBarShowing();
    void showScrubberPanel();
    void toggleToc();
    void updateBookmark(int pageIndex);
    void toggleBookmarks();
    void toggleSearch();
    void showEditPopup();
    void toggleControls();
    boolean isDownloadPanelVisible();
    void startDownloadPanel();
    void startDownloadPanel(String folioTitle, String folioUrl);
    void updateDownloadProgress(int downloadCompleteness, float scaleFactor);
    void showDownloadMessage(int snackBarMessageResourceId);
    void performPrimaryAction();
    void performSecondaryAction();
    void closePanels(boolean doHideScrubber);
    boolean closeOpenPanels();
    void refreshDownloadPanel();
    void setNavigating(boolean navigating);
    void setIssue(String publicationId, String issueId);

    /** The panels' names for the calls above: open a 0-based page, the page shown, */
    default void goToPage(int pageIndex, boolean animate) { setPageReady(pageIndex, animate); }
    default int getCurrentPageIndex() { return getCurrentPage(); }
    /** stop the timer before a panel opens, a download still running, */
    default void preparePanel() { cancelTimer(); }
    default boolean isLoading() { return isDownloadPanelVisible(); }
    /** and the download panel's read and cancel buttons. */
    default void startReading() { performPrimaryAction(); }
    default void cancelDownload() { performSecondaryAction(); }
    /** The reader activity's lifecycle: back in front the panels refresh, destroyed the listeners stop. */
    default void resume() { refreshPanels(); }
    default void destroy() { stopFirebaseListeners(); cancelTimer(); }
    /** The chrome lays out no menu of its own, so the reader's menu style changes nothing here. */
    default void setMenuStyle(int menuStyle) { }
    /** A tap on the empty space beside the panels shows or hides the controls. */
    @Override
    default void onSingleTap() { toggleControls(); }
    /** Hides the reader's panels and controls (a deep link's UI action, a PDF page flip while they show). */
    default void hide() { closePanels(true); }
    /** The PDF reader's names: the action bar shows, Back closes open panels, */
    default boolean isVisible() { return isActionBarShowing(); }
    default boolean isPanelOpen() { return isActionBarShowing(); }
    default void openPanel() { toggleControls(); }
    default boolean handleBack() { return closeOpenPanels(); }
    /** an issue (re)loaded, its download progress and end, */
    default void resetPanels() { refreshPanels(); }
    default void notifyDataChanged() { refreshUi(); }
    default void refreshContent() { refreshUi(); }
    default void setDownloadProgress(int progress, float size) { updateDownloadProgress(progress, size); }
    default void setDownloadComplete() { refreshDownloadPanel(); }
    /** and its menu's panels (bookmarks, search and thumbnails toggle: ReaderChromeController's own show ones are private). */
    default void setBookmarkPage(int pageIndex) { updateBookmark(pageIndex); }
    default void showEdit() { showEditPopup(); }
    void showToc();
    /** The folio reader's names for the same calls, */
    default boolean onBackPressed() { return closeOpenPanels(); }
    default void onBookmarksShown() { toggleBookmarks(); }
    default void onSearchShown() { toggleSearch(); }
    default void onPanelSwitch() { toggleToc(); }
    default void onViewChanged() { refreshPanels(); }
    default void onBookmarkChanged(int pageIndex) { updateBookmark(pageIndex); }
    default void onDownloadProgress(int progress, float size) { updateDownloadProgress(progress, size); }
    default void onDownloadStatus(int messageId) { showDownloadMessage(messageId); }
    default void pauseDownloadPanel() { refreshDownloadPanel(); }
    default void onDestroy() { refreshDownloadPanel(); }
    /** the folio's number in the toolbar, full screen closing the panels, */
    default void replaceThumbnails(String folioNumber) { setTitle(folioNumber); }
    default void onFullscreenChanged(boolean fullscreen) { closePanels(fullscreen); }
    /** and its gestures: ignored while the download panel shows, a touch-down closing the panels. */
    default boolean isBusy() { return isDownloadPanelVisible(); }
    default void hideControls() { closePanels(false); }
}
