/*
 * Dagger component depending on AppComponent that declares member injection for CallingActivity,
 * LoginActivity, MainActivity and WeixinShowActivity.
 */
package com.obrilix.sagosim.dagger.component;

import com.obrilix.sagosim.ui.activity.CallingActivity;
import com.obrilix.sagosim.ui.activity.LoginActivity;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.ui.activity.WeixinShowActivity;

import dagger.Component;

@Component(dependencies = AppComponent.class)
public interface OtherComponent {

    void inject(CallingActivity activity);
    void inject(LoginActivity activity);
    void inject(MainActivity activity);
    void inject(WeixinShowActivity activity);


}
