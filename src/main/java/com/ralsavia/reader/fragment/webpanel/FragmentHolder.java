/*
 * Hosts a web page inside a reader panel and bridges native events to it. onAttach builds the web
 * view and gesture detector, and onCreateView chooses between that web view and an offline
 * message. Native events such as resume, pause, connectivity, download progress, resource updates
 * and ads become try-guarded JavaScript calls posted to the web view. Commands from the page come
 * back through onNativeEvent, which records initialization and page/section indexes and either
 * broadcasts a page change at once or holds it until setVisible. When the URL carries an
 * articleUrl whose link is found in the database, its text is synthesized to a file once both the
 * text and the TTS engine are ready, and the media player prepares that file for a play/pause menu
 * item. unloadPage blanks the page and swaps in an unloading dispatcher, and onDestroy also shuts
 * down speech and releases the player.
 */
package com.ralsavia.reader.fragment.webpanel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.ReaderActivity;
import com.ralsavia.reader.fragment.event.EventReceiverFragment;
import com.ralsavia.reader.fragment.panel.FragmentPosition;
import com.ralsavia.reader.fragment.panel.HorizontalPanelGestureListener;
import com.ralsavia.reader.fragment.panel.VerticalPanelGestureListener;
import com.ralsavia.reader.model.PageLinkIndex;
import com.ralsavia.reader.model.PageSpec;
import com.ralsavia.reader.model.event.DefaultJsEventDispatcher;
import com.ralsavia.reader.model.event.JsEventDispatcher;
import com.ralsavia.reader.model.event.NativeEventListener;
import com.ralsavia.reader.model.event.PageUnloader;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.AnimationEndCallback;
import com.ralsavia.reader.util.ConnectionObserver;
import com.ralsavia.reader.util.ScrollChangedListener;
import com.ralsavia.reader.util.cache.IssueDownloader;
import com.ralsavia.reader.util.cache.PageCache;
import com.ralsavia.reader.util.image.BitmapLoader;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.listener.ActivityListener;
import com.ralsavia.reader.util.tracking.ProductEventTracker;
import com.ralsavia.reader.util.resource.ResourceCallback;
import com.ralsavia.reader.view.PPWebView;
import com.ralsavia.reader.webview.BaseChromeClient;
import com.ralsavia.reader.web.PageWebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Web panel fragment that hosts a PPWebView and forwards native events to the page as Ralsavia.*
 * JavaScript calls. When the URL names an article, it can also read that article aloud: TTS writes
 * it to a file, then MediaPlayer plays the file.
 */
