package com.ralsavia.paperlitsp.templates.template2.ui;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.templates.IssueBinder;
import com.ralsavia.paperlitsp.templates.TemplateBinder;

/**
 * Template 2: texts in primary tint 2, buttons in the accent colours.
 */
public class Template2Binder extends TemplateBinder implements IssueBinder {

    public Template2Binder() {
        super(R.string.key_primary_tint_color_2);
    }
}
