/*
 * Supplies one text label per Page, showing that page's title, for a Gallery-style strip. Labels
 * are inflated once, styled with the panels font and color, and reused through a holder kept in
 * the tag, so a recycled label only has its text changed.
 */
package com.ralsavia.reader.activity.applist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.model.Page;
import com.ralsavia.reader.util.FontLoader;
import com.ralsavia.reader.view.PPTextView;

import java.util.List;

public class SectionLabelAdapter extends BaseAdapter {

	private final List<Page> sections;
	private final Activity activity;
	private final FontLoader fontLoader;

	public SectionLabelAdapter(List<Page> sections, Activity activity,
			FontLoader fontLoader) {
		this.sections = sections;
		this.activity = activity;
		this.fontLoader = fontLoader;
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PPTextView label;
		if (convertView == null) {
			LabelViewHolder holder = new LabelViewHolder();
			label = (PPTextView) activity.getLayoutInflater().inflate(
					AppResources.LayoutIds.reader_section_label, parent, false);
			// Font and color are applied only when the label is created; recycled labels keep this
			// styling.
			fontLoader.applyFont(activity.getResources(),
					"ui-panels-text", AppResources.Color2.panels_text,
					label);
			// Gallery layout params replace those from the inflated layout, so the label sizes
			// itself to its text.
			label.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
			holder.label = label;
			label.setTag(holder);
		} else {
			// Any recycled view is expected to come from this adapter, because its tag is cast to
			// the holder.
			label = ((LabelViewHolder) convertView.getTag()).label;
		}
		label.setText(sections.get(position).getTitle());
		return label;
	}

	/*
	 * Holder delle visualizzazioni dei singoli item della lista
	 */
	private static class LabelViewHolder {
		PPTextView label;
	}
}
