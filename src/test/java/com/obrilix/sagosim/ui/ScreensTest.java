package com.obrilix.sagosim.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.standin.net.BoxServer;
import com.obrilix.sagosim.start.Host;
import com.obrilix.sagosim.ui.activity.CallMainActivity;
import com.obrilix.sagosim.ui.activity.FileListActivity;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.ui.activity.MessageListActivity;
import com.obrilix.sagosim.ui.activity.WeixinShowActivity;
import com.obrilix.sagosim.ui.fragment.CallingFragment;
import com.obrilix.sagosim.ui.fragment.FileListFragment;
import com.obrilix.sagosim.ui.fragment.HomeFragment;
import com.obrilix.sagosim.ui.fragment.MessageListFragment;
import com.obrilix.sagosim.ui.fragment.ScanDeviceFragment;
import com.obrilix.sagosim.ui.fragment.SettingFragment;
import com.obrilix.tencent.sagosim.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Host host = new Host();
    private BoxServer server;

    @After
    public void tearDown() {
        host.close();
        if (server != null) {
            server.stop();
        }
    }

    /** The fragment shown on top in the activity (added, not hidden). */
    static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    static Fragment shown(FragmentActivity activity, Class<? extends Fragment> cls) {
        IBox.waitUntil(() -> cls.isInstance(top(activity)) && top(activity).getView() != null);
        return top(activity);
    }

    static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent[] next = new Intent[1];
        IBox.waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private MainActivity connected(IBox box) {
        MainActivity main = host.launch(MainActivity.class);
        IBox.waitUntil(() -> main.getBluetoothService() != null);
        main.getBluetoothService().connect(IBox.ADDRESS);
        IBox.waitUntil(() -> AppInfo.isBleConnected && AppInfo.imei != null && AppInfo.IBOX_VERSION != null);
        return main;
    }

    @Test
    public void homeOpensEachOfItsScreens() throws Exception {
        IBox box = IBox.install();
        server = new BoxServer(folder.getRoot());
        server.setImei(box.imei);
        server.start();
        MainActivity main = connected(box);
        assertTrue(top(main) instanceof HomeFragment);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // first-run notice

        main.findViewById(R.id.app_call).performClick();
        CallMainActivity call = host.launch(CallMainActivity.class, started(main, CallMainActivity.class));
        shown(call, CallingFragment.class);

        main.findViewById(R.id.app_message).performClick();
        MessageListActivity messages = host.launch(MessageListActivity.class, started(main, MessageListActivity.class));
        shown(messages, MessageListFragment.class);

        int[] files = {R.id.app_picture, R.id.app_video, R.id.app_file, R.id.app_music};
        for (int i = 0; i < files.length; i++) {
            main.findViewById(files[i]).performClick();
            Intent intent = started(main, FileListActivity.class);
            assertEquals(i, intent.getIntExtra("from", -1));
            FileListActivity list = host.launch(FileListActivity.class, intent);
            System.out.println("file " + i + " " + shown(list, FileListFragment.class));
        }
        main.findViewById(R.id.app_share).performClick();
        Intent share = started(main, FileListActivity.class);
        assertEquals(1, share.getIntExtra("page", 0));

        main.findViewById(R.id.app_wechat).performClick();
        IBox.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        WeixinShowActivity weixin = host.launch(WeixinShowActivity.class, started(main, WeixinShowActivity.class));
        assertNotNull(weixin.findViewById(R.id.imageview));

        main.findViewById(R.id.app_setting).performClick();
        shown(main, SettingFragment.class);
    }
}
