package com.ralsavia.reader.activity;

/**
 * How the reader's toolbar sits over the pages ("ui-toolbar-style-<layout>"): fixed at the top, or
 * at the top and hidden while reading.
 */
public enum OverlayMode {
	TOPFIXED, TOPAUTOHIDE;

	/** "topfixed" in any case is TOPFIXED; anything else, null included, is TOPAUTOHIDE. */
	public static OverlayMode fromString(String value) {
		return "topfixed".equalsIgnoreCase(value) ? TOPFIXED : TOPAUTOHIDE;
	}
}
