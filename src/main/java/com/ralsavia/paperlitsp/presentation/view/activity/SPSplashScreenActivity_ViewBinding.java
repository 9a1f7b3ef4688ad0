/*
 * Binds the sponsor logo view of the splash layout to SPSplashScreenActivity's field and clears it
 * on unbind. The constructor throws if the id is missing or the view is not a CachedUrlImageView,
 * and unbind may be called only once.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;

public class SPSplashScreenActivity_ViewBinding implements Unbinder {
  private SPSplashScreenActivity target;

  public SPSplashScreenActivity_ViewBinding(SPSplashScreenActivity target, View source) {
    this.target = target;

    target.sponsorLogoImageView = Utils.findRequiredViewAsType(source, R.id.sp_splash_sponsor_logo, "field 'sponsorLogoImageView'", CachedUrlImageView.class);
  }

  @Override
  public void unbind() {
    SPSplashScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's reference so it no longer holds the view.
    target.sponsorLogoImageView = null;
  }
}
