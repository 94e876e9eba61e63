/*
 * Creates LoginPresenter objects for the dependency graph. get() takes a Context from
 * contextProvider, passes it to the constructor, and then gives the new object to membersInjector.
 * Each call builds a separate presenter, and no instance is cached.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a LoginPresenter with an injected Context, then applies member injection to it.
 */
public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final MembersInjector<LoginPresenter> membersInjector;
  private final Provider<Context> contextProvider;

  public LoginPresenter_Factory(
      MembersInjector<LoginPresenter> membersInjector, Provider<Context> contextProvider) {
    // Java asserts run only when assertions are enabled. Without them a null argument is stored
    // here and fails later, at get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoginPresenter get() {
    LoginPresenter instance = new LoginPresenter(contextProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<LoginPresenter> create(
      MembersInjector<LoginPresenter> membersInjector, Provider<Context> contextProvider) {
    return new LoginPresenter_Factory(membersInjector, contextProvider);
  }
}
