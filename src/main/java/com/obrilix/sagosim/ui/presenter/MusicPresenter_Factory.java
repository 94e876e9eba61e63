/*
 * Builds a MusicPresenter for Dagger. get() takes a Context from the provider and calls the
 * constructor, then applies member injection. A new instance is created on every call, and
 * create() only wraps the two dependencies.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MusicPresenter_Factory implements Factory<MusicPresenter> {
  private final MembersInjector<MusicPresenter> membersInjector;

  private final Provider<Context> contextProvider;

  public MusicPresenter_Factory(
      MembersInjector<MusicPresenter> membersInjector, Provider<Context> contextProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise null arguments are
    // stored as they are.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public MusicPresenter get() {
    MusicPresenter instance = new MusicPresenter(contextProvider.get());
    // Member injection runs after construction, so injected fields are set on a fully built
    // instance.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<MusicPresenter> create(
      MembersInjector<MusicPresenter> membersInjector, Provider<Context> contextProvider) {
    return new MusicPresenter_Factory(membersInjector, contextProvider);
  }
}
