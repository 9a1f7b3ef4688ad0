package com.ralsavia.paperlitsp.service;

/**
 * The store AppModule.provideCache supplies (ProvideStoreFactory); no class asks for one yet, so it
 * has no members.
 */
public interface LocalStore {
}
