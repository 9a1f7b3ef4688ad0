package com.ralsavia.reader.fragment.panel.section.box;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One box of a panel page: its layout (a text view) inflated into the page's container, with the
 * item's title. Hidden while the page is inactive.
 */
public class BoxFragment extends Fragment {

    private static final String ARG_LAYOUT = "boxLayout";
    private static final String ARG_TITLE = "boxTitle";
    private boolean active = true;

    public static BoxFragment newInstance(int layoutId, String title) {
        BoxFragment box = new BoxFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutId);
        args.putString(ARG_TITLE, title);
        box.setArguments(args);
        return box;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(getArguments().getInt(ARG_LAYOUT), container, false);
        view.setText(getArguments().getString(ARG_TITLE));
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
