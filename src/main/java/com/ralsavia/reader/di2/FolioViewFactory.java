/*
 * Wraps FolioModule.provideFolioView as a Dagger Factory. get() returns the FolioNavigator from
 * the module's provider when one was passed in, and a new BackgroundFolioNavigator otherwise.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.activity.folioreader.FolioNavigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FolioViewFactory implements Factory<FolioNavigator> {
    private final FolioModule module;

    public FolioViewFactory(FolioModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public FolioNavigator get() {
        return provideFolioView();
    }

    public FolioNavigator provideFolioView() {
      // A null from the navigator provider throws a NullPointerException here with this message.
      return Preconditions.checkNotNull(module.provideFolioView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<FolioNavigator> create(FolioModule module) {
        return new FolioViewFactory(module);
    }
  }
