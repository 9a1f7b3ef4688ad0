/*
 * Exposes AppModule.provideCatalogAdapter as a CatalogAdapter factory: get() and provideCatalog
 * call the module on every request, and a null result fails Preconditions.checkNotNull with a
 * NullPointerException; the constructor's null check is only an assert.
 */
package com.ralsavia.paperlitsp.injection;

public final class ArticleProvider implements dagger.internal.Factory
{
  private final AppModule component;
  
  @Override
  public Object get()
  {
    return provideCatalog();
  }
  
  public ArticleProvider(AppModule paramAppModule)
  {
    assert (paramAppModule != null);
    this.component = paramAppModule;
  }
  
  public com.ralsavia.reader.model.catalog.adapter.CatalogAdapter provideCatalog()
  {
    return dagger.internal.Preconditions.checkNotNull(this.component.provideCatalogAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static dagger.internal.Factory<com.ralsavia.reader.model.catalog.adapter.CatalogAdapter> create(AppModule paramAppModule)
  {
    return new ArticleProvider(paramAppModule);
  }
}
