/*
 * Implements Dagger's MembersInjector for PageImageView. Each injectMembers call takes a
 * HandlerExecutor from the provider and assigns it to the package-visible renderQueue field, the
 * queue PageImageView.startRender posts its RenderTask to.
 */
package com.ralsavia.reader.view.folio;

import dagger.MembersInjector;

import com.ralsavia.reader.worker.HandlerExecutor;

import javax.inject.Provider;

public final class PageImageViewMembersInjector implements MembersInjector<PageImageView> {

  private final Provider<HandlerExecutor> renderQueueProvider;

  public PageImageViewMembersInjector(final Provider<HandlerExecutor> renderQueueProvider) {
    assert renderQueueProvider != null;
    this.renderQueueProvider = renderQueueProvider;
  }

  public static MembersInjector<PageImageView> create(
      final Provider<HandlerExecutor> renderQueueProvider) {
    return new PageImageViewMembersInjector(renderQueueProvider);
  }

  @Override
  public void injectMembers(final PageImageView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // get() runs once per injected view; whether views share one executor depends on the provider.
    instance.renderQueue = renderQueueProvider.get();
  }
}
