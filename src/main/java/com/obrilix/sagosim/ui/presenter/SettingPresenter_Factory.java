/*
 * Dagger factory for SettingPresenter. Each get() builds a new presenter from the Context its
 * provider gives and runs the members injector on it before returning it. create() is the static
 * way to obtain a factory.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingPresenter_Factory implements Factory<SettingPresenter> {
  private final MembersInjector<SettingPresenter> membersInjector;

  private final Provider<Context> contextProvider;

  public SettingPresenter_Factory(
      MembersInjector<SettingPresenter> membersInjector, Provider<Context> contextProvider) {
    // These asserts run only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingPresenter get() {
    // No instance is cached, so every get() returns a new presenter.
    SettingPresenter instance = new SettingPresenter(contextProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SettingPresenter> create(
      MembersInjector<SettingPresenter> membersInjector, Provider<Context> contextProvider) {
    return new SettingPresenter_Factory(membersInjector, contextProvider);
  }
}
