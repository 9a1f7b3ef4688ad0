/*
 * Builds a new HandlerExecutor on each get() around whatever WorkerThread the provider returns;
 * create wraps the same constructor. The null check is an assert, so it runs only when assertions
 * are enabled.
 */
package com.ralsavia.reader.worker;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class HandlerExecutorFactory implements Factory<HandlerExecutor> {
  private final Provider<WorkerThread> workerProvider;

  public HandlerExecutorFactory(Provider<WorkerThread> workerProvider) {  
    assert workerProvider != null;
    this.workerProvider = workerProvider;
  }

  @Override public HandlerExecutor get() {  
    return new HandlerExecutor(workerProvider.get());
  }

  public static Factory<HandlerExecutor> create(Provider<WorkerThread> workerProvider) {  
    return new HandlerExecutorFactory(workerProvider);
  }
}
