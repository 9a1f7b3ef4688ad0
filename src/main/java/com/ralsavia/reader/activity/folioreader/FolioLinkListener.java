package com.ralsavia.reader.activity.folioreader;

/**
 * Navigation callback for the links in a folio
 *
 */
public interface FolioLinkListener {
	/**
	 * callback to navigate the reader
	 * 
	 * @param anchor the anchor where the call will move the reader to
	 */
	public void navigateTo(String anchor, boolean requestConfirmation, boolean openInApplication);
}
