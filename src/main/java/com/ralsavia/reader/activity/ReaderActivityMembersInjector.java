/*
 * Sets ReaderActivity.config from a ReaderConfig provider; ReaderActivity's onCreate reads that
 * field.
 */
package com.ralsavia.reader.activity;

import dagger.MembersInjector;
import com.ralsavia.reader.model.ReaderConfig;
import javax.inject.Provider;

public final class ReaderActivityMembersInjector implements MembersInjector<ReaderActivity> {
    private final Provider<ReaderConfig> model;

    public ReaderActivityMembersInjector(Provider<ReaderConfig> provider) {
        assert provider != null;
        this.model = provider;
    }

    public static MembersInjector<ReaderActivity> create(Provider<ReaderConfig> provider) {
        return new ReaderActivityMembersInjector(provider);
    }

    @Override
    public void injectMembers(ReaderActivity readerActivity) {
        if (readerActivity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call takes a value from the provider, and a null target is rejected before that.
        readerActivity.config = this.model.get();
    }
}
