package com.ralsavia.paperlitsp.templates.template7.ui;

import android.view.View;
import android.widget.ImageView;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.templates.IssueBinder;
import com.ralsavia.paperlitsp.templates.TemplateBinder;
import com.ralsavia.reader.view.PPTextView;

/**
 * Templates 7 and 8: texts in secondary tint 1, buttons in the accent colours.
 */
public class Template7Binder extends TemplateBinder implements IssueBinder {

    @Override
    public void bind(ConfigurationView configuration, PPTextView title, PPTextView publisher, PPTextView author,
                     View preview, View shareContainer, ProductPriceTextView price, ProductActionButton action,
                     IssuePreviewTextView previewText, ImageView cover) {
        text(configuration, R.string.key_secondary_tint_color_1, title, publisher, author);
        text(configuration, R.string.key_accent_tint_color_1, price, action, previewText);
        background(configuration, R.string.key_accent_background_color_1, price, action, previewText);
    }
}
