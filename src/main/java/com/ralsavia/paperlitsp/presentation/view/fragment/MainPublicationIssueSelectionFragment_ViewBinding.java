/*
 * Connects the fragment's three view fields to views in an inflated root, and clears them again on
 * unbind. Both list views are looked up as optional, so a layout may contain either one, and the
 * fragment chooses its setup by which one is non-null.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPager;

public class MainPublicationIssueSelectionFragment_ViewBinding implements Unbinder {

	private MainPublicationIssueSelectionFragment target;

	public MainPublicationIssueSelectionFragment_ViewBinding(MainPublicationIssueSelectionFragment target, View source) {
		this.target = target;

		// A plain lookup: if the layout lacks this view, the field is null rather than an error,
		// which the fragment's null checks allow.
		target.issuesLoader = source.findViewById(R.id.issues_list_view_loading_progress);
		target.issueListView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_list_view,
				"field 'issueListView'", RecyclerView.class);
		target.pagedIssueListView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_list_view_paged,
				"field 'pagedIssueListView'", RecyclerViewPager.class);
	}

	@Override
	public void unbind() {
		MainPublicationIssueSelectionFragment target = this.target;
		// A second unbind throws, because the first one drops the target after clearing its
		// fields.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.issuesLoader = null;
		target.issueListView = null;
		target.pagedIssueListView = null;
	}
}
