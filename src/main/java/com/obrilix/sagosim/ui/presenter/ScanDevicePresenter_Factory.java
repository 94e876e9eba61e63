/*
 * Builds a ScanDevicePresenter for Dagger. The Context is fetched from the provider on every
 * get(), and member injection runs after construction. Each call returns a new presenter, so the
 * Bluetooth service set on one is not shared with the next.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanDevicePresenter_Factory implements Factory<ScanDevicePresenter> {
  private final MembersInjector<ScanDevicePresenter> membersInjector;

  private final Provider<Context> contextProvider;

  public ScanDevicePresenter_Factory(
      MembersInjector<ScanDevicePresenter> membersInjector, Provider<Context> contextProvider) {
    // These asserts are checked only when assertions are enabled; otherwise null is stored and
    // first used in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ScanDevicePresenter get() {
    ScanDevicePresenter instance = new ScanDevicePresenter(contextProvider.get());
    // Injected members are set only after the constructor has stored the context.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ScanDevicePresenter> create(
      MembersInjector<ScanDevicePresenter> membersInjector, Provider<Context> contextProvider) {
    return new ScanDevicePresenter_Factory(membersInjector, contextProvider);
  }
}
