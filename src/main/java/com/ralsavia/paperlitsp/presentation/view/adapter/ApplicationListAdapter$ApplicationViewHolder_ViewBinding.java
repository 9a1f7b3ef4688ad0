/*
 * Fills the three row views of an ApplicationListAdapter.ApplicationViewHolder by looking them up
 * by id in the given row view, and clears them again on unbind. The constructor does all the
 * binding, and unbind can succeed only once per binding object.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;

public class ApplicationListAdapter$ApplicationViewHolder_ViewBinding implements Unbinder {
  private ApplicationListAdapter.ApplicationViewHolder target;

  public ApplicationListAdapter$ApplicationViewHolder_ViewBinding(ApplicationListAdapter.ApplicationViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so ButterKnife fails here when the row layout lacks one of the ids
    // or the view has a different type.
    target.appNameTextView = Utils.findRequiredViewAsType(source, R.id.application_list_element_app_name, "field 'appNameTextView'", PPTextView.class);
    target.bundleIdTextView = Utils.findRequiredViewAsType(source, R.id.application_list_element_bundle_id, "field 'bundleIdTextView'", PPTextView.class);
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.application_list_element_icon, "field 'iconImageView'", CachedUrlImageView.class);
  }

  @Override
  public void unbind() {
    ApplicationListAdapter.ApplicationViewHolder target = this.target;
    // unbind drops the target before clearing fields, so a second call finds null and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appNameTextView = null;
    target.bundleIdTextView = null;
    target.iconImageView = null;
  }
}
