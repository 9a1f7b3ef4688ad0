/*
 * Serves a PurchaseValidator through Dagger's Factory. It takes a DefaultPurchaseValidator from
 * appProvider and passes it to AppModule.provideDownloader, which returns it unchanged as the
 * interface type.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.billing.DefaultPurchaseValidator;
import com.ralsavia.reader.billing.PurchaseValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DownloaderFactory implements Factory<PurchaseValidator> {
    private final AppModule module;
    private final Provider<DefaultPurchaseValidator> appProvider;

    public DownloaderFactory(AppModule module, Provider<DefaultPurchaseValidator> appProvider) {
        assert module != null;
        this.module = module;
        assert appProvider != null;
        this.appProvider = appProvider;
    }

    @Override
    public PurchaseValidator get() {
        return provideDownloader();
    }

    public PurchaseValidator provideDownloader() {
      // appProvider is asked again on every call, so whether the instance is shared depends on
      // that provider; a null result throws NullPointerException with this message.
      return Preconditions.checkNotNull(module.provideDownloader(appProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PurchaseValidator> create(AppModule module, Provider<DefaultPurchaseValidator> appProvider) {
        return new DownloaderFactory(module, appProvider);
    }
  }
