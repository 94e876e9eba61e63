/*
 * Dagger component that depends on AppComponent and declares member injection for
 * MessageListActivity and MessageDetailActivity.
 */
package com.obrilix.sagosim.dagger.component;

import com.obrilix.sagosim.ui.activity.MessageDetailActivity;
import com.obrilix.sagosim.ui.activity.MessageListActivity;

import dagger.Component;

@Component(dependencies = AppComponent.class)
public interface ActivityComponent {

    void inject(MessageListActivity activity);
    void inject(MessageDetailActivity activity);

}
