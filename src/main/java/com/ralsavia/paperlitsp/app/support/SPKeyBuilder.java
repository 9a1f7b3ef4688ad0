package com.ralsavia.paperlitsp.app.support;

import com.ralsavia.reader.util.DefaultKeyBuilder;

/**
 * The app's one KeyBuilder: the reader's cover-URL builder, shared by every caller.
 */
public class SPKeyBuilder extends DefaultKeyBuilder {
    private static final SPKeyBuilder INSTANCE = new SPKeyBuilder();

    public static SPKeyBuilder getInstance() {
        return INSTANCE;
    }
}
