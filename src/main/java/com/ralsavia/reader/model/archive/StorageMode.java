package com.ralsavia.reader.model.archive;

/**
 * Where the archive of downloaded issues is kept.
 */
public enum StorageMode {
    LOCAL_ARCHIVE,
    REMOTE_ARCHIVE
}
