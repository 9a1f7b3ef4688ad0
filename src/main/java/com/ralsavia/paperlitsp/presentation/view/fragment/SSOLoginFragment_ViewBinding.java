/*
 * Assigns SSOLoginFragment's three bound fields from the inflated layout; Utils raises an error if
 * a required id is missing or of the wrong type. It also routes Google button clicks through a
 * debounced listener to onGooglePlusLoginButtonPressed. unbind clears the fields and the listener,
 * and refuses a second call.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.common.SignInButton;
import com.ralsavia.android.luganohockey.R;

public class SSOLoginFragment_ViewBinding implements Unbinder {
  private SSOLoginFragment target;

  /**
   * Kept apart from target.googleButton so that unbind can still remove the listener after the
   * target's field is nulled.
   */
  private View googleButtonView;

  public SSOLoginFragment_ViewBinding(final SSOLoginFragment target, View source) {
    this.target = target;

    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.sso_login_layout_content_root, "field 'layoutContent'", LinearLayout.class);
    target.socialLogin = Utils.findRequiredViewAsType(source, R.id.social_login, "field 'socialLogin'", LinearLayout.class);
    View view;
    target.googleButton = Utils.castView(view = Utils.findRequiredView(source, R.id.plus_sign_in_button, "field 'googleButton' and method 'onGooglePlusLoginButtonPressed'"), R.id.plus_sign_in_button, "field 'googleButton'", SignInButton.class);
    googleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGooglePlusLoginButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    SSOLoginFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;
    target.socialLogin = null;
    target.googleButton = null;

    googleButtonView.setOnClickListener(null);
    googleButtonView = null;
  }
}
