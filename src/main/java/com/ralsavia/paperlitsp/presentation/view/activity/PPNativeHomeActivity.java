/*
 * Runs the newsstand home screen: onCreate binds views, injects collaborators, binds billing and
 * passes the launch intent to intentHandler, and onResume attaches viewPresenter, restores saved
 * extras and registers local broadcast receivers for issue updates, web content, loading errors
 * and coming online. Template lists from configuration2.bindAction callbacks are queued as
 * TemplateTask objects and run one at a time on the main Handler. Each task settles a template
 * index, and that index decides which templateSwitcherView child shows, which menu items appear
 * and which detail and tabbed container fragments are added. selectedTemplate, templates and
 * liveTemplateList are shared by the queue, the menu builder and the fragment methods. Activity
 * results go to billingHelper first, then to the registered listeners and the single receiver.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.menu.ActionMenuItem;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.ConfigurationUpdater;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.app.DeepLinkHandler;
import com.ralsavia.paperlitsp.app.callback.ColorFilterCallback;
import com.ralsavia.paperlitsp.di.BillingServiceBinder;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.di.NativeHomeView;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.cache.CacheManager;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.presenter.SplashPresenter;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.reader.activity.folioreader.adapter.ImageSwitcherFactory;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SecondaryPublicationsIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.reader.ActivityResultListener;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.ActivityResultReceiver;
import com.ralsavia.reader.ForwardActivityResult;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.image.BitmapLoader;
import com.ralsavia.reader.view.PPTextView;
import com.ralsavia.devtools.templates.TemplateStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as host for several callback interfaces at once: ReaderHost and ForwardActivityResult
 * share one listener list, StatusView answers with a publication id, and
 * ProductListView.SizeChangeListener switches templates.
 */
public class PPNativeHomeActivity extends SideMenuActivity implements Toolbar.OnMenuItemClickListener, MenuVisibilityListener, StatusView, PublicationSelectionView, ProductListView.SizeChangeListener, ReaderHost, ForwardActivityResult {

    // PRAGMA - attributes - start

    @BindView(R.id.native_home_activity_toolbar_newsstand_level)
    CustomToolbar newsstandToolbar;

    /**
     * Given a factory and fade animations in setupAnimations; applyBackgroundUrl loads issue
     * covers into it.
     */
    @BindView(R.id.native_home_issue_details_blurred_background)
    ImageSwitcher backgroundImage;

    /**
     * Faded by setBillingState; onResume registers errorReceiver only while this view still has a
     * parent.
     */
    @BindView(R.id.native_home_activity_loading_progress)
    FrameLayout loadingSpinner;

    @BindView(R.id.native_home_activity_loading_progressbar)
    ProgressBar loadingProgress;

    /**
     * Hidden until showLoadingError sets its text and makes it visible.
     */
    @BindView(R.id.native_home_activity_error_label)
    PPTextView errorLabel;

    /**
     * showTemplate(int) picks the displayed child by looking up a view id; onConfigurationLoaded
     * gives it fade animations.
     */
    @BindView(R.id.native_home_activity_template_switcher)
    ViewAnimator templateSwitcherView;

    /**
     * Passed to addMenuView in onCreate.
     */
    @BindView(R.id.native_home_activity_menu_swipe_ignore_area)
    View swipeIgnoreArea;

    /**
     * Collapsed to 0x0 while the left menu is open and reset to a 40dp strip when it closes.
     */
    @BindView(R.id.native_home_activity_menu_swipe_sensible_area)
    View swipeSensibleArea;

    /**
     * None of the collaborator fields below are assigned in this class; they are first used after
     * FragmentInjector.inject(this) in onCreate.
     */
    CacheManager lifecycleHelper;

    IssuePresenter issueHolder;

    ShareChecker readerManager;

    BitmapLoader logger;

    ConfigurationView configuration2;

    ConfigurationUpdater settings;

    ProductListView templateHelper;

    NativeHomeView menuController;

    SplashPresenter viewPresenter;

    DeepLinkHandler intentHandler;

    ReaderConfig colorScheme;

    /**
     * Stays null until applyTemplates stores a list; buildMenuItems and hasMultipleTabs both check
     * for null before reading it.
     */
    List<String> templates = null;
    /**
     * Zero means no template has been chosen yet: initTemplates and TemplateTask.runNextTask take
     * their first-run branch on it. It is saved and restored through the intent extras, and
     * onPause resets it to zero when a configured activity finishes.
     */
    private int selectedTemplate = 0;
    /**
     * Duplicates are kept; dispatchActivityResult calls every entry in insertion order.
     */
    private ArrayList<ActivityResultListener> listeners = new ArrayList<>();
    /**
     * A single slot, replaced by each setActivityResultReceiver call and called after all
     * listeners.
     */
    private ActivityResultReceiver activityResultReceiver;
    private BillingServiceBinder billingHelper;

    /**
     * The list last applied by the queue; runNextTask compares a new list against it with equals
     * to decide whether to re-pick the default template. onSaveInstanceState stores a copy.
     */
    private List<String> liveTemplateList = new ArrayList<>();
    /**
     * Chooses which of hasMultipleTabs' four branches builds the label set.
     */
    private PublicationSelectionView.PublicationType selectedTab = PublicationSelectionView.PublicationType.MAIN_PUBLICATION;
    /**
     * Obtained in onCreate through registerWebContentReceiver; onResume, onPause, selectTemplate
     * and the receivers all need it to be set already.
     */
    private LocalBroadcastManager fragmentBroadcastManager;

    /**
     * Holds the last URL given to applyBackgroundUrl, even when it was not shown, and is saved
     * under the backgroundUrl key.
     */
    private String lastPublicationId;

