package com.ralsavia.reader.view.folio.overlay;

import android.content.Context;

import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;

/**
 * Adds nothing beyond OverlayView except turning on debug info at construction.
 */
public class SimpleOverlayView
extends OverlayView {
    public SimpleOverlayView(Context context, OverlayContainer parentContainer, boolean interactive, float pageScale, 
            FolioHost uiHost, ScrollGateView scrollGate, PPFolioViewPager pager, OverlayData2 model) {
        super(context, model, parentContainer, pageScale, uiHost, scrollGate, pager, interactive);
        this.showDebugInfo();
    }
}
