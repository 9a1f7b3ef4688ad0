/*
 * Builds ReaderNavigator instances for dependency injection. get() delegates to createNavigator,
 * which pulls a NativeHomeView and an AppConfiguration2 from the two providers at call time and
 * wraps them in a new navigator, so each request yields a distinct ReaderNavigator. The
 * constructor's null checks are asserts, so they run only when assertions are enabled.
 */
package com.ralsavia.paperlitsp.navigation;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.di.NativeHomeView;

import javax.inject.Provider;

public final class ReaderNavigatorFactory
  implements dagger.internal.Factory
{
  private final Provider<NativeHomeView> fragmentsProvider;
  private final Provider<AppConfiguration2> configurationProvider;
  
  @Override
  public Object get()
  {
    return createNavigator();
  }
  
  public ReaderNavigatorFactory(Provider<NativeHomeView> paramProvider, Provider<AppConfiguration2> paramProvider1)
  {
    assert (paramProvider != null);
    this.fragmentsProvider = paramProvider;
    assert (paramProvider1 != null);
    this.configurationProvider = paramProvider1;
  }
  
  public ReaderNavigator createNavigator()
  {
    return new ReaderNavigator(this.fragmentsProvider.get(), this.configurationProvider.get());
  }
  
  public static dagger.internal.Factory<ReaderNavigator> create(Provider<NativeHomeView> paramProvider, Provider<AppConfiguration2> paramProvider1)
  {
    return new ReaderNavigatorFactory(paramProvider, paramProvider1);
  }
}
