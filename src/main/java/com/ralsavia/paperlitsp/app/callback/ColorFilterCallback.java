package com.ralsavia.paperlitsp.app.callback;

import android.view.View;

import com.ralsavia.paperlitcore.view.action.SsoButtonHelperBase;

/**
 * A configuration action that recolours its view with each value of a colour key.
 */
public abstract class ColorFilterCallback extends SsoButtonHelperBase {
    public ColorFilterCallback(View view) {
        super(view);
    }
}
