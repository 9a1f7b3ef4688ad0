/*
 * Presents the application's issue store as table-of-contents rows. Each row shows an image, an
 * optional kicker and a title. The list is read straight from the shared store. addItem and
 * removeItem hand the item and that store to a TocSelection. Rows are recycled through a TocHolder
 * tag, so every bind must set all visible state again.
 */
package com.ralsavia.reader.activity.folioreader.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.toc.TocEntry;
import com.ralsavia.reader.model.toc.TocList;
import com.ralsavia.reader.model.toc.selection.TocSelection;
import com.ralsavia.reader.util.FontLoader;
import com.ralsavia.reader.view.PPTextView;

public class TocAdapter extends BaseAdapter {

	private final TocList items;
	private final TocSelection selection;
	private final FontLoader textStyler;
	private TocHolder currentHolder;
	private final FragmentActivity activity;

	public TocAdapter(FragmentActivity activity) {
		this.items = ReaderApplication.getInstance().getIssueStore();
		this.selection = new TocSelection();
		this.textStyler = new FontLoader();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids come from the hash of the entry's id, so two entries with equal ids report the same
		// item id.
		return items.get(arg0).getId().hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater;
		if (convertView == null) {
			currentHolder = new TocHolder();
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					AppResources.layout.folio_list_element, parent, false);
			currentHolder.rootView = convertView;
			currentHolder.rootView.setTag(currentHolder);
		} else {
			currentHolder = (TocHolder) convertView.getTag();
		}

		ImageView categoryImage = (ImageView) currentHolder.rootView.findViewById(AppResources.id.toc_image);
		PPTextView categoryName = (PPTextView) currentHolder.rootView.findViewById(AppResources.id.toc_kicker_name);
		// Colours are set again on every bind, using a configuration key together with a fallback
		// colour resource.
		textStyler.applyTextColor(activity.getResources(), "ui-panels-secondary-text", AppResources.color.panels_secondary_text, categoryName);

		PPTextView articleName = (PPTextView) currentHolder.rootView.findViewById(AppResources.id.toc_title_name);
		textStyler.applyTextColor(activity.getResources(), "ui-panels-text", AppResources.color.panels_text, articleName);

		TocEntry entry = items.get(position);
		// A missing image URI passes null, which clears any image left over from a recycled row.
		categoryImage.setImageURI((null != entry.getImageUri()) ? Uri.parse(entry.getImageUri()) : null);
		
		String kicker = entry.getKicker();
		// A null or empty kicker hides its view with GONE, so it takes no space. Otherwise VISIBLE
		// is set explicitly, because a recycled row may still be hidden from an earlier entry.
		if ((kicker == null) || (kicker.equals(""))) {
			categoryName.setVisibility(View.GONE);
		} else {
			categoryName.setVisibility(View.VISIBLE);			
			categoryName.setText(kicker);
		}

		articleName.setText(entry.getTitle());

		return currentHolder.rootView;
	}

	/**
	 * Membership is checked against the shared store itself, not against the selection object.
	 */
	public boolean contains(TocEntry item) {
		return items.contains(item);
	}

	public void addItem(TocEntry item) {
		selection.add(item, items);
	}

	public void removeItem(TocEntry item) {
		selection.remove(item, items);
	}

	private static class TocHolder {
		View rootView;
	}
}
