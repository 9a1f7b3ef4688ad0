/*
 * Marker interface with no members, used as the type of the container that overlay views hold and
 * can swap.
 */
package com.ralsavia.reader.view.folio.overlay;

public interface OverlayContainer {
}
