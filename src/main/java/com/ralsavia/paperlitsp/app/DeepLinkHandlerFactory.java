/*
 * Creates a new DeepLinkHandler on every get, each wrapping the ShareChecker the provider returns
 * at that moment, so handlers never share their pending-URL sets.
 */
package com.ralsavia.paperlitsp.app;

import com.ralsavia.reader.download.ShareChecker;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeepLinkHandlerFactory implements Factory<DeepLinkHandler> {

    private final Provider<ShareChecker> launcherProvider;

    public DeepLinkHandlerFactory(Provider<ShareChecker> launcherProvider) {
        assert launcherProvider != null;
        this.launcherProvider = launcherProvider;
    }

    @Override
    public DeepLinkHandler get() {
        return new DeepLinkHandler(launcherProvider.get());
    }

    public static Factory<DeepLinkHandler> create(Provider<ShareChecker> launcherProvider) {
        return new DeepLinkHandlerFactory(launcherProvider);
    }
}
