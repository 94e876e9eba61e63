/*
 * Runs the login screen: phone number and password login, a check-number request with a 60-second
 * resend countdown, and another login path that hands off to the xiaoman app for a token. Clicks
 * go to the injected LoginPresenter, which reports back through the LoginContract.View callbacks
 * here for progress, countdown, errors, completion and navigation. Both login buttons are disabled
 * when a login starts, and showError, complete, onActivityResult or a failed launch re-enable
 * them. xiaomanCode and isThirdAppInstalled carry state from xiaoman() to onActivityResult, and
 * timer is shared by showTimeCount, its own tasks and onDestroy.
 */
package com.obrilix.sagosim.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.dagger.component.DaggerOtherComponent;
import com.obrilix.sagosim.ui.contract.LoginContract;
import com.obrilix.sagosim.ui.presenter.LoginPresenter;
import com.obrilix.sagosim.util.MD5Util;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.tencent.sagosim.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class LoginActivity extends AppCompatActivity implements LoginContract.View
{
    /**
     * Request code for the xiaoman launch; the 100x values are the result codes onActivityResult
     * compares against, and it treats every one except success alike.
     */
    private static final int REQUEST_CODE_GRANT = 100;
    private static final int RESULT_CODE_GRANT_SUCCESS = 1000;
    private static final int RESULT_CODE_GRANT_FAILED = 1001;
    private static final int RESULT_CODE_QUIT = 1002;
    private static final int RESULT_CODE_PARAMETERS_MISSING = 1003;
    private static final int RESULT_CODE_GET_APP_INFO_FAILED = 1004;
    private static final String XIAOMAN_PACKAGE = "com.xiaoman.activity";
    /**
     * One shared generator supplies the random seed for each xiaomanCode.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    @Bind(R.id.login_number)
    EditText login_number;
    @Bind(R.id.login_pass)
    EditText login_pass;
    @Bind(R.id.progress)
    ProgressBar progressBar;
    @Inject
    LoginPresenter mPresenter;
    /**
     * Seconds left on the resend countdown; it is decremented on the timer thread and reset to 60
     * on the UI thread once it reaches zero.
     */
    private int countDownTime = 60;
    private static final String TAG = "LoginActivity";
    private String xiaomanCode;
    /**
     * Set by xiaoman() and cleared only by its catch block.
     */
    private boolean isThirdAppInstalled;
    @Bind(R.id.login_get_checknum)
    TextView login_get_checknum;
    @Bind(R.id.login)
    RelativeLayout login;
    @Bind(R.id.login_xiaoman)
    TextView login_xiaoman;
    /**
     * Created in initView, and again in showTimeCount after a finished countdown has cancelled and
     * nulled it, because a cancelled Timer cannot take new tasks.
     */
    private Timer timer;
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        // Binding must come before initView, which reads login_xiaoman.
        ButterKnife.bind(this);
        initPermission();
        initView();
    }

    private void initPermission()
    {
        rxPermissions = new RxPermissions(this);
        // Requests storage write and audio recording when the screen opens; the observer's
        // callbacks are empty, so the outcome does not change this screen.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onNext(Boolean aBoolean)
                    {

                    }
                });
    }

    protected void initView()
    {
        // Injection has to run before attachView, because mPresenter stays null until
        // DaggerOtherComponent fills it.
        setupAppcomponent(App.getInstance().getAppComponent());
        mPresenter.attachView(this);
        timer = new Timer();
        // The xiaoman button is shown only when that package is installed; see isAppInstalled.
        boolean appInstalled = isAppInstalled(this, XIAOMAN_PACKAGE);
        if (appInstalled)
        {
            login_xiaoman.setVisibility(View.VISIBLE);
        }
        else
        {
            login_xiaoman.setVisibility(View.GONE);
        }
        Log.i(TAG, "initView: " + appInstalled);
    }

    @OnClick(R.id.login_get_checknum)
    public void getCheckNumber()
    {
        // No check is done here; the text goes to the presenter as typed.
        String number = login_number.getText().toString();
        mPresenter.getCheckNumber(number);
    }

    /**
     * 小满调用
     */
    public void xiaoman()
    {
        isThirdAppInstalled = true;
        // The code is the first 16 characters of MD5Util.MD5Encode applied to a random long in
        // decimal form. It is kept so that onActivityResult can send it along with the returned
        // token.
        xiaomanCode = MD5Util.MD5Encode(String.valueOf(RANDOM.nextLong())).substring(0, 16);
        try
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setType("xiaoman/");
            intent.setPackage(XIAOMAN_PACKAGE);
            intent.putExtra("appId", "YOUR_XIAOMAN_APP_ID");
            intent.putExtra("secret", "YOUR_XIAOMAN_SECRET");
            intent.putExtra("code", xiaomanCode);
            // If startActivityForResult throws, for example when no activity matches this intent,
            // the catch re-enables both buttons, clears the flag and asks the user to install
            // xiaoman.
            startActivityForResult(intent, REQUEST_CODE_GRANT);
        }
        catch (Exception e)
        {
            login.setEnabled(true);
            login_xiaoman.setEnabled(true);
            isThirdAppInstalled = false;
            ToastUtils.showShortSafe(getString(R.string.should_install_xiaoman));
        }
    }

    /**
     * 是否安装了第三方应用，目前是小满
     */
    public boolean isAppInstalled(Context context, String packageName)
    {
        final PackageManager packageManager = context.getPackageManager();
        // Lists every installed package with no extra flags and checks for an exact package-name
        // match; a null list yields false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

        List<String> pName = new ArrayList<String>();
        if (pinfo != null)
        {
            for (int i = 0; i < pinfo.size(); i++)
            {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both buttons are re-enabled for every result, whatever the request code or flag state.
        login.setEnabled(true);
        login_xiaoman.setEnabled(true);
        Log.i(TAG, "onActivityResult: " + resultCode);
        // isThirdAppInstalled is true only after xiaoman() got as far as launching.
        if (requestCode == REQUEST_CODE_GRANT && isThirdAppInstalled)
        {
            String token;
            switch (resultCode)
            {
                case RESULT_CODE_GRANT_SUCCESS:
                    // The token comes from the returned intent's extras and goes to the presenter
                    // together with the same xiaomanCode sent at launch; the success toast is
                    // shown as soon as that call is made.
                    token = data.getStringExtra("token");
                    mPresenter.getUserInfo(token, xiaomanCode);
                    Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    break;
                case RESULT_CODE_GRANT_FAILED:
                case RESULT_CODE_QUIT:
                case RESULT_CODE_PARAMETERS_MISSING:
                case RESULT_CODE_GET_APP_INFO_FAILED:
                // The four named failure codes fall through to default, so they and any unknown
                // code get the same failure toast.
                default:
                    Toast.makeText(this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @OnClick({R.id.login, R.id.login_xiaoman})
    public void login(View view)
    {
        switch (view.getId())
        {
            case R.id.login:
                // Both buttons stay disabled while the request runs. showError and complete
                // re-enable both.
                login.setEnabled(false);
                login_xiaoman.setEnabled(false);
                mPresenter.login(login_number.getText().toString(), login_pass.getText().toString());
                break;
            // Buttons are disabled here and re-enabled by onActivityResult or by the catch block
            // in xiaoman.
            case R.id.login_xiaoman:
                login.setEnabled(false);
                login_xiaoman.setEnabled(false);
                xiaoman();
                break;
        }
    }

    protected void setupAppcomponent(AppComponent appComponent)
    {
        DaggerOtherComponent.builder().appComponent(appComponent).build().inject(this);
    }

    @Override
    public void showProgress()
    {
        progressBar.setVisibility(View.VISIBLE);
        // Only login is disabled here; login_xiaoman keeps whatever state the click handler gave
        // it.
        login.setEnabled(false);
    }

    @Override
    public void hideProgress()
    {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showTimeCount()
    {
        // Stays disabled until the countdown ends, so the button cannot be pressed again
        // meanwhile.
        login_get_checknum.setEnabled(false);
        // The first label shows 60 directly. The timer then fires at once and every 1000 ms,
        // counting countDownTime down: 60, 59, ... 0.
        login_get_checknum.setText(getString(R.string.second_retry, 60));
        if (timer == null)
            timer = new Timer();
        timer.schedule(new TimerTask()
        {

            @Override
            public void run()
            {
                // Example: the run at 0 ms sets 59 and the run at 59000 ms sets 0. The run at
                // 60000 ms takes the else branch, so the button comes back about 60 seconds after
                // the start.
                if (countDownTime > 0)
                {
                    --countDownTime;
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // unbind nulls this field in onDestroy, and a runnable posted earlier
                            // may still run after that.
                            if (login_get_checknum != null)
                            {
                                login_get_checknum.setText(getString(R.string.second_retry, countDownTime));
                            }
                        }
                    });
                }
                else
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Stopping, nulling and resetting on the UI thread lets the next
                            // showTimeCount build a fresh Timer that starts again from 60.
                            if (timer != null)
                            {
                                timer.cancel();
                                timer = null;
                                countDownTime = 60;
                                if (login_get_checknum != null)
                                {
                                    login_get_checknum.setText(getString(R.string.get_verifi_code));
                                    login_get_checknum.setEnabled(true);
                                }

                            }
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    @Override
    public void loginSuccess()
    {
        ToastUtils.showShortSafe(getString(R.string.login_success));
        // MainActivity is started and this activity finished 200 ms later, after the toast has
        // been shown.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        }, 200);
    }

    @Override
    public void jumpToMain()
    {
        // Same delayed switch as loginSuccess, without the toast.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        }, 200);
    }

    @Override
    public void showError(String msg)
    {
        // Restores both buttons and hides the progress bar, undoing showProgress and the disabling
        // done by the click handler.
        login.setEnabled(true);
        login_xiaoman.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        ToastUtils.showShortSafe(msg);
    }

    @Override
    public void complete()
    {
        login.setEnabled(true);
        login_xiaoman.setEnabled(true);
        progressBar.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops further countdown ticks; runnables already posted are covered by their
        // null checks.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        ButterKnife.unbind(this);
    }
}
