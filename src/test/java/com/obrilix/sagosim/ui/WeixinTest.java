package com.obrilix.sagosim.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.standin.net.BoxServer;
import com.obrilix.sagosim.standin.net.WeixinMirrorServer;
import com.obrilix.sagosim.start.Host;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.ui.activity.WeixinShowActivity;
import com.obrilix.tencent.sagosim.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 12, J55–J56: WeChat on the box mirrored on the phone, with the stand-in iBox over BLE, the
 * stand-in box server (5000) and its mirror port (7777) showing a picture the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class WeixinTest {
    /**
     * Each test gets fresh "storage" and "screen" folders; wechatMirror writes its picture into
     * the folder given to the mirror server.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private BoxServer server;
    private WeixinMirrorServer mirror;
    private IBox box;
    private Host host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The box goes in first, so its scan result is already there when MainActivity's Bluetooth
        // service scans.
        box = IBox.install();
        server = new BoxServer(folder.newFolder("storage"));
        server.setImei(box.imei);
        mirror = new WeixinMirrorServer(folder.newFolder("screen"));
        start(server::start, server::stop);
        // The mirror gets an empty stop step, so a BindException from it is simply retried.
        start(mirror::start, () -> { });
        host = new Host();
        main = host.launch(MainActivity.class);
        // The service is not there right after launch, so it is polled before connect is called.
        IBox.waitUntil(() -> main.getBluetoothService() != null);
        main.getBluetoothService().connect(IBox.ADDRESS);
        IBox.waitUntil(() -> AppInfo.isBleConnected && AppInfo.imei != null);   // with the box's version
    }

    @After
    public void tearDown() {
        host.close();
        server.stop();
        mirror.stop();
    }

    interface Step {
        void run() throws Exception;
    }

    /** Another run on this machine may hold the box's ports for a moment. */
    private static void start(Step start, Step stop) throws Exception {
        // For 60 s each BindException runs the stop step, waits 500 ms and tries again; after that
        // the last BindException is rethrown. A port freed after 2 s is taken on about the fifth
        // try.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                start.run();
                return;
            } catch (BindException e) {
                stop.run();
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; the pooled event is recycled
        // once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Home › WeChat, through the first-time notice, up to the screen change. */
    private Intent openWechat() {
        main.findViewById(R.id.app_wechat).performClick();
        // Idling lets the click's dialog appear before it is read as the latest dialog.
        host.idle(0);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.open_weixin_attention), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity starts only after the box's reply arrives, so it is polled instead of read
        // at once.
        IBox.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void wechatMirror() throws Exception {   // J55
        // the box's screen: twice the phone's size, so a touch maps to twice its coordinates
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The frame is twice the display in each direction; for example, a 320-pixel-wide screen
        // gives a 640-pixel-wide frame.
        ImageIO.write(new BufferedImage(2 * metrics.widthPixels, 2 * metrics.heightPixels, BufferedImage.TYPE_INT_RGB),
                "jpg", new File(folder.getRoot(), "screen/wechat.jpg"));

        Intent intent = openWechat();
        // 100045 is the WeChat status query that IBox answers with 200045.
        assertNotNull(box.lastCommand(100045));   // the box's WeChat state was asked first
        assertEquals(Collections.singletonList("com.tencent.mm"), server.getStartedPackages());
        assertEquals(WeixinShowActivity.class.getName(), intent.getComponent().getClassName());
        WeixinShowActivity weixin = host.launch(WeixinShowActivity.class, intent);
        ActivityController<WeixinShowActivity> controller = host.controller(weixin);

        // a frame shown gives the touch mapping its scale
        IBox.waitUntil(() -> mirror.getFramesSent() > 0);
        View screen = weixin.findViewById(R.id.imageview);
        // x is only doubled (10 becomes 20), while y is doubled plus 10 dp rounded to pixels. At
        // density 1 a touch at y 100 gives 210; at density 2 it gives 220.
        int y = 2 * 100 + (int) (10 * metrics.density + 0.5f);
        // Until a frame has set the scale, a touch may map wrongly, so the down/up pair is
        // repeated. Each try ends with an up, leaving no touch open.
        IBox.waitUntil(() -> {
            touch(screen, MotionEvent.ACTION_DOWN, 10, 100);
            boolean mapped = mirror.getCommands().contains("d 0 20 " + y + " 50");
            touch(screen, MotionEvent.ACTION_UP, 10, 100);
            return mapped;
        });
        // a quick swipe: each command reaches the box as it was made, each one committed
        List<String> expected = new ArrayList<>();
        touch(screen, MotionEvent.ACTION_DOWN, 10, 100);
        expected.add("d 0 20 " + y + " 50");
        // Nineteen moves, x from 20 to 200 in steps of 10, sent as 40 to 400.
        for (int x = 20; x <= 200; x += 10) {
            touch(screen, MotionEvent.ACTION_MOVE, x, 100);
            expected.add("m 0 " + 2 * x + " " + y + " 50");
        }
        touch(screen, MotionEvent.ACTION_UP, 200, 100);
        expected.add("u 0");
        // Every command must be followed by "c". indexOfSubList needs the whole list in order and
        // unbroken, so a dropped, merged or reordered move fails the wait.
        List<String> sent = new ArrayList<>();
        for (String command : expected) {
            sent.add(command);
            sent.add("c");
        }
        IBox.waitUntil(() -> Collections.indexOfSubList(mirror.getCommands(), sent) >= 0);

        // the microphone goes to the box while the screen is visible
        IBox.waitUntil(() -> mirror.getAudioBytes() > 0);
        // Once stopped, the count is read after 300 ms so bytes already on the way can land. A
        // second read 500 ms later must match it.
        controller.pause().stop();
        Thread.sleep(300);
        long recorded = mirror.getAudioBytes();
        Thread.sleep(500);
        assertEquals(recorded, mirror.getAudioBytes());

        controller.destroy();
        // After destroy, the mirror's start count must settle at exactly one.
        IBox.waitUntil(() -> mirror.getStartJettyCount() == 1);
    }

    @Test
    public void wechatWaitsWhileTheBoxUpdatesIt() {   // J55: 200045 status "2"
        // In IBox, 200045 status "2" means the box is updating WeChat.
        box.wechatStatus = "2";
        main.findViewById(R.id.app_wechat).performClick();
        host.idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IBox.waitUntil(() -> app.getString(R.string.wait_for_updating).equals(ShadowToast.getTextOfLatestToast()));
        // The main looper runs 3.5 s more, past any fallback timer; still no package may start and
        // no activity may open.
        Host.runMain(3500);   // nor when the fallback's time is up
        host.idle(1000);
        assertTrue(server.getStartedPackages().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wechatNoticesFromTheBox() {   // J56
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The box's message repeats the sender with a "name: " prefix, which the notice text must
        // not show.
        box.pushWeChat("Alice", "Alice: running late, see you at 7");
        IBox.waitUntil(() -> shadowOf(notifications).size() == 1);
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Alice", shadowOf(notice).getContentTitle().toString());
        assertEquals("running late, see you at 7", shadowOf(notice).getContentText().toString());

        WeixinShowActivity weixin = host.launch(WeixinShowActivity.class);
        View banner = weixin.findViewById(R.id.notify_view);
        // The in-app banner stays hidden until a notice arrives while this screen is up.
        assertEquals(View.GONE, banner.getVisibility());
        // The prefix here has no space after the colon, and it must be stripped just the same.
        box.pushWeChat("Bob", "Bob:lunch?");
        IBox.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Bob", ((TextView) weixin.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("lunch?", ((TextView) weixin.findViewById(R.id.tv_content)).getText().toString());
        // A notice arriving while the mirror screen shows still posts a system notification,
        // making two.
        assertEquals(2, shadowOf(notifications).size());
        IBox.waitUntil(() -> banner.getVisibility() == View.GONE);   // it slides out after 3 s
    }
}
