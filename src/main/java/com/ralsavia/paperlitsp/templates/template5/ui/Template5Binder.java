package com.ralsavia.paperlitsp.templates.template5.ui;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.templates.IssueBinder;
import com.ralsavia.paperlitsp.templates.TemplateBinder;

/**
 * Template 5: texts in primary tint 3, buttons in the accent colours.
 */
public class Template5Binder extends TemplateBinder implements IssueBinder {

    public Template5Binder() {
        super(R.string.key_primary_tint_color_3);
    }
}
