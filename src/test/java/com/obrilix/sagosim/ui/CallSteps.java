/*
 * Provides the user's steps shared by the call and contact tests: each instance installs an IBox,
 * Contacts and a Host. home links the box and waits until the app's SIM state matches the box's.
 * callMain then presses Home › call and launches the started CallMainActivity with its own intent.
 * press and text work either from an activity's decor view or from any view root.
 */
package com.obrilix.sagosim.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.start.Contacts;
import com.obrilix.sagosim.start.Host;
import com.obrilix.sagosim.ui.activity.CallMainActivity;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.tencent.sagosim.R;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user's steps shared by the call and contact tests: the box, the phone's contacts, Home › call. */
abstract class CallSteps {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final IBox box = IBox.install();
    protected final Host host = new Host();
    protected final Contacts contacts = Contacts.install();
    /**
     * Set by home, and null until a test calls it.
     */
    protected MainActivity main;

    @After
    public void close() {
        host.close();
    }

    /** Home with the box connected and its status read. */
    protected MainActivity home() {
        SharedPreferencesUtil.getInstance().putBoolean("first_install_app", false);
        main = host.launch(MainActivity.class);
        IBox.waitUntil(() -> main.getBluetoothService() != null);
        main.getBluetoothService().connect(IBox.ADDRESS);
        // Also waits for AppInfo.simCard to equal the box's simType, so the dial rules that check
        // the SIM see the box's value.
        IBox.waitUntil(() -> AppInfo.isBleConnected && box.simType.equals(AppInfo.simCard));
        return main;
    }

    /** Home › call: CallMainActivity on the dial tab. */
    protected CallMainActivity callMain() {
        press(home(), R.id.app_call);
        host.idle(0);
        // The click only records a start request; launching through Host with that intent is what
        // builds the activity.
        return host.launch(CallMainActivity.class, started(CallMainActivity.class));
    }

    /** The activity finishes by itself; Android then destroys it. */
    protected void finished(Activity activity) {
        IBox.waitUntil(activity::isFinishing);
        // Robolectric leaves a finishing activity alive, so the rest of its lifecycle is driven
        // here.
        host.controller(activity).pause().stop().destroy();
    }

    protected Intent started(Class<? extends Activity> cls) {
        // Checks only the next started intent; when there is none, null is compared with the class
        // name and the assertion fails.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    protected static void press(Activity activity, int... ids) {
        press(activity.getWindow().getDecorView(), ids);
    }

    protected static void press(View root, int... ids) {
        for (int id : ids) {
            root.findViewById(id).performClick();
            Host.runMain(0); // ButterKnife takes one click per frame
        }
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String string(int id) {
        return app.getString(id);
    }

    protected String toast() {
        // Runs queued main-thread work so that a toast posted by the last press shows; returns
        // null if no toast was shown.
        host.idle(0);
        return ShadowToast.getTextOfLatestToast();
    }
}
