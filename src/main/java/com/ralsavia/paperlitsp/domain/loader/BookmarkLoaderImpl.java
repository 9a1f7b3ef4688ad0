package com.ralsavia.paperlitsp.domain.loader;

/**
 * The BookmarkLoader UtilModule binds.
 */
public class BookmarkLoaderImpl implements BookmarkLoader {
}
