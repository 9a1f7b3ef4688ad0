package com.ralsavia.reader.view.folio.overlay;

/**
 * Completion callback of folio actions and overlays: each report means "this step is done".
 */
public interface FolioListener {

    void onComplete();
}
