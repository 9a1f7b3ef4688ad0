/*
 * Dependencies arrive through FragmentInjector.inject in onCreate, and onCreateView relies on that
 * order. onCreateView builds a BookmarkArchiveFactory from them and the template argument, and
 * takes an ArchiveAdapter from it. That adapter gives a new RecyclerView its layout manager and is
 * wrapped, with the loaded bookmarks, in a BookmarkAdapter. reload, refreshContent and updateTab
 * act only through that BookmarkAdapter while a view exists. Arguments are shared with the archive
 * tab, so the two must keep the same keys.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.issue.IssueConverter;
import com.ralsavia.paperlitsp.presentation.presenter.IssueViewWrapper;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.activity.PublicationSelectionView;
import com.ralsavia.paperlitsp.presentation.view.adapter.BookmarkAdapter;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.fragment.archive.ArchiveAdapter;
import com.ralsavia.reader.model.toc.TocEntry;
import com.ralsavia.reader.model.toc.selection.TocSelection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tab of the pages bookmarked in the readers whose publication is one of the tab's, laid out like
 * the archive of the selected template. A bookmark's url is "/publication/issue/page".
 */
public class BookmarkFragment extends TabbedFragment {

    /** The archive tab's argument keys: its newInstance makes this tab's arguments. */
    private static final String PUBLICATION_LIST = "ArchiveIssueSelectionFragmentTablet.publicationList";
    /**
     * Read in onCreateView to choose the factory's template.
     */
    private static final String SELECTED_TEMPLATE = "ArchiveIssueSelectionFragmentTablet.selectedTemplate";

    /** Filled by FragmentInjector.inject in onCreate. */
    ConfigurationView configuration;
    IssuePresenter issuePresenter;
    IssueConverter issueConverter;
    ProductListView productListView;
    ShareListener shareListener;
    IssueViewWrapper issueActions;

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private BookmarkAdapter adapter;

    /**
     * Borrows the bundle of a throwaway archive fragment; note its parameter order is title, id,
     * publicationList, template.
     */
    public static BookmarkFragment newInstance(String title, List<String> publicationList, int id, int template) {
        BookmarkFragment fragment = new BookmarkFragment();
        fragment.setArguments(ArchiveIssueSelectionFragmentTablet.newInstance(title, id, publicationList, template).getArguments());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentInjector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int template = getArguments().getInt(SELECTED_TEMPLATE);
        BookmarkArchiveFactory factory = new BookmarkArchiveFactory(configuration, issuePresenter, template,
                issueConverter, productListView, getActivity(), shareListener, issueActions);
        ArchiveAdapter archiveAdapter = factory.createArchiveAdapter();
        archiveAdapter.prepare();
        RecyclerView listView = new RecyclerView(getActivity());
        listView.setLayoutManager(archiveAdapter.createLayoutManager());
        adapter = new BookmarkAdapter(this, archiveAdapter, loadBookmarks(), factory, false);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter turns updateTab and reload into no-ops until the next view is
        // built.
        adapter = null;
    }

    /** The saved bookmarks of the tab's publications, oldest first. */
    private CopyOnWriteArrayList<ArchiveModelFragment> loadBookmarks() {
        List<String> publications = getArguments().getStringArrayList(PUBLICATION_LIST);
        // BookmarkAdapter takes a CopyOnWriteArrayList, hence this list type.
        CopyOnWriteArrayList<ArchiveModelFragment> items = new CopyOnWriteArrayList<>();
        for (TocEntry entry : new TocSelection().getBookmarks()) {
            // For example, "/sports/i42/7" splits into [sports, i42, 7] and is kept when "sports"
            // is one of the tab's publications; urls with fewer than three segments are skipped.
            List<String> segments = Uri.parse(entry.getUrl()).getPathSegments();
            if (segments.size() >= 3 && publications.contains(segments.get(0))) {
                items.add(new ArchiveModelFragment(entry.getId(), entry.getTitle(), entry.getKicker(),
                        entry.getImageUri(), entry.getUrl()));
            }
        }
        return items;
    }

    @Override
    public String getTabTitle(ProductListView view, int position) {
        // The tab title is ProductListView's subtitle at that position.
        return view.getSubtitle(position);
    }

    @Override
    public String getTitle() {
        // tabTitleArg is the title key inherited from TabbedFragment.
        return getArguments().getString(tabTitleArg);
    }

    @Override
    public PublicationSelectionView.PublicationType getToolbarConfig() {
        return PublicationSelectionView.PublicationType.BOOKMARK;
    }

    @Override
    public long getItemId() {
        // The tab's resource id is stored as an int and widened to long here.
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public void updateTab(String publicationCode, String issueCode) {
        if (adapter != null) {
            adapter.setActiveIssue(publicationCode, issueCode);
        }
    }

    @Override
    public void refreshContent() {
        // Same as reload: the saved bookmarks are read again.
        reload();
    }

    /** Reads the bookmarks again, as the readers may have added or removed some. */
    @Override
    public void reload() {
        if (adapter != null) {
            adapter.setItems(loadBookmarks());
            // A full data-set change is signalled because the whole list is replaced.
            adapter.notifyDataSetChanged();
        }
    }
}
