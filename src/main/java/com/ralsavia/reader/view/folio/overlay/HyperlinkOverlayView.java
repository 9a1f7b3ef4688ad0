package com.ralsavia.reader.view.folio.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.HyperlinkOverlayData;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.debug.Preconditions;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;

/**
 * Navigates to the model's URL on a confirmed single tap, showing the pressed image while the
 * touch stays inside the view.
 */
public class HyperlinkOverlayView
extends OverlayView {
    private Drawable pressedDrawable;
    private Drawable normalDrawable;
    
    public HyperlinkOverlayView(Context context, OverlayContainer parentContainer, HyperlinkOverlayData model, 
            float pageScale, FolioHost uiHost, ScrollGateView gateView, PPFolioViewPager pager, boolean interactive) {
        super(context, model, parentContainer, pageScale, uiHost, gateView, pager, interactive);
        // Either image may be absent. A null drawable selected later clears the background.
        if (model.getPressedImage() != null) {
            this.pressedDrawable = BitmapDrawable.createFromPath(model.getPressedImage().toString());
        }
        if (model.getNormalImage() != null) {
            this.normalDrawable = BitmapDrawable.createFromPath(model.getNormalImage().toString());
            ViewUtils.setBackground(this, this.normalDrawable);
        }
        this.debugColor = Color.argb(90, 0, 255, 0);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        this.updateBackground(e);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        this.updateBackground(event);
        return handled;
    }
    
    private Drawable selectDrawable(MotionEvent e) {
        Drawable drawable = this.normalDrawable;
        // 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP. Any other action, such as cancel,
        // shows the normal image, and a move outside the view does too.
        switch (e.getAction()) {
            case 0: {
                drawable = this.pressedDrawable;
                break;
            }
            case 2: {
                drawable = this.isTouchOutside(e) ? this.normalDrawable : this.pressedDrawable;
                break;
            }
            case 1: {
                drawable = this.normalDrawable;
            }
        }
        return drawable;
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The context must be the reader activity; any other context throws ClassCastException
        // before the checks run.
        PPFolioReaderActivity activity = (PPFolioReaderActivity)this.getContext();
        Preconditions.check(activity != null);
        HyperlinkOverlayData model = (HyperlinkOverlayData)this.overlayData;
        Preconditions.check(model != null);
        if (activity != null && model != null) {
            AnalyticsManager.getInstance().trackIssueSection(model.getIssue().getId(), "hyperlink", model.getUrl(), model.getName());
            Logger.debug(String.format("HyperlinkOverlayView.OnTapped - id: %s, url: %s, requestConfirmation: %s", model.getName(), model.getUrl(), Boolean.valueOf(model.isConfirmationRequired())));
            activity.navigateTo(model.getUrl(), model.isConfirmationRequired(), model.getTarget());
        }
        // The tap is always consumed, even when nothing navigates.
        return true;
    }
    
    private void updateBackground(MotionEvent e) {
        ViewUtils.setBackground(this, this.selectDrawable(e));
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        this.updateBackground(e);
        return true;
    }
}
