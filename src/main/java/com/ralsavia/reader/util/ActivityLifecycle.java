package com.ralsavia.reader.util;

import android.content.Intent;

/**
 * Follows an activity: bound when it starts, unbound when it stops, and told its results.
 */
public interface ActivityLifecycle {
    void bind();

    void unbind();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
