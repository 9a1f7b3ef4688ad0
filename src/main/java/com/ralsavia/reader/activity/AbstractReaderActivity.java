package com.ralsavia.reader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.Session;
import com.ralsavia.content.ContentUnpacker;
import com.ralsavia.reader.ActivityResultListener;
import com.ralsavia.reader.ActivityResultReceiver;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.AppState;
import com.ralsavia.reader.ForwardActivityResult;
import com.ralsavia.reader.InterstitialHost;
import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.ReaderListener;
import com.ralsavia.reader.advertising2.AdsListener;
import com.ralsavia.reader.advertising.AdvManager;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.chrome.PageDataSource;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.fragment.event.EventReceiverFragment;
import com.ralsavia.reader.fragment.webpanel.FragmentHolder;
import com.ralsavia.reader.fragment.dialog.RemoteArchiveNotifyDialog;
import com.ralsavia.reader.ui.ActivityUtils;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.model.archive.ArchiveManager;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.receiver.HomeKeyReceiver;
import com.ralsavia.reader.service.firebase.FirebaseService2;
import com.ralsavia.reader.service.firebase.FirebaseValueCallback;
import com.ralsavia.reader.social.SocialEventListener;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.IssueCacheCleaner;
import com.ralsavia.reader.util.IssueListener;
import com.ralsavia.reader.util.MergedJsonLoader;
import com.ralsavia.reader.util.ProcessListener;
import com.ralsavia.reader.util.RenderMode;
import com.ralsavia.reader.util.ResultListener;
import com.ralsavia.reader.util.StringPair;
import com.ralsavia.reader.util.UpdateHost;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.image.MenuBuilder;
import com.ralsavia.reader.util.image.MenuProvider;
import com.ralsavia.reader.view.PPReaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract: subclasses provide the issue, its ids, the side panel and the open* panel methods;
 * this class calls them from saved state, menu, event and page-change handling.
 */
public abstract class AbstractReaderActivity extends android.support.v7.app.AppCompatActivity implements AdsListener, InterstitialHost, ActivityUtils, SocialEventListener, UpdateHost, ResultListener, ForwardActivityResult {

    /**
     * Placeholder until onCreateOptionsMenu replaces it with readerModel.getMenuStyle(); the same
     * value is then passed to buildMenu and to the side panel.
     */
    protected int menuStyle = Integer.MAX_VALUE;

    /**
     * Icon size handed to buildMenu: 24 by default, raised to 32 in onCreateOptionsMenu when the
     * application's render mode is LEGACY.
     */
    protected int menuIconSize = 24;

    /**
     * Returned by buildMenu in onCreateOptionsMenu; maps a menu item id to a StringPair whose
     * first value is the URL that onOptionsItemSelected opens for that item.
     */
    private SparseArray<StringPair> menuActions;

    /**
     * Package-private, like the four fields below, so that ReaderActivityMembersInjector2 in the
     * same package can assign it before onCreate runs.
     */
    ReaderConfig readerModel;

    ProcessListener issueManager;

    ShareListener statsReporter;

    MenuProvider toolbarFactory;

    ShareChecker externalLinkHandler;

    protected PPReaderView readerView;

    protected ContentUnpacker contentManager;

    /**
     * The application cast to ReaderAppApi in onCreate; used for the render-mode checks, the
     * online checks, the platform prefs and launching the folio reader.
     */
    private ReaderAppApi readerApplication;

    /**
     * Built in onCreate from toolbarFactory with "ui-toolbar" and "pdf", and used by
     * onCreateOptionsMenu to fill the menu.
     */
    private MenuBuilder toolbarController;

    /**
     * Created in onCreate, registered for the local "issue_archive_state_changed" broadcast in
     * onResume and unregistered in onPause, so it hears archive changes only while the activity is
     * in the foreground.
     */
    private HomeKeyReceiver issueArchiveReceiver;

    /**
     * A new listener is created in each onCreateOptionsMenu, replacing and stopping the previous
     * one, and the last one is stopped in onDestroy.
     */
    private FirebaseService2 navigationTintListener;

