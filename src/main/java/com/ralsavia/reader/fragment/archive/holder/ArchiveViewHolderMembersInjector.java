/*
 * A Dagger members injector that sets ArchiveViewHolder's package-private keyBuilder from a
 * provider; create builds one for a given provider.
 */
package com.ralsavia.reader.fragment.archive.holder;

import com.ralsavia.reader.util.KeyBuilder;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills ArchiveViewHolder.keyBuilder.
 */
public final class ArchiveViewHolderMembersInjector implements MembersInjector<ArchiveViewHolder> {
  private final Provider<KeyBuilder> keyBuilderProvider;

  public ArchiveViewHolderMembersInjector(Provider<KeyBuilder> keyBuilderProvider) {
    this.keyBuilderProvider = keyBuilderProvider;
  }

  public static MembersInjector<ArchiveViewHolder> create(Provider<KeyBuilder> keyBuilderProvider) {
    return new ArchiveViewHolderMembersInjector(keyBuilderProvider);
  }

  @Override
  public void injectMembers(ArchiveViewHolder instance) {
    // A null holder fails with an explicit message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection takes a new get from the provider, so the provider decides whether holders
    // share one KeyBuilder.
    instance.keyBuilder = keyBuilderProvider.get();
  }
}
