/*
 * Hyperlink overlay read from its XML element. It holds the target URL, whether navigation needs
 * confirmation, whether to open inside the app, and images for the up and down states. The state
 * image paths are resolved through the enclosing content stack, so the item must sit beneath a
 * ContentStackData when constructed. Events the base class leaves unhandled are finished by
 * calling the listener's onComplete.
 */
package com.ralsavia.reader.model.folio;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.view.folio.overlay.FolioListener;

import org.w3c.dom.Element;

public class HyperlinkOverlayData extends OverlayData2 {

	// Class members:

	/// URL string:
	private String url;

	/// Confirm for navigation boolean value:
	private boolean reqNavConfirm;

	/// Open it within the application boolean value:
	private boolean openInApp;

	/// Up state path:
	private Uri upStateUri;

	/// Down state path:
	private Uri downStateUri;

	// Accessors:
	public String getUrl() {
		return url;
	}

	public boolean isConfirmationRequired() {
		return reqNavConfirm;
	}

	public boolean getTarget() {
		return openInApp;
	}

	public Uri getNormalImage() {
		return upStateUri;
	}

	public Uri getPressedImage() {
		return downStateUri;
	}

	// Constructor:
	public HyperlinkOverlayData(FolioItem parent, Element element) {
		super(parent, element);

		final String attributeUrl = "url";
		final String attributeReqNavConfirm = "reqNavConfirm";
		final boolean defaultReqNavConfirm = false;
		final String attributeOpenInApp = "openInApp";
		final boolean defaultOpenInApp = false;
		final String attributeUpStateUrl = "upStateURL";
		final String attributeDownStateUrl = "downStateURL";

		// Read as text of a url child tag, or of the element itself, and left null when absent or
		// blank.
		url = FolioXmlUtils.getString(element, attributeUrl, null, true);
		// Missing tags keep false; otherwise only the text "true", in any case, gives true.
		reqNavConfirm = FolioXmlUtils.getBooleanFromTag(element, attributeReqNavConfirm,
			defaultReqNavConfirm, true);
		openInApp = FolioXmlUtils.getBooleanFromTag(element, attributeOpenInApp,
			defaultOpenInApp, true);

		String upStateUrl = FolioXmlUtils.getString(element, attributeUpStateUrl, null, true);
		// getContentStack walks up from this item, so the constructor depends on the parent chain
		// passed to super. A missing state tag passes null to resolveUri.
		upStateUri = this.getContentStack().resolveUri(upStateUrl, false);
		String downStateUrl = FolioXmlUtils.getString(element, attributeDownStateUrl, null, true);
		downStateUri = this.getContentStack().resolveUri(downStateUrl, false);
	}

	// Methods from base class:
	@Override
	public boolean handleEvent(String attributeName, String value, FolioListener listener) {

		// The method returns true in every case, so callers always treat the event as consumed.
		boolean handled = super.handleEvent(attributeName, value, listener);
		if (!handled) {

			try {
				attributeName.getClass();
			}
			catch (ClassCastException e) {
				Log.d("HyperlinkOverlayData", "HyperlinkOverlayData.setAttributeSpecificForOverlay - Type of attribute\" " +
					attributeName + "\"not compatible with type of value to be set: " +
					value);
			}

			// Only unhandled events reach this point, and the listener may be null.
			if (listener != null) listener.onComplete();
		}

		return true;
	}

}
