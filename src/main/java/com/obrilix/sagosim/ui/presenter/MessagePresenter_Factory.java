/*
 * Builds MessagePresenter instances for Dagger. get() constructs a new presenter with the Context
 * from the provider, then passes it to the members injector before returning it. create() is the
 * static entry that wires both dependencies.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessagePresenter_Factory implements Factory<MessagePresenter> {
  private final MembersInjector<MessagePresenter> membersInjector;
  private final Provider<Context> contextProvider;

  public MessagePresenter_Factory(
      MembersInjector<MessagePresenter> membersInjector, Provider<Context> contextProvider) {
    // These checks run only when JVM assertions are enabled; otherwise null arguments are stored
    // as given.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public MessagePresenter get() {
    MessagePresenter instance = new MessagePresenter(contextProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<MessagePresenter> create(
      MembersInjector<MessagePresenter> membersInjector, Provider<Context> contextProvider) {
    return new MessagePresenter_Factory(membersInjector, contextProvider);
  }
}
