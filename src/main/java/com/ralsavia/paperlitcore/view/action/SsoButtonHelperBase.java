package com.ralsavia.paperlitcore.view.action;

import android.view.View;

/**
 * An action bound to a view: ConfigurationView.bindAction hands it the value of a configuration key
 * whenever that value is set or changes; refresh brings the view up to date again.
 */
public abstract class SsoButtonHelperBase {
    public final View view;

    public SsoButtonHelperBase(View view) {
        this.view = view;
    }

    public abstract void apply(Object value);

    public void refresh() {
    }
}
