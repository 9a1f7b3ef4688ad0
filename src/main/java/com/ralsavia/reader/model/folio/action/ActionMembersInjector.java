/*
 * Dagger members injector that sets Action's package-private host field to the WorkerThread from
 * its provider. perform passes host to each IterativeTask it creates, so an action must be
 * injected before it is performed.
 */
package com.ralsavia.reader.model.folio.action;

import com.ralsavia.reader.worker.WorkerThread;

@SuppressWarnings("all")
public final class ActionMembersInjector implements dagger.MembersInjector<Action> {
  private final javax.inject.Provider<WorkerThread> provider;

  public ActionMembersInjector(javax.inject.Provider<WorkerThread> provider) {
    assert provider != null;
    this.provider = provider;
  }

  public static dagger.MembersInjector<Action> create(javax.inject.Provider<WorkerThread> provider) {
    return new ActionMembersInjector(provider);
  }

  @Override
  public void injectMembers(Action instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.host = provider.get();
  }
}
