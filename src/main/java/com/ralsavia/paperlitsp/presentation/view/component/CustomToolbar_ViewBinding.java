/*
 * Binds the toolbar's logo and title fields to views found by id under the source view, and
 * ButterKnife fails if either view is missing or of the wrong type. unbind nulls both fields and
 * throws if it is called a second time.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.reader.view.PPTextView;

public class CustomToolbar_ViewBinding implements Unbinder {
    private CustomToolbar target;

    public CustomToolbar_ViewBinding(CustomToolbar target, View source) {
        this.target = target;

        target.toolbarLogo = Utils.findRequiredViewAsType(source, R.id.native_home_activity_logo, "field 'toolbarLogo'", CachedUrlImageView.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.native_home_activity_toolbar_first_level_title, "field 'toolbarTitle'", PPTextView.class);
    }

    @Override
    public void unbind() {
        CustomToolbar target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarLogo = null;
        target.toolbarTitle = null;
    }
}
