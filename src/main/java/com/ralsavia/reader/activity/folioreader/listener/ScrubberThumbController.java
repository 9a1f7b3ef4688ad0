/*
 * Ties a scrubber seek bar to a preview panel and the folio controller. Touching the bar cancels
 * the controller's timer. Starting a drag shows the scrubber panel and previews the current
 * progress, and each user-driven change previews that page's label and thumbnail. Releasing hides
 * the panel and asks the controller to go to the final progress. The panel is looked up by id in
 * the activity on each visibility change rather than held in a field.
 */
package com.ralsavia.reader.activity.folioreader.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.activity.folioreader.adapter.ImageSwitcherFactory;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.chrome.PageDataSource;

/**
 * Drives the scrubber: while the seek bar is dragged the panel shows the thumbnail and label of
 * the page under the thumb; on release the reader goes to that page (progress is the 0-based page).
 */
public class ScrubberThumbController implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private final AbstractReaderActivity activity;
    private final FolioController controller;
    private final PageDataSource pageSource;
    private final ImageSwitcher thumbContainer;
    private final TextView pageNumberContainer;

    public ScrubberThumbController(AbstractReaderActivity activity, FolioController controller, PageDataSource pageSource,
                                   ImageSwitcher thumbContainer, TextView pageNumberContainer) {
        this.activity = activity;
        this.controller = controller;
        this.pageSource = pageSource;
        this.thumbContainer = thumbContainer;
        this.pageNumberContainer = pageNumberContainer;
        // A factory is set only while the switcher has no children, because the factory adds views
        // and a view switcher accepts no more than two.
        if (thumbContainer != null && thumbContainer.getChildCount() == 0) {
            thumbContainer.setFactory(new ImageSwitcherFactory(activity));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            controller.cancelTimer();
        }
        // Returning false leaves the touch to the seek bar itself, so dragging still works.
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made in code do not show the panel.
        if (fromUser) {
            showPage(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        controller.showScrubberPanel();
        showPage(seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        dismiss();
        controller.setPageReady(seekBar.getProgress(), true);
    }

    private void showPage(int page) {
        // Out-of-range progress, such as any value when the source has no pages, leaves the panel
        // as it is.
        if (page < 0 || page >= pageSource.getPageCount()) {
            return;
        }
        setPanelVisibility(View.VISIBLE);
        if (pageNumberContainer != null) {
            pageNumberContainer.setText(pageSource.getPageLabel(page));
        }
        if (thumbContainer != null) {
            thumbContainer.setImageURI(pageSource.getPageThumbnailUri(page));
        }
    }

    /** Hides the thumbnail panel. */
    public void dismiss() {
        setPanelVisibility(View.GONE);
    }

    private void setPanelVisibility(int visibility) {
        // The panel belongs to the activity's layout, not to the views passed in, so it is found
        // by id each time and skipped when absent.
        View panel = activity.findViewById(AppResources.ViewIds.folio_scrubber_panel);
        if (panel != null) {
            panel.setVisibility(visibility);
        }
    }
}
