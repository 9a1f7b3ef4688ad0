/*
 * Keeps three providers and, on each injectMembers call, takes one value from each for
 * PublicationSelectionFragment. Construction only stores the providers, and injection resolves
 * them in field order with one get per field.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.presenter.IssueLoadPresenter;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills PublicationSelectionFragment's presenter, displayHelper and themeHelper.
 */
public final class PublicationSelectionFragmentMembersInjector implements MembersInjector<PublicationSelectionFragment> {
  private final Provider<IssueLoadPresenter> presenterProvider;
  private final Provider<ProductListView> displayHelperProvider;
  private final Provider<ConfigurationView> themeHelperProvider;

  /**
   * The three provider types differ, so a swapped argument fails to compile.
   */
  public PublicationSelectionFragmentMembersInjector(Provider<IssueLoadPresenter> presenterProvider,
      Provider<ProductListView> displayHelperProvider, Provider<ConfigurationView> themeHelperProvider) {
    this.presenterProvider = presenterProvider;
    this.displayHelperProvider = displayHelperProvider;
    this.themeHelperProvider = themeHelperProvider;
  }

  public static MembersInjector<PublicationSelectionFragment> create(Provider<IssueLoadPresenter> presenterProvider,
      Provider<ProductListView> displayHelperProvider, Provider<ConfigurationView> themeHelperProvider) {
    return new PublicationSelectionFragmentMembersInjector(presenterProvider, displayHelperProvider,
        themeHelperProvider);
  }

  @Override
  public void injectMembers(PublicationSelectionFragment instance) {
    // Null is refused before any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned directly, so these fields must stay non-private. If a get throws, the fields after
    // it remain unset.
    instance.presenter = presenterProvider.get();
    instance.displayHelper = displayHelperProvider.get();
    instance.themeHelper = themeHelperProvider.get();
  }
}
