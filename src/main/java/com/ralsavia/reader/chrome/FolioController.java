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

    void showToc();
    void destroy();
    void setMenuStyle(int menuStyle);
}
