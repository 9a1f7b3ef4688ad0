package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavia.reader.view.PPButton;

/**
 * The action button of an issue list element (read, download, buy); styled by the template.
 */
public class ProductActionButton extends PPButton {

    public ProductActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
