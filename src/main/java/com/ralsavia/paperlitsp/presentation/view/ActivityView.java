/*
 * Extends BaseView with setting a title string and returning the host Activity.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;

public interface ActivityView extends BaseView {
    void setTitle(String title);

    Activity getHostActivity();
}
