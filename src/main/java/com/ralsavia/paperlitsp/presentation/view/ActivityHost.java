/*
 * Extends BaseView with access to the containing Activity and a request to finish it.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;

public interface ActivityHost extends BaseView {

    Activity getContainerActivity();

    void finishActivity();
}
