/*
 * Reads book.json from issueDir, then shows its pages in a ViewPager whose adapter builds a web
 * view per page on demand and records it by page index. The opening page and each later page
 * change are pushed onto the page history and reported to listener4 with a one-based label. Link
 * actions from the web views arrive through PageNavigationListener and become navigation, intents
 * or analytics calls. Pause and resume reach only the current page's web view.
 */
package com.ralsavia.hpubreader.hpub.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.hpubreader.fragments.PageHistoryFragment;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.hpubreader.hpub.view.component.PageNavigationListener;
import com.ralsavia.hpubreader.parser.BookJsonParser;
import com.ralsavia.hpubreader.reader.activity.ReaderActivity;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.util.MailtoParser;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows an unpacked HPUB book one page at a time, each page of book.json's contents list in its
 * own HpubSinglePageWebView, and handles the pages' links.
 */
public class HpubPagesFragment extends PageHistoryFragment implements PageNavigationListener {

    private BookJson book;
    private ViewPager pager;
    /**
     * Holds only the pages the pager has built: instantiateItem adds an entry and destroyItem
     * removes it, so lookups for pages not built return null.
     */
    private final SparseArray<HpubSinglePageWebView> pages = new SparseArray<>();

    /**
     * The keys are the ones ReaderFragment.onCreate reads. pageNumber is one above the page index.
     */
    public static Bundle args(String publicationId, String issueId, int pageNumber, String bookDir) {
        Bundle args = new Bundle();
        args.putString("READER_INTENT_PUBLICATION_ID", publicationId);
        args.putString("READER_INTENT_ISSUE_ID", issueId);
        args.putInt("READER_INTENT_PAGE_NUMBER", pageNumber);
        args.putString("READER_INTENT_ISSUE_DIR", bookDir);
        return args;
    }

    /**
     * Any failure to read the book, a missing book.json included, is logged and gives an empty
     * book with no title and no pages, so callers see a count of zero instead of an exception.
     */
    static BookJson readBook(String bookDir) {
        try {
            return BookJsonParser.read(bookDir);
        } catch (Exception e) {
            Log.w(TAG, "No book in " + bookDir, e);
            return new BookJson("", false, new ArrayList<String>());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        book = readBook(issueDir);
        pager = new ViewPager(getActivity());
        // A generated id lets the pager save and restore its state with the view hierarchy.
        pager.setId(View.generateViewId());
        pager.setAdapter(new PageAdapter());
        // Clamps the one-based pageNumber to a valid index: with 10 pages, 0 gives 0, 5 gives 4
        // and 30 gives 9; an empty book gives 0.
        int start = Math.max(0, Math.min(pageNumber - 1, book.getContents().size() - 1));
        pager.setCurrentItem(start, false);
        // The opening page is pushed and reported here because the page change listener is added
        // only afterwards and so never hears this first selection.
        pushPage(start);
        listener4.onPageChanged(start, String.valueOf(start + 1));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pushPage(position);
                listener4.onPageChanged(position, String.valueOf(position + 1));
                HpubSinglePageWebView page = pages.get(position);
                // The selected page may not be built yet, hence the null check before starting its
                // animations.
                if (page != null) {
                    page.startPageAnims();
                }
            }
        });
        return pager;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Neighbouring pages the pager keeps built are not paused here.
        HpubSinglePageWebView page = pages.get(pager.getCurrentItem());
        if (page != null) {
            page.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        HpubSinglePageWebView page = pages.get(pager.getCurrentItem());
        if (page != null) {
            page.onResume();
        }
    }

    @Override
    public void showPage(int pageNumber) {
        // This pageNumber is a zero-based pager index, unlike the one-based value in args.
        pager.setCurrentItem(pageNumber);
    }

    @Override
    public void navigateToPage(int indexToLoad, String anchor) {
        // The anchor is loaded only when that page's web view is already built; otherwise the page
        // is shown without it.
        goToPage(indexToLoad);
        HpubSinglePageWebView page = pages.get(indexToLoad);
        if (page != null) {
            page.loadAnchor(anchor);
        }
    }

    @Override
    public void openPage(int indexToLoad, String anchor) {
        navigateToPage(indexToLoad, anchor);
    }

    @Override
    public void reportExternalLink(String url) {
        // External links are tracked under the book's title.
        AnalyticsManager.getInstance().trackPageClick(book.getTitle(), url);
    }

    @Override
    public void openSections() {
        ((ReaderActivity) getActivity()).showMenuFragment();
    }

    @Override
    public void openLibrary() {
        getActivity().finish();
    }

    @Override
    public void openLocalPath(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Any local path is given the PDF type, so apps that view PDFs are offered to open it.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
        ReaderApplication.startActivitySafely(getActivity(), intent);
    }

    @Override
    public void openLastView() {
        goBack();
    }

    @Override
    public boolean onUnhandledTap() {
        ((ReaderActivity) getActivity()).hideTouchAreaControls();
        // Returning true marks the tap as handled once the reader's touch controls are hidden.
        return true;
    }

    @Override
    public void openHighlight(String finalUrl) {
        Intent browser = new Intent(getActivity(), PPBrowserActivity.class);
        browser.setData(Uri.parse(finalUrl));
        ReaderApplication.startActivitySafely(getActivity(), browser);
    }

    @Override
    public void openMailto(String url) {
        MailtoParser mail = MailtoParser.parse(url);
        // The mailto: data limits handlers to mail apps; address, copy, subject and body come from
        // the parsed link as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail.getMailto()});
        intent.putExtra(Intent.EXTRA_CC, new String[]{mail.getCc()});
        intent.putExtra(Intent.EXTRA_SUBJECT, mail.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, mail.getBody());
        ReaderApplication.startActivitySafely(getActivity(), intent);
    }

    /**
     * Builds each page as the view tree VideoChromeClient expects: container holding webcontent
     * (with pageWebView) and the hidden video frame.
     */
    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return book.getContents().size();
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            FrameLayout page = new FrameLayout(parent.getContext());
            page.setId(R.id.container);
            FrameLayout webContent = new FrameLayout(parent.getContext());
            webContent.setId(R.id.webcontent);
            HpubSinglePageWebView webView = new HpubSinglePageWebView(parent.getContext(), null);
            webView.setId(R.id.pageWebView);
            webContent.addView(webView);
            FrameLayout video = new FrameLayout(parent.getContext());
            video.setId(R.id.video);
            video.setVisibility(View.GONE);
            page.addView(webContent);
            page.addView(video);
            parent.addView(page);
            // Page files are resolved against issueDir, so a contents entry page1.html becomes
            // issueDir/page1.html.
            String file = new File(issueDir, book.getContents().get(position)).getPath();
            webView.setupPage(getActivity(), issueId, book.getTitle(), page, book, file, position, HpubPagesFragment.this);
            // Registered by position so the page change callback, the lifecycle methods and
            // navigateToPage can reach this view.
            pages.put(position, webView);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup parent, int position, Object object) {
            // Removed before the view is detached, so lookups for this index return null from then
            // on.
            pages.remove(position);
            parent.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page's root FrameLayout is itself the object instantiateItem returns, so
            // identity is the match.
            return view == object;
        }
    }
}
