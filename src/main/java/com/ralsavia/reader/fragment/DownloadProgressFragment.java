/*
 * Shows a download progress panel for one issue. The factory methods store the ids and an optional
 * starting percentage and label as arguments; onCreateView reads them, styles the panel with
 * colors from AppConfig and calls updateDisplay, which binds the buttons and loads the cover
 * through CacheManager using a key from the injected urlBuilder, so urlBuilder must be set before
 * the view is created. setProgress and updateDownloadLabel store the value and post the bar and
 * label changes to the UI thread, and a value of exactly 100 hides the label and may start the
 * side panel's primary action. Button clicks reach the FolioController only after markReady; a
 * click that comes earlier is kept in pendingAction and replayed by markReady.
 */
package com.ralsavia.reader.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.util.ColoredShapeDrawable;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.FontLoader;
import com.ralsavia.reader.util.KeyBuilder;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.DownloadListener;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.PPButtonFilled;
import com.ralsavia.reader.view.PPTextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownloadProgressFragment extends Fragment {

    /**
     * The ids of these buttons are how buttonClickListener and markReady tell the actions apart;
     * both cancel ids lead to the secondary action.
     */
    private static final int READ_BUTTON_ID             = AppResources.ViewIds.folio_progress_panel_read_button;
    private static final int CANCEL_BUTTON_ID           = AppResources.ViewIds.folio_progress_panel_cancel_button;
    private static final int CANCEL_DOWNLOAD_BUTTON_ID  = AppResources.ViewIds.reader_cancel_download_button;

    /**
     * Percentage in the range 0 to 100; 0 is treated as "not known yet", so updateDisplay leaves
     * the bar in its layout state instead of making it determinate.
     */
    private int                 currentProgress = 0;
    private String              label;
    private FrameLayout         panel;
    private ProgressBar         totalProgressBar;
    private final FontLoader    progressStyler  = new FontLoader();
    private FolioController     panelListener;

    /* Colors */
    private int basicColor;
    private int glowColor;
    private int textColor;

    private PPTextView progressText;

    /** Whether the panel listener can already handle the button actions */
    private boolean readerReady = false;
    /**
     * -1 means nothing is pending; otherwise it holds the id of the last button pressed before
     * markReady, and each new early click overwrites it, so only the latest one is replayed.
     */
    private int pendingAction   = -1;

    /** External dependecies */
    KeyBuilder urlBuilder;

    /**
     * Does nothing when the activity is gone or finishing; the work is posted to the main looper
     * because the dialog must be shown on the UI thread, and it may be called from the click
     * handler or elsewhere.
     */
    private void showWaitingDialog() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            Handler hHandler = new Handler(activity.getMainLooper());
            hHandler.post(new Runnable() {

                @Override
                public void run() {
                    FragmentManager fragMan = getFragmentManager();
                    Fragment lFragment = fragMan.findFragmentByTag("reader.waiting.dialog");

                    // Looking the dialog up by its tag first means repeated read clicks never
                    // stack a second waiting dialog on top of the first.
                    if (lFragment == null) {
                        lFragment = LoadingDialogFragment.newInstance();
                        ((LoadingDialogFragment) lFragment).show(fragMan, "reader.waiting.dialog");
                    }
                }
            });
        }
    }

    /**
     * Without progress or label arguments, onCreateView falls back to 0 and null, so the bar keeps
     * its layout state and the label text is not replaced.
     */
    public static DownloadProgressFragment newInstance(String puid, String iuid) {
        DownloadProgressFragment frg = new DownloadProgressFragment();

        Bundle args = new Bundle();
        args.putString("publicationId", puid);
        args.putString("issueId", iuid);
        frg.setArguments(args);

        return frg;
    }

    /**
     * Used to recreate the panel while a download is running, so the bar and label come back with
     * the values seen before.
     */
    public static DownloadProgressFragment newInstanceWithProgress(String puid, String iuid, int currentProgress, String label) {
        DownloadProgressFragment frg = new DownloadProgressFragment();

        Bundle args = new Bundle();
        args.putString("publicationId", puid);
        args.putString("issueId", iuid);
        args.putInt("currentProgress", currentProgress);
        args.putString("currentLabel", label);
        frg.setArguments(args);

        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panel = (FrameLayout) inflater.inflate(AppResources.LayoutIds.folio_download_progress_panel, container, false);

        // obtain a reference to the panel listener from the hosting activity
        panelListener = ((AbstractReaderActivity) getActivity()).getSidePanel();

        currentProgress = getArguments().getInt("currentProgress", 0);
        label = getArguments().getString("currentLabel");

        // avoid that a click on the panel closes the panel itself
        panel.findViewById(AppResources.ViewIds.folio_progress_panel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        totalProgressBar = (ProgressBar) panel.findViewById(AppResources.ViewIds.folio_progress_panel_total_progress_bar);

        AppConfig conf = AppConfig.getInstance();

        basicColor = conf.getColor("css-basic-color", Color.WHITE);
        // if there's no glow color, fall back on the basic color
        glowColor = conf.getColor("css-glow", basicColor);
        textColor = conf.getColor("css-box-text", Color.BLACK);

        progressText = (PPTextView) panel.findViewById(AppResources.ViewIds.folio_progress_panel_text);
        progressText.setTextColor(basicColor);

        // Eight radii give an x and a y radius of 5 px for each of the four corners; the null
        // inset and inner radii make the rectangle solid, and the ARGB value makes it a
        // translucent black.
        float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        int bg = Color.parseColor("#B2000000");

        ColoredShapeDrawable shape = new ColoredShapeDrawable(
                new RoundRectShape(outerR, null, null), bg, bg, 0);

        // A second instance is needed because one Drawable set as the background of two views
        // would share its bounds and state between them.
        ColoredShapeDrawable shape2 = new ColoredShapeDrawable(
                new RoundRectShape(outerR, null, null), bg, bg, 0);

        View lab = panel.findViewById(AppResources.ViewIds.reader_download_label);
        lab.setBackgroundDrawable(shape2);

        // cancel download button
        PPTextView cancelBtn = (PPTextView) panel.findViewById(CANCEL_DOWNLOAD_BUTTON_ID);
        cancelBtn.setBackgroundDrawable(shape);
        cancelBtn.setOnClickListener(buttonClickListener);

        updateDisplay(getArguments().getString("publicationId"), getArguments().getString("issueId"));
        return panel;
    }

    /**
     * Applies the stored progress and label, binds the buttons, then starts the cover load. A null
     * id becomes an empty string, and then the cover is left blank instead of being requested.
     */
    public void updateDisplay(String publicationId, String issueId) {
        panel.setVisibility(View.VISIBLE);

        progressStyler.style(getResources(), basicColor, totalProgressBar);
        totalProgressBar.setMax(100);

        // The bar is switched to determinate only when a real value is known; at 0 it keeps
        // whatever mode the layout gave it.
        if (currentProgress != 0) {
            totalProgressBar.setIndeterminate(false);
            totalProgressBar.setProgress(currentProgress);
        }

        if (label != null) {
            progressText.setText(label);
        }

        final String puid = publicationId != null ? publicationId : "";
        final String iuid = issueId != null ? issueId : "";

        bindButtons();

        final ImageView cover = (ImageView) panel.findViewById(AppResources.ViewIds.folio_progress_panel_issue_cover);

        // reset the current cover, otherwise the wrong cover remains visible while
        // the new one is retrieved in background
        cover.setImageBitmap(null);

        // The key is built from the publication and issue ids. If it comes back empty, no cover is
        // requested.
        String coverUrl = urlBuilder.buildKey(null, -1, puid, iuid, 400);

        if (!TextUtils.isEmpty(puid) && !TextUtils.isEmpty(iuid) && !TextUtils.isEmpty(coverUrl)) {

            DownloadListener cb = new DownloadListener() {

                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    cover.setImageBitmap(bitmap);
                }

                @Override
                public void onDownloadFailed(String url, Exception t) {
                    Log.w("ReaderApp", "PPFolioreadeActivity.initDownloadPanel - exception loading cover: ", t);
                    cover.setImageBitmap(null);
                }
            };

            CacheManager.getInstance().loadBitmap(coverUrl, cb);
        }
    }

    /**
     * Set colors and click listener on the 2 button present in the progress
     * panel
     */
    private void bindButtons() {
        PPButtonFilled readButton = (PPButtonFilled) panel.findViewById(READ_BUTTON_ID);
        readButton.setOnClickListener(buttonClickListener);
        readButton.setColors(basicColor, glowColor, textColor);

        PPButtonFilled cancelButton = (PPButtonFilled) panel.findViewById(CANCEL_BUTTON_ID);
        cancelButton.setOnClickListener(buttonClickListener);
        cancelButton.setColors(Color.LTGRAY, Color.GRAY, Color.WHITE);
    }

    /**
     * Sends clicks to read or cancel handling based on the view id, and drops them while
     * panelListener is null.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (panelListener != null && view != null) {
                final int buttonId = view.getId();

                if (buttonId == READ_BUTTON_ID) {
                    onReadClicked();
                } else if (buttonId == CANCEL_BUTTON_ID || buttonId == CANCEL_DOWNLOAD_BUTTON_ID) {
                    onCancelClicked();
                }
            }
        }

        private void onReadClicked() {
            showWaitingDialog();

            // The waiting dialog is shown even when the action is postponed, so the user sees
            // feedback until markReady replays the click.
            if (readerReady) {
                panelListener.performPrimaryAction();
            } else {
                pendingAction = READ_BUTTON_ID;
            }
        }

        private void onCancelClicked() {
            if (readerReady) {
                panelListener.performSecondaryAction();
            } else {
                // Both cancel buttons are stored as CANCEL_BUTTON_ID, and markReady maps that id
                // to the secondary action.
                pendingAction = CANCEL_BUTTON_ID;
            }
        }
    };

    /**
     * Builds the "downloaded of total (percent)" label, passing the downloaded size, the total
     * size and the percentage to the format string in that order. For example, progress 40 with
     * size 12.5 gives total "12.5", current 0.4 × 12.5 = 5.0 shown as "5", and percent "40",
     * because the pattern drops trailing zeros and keeps at most two decimals.
     */
    public void updateDownloadLabel(int progress, float sizeForDisplay) {
        // setup strings to display
        NumberFormat numberFmt = new DecimalFormat("###.##");
        // Total size
        String totalSize = numberFmt.format(sizeForDisplay);
        // Downloaded size
        String currentSize = numberFmt.format((progress / 100f) * sizeForDisplay);
        // setup strings to display downloaded percentual
        String percentual = String.valueOf(progress);

        label = String.format(getResources().getString(AppResources.StringResources.sp_issue_downloading), currentSize, totalSize, percentual);
        postProgress(progress, label);
    }

    /**
     * Same path as updateDownloadLabel, but with the generic loading text instead of the size
     * breakdown.
     */
    public void setProgress(final int progress) {
        String str = getResources().getString(AppResources.StringResources.sp_loading);

        postProgress(progress, str);
    }

    /**
     * currentProgress is updated at once on the caller's thread, so getProgress sees the new value
     * before the posted UI work runs; the view changes are sent to the UI thread because callers
     * may be on a download thread.
     */
    private void postProgress(final int progress, final String str) {
        currentProgress = progress;
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                applyProgress(progress);
                setLabelText(str);

                // Only exactly 100 completes the load; any other value just updates the bar and
                // text.
                if (progress == 100) {
                    onLoadCompleted();
                }
            }

        });
    }

    private void applyProgress(final int progress) {
        if (totalProgressBar != null) {
            totalProgressBar.setIndeterminate(false);
            totalProgressBar.setProgress(progress);
        }
    }

    /**
     * Writes the same text to both the panel text and the separate download label, skipping
     * whichever view is absent.
     */
    private void setLabelText(String str) {
        if (progressText != null) {
            progressText.setText(str);
        }

        if (panel != null) {
            PPTextView lab = (PPTextView) panel.findViewById(AppResources.ViewIds.reader_download_label);
            if (lab != null) {
                lab.setText(str);
            }
        }
    }

    /**
     * Hides the download label and, only if the progress panel is still showing, starts the
     * primary action so the reader opens without a click.
     */
    private void onLoadCompleted() {
        View prgLayout = getView();
        if (prgLayout != null) {
            Logger.debug("Loading completed, dismissing download label");

            prgLayout
                .findViewById(AppResources.ViewIds.reader_download_label_container)
                .setVisibility(View.GONE);

            if (isPanelVisible()) {
                Logger.debug("Initializing reader");
                panelListener.performPrimaryAction();
            }
        }
    }

    /**
     * Either view may be missing, or the fragment may have no view yet, so each is checked before
     * it is made visible.
     */
    public void show() {
        View prgLayout = getView();
        View progress = null, label = null;
        if (prgLayout != null) {
            progress = prgLayout.findViewById(AppResources.ViewIds.folio_progress_panel);
            label = prgLayout.findViewById(AppResources.ViewIds.reader_download_label_container);
        }

        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }

        if (label != null) {
            label.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false before the view exists, because no panel can be found then.
     */
    public boolean isPanelVisible() {
        View prgLayout = getView();
        View progress = null;
        if (prgLayout != null) {
            progress = prgLayout.findViewById(AppResources.ViewIds.folio_progress_panel);
        }

        return progress != null && progress.getVisibility() == View.VISIBLE;
    }

    public String getLabel() {
        return label;
    }

    public int getProgress() {
        return currentProgress;
    }

    /**
     * From now on clicks act at once; a click stored before this is replayed a single time here.
     */
    public void markReady() {
        this.readerReady = true;

        if (pendingAction != -1) {
            if (pendingAction == READ_BUTTON_ID) {
                panelListener.performPrimaryAction();
            } else if (pendingAction == CANCEL_BUTTON_ID || pendingAction == CANCEL_DOWNLOAD_BUTTON_ID) {
                panelListener.performSecondaryAction();
            }
        }
    }

    /**
     * Only the bar and the texts are reset; currentProgress is not changed, so getProgress still
     * returns the last posted value.
     */
    public void resetProgress() {
        applyProgress(0);

        setLabelText(getResources().getString(AppResources.StringResources.sp_loading));
    }

    /**
     * Hides only the progress panel, not the download label container, and removes any waiting
     * dialog that a read click left open.
     */
    public void hide() {
        View prgLayout = getView();
        if (prgLayout != null) {
            View progress = prgLayout.findViewById(AppResources.ViewIds.folio_progress_panel);
            progress.setVisibility(View.GONE);

            hideWaitingDialog();
        }
    }

    /**
     * Finds the dialog by the tag that showWaitingDialog uses, so it only dismisses the dialog
     * that method created.
     */
    private void hideWaitingDialog() {
        FragmentManager fragMan = getFragmentManager();
        Fragment lFragment = fragMan.findFragmentByTag("reader.waiting.dialog");

        if (lFragment != null) {
            ((LoadingDialogFragment) lFragment).dismiss();
        }
    }
}
