/*
 * Shared view contract: a Context, showing and hiding loading, a text message, and progress given
 * as current out of max.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;

public interface BaseView {

    Context getContext();

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void updateProgress(int currentProgress, int maxProgress);

}
