/*
 * Hosts the newsstand's tabbed issue pager and the publication picker around it. On a fresh start
 * it asks the presenter to load publications, and showPurchase then builds the pager adapter,
 * wires the sliding tab strip to the pager and re-applies any selected publication and issue.
 * Selection state (issue, publication, secondary publication, pager item, issue model and
 * publication list) is written in onSaveInstanceState and read back across onCreate, onCreateView
 * and onActivityCreated. Two local broadcast receivers run only between onResume and onPause. The
 * picker opens as a full-screen overlay on phones, as a popover on tablets, or inline when
 * isTemplate5Selection holds, always under one fragment tag.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.app.callback.ColorFilterCallback;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueDetailsPresenter;
import com.ralsavia.paperlitsp.presentation.view.IssueDetailView;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PublicationSelectionView;
import com.ralsavia.paperlitsp.presentation.view.activity.StatusView;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueFragmentPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.PublicationPopover;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SwipeLockViewPager;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannersContainer;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own page listener, popover delegate and presenter view, so callbacks from the tab
 * strip, the popover and the presenter all land on this one instance.
 */
public class NewstandTabbedContainerFragment extends TemplatedFragment implements ViewPager.OnPageChangeListener, PublicationPopover.PopoverListener, IssueDetailView {

    /**
     * Bundle keys for saved state; each must match between onSaveInstanceState and the restore
     * paths, or the restored selection reads back as null.
     */
    private static final String TABBED_CONTAINER_FRAGMENT_SELECTED_SECONDARY_PUBLICATION_ID =
            "TabbedContainerFragment.selectedSecondaryPublicationId";
    private static final String TABBED_CONTAINER_FRAGMENT_PUBLICATION_LIST =
            "TabbedContainerFragment.publicationList";
    private static final String TABBED_CONTAINER_FRAGMENT_SELECTED_PUBLICATION_ID =
            "TabbedContainerFragment.selectedPublicationId";
    private static final String TABBED_CONTAINER_FRAGMENT_SELECTED_ISSUE_ID =
            "TabbedContainerFragment.selectedIssueId";
    private static final String TABBED_CONTAINER_FRAGMENT_CURRENT_PAGER_ITEM =
            "TabbedContainerFragment.currentViewPagerItem";
    /**
     * One tag shared by every path that adds the selection fragment, so
     * removePublicationSelectionFragment finds it whichever path added it.
     */
    private static final String FRAG_TAG_PUBLICATION_SELECTION = "PublicationSelectionFragment.publicationSelectionView";

    /**
     * Page to restore; it is set only from saved state, otherwise it stays at the first tab.
     */
    private int currentViewPagerItem = 0;
    private Unbinder unbinder;

    /**
     * Every template-dependent layout choice in this fragment goes through this helper, keyed by
     * getSelectedTemplate().
     */
    ProductListView layoutHelper;

    /**
     * load() is called on a fresh start; the presenter is also handed to the pager adapter and
     * detached in onDestroy.
     */
    IssueDetailsPresenter presenter;

    /**
     * Applies theme colors now and reapplies them through bindAction callbacks; set to null in
     * onDestroy.
     */
    ConfigurationView themeManager;

    LocalBroadcastManager localBroadcastManager;

    AppConfiguration2 appConfiguration;

    /**
     * The only binding looked up as required, so a layout without it fails at bind time; several
     * of the others are optional per template layout and are null-checked below.
     */
    @BindView(R.id.fragment_tabbed_container_pager)
    SwipeLockViewPager viewPager;

    @BindView(R.id.fragment_tabbed_container_tab_layout)
    SlidingTabLayout slidingTabLayout;

    @BindView(R.id.fragment_tabbed_container_publication_selection_button)
    PPButton publicationSelectionButton;

    @BindView(R.id.fragment_tabbed_container_publication_selection_button_container)
    FrameLayout publicationSelectionButtonContainer;

    @BindView(R.id.fragment_tabbed_container_tab_bottom_divider)
    View slidingTabBottomDivider;

    @BindView(R.id.fragment_tabbed_container_label_container)
    View labelContainer;

