/*
 * Dagger member injector for SettingFragment: it holds the supertype injector and a presenter
 * provider, and injectMembers fills an already built fragment.
 */
package com.obrilix.sagosim.ui.fragment;

import com.obrilix.sagosim.base.BaseFragment;
import com.obrilix.sagosim.ui.presenter.SettingPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Runs the BaseFragment injection, then sets SettingFragment's own mPresenter, which hides the one
 * in BaseFragment. The provider is asked once for each field.
 */
public final class SettingFragment_MembersInjector implements MembersInjector<SettingFragment> {
  private final MembersInjector<BaseFragment<SettingPresenter>> supertypeInjector;

  private final Provider<SettingPresenter> mPresenterProvider;

  public SettingFragment_MembersInjector(
      MembersInjector<BaseFragment<SettingPresenter>> supertypeInjector,
      Provider<SettingPresenter> mPresenterProvider) {
    // These asserts check only when JVM assertions are enabled; otherwise a null argument is
    // stored and fails at the first injectMembers call.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SettingFragment> create(
      MembersInjector<BaseFragment<SettingPresenter>> supertypeInjector,
      Provider<SettingPresenter> mPresenterProvider) {
    return new SettingFragment_MembersInjector(supertypeInjector, mPresenterProvider);
  }

  @Override
  public void injectMembers(SettingFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Set after the supertype injection, so this field gets its own provider value; get() runs on
    // every injectMembers call, so whether the presenter is shared depends on the provider's
    // scope.
    instance.mPresenter = mPresenterProvider.get();
  }
}
