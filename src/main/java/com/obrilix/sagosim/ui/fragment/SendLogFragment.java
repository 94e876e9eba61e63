package com.obrilix.sagosim.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

/**
 * 发送日志
 * The user describes the problem; the crash file and today's log are zipped with that text as the
 * comment and mailed together with it.
 */
public class SendLogFragment extends SimpleFragment {

    @Bind(R.id.send_log_content)
    EditText content;
    @Bind(R.id.send_log_send)
    TextView send;

    public static SendLogFragment newInstance() {
        return new SendLogFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_send_log;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    protected void configViews() {

    }

    @Override
    protected void initDatas() {

    }

    @OnClick(R.id.send_log_send)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.send_log_send:
                sendLog(content.getText().toString());
                break;
        }
    }

    /**
     * Zipping and mailing block, so they run on the pool. The button stays disabled until the
     * result is known; after a successful send the page closes.
     */
    private void sendLog(final String text) {
        send.setEnabled(false);
        ToastUtils.showShort(R.string.send_log_sending);
        App.getOtherThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    // null when there is neither a crash file nor a log of today.
                    String path = Utils.zipFiles(text);
                    if (path == null) {
                        ToastUtils.showShortSafe(R.string.send_log_no_file);
                    } else {
                        result = Utils.sendLogEmail(path, text);
                        ToastUtils.showShortSafe(result ? R.string.send_log_success : R.string.send_log_fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortSafe(R.string.send_log_fail);
                }
                final boolean success = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (send == null) {
                            return;
                        }
                        send.setEnabled(true);
                        if (success) {
                            pop();
                        }
                    }
                });
            }
        });
    }
}
