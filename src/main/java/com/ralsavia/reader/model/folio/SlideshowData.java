/*
 * Builds one layout per orientation when constructed, then tracks which slide is showing. openPage
 * is where the current index and orientation change: it asks each SlideshowListener to load the
 * slide image, then reports the change. transitionTo, playSequence and advanceSlideShow all go
 * through openPage with the orientation of the last opened slide. Each of them calls its
 * completion callback whether or not the slide changed.
 */
package com.ralsavia.reader.model.folio;

import android.graphics.Rect;

import com.ralsavia.reader.model.folio.action.StatefulTarget;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A slideshow overlay: its assets are the slides (per orientation), shown one at a time in the
 * display area of the orientation's layout ("portraitLayout" / "landscapeLayout": displayBounds
 * and one "button" rectangle per slide, relative to the overlay), with an optional cross fade
 * ("crossFade", "crossFadeDuration" seconds).
 */
public class SlideshowData extends OverlayData2 implements StatefulTarget {

    /**
     * Registered views; openPage walks a copy, so a listener may add or remove listeners while it
     * is told of a slide.
     */
    private final List<SlideshowListener> listeners = new ArrayList<>();
    private final SlideshowPageLayout portraitLayout;
    private final SlideshowPageLayout landscapeLayout;
    /**
     * Zero when crossFade is off, even if crossFadeDuration is present, so hasDuration is then
     * false.
     */
    private final double durationSeconds;
    /**
     * Index and orientation of the last slide opened; they stay at 0 and portrait until openPage
     * succeeds.
     */
    private int currentIndex;
    private boolean landscape;

    public SlideshowData(FolioItem parent, Element element) {
        super(parent, element);
        boolean crossFade = FolioXmlUtils.getBooleanFromTag(element, "crossFade", false, true);
        durationSeconds = crossFade ? FolioXmlUtils.getDoubleFromTag(element, "crossFadeDuration", 0, true) : 0;
        // The layouts are built after super, since SlideshowPageLayout reads this overlay's
        // getAssets and getBounds.
        portraitLayout = new SlideshowPageLayout(element, false);
        landscapeLayout = new SlideshowPageLayout(element, true);
    }

    public SlideshowPageLayout getPageLayout(boolean landscape) {
        return landscape ? landscapeLayout : portraitLayout;
    }

    public boolean hasDuration() {
        return durationSeconds > 0;
    }

    public double getDurationSeconds() {
        return durationSeconds;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void addListener(SlideshowListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SlideshowListener listener) {
        listeners.remove(listener);
    }

    /** A slideshow with slides shows its current one once its view is attached. */
    public boolean shouldStartOnAttach() {
        return !portraitLayout.slides.isEmpty() || !landscapeLayout.slides.isEmpty();
    }

    /** Shows the slide at index of the given orientation. */
    public void openPage(int index, boolean landscape) {
        List<OverlayAsset> slides = getPageLayout(landscape).slides;
        // An index outside that orientation's slide list is ignored: nothing changes and no
        // listener is told.
        if (index >= 0 && index < slides.size()) {
            this.currentIndex = index;
            this.landscape = landscape;
            OverlayAsset slide = slides.get(index);
            for (SlideshowListener listener : new ArrayList<>(listeners)) {
                listener.loadBitmapAsync(slide.getUri(), slide.getType());
            }
            notifyListeners("CurrentIndex");
        }
    }

    @Override
    public void transitionTo(String newState, double seconds, FolioListener callback) {
        try {
            // newState must be a decimal slide index such as "2", opened in the orientation of the
            // last opened slide; any other text leaves the slideshow as it is.
            openPage(Integer.parseInt(newState), landscape);
        } catch (NumberFormatException ignore) {
            // Not a slide index
        }
        // The callback completes at once, not after the seconds given, and also when the state was
        // not a usable index.
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public boolean playSequence(boolean reverse, boolean stopAtEnd, FolioListener callback) {
        return advanceSlideShow(reverse, stopAtEnd, getTransitionDuration(), callback);
    }

    @Override
    public boolean advanceSlideShow(boolean reverse, boolean stopAtEnd, float transitionTimeSecs, FolioListener listener) {
        // Worked: with 3 slides and currentIndex 2, going forward gives next 3; without stopAtEnd
        // it opens (3+3)%3 = 0, while with stopAtEnd more is false and nothing changes. Going back
        // from 0 gives -1, which wraps to 2. With fewer than 2 slides it never moves.
        int count = getPageLayout(landscape).slides.size();
        int next = currentIndex + (reverse ? -1 : 1);
        boolean more = count > 1 && (!stopAtEnd || (next >= 0 && next < count));
        if (more) {
            openPage((next + count) % count, landscape);
        }
        // The listener completes whether or not a slide was opened; the return value tells the
        // caller whether it moved.
        if (listener != null) {
            listener.onComplete();
        }
        return more;
    }

    /** The display area and slide buttons of one orientation. */
    public class SlideshowPageLayout {

        /**
         * Assets whose isLandscape equals this layout's orientation, in asset order; slide index i
         * is slides.get(i).
         */
        private final List<OverlayAsset> slides = new ArrayList<>();
        /**
         * At most one rectangle per slide: button elements beyond the slide count are not read.
         */
        private final List<Rect> buttons = new ArrayList<>();
        private final Rect display;

        SlideshowPageLayout(Element element, boolean landscape) {
            if (getAssets() != null) {
                for (OverlayAsset asset : getAssets()) {
                    if (asset.isLandscape() == landscape) {
                        slides.add(asset);
                    }
                }
            }
            // getElementsByTagName searches all descendants, so the first matching element
            // anywhere under the overlay is used.
            Element layout = (Element) element.getElementsByTagName(landscape ? "landscapeLayout" : "portraitLayout").item(0);
            Rect bounds = SlideshowData.this.getBounds(landscape);
            // The default area is the whole overlay at the origin: bounds 100,50-500,350 give
            // 0,0-400,300. A null parse result for displayBounds keeps this default.
            Rect area = new Rect(0, 0, bounds.width(), bounds.height());
            if (layout != null) {
                Rect displayBounds = FolioXmlUtils.parseRect((Element) layout.getElementsByTagName("displayBounds").item(0));
                if (displayBounds != null) {
                    area = displayBounds;
                }
                NodeList buttonNodes = layout.getElementsByTagName("button");
                for (int i = 0; i < buttonNodes.getLength() && i < slides.size(); i++) {
                    buttons.add(FolioXmlUtils.parseRect((Element) buttonNodes.item(i)));
                }
            }
            display = area;
        }

        public int getLeft() {
            return display.left;
        }

        public int getTop() {
            return display.top;
        }

        public int getWidth() {
            return display.width();
        }

        public int getHeight() {
            return display.height();
        }

        /** The number of slide buttons. */
        public int getCount() {
            // Counts parsed buttons, not slides, so it is 0 for a layout without buttons even when
            // it has slides; getAsset and getBounds throw for indexes outside their own lists.
            return buttons.size();
        }

        public OverlayAsset getAsset(int index) {
            return slides.get(index);
        }

        public Rect getBounds(int index) {
            return buttons.get(index);
        }
    }
}
