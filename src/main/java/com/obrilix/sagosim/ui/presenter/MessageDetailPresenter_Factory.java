/*
 * Dagger factory for MessageDetailPresenter: get() builds a presenter from the provided Context
 * with its @Inject constructor, then runs the members injector on it, so each call returns a new
 * instance.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageDetailPresenter_Factory implements Factory<MessageDetailPresenter> {
  private final MembersInjector<MessageDetailPresenter> membersInjector;
  private final Provider<Context> contextProvider;

  public MessageDetailPresenter_Factory(
      MembersInjector<MessageDetailPresenter> membersInjector, Provider<Context> contextProvider) {
    // These checks run only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public MessageDetailPresenter get() {
    MessageDetailPresenter instance = new MessageDetailPresenter(contextProvider.get());
    // Members are injected after the constructor returns, so the constructor cannot use them.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<MessageDetailPresenter> create(
      MembersInjector<MessageDetailPresenter> membersInjector, Provider<Context> contextProvider) {
    return new MessageDetailPresenter_Factory(membersInjector, contextProvider);
  }
}
