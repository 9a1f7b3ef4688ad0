package com.ralsavia.paperlitsp.templates;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

/**
 * Hands an issue element's views to a template's binder, and holds the null-safe binding steps
 * the binders share.
 */
public class TemplateBinder {

    public void bind(IssueBinder binder, ConfigurationView configuration, PPTextView title, PPTextView publisher,
                     PPTextView author, View preview, View shareContainer, ProductPriceTextView price,
                     ProductActionButton action, IssuePreviewTextView previewText, ImageView cover) {
        binder.bind(configuration, title, publisher, author, preview, shareContainer, price, action, previewText, cover);
    }

    protected static void text(ConfigurationView configuration, int key, TextView... views) {
        for (TextView view : views) {
            if (view != null) {
                configuration.bindText(key, view);
            }
        }
    }

    protected static void background(ConfigurationView configuration, int key, View... views) {
        for (View view : views) {
            if (view != null) {
                configuration.bindView(key, view);
            }
        }
    }
}
