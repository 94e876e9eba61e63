package com.obrilix.sagosim.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.helper.MusicPlayerHelper;
import com.obrilix.sagosim.net.ApiConstants;
import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.standin.net.BoxServer;
import com.obrilix.sagosim.standin.net.StandinHttp;
import com.obrilix.sagosim.start.Host;
import com.obrilix.sagosim.start.Media;
import com.obrilix.sagosim.ui.activity.AdvancedPlayActivity;
import com.obrilix.sagosim.ui.activity.FileListActivity;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.ui.fragment.file.FileFragment;
import com.obrilix.sagosim.ui.fragment.file.MusicFragment;
import com.obrilix.sagosim.ui.fragment.file.PictureFragment;
import com.obrilix.sagosim.ui.fragment.file.VideoFragment;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.tencent.sagosim.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 10, J34–J44: the box's files from Home, with the stand-in iBox connected over BLE and the
 * stand-in box server serving a folder that each test fills.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * Gives every test a fresh root that the BoxServer serves and JUnit deletes afterwards, so
     * files put by one test never appear in another's lists.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The Robolectric application, used for shadows of started activities, toasts and popup
     * windows, and to resolve string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BoxServer server;
    private IBox box;
    private Host host;
    private MainActivity main;
    /**
     * The base modification time is one hour before the test starts, and put adds a minute before
     * each use. The first file gets now minus 59 minutes and the second now minus 58, so up to 59
     * files stay in the past and in order.
     */
    private long time = System.currentTimeMillis() - 3600_000;

    @Before
    public void setUp() throws Exception {
        // The box has to exist before the server is configured, because its imei is copied into
        // the server on the next lines.
        box = IBox.install();
        server = new BoxServer(folder.getRoot());
        // The server reports the same imei that the BLE link gives the app.
        // sharedFilesPageOnlyForTheUsersOwnBox overwrites it to make the two differ.
        server.setImei(box.imei);
        // The server starts before the app, so the app's first requests already find it listening.
        startServer();
        start();
    }

    /** The app's start: MainActivity, connected to the box over BLE (which tells it the box's imei). */
    private void start() {
        host = new Host();
        main = host.launch(MainActivity.class);
        // connect is called on the bluetooth service, so the service has to be bound before
        // anything else runs.
        IBox.waitUntil(() -> main.getBluetoothService() != null);
        // A saved connect name means the app links to the box by itself. connect is called only
        // when none is saved, which covers the second start in photosAndVideosAreBackedUpToTheBox.
        if (SharedPreferencesUtil.getInstance().getString("connect_Name:") == null) {   // else it links by itself
            main.getBluetoothService().connect(IBox.ADDRESS);
        }
        // Both flags have to hold. A link without an imei would fail the app's is-my-box checks in
        // the tests that follow.
        IBox.waitUntil(() -> AppInfo.isBleConnected && AppInfo.imei != null);
    }

    @After
    public void tearDown() {
        // The activities close first, so none of their requests is still in flight when the server
        // goes away.
        host.close();
        server.stop();
    }

    /** Another run on this machine may hold the box's ports for a moment. */
    private void startServer() throws Exception {
        // The retries stop 60 seconds after the first attempt.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                server.start();
                return;
            } catch (BindException e) {
                // Stopping after a failed bind releases any port the server already took, so the
                // next start can bind all of them again.
                server.stop();
                if (System.currentTimeMillis() > end) {
                    // Past the deadline the last BindException is thrown, and setUp fails with it.
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** A file on the box, each one newer than the one put before (the box lists newest first). */
    private File put(String path, String content) throws IOException {
        // The path is relative to the served root. For example "pictures/old.jpg" is fetched by
        // the app as "/pictures/old.jpg", which is the form requested checks.
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // time is raised before it is used, so each file is a minute newer than the one put before
        // it.
        file.setLastModified(time += 60_000);
        return file;
    }

    private File picture(String path) throws IOException {
        // put creates the folders and takes the next time. ImageIO then overwrites the empty file
        // with a real 64×48 JPEG, so the app can decode it.
        File file = put(path, "");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Writing the JPEG resets the modification time, and this puts back the value put gave,
        // keeping the newest-first order.
        file.setLastModified(time);
        return file;
    }

    /** Home › a file button; follows the screen change to FileListActivity. */
    private FileListActivity open(int button) {
        main.findViewById(button).performClick();
        // The Intent is only peeked at while waiting, so getNextStartedActivity below does not
        // consume a null or drop the real one.
        IBox.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities without running them, so the screen is built from
        // the captured intent. The assertion above makes sure the intent was for FileListActivity.
        return host.launch(FileListActivity.class, intent);
    }

    private GridView grid(FileListActivity files, int count) {
        GridView grid = (GridView) files.findViewById(R.id.file_picture_gridview);
        // Waits until the adapter is set and exactly count cells are laid out. A different count,
        // from a wrong listing or extra files, times out.
        IBox.waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == count);
        Host.runMain(2000);   // the pull-to-refresh header closes
        return grid;
    }

    /** The list of a tab (video, file and music pages share ids), once it shows count rows. */
    private RecyclerView list(FileListActivity files, Class<? extends Fragment> page, int count) {
        // The tabs are child fragments of the fragment in fl_container, so they are looked up in
        // its child fragment manager.
        Fragment root = files.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        for (Fragment fragment : root.getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                RecyclerView list = (RecyclerView) fragment.getView().findViewById(
                        page == MusicFragment.class ? R.id.file_music_recycleview : R.id.file_vedio_recycleview);
                IBox.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == count);
                Host.runMain(2000);   // the pull-to-refresh header closes
                return list;
            }
        }
        // Thrown when no child page of that class exists, for example when the pager has dropped
        // it.
        throw new AssertionError(page + " not shown");
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        // Callers ask only after list has waited for the full row count.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.file_list_name)).getText().toString();
    }

    private static boolean checked(View row) {
        View box = row.findViewById(R.id.checkbox);
        // A hidden checkbox counts as unchecked even if it still holds a checked state, so leaving
        // selection mode reads as nothing selected.
        return box.getVisibility() == View.VISIBLE && ((android.widget.CheckBox) box).isChecked();
    }

    private static boolean shows(View view, String text) {
        // The search stops at views that are not shown, so text in a hidden subtree such as an
        // empty layout does not count.
        if (!view.isShown()) {
            return false;
        }
        // A TextView matches only when its whole text equals the given string, not a part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void waitForToast(int resId) {
        // The resource is resolved to its text first. Only the latest toast is compared, so one
        // that has already been replaced by another is missed.
        String text = app.getString(resId);
        IBox.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private boolean requested(String path) {
        // Scans every request the server has recorded and matches on the exact path.
        for (StandinHttp.Call call : server.getCalls()) {
            if (call.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns 0 or -1, then closes the stream. The caller passes the
        // connection's input stream and does not close it.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void click(FileListActivity files, int id) {
        files.findViewById(id).performClick();
        // The host is idled after each click, so the next assertion sees the screen after the
        // click has been handled.
        host.idle(0);
    }

    @Test
    public void picturesGridAndFullScreenViewer() throws Exception {   // J34
        // old.jpg is put first, so new.jpg is newer and the box lists it at position 0.
        picture("pictures/old.jpg");
        picture("pictures/new.jpg");
        FileListActivity files = open(R.id.app_picture);
        GridView grid = grid(files, 2);
        // Each cell fetches its image through the server's /thumb/ prefix.
        IBox.waitUntil(() -> requested("/thumb/pictures/new.jpg") && requested("/thumb/pictures/old.jpg"));

        // Position 1 is old.jpg. The viewer's index "2/2" below means the second of two pictures.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        host.idle(0);
        assertEquals("2/2", ((TextView) files.findViewById(R.id.picture_detail_index)).getText().toString());
        // The full-size picture is fetched without the /thumb/ prefix.
        IBox.waitUntil(() -> requested("/pictures/old.jpg"));
    }

    @Test
    public void videosListAndPlayback() throws Exception {   // J35
        put("videos/trip.mp4", "video");
        FileListActivity files = open(R.id.app_video);
        RecyclerView list = list(files, VideoFragment.class, 1);
        assertEquals("trip.mp4", name(row(list, 0)));

        row(list, 0).performClick();
        // No wait is needed here, because a video row starts the player directly from the click.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvancedPlayActivity.class.getName(), intent.getComponent().getClassName());
        AdvancedPlayActivity player = host.launch(AdvancedPlayActivity.class, intent);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.advanced_play_video));
        // The player streams from the box's download URL followed by the file's path, not from a
        // local copy.
        assertEquals(ApiConstants.PICTURE_DOWNLOAD_URL + "/videos/trip.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(shows(player.getWindow().getDecorView(), "trip.mp4"));
    }

    @Test
    public void documentIsDownloadedAndOpened() throws Exception {   // J36
        // "meeting at ten" is 14 bytes in UTF-8, which is the SIZE the provider has to report
        // below.
        put("documents/notes.txt", "meeting at ten");
        FileListActivity files = open(R.id.app_file);
        RecyclerView list = list(files, FileFragment.class, 1);

        row(list, 0).performClick();
        IBox.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        Uri uri = view.getData();
        // The document is handed to viewers through the app's FileProvider, not by a file path.
        assertEquals("com.obrilix.tencent.sagosim.fileprovider", uri.getAuthority());
        // Without the read grant, a viewer app could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // what the viewer app finds behind the uri: the downloaded file
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("notes.txt", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(14, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void musicListAndPlayback() throws Exception {   // J37
        put("music/song.mp3", "music");
        String url = ApiConstants.PICTURE_DOWNLOAD_URL + "/music/song.mp3";
        // the phone's media framework reads the stream: a 3 min track
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180_000, 10));
        FileListActivity files = open(R.id.app_music);
        RecyclerView list = list(files, MusicFragment.class, 1);
        View row = row(list, 0);
        assertEquals("song.mp3", name(row));

        row.findViewById(R.id.layout).performClick();
        IBox.waitUntil(MusicPlayerHelper::isPlaying);
        assertEquals(url, MusicPlayerHelper.getCurrentUrl());
        // The row is looked up again, because starting playback can rebind the row's view.
        View playing = row(list, 0);
        // The icon is matched by the resource it was created from, because the shadow drawable
        // carries that id.
        IBox.waitUntil(() -> shadowOf(((ImageView) playing.findViewById(R.id.image)).getDrawable())
                .getCreatedFromResId() == R.mipmap.man_music_pause);
        assertEquals(View.VISIBLE, playing.findViewById(R.id.music_seekbar).getVisibility());

        playing.findViewById(R.id.layout).performClick();   // the current track: pause
        host.idle(0);
        assertFalse(MusicPlayerHelper.isPlaying());
    }

    @Test
    public void selectSelectAllAndCancel() throws Exception {   // J38
        // a.jpg is put first, so b.jpg is at position 0 and a.jpg at position 1.
        picture("pictures/a.jpg");
        picture("pictures/b.jpg");
        FileListActivity files = open(R.id.app_picture);
        GridView grid = grid(files, 2);
        TextView selectAll = (TextView) files.findViewById(R.id.title_selectall);
        TextView delete = (TextView) files.findViewById(R.id.delete_text);

        // title_img enters selection mode. The delete and download bars show, and delete stays
        // grey while nothing is selected.
        click(files, R.id.title_img);
        assertEquals(View.VISIBLE, files.findViewById(R.id.delete_containler).getVisibility());
        assertEquals(View.VISIBLE, files.findViewById(R.id.download_layout).getVisibility());
        assertEquals(Color.parseColor("#999999"), delete.getCurrentTextColor());
        // Selects only a.jpg, the older file at position 1, after which delete turns blue.
        grid.getChildAt(1).findViewById(R.id.checkbox).performClick();
        host.idle(0);
        assertEquals(Arrays.asList(false, true), Arrays.asList(checked(grid.getChildAt(0)), checked(grid.getChildAt(1))));
        assertEquals(Color.parseColor("#3f75e2"), delete.getCurrentTextColor());

        // The first press selects all and changes the label to cancel_select_all. The second press
        // clears every box and turns delete grey again.
        click(files, R.id.title_selectall);
        assertEquals(app.getString(R.string.cancel_select_all), selectAll.getText().toString());
        assertTrue(checked(grid.getChildAt(0)) && checked(grid.getChildAt(1)));
        click(files, R.id.title_selectall);
        assertFalse(checked(grid.getChildAt(0)) || checked(grid.getChildAt(1)));
        assertEquals(Color.parseColor("#999999"), delete.getCurrentTextColor());

        // All are selected again before cancel, to show that cancel both leaves selection mode and
        // resets the label to select_all.
        click(files, R.id.title_selectall);
        click(files, R.id.title_cancel);
        assertEquals(View.GONE, files.findViewById(R.id.delete_containler).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.checkbox).getVisibility());
        assertEquals(app.getString(R.string.select_all), selectAll.getText().toString());
    }

    @Test
    public void selectedPicturesAreDownloaded() throws Exception {   // J39
        // beach.jpg is put before city.jpg, so it is older and sits at grid position 1, the cell
        // checked below.
        File wanted = picture("pictures/beach.jpg");
        picture("pictures/city.jpg");
        FileListActivity files = open(R.id.app_picture);
        GridView grid = grid(files, 2);
        click(files, R.id.title_img);
        grid.getChildAt(1).findViewById(R.id.checkbox).performClick();   // beach.jpg, the older one
        click(files, R.id.download_layout);

        // The test treats this toast text as the end of the download and then checks the copied
        // bytes.
        waitForToast(R.string.download_fail);   // the end of the download
        // The downloaded copy has to match the served file byte for byte, and the unselected
        // city.jpg must not be saved at all.
        assertArrayEquals(Files.readAllBytes(wanted.toPath()), Files.readAllBytes(new File(Constant.DOWNLOAD_IMG_PATH, "beach.jpg").toPath()));
        assertFalse(new File(Constant.DOWNLOAD_IMG_PATH, "city.jpg").exists());
        assertEquals(View.GONE, files.findViewById(R.id.download_show_layout).getVisibility());
        assertFalse(AppInfo.FILE_DOWNLOADING);
    }

    @Test
    public void selectedFilesAreDeleted() throws Exception {   // J40
        // drop.txt is put after keep.txt, so it is row 0.
        File keep = put("documents/keep.txt", "1");
        File drop = put("documents/drop.txt", "2");
        FileListActivity files = open(R.id.app_file);
        RecyclerView list = list(files, FileFragment.class, 2);
        click(files, R.id.title_img);
        assertEquals("drop.txt", name(row(list, 0)));
        row(list, 0).findViewById(R.id.show_layout).performClick();
        click(files, R.id.delete_layout);

        // The toast shows the text of the box server's reply, not a string from the app's
        // resources.
        IBox.waitUntil(() -> "deleted drop.txt".equals(ShadowToast.getTextOfLatestToast()));   // the box's message
        assertFalse(drop.exists());
        assertTrue(keep.exists());
        // After the delete the list reloads to the single file left, and selection mode closes.
        IBox.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("keep.txt", name(row(list, 0)));
        assertEquals(View.GONE, files.findViewById(R.id.delete_containler).getVisibility());
    }

    @Test
    public void selectedFilesAreShared() throws Exception {   // J41
        // a.mp4 is older, so it is at row 1 and is the only file selected for sharing.
        put("videos/a.mp4", "a");
        put("videos/b.mp4", "b");
        FileListActivity files = open(R.id.app_video);
        RecyclerView list = list(files, VideoFragment.class, 2);
        click(files, R.id.title_img);
        row(list, 1).findViewById(R.id.show_layout).performClick();   // a.mp4
        click(files, R.id.share_layout);

        waitForToast(R.string.share_success);
        // The server keeps shared paths per type without a leading slash, so exactly
        // "videos/a.mp4" shows the request went to the video type.
        assertEquals(Collections.singletonList("videos/a.mp4"), server.getShared(BoxServer.VIDEOS));
        assertFalse(checked(row(list, 1)));
    }

    /** What the box keeps after someone shared these files (its /share!add). */
    private void shared(String type, String... urls) throws IOException {
        // Builds a JSON array of {"url":...} objects, putting a comma before every entry but the
        // first. For urls "/x" and "/y" the data becomes [{"url":"/x"},{"url":"/y"}] once the "]"
        // is added below.
        StringBuilder data = new StringBuilder("[");
        for (String url : urls) {
            data.append(data.length() > 1 ? "," : "").append("{\"url\":\"").append(url).append("\"}");
        }
        // Posts straight to the server on port 5000 of BASE_URL, the way another device would,
        // without going through the app.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ApiConstants.BASE_URL + ":5000/share!add").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is form-encoded. The appended "]" closes the array, and URLEncoder escapes the
        // quotes and braces of the JSON.
        connection.getOutputStream().write(("type=" + type + "&data=" + URLEncoder.encode(data.append("]").toString(), "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        // Reading the reply also completes the request. The server has to answer with error "0",
        // or the share was not stored.
        assertTrue(new String(read(connection.getInputStream()), StandardCharsets.UTF_8).contains("\"error\":\"0\""));
    }

    @Test
    public void sharedFilesPageAndCancelSharing() throws Exception {   // J42
        picture("pictures/mine.jpg");
        picture("pictures/ours.jpg");
        // Only ours.jpg is shared, under type "4", so the share page must list one picture out of
        // the two on the box.
        shared("4", "/pictures/ours.jpg");
        FileListActivity files = open(R.id.app_share);
        assertEquals(app.getString(R.string.share), ((TextView) files.findViewById(R.id.title_text)).getText().toString());
        GridView grid = grid(files, 1);
        // Only the shared picture's thumbnail is fetched. mine.jpg must never be requested.
        assertTrue(requested("/thumb/pictures/ours.jpg"));
        assertFalse(requested("/thumb/pictures/mine.jpg"));

        click(files, R.id.title_img);
        assertEquals(View.VISIBLE, files.findViewById(R.id.cancel_share_containler).getVisibility());
        grid.getChildAt(0).findViewById(R.id.checkbox).performClick();
        // Cancelling the share empties the server's picture share list and the grid, and hides the
        // cancel bar.
        click(files, R.id.cancel_share_containler);

        waitForToast(R.string.cancel_success);
        assertTrue(server.getShared(BoxServer.PICTURES).isEmpty());
        IBox.waitUntil(() -> grid.getChildCount() == 0);
        assertEquals(View.GONE, files.findViewById(R.id.cancel_share_containler).getVisibility());
    }

    @Test
    public void sharedFilesPageOnlyForTheUsersOwnBox() {   // J42: the gate
        // Replaces the imei set in setUp from box.imei with a fixed value, so the app's check
        // against the box it is linked to fails.
        server.setImei("860000000000000");
        main.findViewById(R.id.app_share).performClick();
        IBox.waitUntil(() -> "请连接设备对应wifi".equals(ShadowToast.getTextOfLatestToast()));
        // The gate stops at the toast, so no FileListActivity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fileNameAndSizePopup() throws Exception {   // J43
        // The content is exactly 10 bytes, which the popup shows through Formatter.formatFileSize.
        put("documents/report.pdf", "0123456789");
        FileListActivity files = open(R.id.app_file);
        RecyclerView list = list(files, FileFragment.class, 1);

        // A long click on a row, rather than a tap, shows the name and size popup.
        row(list, 0).performLongClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals(app.getString(R.string.widget_file_name, "report.pdf"),
                ((TextView) content.findViewById(R.id.popup_file_name)).getText().toString());
        assertEquals(app.getString(R.string.widget_file_size, Formatter.formatFileSize(files, 10)),
                ((TextView) content.findViewById(R.id.popup_file_size)).getText().toString());
    }

    @Test
    public void photosAndVideosAreBackedUpToTheBox() throws Exception {   // J44
        Media media = Media.install();
        File photo = new File(Constant.DCIM_CAMERA_DIR, "Camera/IMG_1.jpg");
        File clip = new File(Constant.DCIM_VIDEO_DIR, "Camera/VID_1.mp4");
        // elsewhere lies in a Download folder next to the camera folder. That puts it in the media
        // store, but not under the paths the backup takes.
        File elsewhere = new File(new File(Constant.DCIM_CAMERA_DIR).getParentFile(), "Download/saved.jpg");
        try {
            for (File file : new File[]{photo, clip, elsewhere}) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), ("bytes of " + file.getName()).getBytes(StandardCharsets.UTF_8));
            }
            // These values are the entries' added times. The check at the end expects the video's
            // time to be the one stored after upload.
            media.add(Media.IMAGES, photo, 1_700_000_000L);
            media.add(Media.VIDEO, clip, 1_700_000_100L);
            media.add(Media.IMAGES, elsewhere, 1_700_000_200L);   // not the camera's: not backed up

            // Settings › storage manager › auto backup switch. Each screen gets 100 ms of idle
            // time to appear before its button is pressed.
            main.findViewById(R.id.app_setting).performClick();
            host.idle(100);
            main.findViewById(R.id.storage_manager).performClick();
            host.idle(100);
            main.findViewById(R.id.auto_back).performClick();
            box.freeSpace = 1024 * 1024;   // a 200009 that comes after the switch (here the next link's) keeps it on
            box.dropLink();
            IBox.waitUntil(() -> "1.0G".equals(((TextView) main.findViewById(R.id.avaliable_storage)).getText().toString()));
            assertTrue(((SwitchCompat) main.findViewById(R.id.auto_back)).isChecked());
            assertTrue(AppInfo.isAllowUpload);

            // the switch holds over the next start of the app, whose backup runs at once
            host.close();
            // The second start finds the saved connect name, so it links by itself, and the backup
            // runs without touching the switch.
            start();
            IBox.waitUntil(() -> server.getUploaded("VID_1.mp4") != null && server.getUploaded("IMG_1.jpg") != null);
            assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(server.getUploaded("IMG_1.jpg").toPath()));
            assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(server.getUploaded("VID_1.mp4").toPath()));
            // The photo must land in the server's pictures folder, while the clip is only checked
            // by name and bytes.
            assertTrue(server.getUploaded("IMG_1.jpg").getPath().contains(BoxServer.PICTURES));
            assertNull(server.getUploaded("saved.jpg"));
            // The app records the added time of the newest uploaded video under
            // video_upload_date_added in sagosim_pref.
            IBox.waitUntil(() -> app.getSharedPreferences("sagosim_pref", Context.MODE_PRIVATE)
                    .getLong("video_upload_date_added", 0) == 1_700_000_100L);
        } finally {
            // These files lie outside the temporary folder, so they are removed here even when an
            // assertion fails.
            photo.delete();
            clip.delete();
            elsewhere.delete();
        }
    }

    @Test
    public void boxUnreachable() {
        // With the server down before the screen opens, every request fails, including the
        // is-my-box check.
        server.stop();
        FileListActivity files = open(R.id.app_file);   // the is-my-box check fails: shared files are asked for
        IBox.waitUntil(() -> shows(files.getWindow().getDecorView(), app.getString(R.string.network_error)));

        click(files, R.id.title_img);   // no editing of a box that is not known as the user's
        waitForToast(R.string.shoud_be_connected_your_ibox_wifi);
        assertEquals(View.GONE, files.findViewById(R.id.delete_containler).getVisibility());
    }

    @Test
    public void filesOnlyOverTheBoxsHotspot() {
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());   // another network
        main.findViewById(R.id.app_picture).performClick();
        IBox.waitUntil(() -> "请连接设备对应wifi".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The network gate acts before any request, so the server has recorded no calls at all.
        assertTrue(server.getCalls().isEmpty());
    }

    @Test
    public void emptyLists() {
        // Nothing is put, so the picture tab loads an empty listing.
        FileListActivity files = open(R.id.app_picture);
        View empty = files.findViewById(R.id.empty_layout);
        IBox.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(shows(empty, "设备中无内容"));
        ((ViewPager) files.findViewById(R.id.file_viewpager)).setCurrentItem(1);   // videos
        IBox.waitUntil(() -> shows(files.getWindow().getDecorView(), app.getString(R.string.has_no_data)));
    }

    /** J36: a document of the box tapped in the file tab; the type of the viewer it starts, or the toast instead. */
    private String openedType(String path) throws Exception {
        // Every document gets the same content, so only the file name can decide the type that is
        // opened.
        put(path, "%PDF-1.4");
        FileListActivity files = open(R.id.app_file);
        row(list(files, FileFragment.class, 1), 0).performClick();
        String unsupported = "文件格式不支持";
        // Waits for whichever comes first: a started viewer or the toast for an unsupported
        // format.
        IBox.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                || unsupported.equals(ShadowToast.getTextOfLatestToast()));
        Intent view = shadowOf(app).getNextStartedActivity();
        // The result is the viewer's MIME type, or the toast text when no activity was started. A
        // mismatch therefore shows which path was taken.
        return view == null ? ShadowToast.getTextOfLatestToast() : view.getType();
    }

    @Test
    public void documentWithUpperCaseExtensionIsOpened() throws Exception {   // J36
        // Only the extension's case differs from a plain .pdf file.
        assertEquals("application/pdf", openedType("documents/SCAN.PDF"));
    }

    @Test
    public void pdfWithDocInItsNameOpensAsPdf() throws Exception {   // J36
        // The name contains "doc" and ends in .pdf, and the type expected is the one for the
        // extension.
        assertEquals("application/pdf", openedType("documents/doctors_note.pdf"));
    }

    // ---- issues 26, 27: the file tabs' lists and adapters ----

    /** The page of the file screen that shows a tab. */
    private static <T extends Fragment> T page(FileListActivity files, Class<T> cls) {
        // Uses the same lookup as list, but returns the page itself and does not wait for any
        // rows.
        Fragment root = files.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        for (Fragment fragment : root.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError(cls + " not shown");
    }

    private boolean listed(String action) {
        for (StandinHttp.Call call : server.getCalls()) {
            // Matches calls by their "action" parameter, whereas requested matches on the path.
            if (action.equals(call.params.get("action"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void picturesListArrivingAfterItsViewWent() throws Exception {   // as finds 26, 47, on the picture tab
        picture("pictures/a.jpg");
        FileListActivity files = open(R.id.app_picture);
        PtrFrameLayout refresh = page(files, PictureFragment.class).ptr_refresh;
        // The main looper is paused, so tasks run only when stepped or idled. That lets the test
        // stop just as the refresh starts.
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // Runs one task at a time, advancing the clock by 1 ms whenever the looper is idle, until
        // the refresh begins. The 100000 cap ends a loop that never gets there.
        for (int i = 0; !refresh.isRefreshing(); i++) {   // one task at a time, up to the list request
            assertTrue(i < 100_000);
            if (looper.isIdle()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            } else {
                looper.runOneTask();
            }
        }
        // the user swipes two tabs on: the pager keeps one page on each side, the picture tab's view goes
        ((ViewPager) files.findViewById(R.id.file_viewpager)).setCurrentItem(2, false);
        assertNull(page(files, PictureFragment.class).getView());
        Throwable[] crash = new Throwable[1];
        // The main thread's handler is swapped for one that records the exception, so a crash
        // while handling the late answer fails the assertion instead of ending the run.
        Thread.UncaughtExceptionHandler android = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);   // what ends the app
        try {
            long end = System.currentTimeMillis() + 3000;
            // Waits up to 3 seconds for a call with action "100013" to reach the server. The loop
            // leaves early once one is seen.
            while (!listed("100013") && System.currentTimeMillis() < end) {   // unless the tab dropped its request
                Thread.sleep(10);
            }
            Thread.sleep(1000);   // the box's answer reaches the main looper
            // Idling lets the answer's callback run on the main looper while the recording handler
            // is still installed.
            host.idle(500);
        } finally {
            // The original handler is restored even if sleeping is interrupted.
            Thread.currentThread().setUncaughtExceptionHandler(android);
        }
        assertNull(crash[0]);
    }

    /** Deletes the newest file of a tab, then selects all that are left and deletes them too. */
    private void deleteOneThenTheRest(int button, Class<? extends Fragment> tab, File... newestFirst) {
        FileListActivity files = open(button);
        // The list has to show every file before anything is selected, and row 0 is
        // newestFirst[0].
        RecyclerView list = list(files, tab, newestFirst.length);
        click(files, R.id.title_img);
        row(list, 0).findViewById(R.id.show_layout).performClick();
        click(files, R.id.delete_layout);
        // The first delete is done once the box's toast names that file and the list is one row
        // shorter.
        IBox.waitUntil(() -> ("deleted " + newestFirst[0].getName()).equals(ShadowToast.getTextOfLatestToast()));
        IBox.waitUntil(() -> list.getChildCount() == newestFirst.length - 1);

        // Selection mode closes after each delete, so it is entered again before select all.
        click(files, R.id.title_img);
        click(files, R.id.title_selectall);
        click(files, R.id.delete_layout);
        // Ends only when no file of the tab is left on the box.
        IBox.waitUntil(() -> Arrays.stream(newestFirst).noneMatch(File::exists));
    }

    @Test
    public void videosDeletedAfterAnEarlierOne() throws Exception {   // find 20
        // The files are put c, b, a, so a is newest and row 0, matching the order passed to
        // deleteOneThenTheRest.
        File c = put("videos/c.mp4", "c");
        File b = put("videos/b.mp4", "b");
        File a = put("videos/a.mp4", "a");
        deleteOneThenTheRest(R.id.app_video, VideoFragment.class, a, b, c);
    }

    @Test
    public void documentsDeletedAfterAnEarlierOne() throws Exception {   // as find 20, on the document tab
        File c = put("documents/c.txt", "c");
        File b = put("documents/b.txt", "b");
        File a = put("documents/a.txt", "a");
        deleteOneThenTheRest(R.id.app_file, FileFragment.class, a, b, c);
    }

    @Test
    public void musicDeletedAfterAnEarlierOne() throws Exception {   // as find 20, on the music tab
        File c = put("music/c.mp3", "c");
        File b = put("music/b.mp3", "b");
        File a = put("music/a.mp3", "a");
        deleteOneThenTheRest(R.id.app_music, MusicFragment.class, a, b, c);
    }

    @Test
    public void pictureDeletedAfterLaterOnes() throws Exception {   // find 33
        // The grid shows c, b, a, so positions 1 and 2 below are middle and oldest.
        File oldest = picture("pictures/a.jpg");
        File middle = picture("pictures/b.jpg");
        File newest = picture("pictures/c.jpg");
        FileListActivity files = open(R.id.app_picture);
        GridView grid = grid(files, 3);
        click(files, R.id.title_img);
        grid.getChildAt(1).findViewById(R.id.checkbox).performClick();
        grid.getChildAt(2).findViewById(R.id.checkbox).performClick();
        click(files, R.id.delete_layout);
        // FILE_DELETING has to be false before the second round, so that delete starts fresh.
        IBox.waitUntil(() -> !oldest.exists() && !middle.exists() && grid.getChildCount() == 1 && !AppInfo.FILE_DELETING);

        click(files, R.id.title_img);
        // Position 0 is the newest picture, now the only cell left.
        grid.getChildAt(0).findViewById(R.id.checkbox).performClick();
        click(files, R.id.delete_layout);
        IBox.waitUntil(() -> !newest.exists() && !AppInfo.FILE_DELETING);
    }

    @Test
    public void musicRowsLeaveTheEventBusWithTheScreen() throws Exception {   // find 17
        put("music/song.mp3", "music");
        FileListActivity files = open(R.id.app_music);
        RecyclerView list = list(files, MusicFragment.class, 1);
        // The first adapter is kept, because a refresh puts a new adapter on the list, and both
        // have to leave the EventBus.
        RecyclerView.Adapter first = list.getAdapter();
        page(files, MusicFragment.class).ptr_refresh.autoRefresh();   // the user pulls the list
        // The wait needs both a new adapter and its row, so the second adapter has bound its rows
        // before the screen goes.
        IBox.waitUntil(() -> list.getAdapter() != first && list.getChildCount() == 1);
        RecyclerView.Adapter second = list.getAdapter();

        // Destroying the screen has to unregister every adapter that was registered, the replaced
        // one included.
        host.controller(files).pause().stop().destroy();
        host.idle(0);
        assertFalse(EventBus.getDefault().isRegistered(first));
        assertFalse(EventBus.getDefault().isRegistered(second));
    }

    @Test
    public void musicListShowsTheErrorOfItsFirstLoad() {   // as finds 44, 58, on the music tab
        // The server is down before the music tab first loads, so the tab can only show its
        // network error.
        server.stop();
        FileListActivity files = open(R.id.app_music);
        IBox.waitUntil(() -> shows(page(files, MusicFragment.class).getView(), app.getString(R.string.network_error)));
    }
}
