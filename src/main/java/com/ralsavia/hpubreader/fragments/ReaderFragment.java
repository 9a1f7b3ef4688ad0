/*
 * Base for the reader's fragments: it restores the issue identifiers, page number and issue
 * directory, and it tells the hosting activity when a fragment attaches and when it is destroyed.
 * BookmarkFragment, DownloadFragment and SelectionFragment2 call super.onAttach before their own
 * cast, so the ReaderFragmentListener check always runs first for them.
 */
package com.ralsavia.hpubreader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralsavia.reader.model.toc.store.TocSelection;

abstract public class ReaderFragment extends Fragment {

    public static final String TAG = ReaderFragment.class.getSimpleName();

    protected String publicationId;
    protected String issueId;
    protected Integer pageNumber;
    protected String issueDir;

    protected ReaderFragmentListener listener;
    protected TocSelection issueStore;

    public interface ReaderFragmentListener {

        public void onReaderAttached();

        public void onReaderDetached();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            publicationId = savedInstanceState.getString("READER_INTENT_PUBLICATION_ID");
            issueId = savedInstanceState.getString("READER_INTENT_ISSUE_ID");
            // getInt yields 0 when the key is absent, so after either branch pageNumber is 0, not
            // null.
            pageNumber = savedInstanceState.getInt("READER_INTENT_PAGE_NUMBER");
            issueDir = savedInstanceState.getString("READER_INTENT_ISSUE_DIR");
        } else if (getArguments() != null) {
            publicationId = getArguments().getString("READER_INTENT_PUBLICATION_ID");
            issueId = getArguments().getString("READER_INTENT_ISSUE_ID");
            pageNumber = getArguments().getInt("READER_INTENT_PAGE_NUMBER");
            issueDir = getArguments().getString("READER_INTENT_ISSUE_DIR");
        }

        // A new store is created on every onCreate, including after recreation.
        issueStore = new TocSelection();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ReaderFragmentListener) activity;
            // Called right after the cast succeeds; the matching onReaderDetached is sent from
            // onDestroy, not from onDetach.
            listener.onReaderAttached();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteraction");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (listener != null) {
            listener.onReaderDetached();
        }
    }
}
