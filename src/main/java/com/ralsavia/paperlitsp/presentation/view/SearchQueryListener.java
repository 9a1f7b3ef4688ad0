/*
 * Sends a query to ContentListPresenter.search only on submit, while each text change just toggles
 * the reset view.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;

import com.ralsavia.paperlitsp.presentation.presenter.ContentListPresenter;

/**
 * Runs a submitted query through the presenter, and shows the reset button while the field holds
 * text.
 */
public class SearchQueryListener implements SearchView.OnQueryTextListener {
    private final ContentListPresenter presenter;
    private final View resetButton;

    public SearchQueryListener(ContentListPresenter presenter, View resetButton) {
        this.presenter = presenter;
        this.resetButton = resetButton;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        presenter.search(query);
        // Returning true tells SearchView the submit is handled, so it skips its own default
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // TextUtils.isEmpty is true for both null and an empty string, hiding the button;
        // returning false leaves SearchView's own change handling in place.
        resetButton.setVisibility(TextUtils.isEmpty(newText) ? View.GONE : View.VISIBLE);
        return false;
    }
}
