package com.ralsavia.reader;

/**
 * An activity that tells its listeners of the activity results it gets.
 */
public interface ReaderHost {
    void addListener(ActivityResultListener listener);

    void removeListener(ActivityResultListener listener);
}
