/*
 * Dagger members injector that sets OverlayView's analyticsTracker from a WorkerThread provider; a
 * view built by its constructor has no tracker until injectMembers runs.
 */
package com.ralsavia.reader.view.folio.overlay;

import com.ralsavia.reader.worker.WorkerThread;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class OverlayViewMembersInjector implements MembersInjector<OverlayView> {
  private final Provider<WorkerThread> viewPagerProvider;

  public OverlayViewMembersInjector(Provider<WorkerThread> viewPagerProvider) {
    // Only enforced when assertions are enabled.
    assert viewPagerProvider != null;
    this.viewPagerProvider = viewPagerProvider;
  }

  public static MembersInjector<OverlayView> create(Provider<WorkerThread> viewPagerProvider) {
      return new OverlayViewMembersInjector(viewPagerProvider);
  }

  @Override
  public void injectMembers(OverlayView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analyticsTracker = viewPagerProvider.get();
  }

}