    @BindView(R.id.native_home_activity_tabbed)
    FrameLayout nativeHomeActivityTabbed;

    @BindView(R.id.fragment_publications)
    FrameLayout publicationsFragment;

    /**
     * Created only in showPurchase, so it is null until the publication list arrives;
     * getCurrentFragment and getCurrentPublicationId return null before then.
     */
    private IssueFragmentPagerAdapter pagerAdapter;
    private NewsstandBottomBar bottomBar;

    /**
     * Set only once a tablet popover has been opened; the selection receiver dismisses it when
     * non-null.
     */
    private PublicationPopover publicationPopover;
    private PublicationList publicationList;

    /**
     * selectedPublicationId and selectedIssueId are the active issue pushed into the adapter, this
     * one is the publication named on the selection button, and issueTag is the cover URI string
     * of the last received issue, handed to new selection fragments.
     */
    private String selectedSecondaryPublicationId;
    private String selectedIssueId;
    private String selectedPublicationId;
    private String issueTag;

    private NewsstandBannersContainer bannersContainer;
    /**
     * Last issue received by broadcast or restored from state, returned by getIssue.
     */
    private IssueModel issueModel;

    /**
     * Passes the template through the arguments bundle so it is kept when the system recreates the
     * fragment.
     */
    public static NewstandTabbedContainerFragment newInstance(int selectedTemplate) {
        NewstandTabbedContainerFragment fragment = new NewstandTabbedContainerFragment();
        Bundle args = new Bundle();
        args.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the pair for saved state and forwards it to the adapter, so pagerAdapter must already
     * exist.
     */
    private void selectPublication(String publicationId, String issueId) {
        selectedIssueId = issueId;
        selectedPublicationId = publicationId;
        pagerAdapter.setActiveIssue(publicationId, issueId);
    }

    /**
     * The button may be absent in some layouts, but the code is stored either way so the choice is
     * saved and later passed to the adapter by showPurchase.
     */
    private void updatePublicationButton(String publicationCode, String publicationName) {
        if (publicationSelectionButton != null) {
            publicationSelectionButton.setText(publicationName);
        }
        selectedSecondaryPublicationId = publicationCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bindPresenter below dereferences presenter, so it must be set by this point.
        FragmentInjector.inject(this);

        // Restores the selection early so it exists before the view and activity callbacks;
        // onActivityCreated reads the same keys again.
        if (savedInstanceState != null) {
            issueModel = savedInstanceState.getParcelable("paperlitsp.issuemodel");
            selectedIssueId = savedInstanceState.getString(TABBED_CONTAINER_FRAGMENT_SELECTED_ISSUE_ID);
            selectedPublicationId = savedInstanceState.getString(TABBED_CONTAINER_FRAGMENT_SELECTED_PUBLICATION_ID);
            selectedSecondaryPublicationId = savedInstanceState.getString(TABBED_CONTAINER_FRAGMENT_SELECTED_SECONDARY_PUBLICATION_ID);
        }
        bindPresenter();
    }

    /**
     * Overridable; registers this fragment as the presenter's IssueDetailView.
     */
    protected void bindPresenter() {
        presenter.setView(this);
    }

    @Override
    public IssueModel getIssue() {
        return issueModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // getLineCount supplies the layout resource to inflate for the template, so the set of
        // bound views that exist varies by template.
        View rootView = inflater.inflate(layoutHelper.getLineCount(getSelectedTemplate()), container, false);

        unbinder = ButterKnife.bind(this, rootView);

        if (savedInstanceState != null) {
            issueModel = savedInstanceState.getParcelable("paperlitsp.issuemodel");
            // Restore which fragment was selected
            currentViewPagerItem = savedInstanceState.getInt(TABBED_CONTAINER_FRAGMENT_CURRENT_PAGER_ITEM);
        }

        // A layout with a label container gets that container's width computed; without one, the
        // root view's height is computed instead.
        if (labelContainer == null) {
            layoutHelper.computeHeight(getSelectedTemplate(), rootView, themeManager, getActivity());
        } else {
            layoutHelper.computeWidth(getSelectedTemplate(), themeManager, getActivity(), labelContainer);
        }

        if (nativeHomeActivityTabbed != null) {
            layoutHelper.computeWidth(getSelectedTemplate(), themeManager, getActivity(), nativeHomeActivityTabbed);
        }

        // Index 2 is the right-hand compound drawable, the dropdown arrow; it is tinted from
        // resources now, and the bound callbacks retint text, arrow and background when the theme
        // value changes, with black as the fallback passed to parseColor.
        if (publicationSelectionButton != null) {
            Drawable dropdownIcon = publicationSelectionButton.getCompoundDrawables()[2];
            dropdownIcon.setColorFilter(ViewUtils.getColor(getContext(), R.color.primary_tint_color_2), PorterDuff.Mode.SRC_IN);

            themeManager.bindAction(R.string.key_primary_tint_color_2, new ColorFilterCallback(publicationSelectionButton) {
                @Override
                public void apply(Object target) {
                    int primaryTintColor = AppUtils.parseColor(target.toString(), Color.BLACK);
                    publicationSelectionButton.setTextColor(primaryTintColor);

                    publicationSelectionButton
                            .getCompoundDrawables()[2]
                            .setColorFilter(primaryTintColor, PorterDuff.Mode.SRC_IN);
                }
            });

            themeManager.bindAction(R.string.key_primary_background_color_2, new ColorFilterCallback(publicationSelectionButton) {
                @Override
                public void apply(Object target) {
                    publicationSelectionButton.getBackground().setColorFilter(
                            AppUtils.parseColor(target.toString(), Color.BLACK),
                            PorterDuff.Mode.SRC_IN);
                }
            });
        }
        // Keep up to three offscreen pages in memory
        viewPager.setOffscreenPageLimit(3);
        // Handle horizontal swiping
        viewPager.setLockPagesEnabled(layoutHelper.isCollapsed(getSelectedTemplate()));
        // Restore pager item if available
        if (currentViewPagerItem != 0) {
            // Zero is skipped because the pager starts there; showPurchase sets the item again
            // once the adapter is attached.
            viewPager.setCurrentItem(currentViewPagerItem);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Passes each themed view to themeManager.showView before unbind nulls the bound fields;
        // the label container and the divider are optional, so they are checked first.
        themeManager.showView(getView());
        if (labelContainer != null) {
            themeManager.showView(labelContainer);
        }
        themeManager.showView(slidingTabLayout);
        themeManager.showView(publicationSelectionButton);
        if (slidingTabBottomDivider != null) {
            themeManager.showView(slidingTabBottomDivider);
        }

        // The tab strip, list and popover are dropped with the view; publicationList is rebuilt
        // from saved state or by the next showPurchase.
        slidingTabLayout.release();
        slidingTabLayout = null;
        publicationList = null;
        publicationPopover = null;

        // Clears the bound fields and the button listener; a second call throws
        // IllegalStateException.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With saved state the list is rebuilt from the bundle and shown directly, without
        // reloading; otherwise the presenter is asked to load it.
        if (savedInstanceState != null) {

            selectedIssueId = savedInstanceState.getString(TABBED_CONTAINER_FRAGMENT_SELECTED_ISSUE_ID);
            selectedPublicationId = savedInstanceState.getString(TABBED_CONTAINER_FRAGMENT_SELECTED_PUBLICATION_ID);
            selectedSecondaryPublicationId = savedInstanceState.getString(TABBED_CONTAINER_FRAGMENT_SELECTED_SECONDARY_PUBLICATION_ID);
            restoreSelectedTemplate(savedInstanceState);
            showPurchase(publicationList);
        } else {
            loadPublications();
        }

        // Banners and the bottom bar are created on both paths, and only when the template enables
        // them.
        setupBannersContainer();
        setupBottomBar();
    }

    private void setupBottomBar() {
        if (layoutHelper.isEnabled(getSelectedTemplate())) {
            bottomBar = layoutHelper.createBottomBar(getActivity(), getSelectedTemplate());
            // Casts the host to PPNativeHomeActivity, so templates with a bottom bar require that
            // host.
            bottomBar.setup(((PPNativeHomeActivity) getActivity()), appConfiguration, themeManager, getSelectedTemplate());
        }
    }

    private void setupBannersContainer() {
        if (layoutHelper.isVisible(getSelectedTemplate())) {
            bannersContainer = layoutHelper.createBannersContainer(getActivity(), getSelectedTemplate());
            bannersContainer.setConfiguration(appConfiguration);
        }
    }

    /**
     * Rebuilds publicationList from the saved parcelable list, reusing the existing instance if
     * there is one; a missing entry leaves the list empty.
     */
    private void restoreSelectedTemplate(Bundle savedInstanceState) {
        if (publicationList == null) {
            publicationList = new PublicationList();
        } else {
            publicationList.clear();
        }

        ArrayList<Parcelable> restoredPublications =
                savedInstanceState.getParcelableArrayList(TABBED_CONTAINER_FRAGMENT_PUBLICATION_LIST);

        if (restoredPublications != null) {
            // Each element is cast to PublicationModel.
            for (int i = 0; i < restoredPublications.size(); i++) {
                publicationList.add((PublicationModel) restoredPublications.get(i));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so broadcasts sent while paused never reach this
        // fragment.
        localBroadcastManager.registerReceiver(publicationSelectedReceiver,
                new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));

        localBroadcastManager.registerReceiver(issueDetailsReceiver,
                new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
    }

    @Override
    public void onPause() {
        super.onPause();
        localBroadcastManager.unregisterReceiver(publicationSelectedReceiver);
        localBroadcastManager.unregisterReceiver(issueDetailsReceiver);
    }

    @Override
    public void onDestroy() {
        // Runs when the fragment itself is destroyed, not just its view; it clears the adapter and
        // detaches the presenter.
        if (pagerAdapter != null) {
            pagerAdapter.clear();
            pagerAdapter = null;
        }

        if (presenter != null) {
            presenter.detach();
        }

        viewPager = null;
        themeManager = null;
        super.onDestroy();
    }

    private void loadPublications() {
        presenter.load();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stub implementation
    }

    /**
     * With isTemplate5Selection the inline publication list is hidden on the second tab.
     */
    public void showSecondTab() {
        viewPager.setCurrentItem(1);
        if (layoutHelper.isTemplate5Selection(getSelectedTemplate())) {
            hidePublicationsFragment();
        }
    }

    /**
     * The inline list comes back on the first tab only when there is more than one publication.
     */
    public void showFirstTab() {
        viewPager.setCurrentItem(0);
        if (layoutHelper.isTemplate5Selection(getSelectedTemplate()) && hasMultiplePublications()) {
            showPublicationsFragment();
        }
    }

    /**
     * Requires publicationList to be set by showPurchase or restoreSelectedTemplate.
     */
    private boolean hasMultiplePublications() {
        return publicationList.size() > 1;
    }

    private void hidePublicationsFragment() {
        publicationsFragment.setVisibility(View.GONE);
    }

    private void showPublicationsFragment() {
        publicationsFragment.setVisibility(View.VISIBLE);
    }

    /**
     * Also called directly from showPurchase to apply the restored page; every adapter item must
     * be a TabbedFragment, whose toolbar config goes to a PublicationSelectionView host.
     */
    @Override
    public void onPageSelected(int position) {
        TabbedFragment fragment = (TabbedFragment) pagerAdapter.getItem(position);
        pagerAdapter.setSelectedFragment(fragment);
        if (getActivity() instanceof PublicationSelectionView) {
            ((PublicationSelectionView) getActivity()).selectPublicationType(fragment.getToolbarConfig());
        }
        updatePublicationButtonVisibility(fragment);
    }

    public Fragment getCurrentFragment() {
        return pagerAdapter == null ? null : pagerAdapter.getSelectedFragment();
    }

    /**
     * The button shows only on the secondary publications tab, with more than one publication, and
     * when getPadding returns 2 or 3; for example, padding 1 on that tab keeps it GONE.
     */
    private void updatePublicationButtonVisibility(TabbedFragment fragment) {
        if (publicationSelectionButtonContainer != null) {
            int visibility = View.GONE;
            // only display the button for secondary publications when there is more than one publication
            if (fragment instanceof SecondaryPublicationsIssueSelectionFragment && hasMultiplePublications()) {
                int padding = this.layoutHelper.getPadding(getContext(), getSelectedTemplate());
                boolean buttonEnabled = (padding == 2) || (padding == 3);
                visibility = buttonEnabled ? View.VISIBLE : View.GONE;
            }
            publicationSelectionButtonContainer.setVisibility(visibility);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stub implementation
    }

    @SuppressWarnings("UnusedDeclaration")
    @OnClick(R.id.fragment_tabbed_container_publication_selection_button)
    @Optional
    public void openPublicationSelectionView() {
        // R.bool.is_phone decides between the full-screen overlay and the tablet popover.
        if (getResources().getBoolean(R.bool.is_phone)) {
            openPhonePublicationSelection();
        } else {
            openTabletPublicationPopover();
        }
    }

    /**
     * Replaces the overlay content and goes on the back stack under the shared tag, so Back closes
     * it; commitAllowingStateLoss lets it commit even after state has been saved.
     */
    private void openPhonePublicationSelection() {
        PublicationSelectionFragment publicationSelectionFragment = createPublicationSelectionFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, 0)
                .replace(R.id.native_home_activity_fullscreen_overlay_content,
                        publicationSelectionFragment,
                        FRAG_TAG_PUBLICATION_SELECTION)
                .addToBackStack(FRAG_TAG_PUBLICATION_SELECTION)
                .commitAllowingStateLoss();
    }

    private void openTabletPublicationPopover() {
        // The height fits at most three rows plus 70 for the title, with the row dimension divided
        // by density; for example, five publications with 60-unit rows give min(5,3)*60+70 = 250
        // before toPixels, and one publication gives 130.
        int maxPublicationsVisible = 3;
        int maxPublications = publicationList.size() < maxPublicationsVisible ? publicationList.size() : maxPublicationsVisible;
        int itemsHeight = (int) (getResources().getDimension(R.dimen.row_publication_height)
                / getResources().getDisplayMetrics().density);
        int extraSpaceForTitle = 70;
        int popoverHeight = (maxPublications * itemsHeight) + extraSpaceForTitle;
        int displayPopupXOffset = 15;

        ViewGroup rootContent = (ViewGroup) getActivity().findViewById(android.R.id.content);
        publicationPopover = new PublicationPopover(getActivity(), R.layout.publication_selection_layout);

        int height = AppUtils.toPixels(getActivity(), popoverHeight);
        int width = AppUtils.toPixels(getActivity(), 200);
        publicationPopover.setContentSizeForViewInPopover(new Point(width, height));
        publicationPopover.setDelegate(this);
        publicationPopover.setShadowBackgroundColor(ViewUtils.getColor(getContext(), R.color.translucent_black_background_30_percent));

        Rect mainContentInsets = layoutHelper.getActivityInsets(getActivity(), getSelectedTemplate());
        // The popover must be shown before the fragment is added, because the container id comes
        // from the popover's own view.
        publicationPopover.show(rootContent, mainContentInsets, displayPopupXOffset, true);
        PublicationSelectionFragment fragment = createPublicationSelectionFragment();

        getActivity().getSupportFragmentManager().beginTransaction()
                .add(publicationPopover.findViewById(R.id.publication_selection_fragment).getId(),
                        fragment,
                        FRAG_TAG_PUBLICATION_SELECTION)
                .commitAllowingStateLoss();
    }

    private PublicationSelectionFragment createPublicationSelectionFragment() {
        return PublicationSelectionFragment.newInstance(getSelectedTemplate(), issueTag);
    }

    /**
     * Closes the tablet popover if one is open and labels the button; the code is stored as the
     * secondary publication, but the pager is not rebuilt here.
     */
    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (publicationPopover != null) {
                publicationPopover.dismissPopover(true);
            }

            String publicationName = intent.getStringExtra("publicationName");
            String publicationCode = intent.getStringExtra("publicationId");
            updatePublicationButton(publicationCode, publicationName);
        }
    };

    /**
     * Expects the extra and its cover URI to be present, and needs the adapter for
     * selectPublication.
     */
    private BroadcastReceiver issueDetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IssueModel issueModel = intent.getParcelableExtra("paperlitsp.issuemodel");
            NewstandTabbedContainerFragment.this.issueModel = issueModel;
            NewstandTabbedContainerFragment.this.issueTag = issueModel.getCoverUri().toString();
            selectPublication(issueModel.getPublicationCode(), issueModel.getIssueCode());
        }
    };

