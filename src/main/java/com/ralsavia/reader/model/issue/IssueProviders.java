package com.ralsavia.reader.model.issue;

import dagger.internal.Factory;

/**
 * Provides a new {@link IssueDetails} each time.
 */
public final class IssueProviders implements Factory<IssueDetails> {

    private static final IssueProviders INSTANCE = new IssueProviders();

    @Override
    public IssueDetails get() {
        return new IssueDetails();
    }

    public static Factory<IssueDetails> provider() {
        return INSTANCE;
    }
}
