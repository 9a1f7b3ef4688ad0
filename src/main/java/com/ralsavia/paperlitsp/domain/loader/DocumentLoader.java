package com.ralsavia.paperlitsp.domain.loader;

/**
 * A loader UtilModule binds (bindDocumentPresenter); no class asks for one yet, so it has no members.
 */
public interface DocumentLoader {
}
