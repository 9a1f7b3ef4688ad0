/*
 * Binds the SPAppListFragment layout's recycler view, empty message, search view and reset button,
 * and routes clicks on the reset button and the logout icon to searchReset and
 * performPreviewerLogout. Every view here is required, so a missing id throws during construction
 * instead of leaving a null field. unbind clears the fields and the listeners, and it may run only
 * once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;

public class SPAppListFragment_ViewBinding implements Unbinder {
  private SPAppListFragment target;

  private View filterResetView;

  private View logoutIconView;

  public SPAppListFragment_ViewBinding(final SPAppListFragment target, View source) {
    this.target = target;

    View view;
    target.appListRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_app_list_view, "field 'appListRecyclerView'", RecyclerView.class);
    target.noAppsAvailableTextView = Utils.findRequiredViewAsType(source, R.id.fragment_no_apps_available_message, "field 'noAppsAvailableTextView'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_app, "field 'searchView'", SearchView.class);
    // One lookup serves both the field and the click handler, and the description names both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.filter_reset, "field 'searchViewReset' and method 'searchReset'");
    target.searchViewReset = Utils.castView(view, R.id.filter_reset, "field 'searchViewReset'", Button.class);
    filterResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchReset();
      }
    });
    // The logout icon is looked up only for its click handler; no field holds it.
    view = Utils.findRequiredView(source, R.id.fragment_app_list_header_logout_icon, "method 'performPreviewerLogout'");
    logoutIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.performPreviewerLogout();
      }
    });
  }

  @Override
  public void unbind() {
    SPAppListFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appListRecyclerView = null;
    target.noAppsAvailableTextView = null;
    target.searchView = null;
    target.searchViewReset = null;

    // No null checks are needed here because the constructor required both views.
    filterResetView.setOnClickListener(null);
    filterResetView = null;
    logoutIconView.setOnClickListener(null);
    logoutIconView = null;
  }
}
