/*
 * Drives the login screen and the account parts of Home through Robolectric, and checks what
 * reaches the shared preferences, the servers and the started activities. JUnit makes a new
 * instance for each test, so each test gets its own IBox, Host and CloudServer, and close tears
 * them down afterwards. The xiaoman server exists only in the test that creates it. The helpers
 * wait for a given activity or toast, and installXiaoman registers that package with a launcher
 * activity so the app can find and open it.
 */
package com.obrilix.sagosim.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.standin.net.CloudServer;
import com.obrilix.sagosim.standin.net.XiaomanServer;
import com.obrilix.sagosim.start.Host;
import com.obrilix.sagosim.ui.activity.LoginActivity;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.tencent.sagosim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account: J1–J5. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Package name that installXiaoman registers, and that the hand-off and launch intents are
     * expected to carry.
     */
    private static final String XIAOMAN = "com.xiaoman.activity";
    private final IBox box = IBox.install();
    private final Host host = new Host();
    private final Application app = RuntimeEnvironment.getApplication();
    private final CloudServer cloud = new CloudServer();
    /**
     * Set only by loginThroughXiaoman and null in every other test, which is why close checks it
     * before stopping.
     */
    private XiaomanServer xiaoman;

    @After
    public void close() {
        host.close();
        cloud.stop();
        if (xiaoman != null) {
            xiaoman.stop();
        }
    }

    /** Waits for the app to start an activity of this class and returns its intent. */
    private Intent started(Class<?> cls) {
        // A one-slot array, because the lambda can only capture effectively final locals; a match
        // is written into it.
        Intent[] found = new Intent[1];
        IBox.waitUntil(() -> {
            // Each poll takes the next started intent off the queue, so intents for other classes
            // that were started before the wanted one are consumed and dropped.
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void toast(String text) {
        // Compares only with the latest toast, so a matching toast that was followed by another
        // one no longer counts.
        IBox.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void installXiaoman() {
        PackageInfo info = new PackageInfo();
        info.packageName = XIAOMAN;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = XIAOMAN;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(XIAOMAN, XIAOMAN + ".MainActivity");
        // A package alone cannot be launched; the MAIN/LAUNCHER filter on this activity lets the
        // package manager resolve a launch intent for the package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** J1: a malformed number is refused; the SMS code is sent with a countdown and logs in. */
    @Test
    public void loginWithSmsCode() throws Exception {
        cloud.start();
        LoginActivity login = host.launch(LoginActivity.class);
        EditText number = (EditText) login.findViewById(R.id.login_number);
        TextView getCode = (TextView) login.findViewById(R.id.login_get_checknum);
        // A ten-digit number is refused with the unmatch_number toast, and the button stays
        // enabled so the user can try again.
        number.setText("2380013800");
        getCode.performClick();
        toast(app.getString(R.string.unmatch_number));
        assertTrue(getCode.isEnabled());

        // Runs pending main-thread work before the second attempt.
        host.idle(0);
        number.setText("13800138000");
        getCode.performClick();
        // The eleven-digit number is accepted, and the button stays disabled while the countdown
        // runs; the wait is for the text second_retry formatted with 58.
        assertFalse(getCode.isEnabled());
        IBox.waitUntil(() -> app.getString(R.string.second_retry, 58).equals(getCode.getText().toString()));
        // The login uses the code that CloudServer recorded as sent to this number.
        String code = cloud.codeSentTo("13800138000");
        assertNotNull(code);

        ((EditText) login.findViewById(R.id.login_pass)).setText(code);
        login.findViewById(R.id.login).performClick();
        started(MainActivity.class);
        // Login finishes itself once MainActivity has started, and the number and a token are then
        // stored.
        assertTrue(login.isFinishing());
        assertEquals("13800138000", SharedPreferencesUtil.getInstance().getString("user_number"));
        assertNotNull(SharedPreferencesUtil.getInstance().getString("user_token"));
    }

    /**
     * J2: the xiaoman button shows only with that app, and stays usable after a failed code login; its hand-off
     * result logs in and uploads the user.
     */
    @Test
    public void loginThroughXiaoman() throws Exception {
        cloud.start();
        xiaoman = new XiaomanServer();
        xiaoman.start();
        // Without the package installed, the xiaoman button is GONE.
        assertEquals(View.GONE, host.launch(LoginActivity.class).findViewById(R.id.login_xiaoman).getVisibility());

        installXiaoman();
        LoginActivity login = host.launch(LoginActivity.class);
        View button = login.findViewById(R.id.login_xiaoman);
        assertEquals(View.VISIBLE, button.getVisibility());
        ((EditText) login.findViewById(R.id.login_number)).setText("13900139000");
        ((EditText) login.findViewById(R.id.login_pass)).setText("000000"); // no code was sent: refused
        login.findViewById(R.id.login).performClick();
        // No code was requested for this number, so the login fails with the "wrong code" toast,
        // and the xiaoman button must still be usable afterwards.
        toast("wrong code");
        assertTrue(button.isEnabled());
        button.performClick();
        // The click starts an activity for result in the xiaoman package, with a "code" extra.
        ShadowActivity.IntentForResult handOff = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(XIAOMAN, handOff.intent.getPackage());
        // The xiaoman server exchanges that code for a token tied to the number and the profile
        // given here.
        String token = xiaoman.grant(handOff.intent.getStringExtra("code"), "13900139000", "http://face/1.png", "Nick", "nick01");
        // Hands the token back to the login activity as the activity result, with result code
        // 1000.
        shadowOf(login).receiveResult(handOff.intent, 1000, new Intent().putExtra("token", token));

        started(MainActivity.class);
        // The nickname from the profile reaches the cloud user record for that number.
        assertEquals("Nick", cloud.userInfo("13900139000").get("nickname").getAsString());
        assertEquals("13900139000", SharedPreferencesUtil.getInstance().getString("user_token"));
    }

    /** J3: Settings › log out drops the token and the box and opens LoginActivity. */
    @Test
    public void logOut() {
        // A stored token and first_install_app set to false let MainActivity open straight onto
        // Home, without the first-run notice.
        SharedPreferencesUtil.getInstance().putString("user_token", "t0k3n");
        SharedPreferencesUtil.getInstance().putBoolean("first_install_app", false);
        MainActivity main = host.launch(MainActivity.class);
        IBox.waitUntil(() -> main.getBluetoothService() != null);
        main.getBluetoothService().connect(IBox.ADDRESS);
        // Waits for the link to be up, so the logout has a connection to drop.
        IBox.waitUntil(() -> AppInfo.isBleConnected);

        main.findViewById(R.id.app_setting).performClick();
        host.idle(0);
        main.findViewById(R.id.device_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setting_sure).performClick();
        started(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(SharedPreferencesUtil.getInstance().getString("user_token"));
        // Besides the token, the stored box name is cleared and the link to the box is closed.
        assertNull(SharedPreferencesUtil.getInstance().getString("connect_Name:"));
        IBox.waitUntil(() -> !box.isConnected());
    }

    /** J4: Home › xiaoman opens that app, or asks to install it. */
    @Test
    public void openXiaomanFromHome() {
        // Skips the first-run notice so the xiaoman button can be reached.
        SharedPreferencesUtil.getInstance().putBoolean("first_install_app", false);
        MainActivity main = host.launch(MainActivity.class);
        main.findViewById(R.id.xiaoman).performClick();
        // Without the package installed, the click only asks the user to install it.
        toast(app.getString(R.string.should_install_xiaoman));

        installXiaoman();
        host.idle(0);
        main.findViewById(R.id.xiaoman).performClick();
        // Once the package is installed, the click launches an activity of that package.
        assertEquals(XIAOMAN, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    /** J5: the first-run notice is shown until confirmed, then never again. */
    @Test
    public void firstRunNoticeOnce() {
        host.launch(MainActivity.class);
        // first_install_app is not set in this test, so the notice shows at the first start.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals(app.getString(R.string.use_biref_read), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(0);
        // After the positive button is pressed and the looper idles, the notice is dismissed.
        assertFalse(notice.isShowing());

        host.launch(MainActivity.class); // the next start
        // The second start creates no dialog, so the latest alert dialog is still the confirmed
        // one.
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }
}
