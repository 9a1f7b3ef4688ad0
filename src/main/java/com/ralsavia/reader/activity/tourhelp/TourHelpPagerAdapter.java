/*
 * Pager adapter that shows one image per tour page. When the pager asks for a page, it loads
 * tour-help-N plus the device suffix from app storage, and it removes the view when the page is
 * dropped. Each page's key object is its ImageView.
 */
package com.ralsavia.reader.activity.tourhelp;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.image.BitmapLoader;

public class TourHelpPagerAdapter extends PagerAdapter {

	private Context context;
	private String suffix;
	private int pageCount;

	public TourHelpPagerAdapter(Context c, String suffix, int pageCount) {
		this.context = c;
		this.suffix = suffix;
		this.pageCount = pageCount;
	}

	// Number of tour pages
	@Override
	public int getCount() { return pageCount; }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A plain identity check is enough because instantiateItem returns the ImageView it added
		// as the page key.
		return view == object;
	}

	// Creates the image view of the tour page at the given position
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Positions count from zero but files are numbered from 1, so position 0 loads tour-help-1
		// plus the suffix.
		final String pageImage = AppUtils.getStoragePath() +
				String.format("/assets/tour-help-%d%s.png", position + 1, suffix);
		final BitmapLoader bitmapLoader = new BitmapLoader(context.getResources(),
				context.getAssets());
		// A new BitmapLoader is built for every page, and its decoded drawable is owned by this
		// page's ImageView.
		final BitmapDrawable bmd = bitmapLoader.loadFileDrawable(pageImage, 600);
		final ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(bmd);
		container.addView(imageView);
		return imageView;
	}

	// Removes the page view from the container
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ImageView) object);
	}
}
