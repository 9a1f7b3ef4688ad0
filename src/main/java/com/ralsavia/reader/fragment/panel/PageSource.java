package com.ralsavia.reader.fragment.panel;

import android.support.v4.app.Fragment;

/**
 * Feeds pages to a pager adapter, either directly or by standing in for another source.
 */
public interface PageSource {

	/**
	 * Returns the PanelPageFragment of the given index
	 */
	Fragment getItem(int index);
	
	/**
	 * Returns the total number of pages in the PagerAdapter
	 */
	int getCount();
	
	/**
	 * In case of page reload, allows to set a new PageSource to feed the PagerAdapter
	 * with updated data
	 */
	void setDelegate(PageSource pps);
}
