/*
 * Builds a PicturePresenter for Dagger. The Context comes from the provider on each get() and goes
 * to the constructor; member injection then runs on the new instance. Every call yields a fresh
 * presenter, and create() only wraps the two dependencies.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PicturePresenter_Factory implements Factory<PicturePresenter> {
  private final MembersInjector<PicturePresenter> membersInjector;

  private final Provider<Context> contextProvider;

  public PicturePresenter_Factory(
      MembersInjector<PicturePresenter> membersInjector, Provider<Context> contextProvider) {
    // Checked only when assertions are enabled; otherwise a null argument is kept and fails later,
    // in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PicturePresenter get() {
    PicturePresenter instance = new PicturePresenter(contextProvider.get());
    // Injection runs after the constructor, so member injection sees a constructed presenter.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PicturePresenter> create(
      MembersInjector<PicturePresenter> membersInjector, Provider<Context> contextProvider) {
    return new PicturePresenter_Factory(membersInjector, contextProvider);
  }
}
