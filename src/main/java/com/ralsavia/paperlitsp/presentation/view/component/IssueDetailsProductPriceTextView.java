/*
 * Price text view that resizes itself whenever onTextChanged reports new text, sizing its width to
 * the text length.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralsavia.reader.util.AppUtils;

/**
 * Extends the ProductPriceTextView and overrides the TextWatcher methods, in order to resize
 * the TextView when the text in it is changed.
 *
 */
public class IssueDetailsProductPriceTextView extends ProductPriceTextView implements TextWatcher {

    //region Constructor

    public IssueDetailsProductPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IssueDetailsProductPriceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //endregion

    //region TextWatcher

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateWidth(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    //endregion

    //region TextView resizing

    @SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateWidth(CharSequence text) {
        // Skipped until layout params exist, because their height is reused.
        if (getLayoutParams() != null) {
            // The width is 20dp per character and never less than the view's minimum width; the
            // height is kept. For example, at density 2, four characters give 160px, which is
            // raised to 200px if the minimum width is 200px. New LinearLayout params replace the
            // old ones.
            setLayoutParams(new LinearLayout.LayoutParams(
                    ((AppUtils.dpToPx(getContext(), 20) * text.length()) < getMinimumWidth()) ? getMinimumWidth()
                            : (AppUtils.dpToPx(getContext(), 20) * text.length()), getLayoutParams().height));
        }
    }

    //endregion
}
