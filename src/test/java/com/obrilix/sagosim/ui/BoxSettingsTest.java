/*
 * Runs the box settings pages of Home against the IBox and local servers, and checks the commands
 * the box receives and what the pages show. CloudServer serves versions and downloads, BoxServer
 * keeps the files uploaded to the box, and SmtpServer receives mail. connected opens Home, links
 * the box and waits for the opening exchange; settings then opens the settings page. click, text
 * and fragment act on MainActivity's views by id and on its fragments by class-name tag. The long
 * update flows wait through await, which has its own real-time deadline, and each of those tests
 * sets the static AppInfo flag it depends on before it starts.
 */
package com.obrilix.sagosim.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.App.StaticData;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.data.event.BleDisconnectEvent;
import com.obrilix.sagosim.data.event.WeiXinZipReadyEvent;
import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.standin.net.BoxServer;
import com.obrilix.sagosim.standin.net.CloudServer;
import com.obrilix.sagosim.standin.net.SmtpServer;
import com.obrilix.sagosim.start.Host;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.ui.fragment.DeviceAboutFragment;
import com.obrilix.sagosim.ui.fragment.HotWifiManagerFragment;
import com.obrilix.sagosim.ui.fragment.SendLogFragment;
import com.obrilix.sagosim.ui.fragment.SettingFragment;
import com.obrilix.sagosim.ui.fragment.UseGuideFragment;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.UpdateIboxUtils;
import com.obrilix.tencent.sagosim.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Box settings and updates: J45–J54, from Home › settings with the stand-in iBox linked. */
@RunWith(RobolectricTestRunner.class)
public class BoxSettingsTest {
    /**
     * Holds the version files and the BoxServer roots; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final IBox box = IBox.install();
    private final Host host = new Host();
    private final Application app = RuntimeEnvironment.getApplication();
    private final CloudServer cloud = new CloudServer();
    /**
     * Created only by the tests that need them, so close stops each one only when it is set.
     */
    private BoxServer boxServer;
    private SmtpServer smtp;
    /**
     * The MainActivity opened by connected, which click, text and fragment act on; it is null
     * until connected runs.
     */
    private MainActivity main;

    @After
    public void close() {
        host.close();
        cloud.stop();
        if (boxServer != null) {
            boxServer.stop();
        }
        if (smtp != null) {
            smtp.stop();
        }
    }

    /** MainActivity with the box linked and its opening replies in. */
    private MainActivity connected() {
        // Skips the first-run notice so it cannot cover Home.
        SharedPreferencesUtil.getInstance().putBoolean("first_install_app", false);
        main = host.launch(MainActivity.class);
        IBox.waitUntil(() -> main.getBluetoothService() != null);
        main.getBluetoothService().connect(IBox.ADDRESS);
        // Waits until command 100035 has reached the box and the status bar data is set, so each
        // test starts after the opening exchange.
        IBox.waitUntil(() -> box.lastCommand(100035) != null && StaticData.getStatusBarBean() != null);
        return main;
    }

    private void settings() {
        connected();
        click(R.id.app_setting);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Runs the main-thread work the click queued, such as fragment transactions, before the
        // test reads any views.
        host.idle(0);
    }

    private String text(int id) {
        // The id is looked up across the whole activity, so it finds views of whichever page is
        // shown.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private <T> T fragment(Class<T> cls) {
        // Fragments are found by their class name used as the tag; casting null gives null, so an
        // absent fragment returns null, which tests use to check that a page has closed.
        return cls.cast(main.getSupportFragmentManager().findFragmentByTag(cls.getName()));
    }

