package com.ralsavia.paperlitsp.templates.template1.ui;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.templates.IssueBinder;
import com.ralsavia.paperlitsp.templates.TemplateBinder;

/**
 * Template 1: texts in primary tint 1, buttons in the accent colours.
 */
public class Template1Binder extends TemplateBinder implements IssueBinder {

    public Template1Binder() {
        super(R.string.key_primary_tint_color_1);
    }
}
