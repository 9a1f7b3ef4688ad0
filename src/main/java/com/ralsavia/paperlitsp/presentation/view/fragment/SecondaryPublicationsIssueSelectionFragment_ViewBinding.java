package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.reader.view.PPTextView;

/**
 * Extends the parent binding with the empty-state text: the constructor binds the parent's views
 * first, then adds its own field.
 */
public class SecondaryPublicationsIssueSelectionFragment_ViewBinding extends MainPublicationIssueSelectionFragment_ViewBinding {
  private SecondaryPublicationsIssueSelectionFragment target;

  public SecondaryPublicationsIssueSelectionFragment_ViewBinding(SecondaryPublicationsIssueSelectionFragment target,
      View source) {
    super(target, source);

    // A separately typed reference lets this class clear its own field while the parent clears the
    // rest.
    this.target = target;

    target.tvNoItemInList = Utils.findRequiredViewAsType(source, R.id.no_item_in_list, "field 'tvNoItemInList'", PPTextView.class);
  }

  @Override
  public void unbind() {
    SecondaryPublicationsIssueSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNoItemInList = null;

    // Its own field is cleared before delegating, and the parent's unbind applies its own
    // second-call guard.
    super.unbind();
  }
}
