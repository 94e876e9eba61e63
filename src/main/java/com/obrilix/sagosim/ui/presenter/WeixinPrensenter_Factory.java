package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds WeixinPrensenter with the provided Context and then runs member injection on it. Every
 * get() returns a new instance.
 */
public final class WeixinPrensenter_Factory implements Factory<WeixinPrensenter> {
  private final MembersInjector<WeixinPrensenter> membersInjector;

  private final Provider<Context> contextProvider;

  public WeixinPrensenter_Factory(
      MembersInjector<WeixinPrensenter> membersInjector, Provider<Context> contextProvider) {
    // These asserts only run when assertions are enabled. Otherwise a null provider is stored and
    // fails later inside get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public WeixinPrensenter get() {
    WeixinPrensenter instance = new WeixinPrensenter(contextProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<WeixinPrensenter> create(
      MembersInjector<WeixinPrensenter> membersInjector, Provider<Context> contextProvider) {
    return new WeixinPrensenter_Factory(membersInjector, contextProvider);
  }
}
