/*
 * Supplies WeixinPresenter to the dependency graph. create() wraps the two collaborators in a
 * factory, and get() is the only place that calls the constructor and then the injector, in that
 * order.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds WeixinPresenter with the provided Context and then runs member injection on it. Every
 * get() returns a new instance.
 */
public final class WeixinPresenter_Factory implements Factory<WeixinPresenter> {
  private final MembersInjector<WeixinPresenter> membersInjector;

  private final Provider<Context> contextProvider;

  public WeixinPresenter_Factory(
      MembersInjector<WeixinPresenter> membersInjector, Provider<Context> contextProvider) {
    // Java asserts run only when assertions are enabled. Otherwise a null provider or injector is
    // kept and fails at get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public WeixinPresenter get() {
    WeixinPresenter instance = new WeixinPresenter(contextProvider.get());
    // This has to follow construction because injectMembers works on an existing instance. The
    // Context passed to the constructor is already in place before any injected members are set.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<WeixinPresenter> create(
      MembersInjector<WeixinPresenter> membersInjector, Provider<Context> contextProvider) {
    return new WeixinPresenter_Factory(membersInjector, contextProvider);
  }
}
