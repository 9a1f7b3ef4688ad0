/*
 * Pager adapter that forwards getItem and getCount to a replaceable PageSource, so a reload can
 * swap the data behind an existing adapter through setDelegate instead of building a new adapter.
 */
package com.ralsavia.reader.fragment.panel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralsavia.reader.view.BaseFragmentPagerAdapter;

public class DelegatingPageAdapter extends BaseFragmentPagerAdapter implements PageSource {
	
	private PageSource delegate;
	
	public DelegatingPageAdapter(FragmentManager sfm, PanelPageSource delegate) {
		super(sfm);
		this.delegate = delegate;
	}

	@Override
	public Fragment getItem(int position) {
		return delegate.getItem(position);
	}

	@Override
	public int getCount() {
		return delegate.getCount();
	}
	
	@Override
	public void setDelegate(PageSource pps) {
		this.delegate = pps;
	}
	
}
