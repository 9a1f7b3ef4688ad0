package com.ralsavia.reader.view.gesture;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.PageLinkIndex;
import com.ralsavia.reader.model.issue.Hyperlink;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.view.PPReaderView;
import com.ralsavia.reader.view.PageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Annotation navigator. The navigator implements an on click listener and
 * handles the view scroll-wise forwarding to all annotated links inside a
 * page. Navigation is limited to the set of displayed pages in the view.
 * 
 * 思路：当用户点击后，一个个地显示链接
 */
public class AnnotationNavigator implements View.OnClickListener {

	private final PPReaderView readerView;

	private final PPIssue issue;

	private final PointF lastTouch;

	private final PointF touchPoint;

	private Hyperlink activeAnnotation;

	private boolean navigationEnabled = true;

	public AnnotationNavigator(PointF lastTouch, PPReaderView readerView,
			PPIssue issue) {

		this.readerView = readerView;
		// lastTouch is a copy, while touchPoint is the caller's object, so later changes by the
		// caller affect the first hotspot lookup but not scrolling or page lookups.
		this.lastTouch = new PointF(lastTouch.x, lastTouch.y);
		this.touchPoint = lastTouch;
		this.issue = issue;

	}

	/**
	 * Picks up the next annotation on the foreground pages of the reader view
	 * and focuses it, one link per click.
	 * 实现思路：通过读取PageView、Hyperlink信息，用户点击一次显示一个链接
	 */
	@Override
	public void onClick(View v) {
		boolean zoomed = readerView.isZoomed();
		List<PageView> viewPageSlots = new ArrayList<PageView>(); // For zoomed
																	// pure
																	// image
		int pageNumber = readerView.getPageNumber();
		// Page numbers are 1-based here: the current page is child pageNumber-1, and a double page
		// uses children pageNumber-1 and pageNumber, e.g. page 4 uses children 3 and 4.
		if (pageNumber > 0) {
			if (readerView.isDoublePage()) {
				PageView leftPageSlot = (PageView) readerView
						.getChildAt(pageNumber - 1);
				PageView rightPageSlot = (PageView) readerView
						.getChildAt(pageNumber);
				if (leftPageSlot != null)
					viewPageSlots.add(leftPageSlot);
				if (rightPageSlot != null)
					viewPageSlots.add(rightPageSlot);
			}
			else {
				PageView pageSlot = (PageView) readerView
						.getChildAt(pageNumber-1);
				if (pageSlot != null) {
					viewPageSlots.add(pageSlot);
				}
			}
			if (!viewPageSlots.isEmpty() && navigationEnabled) { // As navigation
																// takes some
																// time, avoid
																// callbacks
				// If the view is not zoomed for the first time we need to
				// locate the first of active annotations.
				if (zoomed) {
					// An annotation reaching below the view is first scrolled into sight. Only a
					// click that needs no scroll moves on, so tall annotations take several
					// clicks.
					if (activeAnnotation != null) {
						boolean scrolling = false;
						// Still, we may need to scroll vertically to get to the
						// annotation
						scrolling = goForward(activeAnnotation);
						if (!scrolling) {
							// During block scroll, no need to switch
							// annotations neither displaying the media overlay
							focusAnnotation(activeAnnotation);
						}
					}
					else {
						// There is no focused annotation.
						// By default, focus the tapped annotations if any
						Hyperlink annotation = readerView
								.getHotspotAt(touchPoint);
						PageView pageSlot = readerView.getPageAt(readerView,
								touchPoint);
						// The tapped hotspot is shown without animation; with none tapped, the
						// first URL annotation on the shown pages is used.
						if (annotation != null) {
							showAnnotation(pageSlot, annotation, false);
						}
						else
							focusFirstAnnotatedPage(viewPageSlots);
					}
				}
				else {
					// We are viewing pure images
					focusFirstAnnotatedPage(viewPageSlots);
				}

				// Tracking takes page and issue data from the first slot, even if the annotation
				// lies on the second.
				if (activeAnnotation != null
						&& AppUtils.isUrl(activeAnnotation.getUrl())) {
					PPPage pPage = viewPageSlots.get(0).getPage();
					PPIssue pIssue = pPage.getIssue();

					// track the user click on the activeAnnotation
					AnalyticsManager.getInstance().trackSixFieldEvent(
							pIssue.getPublicationId(), pIssue.getIssueName(),
							pPage.getPageNumber(), pIssue.getIssueSlug(),
							pIssue.getTitle(), activeAnnotation.getUrl());
				}

			}
		}
	}

