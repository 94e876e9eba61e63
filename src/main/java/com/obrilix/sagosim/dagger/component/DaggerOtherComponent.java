/*
 * Dagger component for the login, Weixin, calling and main activities. Builder requires an
 * AppComponent, and initialize builds, in order, a Context provider over it, a presenter factory
 * for login and one for Weixin, each on that provider, and one members injector per presenter.
 * LoginActivity and WeixinShowActivity run their own generated injectors; CallingActivity and
 * MainActivity go through no-op injectors, which leave their fields untouched.
 */
package com.obrilix.sagosim.dagger.component;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.obrilix.sagosim.base.SimpleActivity;
import com.obrilix.sagosim.ui.activity.CallingActivity;
import com.obrilix.sagosim.ui.activity.LoginActivity;
import com.obrilix.sagosim.ui.activity.LoginActivity_MembersInjector;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.ui.activity.WeixinShowActivity;
import com.obrilix.sagosim.ui.activity.WeixinShowActivity_MembersInjector;
import com.obrilix.sagosim.ui.presenter.LoginPresenter;
import com.obrilix.sagosim.ui.presenter.LoginPresenter_Factory;
import com.obrilix.sagosim.ui.presenter.WeixinPresenter;
import com.obrilix.sagosim.ui.presenter.WeixinPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * LoginActivity and WeixinShowActivity get their presenters here; CallingActivity and MainActivity
 * have nothing to inject.
 */
@SuppressWarnings("unchecked")
public final class DaggerOtherComponent implements OtherComponent {
  /**
   * Shared by both presenter factories; each get goes to AppComponent.getContext.
   */
  private Provider<Context> getContextProvider;

  private Provider<LoginPresenter> loginPresenterProvider;

  private MembersInjector<LoginActivity> loginActivityMembersInjector;

  private Provider<WeixinPresenter> weixinPresenterProvider;

  private MembersInjector<WeixinShowActivity> weixinShowActivityMembersInjector;

  private DaggerOtherComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters: each presenter factory needs getContextProvider already set, and
   * each injector needs its presenter factory.
   */
  private void initialize(final Builder builder) {

    this.getContextProvider =
        new Factory<Context>() {
          // Read once from the builder when the factory is created.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Context get() {
            Context provided = appComponent.getContext();
            // Fails at injection if AppComponent hands back a null Context, rather than passing
            // null into a presenter.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    // The presenter gets no field injection of its own; only the Context provider goes to its
    // factory.
    this.loginPresenterProvider =
        LoginPresenter_Factory.create(
            MembersInjectors.<LoginPresenter>noOp(), getContextProvider);

    // The supertype injector is a no-op rooted at AppCompatActivity, so only LoginActivity's own
    // injected fields are set.
    this.loginActivityMembersInjector =
        LoginActivity_MembersInjector.create(
            MembersInjectors.<AppCompatActivity>noOp(), loginPresenterProvider);

    this.weixinPresenterProvider =
        WeixinPresenter_Factory.create(
            MembersInjectors.<WeixinPresenter>noOp(), getContextProvider);

    // Rooted at SimpleActivity with a no-op, so only WeixinShowActivity's own fields are injected,
    // using weixinPresenterProvider.
    this.weixinShowActivityMembersInjector =
        WeixinShowActivity_MembersInjector.create(
            MembersInjectors.<SimpleActivity>noOp(), weixinPresenterProvider);
  }

  @Override
  public void inject(CallingActivity activity) {
    // Nothing is injected into CallingActivity; the call only runs a no-op.
    MembersInjectors.<CallingActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(LoginActivity activity) {
    loginActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MainActivity activity) {
    // Same no-op as for CallingActivity, applied to MainActivity.
    MembersInjectors.<MainActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(WeixinShowActivity activity) {
    weixinShowActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public OtherComponent build() {
      // Every provider depends on the AppComponent, so build cannot continue without one.
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerOtherComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // A null argument is rejected at once instead of surfacing at build.
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}
