package com.ralsavia.paperlitsp.domain.loader;

/**
 * The SearchLoader UtilModule binds.
 */
public class SearchLoaderImpl implements SearchLoader {
}
