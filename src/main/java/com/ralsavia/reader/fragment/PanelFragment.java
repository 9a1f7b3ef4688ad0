package com.ralsavia.reader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.ralsavia.reader.AppResources.Color2;
import com.ralsavia.reader.AppResources.ViewIds;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.activity.applist.SectionLabelAdapter;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.chrome.PageDataSource;
import com.ralsavia.reader.model.Page;
import com.ralsavia.reader.util.FontLoader;

import java.util.List;

/**
 * Base class for the reader's thumbnail panels.
 */
public abstract class PanelFragment extends Fragment {
    /**
     * refresh() does nothing while this is null.
     */
    protected BaseAdapter adapter;

    /**
     * Stores a boolean indicating whether the panel should start visible.
     */
    protected boolean startVisible;

    /**
     * Container view for the panel fragment.
     */
    protected ViewGroup panelView;

    protected FolioController pageController;

    protected PageDataSource dataSource;

    protected final FontLoader themer = new FontLoader();

    /**
     * The flag is stored under "startVisible", the key onCreateView reads. getArguments() is used
     * there without a null check, so fragments must be built through this method.
     */
    protected static void attachArguments(boolean startVisible, PanelFragment fragment) {
        Bundle b = new Bundle();
        b.putBoolean("startVisible", startVisible);
        fragment.setArguments(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // crea la vista del layout, anche non visibile
        panelView = (ViewGroup) inflater.inflate(getLayoutId(),
                container, false);

        // get the start visible state (to show the panel immediately or not)
        startVisible = getArguments().getBoolean("startVisible");

        // get the container activity
        AbstractReaderActivity activity = (AbstractReaderActivity) getActivity();

        // init attributes
        pageController = activity.getSidePanel();
        // pageController and dataSource must be set before setupViews and showPanel, because
        // subclasses use both there.
        dataSource = activity.getSidePanelHandler();

        // setup the views
        setupViews(activity);

        // display the panel
        if (startVisible) {
            // Runs before setupGallery, while the section gallery has no adapter yet.
            showPanel(pageController, activity);
        }

        setupGallery(panelView);

        // return view config
        return panelView;
    }

    /**
     * Hides the section gallery when there are no section pages (null or empty).
     */
    protected void setupGallery(ViewGroup panelView) {
        final Gallery sectionGallery = (Gallery) panelView.findViewById(ViewIds.section_gallery);

        themer.applyBackgroundColor(getResources(), "ui-panels-secondary-background", Color2.panels_secondary_background, sectionGallery);

        final List<Page> pages = dataSource.getSectionPages();
        if (pages != null && !pages.isEmpty()) {
            SectionLabelAdapter adapter = new SectionLabelAdapter(pages, getActivity(), themer);

            sectionGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    final Page page = pages.get(position);

                    AbstractReaderActivity activity = (AbstractReaderActivity) getActivity();
                    FolioController controller = activity.getSidePanel();

                    // Page numbers are 1-based and goToPage takes a 0-based index. For example,
                    // page 5 goes to index 4.
                    controller.setPageReady(page.getPageNumber() - 1, true);
                }
            });
            sectionGallery.setAdapter(adapter);
        } else {
            sectionGallery.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the layout ID associated with panel view.
     *
     * @return Panel view layout ID.
     */
    protected abstract int getLayoutId();

    /**
     * Sets up any views that need to be initialized.
     *
     * @param activity Parent activity that contains this panel fragment.
     */
    protected abstract void setupViews(AbstractReaderActivity activity);

    /**
     * Shows the panel.
     *
     * @param sidePanelController Controller of the reader's pages.
     * @param activity            Parent activity that contains this panel fragment.
     * @return Boolean value indicating whether panel was capable of showing.
     */
    public abstract boolean showPanel(FolioController sidePanelController,
                                      AbstractReaderActivity activity);

    /**
     * Same check as isPanelShowing.
     */
    public boolean isPanelVisible() {
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides currently visible panel.
     */
    public void hidePanel() {
        // Hides immediately with no animation. Before the view exists this does nothing.
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
        }
    }

    /**
     * Highlight the Section label according to current reading position
     *
     * @param panelView view containing the section gallery
     * @param controller controller providing the current page
     */
    protected void selectCurrentSection(ViewGroup panelView, FolioController controller) {
        // Selects the last section whose first page index is not after the current page, assuming
        // the list is sorted by page number. For sections starting on pages 1, 5 and 12 with
        // current index 7, the indices are 0, 4 and 11, so the section on page 5 is chosen. If the
        // current page comes before every section, the first section stays selected. A null list
        // is not accepted here.
        final Gallery sectionGallery = (Gallery) panelView.findViewById(ViewIds.section_gallery);

        final List<Page> pages = dataSource.getSectionPages();
        if (!pages.isEmpty()) {
            final int currentPage = controller.getCurrentPage();

            Page selected = pages.get(0);

            for (final Page currPage : pages) {
                if ((currPage.getPageNumber() - 1) > currentPage) {
                    // skip sections starting after the current page
                    continue;
                }

                selected = currPage;
            }

            // indexOf returns the first element equal to the selected one.
            sectionGallery.setSelection(pages.indexOf(selected));
        }
    }

    /**
     * Whether the panel was built to go back to the thumbnails: it starts visible.
     */
    public boolean isBackToThumbs() {
        return getArguments().getBoolean("startVisible");
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same result as isPanelVisible.
     */
    public boolean isPanelShowing() {
        return panelView != null
                && panelView.getVisibility() == View.VISIBLE;
    }



}
