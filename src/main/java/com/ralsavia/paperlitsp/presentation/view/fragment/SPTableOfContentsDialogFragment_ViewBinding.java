/*
 * Connects SPTableOfContentsDialogFragment's annotated fields to the views of its inflated layout
 * and clears them on unbind. Each required view is looked up by id and checked against its field
 * type, so a missing id or a wrong type fails at bind time. The action button is bound both to its
 * field and to a debounced click listener that calls startIssueAction; no other view gets a
 * listener. unbind may run only once: it first sets target to null, then nulls every bound field
 * and removes the click listener, and a second call throws IllegalStateException.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

public class SPTableOfContentsDialogFragment_ViewBinding implements Unbinder {
    private SPTableOfContentsDialogFragment target;

    /**
     * The only view given a listener, kept so unbind can remove it.
     */
    private View actionButtonView;

    public SPTableOfContentsDialogFragment_ViewBinding(final SPTableOfContentsDialogFragment target, View source) {
        this.target = target;

        View view;
        target.issueDetailBackgroundImage = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_issue_detail_background, "field 'issueDetailBackgroundImage'", ImageView.class);
        target.issueCoverImage = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_issue_cover, "field 'issueCoverImage'", ImageView.class);
        target.publicationNameTextView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_publication_name, "field 'publicationNameTextView'", PPTextView.class);
        target.issueNameTextView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_issue_name, "field 'issueNameTextView'", PPTextView.class);
        target.issueDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_issue_description, "field 'issueDescriptionTextView'", PPTextView.class);
        // Found once and used both as the actionButton field, after a type check, and as the
        // source of clicks.
        view = Utils.findRequiredView(source, R.id.fragment_issue_table_of_contents_action_button, "field 'actionButton' and method 'startIssueAction'");
        target.actionButton = Utils.castView(view, R.id.fragment_issue_table_of_contents_action_button, "field 'actionButton'", ProductPriceTextView.class);
        actionButtonView = view;
        // Rapid repeated taps are collapsed, so startIssueAction, which dismisses the dialog, runs
        // once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startIssueAction();
            }
        });
        target.actionIconView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_cart_icon, "field 'actionIconView'", ImageView.class);
        target.tocElementsListRecycleView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_list, "field 'tocElementsListRecycleView'", RecyclerView.class);
        target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_spinner, "field 'loadingSpinner'", ProgressBar.class);
        target.tocInfoNotAvailable = Utils.findRequiredViewAsType(source, R.id.fragment_issue_message_toc_not_available, "field 'tocInfoNotAvailable'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SPTableOfContentsDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a repeated call fails at the check above.
        this.target = null;

        target.issueDetailBackgroundImage = null;
        target.issueCoverImage = null;
        target.publicationNameTextView = null;
        target.issueNameTextView = null;
        target.issueDescriptionTextView = null;
        target.actionButton = null;
        target.actionIconView = null;
        target.tocElementsListRecycleView = null;
        target.loadingSpinner = null;
        target.tocInfoNotAvailable = null;

        // Removing the listener drops its reference to the fragment, so the view no longer keeps
        // the fragment reachable.
        actionButtonView.setOnClickListener(null);
        actionButtonView = null;
    }
}
