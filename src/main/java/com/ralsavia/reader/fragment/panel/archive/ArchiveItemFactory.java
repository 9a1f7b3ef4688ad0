/*
 * Supplies the archive list with its row layout, view holders, adapter and click handling, and
 * turns a row click into opening an issue. Download, read, cover and whole-row clicks all go
 * through openIssue, which builds a read URL from the row's IssueInfo and passes it, with the
 * stored activity, to ReaderApplication.openUrl. Menu, price, action-button and table-of-contents
 * clicks do nothing.
 */
package com.ralsavia.reader.fragment.panel.archive;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.fragment.archive.ArchiveAdapter;
import com.ralsavia.reader.fragment.archive.ArchiveItem;
import com.ralsavia.reader.fragment.archive.ArchiveRecyclerAdapter;
import com.ralsavia.reader.fragment.archive.ArchiveViewFactory;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemClickListener;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemData;
import com.ralsavia.reader.fragment.archive.holder.ArchiveViewHolder;
import com.ralsavia.reader.model.IssueInfo;

class ArchiveItemFactory implements ArchiveViewFactory {

	/**
	 * The activity is used both as the adapter's context and as the context for opening URLs.
	 */
	private Activity activity;

	ArchiveItemFactory(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public RecyclerView.ViewHolder createViewHolder(View row, ArchiveItemData d) {
		return new ArchiveViewHolder(row, d);
	}

	@Override
	public int getLayoutResId() {
		return AppResources.LayoutIds.issue_item;
	}

	@Override
	public ArchiveItemClickListener createItemListener(
			RecyclerView.ViewHolder viewholder, final ArchiveItem item) {
		// A new listener is built per row, and it captures that row's item, so each click opens
		// the issue of the row it came from.
		return new ArchiveItemClickListener() {
			
			@Override
			public void onDownloadClick(View v) {
				openIssue(item);
			}
			
			@Override
			public void onMenuClick(View v) {
			}
			
			@Override
			public void onReadClick(View v) {
				openIssue(item);
			}
			
			@Override
			public void onCoverClick(View v) {
				openIssue(item);
			}
			
			@Override
			public void onItemClick(View v) {
				openIssue(item);
			}

			@Override
			public void onPriceClick(View v) {
			}

			@Override
			public void onActionButtonClick(View v) {
			}

			@Override
			public void onTocClick(View v) {
			}
		};
	}

	private void openIssue(ArchiveItem item) {
		// Requires every archive item to wrap an IssueInfo, since the cast is unchecked.
		IssueInfo issue = (IssueInfo) item.getItem();
		String id = issue.getId();
		String environmentId = issue.getEnvironmentId();
		ReaderApplication.openUrl(activity, "ralsavia://read/" + environmentId + "/" + id);
	}

	@Override
	public ArchiveAdapter createAdapter() {
		return new ArchiveRecyclerAdapter(activity);
	}

}