    /**
     * Colors the title and binds the popover background to the theme; the callback reads the
     * publicationPopover field, not the popover argument.
     */
    @Override
    public void onPopoverShown(PublicationPopover popover) {
        PPTextView title = (PPTextView) popover.findViewById(R.id.publication_selection_popover_title);
        themeManager.setTextColor(R.string.key_primary_tint_color_3, title);

        themeManager.bindAction(R.string.key_primary_background_color_3, new ColorFilterCallback(publicationPopover) {
            @Override
            public void apply(Object target) {
                int primaryBackgroundColor = AppUtils.parseColor(target.toString(), Color.BLACK);
                publicationPopover.setPopoverBackgroundColor(primaryBackgroundColor);
            }
        });
    }

    @Override
    public void onPopoverWillHide(PublicationPopover popover) {
        // Stub implementation
    }

    @Override
    public void onPopoverHidden(PublicationPopover popover) {
        PPTextView title = (PPTextView) popover.findViewById(R.id.publication_selection_popover_title);
        themeManager.showView(title);
    }

    /**
     * Removes the selection fragment by tag, so a later open adds a fresh one.
     */
    @Override
    public void onPopoverDismissed(PublicationPopover popover) {
        themeManager.showView(publicationPopover);

        removePublicationSelectionFragment();
    }

