package com.obrilix.sagosim.start;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilix.sagosim.standin.ble.IBox;
import com.obrilix.sagosim.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the app under Robolectric with the stand-in iBox up,
 * launches MainActivity, lets the box be found and connected, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        IBox box = IBox.install();
        Host host = new Host();
        MainActivity main = host.launch(MainActivity.class);
        // connect needs the service, which can still be null right after launch.
        IBox.waitUntil(() -> main.getBluetoothService() != null);
        main.getBluetoothService().connect(IBox.ADDRESS);
        IBox.waitUntil(box::isConnected);
        // Runs 1500 ms of main-looper time so the screens can react to the connection before they
        // are read.
        host.idle(1500);

        StringBuilder screen = new StringBuilder();
        texts(main.getWindow().getDecorView(), screen);
        // Only the most recent dialog is checked; one already dismissed fails isShowing and is
        // skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("-- dialog --\n");
            texts(dialog.getWindow().getDecorView(), screen);
        }
        System.out.print(screen);
        host.close();
    }

    static void texts(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so the output holds no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
