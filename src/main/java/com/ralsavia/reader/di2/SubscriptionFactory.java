/*
 * Wraps AppModule.provideSubscription as a Dagger Factory and returns whatever ShareChecker comes
 * from the provider set through setNavigation.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.download.ShareChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SubscriptionFactory implements Factory<ShareChecker> {
    private final AppModule module;

    public SubscriptionFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ShareChecker get() {
        return provideSubscription();
    }

    public ShareChecker provideSubscription() {
      // If setNavigation has not run, the module call throws NullPointerException; if the provider
      // returns null, the exception carries this message.
      return Preconditions.checkNotNull(module.provideSubscription(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ShareChecker> create(AppModule module) {
        return new SubscriptionFactory(module);
    }
  }
