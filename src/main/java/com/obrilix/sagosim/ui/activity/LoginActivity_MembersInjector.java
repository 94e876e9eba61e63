/*
 * Dagger members injector for LoginActivity. create pairs the AppCompatActivity injector with the
 * LoginPresenter provider, and injectMembers fills the activity.
 */
package com.obrilix.sagosim.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.obrilix.sagosim.ui.presenter.LoginPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets LoginActivity.mPresenter from the provider, after the supertype injector.
 */
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;

  private final Provider<LoginPresenter> mPresenterProvider;

  public LoginActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<LoginPresenter> mPresenterProvider) {
    // Java assertions run only when enabled, so otherwise a null argument is stored and fails
    // later.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<LoginActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<LoginPresenter> mPresenterProvider) {
    return new LoginActivity_MembersInjector(supertypeInjector, mPresenterProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // A null target is rejected before any injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype's members are set first, then the presenter.
    supertypeInjector.injectMembers(instance);
    // A fresh get per injection; whether it returns a shared presenter depends on the provider's
    // scope.
    instance.mPresenter = mPresenterProvider.get();
  }
}
