package com.ralsavia.reader.model.archive;

/**
 * The local broadcasts an archive schema builds intents for.
 */
public interface ArchiveEvents {
}
