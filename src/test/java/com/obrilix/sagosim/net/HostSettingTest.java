package com.obrilix.sagosim.net;

import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.standin.net.BoxServer;
import com.obrilix.sagosim.standin.net.StandinHttp;
import com.obrilix.sagosim.start.Host;
import com.obrilix.sagosim.ui.presenter.HomePresenter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The box's ApiService calls, made by the app's own presenter through RetrofitManager, reach the
 * stand-in box on the loopback host that the setting names instead of 192.168.43.1.
 */
@RunWith(RobolectricTestRunner.class)
public class HostSettingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.close();
    }

    /** Asks "is this my box?" off the main thread, as HomeFragment does, while the main looper runs. */
    private static boolean isMyBox(HomePresenter presenter, String imei) {
        Boolean[] answer = new Boolean[1];
        new Thread(() -> answer[0] = presenter.requestIsMyIbox(imei)).start();
        IBox.waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void boxCallsReachTheBoxOnLoopbackAndAFailedCallAnswersNo() throws Exception {
        BoxServer box = new BoxServer(folder.getRoot());
        box.setImei("861234567890123");
        box.start();
        HomePresenter presenter = new HomePresenter(RuntimeEnvironment.getApplication());
        try {
            assertTrue(isMyBox(presenter, "861234567890123"));
            assertFalse(isMyBox(presenter, "869999999999999"));
            List<StandinHttp.Call> calls = box.getCalls();
            assertEquals(2, calls.size());
            assertEquals(BoxServer.LIST_PORT, calls.get(0).port);
            assertEquals("/device!deviceInfo", calls.get(0).path);
            assertEquals("861234567890123", calls.get(0).params.get("imei"));
        } finally {
            box.stop();
        }
        // With the box gone the call fails: the answer is "no" instead of a wait without end.
        assertFalse(isMyBox(presenter, "861234567890123"));
    }
}
