/*
 * Supplies FilePresenter instances for dependency injection. get constructs one with the context
 * from contextProvider, then runs membersInjector on it before returning, so injected members are
 * set before first use. create is a static shorthand for the constructor.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class FilePresenter_Factory implements Factory<FilePresenter> {
  private final MembersInjector<FilePresenter> membersInjector;
  private final Provider<Context> contextProvider;

  public FilePresenter_Factory(
      MembersInjector<FilePresenter> membersInjector, Provider<Context> contextProvider) {
    // These asserts only run when the VM has assertions enabled; otherwise null arguments pass
    // unchecked.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public FilePresenter get() {
    FilePresenter instance = new FilePresenter(contextProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<FilePresenter> create(
      MembersInjector<FilePresenter> membersInjector, Provider<Context> contextProvider) {
    return new FilePresenter_Factory(membersInjector, contextProvider);
  }
}