public class FragmentHolder
    extends FragmentPosition
    implements MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener, TextToSpeech.OnInitListener,
    EventReceiverFragment, NativeEventListener,
    ConnectionObserver, ActivityListener
{

    /**
     * Creates the fragment and stores the page spec, position and initialized flag as its
     * arguments through FragmentPosition.initArguments; everything else is set up later in the
     * lifecycle callbacks.
     */
    public static FragmentHolder newInstance(PageSpec spec, int pagePosition, boolean initialized) {
        FragmentHolder fragment = new FragmentHolder();
        FragmentPosition.initArguments(spec, pagePosition, initialized, fragment);
        return fragment;
    }

    /**
     * Root view inflated in onCreateView; it holds either the web view or errorView, and
     * removeFromParent only detaches children whose parent is this frame.
     */
    private FrameLayout contentFrame;
    /**
     * Offline message view, created on the first showOfflineMessage and reused after that.
     */
    private TextView errorView;

    private ReaderAppApi application;
    private ProductEventTracker eventSource;
    private BitmapLoader resourceManager;
    private IssueDownloader issueManager;

    // tts/media playback
    private String articleText;
    /**
     * Engine created in onCreate; it reports back asynchronously through onInit, and
     * setTextToSpeech may replace it.
     */
    private TextToSpeech speech;
    /**
     * Holds the status from onInit. createWebView starts synthesis only when this equals SUCCESS,
     * while onInit starts it whenever article text is already known, so whichever of the two
     * happens last triggers synthesis.
     */
    private int ttsStatus = TextToSpeech.ERROR;
    /**
     * Together with speechDone, this guards synthesizeSpeech so the article is written to file at
     * most once per instance, even though createWebView runs again on every showWebView and onInit
     * may also call it.
     */
    private boolean speechStarted;
    private boolean speechDone;
    /**
     * Set in onPrepared and cleared by stopPlayback; the menu spinner is replaced by a play or
     * pause icon only while this is true.
     */
    private boolean playerPrepared = false;
    private MediaPlayer player;
    /**
     * Filter and receiver for screen on/off, registered in onResume and unregistered in onPause.
     */
    private IntentFilter screenFilter;
    private ScreenStateReceiver screenReceiver;

    private PPWebView webView;
    private BaseChromeClient chromeClient;
    /**
     * Recorded by unloadPage on modern web views just before the page is blanked.
     */
    private String lastUrl;
    private String url;
    /**
     * Read from the arguments in onAttach, then passed to both web clients and used in log output
     * and toString.
     */
    private String panelName;
    private String panelId;
    /**
     * Optional fourth segment of an onPageChange event; getPageInfo prefers it over the superclass
     * value when it is non-empty.
     */
    private String currentPageInfo;

    private GestureDetectorCompat gestureDetector;
    /**
     * Set when the page sends the "initialized" event. isReady reports it, and until it is set
     * setVisible(true) keeps broadcasting page changes.
     */
    private boolean initialized = false;

    /**
     * Set when a page change arrives while the panel is hidden, so that setVisible(true)
     * broadcasts it later. Nothing in this class clears it.
     */
    private boolean pendingPageChange;
    /**
     * Set from outside through setPendingReload and consumed by onLayoutReady, which then rebuilds
     * the web view.
     */
    private boolean pendingReload;

    /**
     * Registered in onAttach and unregistered in onDetach. The try/catch keeps pages without
     * Ralsavia.onConfigurationUpdated from throwing.
     */
    private BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (webView != null) {
                webView.loadUrl("javascript:try { Ralsavia.onConfigurationUpdated(); } catch(e) {};");
            }
        }
    };

    /**
     * Callbacks are keyed by the command string given to addResourceCallback and looked up by
     * namespace in onResourceUpdated. Each one is removed when it is used, so it fires at most
     * once, and registering the same key again replaces the earlier callback.
     */
    private final Map<String, ResourceCallback> resourceCallbacks = new HashMap<String, ResourceCallback>();

    /**
     * Runs before onCreate and onCreateView, so the URL, panel name, application services and
     * first web view already exist when the view is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        panelId = getPanelId();
        panelName = getPanelName();

        url = getPanelUrl();
        if (!AppUtils.isModernWebView()) {
            Uri uri = Uri.parse(url);
            String fragment = uri.getEncodedFragment();
            url = url.replace("#" + fragment, "");
        }


        application = (ReaderAppApi) getActivity().getApplication();
        eventSource = application.getEventTracker();
        resourceManager = new BitmapLoader(activity.getResources(), activity.getAssets());

        // Creates a web view only when none is left from an earlier attach.
        if (webView == null) {
            createWebView((AppCompatActivity) activity);
        }

        // Any orientation other than "vertical" (compared case-insensitively), including a missing
        // value, gives horizontal panel gestures.
        String orientation = configuration.getString("newsstand-panels-orientation");
        GestureDetector.SimpleOnGestureListener gesturePipe =
                TextUtils.isEmpty(orientation) || !orientation.equalsIgnoreCase("vertical") ?
                        new HorizontalPanelGestureListener(this) : new VerticalPanelGestureListener(this);

        gestureDetector = new GestureDetectorCompat(activity, gesturePipe);

        // Paired with the unregister call in onDetach.
        LocalBroadcastManager.getInstance(activity).registerReceiver(configReceiver,
                new IntentFilter("FirebaseService.configurationUpdate"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Player and engine are created here, but the player gets its data source only later, in
        // prepareAudio.
        initMediaPlayer();
        initTextToSpeech();

        screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new ScreenStateReceiver();
    }

    private void initTextToSpeech() {
        speech = new TextToSpeech(getContext(), this);
    }

    /**
     * Completion only rebuilds the menu, so the icon returns to play.
     */
    private void initMediaPlayer() {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    /**
     * Adds the play/pause item only when an article was found. The item starts as a spinner action
     * view, and updatePlayPauseIcon swaps it for an icon once the player is prepared.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (hasArticle()) {
            inflater.inflate(AppResources.MenuIds.play_pause_menu, menu);

            MenuItem playPause = findPlayPauseItem(menu);
            playPause.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            ProgressBar loader = new ProgressBar(getContext());
            playPause.setActionView(loader);
        }
    }

    private boolean hasArticle() {
        return articleText != null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (hasArticle()) {
            MenuItem playPause = findPlayPauseItem(menu);
            updatePlayPauseIcon(playPause);
        }
    }

    private MenuItem findPlayPauseItem(Menu menu) {
        return menu.findItem(AppResources.ViewIds.menu_item_play_pause);
    }

    /**
     * Picks the pause icon while audio is playing and the play icon otherwise, tinted with the
     * navigation color. Until playerPrepared is true, or if the icon fails to load, the spinner
     * stays.
     */
    private void updatePlayPauseIcon(MenuItem playPause) {
        int color = getNavigationBackgroundColor();

        if (playerPrepared) {
            BitmapDrawable icon;
            if (player != null && player.isPlaying()) {
                icon = resourceManager.loadIcon("pause_icon", 24, color);
            } else {
                icon = resourceManager.loadIcon("play_icon", 24, color);
            }

            if (icon != null) {
                playPause.setActionView(null);
                playPause.setIcon(icon);
            }
        }
    }

    /**
     * Starts from the configured navigation background color (-1 when unset) and uses the
     * activity's own navigation color instead when the host is a PPHeaderActivity.
     */
    private int getNavigationBackgroundColor() {
        int color = configuration.getInt("ui-application-navigation-background-color", -1);
        try {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity instanceof PPHeaderActivity) {
                color = ((PPHeaderActivity) activity).getNavigationColor();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return color;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button stops playback; any other item toggles playback and invalidates the menu
        // so that onPrepareOptionsMenu redraws the icon. The method returns true either way.
        switch (item.getItemId()) {
            case android.R.id.home:
                stopPlayback();
                break;
            default:
                togglePlayback();
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
        }

        return true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentFrame = (FrameLayout) inflater.inflate(AppResources.LayoutIds.panel_fragment_content, container, false);
        contentFrame.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean consumed = false;
                // The home key pauses audio, and the key is consumed only if audio was actually
                // playing.
                if (keyCode == KeyEvent.KEYCODE_HOME) {
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        consumed = true;
                    }
                }
                return consumed;
            }
        });
        // a new page's events wait in a dispatcher of its own until it is initialized
        eventDispatcher = new DefaultJsEventDispatcher(this);
        refreshContentView();
        issueManager = PageCache.getInstance().getIssueDownloader((Context) application);
        issueManager.addListener(this);
        // Unregistering first keeps a recreated view from registering the same listener twice.
        application.unregisterListener(this);
        application.registerListener(this);
        return contentFrame;
    }

    /**
     * Only http(s) URLs depend on connectivity: online shows the web view, offline detaches it and
     * shows the message. Any other URL always shows the web view. Does nothing before onCreateView
     * has built the frame.
     */
    private void refreshContentView() {
        if (contentFrame == null) return;

        if (isHttpUrl()) {
            if (ReaderApplication.getInstance().isConnected()) {
                removeFromParent(errorView);
                showWebView();
            } else {
                removeFromParent(webView);
                showOfflineMessage();
            }
        } else {
            showWebView();
        }
    }

    /**
     * Matches any URL that begins with "http", so https URLs count as well.
     */
    private boolean isHttpUrl() {
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

    private void removeFromParent(View child) {
        if (child == null) return;
        ViewParent parent = child.getParent();
        if (parent == contentFrame) {
            ((FrameLayout) parent).removeView(child);
        }
    }

    /**
     * Always rebuilds the web view. The old one is detached and destroyed, then a new one is
     * created, which reloads the URL and reruns the article lookup, and is added to the frame.
     */
    private void showWebView() {
        removeFromParent(webView);
        destroyWebView();

        AppCompatActivity activity = (AppCompatActivity) contentFrame.getContext();
        createWebView(activity);

        contentFrame.addView(webView);
    }

    /**
     * Detaches any earlier copy of the message before adding it, so the frame never holds it
     * twice.
     */
    private void showOfflineMessage() {
        removeFromParent(errorView);

        if (errorView == null) {
            FragmentActivity activity = getActivity();
            errorView = new TextView(activity);
            errorView.setLayoutParams(new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            errorView.setGravity(Gravity.CENTER);
            int padding = ReaderApplication.dpToPx(35);
            errorView.setPadding(padding, padding, padding, padding);
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

            float[] hsv = new float[3];
            Color.colorToHSV(getBackgroundColor(), hsv);
            int textColor;
            // Text color follows background brightness: an HSV value below 0.3 gets white text,
            // otherwise black. For example, #202020 has value about 0.13 and gets white.
            if (hsv[2] < 0.3 ) {
                textColor = getResources().getColor(AppResources.Color2.white);
            } else {
                textColor = getResources().getColor(AppResources.Color2.black);
            }

            errorView.setTextColor(textColor);
            errorView.setText(AppResources.StringResources.reader_loadingErrorWhileOffline);
            errorView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Feeds touches to the gesture detector, and reports the touch as handled only
                    // when a detector exists and did not consume the event.
                    return gestureDetector != null && !gestureDetector.onTouchEvent(motionEvent);
                }

            });
        }
        contentFrame.addView(errorView);
    }

    /**
     * Creates and configures the web view, attaches the chrome and page clients and starts loading
     * url. It then looks up an article to read aloud, sets up the toolbar fade and installs the
     * touch handling.
     */
    private void createWebView(AppCompatActivity activity) {
        webView = new PPWebView(activity);
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        webView.setTag(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);

        // enable hardware acceleration for API level 11+
        if (AppUtils.isApi11OrLater()) {
            boolean hardwareAccelerationPref = Boolean.parseBoolean(AppUtils.getQueryParameter(url, "hwacceleration"));

            // Hardware layers are switched on here; on modern web views the touch listener later
            // resets the layer type from the hwacceleration query parameter.
            setHardwareAcceleration(true);

            if (AppUtils.isApi21OrLater()) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
        }

        ActionBar supportActionBar = null;
        // The action bar may stay null; the chrome client receives it together with the
        // full-screen container.
        try {
            supportActionBar = activity.getSupportActionBar();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        chromeClient = new BaseChromeClient(
                webView,
                (FrameLayout) activity.findViewById(AppResources.ViewIds.newsstand_fullscreen_content), supportActionBar,
                panelName);
        webView.setWebChromeClient(chromeClient);

        // Given to the page client so that it can blank the page through unloadPage.
        Runnable unloadFunction = new Runnable() {
            @Override
            public void run() {
                unloadPage();
            }
        };

        PageWebViewClient webViewClient = new PageWebViewClient(activity, this, webView,
                panelName, isInitialPanel(), unloadFunction);
        webView.setWebViewClient(webViewClient);

        webView.setBackgroundColor(getBackgroundColor());

        webView.loadUrl(url);

        // TTS related stuff
        Pattern pattern = Pattern.compile("articleUrl=([^&#]+)");
        Matcher matcher = pattern.matcher(url);
        PageLinkIndex articleLink = null;
        if (matcher.find()) {
            String articleUrl = matcher.group(1);

            try {
                String decodedUrl = URLDecoder.decode(articleUrl, "UTF-8");
                articleLink = application.getDatabase().findPageLink(decodedUrl);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }

            if (articleLink != null) {
                articleText = articleLink.getText();
                // Synchronized with onInit, so the article text and the TTS status are checked
                // together. Synthesis starts here only if the engine has already initialized;
                // otherwise onInit starts it.
                synchronized (this) {
                    if (ttsStatus == TextToSpeech.SUCCESS) {
                        synthesizeSpeech();
                    }
                }
            }
        }

        setupToolbarFade();

        // add a touch listener to the webview
        setupTouchListener();
    }

    /**
     * Applies only to browser or header activities whose background drawable is translucent. The
     * action bar gets an opaque copy of that color that starts fully transparent, and scrolling
     * fades it in.
     */
    private void setupToolbarFade() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof PPBrowserActivity ||
                activity instanceof PPHeaderActivity)) return;

        final ReaderActivity readerActivity = (ReaderActivity) activity;
        ColorDrawable background = readerActivity.getBackgroundDrawable();
        int alpha = (background != null) ? background.getAlpha() : 255;

        if (alpha < 255) {
            int color = AppUtils.getColor(background);
            final ColorDrawable fade = new ColorDrawable(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)));
            fade.setAlpha(0);
            readerActivity.getSupportActionBar().setBackgroundDrawable(fade);

            webView.setOnScrollChangedListener(new ScrollChangedListener() {
                @Override
                public void onScrollChanged(View view, int x, int y, int oldx, int oldy) {
                    // Scroll is clamped to 0..limit and mapped to alpha 0..255. For example, with
                    // a limit of 340 px, y=170 gives 127 and any y at or past 340 gives 255.
                    int limit = ReaderApplication.dpToPx(340);
                    int alpha = Math.min(limit, Math.max(y, 0));
                    alpha = (int) (((float) alpha/limit) * 255);
                    fade.setAlpha(alpha);
                }
            });
        }
    }

    @TargetApi(11)
    private void setHardwareAcceleration(boolean enabled) {
        if (webView != null) {
            int layerType = enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE;
            webView.setLayerType(layerType, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            // Resumes the web view's timers and tells the page through the dispatcher, then
            // registers the screen receiver.
            webView.resumeTimers();
        }
        eventDispatcher.dispatch(JsEventDispatcher.EventType.RESUME.getEventName());

        // Track screen on/off so that onPause only stops playback while the screen is on.
        if (getActivity() != null) {
            getActivity().registerReceiver(screenReceiver, screenFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        eventDispatcher.dispatch(JsEventDispatcher.EventType.PAUSE.getEventName());
        if (webView != null) {
            // Reassigns each iframe's src, which reloads the iframes so embedded media stops. The
            // script uses $ from the page, so it only has effect where jQuery is loaded.
            webView.loadUrl("javascript:$(\"iframe\").each(function() {var src= $(this).attr('src');$(this).attr('src',src);});");
        }

        // screenOn starts as true, so a pause that comes before any screen broadcast stops
        // playback.
        if (screenReceiver.screenOn) {
            stopPlayback();

            getActivity().invalidateOptionsMenu();
        }

        if (getActivity() != null) {
            getActivity().unregisterReceiver(screenReceiver);
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before the page is unloaded; then the TTS engine is stopped and
        // shut down, and the player is stopped before it is released.
        issueManager.removeListener(this);
        application.unregisterListener(this);
        unloadPage();

        if (speech != null) {
            speech.stop();
            speech.shutdown();
        }

        stopPlayback();
        releasePlayer();

        super.onDestroy();
    }

    @Override
    public Object onNativeEvent(String eventName, Object source) {
        // Handles only events from this fragment's current web view. Each handled event goes to
        // the dispatcher, and the method always returns null.
        if (this.webView != null && source == this.webView) {
            if (eventName.equals("initialized")) {
                initialized = true;
            }
            eventDispatcher.dispatch(eventName);

            // check if it's a page change
            if (eventName.startsWith("onPageChange")) {
                // Page changes have the form onPageChange/<page>/<section>[/<info>]; for example,
                // "onPageChange/3/1/cover" sets page 3, section 1 and info "cover". Fewer than
                // three parts or non-numeric indexes throw during the array access or parseInt.
                String[] splitString = eventName.split("/");

                // mark this as pending or send immediately depending on whether this
                // fragment is visible or not.
                setPageIndex(Integer.parseInt(splitString[1]));
                setSectionIndex(Integer.parseInt(splitString[2]));
                if (splitString.length == 4) {
                    // an optional fourth part carries the page info
                    setCurrentPageInfo(splitString[3]);
                }

                if (isPanelVisible()) {
                    sendPageChangeBroadcast();
                } else {
                    pendingPageChange = true;
                }

                notifyPageChange();
            }
        }
        return null;
    }

    private void sendPageChangeBroadcast() {
        // Local broadcast stamped with its send time in milliseconds.
        Intent intent = new Intent("com.ralsavia.reader.util.home.internalPageChange");
        intent.putExtra("bc_calling_time", System.currentTimeMillis());

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /** Tells the panel hooks that the page moved. */
    private void notifyPageChange() {
        onPagesChanged();
    }

    private void setCurrentPageInfo(String pageInfo) {
        currentPageInfo = pageInfo;
    }

    @Override
    public String getPageInfo() {
        String pageInfo = currentPageInfo;
        return TextUtils.isEmpty(pageInfo) ? super.getPageInfo() : pageInfo;
    }

    @Override
    public void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    @Override
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Opens the web view's current URL outside the app with its #fragment removed and a marker
     * fragment appended. Nothing happens without a web view or URL.
     */
    public void openInSafari() {
        if (this.webView != null) {
            String url = this.webView.getUrl();

            if (url != null) {
                Uri uriLink = Uri.parse(url);

                //removing fragment
                String fragment = uriLink.getFragment();
                url = url.replace("#" + fragment, "");

                ReaderApplication.openUrl(getActivity(), url + "#ppbt=safari");
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Stops receiving tracker events. If a reload was requested, it rebuilds the web view on the
     * view's queue with a fresh dispatcher; the flag is cleared at once, so a second call before
     * the post runs queues nothing more.
     */
    @Override
    public void onLayoutReady() {
        if (this.eventSource != null) {
            this.eventSource.unregister(this);
        }

        if (pendingReload && this.webView != null) {
            this.webView.post(new Runnable() {
                @Override
                public void run() {
                    eventDispatcher = new DefaultJsEventDispatcher(FragmentHolder.this);
                    showWebView();
                }
            });
            pendingReload = false;
        }
    }

    @Override
    public void onDetach() {
        if (this.eventSource != null) {
            this.eventSource.unregister(this);
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(configReceiver);

        super.onDetach();
    }

    @Override
    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    @Override
    public void onPanelShown() {

    }

    @Override
    public void onPanelExit() {

    }

    @Override
    public void fireEvent(String eventName) {
        // The event name becomes the JavaScript function name, e.g. "foo" calls Ralsavia.foo().
        executeJsInWebView(eventName, "Ralsavia." + eventName + "();");
    }

    @Override
    public boolean isReady() {
        return isInitialized();
    }

    /** The page's commands go to its own event dispatcher; none is set from outside. */
    @Override
    public void setListener(JsEventDispatcher dispatcher) {
    }

    @Override
    public void dispatchEvent(String event) {
    }

    @Override
    public void setActive(boolean active) {
    }

    @Override
    public void onAdvReady() {
        executeJsInWebView("onAdvReady", "Ralsavia.onAdvReady();");
    }

    @Override
    public void onAdvClosed() {

    }

    /**
     * Only before API 11 is the chrome client asked to handle back. When it does not, the page is
     * blanked. The result says whether the chrome client consumed the press, so from API 11 on it
     * is always false.
     */
    @Override
    public boolean handleBackPressed() {
        boolean wasChecked = false;
        if (!AppUtils.isApi11OrLater()) {
            wasChecked = chromeClient.onBackPressed();
        }

        if (!wasChecked) {
            unloadPage();
        }
        return wasChecked;
    }

    @Override
    public void onPanelResume() {
        if (this.webView != null) {
            // Wrapped in try/catch so that pages without these functions do not throw.
            this.webView.loadUrl("javascript:try { Ralsavia.resumeActivity(); } catch(e) {};");
        }
    }

    @Override
    public void onPanelPause() {
        if (this.webView != null) {
            this.webView.loadUrl("javascript:try { Ralsavia.pauseActivity(); } catch(e) {};");
        }
    }

    /**
     * Posts to the web view's queue and checks webView again inside the runnable, because the view
     * may have been destroyed and nulled by then. The name only appears in the console message
     * logged when the command throws.
     */
    private void executeJsInWebView(final String name, final String command) {
        if (this.webView != null) {
            this.webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                    String javascript = "javascript:try{" + command +
                            "}catch(e){console.log('exception firing " + name + " Ralsavia event from native');};";
                    Logger.debug("PPWebPanelFragment.executeJsCommandToWebView - webview: " +
                            panelName + "; command: " + javascript);
                    webView.loadUrl(javascript);
                    }
                }
            }) ;
        }
    }

    @Override
    public void addResourceCallback(ResourceCallback callback, String command) {
        resourceCallbacks.put(command, callback);
    }

    @Override
    public void onResourceUpdated(String namespace, String resource) {
        // A registered callback for the namespace takes the update instead of the page; otherwise
        // it is forwarded to Ralsavia.onResourceUpdated.
        ResourceCallback callback = resourceCallbacks.remove(namespace);
        if (callback != null) {
            callback.onUpdated(resource);
        } else {
            executeJsInWebView("onResourceUpdated", String.format("Paperlit.onResourceUpdated('%s','%s');", namespace, resource));
        }
    }

    /**
     * On modern web views every touch resets the layer type from the hwacceleration query
     * parameter, hardware only when it is "true", and then feeds the gesture detector. The
     * listener consumes only ACTION_CANCEL and leaves all other events to the web view.
     */
    private void setupTouchListener() {
        if (this.webView != null) {
            this.webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (AppUtils.isModernWebView()) {
                        boolean hardwareAccelerationPref = Boolean.parseBoolean(AppUtils.getQueryParameter(url, "hwacceleration"));
                        setHardwareAcceleration(hardwareAccelerationPref);
                    }
                    if (gestureDetector != null) {
                        gestureDetector.onTouchEvent(event);
                    }
                    return event.getAction() == MotionEvent.ACTION_CANCEL;
                }
            });
        }
    }

    @Override
    public String toString() {
        return super.toString() + " {position= " + position + "} {url= " + panelName + "} ";
    }

    /** The issue downloader's progress: percent and kilobytes. */
    @Override
    public void onScroll(int percent, float downloadedKb, float totalKb) {
        onIssueProgress(percent, downloadedKb, totalKb);
    }

    @Override
    public void onDone() {
    }

    /**
     * Deferred through the dispatcher's post. At 100 percent it reports completion with the
     * current issue's ids; any other value reports progress with the kilobyte counts. The issue is
     * read when the callback runs, not when progress was reported.
     */
    @Override
    public void onIssueProgress(final int percent, final float downloadedKb, final float totalKb) {
        this.eventDispatcher.post(new AnimationEndCallback() {
            @Override
            public void onAnimationEnd() {
                PPIssue issue = issueManager.getCurrentIssue();
                if (percent == 100) {
                    executeJsInWebView("onIssueDownloadComplete",
                            "Ralsavia.onIssueDownloadComplete('" + issue.getIssueId() + "', '" +
                                    issue.getProductId() + "');");
                } else {
                    executeJsInWebView("onIssueDownloadProgress",
                            "Ralsavia.onIssueDownloadProgress('" + issue.getIssueId() + "', '" +
                                    issue.getProductId() + "', " + downloadedKb + ", " + totalKb + ");");
                }
            }
        });
    }

    /**
     * On modern web views the current URL is saved and the web view paused before about:blank
     * loads; the PageUnloader dispatcher then takes events for the blanked page. Without a web
     * view nothing happens.
     */
    public void unloadPage() {
        if (this.webView != null) {
            if (AppUtils.isModernWebView()) {
                lastUrl = webView.getUrl();
                webView.onPause();
            }
            webView.loadUrl("about:blank");
            setEventDispatcher(new PageUnloader(this));
        }
    }

    /**
     * Replaces the detector built in onAttach; the next onAttach builds a new one.
     */
    public void setTouchDetector(GestureDetectorCompat gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public void onConnectionChange(String status) {
        // Only http(s) pages rebuild their view when connectivity changes. Any page that still has
        // a web view then gets the status, including one just rebuilt.
        if (isHttpUrl()) {
            refreshContentView();
        }
        if (this.webView != null) {
            executeJsInWebView("onConnectionChange", "Ralsavia.onConnectionChange('" + status + "');");
        }
    }

    /**
     * Leaves webView null until createWebView runs again, which is why the JavaScript helpers and
     * listeners check for null.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        // Becoming visible broadcasts a page change if one was deferred or the page has not yet
        // initialized; for example, a hidden panel that received onPageChange/2/0 broadcasts when
        // it is shown.
        if (isVisible && (pendingPageChange || !isInitialized())) {
            sendPageChangeBroadcast();
        }
        super.setVisible(isVisible);
    }

    /**
     * Holds the screen state between onResume and onPause; it assumes the screen is on until a
     * broadcast says otherwise.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        public boolean screenOn = true;
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
            }
        }

    }

    /**
     * Called from the TTS completion callbacks once the file is written. It points the player at
     * the same output path synthesizeSpeech uses and prepares it asynchronously, so onPrepared
     * marks it ready. Any failure is printed and leaves the player unprepared.
     */
    private void prepareAudio() {
        String outputPath = getContext().getFilesDir().getAbsolutePath() + "article.wav";
        Uri audioUri = Uri.parse("file://" + outputPath);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player.setDataSource(getContext().getApplicationContext(), audioUri);
            player.setOnPreparedListener(FragmentHolder.this);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Attaches a completion listener that marks synthesis done and prepares the audio. API 15 and
     * later use UtteranceProgressListener; older levels use the utterance-completed listener.
     */
    @TargetApi(15)
    public void setTextToSpeech(TextToSpeech tts) {
        speech = tts;

        if (speech != null) {
            if (AppUtils.isApi15OrLater()) {
                speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                        // we ignore this
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        markSpeechDone();
                        prepareAudio();
                    }

                    @Override
                    public void onError(String utteranceId) {
                        // we ignore this too
                    }
                });
            } else {
                speech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                    @Override
                    public void onUtteranceCompleted(String utteranceId) {
                        markSpeechDone();
                        prepareAudio();
                    }
                });
            }
        }
    }

    private void markSpeechDone() {
        speechDone = true;
    }

    private boolean isSpeechDone() {
        return speechDone;
    }

    /**
     * Called by the engine after it is constructed in onCreate. It records the status, attaches
     * the listeners and starts synthesis if createWebView already found article text, without
     * checking the status itself.
     */
    @Override
    public void onInit(int status) {
        this.ttsStatus = status;

        setTextToSpeech(speech);

        synchronized (this) {
            if (hasArticle()) {
                synthesizeSpeech();
            }
        }
    }

    /**
     * Starts a paused or unstarted player and pauses a playing one.
     */
    private void togglePlayback() {
        if (player != null) {
            if (!player.isPlaying()) {
                player.start();
            } else {
                player.pause();
            }
        }
    }

    /**
     * Writes articleText to a wav file under the app's files directory with a fixed utterance id.
     * It starts at most once, and only when an engine exists.
     */
    private void synthesizeSpeech() {
        String outputPath = getContext().getFilesDir().getAbsolutePath() + "article.wav";
        if (speech != null) {
            if (!isSpeechDone() && !this.isSpeechStarted()) {
                this.markSpeechStarted();
                HashMap<String, String> synthParams = new HashMap<>();
                synthParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "wpta");
                speech.synthesizeToFile(articleText, synthParams, outputPath);
            }
        }
    }

    private void markSpeechStarted() {
        speechStarted = true;
    }

    private boolean isSpeechStarted() {
        return speechStarted;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // change to play icon
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Marks the player ready and rebuilds the menu, so the spinner becomes a play icon.
        playerPrepared = true;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Only a prepared player is stopped. After stop the MediaPlayer must be prepared again, so it
     * is re-prepared asynchronously and onPrepared sets playerPrepared once more.
     */
    private void stopPlayback() {
        if (player != null && playerPrepared) {
            player.stop();
            playerPrepared = false;
            player.prepareAsync();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Runs after stopPlayback in onDestroy; the player cannot be used after release.
            player.release();
        }
    }

}
