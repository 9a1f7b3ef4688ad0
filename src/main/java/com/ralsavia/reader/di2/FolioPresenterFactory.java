/*
 * Wraps AppModule.provideFolioPresenter as a Dagger Factory; each get() builds a new
 * ItemClickListener bound to the module's ReaderApplication.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.activity.folioreader.listener.ItemClickListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FolioPresenterFactory implements Factory<ItemClickListener> {
    private final AppModule module;

    public FolioPresenterFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ItemClickListener get() {
        return provideFolioPresenter();
    }

    public ItemClickListener provideFolioPresenter() {
      // checkNotNull makes a null result throw a NullPointerException with this message.
      return Preconditions.checkNotNull(module.provideFolioPresenter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Gives the same result as calling the constructor directly.
     */
    public static Factory<ItemClickListener> create(AppModule module) {
        return new FolioPresenterFactory(module);
    }
  }
