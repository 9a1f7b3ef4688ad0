package com.ralsavia.reader.fragment.panel;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * PanelFragment casts the root of the inflated pager stub to this type, so both pager layouts must
 * provide it.
 */
public interface PagerView {

	/**
	 * Interface definition for a callback to be invoked when the page selection has changed.
	 */
	void setOnChangePageListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Set the adapter from which the boxes will be retrieved.
	 */
	void setAdapter(PagerAdapter adapter);

}
