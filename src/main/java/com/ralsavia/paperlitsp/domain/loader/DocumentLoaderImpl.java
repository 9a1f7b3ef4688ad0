package com.ralsavia.paperlitsp.domain.loader;

/**
 * The DocumentLoader UtilModule binds.
 */
public class DocumentLoaderImpl implements DocumentLoader {
}
