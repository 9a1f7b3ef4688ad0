package com.ralsavia.reader.fragment.archive;

/**
 * One row of an archive list: the model it shows.
 */
public interface ArchiveItem<T> {
    T getItem();
}
