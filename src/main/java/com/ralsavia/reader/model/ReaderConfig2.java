package com.ralsavia.reader.model;

/**
 * Gives the reader's texts (menu labels) from the configuration.
 */
public interface ReaderConfig2 {
    /** The text under key in config, or defaultText when it has none. */
    String getText(AppConfig config, String key, String defaultText);
}
