/*
 * Contract for filling an Android Menu from an AppConfig and returning StringPairs keyed by item
 * id; one overload adds an icon size in dp.
 */
package com.ralsavia.reader.util.image;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Menu;

import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.util.StringPair;

public interface MenuBuilder {
    SparseArray<StringPair> buildMenu(Menu aMenu, AppConfig config, Activity activity, int textColor, int numOptions);

    SparseArray<StringPair> buildMenu(Menu aMenu, AppConfig config, Activity activity, int textColor, int numOptions, int iconSizeDP);
}
