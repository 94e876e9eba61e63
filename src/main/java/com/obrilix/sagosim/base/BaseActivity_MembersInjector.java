/*
 * Dagger members injector for BaseActivity. A component gets one through create, passing the
 * supertype injector and the presenter provider, then calls injectMembers once per activity
 * instance. A null instance is rejected before either injector runs.
 */
package com.obrilix.sagosim.base;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets BaseActivity.mPresenter from the provider, after whatever the supertype injector does.
 */
public final class BaseActivity_MembersInjector<T extends BasePresenter>
    implements MembersInjector<BaseActivity<T>> {
  private final MembersInjector<? super BaseActivity<T>> supertypeInjector;

  private final Provider<T> mPresenterProvider;

  public BaseActivity_MembersInjector(
      MembersInjector<? super BaseActivity<T>> supertypeInjector, Provider<T> mPresenterProvider) {
    // These asserts check only when Java assertions are enabled; otherwise a null passes and fails
    // later, when injectMembers uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <T extends BasePresenter> MembersInjector<BaseActivity<T>> create(
      MembersInjector<? super BaseActivity<T>> supertypeInjector, Provider<T> mPresenterProvider) {
    return new BaseActivity_MembersInjector<T>(supertypeInjector, mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseActivity<T> instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are set first, then this class's own field.
    supertypeInjector.injectMembers(instance);
    // Each injection asks the provider again, so every activity gets a new presenter.
    instance.mPresenter = mPresenterProvider.get();
  }
}
