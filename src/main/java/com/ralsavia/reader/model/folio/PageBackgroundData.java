/*
 * Page background settings read from an overlay element. It holds a colour and an alpha for the
 * page background and for the PDF placeholder, plus vertical and horizontal alignment, each with a
 * default when missing. Colours and alphas are read from child tag text, and the getters combine
 * each colour with its alpha only when called.
 */
package com.ralsavia.reader.model.folio;

import android.graphics.Color;

import com.ralsavia.reader.model.folio.PPIssueFolioData.HorizontalJustification;
import com.ralsavia.reader.model.folio.PPIssueFolioData.VerticalJustification;

import org.w3c.dom.Element;

public class PageBackgroundData extends OverlayData2 {

	private static final VerticalJustification DEFAULT_VERTICAL =
		VerticalJustification.PP_IMAGE_OVERLAY_CENTERVERTICAL;
	private static final HorizontalJustification DEFAULT_HORIZONTAL =
		HorizontalJustification.PP_IMAGE_OVERLAY_CENTERHORIZONTAL;

	private int backgroundColor;
	private float backgroundAlpha;
	private int pdfBackgroundColor;
	private float pdfBackgroundAlpha;
	private VerticalJustification verticalJustification;
	private HorizontalJustification horizontalJustification;

	public PageBackgroundData(FolioItem parent, Element element) {
		super(parent, element);
		// By default the background is black with alpha 0, so fully transparent, and the
		// placeholder is white with alpha 1, so opaque. Malformed alpha text throws from
		// getDoubleFromTag.
		this.backgroundColor = FolioXmlUtils.getColor(element, "backgroundColor", Color.BLACK, true);
		this.backgroundAlpha = (float) FolioXmlUtils.getDoubleFromTag(element, "backgroundAlpha", 0, true);
		this.pdfBackgroundColor = FolioXmlUtils.getColor(element, "pdfBackgroundColor", Color.WHITE, true);
		this.pdfBackgroundAlpha = (float) FolioXmlUtils.getDoubleFromTag(element, "pdfBackgroundAlpha", 1, true);
		this.verticalJustification = FolioXmlUtils.getVerticalJustification(element, "verticalJustification", DEFAULT_VERTICAL, true);
		this.horizontalJustification = FolioXmlUtils.getHorizontalJustification(element, "horizontalJustification", DEFAULT_HORIZONTAL, true);
	}

	// Accessors:
	private int withAlpha(int color, float alpha) {
		// Scales a 0-to-1 alpha to 0-255 with truncation, so 0.5 gives 127. Any alpha already in
		// the stored colour is replaced.
		return Color.argb((int)(255 * alpha),
			Color.red(color),
			Color.green(color),
			Color.blue(color));
	}

	public int getBackgroundColor() {
		return withAlpha(backgroundColor, backgroundAlpha);
	}

	public int getPlaceholderColor() {
		return withAlpha(pdfBackgroundColor, pdfBackgroundAlpha);
	}

	public VerticalJustification getVerticalAlignment() {
		return verticalJustification;
	}

	public HorizontalJustification getHorizontalAlignment() {
		return horizontalJustification;
	}
}
