/*
 * Declares the members-injection entry points of the app component, grouped by the comments into
 * actions, helpers, configuration, activities, adapters, custom views, fragments and the cache
 * manager. Each void method takes one instance and asks the implementing component to fill its
 * injected fields. Many entry points share the overloaded name inject, so Java picks among them by
 * the argument's static type at the call site. The others have distinct names that callers must
 * use explicitly. inject(CacheManager) re-declares a method of AppInjector.
 */
package com.ralsavia.paperlitsp.app.di;

import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.app.ConfigUrlSource;
import com.ralsavia.paperlitsp.app.SessionTracker;
import com.ralsavia.paperlitsp.app.helper.FeedHelper;
import com.ralsavia.paperlitsp.app.helper.FeedItemHelper;
import com.ralsavia.paperlitsp.app.helper.NetworkDaemon;
import com.ralsavia.paperlitsp.app.helper.NetworkOptimizer;
import com.ralsavia.paperlitsp.deeplink.action.AccountAction;
import com.ralsavia.paperlitsp.deeplink.action.ContactUsAction;
import com.ralsavia.paperlitsp.deeplink.action.CreditsAction;
import com.ralsavia.paperlitsp.deeplink.action.FeedAction;
import com.ralsavia.paperlitsp.deeplink.action.IssueAction;
import com.ralsavia.paperlitsp.deeplink.action.LastIssueAction;
import com.ralsavia.paperlitsp.deeplink.action.LatestIssueAction;
import com.ralsavia.paperlitsp.deeplink.action.NewsstandAction;
import com.ralsavia.paperlitsp.deeplink.action.ReadingViewPresenter;
import com.ralsavia.paperlitsp.deeplink.action.WebContentAction;
import com.ralsavia.paperlitsp.holder.ModelHolder;
import com.ralsavia.paperlitsp.model.FolioDownloadController;
import com.ralsavia.paperlitsp.presentation.presenter.IssueDetailsPresenterImpl;
import com.ralsavia.paperlitsp.presentation.view.CouponRedeemer;
import com.ralsavia.paperlitsp.presentation.view.activity.BaseActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SideMenuActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.FeedListAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueFragmentPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssuePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.PublicationPopover;
import com.ralsavia.paperlitsp.presentation.view.component.PoweredByView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SsoButtonHelperImpl;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment2;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SSOProfileFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SsoContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SubscriptionFragment;
import com.ralsavia.paperlitsp.viewholder.ViewHolder;
import com.ralsavia.paperlitsp.viewholder.image.ImageHolder;
import com.ralsavia.reader.di.AppInjector;
import com.ralsavia.reader.util.cache.CacheManager;

public interface AppInjections extends AppInjector {

    // Others

    /** Injects the main app application */
    void injectApplication(SPApplication spApplication);

    /**
     * Injects the session tracker application component
     *
     * @param sessionTracker Session tracker needing dependency injection
     */
    void inject(SessionTracker sessionTracker);

    // Actions

    void inject(AccountAction accountAction);

    /**
     * Selected only when the argument's static type is ContactUsAction or a subtype of it.
     */
    void inject(ContactUsAction contactUsAction);

    void inject(CreditsAction creditsAction);

    /**
     * The name mentions a cover view but the parameter is a FeedAction; this interface has no
     * inject(FeedAction), so FeedAction instances come through here.
     */
    void injectCoverView(FeedAction feedAction);

    void inject(IssueAction issueAction);

    void inject(LastIssueAction lastIssueAction);

    void inject(LatestIssueAction latestIssueAction);

    void inject(NewsstandAction newsstandAction);

    /**
     * Takes a ReadingViewPresenter despite the user-module name; callers must use this name.
     */
    void injectUserModule(ReadingViewPresenter viewPresenter);

    /**
     * Takes a WebContentAction; the session-module name does not describe the target.
     */
    void injectSessionModule(WebContentAction webContentAction);

    // Helpers

    void inject(NetworkDaemon networkDaemon);

    /**
     * NetworkOptimizer and NetworkDaemon have separate inject overloads, each chosen by the
     * argument's static type.
     */
    void inject(NetworkOptimizer networkOptimizer);

    /**
     * FeedHelper goes through this overload, while FeedItemHelper uses the distinct name
     * injectFeedHelper; the two names point at different types.
     */
    void inject(FeedHelper feedHelper);

    void injectFeedHelper(FeedItemHelper feedHelper);

    // App configuration

    /**
     * Injects the configuration url source
     *
     * @param configUrlSource the configuration url source
     */
    void inject(ConfigUrlSource configUrlSource);

    /**
     * ModelHolder, ImageHolder and ViewHolder each have their own overload. The one matching the
     * caller's declared type runs, whatever the object's runtime class.
     */
    void inject(ModelHolder objectModelHolder);

    void inject(ImageHolder imageHolder);

