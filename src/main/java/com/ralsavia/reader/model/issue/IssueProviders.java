package com.ralsavia.reader.model.issue;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides the app's issue loader (an {@link IssueDetails}), a new one each time.
 */
public final class IssueProviders implements Factory<IssueDetails> {

    private static final IssueProviders INSTANCE = new IssueProviders();

    private static Provider<? extends IssueDetails> loader;

    /** The app hands in its loader once its graph holds the backend it reads from. */
    public static void setLoader(Provider<? extends IssueDetails> appLoader) {
        loader = appLoader;
    }

    @Override
    public IssueDetails get() {
        return loader.get();
    }

    public static Factory<IssueDetails> provider() {
        return INSTANCE;
    }
}
