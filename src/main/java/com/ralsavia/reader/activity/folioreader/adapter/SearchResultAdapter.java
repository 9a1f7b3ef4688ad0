/*
 * Supplies the rows of a search result list. A row is inflated from the search list layout only
 * when no recycled view is offered. Its text, page image and page number views are then stored in
 * a SearchResultHolder, which is set as the view's tag, and recycled rows take that holder back
 * from the tag. Filling a row is handed to SearchResultHolder.bindResult with the result at that
 * position.
 */
package com.ralsavia.reader.activity.folioreader.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.util.FontLoader;
import com.ralsavia.reader.view.PPTextView;
import com.ralsavia.search.SearchResult;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	
	private final FragmentActivity activity;
	private List<SearchResult> results;
	private final FontLoader fontLoader = new FontLoader();
	/**
	 * Set anew on every getView call to the holder of the row being bound, so it carries nothing
	 * from one call to the next.
	 */
	private SearchResultHolder holder;
	
	public SearchResultAdapter(FragmentActivity activity, List<SearchResult> results) {
		this.activity = activity;
		this.results = results;
	}

	@Override
	public int getCount() {
		return this.results.size();
	}

	@Override
	public Object getItem(int position) {
		return this.results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves, so an id follows the slot, not the search result
		// in it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retval;
		// A null convertView means the list has no row to recycle, so a new row and holder are
		// built; otherwise the holder kept in the tag is rebound.
		if (convertView == null) {
			this.holder = new SearchResultHolder(this.activity);
			
			final LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			retval = inflater.inflate(AppResources.LayoutIds.search_list_element, parent, false);
			this.holder.resultText = (PPTextView)retval.findViewById(AppResources.ViewIds.search_list_element_result);
			this.holder.pageImage = (ImageView)retval.findViewById(AppResources.ViewIds.search_list_element_page);
			this.holder.pageNumber = (PPTextView)retval.findViewById(AppResources.ViewIds.search_list_element_page_number);
			
			retval.setTag(this.holder);				
		} else {
			retval = convertView;
			this.holder = (SearchResultHolder)retval.getTag();
			
		}
		final SearchResult result = this.results.get(position);
		this.holder.bindResult(result,position);
		
		return retval;
	}
	


}
