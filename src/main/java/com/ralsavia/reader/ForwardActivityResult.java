package com.ralsavia.reader;

/**
 * An activity that forwards its activity results to registered fragments.
 */
public interface ForwardActivityResult {
    void register(ActivityResultListener listener);

    void unregister(ActivityResultListener listener);

    void setActivityResultReceiver(ActivityResultReceiver receiver);
}
