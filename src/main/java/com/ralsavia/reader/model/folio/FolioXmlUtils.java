/*
 * Static helpers that pull typed values out of folio XML and lay out overlays. The attribute
 * readers (getEnum, getDouble, getBoolean, getDate, getInt and getFloat) read from the element
 * itself. Tag readers instead go through getString or getElementsByTagName and use the first
 * matching descendant. Most readers fall back to the supplied default when a value is missing or
 * unreadable. The int, float, double-from-tag and colour parsers can instead let a malformed
 * number throw.
 */
package com.ralsavia.reader.model.folio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.ralsavia.reader.model.folio.PPIssueFolioData.HorizontalJustification;
import com.ralsavia.reader.model.folio.PPIssueFolioData.VerticalJustification;
import com.ralsavia.reader.model.folio.PPIssueFolioData.ViewType;
import com.ralsavia.reader.view.folio.overlay.OverlayView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FolioXmlUtils {


	/**
	 * Collects matching descendants in document order. With the flag set, the element itself is
	 * appended last, so a descendant always wins over the element. Returns the first node value of
	 * the first match, or the default when there is no match, no child node, or a blank value.
	 */
	public static String getString(Element el, String tagName, String defaultValue,
		boolean element) {

		if (el != null) {
			List<Element> elements = new ArrayList<Element>();
			if (element) { // Also match the element itself
				FolioXmlUtils.collectElementsWithSelf(el, tagName, elements);
			}
			else {
				FolioXmlUtils.collectElements(el, tagName, elements);
			}
			String result = null;
			Element firstElement = null;
			try {
				firstElement = elements.get(0);
				result = firstElement.getChildNodes().item(0).getNodeValue();
			}
			catch (Exception e) {
				return defaultValue;
			}

			boolean resultIsOK = !isBlank(result);

			if (!(firstElement != null && resultIsOK)) result = defaultValue;

			return result;
		}

		return defaultValue;

	}

	/**
	 * The attribute is uppercased before lookup, so "portrait" yields PORTRAIT. A missing
	 * attribute reads as empty, and unknown names also keep the default.
	 */
	public static <T extends Enum> T getEnum(Element el, String name, Enum defaultValue, Class<T> enumClass) {

		Enum result = defaultValue;
		String value = el.getAttribute(name).toUpperCase();

		// Ignore it if the value is empty:
		if (!TextUtils.isEmpty(value)) {
			try {
				result = Enum.valueOf(enumClass, value);
			}
			catch (Exception e) {
				// Ignore parsing errors
			}
		}

		return (T) result;

	}

	/**
	 * An empty or non-numeric attribute makes Double.valueOf throw, which keeps the default.
	 * Uppercasing turns "1e3" into "1E3", which still parses.
	 */
	public static double getDouble(Element el, String name, double defaultValue) {

		double result = defaultValue;
		String value;

		value = el.getAttribute(name).toUpperCase();
		try {
			result = Double.valueOf(value);
		}
		catch (Exception e) {
			// Ignore parsing errors
		}

		return result;

	}

	/**
	 * Boolean.valueOf never throws and yields true only for "true" in any case. A missing
	 * attribute therefore returns false, not defaultValue.
	 */
	public static boolean getBoolean(Element el, String name, boolean defaultValue) {

		boolean result = defaultValue;
		String value;

		value = el.getAttribute(name).toUpperCase();
		try {
			result = Boolean.valueOf(value);
		}
		catch (Exception e) {
			// Ignore parsing errors
		}

		return result;

	}

	/**
	 * Text that Date.parse rejects throws IllegalArgumentException, so the default is kept.
	 */
	public static Date getDate(Element el, String name, Date defaultValue) {

		Date result = defaultValue;
		String value;

		value = el.getAttribute(name).toUpperCase();
		try {
			result = new Date(Date.parse(value));
		}
		catch (Exception e) {
			// Ignore parsing errors
		}

		return result;

	}

	/**
	 * Only null, "" and exactly one space count as blank; two spaces do not.
	 */
	public static boolean isBlank(String str) {
		return (str == null || str.equals("") || str.equals(" "));
	}

	/**
	 * getElementsByTagName returns descendants only, never the element itself, in document order.
	 */
	public static void collectElements(Element element, String tagName, List<Element> elements) {
		NodeList items = element.getElementsByTagName(tagName);
		for (int i = 0; i < items.getLength(); i++) {
			Node node = items.item(i);
			if (node.getNodeName().equalsIgnoreCase(tagName)) {
				elements.add((Element) node);
			}
		}
	}

	/**
	 * Self is added after the descendants, so index 0 is the element itself only when it has no
	 * matching descendant.
	 */
	public static void collectElementsWithSelf(Element element, String tagName, List<Element> elements) {
		collectElements(element, tagName, elements);
		if (element.getTagName().equals(tagName)) {
			elements.add(element);
		}
	}

	/**
	 * Uses the text of the first descendant with the tag, uppercased. Empty or unknown text makes
	 * valueOf throw, which keeps the default.
	 */
	public static <T extends Enum> T getEnumFromTag(Element element, String tagName, T defaultValue,
		Class<T> enumClass, boolean onlyFirst) {

		Enum result = defaultValue;
		String value = null;
		NodeList list = element.getElementsByTagName(tagName);
		if (list.getLength() > 0 && list.item(0) != null) {
			value = list.item(0).getTextContent().toUpperCase();
		}

		// Ignore it if the value is empty:
		if (value != null) {
			try {
				result = (Enum) Enum.valueOf(enumClass, value);
			}
			catch (Exception e) {
				// Ignore parsing errors
			}
		}

		return (T) result;

	}

	public static boolean getBooleanFromTag(Element element, String tagName, boolean defaultValue, boolean onlyFirst) {
		// Reads the first descendant's first child node. parseBoolean gives true only for "true"
		// in any case. A missing tag or empty element keeps the default.
		Element elem = (Element) element.getElementsByTagName(tagName).item(0);

		if (elem != null && elem.getFirstChild() != null)
			return Boolean.parseBoolean(elem.getFirstChild().getNodeValue());
		return defaultValue;
	}

	public static int getIntFromTag(Element element, String tagName, int defaultValue, boolean onlyFirst) {
		// getString turns a blank value into null, giving the default. Non-numeric text throws
		// NumberFormatException to the caller.
		String value = getString(element, tagName, null, onlyFirst);
		return value != null ? Integer.parseInt(value) : defaultValue;
	}

	public static double getDoubleFromTag(Element element, String tagName, double defaultValue, boolean onlyFirst) {
		String value = getString(element, tagName, null, onlyFirst);
		return value != null ? Double.parseDouble(value) : defaultValue;
	}

	/**
	 * A blank attribute gives the default; any other non-numeric text throws.
	 */
	private static float getFloat(Element element, String attributeName, float defaultValue) {
		String value = element.getAttribute(attributeName);
		return !isBlank(value) ? Float.parseFloat(value) : defaultValue;
	}

	public static int getInt(Element element, String attributeName, int defaultValue) {
		String value = element.getAttribute(attributeName);
		return !isBlank(value) ? Integer.parseInt(value) : defaultValue;
	}

	/**
	 * The value is element text read through getString, not an attribute. Only text starting with
	 * "0x" is parsed; anything else keeps the default.
	 */
	public static int getColor(Element element, String attributeName, int defaultValue,
		boolean onlyFirst) {

		int result = defaultValue;

		// "0x363D47" (example string)
		String value = getString(element, attributeName, null, onlyFirst);
		if (value != null) {
			int length = 2; // Length of the "0x" prefix and of each hex component
			if (value.startsWith("0x")) {
				value = value.substring(length); // "363D47"

				// Parse "363D47":

				final int base = 16;
				// Each channel is two hex digits: "363D47" gives r=0x36=54, g=0x3D=61, b=0x47=71.
				// Fewer than six digits throws StringIndexOutOfBoundsException.
				String s = value.substring(0, length);
				int r = Integer.valueOf(s, base);
				s = value.substring(length, length + length);
				int g = Integer.valueOf(s, base);
				s = value.substring(length + length, length + length + length);
				int b = Integer.valueOf(s, base);

				result = Color.rgb(r, g, b);
			}
		}

		return result;

	}

	/**
	 * Matches only the exact lowercase words top, center and bottom. Any other text, or a missing
	 * value, keeps the default.
	 */
	public static VerticalJustification getVerticalJustification
		(Element element, String attributeName, VerticalJustification defaultValue,
			boolean onlyFirst) {

		VerticalJustification result = defaultValue;
		String value = getString(element, attributeName, null, onlyFirst);

		if (!TextUtils.isEmpty(value)) {

			switch (value) {
				case "top":
					result = PPIssueFolioData.VerticalJustification.PP_IMAGE_OVERLAY_TOP;
					break;
				case "center":
					result = PPIssueFolioData.VerticalJustification.
						PP_IMAGE_OVERLAY_CENTERVERTICAL;
					break;
				case "bottom":
					result = PPIssueFolioData.VerticalJustification.
						PP_IMAGE_OVERLAY_BOTTOM;
					break;
			}
		}

		return result;
	}

	/**
	 * Matches only the exact lowercase words left, center and right. Anything else keeps the
	 * default.
	 */
	public static HorizontalJustification getHorizontalJustification(Element element,
		String attributeName, HorizontalJustification defaultValue, boolean onlyFirst) {

		HorizontalJustification result = defaultValue;
		String value = getString(element, attributeName, null, onlyFirst);

		if (!TextUtils.isEmpty(value)) {

			switch (value) {
				case "left":
					result = PPIssueFolioData.HorizontalJustification.
						PP_IMAGE_OVERLAY_LEFT;
					break;
				case "center":
					result = PPIssueFolioData.HorizontalJustification.
						PP_IMAGE_OVERLAY_CENTERHORIZONTAL;
					break;
				case "right":
					result = PPIssueFolioData.HorizontalJustification.
						PP_IMAGE_OVERLAY_RIGHT;
					break;
			}
		}

		return result;
	}

	/**
	 * Prefers a point descendant over the element itself. A missing x or y becomes 0, and a null
	 * element or no point gives null.
	 */
	public static PointF parsePoint(Element element) {
		PointF result = null;
		if (element != null) {
			List<Element> elements = new ArrayList<Element>();
			collectElementsWithSelf(element, "point", elements);
			Element point = elements.isEmpty() ? null : elements.get(0);
			if (point != null) {
				float x = getFloat(point, "x", 0);
				float y = getFloat(point, "y", 0);
				result = new PointF(x, y);
			}
		}
		return result;
	}

	/**
	 * Reads the attributes as doubles and truncates them to int. For example, x=10 and width=100.5
	 * give left 10 and right 110.
	 */
	public static Rect parseRect(Element element) {
		Rect result = null;
		if (element != null) {
			List<Element> elements = new ArrayList<Element>();
			collectElementsWithSelf(element, "rectangle", elements);
			Element rectangle = elements.isEmpty() ? null : elements.get(0);
			if (rectangle != null) {
				int x = (int) getDouble(rectangle, "x", 0);
				int y = (int) getDouble(rectangle, "y", 0);
				int width = (int) getDouble(rectangle, "width", 0);
				int height = (int) getDouble(rectangle, "height", 0);
				result = new Rect(x, y, x + width, y + height);
			}
		}
		return result;
	}

	// Content Stack Data specific:
	public static AssetFile findByViewType(ArrayList<AssetFile> assets, ViewType viewType) {

		// Returns the first asset with the requested view type, falling back to the first asset.
		// An empty list gives null.
		AssetFile result = null;
		if (assets.size() > 0) {

			result = assets.get(0);
			for (AssetFile asset : assets) {
				if (asset.getViewType() == viewType) {
					result = asset;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * In page view, width is compared with the minimum size and height with the maximum; otherwise
	 * the reverse. For a 1080x1920 screen with sizes 768 and 1024, page view gives min(1.406,
	 * 1.875) = 1.406.
	 */
	public static float getScale(Context context, boolean pageView, int minimumSize, int maximumSize) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		float magnificationX = (float) screenWidth / (pageView ? minimumSize : maximumSize);
		float magnificationY = (float) screenHeight / (!pageView ? minimumSize : maximumSize);
		float scale = Math.min(magnificationX, magnificationY);

		return scale;
	}

	/**
	 * Sizes the layout params to the frame and offsets them by its top and left edges. A null
	 * frame skips the view update, and the frame is returned unchanged.
	 */
	public static Rect layoutOverlay(Rect frame, OverlayView view, float scale,
		boolean widthScale, boolean scaling) {

		if (frame != null) {
			int width = (int) frame.width();
			int height = (int) frame.height();

			RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(width, height);

			params.topMargin = (int) (frame.top);
			params.leftMargin = (int) (frame.left);

			view.updateLayout(params, scale, widthScale, scaling);
		}

		return frame;
	}

}
