/*
 * Creates a new SignInPresenter on every get call, reading each of its eight dependencies from its
 * provider at that moment. It follows Dagger's Factory form, and its static create only forwards
 * to the constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.presentation.issue.IssueListBuilder;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignInPresenterFactory implements Factory<SignInPresenter> {
  private final Provider<Context> contextProvider;
  private final Provider<RalsaviaService> authManagerProvider;
  private final Provider<TaskExecutor> backgroundExecutorProvider;
  private final Provider<TaskRunner> uiExecutorProvider;
  private final Provider<AppConfiguration2> configurationProvider;
  /**
   * This provider supplies the ShareListener that the presenter keeps as purchaseTracker and uses
   * to open the reader.
   */
  private final Provider<ShareListener> analyticsProvider;
  private final Provider<IssueListBuilder> issueModelMapperProvider;
  /**
   * This provider supplies the transaction cache that the presenter reads when it decides whether
   * an issue is downloadable.
   */
  private final Provider<TransactionCache> billingManagerProvider;

  public SignInPresenterFactory(
      Provider<Context> contextProvider,
      Provider<RalsaviaService> authManagerProvider,
      Provider<TaskExecutor> backgroundExecutorProvider,
      Provider<TaskRunner> uiExecutorProvider,
      Provider<AppConfiguration2> configurationProvider, Provider<ShareListener> analyticsProvider,
      Provider<IssueListBuilder> issueModelMapperProvider,
      Provider<TransactionCache> billingManagerProvider) {
    // The asserts check each provider only when the JVM has assertions enabled; with assertions
    // off, a null provider surfaces as a NullPointerException in get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert backgroundExecutorProvider != null;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
    assert uiExecutorProvider != null;
    this.uiExecutorProvider = uiExecutorProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert issueModelMapperProvider != null;
    this.issueModelMapperProvider = issueModelMapperProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public SignInPresenter get() {
    // The providers are read in the order of the constructor's parameters: context, service,
    // background executor, UI executor, configuration, share listener, issue mapper and
    // transaction cache. Nothing is cached here, so separate presenters share an object only when
    // a provider hands back the same instance each time.
    return new SignInPresenter(
        contextProvider.get(),
        authManagerProvider.get(),
        backgroundExecutorProvider.get(),
        uiExecutorProvider.get(),
        configurationProvider.get(),
        analyticsProvider.get(),
        issueModelMapperProvider.get(),
        billingManagerProvider.get()
    );
  }

  /**
   * create only forwards the same eight providers to the constructor in the same order.
   */
  public static Factory<SignInPresenter> create(
      Provider<Context> contextProvider,
      Provider<RalsaviaService> authManagerProvider,
      Provider<TaskExecutor> backgroundExecutorProvider,
      Provider<TaskRunner> uiExecutorProvider,
      Provider<AppConfiguration2> configurationProvider,
      Provider<ShareListener> analyticsProvider,
      Provider<IssueListBuilder> issueModelMapperProvider,
      Provider<TransactionCache> billingManagerProvider) {
    return new SignInPresenterFactory(
        contextProvider,
        authManagerProvider,
        backgroundExecutorProvider,
        uiExecutorProvider,
        configurationProvider,
        analyticsProvider,
        issueModelMapperProvider,
        billingManagerProvider
    );
  }
}
