/*
 * Dagger factory for VideoPresenter. Each get() makes a new presenter from the provided Context
 * and applies the members injector before returning it. create() wraps the two dependencies in a
 * new factory.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoPresenter_Factory implements Factory<VideoPresenter> {
  private final MembersInjector<VideoPresenter> membersInjector;

  private final Provider<Context> contextProvider;

  public VideoPresenter_Factory(
      MembersInjector<VideoPresenter> membersInjector, Provider<Context> contextProvider) {
    // The null checks are plain asserts, so they are skipped unless assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoPresenter get() {
    // Construction comes first and member injection second, so injected members are not yet set
    // inside the constructor.
    VideoPresenter instance = new VideoPresenter(contextProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<VideoPresenter> create(
      MembersInjector<VideoPresenter> membersInjector, Provider<Context> contextProvider) {
    return new VideoPresenter_Factory(membersInjector, contextProvider);
  }
}
