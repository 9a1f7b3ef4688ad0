/*
 * Shows the reader's table of contents as a list panel that slides in and out from the left.
 * onCreateView inflates the layout, takes the page controller and data source from the reader
 * activity, themes the darkening layer and the list, and binds a TocAdapter2 and a click listener
 * to the list. showPanel, hidePanel and isPanelVisible act on the inner reader_toc_layout view, or
 * on the inflated root when the layout has none, so they need onCreateView to have run.
 * refreshPanel reloads the adapter on the view's UI thread.
 */
package com.ralsavia.reader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.AppResources.Color2;
import com.ralsavia.reader.AppResources.LayoutIds;
import com.ralsavia.reader.AppResources.ViewIds;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.activity.folioreader.adapter.TocAdapter2;
import com.ralsavia.reader.activity.folioreader.listener.TocItemClickListener;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.chrome.PageDataSource;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.FontLoader;

/**
 * Fragment implementation for the reader's table of contents.
 */
public class TableOfContentsFragment extends Fragment implements ReaderPanel {

    private FolioController controller;
    private TocAdapter2 adapter;

    /**
     * Root of the inflated layout, and also the fallback target for visibility changes.
     */
    private LinearLayout tocLayout;
    private ListView tocList;
    private final FontLoader fontLoader = new FontLoader();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // crea la vista del layout, anche non visibile
        tocLayout = (LinearLayout) inflater.inflate(LayoutIds.native_table_of_contents, container,
                false);

        AbstractReaderActivity readerActivity = (AbstractReaderActivity) getActivity();
        // The cast assumes the host is an AbstractReaderActivity; any other host throws
        // ClassCastException.
        controller = readerActivity.getSidePanel();
        PageDataSource source = readerActivity.getSidePanelHandler();

        // applica il cambio di colore al layout scuro
        fontLoader.applyBackgroundColor(getResources(), "ui-panels-darkening-layer", Color2.panels_darkening_layer, tocLayout);

        // configura la listview
        tocList = (ListView) tocLayout.findViewById(ViewIds.reader_toc);
        // applica il colore di sfondo alla listview
        int viewColor = fontLoader.applyBackgroundColor(getResources(), "ui-panels-background", Color2.panels_background, tocList);
        tocList.setCacheColorHint(viewColor);
        // applica l'adapter con la sorgente dati
        adapter = new TocAdapter2(getActivity(), source);
        // The click listener receives this same adapter instance, and refreshPanel notifies the
        // field that holds it.
        tocList.setAdapter(adapter);
        // applica il click listener
        tocList.setOnItemClickListener(new TocItemClickListener(readerActivity, controller, source, adapter));

        // restituisce la view configurata
        return tocLayout;
    }

    @Override
    public void hidePanel(FragmentActivity activity) {
        // create hide animation
        Animation outtoLeft = AnimationUtils.loadAnimation(activity,
                AppResources.Anim.slide_out_to_left);
        // The animation is loaded from the activity passed in, while showPanel loads its animation
        // from getActivity().
        outtoLeft.setDuration(250);
        outtoLeft.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                /* do nothing */
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                /* do nothing */
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout becomes GONE only when the 250 ms slide-out ends, so isPanelVisible
                // stays true while the animation plays.
                View layout = tocLayout.findViewById(ViewIds.reader_toc_layout);
                if (layout == null) {
                    layout = tocLayout;
                }

                layout.setVisibility(View.GONE);
            }
        });

        // start animation
        if (tocList != null) {
            // When tocList is null no animation runs, so this listener never fires and the panel
            // keeps its current visibility.
            tocList.startAnimation(outtoLeft);
        }
    }

    @Override
    public void showPanel(FragmentActivity activity) {
        // create show animation
        Animation inFromLeft = AnimationUtils.loadAnimation(getActivity(),
                AppResources.Anim.slide_in_from_left);
        inFromLeft.setDuration(250);

        // make the layout visible
        View layout = tocLayout.findViewById(ViewIds.reader_toc_layout);
        if (layout == null) {
            layout = tocLayout;
        }
        // The layout is made VISIBLE before the slide-in starts so the animated list is on screen.
        // tocLayout must already be non-null, which means onCreateView has run.
        layout.setVisibility(View.VISIBLE);

        // start animation
        tocList.startAnimation(inFromLeft);
    }

    @Override
    public boolean isPanelVisible() {
        View layout = tocLayout.findViewById(ViewIds.reader_toc_layout);
        if (layout == null) {
            layout = tocLayout;
        }
        return layout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onIssueData(boolean isUpdated, String dataDir, IssueStatus issueStatus,
                            String id, String sid, String issueTitle, String uid,
                            String cover, int issueOrder, String pubDate) {
    }

    @Override
    public void refreshPanel() {
        final View sView = getView();
        // These conditions are checked at call time. The post queues notifyDataSetChanged on the
        // view's UI thread, so this method may be called from a background thread.
        if (adapter != null && sView != null && !isDetached() && isAdded()) {
            sView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
