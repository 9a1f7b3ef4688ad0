package com.ralsavia.reader.util.home;

import java.util.List;

/**
 * A home screen told by the app about configuration structure updates.
 */
public interface HomeListener {
    /** The sections whose structure changed. */
    void onStructureUpdate(List<String> updateList);

    void resetUpdateState();
}
