/*
 * Checks through reflection that presenters injected into screens were built with the very
 * Application object Robolectric provides. One test walks three injection paths: fragments inside
 * MainActivity, LoginActivity's own field, and MessageDetailActivity's presenter held in
 * BaseActivity. The helpers read a field declared on a named class rather than on the object's
 * runtime class. This matters when a subclass and its base each declare a field of the same name.
 */
package com.obrilix.sagosim.dagger;

import android.app.Application;
import android.content.Intent;

import com.obrilix.sagosim.base.BaseActivity;
import com.obrilix.sagosim.base.BaseFragment;
import com.obrilix.sagosim.start.Host;
import com.obrilix.sagosim.ui.activity.LoginActivity;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.ui.activity.MessageDetailActivity;
import com.obrilix.sagosim.ui.fragment.HomeFragment;
import com.obrilix.sagosim.ui.fragment.SettingFragment;
import com.obrilix.sagosim.ui.presenter.HomePresenter;
import com.obrilix.sagosim.ui.presenter.LoginPresenter;
import com.obrilix.sagosim.ui.presenter.MessageDetailPresenter;
import com.obrilix.sagosim.ui.presenter.SettingPresenter;
import com.obrilix.tencent.sagosim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The hand-written Dagger components as the screens use them: each gives its screens their
 * presenter, made with the application Context of the AppComponent.
 */
@RunWith(RobolectricTestRunner.class)
public class InjectionTest {
    private final Host host = new Host();
    /**
     * This is the expected Context, and assertSame compares by identity, so a presenter built with
     * an Activity or other Context fails.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * getDeclaredField sees only fields declared on owner itself, not inherited ones. Passing
     * BaseFragment.class therefore reaches the base class's mPresenter even when target is a
     * subclass that declares its own.
     */
    private static Object get(Object target, Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** The presenter's Context (each presenter keeps it in a field "context"). */
    private static Object context(Object presenter) throws Exception {
        // The lookup uses the presenter's own class, so a "context" field declared only on a
        // superclass would throw NoSuchFieldException here.
        return get(presenter, presenter.getClass(), "context");
    }

    @Test
    public void eachComponentInjectsPresentersMadeWithTheAppContext() throws Exception {
        // FragmentComponent: Home, and Settings with its own presenter field beside the base one.
        MainActivity main = host.launch(MainActivity.class);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        assertSame(app, context((HomePresenter) get(home, BaseFragment.class, "mPresenter")));
        main.findViewById(R.id.app_setting).performClick();
        host.idle(0);
        SettingFragment setting = (SettingFragment) main.getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getName());
        // SettingFragment declares its own mPresenter that hides BaseFragment's. Both fields are
        // read by owner class, and each must hold the app Context.
        SettingPresenter own = (SettingPresenter) get(setting, SettingFragment.class, "mPresenter");
        SettingPresenter base = (SettingPresenter) get(setting, BaseFragment.class, "mPresenter");
        assertSame(app, context(own));
        assertSame(app, context(base));
        // Guards against the tag lookup handing back Home again, which would make the Settings
        // checks meaningless.
        assertNotSame(home, setting);

        // OtherComponent: the login screen.
        LoginActivity login = host.launch(LoginActivity.class);
        assertSame(app, context((LoginPresenter) get(login, LoginActivity.class, "mPresenter")));

        // ActivityComponent: the conversation screen, through BaseActivity's injector.
        MessageDetailActivity detail = host.launch(MessageDetailActivity.class,
                new Intent(app, MessageDetailActivity.class).putExtra("number", "10086"));
        // The field is read through BaseActivity, and its type is checked with instanceof. This
        // proves the presenter arrived through the base class's injector with the right concrete
        // type.
        Object presenter = get(detail, BaseActivity.class, "mPresenter");
        assertTrue(presenter instanceof MessageDetailPresenter);
        assertSame(app, context(presenter));
    }
}
