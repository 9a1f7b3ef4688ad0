package com.ralsavia.reader;

import android.content.Intent;

/**
 * Hears the results the host activity gets, directly or forwarded.
 */
public interface ActivityResultListener extends ActivityResultReceiver {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
