/*
 * Extends BaseView with a single call to show an empty state.
 */
package com.ralsavia.paperlitsp.presentation.view;

public interface ProgressView extends BaseView {
    void showEmptyState();
}
