/*
 * Colours an issue element's views from the app configuration by key. The first bind hands every
 * view to the given IssueBinder and applies no colours itself. The second bind colours the title,
 * publisher and author texts with this binder's text colour key, then gives the price, action and
 * preview-text views the accent tint as text colour and the accent colour as background.
 */
package com.ralsavia.paperlitsp.templates;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

/**
 * Hands an issue element's views to a template's binder, and binds them as the templates do:
 * the texts in the template's text colour, the buttons in the accent colours (null views left).
 */
public class TemplateBinder {

    /** The template's text colour key (a string id); the templates' binders give theirs. */
    private final int textColorKey;

    public TemplateBinder() {
        // Passes 0 as the text colour key; the template binders pass a string id through the
        // protected constructor instead.
        this(0);
    }

    protected TemplateBinder(int textColorKey) {
        this.textColorKey = textColorKey;
    }

    public void bind(IssueBinder binder, ConfigurationView configuration, PPTextView title, PPTextView publisher,
                     PPTextView author, View preview, View shareContainer, ProductPriceTextView price,
                     ProductActionButton action, IssuePreviewTextView previewText, ImageView cover) {
        binder.bind(configuration, title, publisher, author, preview, shareContainer, price, action, previewText, cover);
    }

    public void bind(ConfigurationView configuration, PPTextView title, PPTextView publisher, PPTextView author,
                     View preview, View shareContainer, ProductPriceTextView price, ProductActionButton action,
                     IssuePreviewTextView previewText, ImageView cover) {
        // The colour key varies by template, so the same three text views change colour from one
        // template to another.
        text(configuration, textColorKey, title, publisher, author);
        // The price, action and preview-text views get both calls, first the accent tint as text
        // colour, then the accent background.
        text(configuration, R.string.key_accent_tint_color_1, price, action, previewText);
        background(configuration, R.string.key_accent_background_color_1, price, action, previewText);
    }

    /**
     * A template without one of these views passes null for it, and the null check skips it rather
     * than binding it.
     */
    private static void text(ConfigurationView configuration, int key, TextView... views) {
        for (TextView view : views) {
            if (view != null) {
                configuration.bindText(key, view);
            }
        }
    }

    private static void background(ConfigurationView configuration, int key, View... views) {
        for (View view : views) {
            if (view != null) {
                configuration.bindView(key, view);
            }
        }
    }
}
