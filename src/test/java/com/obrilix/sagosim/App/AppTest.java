/*
 * Checks that App.onCreate, run a second time on the application Robolectric already created,
 * makes it the singleton and copies the box type and IMEI saved in sagosim_pref into AppInfo. It
 * also checks that onCreate sets a device token.
 */
package com.obrilix.sagosim.App;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startRestoresTheBoxAndRegistersPush() {
        App app = (App) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are stored before onCreate reads them.
        app.getSharedPreferences("sagosim_pref", Context.MODE_PRIVATE).edit()
                .putString("local_ibox_type", "11").putString("localImei", "861234567890123").commit();

        app.onCreate(); // as on the next start of the process

        assertSame(app, App.getInstance());
        assertSame(app, app.getAppComponent().getContext().getApplicationContext());
        assertEquals("11", AppInfo.ibox_type);
        assertEquals("861234567890123", AppInfo.imei);
        assertNotNull(AppInfo.DEVICE_TOKEN);
    }
}
