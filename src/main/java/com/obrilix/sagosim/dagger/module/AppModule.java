package com.obrilix.sagosim.dagger.module;

import android.content.Context;

import com.obrilix.sagosim.App.App;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the application Context to everything built by the components.
 */
@Module
public class AppModule {

    private final App app;

    public AppModule(App app) {
        this.app = app;
    }

    @Provides
    Context provideContext() {
        return app.getApplicationContext();
    }
}
