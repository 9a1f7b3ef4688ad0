/*
 * Pager adapter that hands every page query and lifecycle call to a wrapped FragmentPageProvider,
 * while the base fragment pager adapter keeps its own fragment bookkeeping. Because it is itself a
 * FragmentPageProvider, it can be passed wherever a provider is expected. The delegate is switched
 * to suspended around each data-set change notification.
 */
package com.ralsavia.reader.activity.applist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ralsavia.reader.fragment.page.PageFragment;
import com.ralsavia.reader.fragment.page.decorator.FragmentDecorator;
import com.ralsavia.reader.util.home.FragmentPageProvider;
import com.ralsavia.reader.view.BaseFragmentPagerAdapter;

public class DelegatingPagerAdapter extends BaseFragmentPagerAdapter implements
		FragmentPageProvider {
	private final FragmentPageProvider delegate;

	public DelegatingPagerAdapter(FragmentManager fm, FragmentPageProvider delegate) {
		super(fm);
		this.delegate = delegate;
	}

	// Fragment shown at the given page
	@Override
	public Fragment getItem(int page) {
		return delegate.getItem(page);
	}

	// Number of pages
	@Override
	public int getCount() {
		return delegate.getCount();
	}

	@Override
	public int getItemPosition(PageFragment fragment) {
		return delegate.getItemPosition(fragment);
	}

	@Override
	public int getItemPosition(Object object) {
		return delegate.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The delegate sees the removal before the base class handles it.
		delegate.destroyItem(container, position, object);
		super.destroyItem(container, position, object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The order is reversed relative to destroyItem: the base class updates its primary item
		// first, and only then is the delegate told.
		super.setPrimaryItem(container, position, object);
		delegate.setPrimaryItem(container, position, object);
	}

	@Override
	public void setSuspended(boolean suspended) {
		delegate.setSuspended(suspended);
	}

	@Override
	public void release() {
		delegate.release();
	}

	@Override
	public void bindFragment(FragmentDecorator decorator, int index) {
		delegate.bindFragment(decorator, index);
	}

	@Override
	public void refresh() {
		delegate.refresh();
	}

	// Data-change notification, with the delegate suspended while it runs
	@Override
	public void notifyDataSetChanged() {
		setSuspended(true);
		super.notifyDataSetChanged();
		setSuspended(false);
	}
}
