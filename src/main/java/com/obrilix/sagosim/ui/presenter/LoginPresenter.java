/*
 * Presenter for the login screen, covering phone-plus-SMS-code login, requesting the SMS code, and
 * a third-party login. Each request to the login host builds a JSON object, Base64-encodes it, and
 * signs that exact string with MD5. HttpUtils.getMapParams turns the signature into a map, and the
 * encoded text is added under "params". Phone numbers go through checkPhoneNumber before any
 * request, and failures surface through mView.showError. For third-party login, getUserInfo
 * fetches profile data first and then hands it to uploadUserInfo, which posts it to the login
 * host.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.google.gson.JsonObject;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.BaseRxPresenter;
import com.obrilix.sagosim.base.RxUtils;
import com.obrilix.sagosim.data.bean.CheckNumberBean;
import com.obrilix.sagosim.data.bean.LoginBean;
import com.obrilix.sagosim.data.bean.UserBean;
import com.obrilix.sagosim.data.bean.XiaoManLoginBean;
import com.obrilix.sagosim.net.HostType;
import com.obrilix.sagosim.net.RetrofitManager;
import com.obrilix.sagosim.ui.contract.LoginContract;
import com.obrilix.sagosim.util.Base64;
import com.obrilix.sagosim.util.HttpUtils;
import com.obrilix.sagosim.util.MD5Util;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observer;

public class LoginPresenter extends BaseRxPresenter<LoginContract.View> implements LoginContract.Presenter {

    private static final String TAG = "LoginPresenter";
    Context context;

    @Inject
    public LoginPresenter(Context context) {
        this.context = context;
    }

    /**
     * 构造params
     */
    public static String getParams(String number, String method) {
        // Example: getParams("10000000000", "login_code") encodes
        // {"method":"login_code","phone":"10000000000"}, with keys kept in insertion order, and
        // getBytes uses the platform default charset.
        JsonObject obj = new JsonObject();
        obj.addProperty("method", method);
        obj.addProperty("phone", number);
        return Base64.encode(obj.toString().getBytes());
    }

    public static String getLoginParams(String number, String checknum) {
        JsonObject obj = new JsonObject();
        obj.addProperty("method", "phone_verification_code");
        obj.addProperty("phone", number);
        // Same shape as getParams, with the fixed method "phone_verification_code" plus the SMS
        // code under "smsCode".
        obj.addProperty("smsCode", checknum);
        return Base64.encode(obj.toString().getBytes());
    }

    public static String getXiaomanParams(String number, String face, String nickname, String uname) {
        JsonObject obj = new JsonObject();
        // The method is fixed to "third_party_login" and the profile fields are copied as given,
        // including nulls.
        obj.addProperty("method", "third_party_login");
        obj.addProperty("phone", number);
        obj.addProperty("face", face);
        obj.addProperty("nickname", nickname);
        obj.addProperty("uname", uname);
        return Base64.encode(obj.toString().getBytes());
    }


    @Override
    public void login(final String number, String checknum) {
        // Validation order: network, number format, then an empty code; the first failure shows
        // its message and no request is sent.
        if (!checkPhoneNumber(number)) {
            return;
        }
        if (TextUtils.isEmpty(checknum)) {
            mView.showError(context.getResources().getString(R.string.checknum_empty));
            return;
        }
        // The progress indicator is shown only after validation passes; hideProgress runs in
        // onNext.
        mView.showProgress();

        String loginParams = getLoginParams(number, checknum);
        // The signature must be taken from the same Base64 string stored under "params", or the
        // two won't match.
        String sign = MD5Util.MD5Encode(loginParams);
        HashMap<String, String> hashMap = HttpUtils.getMapParams(sign);
        hashMap.put("params", loginParams);

        addSubscribe(RetrofitManager.getInstance(HostType.CHECK_AND_LOGIN).createService().login(hashMap).compose(RxUtils.<LoginBean>rxSchedulerHelper())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.v(e.getMessage());
                        mView.showError(Utils.getResString(R.string.login_error));
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        mView.hideProgress();
                        // Code "1" means success; any other code shows the server's codeInfo text.
                        if("1".equals(loginBean.getValue().getCode())){
                            Object obj = loginBean.getValue().getResultValue();
                            // If resultValue isn't a Map, no token is stored and no view callback
                            // is made.
                            if(obj instanceof Map){
                                Map resultValueBean = (Map) obj;
                                String userToken = (String) resultValueBean.get("userToken");
                                // In an untyped Map, Gson turns JSON numbers into Double; for
                                // example 42.0 is cast to 42 and stored as "42".
                                double id = (double) resultValueBean.get("id");
                                long user_id = (long) id;
                                // Token and phone number are persisted before loginSuccess so the
                                // next screen can read them.
                                SharedPreferencesUtil.getInstance().putString("user_token", userToken);
                                SharedPreferencesUtil.getInstance().putString("user_number", number);
                                AppInfo.user_id = String.valueOf(user_id);
                                mView.loginSuccess();
                            }
                        }else{
                            mView.showError(loginBean.getValue().getCodeInfo());
                        }
                    }
                }));
    }

    @Override
    public void getCheckNumber(String number) {
        if (!checkPhoneNumber(number)) {
            return;
        }
        // The countdown starts before the request is sent.
        mView.showTimeCount();
        String sign = MD5Util.MD5Encode(getParams(number, "login_code"));
        HashMap<String, String> hashMap = HttpUtils.getMapParams(sign);
        // getParams is deterministic, so this second call yields the same string that was signed
        // above.
        hashMap.put("params", getParams(number, "login_code"));
        addSubscribe(RetrofitManager.getInstance(HostType.CHECK_AND_LOGIN).createService().requestCheckNumber(hashMap).compose(RxUtils.<CheckNumberBean>rxSchedulerHelper())
                .subscribe(new Observer<CheckNumberBean>() {
                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {


                    }

                    @Override
                    public void onNext(CheckNumberBean checkNumberBean) {
                        // Whatever the result code, the server's codeInfo is shown through
                        // showError.
                        if (checkNumberBean != null) {
                            if (checkNumberBean.getValue() != null) {
                                LogUtils.v(checkNumberBean.getValue().getCodeInfo());
                                mView.showError(checkNumberBean.getValue().getCodeInfo());
                            }
                        }
                    }
                }));
    }

    public boolean checkPhoneNumber(String number) {
        // The network check comes first, so an offline device reports a network error even for an
        // empty number.
        if (!NetworkUtils.isAvailableByPing()) {
            mView.showError(context.getResources().getString(R.string.network_error));
            return false;
        }
        if (TextUtils.isEmpty(number)) {
            mView.showError(context.getResources().getString(R.string.empty_number));
            return false;
        }
        //手机号码的正则表达式
        String regex = "^[1][0-9]{10}$";
        if (!number.matches(regex)) {
            mView.showError(context.getResources().getString(R.string.unmatch_number));
            return false;
        }
        return true;
    }

    @Override
    public void getUserInfo(String token, String code) {
        // Unlike the other requests, this map is sent without a Base64 body or MD5 signature, to
        // the XIAOMAN_USERINFO_URL host.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("appId", "YOUR_APP_ID");
        hashMap.put("secret", "YOUR_APP_SECRET");
        hashMap.put("code", code);
        hashMap.put("token", token);

        addSubscribe(RetrofitManager.getInstance(HostType.XIAOMAN_USERINFO_URL).createService().getXiaoManUserInfo(hashMap).compose(RxUtils.<XiaoManLoginBean>rxSchedulerHelper())
                .subscribe(new Observer<XiaoManLoginBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.v("loginerror" + e.getMessage() + " " + e.getCause());
                        mView.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(XiaoManLoginBean xiaoManLoginBean) {
                        // Stores the returned mobile number under the "user_token" key, then
                        // continues to uploadUserInfo.
                        SharedPreferencesUtil.getInstance().putString("user_token", xiaoManLoginBean.getData().getMobile());
                        uploadUserInfo(xiaoManLoginBean);

                    }
                }));
    }

    public void uploadUserInfo(XiaoManLoginBean bean) {
        // Forwards mobile, face, nickname and uname from the fetched profile into the signed
        // third_party_login params.
        String xiaomanParams = getXiaomanParams(bean.getData().getMobile(), bean.getData().getFace(), bean.getData().getNickname(), bean.getData().getUname());
        String sign = MD5Util.MD5Encode(xiaomanParams);
        HashMap<String, String> hashMap = HttpUtils.getMapParams(sign);
        hashMap.put("params", xiaomanParams);

        addSubscribe(RetrofitManager.getInstance(HostType.CHECK_AND_LOGIN).createService().uploadUserInfo(hashMap)
                .compose(RxUtils.<UserBean>rxSchedulerHelper()).subscribe(new Observer<UserBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(UserBean userBean) {
                        if (userBean != null && userBean.getValue() != null) {
                            // Code "1" moves to the main screen; other codes log codeInfo and show
                            // the generic login_fail text, as does a null response.
                            if ("1".equals(userBean.getValue().getCode())) {
                                LogUtils.w("小满登录成功");
                                mView.jumpToMain();
                            } else {
                                LogUtils.w("login error ======>" + userBean.getValue().getCodeInfo());
                                mView.showError(Utils.getResString(R.string.login_fail));
                            }
                        } else {
                            mView.showError(Utils.getResString(R.string.login_fail));
                        }
                    }
                }));
    }
}
