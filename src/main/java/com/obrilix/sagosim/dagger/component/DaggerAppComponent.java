/*
 * Root Dagger component. Builder requires an AppModule, initialize wraps it in the module's
 * Context factory, and getContext asks that factory on every call. The activity and other
 * components take this component and read their Context through getContext.
 */
package com.obrilix.sagosim.dagger.component;

import android.content.Context;

import com.obrilix.sagosim.dagger.module.AppModule;
import com.obrilix.sagosim.dagger.module.AppModule_ProvideContextFactory;

import javax.inject.Provider;

/**
 * The root component: it only hands out the application Context that AppModule provides.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> provideContextProvider;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The factory is not wrapped in any cache, so each getContext call reaches AppModule again.
    this.provideContextProvider = AppModule_ProvideContextFactory.create(builder.appModule);
  }

  @Override
  public Context getContext() {
    return provideContextProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // With no module there is no Context source, so build fails with IllegalStateException.
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // A null module fails here, before build.
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