	/**
	 * Scrolls the reader view down when the active annotation ends below the
	 * visible area. Returns whether a scroll was needed.
	 * 
	 * 实现思路：将不可见的链接滑动到可见区域。
	 */
	private boolean goForward(Hyperlink activeAnnotation) {

		boolean focus = false;
		PointF touchPoint = new PointF(lastTouch.x, lastTouch.y);
		PageView pageView = readerView.getPageAt(readerView, touchPoint);
		if (pageView != null) {
			Rect f = pageView.getHotspotRect(activeAnnotation);
			PointF offset = readerView.getOffset();
			// Example: bottom 1500, offset.y -300, height 1000 gives endY 1200, so 200 px lie
			// below; the scroll is 200 px plus 10dp, capped at the height minus 100dp.
			int endY = (int) (f.bottom + offset.y);
			focus = endY > readerView.getHeight();
			if (focus) {
				/*
				 * Scroll by the part of the annotation below the view plus 10dp,
				 * at most by the view height minus 100dp.
				 */
				int scrollBy = readerView.getHeight() 
						- ReaderApplication.dpToPx(100);

				endY = endY - readerView.getHeight();
				if (endY < scrollBy) {
					scrollBy = endY + ReaderApplication.dpToPx(10);
				}

				PointF scrollTo = new PointF(offset.x, offset.y - scrollBy);
				readerView.scrollTo(scrollTo, false, true,
						200);

			}
		}

		return focus;
	}

	/**
	 * Provides the focus on the next annotation after the active one. If no
	 * more annotation are available the view will reset, rendering the current
	 * open page in full-size.
	 */
	private void focusAnnotation(Hyperlink activeAnnotation) {

		PointF touchPoint = new PointF(lastTouch.x, lastTouch.y);
		PageView pageSlot = readerView.getPageAt(readerView, touchPoint);
		if (pageSlot != null) {
			// With no further annotation in the issue, the zoom returns to 1.0 and
			// activeAnnotation is cleared, so the next click starts over.
			if (!focusNextAnnotation(activeAnnotation, pageSlot))
				resetFocus();
		}
		else {
			// The tapped slot page is not visible. Reset the focus.
			resetFocus();
		}

	}

	/**
	 * Focus the next annotation onto the page passed accordingly to the
	 * information provided by the page index. If no more annotation are
	 * available on the page the navigator will continue the search on the
	 * next pages of the issue.
	 * 
	 * 聚焦下一个注释到页面通过相应的页码提供的信息。如果没有更多的注释是可用的导航器将继续搜索下一个页面。
	 */
	private boolean focusNextAnnotation(Hyperlink activeAnnotation,
			PageView pageSlot) {

		Hyperlink nextAnnotation = null;
		String annotationUrl = activeAnnotation.getUrl();

		PageLinkIndex linkIndex = new PageLinkIndex();

		// For annotations whose URL AppUtils.isUrl rejects, an empty PageLinkIndex is searched.
		if (AppUtils.isUrl(annotationUrl)) {
			linkIndex = issue.getPageLinkIndex(annotationUrl);
		}

		// Check for next annotation on page from the one specified by the page
		// index.
		int pageIndex = linkIndex.getPageIndex(activeAnnotation);
		int foundIndex = pageIndex;
		do {
			List<Hyperlink> links = linkIndex.getLinksOnPage(foundIndex);
			int annotationIndex = -1;

			// Searching current page
			if (links != null) {
				annotationIndex = links.indexOf(activeAnnotation);

				// On the active annotation's page, take the link after it; on a later page, where
				// it is absent, take the first link. If it is last on its page, the search moves
				// on.
				if (annotationIndex != -1 && annotationIndex + 1 < links.size()) {
					nextAnnotation = links.get(annotationIndex + 1);
				}
				if (annotationIndex == -1) {
					nextAnnotation = links.get(0);
				}

			} // no links on page
			if (nextAnnotation == null) {
				foundIndex++;
			}

		} while (nextAnnotation == null && foundIndex < issue.getPageCount());

		if (nextAnnotation != null) {
			int pageDelta = foundIndex - pageIndex;
			if (pageDelta > 0) {
				// Assumes each page moved lies one slot width to the right, e.g. delta 2 with
				// width 600 looks 1200 px right of lastTouch.
				PointF movePoint = new PointF(lastTouch.x + pageDelta * pageSlot.getWidth(), lastTouch.y);
				pageSlot = readerView.getPageAt(readerView, movePoint);
			}

			showAnnotation(pageSlot, nextAnnotation, true);
		}

		return nextAnnotation != null;
	}

