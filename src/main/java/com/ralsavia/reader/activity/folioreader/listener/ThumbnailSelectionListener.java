/*
 * Fills four info text views from the page data source whenever the thumbnail selection moves,
 * using the adapter position as the page index for every lookup.
 */
package com.ralsavia.reader.activity.folioreader.listener;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsavia.reader.chrome.PageDataSource;

/**
 * Shows the selected thumbnail's page in the info views: author (the page subtitle, hidden when
 * empty), title, kicker (the page label) and description.
 */
public class ThumbnailSelectionListener implements AdapterView.OnItemSelectedListener {

    private final PageDataSource source;
    private final TextView author;
    private final TextView title;
    private final TextView kicker;
    private final TextView description;

    public ThumbnailSelectionListener(PageDataSource source, TextView author, TextView title, TextView kicker, TextView description) {
        this.source = source;
        this.author = author;
        this.title = title;
        this.kicker = kicker;
        this.description = description;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The subtitle is read once, so the same value decides both the text and whether the
        // author view is hidden. An empty or null subtitle gives GONE, and the view then takes no
        // layout space.
        String subtitle = source.getPageSubtitle(position);
        author.setText(subtitle);
        author.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        title.setText(source.getPageTitle(position));
        kicker.setText(source.getPageLabel(position));
        description.setText(source.getPageDescription(position));
    }

    /**
     * Clearing the selection leaves the views showing the last selected page.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
