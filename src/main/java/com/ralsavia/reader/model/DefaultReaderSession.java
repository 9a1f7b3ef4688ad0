package com.ralsavia.reader.model;

import android.text.TextUtils;

/**
 * Reads the reader's texts from the legacy configuration.
 */
public class DefaultReaderSession implements ReaderSession {

    @Override
    public String getText(AppConfig config, String key, String defaultText) {
        String text = config != null ? config.getValue(key) : null;
        return TextUtils.isEmpty(text) ? defaultText : text;
    }
}
