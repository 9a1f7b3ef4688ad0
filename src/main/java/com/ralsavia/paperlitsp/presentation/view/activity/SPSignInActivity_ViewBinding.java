/*
 * Binds SPSignInActivity's loading overlay and routes its clicks to onSpinnerClicked, then undoes
 * both on unbind. The view is kept in its own field because unbind must remove the click listener
 * after the activity's field has been cleared.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;

public class SPSignInActivity_ViewBinding implements Unbinder {
  private SPSignInActivity target;

  private View loadingSpinnerView;

  public SPSignInActivity_ViewBinding(final SPSignInActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, so the error message names both; a
    // missing id fails here.
    view = Utils.findRequiredView(source, R.id.sign_in_activity_loading_spinner, "field 'loadingSpinner' and method 'onSpinnerClicked'");
    target.loadingSpinner = Utils.castView(view, R.id.sign_in_activity_loading_spinner, "field 'loadingSpinner'", FrameLayout.class);
    loadingSpinnerView = view;
    // The debouncing listener ignores taps that come in too quickly after the previous one before
    // calling into the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpinnerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SPSignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingSpinner = null;

    // Removing the listener means the view no longer reaches the activity through the anonymous
    // listener.
    loadingSpinnerView.setOnClickListener(null);
    loadingSpinnerView = null;
  }
}
