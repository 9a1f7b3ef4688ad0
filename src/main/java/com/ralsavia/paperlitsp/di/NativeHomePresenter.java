/*
 * Runs a home screen with three stacked levels, each with its own CustomToolbar: a newsstand, a
 * first level (feed or web content) shown over it, and a second-level fragment pushed onto the
 * back stack. attachActivity must come first, because every view lookup goes through
 * activity.findViewById. restoreState either rebuilds the screen from the Bundle written by
 * saveState or runs the configured start command. In both cases it then applies the status-bar
 * colour and listens to ReaderConfig for later colour changes. currentSecondLevelTag is the only
 * record that a second level is open: commitSecondLevel sets it, and popSecondLevel clears it.
 */
package com.ralsavia.paperlitsp.di;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.navigation.RalsaviaUriHandler;
import com.ralsavia.paperlitsp.presentation.view.activity.MenuVisibilityListener;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.util.AppUtils;

import java.util.List;

public class NativeHomePresenter implements NativeHomeView, ReaderConfig.ConfigListener {

    private ReaderConfig model;
    private MenuVisibilityListener view;
    private FragmentActivity activity;
    private AppConfiguration2 configuration;

    /**
     * Chooses the command list used by both the first-level and the second-level toolbars. FEED
     * selects the feed commands, and WEBCONTENT or null selects the web-content commands.
     */
    private Level firstLevelType;
    /**
     * Holds the fragment tag and back-stack name of the open second level, or null when none is
     * open.
     */
    private String currentSecondLevelTag;

    public NativeHomePresenter(ReaderConfig model, AppConfiguration2 configuration) {
        this.model = model;
        this.configuration = configuration;
    }

    @Override
    public void attachActivity(FragmentActivity activity, MenuVisibilityListener view) {
        this.activity = activity;
        this.view = view;
        // one presenter for the app's homes: a second level open in an earlier home is not this one's
        currentSecondLevelTag = null;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
    	
        // A saved Bundle means the activity is being recreated, so the start command is not run
        // again.
        if (savedInstanceState != null) {
            restoreFromBundle(savedInstanceState);
        } else {
        	// This cast means the activity must be a PPNativeHomeActivity, otherwise a
        	// ClassCastException is thrown.
        	checkActivityAlive(activity);
        	final String startBehaviourCommand = configuration.getBehavioursUrl();
            RalsaviaUriHandler handler = new RalsaviaUriHandler();
            // If the handler rejects the configured start command, the screen falls back to the
            // newsstand command.
            if (!handler.canShare(activity, startBehaviourCommand)) {
                handler.canShare(activity, "ralsavia://opennewsstand");
            }
        }
        // Runs on both paths, so the colour is applied and the listener registered whether the
        // screen is restored or started fresh.
        initConfiguration();
    }
    
    private void checkActivityAlive(FragmentActivity activity){
    	PPNativeHomeActivity ppHomeActivity = ((PPNativeHomeActivity)activity);
    	ppHomeActivity.isAlive();
    }

    private void initConfiguration() {
        applyStatusBarColor(model.getStatusBarColor());
        model.removeListener(this);
        model.addListener(this);
    }

    private void applyStatusBarColor(int color) {
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds,
        // which is why the flag is added first. On devices without tint support, colour changes
        // are ignored.
        if (AppUtils.supportsStatusBarTint()) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Every key written here uses the SecondLevelHandler prefix that restoreFromBundle reads
        // back. Each toolbar also writes its own state into the same Bundle.
        saveFirstLevelState(outState);
        saveSecondLevelTag(outState);
        getNewsstandToolbar().saveState(outState);
        getFirstLevelToolbar().saveState(outState);
        getSecondLevelToolbar().saveState(outState);
    }

    private void saveFirstLevelState(Bundle outState) {
        // Only VISIBLE counts as enabled. INVISIBLE and GONE are both saved as false.
        outState.putBoolean("SecondLevelHandler.firstLevelEnabled",
                getFirstLevelContainer().getVisibility() == View.VISIBLE);
        outState.putSerializable("SecondLevelHandler.firstLevelType",
                firstLevelType);
    }

    private void saveSecondLevelTag(Bundle outState) {
        // Null when no second level is open.
        outState.putString("SecondLevelHandler.tagsSecondLevel",
                getSecondLevelTag());
    }

    private void restoreFromBundle(Bundle savedInstanceState) {
        // firstLevelType is read first because getFirstLevelCommands depends on it when the
        // first-level and second-level toolbars are restored on the next lines.
        firstLevelType = (Level) savedInstanceState.getSerializable("SecondLevelHandler.firstLevelType");

        getNewsstandToolbar().restoreState(activity, savedInstanceState, configuration.getNewsstandToolbarCommands());
        getFirstLevelToolbar().restoreState(activity, savedInstanceState, getFirstLevelCommands());
        getSecondLevelToolbar().restoreState(activity, savedInstanceState, getFirstLevelCommands());

        // The order matters: navigation listeners are set first, then any surviving second-level
        // fragment is re-committed, and the first level's visibility is set last.
        initNavigation();
        initFirstLevelNavigation();
        restoreSecondLevel(savedInstanceState);
        restoreFirstLevelVisibility(savedInstanceState);
    }

