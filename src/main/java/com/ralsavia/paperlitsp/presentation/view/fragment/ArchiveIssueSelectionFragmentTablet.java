/*
 * Shows one tab of the archive on tablets by hosting a child ArchiveFragment and giving it a view
 * factory, a tint color and item layout params built from the tab's arguments. newInstance packs
 * the publication list, template, title and tab id into the arguments. onCreate injects
 * dependencies and then reads those arguments, and onViewCreated attaches or reuses the child and
 * styles the content view. reload and refreshContent set and clear the visible flag, which decides
 * whether the first loaded archive item is pushed to the presenter as the current issue details.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.issue.IssueConverter;
import com.ralsavia.paperlitsp.presentation.presenter.IssueViewWrapper;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.activity.PublicationSelectionView;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.fragment.archive.ArchiveFragment;
import com.ralsavia.reader.fragment.archive.ArchiveItem;
import com.ralsavia.reader.fragment.archive.ArchiveViewFactory;
import com.ralsavia.reader.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ArchiveIssueSelectionFragmentTablet extends TabbedFragment implements ArchiveFragment.Listener {

    /**
     * Argument keys: newInstance writes under these names and readArguments reads under the same
     * ones.
     */
    private static final java.lang.String PUBLICATION_LIST = "ArchiveIssueSelectionFragmentTablet.publicationList";
    private static final java.lang.String SELECTED_TEMPLATE = "ArchiveIssueSelectionFragmentTablet.selectedTemplate";

    ConfigurationView configuration;
    IssueConverter issueConverter;
    IssueViewWrapper presenter;
    ProductListView productListView;
    ShareListener shareListener;
    private ArchiveFragment archiveFragment;
    private int selectedTemplate;
    private ArrayList<String> publicationList;
    private ArchiveViewFactory archiveViewFactory;
    /**
     * reload sets this and refreshContent clears it; onItemsLoaded passes issue details to the
     * presenter only while it is true.
     */
    private boolean visible;

    public static ArchiveIssueSelectionFragmentTablet newInstance(String title, int id, List<String> publicationList, int template) {
        ArchiveIssueSelectionFragmentTablet fragment = new ArchiveIssueSelectionFragmentTablet();
        Bundle arguments = new Bundle();
        // Copied into an ArrayList because Bundle.putStringArrayList takes only that type, so
        // callers may pass any List implementation.
        arguments.putStringArrayList(PUBLICATION_LIST, new ArrayList<>(publicationList));
        arguments.putInt(SELECTED_TEMPLATE, template);
        arguments.putString(tabTitleArg, title);
        // This literal key must match the one getItemId reads back.
        arguments.putInt("TabbedFragment.tabResourceId", id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before readArguments, because the view factory built there receives
        // the injected converter, views, listener, configuration and presenter; in the other order
        // it would be built from fields not yet injected.
        FragmentInjector.inject(this);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sp_panel_archive, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        attachArchiveFragment(getChildFragmentManager());

        final View contentView = getView();
        // The height is computed at once, while the style is applied 100 ms later by a posted
        // runnable, and only when the fragment has a view.
        productListView.computeHeight(selectedTemplate, contentView, configuration, getActivity());

        if (contentView != null) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    productListView.applyViewStyle(selectedTemplate, contentView, configuration);
                }
            }, 100);
        }
    }


    private void attachArchiveFragment(FragmentManager manager) {

        // The child is looked up by tag first, so a child the child fragment manager kept across
        // recreation is reused rather than added a second time.
        archiveFragment = (ArchiveFragment) manager.findFragmentByTag("ArchiveIssueSelectionFragmentTablet.ArchiveFragment");
        if (archiveFragment == null) {
            archiveFragment = ArchiveFragment.newInstance((List) publicationList);
            // commitAllowingStateLoss lets the add run even after state has been saved; in that
            // case the add is not recorded in the saved state.
            manager.beginTransaction()
                    .add(R.id.sp_native_panel_archive, archiveFragment, "ArchiveIssueSelectionFragmentTablet.ArchiveFragment")
                    .commitAllowingStateLoss();
        }

        // These setters run on every attach, so a child found by tag also gets this instance's
        // tint, listener, factory and layout params.
        archiveFragment.setTintColor(resolveTintColor(selectedTemplate));
        archiveFragment.setListener(this);
        archiveFragment.setArchiveViewFactory(archiveViewFactory);
        archiveFragment.setItemLayoutParams(productListView.createLayoutParams(getActivity(), selectedTemplate,
                getResources().getBoolean(R.bool.is_phone)));
    }

    /**
     * Templates 7 and 8 use the secondary tint color. Every other value uses the primary one,
     * including 0, which is what getInt returns when no template was stored. For example, template
     * 8 resolves to secondary_tint_color_1.
     */
    private int resolveTintColor(int selectedTemplate) {
        int colorId = R.color.primary_tint_color_1;
        switch (selectedTemplate) {
            case 7:
            case 8:
                colorId = R.color.secondary_tint_color_1;
                break;
            default:
                break;
        }
        return ViewUtils.getColor(getContext(), colorId);
    }

    @Override
    public void onDestroyView() {
        configuration.showView(getView());

        // the archive child is not removed here: its manager has stopped by now and takes no
        // transaction; it goes with this fragment, or a new view finds it by its tag

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.attach(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.start();
    }

    @Override
    public String getTitle() {
        return getArguments().getString(tabTitleArg);
    }

    @Override
    public void reload() {
        visible = true;
    }

    @Override
    public void refreshContent() {
        visible = false;
    }

    @Override
    public void updateTab(String title, String subtitle) {
        if (archiveFragment != null) {
            archiveFragment.updateTab(title, subtitle);
        }
    }

    @Override
    public long getItemId() {
        // newInstance stores the id as an int, and it is widened to long here.
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public PublicationSelectionView.PublicationType getToolbarConfig() {
        return PublicationSelectionView.PublicationType.ARCHIVE;
    }

    @Override
    public String getTabTitle(ProductListView productListView, int selectedTemplate) {
        return productListView.getSubtitle(selectedTemplate);
    }

    private void readArguments() {
        Bundle archiveFragment = getArguments();
        selectedTemplate = archiveFragment.getInt(SELECTED_TEMPLATE);
        publicationList = archiveFragment.getStringArrayList(PUBLICATION_LIST);
        // Built once per onCreate from the injected fields; attachArchiveFragment hands this same
        // factory to the child.
        archiveViewFactory = new ArchiveViewFactoryImpl(this, issueConverter, productListView, shareListener,
                selectedTemplate, configuration, presenter);
    }

    /**
     * Only the first item is checked, and only while the tab is shown (reload/refreshContent). A null or
     * empty list does nothing.
     */
    @Override
    public void onItemsLoaded(List<ArchiveItem> items) {
        if (items != null && items.size() > 0) {
            IssueModel issueModel = issueConverter.toIssueModel((com.ralsavia.reader.model.IssueInfo) items.get(0).getItem());
            if (visible) {
                presenter.updateDetails(issueModel);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

}