	/**
	 * Scan active page slots for the first annotation with a URL and show it.
	 * If no annotation is found at all the view is reset.
	 * 扫描显示第一个注释的活动页槽。如果没有找到注释，则重置视图。
	 */
	private void focusFirstAnnotatedPage(List<PageView> viewPageSlots) {

		boolean annotationsFound = false;
		PageView pageSlot = null;
		Hyperlink nextLink = null;

		Iterator<PageView> i = viewPageSlots.iterator();
		// Stops at the first slot holding a URL annotation and takes the first such link in list
		// order; if none is found, both stay null and showAnnotation resets the focus.
		while (i.hasNext() && !annotationsFound) {
			PageView slot = i.next();
			ArrayList<Hyperlink> links = slot.getAnnotations();
			if (!links.isEmpty()) {
				for (Hyperlink link : links) {
					if (AppUtils.isUrl(link.getUrl())) {
						annotationsFound = true;
						nextLink = link;
						pageSlot = slot;
						break;
					}
				}
			}
		}

		showAnnotation(pageSlot, nextLink, true);

	}

	/**
	 * Present the annotations passed zooming the viewed page showing the link
	 * previously set.
	 * 
	 */
	private void showAnnotation(PageView pageView, Hyperlink nextLink,
			boolean animated) {
		if (nextLink == null || pageView == null) {
			resetFocus();
			return;
		}
		Rect f = pageView.getHotspotRect(nextLink);
		// The hotspot rect is converted from page coordinates to reader view coordinates before
		// scrolling.
		readerView.offsetDescendantRectToMyCoords(pageView, f);

		RectF rf = new RectF(f.left, f.top, f.right, f.bottom);
		readerView.scrollToRect(rf, true, animated);
		// Set only once the scroll has started. Every path that cannot show an annotation clears
		// it through resetFocus.
		activeAnnotation = nextLink;

	}

	/**
	 * Reset the view back to the origin where the page is reset to fit the
	 * view.
	 * 将视图重置到页面来符合视图的位置。
	 */
	private void resetFocus() {

		readerView.zoomTo(1.0f, true,
				200);
		activeAnnotation = null;

	}

	/**
	 * Forces the stop of the annotation navigation.
	 * 停止注释导航。
	 */
	public void clearAnnotation() {
		// Only clears the state; unlike resetFocus, the zoom is left as it is.
		activeAnnotation = null;
	}

	/**
	 * Show the annotation passed onto the given matching page slot.
	 * 显示传入到给定的匹配页槽。
	 */
	public void showAnnotationOnPage(Hyperlink linkToShow, PageView linkSlot) {

		showAnnotation(linkSlot, linkToShow, true);

	}

	public void setNavigationEnabled(boolean navigationEnabled) {
		this.navigationEnabled = navigationEnabled;
	}

}
