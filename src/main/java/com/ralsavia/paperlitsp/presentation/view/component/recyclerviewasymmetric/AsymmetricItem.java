package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.os.Parcelable;

/**
 * An item of an asymmetric grid: how many columns and rows it covers.
 */
public interface AsymmetricItem extends Parcelable {
    int getColumnSpan();

    int getRowSpan();
}
