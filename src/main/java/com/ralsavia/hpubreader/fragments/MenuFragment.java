/*
 * Shows a menu with three text buttons and a content area that first holds the bookmark list as a
 * child fragment. Child fragments are placed in content_frame under their TAG, which lets
 * refreshBookmarks find the bookmark list again and ask it to reload.
 */
package com.ralsavia.hpubreader.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.hpubreader.R;

public class MenuFragment extends ReaderFragment implements View.OnClickListener {

    public static final String TAG = MenuFragment.class.getSimpleName();

    TextView bookmarkButton;
    TextView annotationsButton;
    TextView selectedTextsButton;

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reader_menu, container, false);

        bookmarkButton = (TextView)view.findViewById(R.id.bookmarkTv);
        annotationsButton = (TextView)view.findViewById(R.id.annotationsTv);
        selectedTextsButton = (TextView)view.findViewById(R.id.selectedTextsTv);

        // carica la lista dei segnalibri
        showChildFragment(BookmarkFragment.newInstance(), BookmarkFragment.TAG);

        bookmarkButton.setOnClickListener(this);
        annotationsButton.setOnClickListener(this);
        selectedTextsButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
    }

    public void refreshBookmarks() {
        // Returns null until the child transaction has executed, since commits are applied
        // asynchronously; in that case the refresh is skipped.
        BookmarkFragment bookmarkFragment = findBookmarkFragment();
        if (bookmarkFragment != null) {
            bookmarkFragment.refreshBookmarks();
        }
    }

    /**
     * @param selected fragment
     * @param fragmentName TAG del fragmento
     */
    protected void showChildFragment(Fragment selected, String fragmentName) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        // Replace removes whatever child is already in content_frame, so rebuilding the view swaps
        // in a fresh bookmark list. commitAllowingStateLoss lets this run even after state has
        // been saved, at the cost that the change may not be restored.
        trans.replace(R.id.content_frame, selected, fragmentName).commitAllowingStateLoss();
    }

    private BookmarkFragment findBookmarkFragment() {
        FragmentManager manager = getChildFragmentManager();
        return (BookmarkFragment) manager.findFragmentByTag(BookmarkFragment.TAG);
    }
}
