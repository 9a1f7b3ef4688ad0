package com.ralsavia.paperlitsp.domain.loader;

/**
 * A loader UtilModule binds (bindSearchPresenter); no class asks for one yet, so it has no members.
 */
public interface SearchLoader {
}
