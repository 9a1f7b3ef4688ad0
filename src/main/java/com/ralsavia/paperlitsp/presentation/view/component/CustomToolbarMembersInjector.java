/*
 * Fills a CustomToolbar's three injected fields from three providers, asking each provider once
 * per injectMembers call, so injecting again replaces all three with whatever the providers return
 * then.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.app.support.image.ImageLoader;
import com.ralsavia.reader.model.ReaderConfig;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills CustomToolbar's settings, colorManager and imageLoader.
 */
public final class CustomToolbarMembersInjector implements MembersInjector<CustomToolbar> {
  private final Provider<ConfigurationView> settingsProvider;
  private final Provider<ReaderConfig> colorManagerProvider;
  private final Provider<ImageLoader> imageLoaderProvider;

  /**
   * The providers are stored unchecked; a null one fails with NullPointerException only when
   * injectMembers reaches it.
   */
  public CustomToolbarMembersInjector(Provider<ConfigurationView> settingsProvider, Provider<ReaderConfig> colorManagerProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    this.settingsProvider = settingsProvider;
    this.colorManagerProvider = colorManagerProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<CustomToolbar> create(Provider<ConfigurationView> settingsProvider,
      Provider<ReaderConfig> colorManagerProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new CustomToolbarMembersInjector(settingsProvider, colorManagerProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(CustomToolbar instance) {
    // A null toolbar is rejected before any provider is asked, so no field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in the order settings, colorManager, imageLoader; if a provider throws,
    // the fields before it are already set.
    instance.settings = settingsProvider.get();
    instance.colorManager = colorManagerProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }
}