    private List<ToolbarCommand> getFirstLevelCommands() {
        return firstLevelType == Level.FEED ? configuration.getFeedToolbarCommands() : configuration.getWebContentsToolbarCommands();
    }

    private void restoreFirstLevelVisibility(Bundle savedInstanceState) {
        boolean isFirstLevelVisible = savedInstanceState.getBoolean("SecondLevelHandler.firstLevelEnabled");

        if (isFirstLevelVisible) {
            showFirstLevel();
        } else {
            hideFirstLevel();
        }
    }

    private void initFirstLevelNavigation() {
        bindFirstLevelNavigation();

    }

    private void initNavigation() {
        setNewsstandNavigation();
    }

    @Override
    public void setFirstLevel(Level type, String title, List<MenuItem> menu, Toolbar.OnMenuItemClickListener listener) {
        // The type must be stored before setFirstLevelMenu, which uses it to choose the command
        // list.
        this.firstLevelType = type;
        setFirstLevelTitle(title);

        setFirstLevelMenu(menu);
        setFirstLevelMenuListener(listener);
        
        showFirstLevel();
    }

    public void setFirstLevelMenuListener(Toolbar.OnMenuItemClickListener listener) {
        getFirstLevelToolbar().setOnMenuItemClickListener(listener);
    }

    private void showFirstLevel() {
        getFirstLevelContainer().setVisibility(View.VISIBLE);
    }

    @Override
    public void setNewsstandToolbar(BitmapDrawable icon, List<MenuItem> menu, Toolbar.OnMenuItemClickListener listener) {
        setNewsstandLogo(icon);
        setNewsstandMenu(menu);
        setMenuListener(listener);
        // The newsstand is set up with the first level hidden, so it shows until setFirstLevel or
        // showFragment runs.
        hideFirstLevel();
    }

    private void hideFirstLevel() {
        // INVISIBLE keeps the container's layout space. saveFirstLevelState records this state as
        // false.
        getFirstLevelContainer().setVisibility(View.INVISIBLE);
    }

    private void setFirstLevelTitle(String title) {
        getFirstLevelToolbar().setToolbarTitle(title);
        bindFirstLevelNavigation();
    }

