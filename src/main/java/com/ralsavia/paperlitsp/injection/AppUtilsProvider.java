/*
 * Wraps AppModule.provideUtilAt as a NotificationHelper factory. A null from the module fails
 * Preconditions.checkNotNull with a NullPointerException, and the constructor's null check on the
 * module is an assert, so it runs only when assertions are enabled.
 */
package com.ralsavia.paperlitsp.injection;

/**
 * Factory exposing the module's NotificationHelper; every get() calls provideUtilAt
 * again.
 */
public final class AppUtilsProvider implements dagger.internal.Factory
{
  private final AppModule component;
  
  @Override
  public Object get()
  {
    return provideAppUtils();
  }
  
  public AppUtilsProvider(AppModule paramAppModule)
  {
    assert (paramAppModule != null);
    this.component = paramAppModule;
  }
  
  public com.ralsavia.reader.util.NotificationHelper provideAppUtils()
  {
    return dagger.internal.Preconditions.checkNotNull(this.component.provideUtilAt(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static dagger.internal.Factory<com.ralsavia.reader.util.NotificationHelper> create(AppModule paramAppModule)
  {
    return new AppUtilsProvider(paramAppModule);
  }
}