    /**
     * AppState singleton that receives the analytics values (publication, issue, page, names,
     * aspect ratio).
     */
    private AppState analytics;

    /**
     * Direction of the slide-in in release: true uses slide_in_from_right, false
     * slide_in_from_left.
     */
    private boolean slideFromRight;

    /**
     * The fragments over the reader (the account screen) that hear its activity results, as over
     * the home.
     */
    private ArrayList<ActivityResultListener> resultListeners = new ArrayList<ActivityResultListener>();

    /**
     * Receives each activity result after the list listeners; setActivityResultReceiver replaces
     * it and null turns it off.
     */
    private ActivityResultReceiver activityResultReceiver;

    /**
     * Ad manager stored by setAdManager or onUpdate; once set, setSlideFromRight asks it to show
     * an interstitial.
     */
    private AdvManager fragmentListener;

    /**
     * Non-null while the republish dialog is on screen; applyUpdate builds a new dialog only when
     * it is null, and a button click or a cancel resets it.
     */
    private Dialog republishDialog;

    /**
     * True from the end of the slide-in in release until hideInterstitial starts sliding the
     * overlay out.
     */
    private boolean overlayVisible;

    /**
     * Records each page change reported through onPageChanged together with the issue and
     * publication ids.
     */
    private final IssueCacheCleaner pageTracker = new IssueCacheCleaner();

    /**
     * Loads the merged configuration for this activity in onCreate, before the toolbar is built.
     */
    private final MergedJsonLoader remoteConfigurator = new MergedJsonLoader();

    /**
     * Listeners told by notifyIssueClosed; filled and emptied by addListener and removeListener.
     */
    private ArrayList<ReaderListener> listeners = new ArrayList<ReaderListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialize fields
        this.readerApplication = (ReaderAppApi) this.getApplication();
        // Application, analytics and event-bus registration come first, before super.onCreate, so
        // they are ready for anything the framework calls during creation.
        this.analytics = AppState.getInstance();

        // register to receive events
        EventBus.register(this);

        // call super and apply transition
        if (readerApplication.getCache() == RenderMode.HOME8) {
            // With the HOME8 render mode a transition is applied before super.onCreate; onPause
            // applies the same call with the two arguments swapped.
            ReaderApplication.openWithTransition(this, 1, 3);
        }
        // The toolbarController line after this needs toolbarFactory to have been injected
        // already, or it throws NullPointerException.
        super.onCreate(savedInstanceState);

        // configure activity
        remoteConfigurator.loadMerged(AppConfig.getInstance(), this);

        // initialize the menu builder object
        this.toolbarController = this.toolbarFactory.createMenuBuilder("ui-toolbar", "pdf");

        this.readerApplication.pauseActivity(this);
        if (this.readerApplication.isOnline())
            com.android.a.a.a_2.a((Context) this).a(this);

