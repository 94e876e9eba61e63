/*
 * Dagger members injector for WeixinShowActivity. create pairs the SimpleActivity injector with
 * the WeixinPresenter provider, and injectMembers fills the activity.
 */
package com.obrilix.sagosim.ui.activity;

import com.obrilix.sagosim.base.SimpleActivity;

import com.obrilix.sagosim.ui.presenter.WeixinPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets WeixinShowActivity.mPresenter from the provider, after the supertype injector.
 */
public final class WeixinShowActivity_MembersInjector implements MembersInjector<WeixinShowActivity> {
  private final MembersInjector<SimpleActivity> supertypeInjector;

  private final Provider<WeixinPresenter> mPresenterProvider;

  public WeixinShowActivity_MembersInjector(
      MembersInjector<SimpleActivity> supertypeInjector,
      Provider<WeixinPresenter> mPresenterProvider) {
    // Java assertions run only when enabled, so otherwise a null argument is kept and fails only
    // when injecting.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<WeixinShowActivity> create(
      MembersInjector<SimpleActivity> supertypeInjector,
      Provider<WeixinPresenter> mPresenterProvider) {
    return new WeixinShowActivity_MembersInjector(supertypeInjector, mPresenterProvider);
  }

  @Override
  public void injectMembers(WeixinShowActivity instance) {
    // A null target is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members first, then the presenter field.
    supertypeInjector.injectMembers(instance);
    // One get per injected instance; the provider's scope decides whether it is shared.
    instance.mPresenter = mPresenterProvider.get();
  }
}