    /**
     * The first level's navigation button calls removeMenuItems on the activity, which therefore
     * must be a PPNativeHomeActivity.
     */
    private void bindFirstLevelNavigation() {
        getFirstLevelToolbar().setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PPNativeHomeActivity homeActivity = (((PPNativeHomeActivity) activity));
                homeActivity.removeMenuItems();
            }
        });
    }

    private void setNewsstandLogo(BitmapDrawable titleImage) {
        getNewsstandToolbar().setToolbarLogo(titleImage);
        setNewsstandNavigation();
    }

    private void setNewsstandNavigation() {
        // Same handler as the first level, set again on each newsstand logo change and on each
        // restore.
        getNewsstandToolbar().setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PPNativeHomeActivity homeActivity = (((PPNativeHomeActivity) activity));
                homeActivity.removeMenuItems();
            }
        });
    }

    public void setFirstLevelMenu(List<MenuItem> menu) {
        getFirstLevelToolbar().bindMenu(activity, menu, getFirstLevelCommands());
    }

    @Override
    public void setNewsstandMenu(List<MenuItem> menu) {
        getNewsstandToolbar().bindMenu(activity, menu, configuration.getNewsstandToolbarCommands());
    }

    @Override
    public void setMenuListener(Toolbar.OnMenuItemClickListener listener) {
        getNewsstandToolbar().setOnMenuItemClickListener(listener);
    }

    @Override
    public void findFragment(final String fragmentTag, FragmentCallback callback) {
        // The callback runs only when a fragment with the tag exists, and that fragment must
        // implement FeedListener or the cast throws.
        Fragment fragment = findFragmentByTag(fragmentTag);
        if (fragment != null) {
            callback.onFragmentFound((FeedListener) fragment);
        }
    }

    @Override
    public void showSecondLevel(Fragment fragment, String toolbarTitle, String fragmentTag) {
        // The second level always uses the first level's command list, so firstLevelType should
        // already be set.
        setSecondLevelTitle(toolbarTitle);
        setSecondLevelMenu(getFirstLevelCommands());

        commitSecondLevel(fragment, fragmentTag);
    }

    private void commitSecondLevel(Fragment fragment, String fragmentTag) {
        // commitAllowingStateLoss lets this run even after the activity has saved its state.
        // addToBackStack uses the tag as its name, which lets popSecondLevel pop this exact entry
        // by that name.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, 0, 0, R.anim.slide_out_to_right)
                .replace(R.id.native_home_activity_fragment_second_level, fragment, fragmentTag)
                .addToBackStack(fragmentTag)
                .commitAllowingStateLoss();

        // The tag is recorded as soon as the commit is queued, so hideSecondLevel reports an open
        // level at once.
        currentSecondLevelTag = fragmentTag;
        view.onLeftMenuShown();

        getSecondLevelContainer().setVisibility(View.VISIBLE);
    }

    private void popSecondLevel() {
        String fragmentTag = currentSecondLevelTag;

        if (fragmentTag != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);

            // popBackStack throws once state has been saved, so in that case the fragment is
            // removed in a transaction that allows state loss instead.
            if (fragmentManager.isStateSaved()) {
                fragmentManager.beginTransaction()
                        .setCustomAnimations(0, R.anim.slide_out_to_right)
                        .remove(fragment)
                        .commitAllowingStateLoss();
            } else {
                fragmentManager.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            // The container is hidden, and the view told, only after the toolbar's burger
            // animation finishes, while the tag below is cleared straight away.
            getSecondLevelToolbar().animateToBurgerThen(new Runnable() {

                @Override
                public void run() {
                    getSecondLevelContainer().setVisibility(View.GONE);
                    view.onLeftMenuHidden();
                }
            });
            currentSecondLevelTag = null;

        }
    }

    private boolean hasSecondLevel() {
        return currentSecondLevelTag != null;
    }

    @Override
    public boolean hideSecondLevel() {
        // Returns true only when a second level was open and its closing has started, and false
        // when there was nothing to close.
        boolean hasBackFragment = false;
        if (hasSecondLevel()) {
            popSecondLevel();
            hasBackFragment = true;
        }
        return hasBackFragment;
    }

    private String getSecondLevelTag() {
        return currentSecondLevelTag;
    }

    private View getSecondLevelContainer() {
        return activity.findViewById(R.id.native_home_activity_fragment_second_level_container);
    }

    private View getFirstLevelContainer() {
        return activity.findViewById(R.id.native_home_activity_fragment_first_level_container);
    }


    private CustomToolbar getFirstLevelToolbar() {
        return (CustomToolbar) activity.findViewById(R.id.native_home_activity_toolbar_first_level);
    }

    private CustomToolbar getSecondLevelToolbar() {
        return (CustomToolbar) activity.findViewById(R.id.native_home_activity_toolbar_second_level);
    }

    private CustomToolbar getNewsstandToolbar() {
        return (CustomToolbar) activity.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
    }

    private int getFirstLevelViewId() {
        return R.id.native_home_activity_fragment_first_level;
    }

    private void restoreSecondLevel(Bundle savedInstanceState) {
        // Re-committing the surviving fragment under its old tag restores currentSecondLevelTag,
        // the visible container and the arrow toolbar. No title is set, because
        // configureSecondLevelToolbar is called directly.
        String fragmentTag = savedInstanceState.getString("SecondLevelHandler.tagsSecondLevel");
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);

        if (fragment != null) {
            configureSecondLevelToolbar();

            commitSecondLevel(fragment, fragmentTag);
        }
    }

    private void setSecondLevelTitle(String title) {
        getSecondLevelToolbar().setToolbarTitle(title);
        configureSecondLevelToolbar();
    }

    private void configureSecondLevelToolbar() {
        // The arrow hands control to the activity's back handling instead of popping the level
        // here.
        getSecondLevelToolbar().setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        getSecondLevelToolbar().animateToArrow();
    }

    private void setSecondLevelMenu(List<ToolbarCommand> menu) {
        try {
            // The second level gets the command list with no menu items. Any exception is printed
            // and ignored, so showSecondLevel still commits the fragment.
            getSecondLevelToolbar().bindMenu(activity, (List<MenuItem>) null, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        model.removeListener(null);
    }

    /**
     * Of the ReaderConfig callbacks, only the status-bar colour change is acted on. Layout, page
     * and navigation changes are ignored.
     */
    @Override
    public void onLayoutChanged(int mode) {
    }

    @Override
    public void onPageChanged(int page) {
    }

    @Override
    public void onStatusBarColorChanged(int newColor) {
        applyStatusBarColor(newColor);
    }

    @Override
    public void onNavigationChanged(int mode) {
    }

	@Override
	public void showFragment(Fragment fragment, String fragmentTag) {
		// The fragment is put into the first-level fragment view. The following transaction,
		// despite its method name, shows the fragment.
		replaceFragment(getFirstLevelViewId(), fragment, fragmentTag);
		removeFragment(fragment);
		// the first level's container shows the fragment (the menu's subscriptions and coupons set no level)
		showFirstLevel();
	}

	@Override
	public boolean hasFragment(String tag) {
		return findFragmentByTag(tag) != null;
	}

    @Override
    public void showDialog(DialogFragment dialog, String tag) {
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

	private Fragment findFragmentByTag(final String fragmentTag){
		return activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
	}
	
	private void replaceFragment(int viewId, Fragment fragment, String fragmentTag){
		FragmentTransaction transaction = activity
		        .getSupportFragmentManager()
		        .beginTransaction();
		transaction.replace(viewId, fragment, fragmentTag);
		
		// This uses commit rather than commitAllowingStateLoss, so it throws IllegalStateException
		// if it runs after the activity has saved its state.
		transaction.commit();
	}
	
	private void removeFragment(Fragment fragment){
		activity
	        .getSupportFragmentManager()
	        .beginTransaction()
	        .show(fragment)
	        .commit();
	}

}
