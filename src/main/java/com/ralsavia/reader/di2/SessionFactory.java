/*
 * Wraps AppModule.provideSession as a Dagger Factory; each get() returns a new
 * DefaultReaderSession.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.model.ReaderConfig2;
import com.ralsavia.reader.model.ReaderSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionFactory implements Factory<ReaderConfig2> {
    private final AppModule module;

    public SessionFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    /**
     * Returning ReaderSession from a Factory<ReaderConfig2> compiles only because ReaderSession is
     * a subtype of ReaderConfig2.
     */
    @Override
    public ReaderSession get() {
        return provideSession();
    }

    public ReaderSession provideSession() {
      // A null from the module throws NullPointerException with this message.
      return Preconditions.checkNotNull(module.provideSession(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ReaderConfig2> create(AppModule module) {
        return new SessionFactory(module);
    }
  }
