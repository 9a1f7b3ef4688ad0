/*
 * Splits the content items into pager pages using per-page slot tables and builds a
 * PanelPageFragment for each page. Page i uses row i of the tables, and pages past the last row
 * reuse the last row, so any number of items fits. When hasOverflow is set, the constructor finds
 * the page and slot where lastIndex falls, and getItem enables the banner on that page only.
 */
package com.ralsavia.reader.fragment.panel;

import android.support.v4.app.Fragment;

import com.ralsavia.reader.fragment.panel.section.box.BoxItemFactory;
import com.ralsavia.reader.model.content.IssueFile;

public class PanelPageSource implements PageSource {
	private final int[][] boxLayouts;
	private final int[] pageLayouts;
	private final int[][] elementLayouts;
	private final String contentTitle;
	private final String contentPath;
	private final BoxItemFactory pageFactory;
	private final IssueFile pageItems;
	private final boolean hasOverflow;
	private final int lastIndex;
	// initialized to something impossible, in case overflow wasn't computed
	private int overflowStart = -1;
	/**
	 * Slot index within the overflowStart page; every page receives it as its banner index.
	 */
	private int overflowCount = -1;
	private final boolean showsTitle;
	
	public PanelPageSource(IssueFile pageItems, 
			int[][] boxLayouts, 
			int[] pageLayouts, 
			int[][] elementLayouts, 
			String contentPath,
			String contentTitle,
			BoxItemFactory pageFactory,
			boolean hasOverflow, 
			int lastIndex,
			boolean showsTitle){
		this.pageItems = pageItems;
		this.boxLayouts = boxLayouts;
		this.pageLayouts = pageLayouts;
		this.elementLayouts = elementLayouts;
		this.contentPath = contentPath;
		this.pageFactory = pageFactory;
		this.hasOverflow = hasOverflow;
		this.lastIndex = lastIndex;
		this.contentTitle = contentTitle;
		this.showsTitle = showsTitle;
		computeOverflow();
	}
	
	/**
	 * Walks pages until the running slot count passes lastIndex. With rows of 1 and 4 slots and
	 * lastIndex 4, page 0 ends at 1 and page 1 ends at 5 > 4, so overflowStart is 1 and
	 * overflowCount is 4 - (5 - 4) = 3.
	 */
	private void computeOverflow() {
		if(this.hasOverflow){
			int boxesWeCount = 0;
			for (int i = 0; i < boxLayouts.length && overflowStart == -1; i++) {
				int[] singlePageBoxes = boxLayouts[i];
				if(boxesWeCount + singlePageBoxes.length > this.lastIndex){
					overflowStart = i;
					this.overflowCount = singlePageBoxes.length - 
							((boxesWeCount + singlePageBoxes.length) - this.lastIndex);
				}
				boxesWeCount += singlePageBoxes.length;
			}
		}
	}
	
	@Override
	public Fragment getItem(int position) {
		IssueFile fp = new IssueFile();
		int pageCount = 0;
		int first = 0;
		int last = 0;
		// Advances through the clamped rows to find the item range [first, last) of this position;
		// for rows of 1 and 4, position 2 gets items 5 to 8.
		while(pageCount < position + 1){
			int index = clampIndex(pageCount);
			first = last;
			last = last + boxLayouts[index].length;
			pageCount++;
		}
        for (int i = first; i < last; i++) {
        	// A short final page leaves its remaining slots without an item.
        	if (i < pageItems.size()){
        		fp.add(pageItems.get(i));
        	}
        }
		int index = clampIndex(position);
        boolean presetRemainingContent = false;
        // Only the overflow page enables the banner.
        if (position == this.overflowStart && this.hasOverflow)
			presetRemainingContent = true;
		return PanelPageFragment.newInstance(pageLayouts[index], 
				boxLayouts[index], 
				elementLayouts[index], 
				fp, 
				contentPath, 
				contentTitle,
				pageFactory,
				presetRemainingContent, 
				this.overflowCount,
				showsTitle);
	}

	/**
	 * Indexes past the end map to the last row; index 5 with two rows gives 1.
	 */
	private int clampIndex(int pageCount) {
		if(pageCount >= boxLayouts.length){
			pageCount = boxLayouts.length - 1;
		}
		return pageCount;
	}
	
	@Override
	public int getCount() {
		boolean addPage = true;
        int i = 0;
        int pageCount = 0;
        int totalBoxes = 0;
        // Always counts at least one page, even with no items. With rows of 3 and 3 and 10 items
        // the totals run 3, 6, 9, 12, giving four pages.
        while (addPage) {
        	pageCount++;
        	int index = clampIndex(i);
        	totalBoxes += boxLayouts[index].length;
            if (totalBoxes >= pageItems.size()){
                addPage = false;
            } else {
                i++;
            }
        }
        return pageCount;
	}

	@Override
	public void setDelegate(PageSource pps) {
		// dummy
	}

}