    /**
     * Registered in onResume only when the device is offline.
     */
    private BroadcastReceiver onlineReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself first, so a second broadcast of the same action cannot attach the
            // presenter again.
            fragmentBroadcastManager.unregisterReceiver(this);
            viewPresenter.attach(PPNativeHomeActivity.this);
        }

    };
    /**
     * Registered between onResume and onPause; opens a WebDialogFragment for the URL in the
     * broadcast extra.
     */
    private BroadcastReceiver webContentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            showWebDialog(intent.getStringExtra("PPNativeHomeActivity.webContentUrl"));
        }

    };

    /**
     * Uses the issue's cover as the blurred background and ends the loading state.
     */
    private BroadcastReceiver issueUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            IssueModel issueModel = intent.getParcelableExtra("paperlitsp.issuemodel");
            String issueCoverUrl = issueModel.getCoverUri().toString();

            applyBackgroundUrl(issueCoverUrl);

            // finishLoading also unregisters errorReceiver, so a later loading error no longer
            // replaces the content with the error label.
            finishLoading();
        }
    };

    /**
     * Registered only while loadingSpinner still has a parent; it shows the error text in place of
     * the progress bar and then asks the presenter to redirect.
     */
    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {

            String message = getString(R.string.sp_loading_error);

            showLoadingError(message);

            viewPresenter.requestRedirect();

        }
    };

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so posted
     * queue runnables run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Capped at 20 entries by enqueue. onDestroy clears it and sets it to null after removing
     * pending handler callbacks, so no posted runnable reads it afterwards.
     */
    private List<PPNativeHomeActivity.TemplateTask> taskQueue = new CopyOnWriteArrayList<>();
    private String publicationId = null;

    /**
     * Wraps one template list received from configuration so that list changes are applied one
     * after another.
     */
    private class TemplateTask {

        private List<String> templates;

        public TemplateTask(List<String> templates) {
            this.templates = templates;
        }

        /**
         * Each run is started by a runnable in postQueueExecution, which has already removed this
         * task from taskQueue.
         */
        public void runNextTask() {
            // First run: no template chosen yet, so the full initTemplates path picks a default
            // and adds the fragments.
            if (selectedTemplate == 0) {
                liveTemplateList = templates;
                initTemplates(templates);
            }
            else {
                // For a list equal to liveTemplateList the current index is kept; for example,
                // with selectedTemplate 3 and an unchanged list, applyTemplates(list, 3) only
                // refreshes menu and switcher, and selectTemplate(3) does nothing because the
                // index did not change.
                int selectedIndex = PPNativeHomeActivity.this.selectedTemplate;
                if (!templates.equals(liveTemplateList)) {
                    liveTemplateList = templates;
                    // A changed list re-picks the default from its first entry, since the old
                    // index may not fit the new list.
                    selectedIndex = selectDefaultTemplate(templates);
                }
                applyTemplates(liveTemplateList, selectedIndex);
                // Broadcasts the change and rebuilds both fragments, but only when selectedIndex
                // differs from selectedTemplate.
                selectTemplate(selectedIndex);
            }
            Logger.debug("Checking for other tasks enqueued");
            // The running task keeps the chain going: enqueue posts a runnable only when the queue
            // size becomes 1, so any tasks still waiting are run from here after 700 ms.
            int size = taskQueue.size();
            if (size > 0) {
                Logger.debug(size + " requests pending. executing next with a fixed delay");
                postQueueExecution(700);
            }
            else {
                Logger.debug("No other tasks. end");
            }
        }

    }

    // PRAGMA - attributes - end

    // PRAGMA - init - start

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView has to come before ButterKnife.bind, which looks up the annotated view
        // ids in this layout.
        setContentView(R.layout.native_home_activity);

        ButterKnife.bind(this);

        // Injection precedes every use of the collaborator fields below, such as lifecycleHelper
        // in initLifecycle and menuController.attachActivity.
        FragmentInjector.inject(this);

        addMenuView(swipeIgnoreArea);
        initBilling();
        initLifecycle();
        applyPhoneOrientation();

        setupAnimations();
        // Obtains the broadcast manager here, before onResume registers receivers on it.
        registerWebContentReceiver();

        menuController.attachActivity(this, this);

        // Runs last, once billing, views and the menu controller are ready; onNewIntent sends
        // later intents through the same path.
        handleIntent(getIntent());

    }

    private void initLifecycle() {
        // Paired with lifecycleHelper.release in onDestroy.
        lifecycleHelper.init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        intentHandler.handle(this, intent);
    }

    private void initBilling() {

        // Bound here, given this activity again in each onResume, and unbound in onDestroy.
        billingHelper = new BillingServiceBinder(this);
        billingHelper.bind();

    }

    private void applyPhoneOrientation() {
        if (getResources().getBoolean(R.bool.is_phone)) {
            // phones are locked in portrait orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void isAlive() {

        // Starts the toolbar with the locally stored logo; when a configuration exists, the bound
        // header logo URL then replaces it each time that value is applied.
        BitmapDrawable logoDrawable = createHeaderLogo();
        menuController.setNewsstandToolbar(logoDrawable, null, this);

        boolean configured = ConfigurationView.isConfigured();
        if (configured) {
            configuration2.bindAction(R.string.key_header_logo, new ColorFilterCallback(newsstandToolbar) {
                @Override
                public void apply(Object value) {
                    Uri logoUrl = Uri.parse(value.toString());
                    newsstandToolbar.setToolbarLogo(logoUrl);
                }
            });
        }
        // Rebuilds the newsstand menu through the override below.
        supportInvalidateOptionsMenu();

    }

    private BitmapDrawable createHeaderLogo() {

        // getDimension returns pixels as a float; the cast drops the fraction before the size
        // reaches loadDrawable.
        int logoSize = (int) getResources().getDimension(R.dimen.app_logo_height);
        String logoName = "newsstand-header-logo";
        return logger.loadDrawable(logoName, logoSize);

    }

    // PRAGMA - init - end

    private List<MenuItem> buildMenuItems() {
        // The menu has the publication, archive and newsstand entries whose conditions hold,
        // followed by one checkable entry per template, and the template entries appear only when
        // hasMultipleTabs finds at least two distinct labels.
        List<MenuItem> items = new ArrayList<>();

        addPublicationMenuItem(items);
        addArchiveMenuItem(items);
        addNewsstandMenuItem(items);

        if (hasMultipleTabs()) {
            int selectedLayout = templateHelper.getViewType(selectedTemplate);
            if (templates != null) {
                for (int i = 0; i < templates.size(); i++) {
                    String templateId = templates.get(i);
                    int template = templateHelper.getStringResource(templateId);
                    String style = templateHelper.getFormattedString(templateId);
                    int size = templateHelper.getDefaultString(templateId);
                    // The item id is the template's resource from getStringResource;
                    // onMenuItemClick passes ids like this to templateHelper.registerListener, and
                    // the one equal to the selected template's view type is checked.
                    ActionMenuItem item = new ActionMenuItem(this, 0, template, 0, 0, style);
                    item.setCheckable(true);
                    item.setIcon(ViewUtils.getDrawable(this, size));
                    if (template == selectedLayout) {
                        item.setChecked(true);
                    }
                    else {
                        item.setChecked(false);
                    }
                    items.add(item);
                }
            }
        }

        return items;
    }

    // PRAGMA - manage session restoration - start

    private void restoreState(Bundle savedInstanceState) {
        // Reads the values onSaveInstanceState copied into the intent extras; onResume calls this
        // on every resume, and null extras leave all fields unchanged.
        if (savedInstanceState != null) {
            selectedTemplate = savedInstanceState.getInt("TemplatedFragment.selectedTemplate");
            liveTemplateList = savedInstanceState.getStringArrayList("PPNativeHomeActivity.liveTemplateList");
            selectedTab = (PublicationSelectionView.PublicationType) savedInstanceState.get("PPNativeHomeActivity.selectedTab");
            publicationId = savedInstanceState.getString("PPNativeHomeActivity.publicationId");
            menuController.setMenuListener(this);
            // Restores the background from the URL saved under the backgroundUrl key, which also
            // sets lastPublicationId again.
            applyBackgroundUrl(savedInstanceState.getString("PPNativeHomeActivity.backgroundUrl"));
            // With a saved publication id the spinner is hidden at once, without waiting for
            // issueUpdateReceiver.
            if (publicationId != null) {
                finishLoading();
            }
        }
    }

    // PRAGMA - manage session restoration - end

    private void registerWebContentReceiver() {
        // Only obtains the manager; the receivers are registered in onResume and unregistered in
        // onPause.
        fragmentBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    // PRAGMA - manage backgroundImage - start

    private void setupAnimations() {

        // The factory supplies the two child views the switcher alternates between; each new image
        // then fades in while the old one fades out.
        backgroundImage.setFactory(new ImageSwitcherFactory(this));
        Animation animIn = AnimationUtils.loadAnimation(PPNativeHomeActivity.this, R.anim.fade_in);
        Animation animOut = AnimationUtils.loadAnimation(PPNativeHomeActivity.this, R.anim.fade_out);
        backgroundImage.setInAnimation(animIn);
        backgroundImage.setOutAnimation(animOut);

    }

    // PRAGMA - manage backgroundImage - end

    // PRAGMA - activity lifecycle management - start

    @Override
    public void onResume() {
        super.onResume();

        // Attaches the presenter on every resume; onlineReceiver attaches it again when the device
        // comes back online.
        viewPresenter.attach(this);
        // Restored from the intent on each resume, not only after recreation, because
        // onSaveInstanceState also writes its bundle into the intent.
        restoreState(getIntent().getExtras());
        menuController.restoreState(getIntent().getExtras());

        ReaderApplication.onActivityResumed(this);

        // Registered here and unregistered in onPause, so issue updates and web content requests
        // are handled only while the activity is in the foreground.
        fragmentBroadcastManager.registerReceiver(issueUpdateReceiver, new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
        fragmentBroadcastManager.registerReceiver(webContentReceiver, new IntentFilter("PPNativeHomeActivity.openWebContent"));

        // listen for loading errors while the loading view is still attached
        if (loadingSpinner.getParent() != null) {
            fragmentBroadcastManager.registerReceiver(errorReceiver, new IntentFilter("SPApplication.loadingError"));
        }
        if (!AppUtils.isOnline(this)) {
            // Only an offline start waits for the online broadcast; that receiver removes itself
            // once it fires.
            fragmentBroadcastManager.registerReceiver(onlineReceiver, new IntentFilter("PPNativeHomeActivity.appwentonline"));
        }

        billingHelper.setActivity(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees the result first, then the superclass, then the listeners and receiver
        // registered by fragments.
        billingHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        // The presenter is started before super.onPause and before any receiver is removed.
        viewPresenter.start();
        super.onPause();

        ReaderApplication.onActivityPaused(this);
        // All four receivers are unregistered here, including ones that were not registered in
        // this cycle.
        fragmentBroadcastManager.unregisterReceiver(issueUpdateReceiver);
        fragmentBroadcastManager.unregisterReceiver(webContentReceiver);
        fragmentBroadcastManager.unregisterReceiver(errorReceiver);
        fragmentBroadcastManager.unregisterReceiver(onlineReceiver);

        // a finishing home lets its template fragments go here, while its fragments still take a transaction
        boolean configured = ConfigurationView.isConfigured();
        if (configured && isFinishing()) {
            // Resetting to zero makes the next initTemplates choose a default template again.
            selectedTemplate = 0;
            removeTemplateFragments();
        }
    }

    /**
     * Resetting selectedTemplate and removing the template fragments (onPause) happen only when the
     * activity is really finishing with a configuration. A configuration change keeps them for the
     * recreated activity.
     */
    @Override
    protected void onDestroy() {
        // Detaches the presenter attached in onResume.
        viewPresenter.detach();

        configuration2.showView(templateSwitcherView);
        configuration2.showView(loadingSpinner);
        configuration2.showView(backgroundImage);

        // only when the activity is finishing, not on a configuration change
        if (isFinishing()) {
            configuration2.onConfigurationReady();
        }

        menuController.onDestroy();
        billingHelper.unbind();

        // Drops pending queue runnables before taskQueue is set to null, so none of them can run
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        taskQueue.clear();
        taskQueue = null;
        lifecycleHelper.release();
        super.onDestroy();
    }

    private void removeTemplateFragments() {
        // Both fragments are removed in a single transaction; removeFromTransaction skips any tag
        // with no fragment attached.
        Fragment tabbedContainerFragment = findFragment("PPNativeHomeActivity.tabbedContainerFragment");
        Fragment detailsFragment = findFragment("PPNativeHomeActivity.detailFragment");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        removeFromTransaction(transaction, tabbedContainerFragment);
        removeFromTransaction(transaction, detailsFragment);
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // lastPublicationId holds the last background URL, which is why it is stored under the
        // backgroundUrl key.
        outState.putString("PPNativeHomeActivity.backgroundUrl", lastPublicationId);
        outState.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        // Copied into a new ArrayList because putStringArrayList accepts only that type.
        outState.putStringArrayList("PPNativeHomeActivity.liveTemplateList", new ArrayList<String>(liveTemplateList));
        outState.putSerializable("PPNativeHomeActivity.selectedTab", selectedTab);
        outState.putString("PPNativeHomeActivity.publicationId", publicationId);
        menuController.saveState(outState);

        // Copying the bundle into the intent lets restoreState and menuController.restoreState
        // read it in the next onResume, even when the activity was not recreated.
        getIntent().putExtras(outState);

    }

    @Override
    protected void onConfigurationLoaded(Bundle savedInstanceState) {
        super.onConfigurationLoaded(savedInstanceState);

        // The switcher gets the platform fade animations for template changes before
        // initConfiguration can show a template.
        Animation inAnim = AnimationUtils.loadAnimation(PPNativeHomeActivity.this, android.R.anim.fade_in);
        Animation outAnim = AnimationUtils.loadAnimation(PPNativeHomeActivity.this, android.R.anim.fade_out);
        templateSwitcherView.setInAnimation(inAnim);
        templateSwitcherView.setOutAnimation(outAnim);

        initConfiguration();

    }

    // PRAGMA - activity lifecycle management - end

    // PRAGMA - configuration - start

    private void initConfiguration() {
        applyConfiguration();
    }

    private void applyConfiguration() {
        // A configured app gets live bindings, whose template lists pass through the queue;
        // otherwise the saved configuration's templates are applied directly, without the queue.
        boolean configured = ConfigurationView.isConfigured();
        if (configured) {
            initLiveTemplates2();
            initLiveColours2();
        }
        else {
            initTemplates(ConfigurationView.savedConfiguration());
        }
    }

    // PRAGMA - configuration - end

    // PRAGMA - customization callback - start

    @Override
    public BillingSPService getBillingService() {
        return billingHelper.getBillingService();
    }

    // PRAGMA - customization callback - end

    private void showWebDialog(String targetUrl) {
        // Shown under a fixed tag in the support fragment manager.
        WebDialogFragment.newInstance(targetUrl)
                .show(getSupportFragmentManager(), "PPNativeHomeActivity.webFragment");
    }

    // PRAGMA - manage live values - start

    private void initLiveTemplates2() {

        // Each value pushed for the templates key becomes a TemplateTask instead of being applied
        // at once.
        configuration2.bindAction(R.string.key_templates, new ColorFilterCallback(templateSwitcherView) {
            @Override
            public void apply(Object value) {
                Logger.debug("onConfigurationChange in initLiveTemplates() of PPNativeHomeActivity for key "
                                + "templates. Value: " + value.toString());
                List<String> cfgTemplates;
                // Accepts either a List value or text, which AppUtils.parseStringList turns into a
                // list.
                if (value instanceof List) {
                    cfgTemplates = (List) value;
                }
                else {
                    cfgTemplates = AppUtils.parseStringList(value.toString());
                }
                enqueue(new PPNativeHomeActivity.TemplateTask(cfgTemplates));
            }

            private void enqueue(PPNativeHomeActivity.TemplateTask task) {
                // Beyond 20 waiting tasks new ones are dropped. Example: an empty queue takes one
                // task, its size becomes 1 and a run is posted after 200 ms; a second task
                // arriving before that run only raises the size to 2, and the first task's run
                // later posts it after 700 ms.
                if (taskQueue.size() < 20) {
                    Logger.debug("Adding task to queue");
                    taskQueue.add(task);
                }
                else {
                    Logger.debug("Too many requests, discarding");
                }
                // A full queue keeps its size at 20, so a dropped task never posts a second
                // runner.
                if (taskQueue.size() == 1) {
                    Logger.debug("Exactly one task in queue - bootstrap queue execution");
                    postQueueExecution(200);
                }
            }

        });

    }

    private void initLiveColours2() {

        configuration2.bindAction(R.string.key_primary_background_color_3, new ColorFilterCallback(newsstandToolbar) {
            @Override
            public void apply(Object value) {
                Logger.debug("onConfigurationChange in initLiveColours() of PPNativeHomeActivity for key "
                                + "key_primary_background_color_3. Value: " + value.toString());

                // A value AppUtils.parseColor cannot read falls back to black; the same rule holds
                // for the three other colour keys below.
                int color = AppUtils.parseColor(value.toString(), Color.BLACK);

                colorScheme.setBackgroundColor3(color);
            }
        });

        configuration2.bindAction(R.string.key_primary_background_color_1, new ColorFilterCallback(newsstandToolbar) {
            @Override
            public void apply(Object value) {
                Logger.debug("onConfigurationChange in initLiveColours() of PPNativeHomeActivity for key "
                                + "key_primary_background_color_1. Value: " + value.toString());

                int color = AppUtils.parseColor(value.toString(), Color.BLACK);

                colorScheme.setBackgroundColor1(color);
            }
        });

        configuration2.bindAction(R.string.key_primary_tint_color_1, new ColorFilterCallback(newsstandToolbar) {
            @Override
            public void apply(Object value) {
                Logger.debug("onConfigurationChange in initLiveColours() of PPNativeHomeActivity for key "
                                + "key_primary_tint_color_1. Value: " + value.toString());

                int color = AppUtils.parseColor(value.toString(), Color.BLACK);

                colorScheme.setTintColor1(color);
            }
        });

        configuration2.bindAction(R.string.key_accent_background_color_1, new ColorFilterCallback(newsstandToolbar) {
            @Override
            public void apply(Object value) {
                Logger.debug("onConfigurationChange in initLiveColours() of PPNativeHomeActivity for key "
                                + "key_accent_background_color_1. Value: " + value.toString());

                int color = AppUtils.parseColor(value.toString(), Color.BLACK);

                colorScheme.setAccentBackgroundColor1(color);
            }
        });

        // The loading view is also bound to the first primary background colour key.
        configuration2.bindView(R.string.key_primary_background_color_1, loadingSpinner);

    }

    private void postQueueExecution(int delay) {
        // Runs on the main thread after the delay; it removes the head of the queue before running
        // it, and an empty queue makes it do nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug("Queue execution: checking size");
                int size = taskQueue.size();
                if (size > 0) {
                    Logger.debug(size + " tasks enqueued: executing next");
                    TemplateTask nextTask = taskQueue.remove(0);
                    nextTask.runNextTask();
                }
            }
        }, delay);
    }

    private void initTemplates(List<String> templates) {

        Logger.debug("Newsstand init templates");
        // Overrides replace the list's content in place, before any template index is chosen from
        // it.
        loadTemplateOverrides(templates);

        if (selectedTemplate == 0) {
            // Without a current index the default comes from the first template; otherwise the
            // saved index is applied again to refresh the menu and the switcher.
            selectedTemplate = selectDefaultTemplate(templates);
        }
        else {
            selectedTemplate = applyTemplates(templates, selectedTemplate);
        }

        // Details and tabbed container fragments are added only when missing, so fragments kept
        // across recreation are not duplicated.
        initDetailsFragment2();

        initTabbedContainerFragment();
    }

    /**
     * Replaces the given templates with the overriding list of the devtools
     * template store, when that store has overrides enabled.
     *
     * @param templates the templates list loaded from configuration; its content is replaced
     *                  by the overriding list, if any.
     */
    private void loadTemplateOverrides(List<String> templates) {
        TemplateStore manager = new TemplateStore(this);
        if (manager.isOverrideEnabled()) {
            ArrayList<String> allowedTemplates = manager.getTemplates();
            templates.clear();
            templates.addAll(allowedTemplates);
        }
    }

    private void initDetailsFragment2() {
        Logger.debug("PPNativeHomeActivity - initDetailsFragment() - Initializing details fragment");
        // The details fragment exists only for templates for which isStandardHeaderTemplate holds.
        boolean detailsPresent = templateHelper.isStandardHeaderTemplate(selectedTemplate);
        if (detailsPresent && findFragment("PPNativeHomeActivity.detailFragment") == null) {
            showDetailFragment();
        }
    }

    private void initTabbedContainerFragment() {
        Logger.debug("PPNativeHomeActivity - initNewsstandTabbedContainerFragment() - Initializing tabbed container");
        if (findFragment("PPNativeHomeActivity.tabbedContainerFragment") == null) {
            showTabbedFragment();
        }
    }

    private int selectDefaultTemplate(List<String> templates) {

        // The list must not be empty, since get(0) throws on an empty list; the first entry names
        // the default template.
        String defaultTemplate = templates.get(0);
        int color = templateHelper.getColorByName(defaultTemplate, templateHelper.getCount());
        // applyTemplates returns the index it was given, so the index computed for the first
        // template becomes the result.
        return applyTemplates(templates, color);

    }

    private void addPublicationMenuItem(List<MenuItem> items) {
        // Added only when canShowPublicationMenu holds; the item cannot be checked.
        if (canShowPublicationMenu()) {
            MenuItem publicationListItem = new ActionMenuItem(this, 0, R.id.native_home_activity_menu_publication,
                                                              0, 0, "Publications"
            );
            publicationListItem.setCheckable(false);
            publicationListItem.setIcon(ViewUtils.getDrawable(this, R.drawable.publication_selection_actionbar));
            items.add(publicationListItem);
        }
    }

    private void addArchiveMenuItem(List<MenuItem> items) {
        // Left out while the archive is already the tabbed container's current fragment.
        if (canShowArchiveMenu() && !isArchiveFragmentShown()) {
            MenuItem showArchiveItem = new ActionMenuItem(this, 0, R.id.native_home_activity_menu_archive,
                                                          0, 0, "Archive"
            );
            showArchiveItem.setCheckable(false);
            showArchiveItem.setIcon(ViewUtils.getDrawable(this, R.drawable.icon_library));
            items.add(showArchiveItem);
        }
    }

    private void addNewsstandMenuItem(List<MenuItem> items) {
        // Left out while an issue selection fragment is already current.
        if (canShowNewsstandMenu() && !isIssueSelectionShown()) {
            MenuItem showNewsstandItem = new ActionMenuItem(this, 0, R.id.native_home_activity_menu_newsstand,
                                                            0, 0, "Newsstand"
            );
            showNewsstandItem.setCheckable(false);
            showNewsstandItem.setIcon(ViewUtils.getDrawable(this, R.drawable.icon_newsstand));
            items.add(showNewsstandItem);
        }
    }

    private boolean canShowPublicationMenu() {
        // Requires a padding value of 1 from templateHelper, more than one publication in the
        // session, and no archive fragment in front.
        return !isOtherTemplate() && !hasFewPublications() && !isArchiveFragmentShown();
    }

    private boolean canShowArchiveMenu() {
        return templateHelper.isTemplate7(selectedTemplate);
    }

    private boolean canShowNewsstandMenu() {
        return templateHelper.isTemplate7Variant(selectedTemplate);
    }

    private boolean isOtherTemplate() {
        // Any padding value other than 1 counts as another template.
        return templateHelper.getPadding(this, selectedTemplate) != 1;
    }

    private boolean hasFewPublications() {
        // A missing session counts the same as a single publication.
        return issueHolder.getSession() == null
               || issueHolder.getSession().getPublicationCount() <= 1;
    }

    private boolean isArchiveFragmentShown() {
        // Tests the container's current inner fragment, not the container itself.
        Fragment fragment = getTabbedContainerFragment();
        return fragment != null && fragment instanceof ArchiveIssueSelectionFragmentTablet;
    }

    private boolean isIssueSelectionShown() {
        Fragment fragment = getTabbedContainerFragment();
        return fragment != null && (fragment instanceof MainPublicationIssueSelectionFragment || fragment instanceof SecondaryPublicationsIssueSelectionFragment);
    }

    private Fragment getTabbedContainerFragment() {
        // Returns the container's current fragment, or null when no container is attached.
        Fragment tabbedContainerFragment = findFragment("PPNativeHomeActivity.tabbedContainerFragment");
        if (tabbedContainerFragment != null) {
            tabbedContainerFragment = ((NewstandTabbedContainerFragment) tabbedContainerFragment).getCurrentFragment();
        }
        return tabbedContainerFragment;
    }

    private int applyTemplates(List<String> templates, int selectedColor) {

        // Stores the list before rebuilding the menu, because buildMenuItems reads this field.
        this.templates = templates;
        supportInvalidateOptionsMenu();
        // Looks up a view id for the index and shows the switcher child holding that view; the
        // index comes back unchanged.
        int compactRes = templateHelper.getHeight(selectedColor);
        showTemplate(compactRes);
        return selectedColor;

    }

    private void showTemplate(int viewId) {
        // Finds the view by id and displays the switcher child that contains it.
        int childIndex = templateSwitcherView.indexOfChild(findViewById(viewId));
        templateSwitcherView.setDisplayedChild(childIndex);
    }

    @Override
    protected void onConfigurationUpdated(Bundle savedInstanceState) {

    }

    // PRAGMA - manage live values - end

    // PRAGMA - manage menu - start

    @Override
    public void supportInvalidateOptionsMenu() {
        // Every menu refresh in this class ends here, and the rebuilt item list goes to
        // menuController instead of the options menu.
        super.supportInvalidateOptionsMenu();
        List<MenuItem> newstandMenuItems = buildMenuItems();
        menuController.setNewsstandMenu(newstandMenuItems);
    }

    public void removeMenuItems() {
        // the hamburger toggles the side menu: a closed one (isBillingReady) opens, an open one closes
        if (isBillingReady()) {
            showMenu();
        } else {
            closeMenuIfOpen();
        }
    }

    // PRAGMA - manage menu - end

    // PRAGMA - manage backgroundImage - start

    private void applyBackgroundUrl(String backgroundUrl) {
        // Recorded before any check, so the saved state keeps the URL even when the template shows
        // no background image.
        lastPublicationId = backgroundUrl;
        if (hasBackgroundImages()) {
            if (!TextUtils.isEmpty(backgroundUrl)) {
                // ImageSwitcher.setImageURI loads the next view and switches to it, so after this
                // call the next view is the one that was showing before.
                backgroundImage.setImageURI(Uri.parse(backgroundUrl));
                // Clears the view that just left the screen to transparent, so the previous cover
                // cannot fade back in on a later switch.
                clearNextImage();
                setBackgroundImageUrl(backgroundUrl);
            }
        }
        else {
            // Other templates clear the image and let templateHelper draw their own background.
            backgroundImage.setImageDrawable(null);
            templateHelper.applyBackground(selectedTemplate, backgroundImage, configuration2, this);
        }
    }

    private void clearNextImage() {
        ImageView view = ((ImageView) backgroundImage.getNextView());
        view.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private boolean hasBackgroundImages() {
        // Cover backgrounds are shown only when both template checks hold for the selected index.
        boolean showTitle = templateHelper.isStandardHeaderTemplate(selectedTemplate);
        boolean showSubtitle = templateHelper.isTemplate1Or2(selectedTemplate);
        return showTitle && showSubtitle;
    }

    // PRAGMA - manage backgroundImage - end

    // PRAGMA - manage actionbar - start

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Handle item selection
        int id = menuItem.getItemId();
        // The three fixed ids are handled here; any other id, such as a template entry from
        // buildMenuItems, goes to templateHelper.registerListener, whose return value becomes the
        // result.
        boolean result = true;
        switch (menuItem.getItemId()) {
            case R.id.native_home_activity_menu_publication:
                openPublicationSelection();
                break;
            case R.id.native_home_activity_menu_archive:
                openArchive();
                break;
            case R.id.native_home_activity_menu_newsstand:
                openNewsstand();
                break;
            default:
                result = templateHelper.registerListener(id, this);
                break;
        }
        return result;
    }

    private void openPublicationSelection() {
        // Does nothing until the tabbed container exists; openArchive and openNewsstand follow the
        // same rule.
        Fragment fragment = findFragment("PPNativeHomeActivity.tabbedContainerFragment");
        if (fragment != null) {
            ((NewstandTabbedContainerFragment) fragment).openPublicationSelectionView();
        }
    }

    private void openArchive() {
        Fragment fragment = findFragment("PPNativeHomeActivity.tabbedContainerFragment");
        if (fragment != null) {
            ((NewstandTabbedContainerFragment) fragment).showSecondTab();
        }
    }

    /** Back to the newsstand level: a second level is closed and the first tab shown. */
    public void showTemplate() {
        // menuController can be null here, as this public method may be called outside the normal
        // lifecycle.
        if (menuController != null) {
            menuController.hideSecondLevel();
        }
        // the first level's fragment leaves with Home, so the menu shows its screen anew and a hidden form hears no result;
        // while the app is away (its state saved) it stays, and shows as it was left on return
        Fragment firstLevel = getSupportFragmentManager().findFragmentById(R.id.native_home_activity_fragment_first_level);
        if (firstLevel != null && !getSupportFragmentManager().isStateSaved()) {
            removeFragment(firstLevel);
        }
        openNewsstand();
    }

    private void openNewsstand() {
        // Shows the first tab of the container.
        Fragment fragment = findFragment("PPNativeHomeActivity.tabbedContainerFragment");
        if (fragment != null) {
            ((NewstandTabbedContainerFragment) fragment).showFirstTab();
        }
    }

    // PRAGMA - manage actionbar - end

    // PRAGMA - manage switcher - start

    @Override
    public void onSizeChanged(int views, int style) {

        // views is the template index and style the view id passed to showTemplate; an unchanged
        // index leaves the switcher and the fragments as they are.
        if (selectedTemplate != views) {
            showTemplate(style);
            selectTemplate(views);
        }

    }

    private void selectTemplate(int selectedView) {
        // The broadcast goes out before the field changes, and the field changes before both
        // fragments are rebuilt, because the rebuild reads selectedTemplate.
        if (selectedTemplate != selectedView) {
            Intent notifyTemplateChanged = new Intent("PPNativeHomeActivity.templateSelection");
            notifyTemplateChanged.putExtra("TemplatedFragment.selectedTemplate", selectedView);
            fragmentBroadcastManager.sendBroadcast(notifyTemplateChanged);
            selectedTemplate = selectedView;
            updateDetailFragment();
            reloadTabbedContainer();
        }

    }

    private void updateDetailFragment() {
        // The details fragment is recreated for standard header templates and removed for all
        // others.
        boolean detailVisible = templateHelper.isStandardHeaderTemplate(selectedTemplate);
        setFragmentVisible("PPNativeHomeActivity.detailFragment", detailVisible);
    }

    private void reloadTabbedContainer() {
        // recreate it, also when it is already there, with the selected template
        setFragmentVisible("PPNativeHomeActivity.tabbedContainerFragment", true);
    }

    private void setFragmentVisible(String tag, boolean visible) {

        // An existing fragment is always removed first, so a visible one is recreated with the
        // current template; an unknown tag is only removed.
        Fragment fragment = findFragment(tag);
        if (fragment != null) {
            removeFragment(fragment);
        }
        if (visible) {
            switch (tag) {
                case "PPNativeHomeActivity.detailFragment":
                    showDetailFragment();
                    break;
                case "PPNativeHomeActivity.tabbedContainerFragment":
                    showTabbedFragment();
                    break;
                default:
                    break;
            }
        }

    }

    private void showDetailFragment() {
        // The new fragment receives the current index, and
        // templateHelper.getOffset(selectedTemplate) becomes addFragment's first argument.
        IssueDetailsFragment detailsFragment = IssueDetailsFragment.newInstance(selectedTemplate);
        int margin = templateHelper.getOffset(selectedTemplate);
        addFragment(margin, detailsFragment, "PPNativeHomeActivity.detailFragment");
    }

    private void showTabbedFragment() {
        Logger.debug("Adding new tabbed fragment");
        // The container is created for the current index; templateHelper.getWidth supplies
        // addFragment's first argument.
        NewstandTabbedContainerFragment fragment = NewstandTabbedContainerFragment
                .newInstance(selectedTemplate);
        int spacing = templateHelper.getWidth(selectedTemplate);
        addFragment(spacing, fragment, "PPNativeHomeActivity.tabbedContainerFragment");
    }

    private Fragment removeFromTransaction(FragmentTransaction transaction, Fragment fragment) {
        // A null fragment is skipped and returned as null.
        if (fragment != null) {
            Logger.debug("Fragments - Removing fragment from template " + selectedTemplate);
            transaction.remove(fragment);
        }
        return fragment;
    }

    // PRAGMA - manage switcher - end

    // PRAGMA - interface callbacks - start

    public BillingSPService getBillingServiceInstance() {
        // Returns the same service as getBillingService.
        return billingHelper.getBillingService();
    }

    private void finishLoading() {
        // Stops error reports first, restores the swipe strip and fades the spinner out.
        fragmentBroadcastManager.unregisterReceiver(errorReceiver);
        onLeftMenuHidden();
        setBillingState(View.GONE);
    }

    private void showLoadingError(String message) {
        // The label replaces the progress bar inside the loading view, which stays on screen.
        errorLabel.setText(message);
        errorLabel.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void selectPublicationType(PublicationSelectionView.PublicationType publicationType) {
        selectedTab = publicationType;
        // The tab decides which labels hasMultipleTabs compares, so the menu is rebuilt.
        supportInvalidateOptionsMenu();
    }

    private boolean hasMultipleTabs() {
        // Collects one label per template for the current tab and reports true when at least two
        // differ; for example, labels A, A and B give the set {A, B} of size 2, so the template
        // items appear. A null list gives false.
        Set<String> types = new HashSet<>();
        if (templates != null) {
            String label;
            switch (selectedTab){
                case MAIN_PUBLICATION:
                    for (String template : templates) {
                        int color = templateHelper.getColorResource(template);
                        label = templateHelper.getTemplateLabel(color);
                        types.add(label);
                    }
                    break;
                case SECONDARY_PUBLICATION:
                    for (String template : templates) {
                        int color = templateHelper.getColorResource(template);
                        label = templateHelper.getTemplateLabel(color);
                        types.add(label);
                    }
                    break;
                case ARCHIVE:
                    for (String template : templates) {
                        int color = templateHelper.getColorResource(template);
                        // Archive and bookmark tabs compare spacing and margin values, which
                        // depend on whether the device is a phone, instead of template labels.
                        label = String.valueOf(templateHelper.getSpacing(color, getResources().getBoolean(R.bool.is_phone)));
                        types.add(label);
                    }
                    break;
                case BOOKMARK:
                    for (String template : templates) {
                        int color = templateHelper.getColorResource(template);
                        label = String.valueOf(templateHelper.getMargin(color, getResources().getBoolean(R.bool.is_phone)));
                        types.add(label);
                    }
                    break;
            }
        }
        return types.size() > 1;
    }

    @Override
    public boolean isSignedIn() {
        // The answer comes from the selected template alone.
        return templateHelper.isExtendedTemplate(selectedTemplate);
    }

    @Override
    public void setPublicationId(String publicationId) {
        this.publicationId = publicationId;
    }

    @Override
    public String getStatusMessage() {
        String id;
        // An id set through setPublicationId takes precedence; otherwise the container's current
        // publication is used, and with no container the result is null.
        if (publicationId != null) {
            id = publicationId;
        }
        else {
            Fragment fragment = findFragment("PPNativeHomeActivity.tabbedContainerFragment");
            if (fragment != null) {
                NewstandTabbedContainerFragment tabbedFragment = (NewstandTabbedContainerFragment) fragment;
                id = tabbedFragment.getCurrentPublicationId();
            }
            else {
                id = null;
            }
        }
        return id;
    }

    @Override
    public void addListener(ActivityResultListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ActivityResultListener listener) {
        // Only the first occurrence of a listener added more than once is removed.
        int index = listeners.indexOf(listener);
        if (index >= 0) {
            listeners.remove(index);
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates by index over the live list, calling listeners in registration order before the
        // receiver.
        for (int i = 0; i < listeners.size(); i++) {
            ActivityResultListener listener = listeners.get(i);
            listener.onForwardedActivityResult(requestCode, resultCode, data);
        }
        if (activityResultReceiver != null) {
            activityResultReceiver.onForwardedActivityResult(requestCode, resultCode, data);
        }
    }

    /** ForwardActivityResult, the fragments' name for ReaderHost: registered fragments hear the results forwarded. */
    @Override
    public void register(ActivityResultListener listener) {
        addListener(listener);
    }

    @Override
    public void unregister(ActivityResultListener listener) {
        removeListener(listener);
    }

    @Override
    public void setActivityResultReceiver(ActivityResultReceiver receiver) {
        // Replaces the previous receiver; null disables that extra callback.
        activityResultReceiver = receiver;
    }

    @Override
    public void onLeftMenuShown() {
        // collapse the swipe area while the menu is open
        swipeSensibleArea.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
    }

    @Override
    public void onLeftMenuHidden() {
        // Restores the swipe strip to 40dp wide, converted to pixels, at full parent height.
        swipeSensibleArea.setLayoutParams(new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 40), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open second level first; the default back action runs only when there is
        // no menu controller or hideSecondLevel returns false.
        if (menuController == null || !menuController.hideSecondLevel()) {
            super.onBackPressed();
        }
    }

    @Override
    public void setBillingState(int visibility) {
        // Unchanged visibility skips the animation; the fade task goes through runOnUiThread, so
        // this method may be called from any thread.
        if (loadingSpinner.getVisibility() != visibility) {
            Logger.debug("Setting newsstand loading spinner to " + visibility);
            runOnUiThread(new FadeAnimationTask(loadingSpinner, this, visibility));
        }
    }

}
