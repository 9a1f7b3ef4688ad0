/*
 * Callback that OverlayData2 invokes with a change parameter, which is null on reset.
 */
package com.ralsavia.reader.model.folio;

public interface OverlayListener {
    void onChanged(String parameter);
}
