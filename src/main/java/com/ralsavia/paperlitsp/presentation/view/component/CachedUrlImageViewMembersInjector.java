/*
 * Sets CachedUrlImageView's imageLoader field from its provider each time injectMembers runs;
 * until then the view loads every uri through plain ImageView.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitsp.app.support.image.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for CachedUrlImageView (and its subclasses): fills the image loader.
 */
public final class CachedUrlImageViewMembersInjector implements MembersInjector<CachedUrlImageView> {
  private final Provider<ImageLoader> imageLoaderProvider;

  public CachedUrlImageViewMembersInjector(Provider<ImageLoader> imageLoaderProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<CachedUrlImageView> create(Provider<ImageLoader> imageLoaderProvider) {
    return new CachedUrlImageViewMembersInjector(imageLoaderProvider);
  }

  @Override
  public void injectMembers(CachedUrlImageView instance) {
    // A null view is rejected with NullPointerException before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Works on any subclass too, since the field is declared in CachedUrlImageView.
    instance.imageLoader = imageLoaderProvider.get();
  }
}
