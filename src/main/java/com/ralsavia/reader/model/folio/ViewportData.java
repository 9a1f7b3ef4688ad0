/*
 * Viewport overlay that reads an anchor point and initial portrait and landscape bounds from the
 * overlay's data child element.
 */
package com.ralsavia.reader.model.folio;

import android.graphics.PointF;
import android.graphics.Rect;

import org.w3c.dom.Element;

public class ViewportData extends OverlayData2 {

	private PointF anchorPoint;
	private Rect portraitBounds2;
	private Rect landscapeBounds2;
	private final String anchorPointAttribute = "anchorPoint";
	private final String initialViewportAttribute = "initialViewport";

	public ViewportData(FolioItem parent, Element element) {
		super(parent, element);

		// Get data from element:
		Element dataElement = (Element)element.getElementsByTagName("data").item(0);

		// Parse anchor point:
		if (dataElement != null) {
			// This runs only when a data descendant exists; otherwise all three fields stay null.
			// The anchor point comes from the first anchorPoint descendant and is null if there is
			// none.
			anchorPoint = FolioXmlUtils.parsePoint(
				(Element) dataElement.getElementsByTagName(anchorPointAttribute).item(0));

			// Parse initial viewport:
			Element initialViewport = (Element) dataElement.getElementsByTagName(initialViewportAttribute).item(0);
			// An initialViewport must exist once data does. Each bound is null when its
			// portraitBounds or landscapeBounds child, or the rectangle inside it, is missing.
			portraitBounds2 = FolioXmlUtils.parseRect(
				(Element) initialViewport.getElementsByTagName("portraitBounds").item(0));
			landscapeBounds2 = FolioXmlUtils.parseRect(
				(Element) initialViewport.getElementsByTagName("landscapeBounds").item(0));
		}
	}

	public Rect getPortraitImageBounds() {
		return portraitBounds2;
	}

	public Rect getLandscapeImageBounds() {
		return landscapeBounds2;
	}
}
