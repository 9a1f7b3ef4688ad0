/*
 * Connects CreditsDialogFragment's annotated fields to views in the inflated credits layout and
 * wires the privacy-policy button to openPrivacyPolicy. The constructor runs when the fragment
 * calls ButterKnife.bind. unbind reverses it by clearing each field and the click listener, and it
 * may be called only once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public class CreditsDialogFragment_ViewBinding implements Unbinder {
  private CreditsDialogFragment target;

  private View privacyPolicyButtonView;

  public CreditsDialogFragment_ViewBinding(final CreditsDialogFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required: a view missing from the layout, or of another type, makes
    // binding throw, so the fragment's fields are non-null once bind returns.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.fragment_credits_image_logo, "field 'ivLogo'", CachedUrlImageView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.fragment_credits_text_version, "field 'tvVersion'", PPTextView.class);
    target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.fragment_credits_text_copyright, "field 'tvCopyright'", PPTextView.class);
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.fragment_credits_device_id, "field 'tvDeviceId'", PPTextView.class);
    target.separator = Utils.findRequiredView(source, R.id.credits_separator, "field 'separator'");
    target.privacyPolicyContainer = Utils.findRequiredView(source, R.id.fragment_credits_privacy_policy_container, "field 'privacyPolicyContainer'");
    // One view serves both as the buttonPrivacyPolicy field and as the click source; it is kept in
    // privacyPolicyButtonView so that unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.fragment_credits_privacy_policy_open_button, "field 'buttonPrivacyPolicy' and method 'openPrivacyPolicy'");
    target.buttonPrivacyPolicy = Utils.castView(view, R.id.fragment_credits_privacy_policy_open_button, "field 'buttonPrivacyPolicy'", PPButton.class);
    privacyPolicyButtonView = view;
    // The debouncing listener ignores a click that arrives right after another, so a double tap
    // cannot broadcast the URL twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openPrivacyPolicy();
      }
    });
  }

  @Override
  public void unbind() {
    CreditsDialogFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.tvVersion = null;
    target.tvCopyright = null;
    target.tvDeviceId = null;
    target.separator = null;
    target.privacyPolicyContainer = null;
    target.buttonPrivacyPolicy = null;

    // Removing the listener drops its reference to the fragment.
    privacyPolicyButtonView.setOnClickListener(null);
    privacyPolicyButtonView = null;
  }
}
