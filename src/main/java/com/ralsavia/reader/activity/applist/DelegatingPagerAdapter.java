package com.ralsavia.reader.activity.applist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ralsavia.reader.fragment.page.PageFragment;
import com.ralsavia.reader.fragment.page.decorator.FragmentDecorator;
import com.ralsavia.reader.util.home.FragmentPageProvider;
import com.ralsavia.reader.view.BaseFragmentPagerAdapter;

/**
 * Pager adapter that forwards every page question to the delegate while keeping the base class's
 * fragment handling.
 */
public class DelegatingPagerAdapter extends BaseFragmentPagerAdapter implements
		FragmentPageProvider {
	private final FragmentPageProvider delegate;

	public DelegatingPagerAdapter(FragmentManager fm, FragmentPageProvider delegate) {
		super(fm);
		this.delegate = delegate;
	}

	// Fragment shown at the given page
	@Override
	public Fragment a(int page) {
		return delegate.a(page);
	}

	// Number of pages
	@Override
	public int b() {
		return delegate.b();
	}

	@Override
	public int getItemPosition(PageFragment fragment) {
		return delegate.getItemPosition(fragment);
	}

	@Override
	public int a(Object object) {
		return delegate.a(object);
	}

	@Override
	public void a(ViewGroup container, int position, Object object) {
		// The delegate runs before the base class here, but after it in the method below; keep
		// that order when changing either.
		delegate.a(container, position, object);
		super.a(container, position, object);
	}

	@Override
	public void b(ViewGroup container, int position, Object object) {
		super.b(container, position, object);
		delegate.b(container, position, object);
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
	public void c() {
		// Goes through this class's setSuspended, which forwards to the delegate, so the delegate
		// is suspended only while the base notification runs.
		setSuspended(true);
		super.c();
		setSuspended(false);
	}
}
