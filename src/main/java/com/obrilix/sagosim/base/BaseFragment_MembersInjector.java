/*
 * Dagger members injector for BaseFragment. create wraps a supertype injector and a presenter
 * provider. injectMembers, called once per fragment instance, runs the supertype injector and then
 * sets the presenter field. A null instance fails with NullPointerException before any injection.
 */
package com.obrilix.sagosim.base;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets BaseFragment.mPresenter from the provider, after whatever the supertype injector does.
 */
public final class BaseFragment_MembersInjector<T extends BasePresenter>
    implements MembersInjector<BaseFragment<T>> {
  private final MembersInjector<? super BaseFragment<T>> supertypeInjector;

  private final Provider<T> mPresenterProvider;

  public BaseFragment_MembersInjector(
      MembersInjector<? super BaseFragment<T>> supertypeInjector, Provider<T> mPresenterProvider) {
    // Checked only when Java assertions are enabled; with assertions off, a null surfaces on the
    // first injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <T extends BasePresenter> MembersInjector<BaseFragment<T>> create(
      MembersInjector<? super BaseFragment<T>> supertypeInjector, Provider<T> mPresenterProvider) {
    return new BaseFragment_MembersInjector<T>(supertypeInjector, mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseFragment<T> instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype's injection runs before mPresenter is assigned.
    supertypeInjector.injectMembers(instance);
    // Each injection asks the provider again, so every fragment gets a new presenter.
    instance.mPresenter = mPresenterProvider.get();
  }
}
