package com.ralsavia.paperlitcore.configuration;

import android.view.View;

/**
 * Maps a item view to its data representation
 *
 */
public interface ConfigurationItemView {
    View getView();

    /**
     * data is untyped, so implementations must check or cast it.
     */
    void setData(Object data);
}
