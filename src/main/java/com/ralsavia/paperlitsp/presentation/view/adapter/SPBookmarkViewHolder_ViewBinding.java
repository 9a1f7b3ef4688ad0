/*
 * Binds the bookmark row's optional page number view, which may end up null, on top of the base
 * row views. The super constructor binds the base fields first, and unbind clears this field
 * before super.unbind clears the rest. A second unbind throws.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.reader.view.PPTextView;

public class SPBookmarkViewHolder_ViewBinding extends SPViewHolder_ViewBinding {
  private SPBookmarkViewHolder target;

  public SPBookmarkViewHolder_ViewBinding(SPBookmarkViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.elementPageNumberTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_page_number, "field 'elementPageNumberTextView'", PPTextView.class);
  }

  @Override
  public void unbind() {
    SPBookmarkViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elementPageNumberTextView = null;

    super.unbind();
  }
}
