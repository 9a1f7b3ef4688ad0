package com.ralsavia.reader.fragment.panel.section.box;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One box of a panel page: its layout inflated into the page's container. Hidden while the page
 * is inactive.
 */
public class BoxFragment extends Fragment {

    private static final String ARG_LAYOUT = "boxLayout";
    private boolean active = true;

    public static BoxFragment newInstance(int layoutId) {
        BoxFragment box = new BoxFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutId);
        box.setArguments(args);
        return box;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getArguments().getInt(ARG_LAYOUT), container, false);
        view.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (getView() != null) {
            getView().setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The page is going away. */
    public void release() {
        setActive(false);
    }
}
