package com.ralsavia.reader;

import android.content.Intent;

/**
 * Receives an activity result that the host activity forwards.
 */
public interface ActivityResultReceiver {
    void onForwardedActivityResult(int requestCode, int resultCode, Intent data);
}
