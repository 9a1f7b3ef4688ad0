/*
 * Builds a new SocialLoginPresenter on every get call, reading the context, the service and both
 * executors from their providers at that moment. It follows Dagger's Factory form, and its static
 * create only forwards the four providers to the constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SocialLoginPresenterFactory implements Factory<SocialLoginPresenter> {
  private final Provider<Context> contextProvider;
  private final Provider<RalsaviaService> authManagerProvider;
  private final Provider<TaskExecutor> backgroundExecutorProvider;
  private final Provider<TaskRunner> uiExecutorProvider;

  public SocialLoginPresenterFactory(
      Provider<Context> contextProvider,
      Provider<RalsaviaService> authManagerProvider,
      Provider<TaskExecutor> backgroundExecutorProvider,
      Provider<TaskRunner> uiExecutorProvider) {
    // The asserts check the providers only when the JVM has assertions enabled; with assertions
    // off, a null provider fails later, inside get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert backgroundExecutorProvider != null;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
    assert uiExecutorProvider != null;
    this.uiExecutorProvider = uiExecutorProvider;
  }

  @Override
  public SocialLoginPresenter get() {
    // Each call builds a fresh presenter, so its login session and view are never shared. The
    // dependencies are shared only if a provider returns the same instance.
    return new SocialLoginPresenter(
        contextProvider.get(),
        authManagerProvider.get(),
        backgroundExecutorProvider.get(),
        uiExecutorProvider.get()
    );
  }

  /**
   * Returns the Factory interface, so callers depend only on get and not on this class.
   */
  public static Factory<SocialLoginPresenter> create(
      Provider<Context> contextProvider,
      Provider<RalsaviaService> authManagerProvider,
      Provider<TaskExecutor> backgroundExecutorProvider,
      Provider<TaskRunner> uiExecutorProvider) {
    return new SocialLoginPresenterFactory(
        contextProvider,
        authManagerProvider,
        backgroundExecutorProvider,
        uiExecutorProvider
    );
  }
}
