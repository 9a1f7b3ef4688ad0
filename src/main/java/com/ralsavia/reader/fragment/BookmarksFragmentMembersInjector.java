/*
 * Sets the itemClickListener field of a BookmarksFragment to the ItemClickListener supplied by a
 * Provider, following Dagger's MembersInjector contract, so the fragment receives its click
 * handler from the injector rather than building it.
 */
package com.ralsavia.reader.fragment;

import com.ralsavia.reader.activity.folioreader.listener.ItemClickListener;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BookmarksFragmentMembersInjector implements MembersInjector<BookmarksFragment> {
  private final Provider<ItemClickListener> bookmarksProvider;

  public BookmarksFragmentMembersInjector(Provider<ItemClickListener> bookmarksProvider) {
    // The assert only runs when assertions are enabled; if they are off, a null provider fails
    // later when injectMembers calls get.
    assert bookmarksProvider != null;
    this.bookmarksProvider = bookmarksProvider;
  }

  public static MembersInjector<BookmarksFragment> create(
      Provider<ItemClickListener> bookmarksProvider) {
    return new BookmarksFragmentMembersInjector(bookmarksProvider);
  }

  @Override
  public void injectMembers(BookmarksFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider each time, so whether fragments share one listener depends on how the
    // provider is scoped.
    instance.itemClickListener = bookmarksProvider.get();
  }
}
