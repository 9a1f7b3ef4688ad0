/*
 * Adapts a vertical fragment pager to a page source: getItem and getCount both forward to the
 * current delegate, which starts as the PanelPageSource given to the constructor.
 */
package com.ralsavia.reader.fragment.panel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralsavia.reader.view.verticalviewpager.VerticalFragmentPagerAdapter;

public class PanelPagerAdapter extends VerticalFragmentPagerAdapter implements PageSource {
	
	private PageSource delegate;

    public PanelPagerAdapter(FragmentManager fm, PanelPageSource pageSource) {
        super(fm);
        delegate = pageSource;
    }

    @Override
    public Fragment getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

	/**
	 * Swapping the delegate changes what later getItem and getCount calls return; nothing here
	 * notifies the pager of the change.
	 */
	@Override
	public void setDelegate(PageSource source) {
		this.delegate = source;
	}
}
