package com.ralsavia.reader.fragment.panel.section.box;

/**
 * A panel page that holds boxes: the BoxLoader asks it for each container's box layout and tells
 * it when every box is placed.
 */
public interface BoxHost {
    boolean isAlive();

    /** The layout of the box that goes into the container. */
    int getBoxForPage(int containerId);

    void onBoxesReady();

    /** While the page is hidden, boxes are registered instead of placed. */
    boolean isPageVisible();

    /** Places the page's banner once its ad is loaded. */
    void setListener(BannerFragment banner);
}
