package com.ralsavia.paperlitsp.domain.loader;

/**
 * The PageSourceLoader UtilModule binds.
 */
public class PageSourceLoaderImpl implements PageSourceLoader {
}
