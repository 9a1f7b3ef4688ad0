/*
 * Sets the cover image field of CoverFlowIssueFragment from an inflated view and clears it on
 * unbind; a second unbind throws.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;

public class CoverFlowIssueFragment_ViewBinding implements Unbinder {
  private CoverFlowIssueFragment target;

  public CoverFlowIssueFragment_ViewBinding(CoverFlowIssueFragment target, View source) {
    this.target = target;

    // Optional lookup: when the layout lacks the id the field is left null instead of failing
    // here.
    target.imageView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_cover_image, "field 'imageView'", CachedApiUrlImageView.class);
  }

  @Override
  public void unbind() {
    CoverFlowIssueFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
