/*
 * Root Dagger component built from AppModule; it exposes a Context to the components that depend
 * on it.
 */
package com.obrilix.sagosim.dagger.component;

import android.content.Context;

import com.obrilix.sagosim.dagger.module.AppModule;

import dagger.Component;

@Component(modules = AppModule.class)
public interface AppComponent {

    Context getContext();

}
