/*
 * Builds the fixed set of tabs for an issue-selection pager and serves them through
 * FragmentPagerAdapter. The constructor injects presenter first. buildFragments then adds the
 * issue and supplement tabs, an archive tab and, for the default list template, a bookmarks tab.
 * Finally the IssueDetailsPresenter is handed to every tab. The active publication and issue are
 * stored here and pushed to the tabs, both by setActiveIssue and again each time getItem returns a
 * tab. setSelectedFragment reloads the chosen tab and refreshes all the others.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.presenter.IssueDetailsPresenter;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarkFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SecondaryPublicationsIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.TabbedFragment;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class IssueFragmentPagerAdapter extends FragmentPagerAdapter {

    private String activePublication;
    private String activeIssue;
    /**
     * Set by IssueFragmentPagerAdapterInjector, which is why the field is package-private; clear()
     * sets it back to null.
     */
    ProductListView presenter;
    private TabbedFragment selectedFragment;

    /**
     * Positions index this list in build order: publication tabs first, then the archive tab, then
     * the bookmarks tab.
     */
    private final List<TabbedFragment> fragments = new ArrayList<>();
    Context context;
    private int pageIndex;

    public IssueFragmentPagerAdapter(Context context, FragmentManager fm, int index, List<String> publicationCodes, String activePublicationCode, IssueDetailsPresenter controller) {
        super(fm);
        // Injection has to come before buildFragments, because building reads presenter to choose
        // which tabs to add.
        FragmentInjector.inject(this);
        this.context = context;
        this.pageIndex = index;
        this.buildFragments(context, index, publicationCodes, activePublicationCode);
        // Runs after all tabs exist, so each of them receives the controller.
        this.propagatePresenter(controller);
    }

    private void propagatePresenter(IssueDetailsPresenter controller) {
        for (TabbedFragment fragment : this.fragments) {
            fragment.setPresenter(controller);
        }
    }

    private void buildFragments(Context context, int index, List<String> publicationCodes, String activePublicationCode) {

        this.addPublicationFragments(context, index, publicationCodes, activePublicationCode);

        this.addArchiveFragment(context, index, publicationCodes);

        this.addBookmarksFragment(context, index, publicationCodes);

    }


    private void addPublicationFragments(Context context, int index, List<String> publicationCodes, String activePublicationCode) {

        // With no publication codes, nothing is added here and the list is not cleared, so only
        // the archive tab and the bookmarks tab follow.
        int count = publicationCodes.size();
        if (count == 0)
            return;

        fragments.clear();

        // Example: 1 code without the extended template gives only the main tab; 3 codes without
        // it give the main tab plus a supplements tab; the extended template gives only the
        // secondary tab, titled as issues, whatever the count.
        boolean hasBanner = presenter.isExtendedTemplate(index);
        boolean hasIssues = !hasBanner;
        boolean hasSecondaries = count > 1 || hasBanner;


        if (hasIssues) {
            Logger.log("Adding new MainPublicationIssueSelectionFragment");
            this.addMainIssueFragment(context, index, publicationCodes);
        }

        if (hasSecondaries) {
            Logger.log("Adding new SecondaryPublicationsIssueSelectionFragment");
            this.addSecondaryFragment(context, index, publicationCodes, activePublicationCode, hasBanner);
        }

    }


    /**
     * True for zero or one code. The value is passed as the last argument to each publication
     * tab's newInstance.
     */
    private boolean isSingleItem(List<String> publicationCodes) {
        return publicationCodes.size() <= 1;
    }

    private void addMainIssueFragment(Context context, int index, List<String> publicationCodes) {
        String name = context.getString(R.string.sp_issues);
        // The main tab always uses the first code, whatever active publication the constructor
        // received.
        String activePublicationCode = publicationCodes.get(0);
        fragments.add(MainPublicationIssueSelectionFragment.newInstance(name, R.string.key_main_publication_label, activePublicationCode, index, isSingleItem(publicationCodes)));
    }

    private void addSecondaryFragment(Context context, int index, List<String> publicationCodes, String activePublicationCode, boolean hasBanner) {
        String name = null;
        int key;
        // With a banner this tab stands in for the main tab, so it takes the issues title, the
        // main label key and the first code instead of the active code.
        if (hasBanner) {
            name = context.getString(R.string.sp_issues);
            activePublicationCode = publicationCodes.get(0);
            key = R.string.key_main_publication_label;
        } else {
            name = context.getString(R.string.sp_supplelments);
            key = R.string.key_secondary_publications_label;
        }

        fragments.add(SecondaryPublicationsIssueSelectionFragment.newInstance2(name, key, activePublicationCode, index, isSingleItem(publicationCodes)));
    }

    private void addArchiveFragment(Context context, int index, List<String> publicationCodes) {
        String archiveName = context.getString(R.string.sp_archive);
        ArchiveIssueSelectionFragmentTablet fragment = ArchiveIssueSelectionFragmentTablet.newInstance(archiveName, R.string.key_archive_label, publicationCodes, index);
        this.fragments.add(fragment);
    }

    private void addBookmarksFragment(Context context, int index, List<String> publicationCodes) {

        // The bookmarks tab is added only when this index uses the default list template.
        if (presenter.isDefaultListTemplate(index)) {
            String bookmarkName = context.getString(R.string.sp_bookmarks);
            BookmarkFragment fragment = BookmarkFragment.newInstance(bookmarkName, publicationCodes, R.string.key_bookmarks_label, index);
            this.fragments.add(fragment);
        }
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int pos) {

        // Both values are null until setActiveIssue is first called. Reapplying them here keeps a
        // tab that the pager requests later in step with the current issue.
        TabbedFragment fragment = fragments.get(pos);
        fragment.updateTab(activePublication, activeIssue);
        return fragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    public String getFragmentTitle(int pos) {
        TabbedFragment fragment = fragments.get(pos);
        // Unlike getPageTitle, this text comes from the tab itself, given presenter and this
        // pager's index.
        return fragment.getTabTitle(presenter, pageIndex);
    }

    @Override
    public long getItemId(int pos) {
        TabbedFragment fragment = fragments.get(pos);
        // The tab's id is combined with AppUtils.getIdOffset() by bitwise OR; getFragmentId
        // returns the id without the offset.
        return fragment.getItemId() | AppUtils.getIdOffset();
    }

    public long getFragmentId(int pos) {
        TabbedFragment fragment = fragments.get(pos);
        return fragment.getItemId();
    }

    public void setSelectedFragment(TabbedFragment fragment) {
        this.selectedFragment = fragment;

        for (int i = 0; i < fragments.size(); i++) {
            TabbedFragment f = fragments.get(i);
            if (f == null)
                continue;

            // This is an identity check: only the exact instance passed in is reloaded, and every
            // other tab gets refreshContent.
            if (f == fragment)
                f.reload();
            else
                f.refreshContent();
        }

    }

    public void setActiveIssue(String publicationCode, String issueCode) {
        // The pair is stored so getItem can reapply it, and every existing tab is updated now.
        this.activePublication = publicationCode;
        this.activeIssue = issueCode;
        for (int i = 0; i < fragments.size(); i++) {
            TabbedFragment f = fragments.get(i);
            if (f == null)
                continue;

            f.updateTab(publicationCode, issueCode);
        }

    }

    /**
     * Drops presenter and all tabs, after which getCount returns 0.
     */
    public void clear() {
        this.selectedFragment = null;
        presenter = null;
        fragments.clear();
    }

    public String getActivePublication() {
        return activePublication;
    }

    public Fragment getSelectedFragment() {
        return selectedFragment;
    }
}
