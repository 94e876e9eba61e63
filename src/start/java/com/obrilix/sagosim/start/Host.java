package com.obrilix.sagosim.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.App.AppManager;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.db.DatabaseHelper;
import com.obrilix.sagosim.util.ACache;
import com.obrilix.sagosim.helper.MusicPlayerService;
import com.obrilix.sagosim.service.BluetoothService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: what Android itself would do for the app. It starts the
 * services that the app asks for (Robolectric only records startService), binds the bound ones,
 * grants the permissions a user would grant, puts the phone on the box's hotspot (Wi-Fi connected,
 * gateway 192.168.43.1), and runs the main looper.
 */
public class Host {

    public static final String[] PERMISSIONS = {
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
            "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
            "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.POST_NOTIFICATIONS"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    public Host() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = (1 << 24) | (43 << 16) | (168 << 8) | 192; // 192.168.43.1, little-endian as Android keeps it
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The app fixes its SD-card paths (Constant.BASE_PATH) when first loaded: every test's
        // external storage is that same folder (see close()).
        ShadowEnvironment.setExternalStorageDirectory(new File(Constant.BASE_PATH).getParentFile().toPath());
        ShadowEnvironment.setIsExternalStorageEmulated(true); // a phone's built-in "SD card"
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getApplicationInfo().processName, android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        bindable(BluetoothService.class);
        bindable(MusicPlayerService.class);
    }

    private void bindable(Class<? extends Service> cls) {
        Intent intent = new Intent(app, cls);
        Service service = service(cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, cls), service.onBind(intent));
    }

    /** The running instance of a service, created on first use as Android would. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls).create();
            services.put(cls, controller);
        }
        return (T) controller.get();
    }

    /** Launches an activity as the launcher or another screen would. */
    public <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app, cls));
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        idle(0);
        return controller.get();
    }

    /** The controller of a launched activity, to take the user away from it and back (pause, resume, newIntent). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get() == activity) {
                return (ActivityController<T>) controller;
            }
        }
        throw new IllegalArgumentException("not launched: " + activity);
    }

    /** Starts the services asked for since the last call and runs what is due on the main looper. */
    public void idle(long millis) {
        long end = millis;
        do {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                start(started);
            }
            long step = Math.min(end, 100);
            runMain(step);
            end -= step;
            if (end > 0) {
                sleep(step);
            }
        } while (end > 0);
        runMain(0);
    }

    /**
     * Runs the main looper over the next millis of its clock, at most 1000 tasks per 10 ms step,
     * so that views that repost themselves until their animation ends (ultra-ptr's scroller) see
     * the time pass instead of spinning at one instant.
     */
    public static void runMain(long millis) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        while (true) {
            for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            long now = SystemClock.uptimeMillis();
            if (now >= end) {
                return;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(10, end - now)));
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            service(cls);
            ((ServiceController<Service>) services.get(cls)).withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends the process as Android would: the services are destroyed and the link state that
     * lives in static fields goes with the process.
     */
    public void close() {
        for (ActivityController<? extends Activity> controller : activities) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        activities.clear();
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        idle(0);
        DatabaseHelper.getHelper(app).close();
        clearStatic(DatabaseHelper.class, "instance");
        clearStatic(ACache.class, "instance");
        clearStatic(AppManager.class, "instance");
        AppInfo.isBleConnected = false;
        AppInfo.isBleScanning = false;
        AppInfo.isConnecting = false;
        AppInfo.isVoice = false;
        // The app's SD-card folder is fixed at the first test's temporary storage: emptied, so
        // that each test starts as a fresh install (no cached BLE passwords, logs, downloads).
        deleteTree(new File(Constant.BASE_PATH));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static void clearStatic(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
