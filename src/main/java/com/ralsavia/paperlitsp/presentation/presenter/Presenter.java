/*
 * Lifecycle hooks that every presenter here implements: attach to a Context, start and detach.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

public interface Presenter {
    void attach(Context context);

    void start();

    void detach();
}
