/*
 * Supplies table of contents rows, one per visible page of the PageDataSource. Each row shows the
 * page image, an optional kicker text and the page name. Rows are inflated once and keep a
 * TocHolder in their tag. Every getView call looks the child views up again, reapplies the panel
 * text colors through FontLoader and fills them from the data source for that position.
 */
package com.ralsavia.reader.activity.folioreader.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.chrome.PageDataSource;
import com.ralsavia.reader.util.FontLoader;
import com.ralsavia.reader.view.PPTextView;

public class TocAdapter2 extends BaseAdapter {
	
	private final FragmentActivity activity;
	private final PageDataSource pageSource;
	private final FontLoader fontLoader = new FontLoader();
	private TocHolder holder;
	
	public TocAdapter2(FragmentActivity activity, PageDataSource pageSource) {
		this.activity = activity;
		this.pageSource = pageSource;
	}

	@Override
	public int getCount() {
		// The row count is the visible page count, and getItem and getView pass the row position
		// straight to the page source.
		return this.pageSource.getVisiblePageCount();
	}

	@Override
	public Object getItem(int position) {
		return this.pageSource.getPageData(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retval;
		if (convertView == null) {
			this.holder = new TocHolder();
			
			final LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			retval = inflater.inflate(AppResources.LayoutIds.folio_list_element, parent, false);
			this.holder.row = retval;
			retval.setTag(this.holder);				
		} else {
			retval = convertView;
			this.holder = (TocHolder)convertView.getTag();
		}
		
		final ImageView imageView = ((ImageView)this.holder.row.findViewById(AppResources.ViewIds.toc_image)); 
		final PPTextView kickerTextView = ((PPTextView)this.holder.row.findViewById(AppResources.ViewIds.toc_kicker_name));
		// Colors are reapplied on every bind, so recycled rows get them as well as newly inflated
		// ones.
		this.fontLoader.applyTextColor(this.activity.getResources(), "ui-panels-secondary-text", AppResources.Color2.panels_secondary_text, kickerTextView);
		
		final PPTextView titleTextView = ((PPTextView)this.holder.row.findViewById(AppResources.ViewIds.toc_title_name));
		this.fontLoader.applyTextColor(this.activity.getResources(), "ui-panels-text", AppResources.Color2.panels_text, titleTextView);
		
		try{
			// An OutOfMemoryError while loading the page image is caught, logged as a warning and
			// followed by a garbage collection request, and the row's texts are still filled
			// afterwards.
			imageView.setImageURI(this.pageSource.getPageImageUri(position));
		}catch(final OutOfMemoryError me){
			Log.w("Ralsavia", "PPTableOfContentsAdapter.getView - memory warning");
			System.gc();
		}
		final String displayedKicker = this.pageSource.getPageId(position);
		// A null page id hides the kicker with GONE so it takes no space; otherwise the kicker is
		// shown with that id as its text.
		if (displayedKicker != null) {
			kickerTextView.setVisibility(View.VISIBLE);
			kickerTextView.setText(displayedKicker);
		} else {
			kickerTextView.setVisibility(View.GONE);
		}
		titleTextView.setText(this.pageSource.getPageName(position));
		
		return this.holder.row;
	}
	
	/**
	 * Class to handle objects for folio items creation
	 *
	 */
	private static class TocHolder {
		/**
		 * Inflated row view, returned by getView for both new and recycled rows.
		 */
		View row;
	}

}
