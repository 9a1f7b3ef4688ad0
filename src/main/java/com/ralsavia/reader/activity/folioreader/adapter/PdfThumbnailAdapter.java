/*
 * Binds the pages of a PageDataSource to a list of thumbnail rows. getView inflates a row once per
 * recycled view and keeps its layouts in a PdfHolder tag. On every bind it aligns the thumbnail
 * left or right by page parity and loads the page's thumbnail URI. If there is no URI, it shows a
 * shared black placeholder. It then scrolls the row by a third of the screen height.
 */
package com.ralsavia.reader.activity.folioreader.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.chrome.PageDataSource;

public class PdfThumbnailAdapter extends BaseAdapter {
	
	/**
	 * Both sizes are in dp and go through dpToPx before use, for the row width and for the
	 * placeholder bitmap.
	 */
	final private int thumbWidth = 190;
	final private int thumbHeight = 250;
	
	private final Activity activity;
	private final PageDataSource pageSource;
	private final int screenHeight;
	private LinearLayout container;
	private LinearLayout lowerLayout;
	private PdfHolder holder;
	Bitmap placeholder = null;

	public PdfThumbnailAdapter(Activity activity, PageDataSource pdfDataSource, int scrHeight) {
		this.activity = activity;
		this.pageSource = pdfDataSource;
		this.screenHeight = scrHeight;
	}

	@Override
	public int getCount() {
		return pageSource.getPageCount();
	}

	@Override
	public Object getItem(int arg0) {
		return pageSource.getPageItem(arg0);
	}

	@Override
	public long getItemId(int position) {
		return pageSource.getPageItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new PdfHolder();
			container = (LinearLayout) activity.getLayoutInflater().inflate(
					AppResources.layout.reader_thumbnail_container_pdf, parent, false);
			container.setPadding(0,0,0,0);
			lowerLayout = (LinearLayout) container.findViewById(AppResources.id.reader_thumbnail_lower_layout);
			int thumbWidthPx = dpToPx(thumbWidth);
			// The row is 20 px wider than the thumbnail, which leaves room for the left or right
			// gravity below to show.
			lowerLayout.setLayoutParams(new LinearLayout.LayoutParams(thumbWidthPx + 20, LinearLayout.LayoutParams.MATCH_PARENT));
			lowerLayout.setBackgroundColor(0);
			
			container.setTag(holder);
			holder.container = container;
			holder.lowerLayout = lowerLayout;
			
			ImageView pageThumbnail = new ImageView(activity);
			pageThumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbWidthPx, LinearLayout.LayoutParams.MATCH_PARENT));
			pageThumbnail.setScaleType(ImageView.ScaleType.FIT_START);
			// The thumbnail must stay the first child of lowerLayout, because every later bind
			// fetches it with getChildAt(0).
			lowerLayout.addView(pageThumbnail);
		} else {
			holder = (PdfHolder) convertView.getTag();
		}
		
		ImageView pageThumbnail = (ImageView)holder.lowerLayout.getChildAt(0);
		// Even positions sit on the left and odd ones on the right, so position 3 gives 3 % 2 == 1
		// and right gravity.
		boolean left = position%2 == 0;
		if (left) {
			holder.lowerLayout.setGravity(Gravity.LEFT);
		} else {
			holder.lowerLayout.setGravity(Gravity.RIGHT);
		}
		
		Uri pageThumbUri = pageSource.getPageThumbnailUri(position);
		if (pageThumbUri != null) {			
			pageThumbnail.setImageURI(pageThumbUri);
		} else {
			// The placeholder is built on first need and then reused for every page without a
			// thumbnail URI.
			ensurePlaceholder();
			pageThumbnail.setImageBitmap(placeholder);
		}

		// A negative scroll shifts the row's content downward. With a screen height of 1200, top
		// is -400, so the content moves down by 400 px.
		int top = - (screenHeight / 3);
		holder.container.scrollTo(0, top);
		
		return holder.container;
	}

	/**
	 * Make sure the black placeholder bitmap has been created
	 */
	private void ensurePlaceholder() {
		if (placeholder == null) {
			placeholder = Bitmap.createBitmap(dpToPx(thumbWidth), dpToPx(thumbHeight), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(placeholder);
			canvas.drawColor(Color.BLACK);
		}
	}

	/**
	 * Convert dips to pixels
	 */
	private int dpToPx(int dip) {
		return ReaderApplication.dpToPx(dip);
	}

	private static class PdfHolder {
		LinearLayout lowerLayout;
		LinearLayout container;
	}
}
