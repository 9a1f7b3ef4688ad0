/*
 * Fills four fields of SPTableOfContentsDialogFragment from the providers handed to create or the
 * constructor. The fields are matched to providers by position, not by name: the ShareListener
 * goes to issueLauncher, the IssueListPresenter to presenter, the ConfigurationView to
 * themeManager and the KeyBuilder to imageUrlBuilder. Each injectMembers call asks every provider
 * once, after first rejecting a null fragment.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import dagger.MembersInjector;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.presenter.IssueListPresenter;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.util.KeyBuilder;

import javax.inject.Provider;

public final class SPTableOfContentsDialogFragmentMembersInjector implements MembersInjector<SPTableOfContentsDialogFragment> {
  private final Provider<ShareListener> shareListenerProvider;

  private final Provider<IssueListPresenter> issueListPresenterProvider;

  private final Provider<ConfigurationView> configurationProvider;

  private final Provider<KeyBuilder> keyBuilderProvider;

  public SPTableOfContentsDialogFragmentMembersInjector(Provider<ShareListener> shareListenerProvider, Provider<IssueListPresenter> issueListPresenterProvider, Provider<ConfigurationView> configurationProvider, Provider<KeyBuilder> keyBuilderProvider) {  
    // These checks run only with assertions enabled; otherwise a null provider shows up as a
    // NullPointerException on the first injection.
    assert shareListenerProvider != null;
    this.shareListenerProvider = shareListenerProvider;
    assert issueListPresenterProvider != null;
    this.issueListPresenterProvider = issueListPresenterProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
    assert keyBuilderProvider != null;
    this.keyBuilderProvider = keyBuilderProvider;
  }

  public static MembersInjector<SPTableOfContentsDialogFragment> create(Provider<ShareListener> shareListenerProvider, Provider<IssueListPresenter> issueListPresenterProvider, Provider<ConfigurationView> configurationProvider, Provider<KeyBuilder> keyBuilderProvider) {  
      return new SPTableOfContentsDialogFragmentMembersInjector(shareListenerProvider, issueListPresenterProvider, configurationProvider, keyBuilderProvider);
  }

  @Override
  public void injectMembers(SPTableOfContentsDialogFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field names differ from the provider types, so follow this mapping when a dependency is
    // added or changed.
    instance.issueLauncher = shareListenerProvider.get();
    instance.presenter = issueListPresenterProvider.get();
    instance.themeManager = configurationProvider.get();
    instance.imageUrlBuilder = keyBuilderProvider.get();
  }
}
