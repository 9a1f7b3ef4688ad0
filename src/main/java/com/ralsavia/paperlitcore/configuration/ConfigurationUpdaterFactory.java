/*
 * Dagger factory that builds a new ConfigurationUpdater on each get() call. It keeps one Provider
 * per constructor dependency and only asks them for instances when get() runs, not when the
 * factory is built. Whether two updaters share a dependency therefore depends on the scope behind
 * each provider. The static create method is the entry point generated code uses, and it only
 * wraps the constructor.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * {@link Factory} for {@link ConfigurationUpdater}
 */
public final class ConfigurationUpdaterFactory implements Factory<ConfigurationUpdater>{
  private final Provider<AppConfiguration2> configurationProvider;

  private final Provider<RalsaviaService> projectServiceProvider;

  private final Provider<PublicationService> storeServiceProvider;

  private final Provider<TaskExecutor> executorProvider;

  private final Provider<TaskRunner> appSettingsProvider;

  private final Provider<ConfigurationView> viewCallbacksProvider;

  public ConfigurationUpdaterFactory(Provider<AppConfiguration2> configurationProvider, Provider<RalsaviaService> projectServiceProvider, Provider<PublicationService> storeServiceProvider, Provider<TaskExecutor> executorProvider, Provider<TaskRunner> appSettingsProvider, Provider<ConfigurationView> viewCallbacksProvider) {  
    // These asserts only run when the JVM has assertions enabled. Without them, a null provider is
    // stored as it is and fails with a NullPointerException at the first get().
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
    assert projectServiceProvider != null;
    this.projectServiceProvider = projectServiceProvider;
    assert storeServiceProvider != null;
    this.storeServiceProvider = storeServiceProvider;
    assert executorProvider != null;
    this.executorProvider = executorProvider;
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
    assert viewCallbacksProvider != null;
    this.viewCallbacksProvider = viewCallbacksProvider;
  }

  @Override
  public ConfigurationUpdater get() {  
    // The provider values are passed in the exact order of the ConfigurationUpdater constructor:
    // configuration, project service, store service, executor, task runner, view callbacks.
    // Reordering either side would bind the wrong dependency or fail to compile.
    return new ConfigurationUpdater(
      configurationProvider.get(), 
      projectServiceProvider.get(), 
      storeServiceProvider.get(), 
      executorProvider.get(), 
      appSettingsProvider.get(), 
      viewCallbacksProvider.get()
    );
  }

  /**
   * Gives the same result as calling the constructor; it adds no caching or scoping.
   */
  public static Factory<ConfigurationUpdater> create(Provider<AppConfiguration2> configurationProvider, Provider<RalsaviaService> projectServiceProvider, Provider<PublicationService> storeServiceProvider, Provider<TaskExecutor> executorProvider, Provider<TaskRunner> appSettingsProvider, Provider<ConfigurationView> viewCallbacksProvider) {  
    return new ConfigurationUpdaterFactory(configurationProvider, projectServiceProvider, storeServiceProvider, executorProvider, appSettingsProvider, viewCallbacksProvider);
  }
}