        // receiver for issue archive state changes
        issueArchiveReceiver = new HomeKeyReceiver(this);
    }

    /**
     * Opens the "reader-help" URL at most once, tracked by "reader-help-showed" in the "Ralsavia"
     * prefs. A missing or empty URL does nothing and leaves the flag unset, so a URL configured
     * later is still shown once.
     */
    public void showReaderHelp() {
        String readerHelpUrl = AppConfig.getInstance().getValue("reader-help");
        if (!TextUtils.isEmpty(readerHelpUrl)) {
            SharedPreferences prefs = getSharedPreferences("Ralsavia", MODE_PRIVATE);
            // show the help only once
            if (!prefs.getBoolean("reader-help-showed", false)) {
                // The flag is written only after the URL was opened; apply() stores it
                // asynchronously.
                ReaderApplication.openUrl(this, readerHelpUrl);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("reader-help-showed", true);
                editor.apply();
            }
        }
    }

    /**
     * Return the toolbar style
     * @param layoutName - the layout name
     * @return a OverlayMode object
     */
    protected OverlayMode getToolbarStyle(String layoutName) {
        // Example: layoutName "pdf" reads the key "ui-toolbar-style-pdf" and, when it is absent,
        // "topautohide" is handed to OverlayMode.fromString.
        return OverlayMode.fromString(AppConfig.getInstance().getValue("ui-toolbar-style-" + layoutName, "topautohide"));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered as a social event listener on each resume; onDestroy removes it.
        ReaderApplication.getInstance().addListener((SocialEventListener) this);

        if (this.readerApplication.isOnline())
            com.android.a.a.a_2.a((Context) this).c(this);

        // The side panel is refreshed each time the activity comes back to the foreground; a null
        // panel is skipped.
        FolioController sidePanel = getSidePanel();
        if (sidePanel != null) {
            sidePanel.refreshPanels();
        }

        if (issueArchiveReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(issueArchiveReceiver,
                    new IntentFilter("issue_archive_state_changed"));
        }

        // Dismisses a "loading_dialog" fragment still showing when the reader returns to the
        // foreground.
        hideLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reverse of the transition applied in onCreate for the HOME8 render mode.
        if (readerApplication.getCache() == RenderMode.HOME8) {
            ReaderApplication.openWithTransition(this, 3, 1);
        }

        // Paired with the registration in onResume so the receiver is not left registered while
        // paused.
        if (issueArchiveReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(issueArchiveReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the last tint listener created in onCreateOptionsMenu so its callback no longer
        // touches the menu.
        if (navigationTintListener != null) {
            navigationTintListener.stop();
        }

        // A null side panel is allowed here and skips the destroy.
        if (getSidePanel() != null) {
            getSidePanel().destroy();
        }

        super.onDestroy();

        ReaderApplication.getInstance().removeListener((SocialEventListener) this);
        if (this.readerApplication.isOnline())
            com.android.a.a.a_2.a((Context) this).b(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved under the keys "publicationId", "isseuId" (filled from getLanguage()) and
        // "issuePreview".
        savedInstanceState.putString("publicationId", this.getPublicationId());
        savedInstanceState.putString("isseuId", this.getLanguage());
        savedInstanceState.putBoolean("issuePreview", this.isIssuePreview());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // remove the stored reader info file
        new FileHelper((Context)ReaderApplication.getInstance()).getFileInDir("Reader",
                "infoReader.json").delete();
        super.onBackPressed();
    }

    /**
     * clear platform prefs
     */
    protected void clearPlatformPrefs() {
        this.readerApplication.getPlatformPrefs().clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The active Session sees the result first, before the broadcast and the listeners.
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(this, requestCode, resultCode, data);
        }

        // Only results with data are rebroadcast: a copy of the result intent gets the action
        // "PPReaderActivity.Result.Intent" plus the request and result codes as extras; results
        // without data still reach the listeners below.
        if (data != null) {
            Intent i = new Intent(data);
            i.setAction("PPReaderActivity.Result.Intent");
            i.putExtra("Activity.Result.reqcode", requestCode);
            i.putExtra("Activity.Result.rescode", resultCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        }

        super.onActivityResult(requestCode, resultCode, data);
        // Listeners are called in registration order, then the single receiver last.
        for (int i = 0; i < resultListeners.size(); i++) {
            resultListeners.get(i).onForwardedActivityResult(requestCode, resultCode, data);
        }
        if (activityResultReceiver != null) {
            activityResultReceiver.onForwardedActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void register(ActivityResultListener listener) {
        // No duplicate check: a listener registered twice gets each result twice, and one
        // unregister removes one registration.
        resultListeners.add(listener);
    }

    @Override
    public void unregister(ActivityResultListener listener) {
        // ArrayList.remove drops only the first matching registration and does nothing when the
        // listener is absent.
        resultListeners.remove(listener);
    }

    @Override
    public void setActivityResultReceiver(ActivityResultReceiver receiver) {
        activityResultReceiver = receiver;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // get values from the intent
        final String publicationId = intent.getStringExtra("READER_INTENT_PUBLICATION_ID");
        final String issueId = intent.getStringExtra("READER_INTENT_ISSUE_ID");
        final Integer page = intent.getIntExtra("READER_INTENT_PAGE_NUMBER", 0);
        final String purchaseReason = intent.getStringExtra("READER_INTENT_PURCHASE_REASON");
        final boolean preview = intent.getBooleanExtra("READER_INTENT_ISSUE_PREVIEW", false);

        // reload the issue
        reloadIssue(publicationId, issueId, page.intValue(), purchaseReason, preview);
    }

    /**
     * track the opened page
     * @param page - the page number (not the index)
     */
    protected void trackPage(int page) {
        // Converts the 1-based page number to the 0-based id that analytics stores: page 5 is
        // stored as "4".
        final String currentPage = String.valueOf(page - 1);
        this.analytics.putValue("pageId", currentPage);
    }

    /**
     * store information about the current issue 
     * @param publicationId - the publication id
     * @param issueId - the issue id
     * @param page - the current page (not the index number)
     * @param publicationName - the publication name
     * @param issueName - the issue name
     * @param aspectRatio - the current issue aspect ratio
     */
    protected void trackAndSaveIssue(String publicationId,
                                     String issueId,
                                     int page,
                                     String publicationName,
                                     String issueName,
                                     float aspectRatio) {
        // analytics
        this.analytics.putValue("publicationId", publicationId);
        // The page id uses the same 1-based to 0-based conversion as trackPage.
        this.analytics.putValue("issueId", issueId);
        this.analytics.putValue("pageId", String.valueOf(page - 1));
        this.analytics.putValue("publicationName", publicationName);
        this.analytics.putValue("issueName", issueName);
        this.analytics.putValue("aspectRatio", Float.valueOf(aspectRatio));

        // save the current issue
        SharedPreferences prefs = getSharedPreferences("Ralsavia", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Only the publication id is persisted, in the "Ralsavia" prefs under the widget
        // provider's key.
        editor.putString("com.ralsavia.reader.widget.PPAppWidgetProvider.publicationId", publicationId);
        editor.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        AppConfig appCfg = AppConfig.getInstance();
        // readerModel is injected; its menu style drives both buildMenu and the side panel.
        this.menuStyle = readerModel.getMenuStyle();

        if (readerApplication.getCache() == RenderMode.LEGACY) {
            this.menuIconSize = 32;
        }
        // buildMenu fills the menu and returns the id-to-URL map used by onOptionsItemSelected;
        // the 10 is passed through unchanged.
        this.menuActions = this.toolbarController.buildMenu(menu, appCfg, this, this.menuStyle,
                10, this.menuIconSize);
        // tint the toolbar icons with the remotely configured color
        if (navigationTintListener != null) {
            // The menu can be rebuilt many times, so the previous tint listener is stopped before
            // a new one is made for the new menu.
            navigationTintListener.stop();
        }
        // Each value received for "ui-reader-navigation-tint-color" tints every item icon with
        // SRC_IN; "#FFFFFFFF" is the default given to getStringOrDefault, and a null value leaves
        // the icons as they are.
        navigationTintListener = new FirebaseService2("ui-reader-navigation-tint-color", this,
                new FirebaseValueCallback() {
                    @Override
                    public void onValue(Object value) {
                        if (value != null) {
                            int colorTint = Color.parseColor(AppUtils.getStringOrDefault(value.toString(),
                                    "#FFFFFFFF"));
                            for (int i = 0; i < menu.size(); i++) {
                                MenuItem menuItem = menu.getItem(i);
                                menuItem.getIcon().setColorFilter(colorTint, PorterDuff.Mode.SRC_IN);
                            }
                        }
                    }
                });
        this.navigationTintListener.start();

        // call super
        boolean res = super.onCreateOptionsMenu(menu);

        // The side panel gets the style only when super reports the menu is to be shown; here
        // getSidePanel() is called without a null check.
        if (res) {
            // pass the display style to the side panel
            getSidePanel().setMenuStyle(this.menuStyle);
        }

        return res;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String url = null;
        boolean res = false;
        switch (id) {
            // The home button deletes the stored reader info file and hands the activity to the
            // application, reporting the item as handled.
            case android.R.id.home:
                // remove the stored reader info file
                new FileHelper((Context)ReaderApplication.getInstance()).getFileInDir("Reader",
                        "infoReader.json").delete();

                this.readerApplication.attachActivity((Activity) this);
                res = true;
                break;
            default:
                // check if it's an url for the browser
                StringPair pair = this.menuActions.get(id);
                if (pair != null) {
                    url = pair.first;
                }

                if (!TextUtils.isEmpty(url)) {
                    Log.d("Ralsavia", "PPPdfReaderActivity.onOptionsItemSelected - itemId: " + id
                            + ", url: " + url);

                    // When canShare accepts the URL the activity finishes instead of opening it;
                    // otherwise the URL is opened through the application.
                    if (externalLinkHandler.canShare(this, url)) {
                        finish();
                    } else {
                        ReaderApplication.openUrl(this, url);
                    }

                    res = true;
                }
                break;
        }

        return res;
    }

    public void showIssueStatusDialog(int statusCode) {
        // The menu is invalidated first so it is rebuilt to match the new archive state.
        supportInvalidateOptionsMenu();
        String msg = "";
        Resources resources = getResources();
        RemoteArchiveNotifyDialog fragment = new RemoteArchiveNotifyDialog();
        Bundle data = new Bundle();

        // get the display message
        if (statusCode == 1) {
            msg = resources.getString(AppResources.StringResources.ar_notify_issue_added);
        } else if (statusCode == 2) {
            msg = resources.getString(AppResources.StringResources.ar_notify_issue_removed);
        }
        data.putString("msg", msg);

        // calculate the start y position basing on the toolbar size
        android.support.v7.app.ActionBar toolbar = getSupportActionBar();
        int startPosition = 55;
        if (toolbar != null) {
            startPosition = toolbar.getHeight();
        }
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 30;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        startPosition += statusBarHeight;
        data.putInt("top_position", startPosition + 30);
        data.putInt("right_position", 20);

        // show dialog
        fragment.setArguments(data);
        // The dialog is not shown while the activity is finishing.
        if (!isFinishing()) {
            fragment.show(getSupportFragmentManager(), "timer_info_dialog_fragment");
        }
    }

    public ReaderConfig getReaderModel() {
        return this.readerModel;
    }

    public void showLoginRequiredToast() {
        Toast loginRequiredToast = Toast.makeText(this, getResources().getString(AppResources.StringResources.ar_notify_login_required),
                Toast.LENGTH_SHORT);
        loginRequiredToast.setGravity(Gravity.CENTER, 0, 0);
        loginRequiredToast.show();
    }

    /**
     * Opens the panel named in the given hash
     * 
     * @param hash
     */
    public void openSidePanel(String hash) {
        // Checks run in this order, so a hash containing both "toc" and "search" opens the table
        // of contents; a hash matching none does nothing, and a null hash throws
        // NullPointerException.
        if (hash.contains("thumbnails")) {
            openThumbnails();
        } else if (hash.contains("toc")) {
            openToc();
        } else if (hash.contains("bookmarks")) {
            openBookmarks();
        } else if (hash.contains("search")) {
            openSearch();
        } else if (hash.contains("edit")) {
            openEdit();
        }
    }

    @Override
    public void onEvent(String url, String buttonType) {
        // The view type sent to the folio reader is "folio" when this is a PPFolioReaderActivity
        // and "pdf" otherwise; the utm argument comes from getLanguage().
        String sourceType = getSourceType();
        String publicationId = getPublicationId();
        String utm = getLanguage();
        String viewType = (this instanceof PPFolioReaderActivity) ? "folio"
                                                                 : "pdf";
        this.readerApplication.startFolioReader(this, url, buttonType, sourceType, publicationId, utm, viewType);
    }

    public void onPageChanged(int page) {
        // Each page change is recorded with getLanguage() and getPublicationId().
        pageTracker.track(page, this.getLanguage(), this.getPublicationId());
    }

    /**
     * Open the selected issue
     * @param issue
     * @param sourceType 
     */
    protected void openIssue(final PPIssue issue, String sourceType) {
        // This activity is passed as both the context and the listener for the authorization
        // result.
        this.issueManager.onAuthorize(this, issue, sourceType, this);
    }

    protected void cancelIssueDownloads() {
        this.issueManager.onEnd();
    }

    /**
     * Set the slide direction from right boolean value
     * @param slideFromRight boolean
     */
    public void setSlideFromRight(boolean slideFromRight) {
        // The direction is stored before the ad manager is asked, so a later release slides in
        // from the chosen side.
        this.slideFromRight = slideFromRight;

        if (fragmentListener != null) {
            fragmentListener.showInterstitial((AdsListener) this);
        }
    }

    /**
     * Puts the interstitial fragment into the still hidden overlay
     * 
     * @param fragmentHolder - the FragmentHolder object to be show
     */
    @Override
    public void setFragmentListener(FragmentHolder fragmentHolder) {
        // The overlay is kept INVISIBLE while the fragment is placed, so nothing shows until
        // release slides it in; without the overlay view nothing happens.
        FrameLayout mainContainer = (FrameLayout) findViewById(AppResources.ViewIds.interstitial_overlay);

        if (mainContainer != null) {
            mainContainer.setVisibility(View.INVISIBLE);

            // replace swaps out any previous interstitial under the tag "INTERSTITIAL", and
            // commitAllowingStateLoss lets it commit even after the state has been saved.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(AppResources.ViewIds.interstitial_overlay_container, fragmentHolder, "INTERSTITIAL");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Hides the interstitial overlay
     * 
     * @param slideToRight boolean
     */
    public void hideInterstitial(final boolean slideToRight) {
        // Works only when both the overlay and the "INTERSTITIAL" fragment exist; overlayVisible
        // turns false at once, before the 250 ms slide-out ends.
        final FrameLayout mainContainer = (FrameLayout) findViewById(AppResources.ViewIds.interstitial_overlay);
        final FragmentManager fm = getSupportFragmentManager();

        final Fragment interstitialFragment = fm.findFragmentByTag("INTERSTITIAL");

        if (mainContainer != null && interstitialFragment != null) {
            overlayVisible = false;

            // prepare the slide in/out animation
            Animation slideInOutAnimation = null;
            // true slides the overlay out to the right, false to the left.
            if (slideToRight) {
                slideInOutAnimation = AnimationUtils.loadAnimation(this, AppResources.Anim.slide_out_to_right);
            } else {
                slideInOutAnimation = AnimationUtils.loadAnimation(this, AppResources.Anim.slide_out_to_left);
            }
            slideInOutAnimation.setDuration(250);
            slideInOutAnimation.setInterpolator(new DecelerateInterpolator());

            // add the slideInAnimation listener for managing interstitial overlay
            // visibility, gesture detection and cleaning
            slideInOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // no-op
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // hide overlay container
                    mainContainer.setVisibility(View.INVISIBLE);

                    // reset the gesture listener
                    mainContainer.findViewById(AppResources.ViewIds.interstitial_overlay_gesture_listener)
                            .setOnTouchListener(null);

                    // remove the interstitial fragment
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(interstitialFragment);
                    ft.commitAllowingStateLoss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // no-op
                }
            });

            // start animation
            mainContainer.startAnimation(slideInOutAnimation);
        }
    }

    /**
     * Shows the interstitial overlay with a slide-in animation
     */
    @Override
    public void release() {
        // Needs both the overlay and the fragment placed by setFragmentListener; otherwise nothing
        // is shown.
        final FrameLayout mainContainer = (FrameLayout) findViewById(AppResources.ViewIds.interstitial_overlay);
        final Fragment interstitialFragment = getSupportFragmentManager().findFragmentByTag("INTERSTITIAL");

        if (mainContainer != null && interstitialFragment != null) {

            // prepare the slide in animation
            Animation slideInAnimation = null;
            if (!slideFromRight) {
                slideInAnimation = AnimationUtils.loadAnimation(this, AppResources.Anim.slide_in_from_left);
            } else {
                slideInAnimation = AnimationUtils.loadAnimation(this, AppResources.Anim.slide_in_from_right);
            }
            slideInAnimation.setDuration(250);
            slideInAnimation.setInterpolator(new DecelerateInterpolator());

            // add the slideInAnimation listener for managing interstitial overlay
            // visibility, gesture detection and cleaning
            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // no-op
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // show overlay container
                    mainContainer.setVisibility(View.VISIBLE);
                    // overlayVisible becomes true only once the slide-in has finished.
                    overlayVisible = true;

                    // The detector is built only after the slide-in, so flings work only on the
                    // visible overlay.
                    GestureDetectorCompat gestureDetector = new GestureDetectorCompat(AbstractReaderActivity.this,
                            new GestureDetector.SimpleOnGestureListener() {
                                /**
                                 * fling gesture event
                                 */
                                public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                                    boolean res = false;

                                    // perform actions depending on the velocity
                                    if (velocityX > 300) {
                                        hideInterstitial(true);

                                        res = true;
                                    } else if (velocityX < -300) {
                                        hideInterstitial(false);

                                        res = true;
                                    }

                                    return res;
                                };

                                // Returning true on down keeps the detector receiving the rest of
                                // the gesture, which fling detection needs; the touch is also
                                // forwarded to the overlay container.
                                public boolean onDown(MotionEvent e) {
                                    mainContainer
                                            .findViewById(AppResources.ViewIds.interstitial_overlay_container).onTouchEvent(e);
                                    return true;
                                };

                                // Taps are forwarded to the overlay container and reported as not
                                // consumed.
                                public boolean onSingleTapUp(MotionEvent e) {
                                    mainContainer
                                            .findViewById(AppResources.ViewIds.interstitial_overlay_container).onTouchEvent(e);
                                    return false;
                                };

                                public boolean onSingleTapConfirmed(MotionEvent e) {
                                    mainContainer
                                            .findViewById(AppResources.ViewIds.interstitial_overlay_container).onTouchEvent(e);
                                    return false;
                                };
                            });

                    // pass the gesture detector to the interstitial fragment
                    if (interstitialFragment instanceof FragmentHolder) {
                        ((FragmentHolder) interstitialFragment).setTouchDetector(gestureDetector);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // no-op
                }
            });

            // start animation
            mainContainer.startAnimation(slideInAnimation);
        }
    }

    @Override
    public Object sendMessageToFragments(String event, Object params) {
        Logger.debug("PPReaderActivity.onMessage - message sent to ralsavia gap plugin: "
                + (params != null ? params.toString() : "null"));

        // Null entries in the list fail the instanceof check and are skipped; the method returns
        // null in every case.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof EventReceiverFragment) {
                ((EventReceiverFragment) f).onNativeEvent(event, params);
            }
        }

        return null;
    }

    /**
     * set the ad fragmentListener
     * @param fragmentListener an AdvManager object to notify about the interstitial
     */
    @Override
    public void setAdManager(AdvManager fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    /**
     * The ad manager is ready: kept as the one to notify about the interstitials.
     */
    @Override
    public void onUpdate(AdvManager advManager) {
        // A ready ad manager replaces the stored one, so setSlideFromRight notifies the newest.
        setAdManager(advManager);
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    /**
     * Set the activity to full screen mode
     */
    protected void setFullscreen() {
        final int sdkVersion = Build.VERSION.SDK_INT;
        // From JELLY_BEAN on, system UI flags lay the content out behind a hidden status bar;
        // older versions use the window fullscreen flag.
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void applyUpdate(final String key, final String remoteValue, final SharedPreferences prefs
            , final String publicationId, final String issueId, final Boolean issuePreview) {

        // No stores remoteValue under key; Yes removes key and loads the issue; either button
        // applies the prefs edit and clears republishDialog.
        DialogInterface.OnClickListener alertDialogListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                SharedPreferences.Editor editor = prefs.edit();

                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        editor.putString(key, remoteValue);
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        editor.remove(key);
                        // Load new issues
                        loadIssue(publicationId, issueId, issuePreview);
                        break;
                    default:
                        break;
                }

                editor.apply();
                republishDialog = null;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(AppResources.StringResources.sp_republish_title));
        //Check if the dialog is already shown
        if (republishDialog == null) {
            republishDialog = builder.setMessage(getString(AppResources.StringResources.sp_republish_message))
                    .setPositiveButton(getString(AppResources.StringResources.sp_yes), alertDialogListener)
                    .setNegativeButton(getString(AppResources.StringResources.sp_no), alertDialogListener)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // Cancelling (back or outside tap) clears the dialog without writing
                            // any pref.
                            republishDialog = null;
                        }
                    })
                    .show();
        }
    }

    private void loadIssue(final String publicationId, final String issueId, final Boolean issuePreview) {
        // The issue is registered with issueManager, then downloaded; when onIssue fires, the
        // reload is posted to the main thread with page 0, an empty purchase reason and the
        // issue's own preview flag.
        final ArchiveManager archiveManager = ReaderApplication.getInstance().getIssueService();

        IssueListener issueListener = new IssueListener() {

            @Override
            public void onIssue(final PPIssue issue) {
                ReaderApplication.postToMainThread(new Runnable() {

                    @Override
                    public void run() {
                        reloadIssue(publicationId, issueId, 0, "", issue.isPreview());
                    }
                });
            }

        };

        // Register publication to publication manager
        issueManager.onResult(publicationId, issueId);
        archiveManager.downloadIssue(publicationId, issueId, issuePreview, issueListener, true);

    }

    protected void hideLoadingDialog() {
        final android.support.v4.app.DialogFragment loadingDialog = (android.support.v4.app.DialogFragment) getSupportFragmentManager()
                .findFragmentByTag("loading_dialog");

        // No dialog under "loading_dialog" means nothing to dismiss.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Report the current issue to the stats reporter
     */
    public void reportStats() {
        // Skipped when no stats reporter was injected; the issue's fields are read from getIssue()
        // and an empty string is passed in the ninth position.
        if (statsReporter != null) {
            statsReporter.send(this, getIssue().getPublicationId().toString(), getIssue().getIssueId(),
                    getIssue().getIssueName(), getIssue().getPublicationName(), getIssue().getIssueSlug(),
                    getIssue().getFileSize(), getIssue().isFree(), "", getIssue().getIssueDate());
        }
    }

    public PPReaderView getReaderView() {
        return readerView;
    }

    public ContentUnpacker getContentManager() {
        return contentManager;
    }

    public abstract String getProductName();

    protected abstract String getSourceType();

    protected abstract void openBookmarks();

    protected abstract void openSearch();

    protected abstract void openEdit();

    protected abstract void openToc();

    protected abstract void openThumbnails();

    public abstract BaseAdapter createMenuAdapter();

    /**
     * Called from onNewIntent and from the download callback in loadIssue.
     */
    public abstract void reloadIssue(String publicationId, String issueId, int page, String purchaseReason,
                                     boolean issuePreview);

    public abstract PPIssue getIssue();

    public abstract void refreshIssue();

    /**
     * With getLanguage(), used for saved state, folio-reader events and page tracking.
     */
    protected abstract String getPublicationId();

    protected abstract String getLanguage();

    public abstract boolean isIssuePreview();

    /**
     * onResume and onDestroy accept a null panel.
     */
    public abstract FolioController getSidePanel();

    public abstract PageDataSource getSidePanelHandler();

    @Override
    public void addListener(ReaderListener listener) {
        // No duplicate check: a listener added twice hears each close twice.
        listeners.add(listener);
    }

    /** Tells the reader's listeners that the issue was closed. */
    protected void notifyIssueClosed() {
        // Iterates over a copy, so a listener may remove itself inside onIssueClosed without a
        // ConcurrentModificationException.
        for (ReaderListener listener : new ArrayList<ReaderListener>(listeners)) {
            listener.onIssueClosed();
        }
    }

    @Override
    public void removeListener(ReaderListener listener) {
        // Removes only the first occurrence; an absent listener is ignored.
        int id = listeners.indexOf(listener);
        if (id >= 0) {
            listeners.remove(id);
        }
    }

}