    private static void toast(String text) {
        IBox.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void confirmSweetAlert() {
        // Clicks the confirm button of the latest dialog, which must be a SweetAlert dialog.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private static void await(long millis, BooleanSupplier condition) {
        // Polls against wall time because these flows wait on downloads and the heartbeat. Each
        // round idles the main looper by 10 ms and then sleeps 10 ms, so looper time and real time
        // advance together.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // Once the deadline has passed, fails with the time budget in the message.
            assertTrue("condition not reached in " + millis + " ms", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private File file(String name, String content) throws Exception {
        File f = new File(folder.getRoot(), name);
        // Writes the content as UTF-8 into the test's temporary folder, replacing any file with
        // that name.
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** J45: storage asks the box (100009) and shows used and free space from 200009, below 1 GB too. */
    @Test
    public void storageInfo() {
        settings();
        // 512 × 1024 is shown as "0.5G", which fits free space counted in KB: 524288 / 1024 / 1024
        // = 0.5.
        box.freeSpace = 512 * 1024;
        click(R.id.storage_manager);
        // The wait also covers the storage page not being inflated yet, when findViewById returns
        // null.
        IBox.waitUntil(() -> main.findViewById(R.id.use_storage) != null && "15.5G".equals(text(R.id.use_storage)));
        assertEquals("0.5G", text(R.id.avaliable_storage));
    }

    /** J46: the hotspot switch turns the box's hotspot on (offering the Wi-Fi settings) and off. */
    @Test
    public void hotspotOnOff() {
        settings();
        SwitchCompat hotspot = (SwitchCompat) main.findViewById(R.id.switch_hot_wifi);
        // The hotspot starts off here, while mobile data starts on in mobileDataOnOff.
        assertFalse(hotspot.isChecked());
        hotspot.performClick();
        IBox.waitUntil(() -> box.hotspotOn);
        // Turning the hotspot on brings up a dialog, and confirming it opens the system Wi-Fi
        // settings.
        confirmSweetAlert();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        hotspot.performClick();
        IBox.waitUntil(() -> !box.hotspotOn);
    }

    /** J47: the mobile-data switch turns the box's mobile data off and on. */
    @Test
    public void mobileDataOnOff() {
        settings();
        SwitchCompat data = (SwitchCompat) main.findViewById(R.id.switch_mobile_net);
        assertTrue(data.isChecked());
        data.performClick();
        IBox.waitUntil(() -> !box.mobileDataOn);
        data.performClick();
        IBox.waitUntil(() -> box.mobileDataOn);
    }

    /** J46, J47: the link drops just as the user leaves Settings; the drop reaches the page after it is gone. */
    @Test
    public void linkDropsAsSettingsIsLeft() throws Exception {
        settings();
        // Posts the disconnect from another thread and joins it, so the post has returned before
        // the back press; the settings page must still close.
        Thread gatt = new Thread(() -> EventBus.getDefault().post(new BleDisconnectEvent())); // a phone's GATT thread
        gatt.start();
        gatt.join();
        main.onBackPressed();
        host.idle(0);
        assertNull(fragment(SettingFragment.class));
    }

    /** J48: the hotspot page shows the box's name and password (100027) and sets valid new ones (100008). */
    @Test
    public void hotspotNameAndPassword() {
        settings();
        click(R.id.hot_wifi_setting);
        EditText name = (EditText) main.findViewById(R.id.hot_name);
        EditText password = (EditText) main.findViewById(R.id.hot_passwrod);
        // Waits for the box's reply to fill in the name and password fields.
        IBox.waitUntil(() -> "iBox_01_wifi".equals(name.getText().toString()));
        assertEquals("12345678", password.getText().toString());

        // Seven characters are refused by the password rule, while eight letters pass.
        password.setText("1234567");
        click(R.id.finish);
        toast(app.getString(R.string.password_does_not_conform));
        password.setText("abcdefgh");
        // A space in the name is refused; the later "my-wifi_2", with a hyphen and an underscore,
        // passes.
        name.setText("my wifi");
        click(R.id.finish);
        toast(app.getString(R.string.name_does_not_conform));
        name.setText("my-wifi_2");
        click(R.id.finish);
        // The new values are sent only after the dialog is confirmed; the box then holds them and
        // the page closes.
        confirmSweetAlert();
        IBox.waitUntil(() -> "my-wifi_2".equals(box.ssid));
        assertEquals("abcdefgh", box.wifiPwd);
        host.idle(0);
        assertNull(fragment(HotWifiManagerFragment.class));
    }

    /** J49: factory reset, once confirmed, is sent to the box (100025). */
    @Test
    public void factoryReset() {
        settings();
        // One SMS is put on the box, so the empty list afterwards shows that the reset cleared it.
        box.sms.add(new IBox.Sms());
        click(R.id.device_backfactory);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setting_sure).performClick();
        IBox.waitUntil(() -> box.lastCommand(100025) != null);
        assertTrue(box.sms.isEmpty());
    }

    /** J50: about device shows the versions; with a firmware ready, the manual update installs it on the user's box. */
    @Test
    public void aboutDeviceAndManualFirmwareUpdate() throws Exception {
        // With no firmware ready to upload, the about page says the box is on the latest version.
        AppInfo.IBOX_READY_UPLOAD = false;
        boxServer = new BoxServer(folder.newFolder("box"));
        boxServer.setImei(box.imei);
        boxServer.start();
        settings();
        click(R.id.device_about);
        assertEquals("1.0", text(R.id.app_version));
        assertEquals("2017071303(V1.0.0)", text(R.id.ibox_current_version));
        assertEquals(app.getString(R.string.ifi_is_last_version), text(R.id.about_change_text));
        main.onBackPressed();
        host.idle(0);

        // what the background download leaves: the new firmware on the phone, ready for the box
        File zip = new File(Constant.DOWNLOAD_APK_PATH, "ibox.zip");
        zip.getParentFile().mkdirs();
        Files.write(zip.toPath(), "firmware".getBytes(StandardCharsets.UTF_8));
        // This stored version is what the page shows after the will_update prefix.
        SharedPreferencesUtil.getInstance().putString("ibox_update_version", "2017080101");
        AppInfo.IBOX_READY_UPLOAD = true;
        click(R.id.device_about);
        assertEquals("1.0", text(R.id.app_version));
        assertEquals(View.VISIBLE, main.findViewById(R.id.update_layout).getVisibility());
        assertEquals(app.getString(R.string.will_update) + "2017080101(V1.0.0)", text(R.id.ibox_update_version));
        click(R.id.start_update);
        // The confirm dialog can show up after a delay, so the wait checks that the latest dialog
        // is showing and has the confirm button.
        IBox.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        // Confirming sends 100021 naming ibox.zip and closes the about page.
        IBox.waitUntil(() -> box.lastCommand(100021) != null && fragment(DeviceAboutFragment.class) == null);
        assertTrue(box.lastCommand(100021).contains("ibox.zip"));
    }

    /**
     * J51: the heartbeat's check finds a new firmware: downloaded on Wi-Fi, uploaded to the box and installed once
     * confirmed; a new WeChat extension waits for a later check.
     */
    @Test
    public void backgroundFirmwareUpdate() throws Exception {
        AppInfo.IBOX_READY_UPLOAD = false;
        // Both a firmware and an extension are offered, but only the firmware is expected to be
        // fetched in this run.
        cloud.putVersion("11", "2017080101", file("ibox.zip", "new firmware"));
        cloud.putVersion("13", "2.0", file("weixin.zip", "new extension"));
        cloud.start();
        boxServer = new BoxServer(folder.newFolder("box"));
        boxServer.setImei(box.imei);
        boxServer.start();
        connected();
        // 45 s leaves room past the first heartbeat check; the wait needs both the upload and the
        // shown install prompt.
        await(45000, () -> boxServer.getUploaded("ibox.zip") != null
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The bytes uploaded to the box must be exactly those the cloud served.
        assertEquals("new firmware", new String(Files.readAllBytes(boxServer.getUploaded("ibox.zip").toPath()), StandardCharsets.UTF_8));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        IBox.waitUntil(() -> box.lastCommand(100021) != null);
        assertTrue(box.lastCommand(100021).contains("ibox.zip"));
        // The extension was not downloaded in this round.
        assertFalse(new File(Constant.DOWNLOAD_APK_PATH, "weixin.zip").exists());
    }

    /** J51: the heartbeat's check finds a new WeChat extension: downloaded, uploaded to the box and installed. */
    @Test
    public void backgroundWeChatExtensionUpdate() throws Exception {
        AppInfo.IBOX_READY_UPLOAD = false;
        cloud.putVersion("13", "2.0", file("weixin.zip", "new extension"));
        cloud.start();
        boxServer = new BoxServer(folder.newFolder("box"));
        boxServer.setImei(box.imei);
        boxServer.start();
        connected();
        await(45000, () -> box.lastCommand(100021) != null); // the first heartbeat comes 30 s after the start
        // The install command names the extension, and BoxServer holds its exact bytes.
        assertTrue(box.lastCommand(100021).contains("weixin.zip"));
        assertEquals("new extension", new String(Files.readAllBytes(boxServer.getUploaded("weixin.zip").toPath()), StandardCharsets.UTF_8));
    }

    /**
     * J51: the box holds the phone's WeChat extension, which then needs the update and is installed; once the phone
     * has a newer one than the box holds, it no longer counts as needing the update.
     */
    @Test
    public void weChatExtensionOnTheBoxDiffers() throws Exception {
        boxServer = new BoxServer(folder.newFolder("box"));
        boxServer.setImei(box.imei);
        boxServer.start();
        File zip = new File(Constant.DOWNLOAD_APK_PATH, "weixin.zip");
        zip.getParentFile().mkdirs();
        Files.write(zip.toPath(), "extension 2.0".getBytes(StandardCharsets.UTF_8));
        // Builds the lowercase hex MD5 of the phone's file, two digits per byte, so 16 bytes give
        // 32 characters. Registering that MD5 for weixin.zip on the box makes both sides hold the
        // same extension.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(zip.toPath()))) {
            md5.append(String.format("%02x", b));
        }
        box.files.put("weixin.zip", md5.toString());
        connected();
        // Posting the event runs the same check that normally follows a finished download.
        EventBus.getDefault().post(new WeiXinZipReadyEvent()); // what the background download posts
        IBox.waitUntil(() -> box.lastCommand(100021) != null);
        assertTrue(AppInfo.WEIXIN_NEED_UPDATE);

        // New content gives the phone's file a different MD5, so it no longer matches the box's
        // copy.
        Files.write(zip.toPath(), "extension 2.1".getBytes(StandardCharsets.UTF_8));
        EventBus.getDefault().post(new WeiXinZipReadyEvent());
        IBox.waitUntil(() -> !AppInfo.WEIXIN_NEED_UPDATE);
    }

    /** J51: a WeChat extension download that fails is fetched again at the next check, then uploaded and installed. */
    @Test
    public void failedWeChatExtensionDownloadIsFetchedAtTheNextCheck() throws Exception {
        AppInfo.IBOX_READY_UPLOAD = false;
        cloud.putVersion("13", "2.0", file("weixin.zip", "new extension"));
        // The CloudServer is told to fail one download, so the first fetch of the extension does
        // not complete.
        cloud.failDownloads(1);
        cloud.start();
        boxServer = new BoxServer(folder.newFolder("box"));
        boxServer.setImei(box.imei);
        boxServer.start();
        connected();
        // Waits until a download under key 13 has at least been tried.
        await(45000, () -> cloud.getCalls().stream().anyMatch(call -> call.path.startsWith("/download/13/")));
        UpdateIboxUtils.checkIfNeedUpdate(); // what the heartbeat does every 40 minutes
        // After the second check, the extension arrives and the install command is sent.
        await(15000, () -> box.lastCommand(100021) != null);
        assertTrue(box.lastCommand(100021).contains("weixin.zip"));
        assertEquals("new extension", new String(Files.readAllBytes(boxServer.getUploaded("weixin.zip").toPath()), StandardCharsets.UTF_8));
    }

    /** J52: a newer APK is offered on Home, downloaded and installed; "don't remind" silences that version. */
    @Test
    public void apkUpdate() throws Exception {
        cloud.putVersion("10", "2.0", file("sagosim.apk", "new app"));
        cloud.start();
        SharedPreferencesUtil.getInstance().putBoolean("first_install_app", false);
        MainActivity first = host.launch(MainActivity.class);
        // Starting Home checks for a newer APK and offers version 2.0 in a dialog.
        IBox.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.find_new_version, "2.0"),
                ((TextView) offer.findViewById(R.id.dialog_confirm_title)).getText().toString());
        offer.findViewById(R.id.dialog_confirm_sure).performClick();
        Intent[] install = new Intent[1];
        // The assignment inside the condition keeps the first started intent; its type is the
        // package-archive MIME type used to install an APK.
        IBox.waitUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file saved under DOWNLOAD_APK_PATH holds the bytes the cloud served.
        assertEquals("new app", new String(Files.readAllBytes(new File(Constant.DOWNLOAD_APK_PATH, "sagosim.apk").toPath()), StandardCharsets.UTF_8));

        host.controller(first).pause().stop().destroy(); // the next start: offered again, not wanted
        MainActivity second = host.launch(MainActivity.class);
        // The second start must show a dialog that is not the first offer.
        IBox.waitUntil(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        ((CheckBox) again.findViewById(R.id.cb_remind)).setChecked(true);
        again.findViewById(R.id.dialog_confirm_cancle).performClick();
        host.controller(second).pause().stop().destroy();
        host.launch(MainActivity.class);
        // Two calls per start over three starts make 6, and the one download makes 7.
        IBox.waitUntil(() -> cloud.getCalls().size() == 7); // check and download address, three starts; the download
        host.idle(300);
        // After 300 ms of idling, the latest dialog is still the cancelled one, so the third start
        // offered nothing.
        assertEquals(again, ShadowDialog.getLatestDialog());
    }

    /** J53: Settings › use guide shows the guide. */
    @Test
    public void useGuide() {
        settings();
        click(R.id.use_guide);
        UseGuideFragment guide = fragment(UseGuideFragment.class);
        assertTrue(guide.isVisible());
        // The guide text is the first child of the fragment's root view.
        TextView content = (TextView) ((android.view.ViewGroup) guide.getView()).getChildAt(0);
        assertEquals(app.getString(R.string.use_guide_content), content.getText().toString());
        assertTrue(content.isShown());
    }

    /** J54: Settings › send log mails today's log with the user's words; the page closes. */
    @Test
    public void sendLogByMail() throws Exception {
        smtp = new SmtpServer();
        smtp.start();
        settings();
        click(R.id.send_log);
        ((EditText) main.findViewById(R.id.send_log_content)).setText("calls drop after a minute");
        click(R.id.send_log_send);
        // Waits up to 15 s for one mail to reach the local SMTP server.
        List<SmtpServer.Mail> mails = smtp.awaitMails(1, 15000);
        assertEquals(1, mails.size());
        assertEquals("feedback@mail.example", mails.get(0).to.get(0));
        // Parses the raw mail with javax.mail. Part 0 is the text holding the user's words, and
        // part 1 is the attached log, named after the app version 1.0 that the about page shows.
        MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(mails.get(0).raw.getBytes(StandardCharsets.UTF_8)));
        Multipart parts = (Multipart) mail.getContent();
        assertTrue(((String) parts.getBodyPart(0).getContent()).contains("calls drop after a minute"));
        assertTrue(parts.getBodyPart(1).getFileName().startsWith("android_1.0_"));
        // After the mail is sent, the page closes and a success toast shows.
        IBox.waitUntil(() -> fragment(SendLogFragment.class) == null);
        toast(app.getString(R.string.send_log_success));
    }
}