    void inject(ViewHolder viewHolder);

    /**
     * Takes a FolioDownloadController; the parameter name downloadListener does not change which
     * type must be passed.
     */
    void inject(FolioDownloadController downloadListener);

    /**
     * Targets the implementation class, so the caller's reference must have
     * IssueDetailsPresenterImpl as its static type.
     */
    void inject(IssueDetailsPresenterImpl issueDetailsPresenter);

    // Activities

    void injectHomeActivity(PPNativeHomeActivity object);

    /**
     * Activities mix named methods (home, sign-in, splash) with inject overloads for BaseActivity
     * and SideMenuActivity.
     */
    void injectSignInActivity(SPSignInActivity object);

    void injectSplashActivity(SPSplashScreenActivity object);

    /**
     * With a reference typed BaseActivity, this overload is chosen even if the object is a
     * SideMenuActivity.
     */
    void inject(BaseActivity baseActivity);

    void inject(SideMenuActivity sideMenuActivity);

    // Adapter

    void inject(IssuePagerAdapter publicationPager);

    /**
     * IssueFragmentPagerAdapter and IssuePagerAdapter are distinct parameter types with separate
     * overloads.
     */
    void inject(IssueFragmentPagerAdapter tabbedLayoutAdapter);

    /**
     * FeedListAdapter uses the named method injectFeedAdapter rather than an inject overload.
     */
    void injectFeedAdapter(FeedListAdapter object);

    // Custom views

    void injectCachedApiImageView(CachedApiUrlImageView cachedImageUrlView);

    /**
     * CachedUrlImageView and CachedApiUrlImageView have separately named methods; use the one
     * matching the view's declared type.
     */
    void injectCachedUrlImageView(CachedUrlImageView cachedImageUrlView);

    /**
     * Custom views down to injectSlidingTabLayout each have a method named after their class.
     */
    void injectCustomToolbar(CustomToolbar customToolbar);

    void injectIssuePreviewTextView(IssuePreviewTextView issuePreviewTextView);

    void injectNewsstandBottomBar(NewsstandBottomBar newsstandBottomBar);

    void injectPoweredByView(PoweredByView poweredByView);

    void injectProductPriceTextView(ProductPriceTextView productPriceTextView);

    void injectSlidingTabLayout(SlidingTabLayout slidingTabLayout);

    /**
     * SsoButtonHelperImpl is taken as the implementation class, so the argument's static type must
     * be that class.
     */
    void inject(SsoButtonHelperImpl ssoButtonHelperImpl);

    /**
     * PublicationPopover is the target type; popoverView is only the parameter name.
     */
    void inject(PublicationPopover popoverView);

    // Fragments

    void injectContactUsDialog(ContactUsDialogFragment object);

    /**
     * Among fragment targets, only BaseDialogFragment and BaseFragment2 use inject overloads; the
     * rest are reached by their own names.
     */
    void injectCouponFragment(CouponFragment object);

    void injectCreditsDialog(CreditsDialogFragment object);

    void injectFeedFragment(FeedFragment object);

    void injectIssueDetailsFragment(IssueDetailsFragment object);

    /**
     * Separate from injectCarouselHelper, which serves the archive tablet fragment.
     */
    void injectMainIssueSelectionFragment(MainPublicationIssueSelectionFragment object);

    void injectTabbedContainerFragment(NewstandTabbedContainerFragment object);

    void injectPaywallDialog(PaywallDialogFragment object);

    void injectPublicationSelectionFragment(PublicationSelectionFragment object);

    void injectAppListFragment(SPAppListFragment object);

    void injectLoginFragment(SPLoginFragment object);

    void injectTableOfContentsDialog(SPTableOfContentsDialogFragment object);

    void injectSsoLoginFragment(SSOLoginFragment object);

    void injectSsoProfileFragment(SSOProfileFragment object);

    void injectSubscriptionFragment(SubscriptionFragment object);

    /**
     * inject(BaseDialogFragment) and inject(BaseFragment2) take base types, so the overload
     * follows the reference's declared type at the call site.
     */
    void inject(BaseDialogFragment baseDialogFragment);

    /**
     * Takes an SsoContainerFragment; the web-fragment name does not match the parameter type.
     */
    void injectWebFragment(SsoContainerFragment object);

    void inject(BaseFragment2 baseFragment);

    /**
     * Target is the archive tab (ArchiveIssueSelectionFragmentTablet).
     */
    void injectCarouselHelper(ArchiveIssueSelectionFragmentTablet archiveFragment);

    /**
     * Injects coupon redeemer
     *
     * @param couponRedeemer the coupon redeemer
     */
    void inject(CouponRedeemer couponRedeemer);

    // Cache manager

    /**
     * Injects the cache manager
     *
     * @param applicationCache the cache manager
     */
    @Override
    void inject(CacheManager applicationCache);
}