    private void removePublicationSelectionFragment() {
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        Fragment publicationSelectionFragment = supportFragmentManager.findFragmentByTag(FRAG_TAG_PUBLICATION_SELECTION);
        if (publicationSelectionFragment != null) {
            supportFragmentManager.beginTransaction()
                    .remove(publicationSelectionFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A null list is ignored. The secondary publication is chosen before the adapter is built
     * because the adapter takes it, and the tab strip is configured before setViewPager.
     * onPageSelected runs by hand because the listener is not sure to fire for a page that is
     * already current.
     */
    @Override
    public void showPurchase(PublicationList publicationList) {
        if (publicationList != null) {
            this.publicationList = publicationList;

            List<String> publicationCodes = publicationList.getNames();
            restoreSecondaryPublication(publicationList, publicationCodes);

            pagerAdapter = new IssueFragmentPagerAdapter(
                    getActivity(),
                    getChildFragmentManager(),
                    getSelectedTemplate(),
                    publicationCodes,
                    selectedSecondaryPublicationId,
                    presenter);
            viewPager.setAdapter(pagerAdapter);

            int priority = layoutHelper.getPriority(getSelectedTemplate());
            // -1 means the template has no custom tab text view.
            if (priority != -1) {
                slidingTabLayout.setTabTextViewId(priority, R.id.sliding_tab_view_text_view);
            }
            slidingTabLayout.setSelectedTemplate(getSelectedTemplate());
            slidingTabLayout.setCurrentTab(currentViewPagerItem);
            slidingTabLayout.setViewPager(viewPager);
            slidingTabLayout.setOnPageChangeListener(this);

            // Run the page selection for the restored item manually
            onPageSelected(currentViewPagerItem);
            viewPager.setCurrentItem(currentViewPagerItem);

            setupSlidingTabColors();

            // Re-applies a restored active issue now that the adapter exists.
            if (!TextUtils.isEmpty(selectedIssueId) && !TextUtils.isEmpty(selectedPublicationId)) {
                selectPublication(selectedPublicationId, selectedIssueId);
            }

            if (layoutHelper.isTemplate5Selection(getSelectedTemplate())) {
                if (hasMultiplePublications()) {
                    showPublicationSelectionInline();
                } else {
                    hidePublicationsFragment();
                }
            }
        }
    }

    /**
     * Any fragment under the shared tag is removed first, so only one selection fragment is
     * attached.
     */
    private void showPublicationSelectionInline() {
        removePublicationSelectionFragment();
        final PublicationSelectionFragment fragment = createPublicationSelectionFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_publications,
                        fragment,
                        FRAG_TAG_PUBLICATION_SELECTION)
                .commitAllowingStateLoss();
        showPublicationsFragment();
    }

    /**
     * Runs only with two or more publications. With no saved choice, extended templates default to
     * the first code and others to the second; for example, codes [A, B, C] give A or B. A
     * non-null status message from a StatusView host overrides either, and the button is then
     * labelled with that publication's title.
     */
    private void restoreSecondaryPublication(PublicationList publicationList, List<String> publicationCodes) {
        if (publicationList.size() > 1) {
            if (selectedSecondaryPublicationId == null) {
                // Set selectedSecondaryPublicationId initial value:
                // the first item with banner enabled, otherwise the second item
                if (this.publicationList.size() > 0 && layoutHelper.isExtendedTemplate(getSelectedTemplate())) {
                    selectedSecondaryPublicationId = publicationCodes.get(0);
                } else {
                    selectedSecondaryPublicationId = publicationCodes.get(1);
                }
            }

            if (getActivity() instanceof StatusView && ((StatusView) getActivity()).getStatusMessage() != null) {
                selectedSecondaryPublicationId = ((StatusView) getActivity()).getStatusMessage();
            }

            String title = publicationList.getTitleForName(selectedSecondaryPublicationId);
            updatePublicationButton(selectedSecondaryPublicationId, title);
        }
    }

    /**
     * The indicator takes the resource color now and follows later theme changes; the border and
     * dividers are set transparent.
     */
    private void setupSlidingTabColors() {
        Context context = getContext();
        int accentBackgroundColor1 = ViewUtils.getColor(context, R.color.accent_background_color_1);
        slidingTabLayout.setSelectedIndicatorColors(accentBackgroundColor1);

        // Binding indicator colors with ThemeManager
        themeManager.bindAction(R.string.key_accent_background_color_1, new ColorFilterCallback(slidingTabLayout) {
            @Override
            public void apply(Object target) {
                int accentBackgroundColor1 = AppUtils.parseColor(target.toString(), Color.BLACK);
                slidingTabLayout.setSelectedIndicatorColors(accentBackgroundColor1);
            }
        });

        // tabs bottom line border
        slidingTabLayout.setBottomBorderColor(Color.TRANSPARENT);

        if (slidingTabBottomDivider != null) {
            // Style the bottom divider
            layoutHelper.computeBottom(getSelectedTemplate(), themeManager, getActivity(), slidingTabBottomDivider);
        }

        // tabs dividerColors
        int tabDividerColor = ViewUtils.getColor(context, android.R.color.transparent);
        slidingTabLayout.setDividerColors(tabDividerColor);
    }

    /**
     * Besides the toast, broadcasts a loading error that other receivers can react to.
     */
    @Override
    public void showError(String message) {
        showToast(message);
        localBroadcastManager.sendBroadcast(new Intent("SPApplication.loadingError"));
    }

    /**
     * Saves the pager's live position rather than the field, so a page reached by swiping is kept;
     * with no pager it saves 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("paperlitsp.issuemodel", issueModel);
        outState.putParcelableArrayList(TABBED_CONTAINER_FRAGMENT_PUBLICATION_LIST, publicationList);
        outState.putString(TABBED_CONTAINER_FRAGMENT_SELECTED_PUBLICATION_ID, selectedPublicationId);
        outState.putString(TABBED_CONTAINER_FRAGMENT_SELECTED_SECONDARY_PUBLICATION_ID, selectedSecondaryPublicationId);
        outState.putString(TABBED_CONTAINER_FRAGMENT_SELECTED_ISSUE_ID, selectedIssueId);
        outState.putInt(TABBED_CONTAINER_FRAGMENT_CURRENT_PAGER_ITEM, currentPagerItem());
    }

    private int currentPagerItem() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    /**
     * Null until the adapter exists.
     */
    public String getCurrentPublicationId() {
        return pagerAdapter != null ? pagerAdapter.getActivePublication() : null;
    }

}
