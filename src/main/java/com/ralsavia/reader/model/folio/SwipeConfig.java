/*
 * Holds one swipe setting, read once from an element's attributes: a direction with VERTICALSWIPE
 * passed as the enum fallback, a handler string, and a reverseDirection flag read with false as
 * its fallback. The constructor is package-private, so only this package builds it.
 */
package com.ralsavia.reader.model.folio;

import org.w3c.dom.Element;

public class SwipeConfig {
    private final PPIssueFolioData.SwipeDirection swipeType;
    private final String handler;
    private final boolean reverseDirection;

    public PPIssueFolioData.SwipeDirection getSwipeType() {
        return swipeType;
    }
    public String getHandler() {
        return handler;
    }
    public boolean isReverseDirection() {
        return reverseDirection;
    }

    SwipeConfig(Element element)
    {
        swipeType = FolioXmlUtils.getEnum(element, "type", PPIssueFolioData.SwipeDirection.VERTICALSWIPE,
                PPIssueFolioData.SwipeDirection.class);

        handler = element.getAttribute("handler");

        reverseDirection = FolioXmlUtils.getBoolean(element, "reverseDirection", false);
    }
}
