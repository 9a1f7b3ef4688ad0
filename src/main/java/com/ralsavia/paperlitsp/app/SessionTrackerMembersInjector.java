/*
 * Fills SessionTracker's three package-visible injected fields, calling get on each provider once
 * per injectMembers call. The tracker's resume and pause callbacks read these fields, so they must
 * be set before it receives activity lifecycle callbacks.
 */
package com.ralsavia.paperlitsp.app;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationUpdater;
import com.ralsavia.reader.receiver.UrlPPBTBroadcastReceiver;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SessionTrackerMembersInjector implements MembersInjector<SessionTracker> {

    private final Provider<ConfigurationUpdater> appConfigurationProvider;

    private final Provider<AppConfiguration2> userConfigurationProvider;

    private final Provider<UrlPPBTBroadcastReceiver> browserUrlReceiverProvider;

    public SessionTrackerMembersInjector(Provider<ConfigurationUpdater> appConfigurationProvider,
                                         Provider<AppConfiguration2> userConfigurationProvider,
                                         Provider<UrlPPBTBroadcastReceiver> browserUrlReceiverProvider) {
        // Asserts hold only with assertions enabled; otherwise a null provider is stored and fails
        // only when injectMembers calls get on it.
        assert appConfigurationProvider != null;
        this.appConfigurationProvider = appConfigurationProvider;
        assert userConfigurationProvider != null;
        this.userConfigurationProvider = userConfigurationProvider;
        assert browserUrlReceiverProvider != null;
        this.browserUrlReceiverProvider = browserUrlReceiverProvider;
    }

    public static MembersInjector<SessionTracker> create(Provider<ConfigurationUpdater> appConfigurationProvider,
                                                         Provider<AppConfiguration2> userConfigurationProvider,
                                                         Provider<UrlPPBTBroadcastReceiver> browserUrlReceiverProvider) {
        return new SessionTrackerMembersInjector(appConfigurationProvider, userConfigurationProvider, browserUrlReceiverProvider);
    }

    @Override
    public void injectMembers(SessionTracker instance) {
        // A null instance fails before any provider is asked, so no provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The three gets run in this order, so a provider that throws leaves the fields after it
        // unset.
        instance.appConfiguration = appConfigurationProvider.get();
        instance.userConfiguration = userConfigurationProvider.get();
        instance.browserUrlReceiver = browserUrlReceiverProvider.get();
    }
}
