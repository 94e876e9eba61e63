package com.obrilix.sagosim.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.standin.net.BoxServer;
import com.obrilix.sagosim.standin.net.StandinHttp;
import com.obrilix.sagosim.start.Host;
import com.obrilix.sagosim.ui.activity.FileListActivity;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.tencent.sagosim.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.BindException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private BoxServer server;
    private IBox box;
    private Host host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        long t0 = System.currentTimeMillis();
        box = IBox.install();
        server = new BoxServer(folder.getRoot());
        server.setImei(box.imei);
        startServer();
        System.out.println("T server " + (System.currentTimeMillis() - t0));
        host = new Host();
        main = host.launch(MainActivity.class);
        System.out.println("T launched " + (System.currentTimeMillis() - t0));
        IBox.waitUntil(() -> main.getBluetoothService() != null);
        main.getBluetoothService().connect(IBox.ADDRESS);
        IBox.waitUntil(() -> AppInfo.isBleConnected && AppInfo.imei != null);
        System.out.println("T connected " + (System.currentTimeMillis() - t0));
    }

    @After
    public void tearDown() {
        long t0 = System.currentTimeMillis();
        host.close();
        System.out.println("T closed " + (System.currentTimeMillis() - t0));
        server.stop();
    }

    /** The box's ports may still be held by another run on this machine for a moment. */
    private void startServer() throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                server.start();
                return;
            } catch (BindException e) {
                server.stop();
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    private File put(String path, byte[] content) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), content);
        return file;
    }

    private File picture(String path, int width, int height) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Home › a file button: follows the screen change to FileListActivity. */
    private FileListActivity open(int button) {
        main.findViewById(button).performClick();
        IBox.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), intent.getComponent().getClassName());
        return host.launch(FileListActivity.class, intent);
    }

    private boolean requested(String path) {
        for (StandinHttp.Call call : server.getCalls()) {
            if (call.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void picturesGridAndViewer() throws Exception {
        picture("pictures/a.jpg", 64, 48);
        picture("pictures/b.jpg", 64, 48);
        FileListActivity files = open(R.id.app_picture);
        GridView grid = (GridView) files.findViewById(R.id.file_picture_gridview);
        IBox.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        IBox.waitUntil(() -> requested("/thumb/pictures/a.jpg"));

        grid.performItemClick(grid.getChildAt(1), 1, 0);
        host.idle(0);
        TextView index = (TextView) files.findViewById(R.id.picture_detail_index);
        assertEquals("2/2", index.getText().toString());
        IBox.waitUntil(() -> requested("/pictures/b.jpg") || requested("/pictures/a.jpg"));
        System.out.println(server.getCalls());
    }
}
