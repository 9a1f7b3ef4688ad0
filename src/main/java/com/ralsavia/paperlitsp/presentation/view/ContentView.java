/*
 * Extends BaseView with access to the root View and a refresh request.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.view.View;

public interface ContentView extends BaseView {
    View getView();

    void refresh();
}
