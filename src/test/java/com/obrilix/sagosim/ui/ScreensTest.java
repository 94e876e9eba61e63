package com.obrilix.sagosim.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.standin.net.BoxServer;
import com.obrilix.sagosim.start.Host;
import com.obrilix.sagosim.ui.activity.CallMainActivity;
import com.obrilix.sagosim.ui.activity.FileListActivity;
import com.obrilix.sagosim.ui.activity.LoginActivity;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.ui.activity.MessageListActivity;
import com.obrilix.sagosim.ui.activity.WeixinShowActivity;
import com.obrilix.sagosim.ui.fragment.CallingFragment;
import com.obrilix.sagosim.ui.fragment.DeviceAboutFragment;
import com.obrilix.sagosim.ui.fragment.DialAddressFragment;
import com.obrilix.sagosim.ui.fragment.DialFragment;
import com.obrilix.sagosim.ui.fragment.DialRecordFragment;
import com.obrilix.sagosim.ui.fragment.FileListFragment;
import com.obrilix.sagosim.ui.fragment.HomeFragment;
import com.obrilix.sagosim.ui.fragment.HotWifiManagerFragment;
import com.obrilix.sagosim.ui.fragment.MessageAboutFragment;
import com.obrilix.sagosim.ui.fragment.MessageDetailFragment;
import com.obrilix.sagosim.ui.fragment.MessageListFragment;
import com.obrilix.sagosim.ui.fragment.NewMessageFragment;
import com.obrilix.sagosim.ui.fragment.ScanDeviceFragment;
import com.obrilix.sagosim.ui.fragment.SendLogFragment;
import com.obrilix.sagosim.ui.fragment.SettingFragment;
import com.obrilix.sagosim.ui.fragment.StorageFragment;
import com.obrilix.sagosim.ui.fragment.UseGuideFragment;
import com.obrilix.sagosim.ui.fragment.file.FileFragment;
import com.obrilix.sagosim.ui.fragment.file.MusicFragment;
import com.obrilix.sagosim.ui.fragment.file.PictureFragment;
import com.obrilix.sagosim.ui.fragment.file.VideoFragment;
import com.obrilix.tencent.sagosim.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.BindException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every screen the code can reach opens with its layout: Home's and Settings' entries, the call
 * tabs, the message screens and the file tabs. The stand-in iBox and box server pass the gates.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Each test gets a fresh directory, which serve() hands to BoxServer as its root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Launches every activity in these tests and is closed after each one.
     */
    private final Host host = new Host();
    /**
     * Set by start(), or directly by the file test; serve() reads its imei, so it must be set
     * first.
     */
    private IBox box;
    /**
     * Stays null unless serve() ran, which is why tearDown checks it before stopping.
     */
    private BoxServer server;

    @After
    public void tearDown() {
        host.close();
        if (server != null) {
            server.stop();
        }
    }

    /** The fragment on top: the last one added that is not hidden. */
    private static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Walking from the end makes the most recently added fragment win; null entries are
        // skipped, and an empty list gives null, which cls.isInstance rejects, so shown keeps
        // waiting.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Waits until cls is the screen on top with its layout (the view viewId of it, if not 0) in place. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls, int viewId) {
        try {
            // top() is called again on each check so the latest fragment is seen; viewId 0 asks
            // only that the root view exist, as for UseGuideFragment.
            IBox.waitUntil(() -> cls.isInstance(top(activity)) && top(activity).getView() != null
                    && (viewId == 0 || top(activity).getView().findViewById(viewId) != null));
        } catch (AssertionError e) {
            // Replaces the wait's failure with one naming the expected class and the fragment
            // actually on top.
            throw new AssertionError(cls.getSimpleName() + " not shown; on top: " + top(activity));
        }
        // The cast holds because the wait has just checked cls.isInstance on this fragment.
        return (T) top(activity);
    }

    /** Waits for the next screen change that the activity asks for; it must go to cls. */
    private static Intent started(Activity from, Class<? extends Activity> cls) {
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call consumes one request
        // in order; an earlier unconsumed request would be read first.
        IBox.waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Compares class names because the shadow only records the intent and never starts the
        // activity.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private void serve() throws Exception {
        server = new BoxServer(folder.getRoot());
        // Given before start() so the server answers with the same imei the BLE link reported.
        server.setImei(box.imei);
        // Retries run for up to 60 seconds at 500 ms apart, about 120 tries; past the deadline the
        // last BindException is rethrown.
        long end = System.currentTimeMillis() + 60000;
        while (true) { // another run on this machine may hold the box's ports for a moment
            try {
                server.start();
                return;
            } catch (BindException e) {
                // Stopped before the next try so each start() begins from a stopped server.
                server.stop();
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** The app's start, linked to the box over BLE (which tells it the box's imei and version). */
    private MainActivity start() {
        // The box must be installed before MainActivity launches, so the app's BLE service can
        // find IBox.ADDRESS.
        box = IBox.install();
        MainActivity main = host.launch(MainActivity.class);
        // The service may not exist right after launch, and connect() can only be called once it
        // does.
        IBox.waitUntil(() -> main.getBluetoothService() != null);
        main.getBluetoothService().connect(IBox.ADDRESS);
        // All three values must be set before the tests go on, since the screens' gates read
        // AppInfo.
        IBox.waitUntil(() -> AppInfo.isBleConnected && AppInfo.imei != null && AppInfo.IBOX_VERSION != null);
        return main;
    }

    @Test
    public void homeOpensEachOfItsScreens() throws Exception {
        MainActivity main = start();
        serve();
        shown(main, HomeFragment.class, R.id.app_call);
        // The first-run notice must be dismissed before Home's entries are clicked.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // first-run notice
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        main.findViewById(R.id.app_call).performClick();
        started(main, CallMainActivity.class);
        main.findViewById(R.id.app_message).performClick();
        started(main, MessageListActivity.class);
        int[] files = {R.id.app_picture, R.id.app_video, R.id.app_file, R.id.app_music};
        // The index becomes the "from" extra: picture 0, video 1, file 2, music 3, and "page" is 0
        // for all.
        for (int i = 0; i < files.length; i++) {
            main.findViewById(files[i]).performClick();
            Intent intent = started(main, FileListActivity.class);
            assertEquals(i, intent.getIntExtra("from", -1));
            assertEquals(0, intent.getIntExtra("page", -1));
        }
        main.findViewById(R.id.app_share).performClick(); // gated: BLE link and the phone's own box
        // host.launch starts the screen from the recorded intent, so its own layout and loading
        // can be checked.
        FileListActivity share = host.launch(FileListActivity.class, started(main, FileListActivity.class));
        shown(share, FileListFragment.class, R.id.file_viewpager);
        assertEquals(main.getString(R.string.share), ((TextView) share.findViewById(R.id.title_text)).getText().toString());
        loaded(page(share, PictureFragment.class), R.id.ptr_picture_refresh);

        main.findViewById(R.id.app_wechat).performClick(); // gated: BLE link, hotspot, own box, version
        // Polled because the notice may appear only after the gates are checked.
        IBox.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()); // first-use notice
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WeixinShowActivity weixin = host.launch(WeixinShowActivity.class, started(main, WeixinShowActivity.class));
        assertNotNull(weixin.findViewById(R.id.imageview));

        main.findViewById(R.id.app_setting).performClick();
        shown(main, SettingFragment.class, R.id.connect_device);
    }

    @Test
    public void settingsOpensEachOfItsScreensAndLogsOut() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.app_setting).performClick();
        SettingFragment setting = shown(main, SettingFragment.class, R.id.connect_device);
        // Each row holds the entry clicked, the fragment it must open and a view that must be in
        // that layout.
        Object[][] entries = {
                {R.id.connect_device, ScanDeviceFragment.class, R.id.device_scan_lv},
                {R.id.hot_wifi_setting, HotWifiManagerFragment.class, R.id.hot_name},
                {R.id.storage_manager, StorageFragment.class, R.id.use_storage},
                {R.id.device_about, DeviceAboutFragment.class, R.id.ibox_current_version},
                {R.id.use_guide, UseGuideFragment.class, 0},
                {R.id.send_log, SendLogFragment.class, R.id.send_log_send}};
        for (Object[] entry : entries) {
            setting.getView().findViewById((Integer) entry[0]).performClick();
            // The unchecked cast takes the Class stored in the Object row.
            Fragment shown = shown(main, (Class<? extends Fragment>) entry[1], (Integer) entry[2]);
            if (shown instanceof UseGuideFragment) {
                // The guide's text is the first child of the fragment's root view.
                TextView guide = (TextView) ((ViewGroup) shown.getView()).getChildAt(0);
                assertEquals(main.getString(R.string.use_guide_content), guide.getText().toString());
            }
            // Back must return to Settings before the next entry, so each row starts from the same
            // screen.
            main.onBackPressed();
            shown(main, SettingFragment.class, R.id.connect_device);
        }

        setting.getView().findViewById(R.id.device_logout).performClick();
        // Confirming the logout dialog must start LoginActivity and finish MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setting_sure).performClick();
        LoginActivity login = host.launch(LoginActivity.class, started(main, LoginActivity.class));
        assertNotNull(login.findViewById(R.id.login_get_checknum));
        assertTrue(main.isFinishing());
    }

    @Test
    public void callScreenSwitchesItsThreeTabs() {
        // Launched without start(): the call tabs are checked with no box linked.
        CallMainActivity call = host.launch(CallMainActivity.class);
        CallingFragment calling = shown(call, CallingFragment.class, R.id.radiogroup);
        // Dial comes last, so the loop ends back on the tab the screen opens with.
        Object[][] tabs = {{R.id.address, DialAddressFragment.class, R.id.dial_address_list},
                {R.id.record, DialRecordFragment.class, R.id.dial_records_list},
                {R.id.dial, DialFragment.class, R.id.phone_number_text}};
        assertTrue(calling.getChildFragmentManager().findFragmentByTag(DialFragment.class.getName()).isVisible());
        for (Object[] tab : tabs) {
            call.findViewById((Integer) tab[0]).performClick();
            // Lets the pending fragment transaction run before visibility is checked.
            host.idle(0);
            Fragment shown = calling.getChildFragmentManager().findFragmentByTag(((Class<?>) tab[1]).getName());
            assertTrue(tab[1] + " shown", shown.isVisible());
            assertNotNull(shown.getView().findViewById((Integer) tab[2]));
            // Every other child fragment must be hidden, so only one tab shows at a time.
            for (Fragment other : calling.getChildFragmentManager().getFragments()) {
                assertTrue(other == shown || other.isHidden());
            }
        }
        // The call screen's "contacts" way in opens on the second tab.
        CallMainActivity contacts = host.launch(CallMainActivity.class,
                new Intent(call, CallMainActivity.class).putExtra("pos", 1));
        // With "pos" set to 1, the address tab must be the visible one.
        CallingFragment second = shown(contacts, CallingFragment.class, R.id.radiogroup);
        assertTrue(second.getChildFragmentManager().findFragmentByTag(DialAddressFragment.class.getName()).isVisible());
    }

    @Test
    public void messageScreensOpen() {
        start();
        // The SMS is pushed before the list opens so that its first load can include it.
        box.pushSms("10086", "hello");
        MessageListActivity messages = host.launch(MessageListActivity.class);
        MessageListFragment list = shown(messages, MessageListFragment.class, R.id.message_recylerview);
        messages.findViewById(R.id.title_img).performClick();
        shown(messages, NewMessageFragment.class, R.id.send_message);
        messages.onBackPressed();
        shown(messages, MessageListFragment.class, R.id.message_recylerview);

        ListView rows = (ListView) list.getView().findViewById(R.id.message_recylerview);
        // Waits until the adapter has at least one row beyond headers and footers.
        IBox.waitUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // The header count is the position of the first data row, and its item id is read at that
        // same position.
        rows.performItemClick(null, rows.getHeaderViewsCount(), rows.getItemIdAtPosition(rows.getHeaderViewsCount()));
        MessageDetailFragment detail = shown(messages, MessageDetailFragment.class, R.id.title_message_number);
        // The detail title must show the sender's number.
        assertEquals("10086", ((TextView) detail.getView().findViewById(R.id.title_message_number)).getText().toString());
        detail.getView().findViewById(R.id.title_ope).performClick();
        MessageAboutFragment about = shown(messages, MessageAboutFragment.class, R.id.number);
        assertEquals("10086", ((TextView) about.getView().findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void fileScreenHasFourTitledTabs() throws Exception {
        // No BLE link here: the box and server are enough for the file screen to load its lists.
        box = IBox.install();
        serve();
        FileListActivity files = host.launch(FileListActivity.class,
                new Intent(host.launch(MainActivity.class), FileListActivity.class).putExtra("from", 2).putExtra("page", 0));
        shown(files, FileListFragment.class, R.id.file_viewpager);
        assertEquals(files.getString(R.string.file), ((TextView) files.findViewById(R.id.title_text)).getText().toString());
        ViewPager pager = (ViewPager) files.findViewById(R.id.file_viewpager);
        TabLayout tabs = (TabLayout) files.findViewById(R.id.tab_FindFragment_title);
        assertEquals(2, pager.getCurrentItem());
        // The file tab opens first, so its load is awaited before other tabs are selected.
        loaded(page(files, FileFragment.class), R.id.ptr_video_refresh);
        int[] titles = {R.string.picture, R.string.video, R.string.file, R.string.music};
        Class<?>[] pages = {PictureFragment.class, VideoFragment.class, FileFragment.class, MusicFragment.class};
        // Only the picture page has its own refresh id; the video, file and music pages share
        // ptr_video_refresh.
        int[] lists = {R.id.ptr_picture_refresh, R.id.ptr_video_refresh, R.id.ptr_video_refresh, R.id.ptr_video_refresh};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(files.getString(titles[i]), tabs.getTabAt(i).getText().toString());
            // Tab 2 is skipped because its page was already loaded above.
            if (i != 2) {
                tabs.getTabAt(i).select();
                host.idle(0);
                assertEquals(i, pager.getCurrentItem());
                loaded(page(files, pages[i]), lists[i]);
            }
        }
    }

    /** The page of the file screen that is a cls. */
    private static Fragment page(FileListActivity files, Class<?> cls) {
        // Pages live in FileListFragment's child manager, found here by the tag of its class name.
        Fragment list = files.getSupportFragmentManager().findFragmentByTag(FileListFragment.class.getName());
        for (Fragment f : list.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        // Fails the test when no child is an instance of cls.
        throw new AssertionError(cls.getSimpleName() + " not a page");
    }

    /** A file page, shown, loads its list from the box by pull-to-refresh; then its header closes. */
    private static void loaded(Fragment page, int refreshId) {
        PtrFrameLayout ptr = (PtrFrameLayout) page.getView().findViewById(refreshId);
        // Waiting for the refresh to start first matters, since a page that has not begun would
        // otherwise pass the next wait at once.
        IBox.waitUntil(ptr::isRefreshing);
        IBox.waitUntil(() -> !ptr.isRefreshing());
        // Lets the main thread run on so the header finishes closing before the caller clicks
        // again.
        Host.runMain(2000);
    }
}
