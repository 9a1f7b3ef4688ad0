/*
 * Binds eight views of PPNativeHomeActivity's layout to its fields and clears them again. The
 * constructor looks up each id under the given root view and assigns the result, after which the
 * activity may use those fields. unbind nulls the same fields and may be called only once per
 * binding object.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.reader.view.PPTextView;

public class PPNativeHomeActivity_ViewBinding implements Unbinder {
  private PPNativeHomeActivity target;

  public PPNativeHomeActivity_ViewBinding(PPNativeHomeActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type. A layout change that drops or retypes one of these views therefore fails at
    // bind time, not later.
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.native_home_issue_details_blurred_background, "field 'backgroundImage'", ImageSwitcher.class);
    target.newsstandToolbar = Utils.findRequiredViewAsType(source, R.id.native_home_activity_toolbar_newsstand_level, "field 'newsstandToolbar'", CustomToolbar.class);
    target.templateSwitcherView = Utils.findRequiredViewAsType(source, R.id.native_home_activity_template_switcher, "field 'templateSwitcherView'", ViewAnimator.class);
    target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.native_home_activity_loading_progress, "field 'loadingSpinner'", FrameLayout.class);
    // These two fields are plain View, so no type check is made on them.
    target.swipeIgnoreArea = Utils.findRequiredView(source, R.id.native_home_activity_menu_swipe_ignore_area, "field 'swipeIgnoreArea'");
    target.swipeSensibleArea = Utils.findRequiredView(source, R.id.native_home_activity_menu_swipe_sensible_area, "field 'swipeSensibleArea'");
    target.errorLabel = Utils.findRequiredViewAsType(source, R.id.native_home_activity_error_label, "field 'errorLabel'", PPTextView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.native_home_activity_loading_progressbar, "field 'loadingProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PPNativeHomeActivity target = this.target;
    // A second unbind throws instead of doing nothing, because target was cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity holds no views after unbinding; any code reading them
    // afterwards gets null.
    target.backgroundImage = null;
    target.newsstandToolbar = null;
    target.templateSwitcherView = null;
    target.loadingSpinner = null;
    target.swipeIgnoreArea = null;
    target.swipeSensibleArea = null;
    target.errorLabel = null;
    target.loadingProgress = null;
  }
}
