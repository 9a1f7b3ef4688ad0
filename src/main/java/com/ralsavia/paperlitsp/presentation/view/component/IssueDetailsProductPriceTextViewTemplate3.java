/*
 * Price view variant that turns the issue's status into a label and a visibility instead of a
 * price. Sale issues show an uppercase buy label, free downloadable or archived issues show FREE,
 * and all other cases are blanked and made invisible.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.log.Logger;

/**
 * Extends the ProductPriceTextView, so only the status (FREE / BUY) is shown
 * instead of the price.
 *
 */
public class IssueDetailsProductPriceTextViewTemplate3 extends ProductPriceTextView {

    //region Constructor

    public IssueDetailsProductPriceTextViewTemplate3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IssueDetailsProductPriceTextViewTemplate3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //endregion

    //region Price TextView management

    @Override
    protected void updateText(PriceStateListener updateListener, int position) {
        // Without an issue model nothing changes, so the previous text and visibility stay.
        IssueModel issue = getIssueModel();

        if (issue != null) {
            IssueStatus issueStatus = issue.getType();

            switch (issueStatus) {
                case FORSSOLOGIN:
                case CONSUMABLE:
                    setText("");
                    // INVISIBLE rather than GONE keeps the view's space in the layout, so
                    // neighbouring views do not shift.
                    this.setVisibility(View.INVISIBLE);
                    break;
                case FORSALE:
                    setText(getContext().getString(R.string.sp_buy).toUpperCase());
                    // A price is requested only when a product exists for the issue's storage
                    // path; otherwise only the buy label is shown.
                    if (hasProduct(issue.getStoragePath())) {
                        requestPrice(this);
                    }
                    this.setVisibility(View.VISIBLE);
                    break;
                case DOWNLOADABLE:
                case ARCHIVED:

                    // A paid DOWNLOADABLE or ARCHIVED issue shows no text and stays hidden.
                    if (issue.isFree()) {
                        setText("FREE");
                        this.setVisibility(View.VISIBLE);
                    } else {
                        setText("");
                        this.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    setText("");
                    this.setVisibility(View.INVISIBLE);
                    break;
            }

            // Logged after the switch, so the reported text is the one just set.
            Logger.info("Updating text for issueStatus: " + issueStatus +
                    ". Issue is free: " + issue.isFree() +
                    ". Text: " + getText());
        }
    }

    //endregion
}
