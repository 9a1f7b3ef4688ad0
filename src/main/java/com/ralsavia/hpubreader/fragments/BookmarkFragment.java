/*
 * Hosts a vertical list of bookmarks and forwards a tapped bookmark to the hosting activity. The
 * adapter is built in onCreateView with a click listener that logs the entry and calls the
 * activity, which onAttach has cast to OnBookmarkSelectedListener.
 */
package com.ralsavia.hpubreader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.bookmarks.BookmarkAdapter;
import com.ralsavia.reader.model.toc.TocEntry;

public class BookmarkFragment extends ReaderFragment {

    public static final String TAG = BookmarkFragment.class.getSimpleName();

    protected OnBookmarkSelectedListener listener2;

    private RecyclerView recyclerView;
    private BookmarkAdapter adapter;

    public static BookmarkFragment newInstance() {
        return new BookmarkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reader_recyclerview, container, false);

        recyclerView = (RecyclerView)view.findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new BookmarkAdapter(new BookmarkAdapter.OnBookmarkClickListener() {
            @Override
            public void onBookmarkClicked(TocEntry entry) {
                Log.d(TAG, "Bookmark click: " + entry.getLabel() + ", " + entry.getAnchor());
                // listener2 is set in onAttach, which runs before the view exists, so it is in
                // place before any row can be clicked.
                listener2.onBookmarkSelected(entry);
            }
        });
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement both this interface and ReaderFragmentListener, because
        // super.onAttach casts it first; otherwise attaching throws ClassCastException.
        try {
            listener2 = (OnBookmarkSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteraction");
        }
    }

    public interface OnBookmarkSelectedListener {
        void onBookmarkSelected(TocEntry entry);
    }

    /**
     * Works only after onCreateView has run, because the adapter is created there; it makes the
     * adapter read the bookmark store again.
     */
    public void refreshBookmarks() {
        adapter.refreshData();
    }
}
