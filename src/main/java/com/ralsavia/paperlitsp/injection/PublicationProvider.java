/*
 * Exposes AppModule.provideDataStore as an ArchiveManager factory: get() and provideModel call the
 * module on every request, and a null result fails Preconditions.checkNotNull with a
 * NullPointerException; the constructor's null check is only an assert.
 */
package com.ralsavia.paperlitsp.injection;

public final class PublicationProvider implements dagger.internal.Factory
{
  private final AppModule component;
  
  @Override
  public Object get()
  {
    return provideModel();
  }
  
  public PublicationProvider(AppModule paramAppModule)
  {
    assert (paramAppModule != null);
    this.component = paramAppModule;
  }
  
  public com.ralsavia.reader.model.archive.ArchiveManager provideModel()
  {
    return dagger.internal.Preconditions.checkNotNull(this.component.provideDataStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static dagger.internal.Factory<com.ralsavia.reader.model.archive.ArchiveManager> create(AppModule paramAppModule)
  {
    return new PublicationProvider(paramAppModule);
  }
}
