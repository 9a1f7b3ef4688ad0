package com.ralsavia.paperlitsp.domain.loader;

/**
 * The SectionLoader UtilModule binds.
 */
public class SectionLoaderImpl implements SectionLoader {
}
