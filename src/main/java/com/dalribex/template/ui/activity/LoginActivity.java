/*
 * Runs SMS login in two steps, a phone view and a code view, whose events reach onLoginEvent as
 * action numbers. The next and resend actions both call sendCode, which posts the phone to the
 * new-customer check with the triggering view id as request code; the login action posts phone and
 * code to SMS login. loadNetData routes each reply by request code to the login result, the
 * version info, or the check reply for next or resend. phone is set only on the next action and
 * reused by later requests. Under the OLD theme the old login screen opens instead and this one
 * finishes.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalribex.template.Constant;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CheckNewCustomerBean;
import com.dalribex.template.bean.GetVersionBean;
import com.dalribex.template.bean.SmsLoginedBean;
import com.dalribex.template.model.CheckNewCustomerModel;
import com.dalribex.template.model.GetVersionModel;
import com.dalribex.template.model.SmsLoginModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.widget.LoginBaseView;
import com.dalribex.template.widget.LoginPhoneView;
import com.dalribex.template.widget.LoginVcView;
import com.spi.library.AppConfig;
import com.spi.library.util.JsonUtil;

import commonlibrary.net.NetCallback;
import commonlibrary.base.ImageConfig;
import commonlibrary.volley.RequestMap;

/**
 * 短信验证码登录（新主题）：先输入手机号，再输入收到的验证码
 */
public class LoginActivity extends BaseActivity implements LoginBaseView.OnLoginListener, NetCallback {
    private LoginPhoneView phoneView;
    private LoginVcView vcView;
    private String phone;
    /**
     * Request code for the version query, kept apart from the view ids used as codes for the other
     * requests.
     */
    private final int versionRequestCode = 1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return after finish keeps any view setup from running when the old theme is active.
        if (Constant.theme == Constant.THEME.OLD) {
            gotoActivity(LoginOldActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.activity_sms_login);
        setTitleBarVisibility(View.GONE);
        phoneView = (LoginPhoneView) findViewById(R.id.lpv_phone);
        vcView = (LoginVcView) findViewById(R.id.lvv_code);
        phoneView.setOnLoginListener(this);
        vcView.setOnLoginListener(this);
        // Version info is fetched only when none is saved; a successful reply saves it, so later
        // launches skip the request.
        if (TextUtils.isEmpty(UserPrefs.getVersionInfo())) {
            checkVersion();
        }
    }

    @Override
    public void onLoginEvent(int type, int action, int code, Object msg) {
        // Type 30 closes the screen whatever the action. Otherwise the action decides: 11 next, 21
        // hide code view, 22 resend, 23 login with msg as the code, 24 open the agreement page.
        if (type == 30) {
            finish();
        } else if (action == 11) {
            // The phone is captured only here, so actions 22 and 23 use the number from the last
            // next tap.
            phone = phoneView.getPhone();
            sendCode(R.id.btn_next);
        } else if (action == 21) {
            vcView.setVisibility(View.GONE);
        } else if (action == 22) {
            sendCode(R.id.tv_send_again);
        } else if (action == 23) {
            // msg is cast to String, so action 23 must carry the entered code as a String.
            smsLogin((String) msg);
        } else if (action == 24) {
            WebActivity.start(this, AppConfig.baseUrl + "/agreement.html");
        }
    }

    /**
     * 检查是否是新用户，服务器同时发送验证码
     */
    private void sendCode(int requestCode) {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("mobile", phone);
        map.put("token", RequestSigner.sign("/customer/checkNewCustomer", map));
        // One request serves both first send and resend; the request code tells loadNetData which
        // view should show an error.
        new CheckNewCustomerModel(this, map, requestCode);
    }

    /**
     * 获取版本信息
     */
    private void checkVersion() {
        RequestMap map = new RequestMap();
        map.put("clientType", "1");
        String sign = RequestSigner.sign("/version/channelClient", map);
        map.put("token", sign);
        new GetVersionModel(this, map, versionRequestCode);
    }

    private void smsLogin(String vCode) {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("mobile", phone);
        map.put("code", vCode);
        map.put("token", RequestSigner.sign("/customer/smsLogin", map));
        // R.id.vcv is used only as a request code to recognise the login reply.
        new SmsLoginModel(this, map, R.id.vcv);
    }

    @Override
    public void loadNetData(Object obj, int requestCode) {
        if (requestCode == R.id.vcv) {
            SmsLoginedBean bean = (SmsLoginedBean) obj;
            if ("10000".equals(bean.getCode())) {
                // On success the login data and profile fields are stored, and the avatar URL is
                // built from the image base URL plus the returned path and kept in both
                // MyApplication and prefs.
                UserPrefs.saveLogin(bean);
                UserPrefs.setGender(bean.getData().getGender());
                UserPrefs.setIsCompany(bean.getData().getIsCompany());
                UserPrefs.setIdentityApprove(bean.getData().getIdentityApprove());
                MyApplication.avatarUrl = ImageConfig.IMAGE_BASE_URL + bean.getData().getImgPath();//头像
                UserPrefs.setAvatarUrl(ImageConfig.IMAGE_BASE_URL + bean.getData().getImgPath());
                finish();
            } else {
                // A failed login keeps the code view open and shows the server message there.
                vcView.setErrorMsg(bean.getMessage());
            }
        } else if (requestCode == versionRequestCode) {
            GetVersionBean bean = (GetVersionBean) obj;
            if ("10000".equals(bean.getCode())) {
                UserPrefs.setCustomerHotline(bean.getData().getCustomerHotline());
                UserPrefs.setCancelOrderCount(bean.getData().getCancelOrderCount());
                // The whole bean is saved as JSON; a non-empty value makes onCreate skip
                // checkVersion next time.
                UserPrefs.setVersionInfo(JsonUtil.toJson(bean));
            }
        } else {
            // Any other request code is taken as a new-customer check reply from btn_next or
            // tv_send_again.
            CheckNewCustomerBean bean = (CheckNewCustomerBean) obj;
            if ("10000".equals(bean.getCode())) {
                // Only a success from the next button switches to the code view; a successful
                // resend changes nothing on screen.
                if (requestCode == R.id.btn_next) {
                    vcView.showPhone(phone);
                }
            } else if (requestCode == R.id.btn_next) {
                // Errors go to the view that started the request, the phone view for next and the
                // code view for resend.
                phoneView.showError(bean.getMessage());
            } else {
                vcView.setErrorMsg(bean.getMessage());
            }
        }
    }
}
