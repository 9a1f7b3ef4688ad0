package com.ralsavia.paperlitsp.templates.template7.ui;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.templates.IssueBinder;
import com.ralsavia.paperlitsp.templates.TemplateBinder;

/**
 * Templates 7 and 8: texts in secondary tint 1, buttons in the accent colours.
 */
public class Template7Binder extends TemplateBinder implements IssueBinder {

    public Template7Binder() {
        super(R.string.key_secondary_tint_color_1);
    }
}
