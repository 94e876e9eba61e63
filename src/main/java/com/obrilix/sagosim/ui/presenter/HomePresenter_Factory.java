/*
 * Builds HomePresenter instances for dependency injection. get() takes a Context from the
 * provider, constructs the presenter, then runs the members injector on it before returning. The
 * static create method is the entry point that pairs the injector with the provider.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomePresenter_Factory implements Factory<HomePresenter> {
  private final MembersInjector<HomePresenter> membersInjector;
  private final Provider<Context> contextProvider;

  public HomePresenter_Factory(
      MembersInjector<HomePresenter> membersInjector, Provider<Context> contextProvider) {
    // These asserts check only when Java assertions are enabled; otherwise null arguments are
    // stored unchecked.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public HomePresenter get() {
    HomePresenter instance = new HomePresenter(contextProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<HomePresenter> create(
      MembersInjector<HomePresenter> membersInjector, Provider<Context> contextProvider) {
    return new HomePresenter_Factory(membersInjector, contextProvider);
  }
}
