/*
 * Assigns SSOProfileFragment's seven bound fields from the inflated layout, each one required and
 * type-checked by Utils. It also connects the logout button through a debounced listener to
 * onProfileLogoutButtonPressed. unbind nulls every field and removes the listener; calling it
 * twice throws.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.reader.view.PPTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class SSOProfileFragment_ViewBinding implements Unbinder {
  private SSOProfileFragment target;

  /**
   * Kept separately so unbind can remove the click listener after profileLogout is cleared on the
   * target.
   */
  private View logoutButtonView;

  public SSOProfileFragment_ViewBinding(final SSOProfileFragment target, View source) {
    this.target = target;

    target.profileThumb = Utils.findRequiredViewAsType(source, R.id.profile_thumb, "field 'profileThumb'", CircleImageView.class);
    target.profileThumbPlaceholder = Utils.findRequiredViewAsType(source, R.id.profile_thumb_placeholder, "field 'profileThumbPlaceholder'", ImageView.class);
    target.profileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profileName'", PPTextView.class);
    target.profileEmail = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'profileEmail'", PPTextView.class);
    target.profileDescriptionLogout = Utils.findRequiredViewAsType(source, R.id.profile_description_logout, "field 'profileDescriptionLogout'", PPTextView.class);
    target.subscriptionsLayout = Utils.findRequiredViewAsType(source, R.id.fragment_issue_paywall_subscriptions_layout, "field 'subscriptionsLayout'", LinearLayout.class);
    View view;
    // A single lookup serves both the profileLogout field and the click hook, so the error message
    // names both.
    target.profileLogout = Utils.castView(view = Utils.findRequiredView(source, R.id.profile_logout, "field 'profileLogout' and method 'onProfileLogoutButtonPressed'"), R.id.profile_logout, "field 'profileLogout'", Button.class);
    logoutButtonView = view;
    // The debounced listener drops rapid repeat clicks, so one tap triggers at most one logout
    // attempt.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileLogoutButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    SSOProfileFragment target = this.target;
    // Throws on a second call rather than nulling fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileThumb = null;
    target.profileThumbPlaceholder = null;
    target.profileName = null;
    target.profileEmail = null;
    target.profileDescriptionLogout = null;
    target.subscriptionsLayout = null;
    target.profileLogout = null;

    // Removing the listener stops a lingering click from reaching a fragment that no longer holds
    // its views.
    logoutButtonView.setOnClickListener(null);
    logoutButtonView = null;
  }
}
