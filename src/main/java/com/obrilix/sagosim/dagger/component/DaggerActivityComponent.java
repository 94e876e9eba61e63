/*
 * Dagger component for the message activities. Builder demands an AppComponent, and initialize
 * builds a chain once: a Context provider reading AppComponent, a presenter factory on that
 * provider, BaseActivity's injector on that factory, and MessageDetailActivity's injector
 * delegating to it. Each inject method then only runs the prepared injector for its activity type.
 */
package com.obrilix.sagosim.dagger.component;

import android.content.Context;

import com.obrilix.sagosim.base.BaseActivity;
import com.obrilix.sagosim.base.BaseActivity_MembersInjector;
import com.obrilix.sagosim.ui.activity.MessageDetailActivity;
import com.obrilix.sagosim.ui.activity.MessageListActivity;
import com.obrilix.sagosim.ui.presenter.MessageDetailPresenter;
import com.obrilix.sagosim.ui.presenter.MessageDetailPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * MessageDetailActivity gets its presenter through BaseActivity's injector; MessageListActivity
 * has nothing to inject.
 */
@SuppressWarnings("unchecked")
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Adapts AppComponent.getContext into a Provider, so the presenter factory can depend on it.
   */
  private Provider<Context> getContextProvider;

  private Provider<MessageDetailPresenter> messageDetailPresenterProvider;

  private MembersInjector<BaseActivity<MessageDetailPresenter>>
      baseMessageDetailActivityMembersInjector;

  private MembersInjector<MessageDetailActivity> messageDetailActivityMembersInjector;

  private DaggerActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are built in dependency order: each assignment below reads a field set just above
   * it, so reordering them would hand a null provider to the next factory.
   */
  private void initialize(final Builder builder) {

    this.getContextProvider =
        new Factory<Context>() {
          // Captured once when the factory is created; the builder is not consulted again.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Context get() {
            Context provided = appComponent.getContext();
            // A null Context fails here, at injection time, instead of reaching the presenter.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    // noOp means the presenter itself gets no field injection; its factory takes only the Context
    // provider.
    this.messageDetailPresenterProvider =
        MessageDetailPresenter_Factory.create(
            MembersInjectors.<MessageDetailPresenter>noOp(), getContextProvider);

    this.baseMessageDetailActivityMembersInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity<MessageDetailPresenter>>noOp(),
            messageDetailPresenterProvider);

    // The activity's injector only forwards to BaseActivity's, so what gets set is BaseActivity's
    // mPresenter.
    this.messageDetailActivityMembersInjector =
        MembersInjectors.<MessageDetailActivity>delegatingTo(
            baseMessageDetailActivityMembersInjector);
  }

  @Override
  public void inject(MessageListActivity activity) {
    // A no-op injector: MessageListActivity's fields are left as they are.
    MembersInjectors.<MessageListActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(MessageDetailActivity activity) {
    messageDetailActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public ActivityComponent build() {
      // Without an AppComponent the Context provider would have nothing to read, so build refuses
      // to continue.
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // A null is rejected at once, not deferred to build.
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}
