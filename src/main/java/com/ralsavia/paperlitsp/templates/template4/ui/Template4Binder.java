package com.ralsavia.paperlitsp.templates.template4.ui;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.templates.IssueBinder;
import com.ralsavia.paperlitsp.templates.TemplateBinder;

/**
 * Template 4: texts in primary tint 1, buttons in the accent colours.
 */
public class Template4Binder extends TemplateBinder implements IssueBinder {

    public Template4Binder() {
        super(R.string.key_primary_tint_color_1);
    }
}
