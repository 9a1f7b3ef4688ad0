package com.ralsavia.paperlitsp.templates;

import android.view.View;
import android.widget.ImageView;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

/**
 * Binds the views of one issue element to the configuration colours of a template. Any view may
 * be null when the template's layout lacks it.
 */
public interface IssueBinder {
    void bind(ConfigurationView configuration, PPTextView title, PPTextView publisher, PPTextView author,
              View preview, View shareContainer, ProductPriceTextView price, ProductActionButton action,
              IssuePreviewTextView previewText, ImageView cover);
}
