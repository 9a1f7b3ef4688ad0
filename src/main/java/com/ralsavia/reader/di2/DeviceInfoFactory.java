/*
 * Wraps AppModule.provideDeviceInfo as a Dagger Factory, so each get() returns a new DeviceInfo.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.model.DeviceInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceInfoFactory implements Factory<DeviceInfo> {
    private final AppModule module;

    public DeviceInfoFactory(AppModule module) {
        // The assert only runs when assertions are enabled; otherwise a null module fails at the
        // first get().
        assert module != null;
        this.module = module;
    }

    @Override
    public DeviceInfo get() {
        return provideDeviceInfo();
    }

    public DeviceInfo provideDeviceInfo() {
      return Preconditions.checkNotNull(module.provideDeviceInfo(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DeviceInfo> create(AppModule module) {
        return new DeviceInfoFactory(module);
    }
  }
