/*
 * Fills the package-private deviceInfo field of an existing AppConfig from the DeviceInfo
 * provider; create is the static factory for the constructor.
 */
package com.ralsavia.reader.model;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets deviceInfo on the AppConfig.
 */
public final class AppConfigMembersInjector implements MembersInjector<AppConfig> {

  private final Provider<DeviceInfo> deviceInfoProvider;

  public AppConfigMembersInjector(Provider<DeviceInfo> deviceInfoProvider) {
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  public static MembersInjector<AppConfig> create(Provider<DeviceInfo> deviceInfoProvider) {
    return new AppConfigMembersInjector(deviceInfoProvider);
  }

  @Override
  public void injectMembers(AppConfig instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again, so a provider that makes new objects gives each
    // AppConfig its own DeviceInfo.
    instance.deviceInfo = deviceInfoProvider.get();
  }
}
