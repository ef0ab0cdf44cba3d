/*
 * Login screen that checks the phone number and password typed by the user, sends a signed login
 * request, and on a reply stores the account details in UserPrefs before opening the main screen.
 * On creation it also requests version info, but only when none has been stored yet. Both replies
 * come back through loadNetData and are told apart by the request code each model was given: the
 * login button's view id for login, versionRequestCode for the version request. The phone and
 * password fields are filled by the validation methods and read by login, so checkPassword must
 * succeed before login runs.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.GetVersionBean;
import com.dalribex.template.bean.LoginedBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.GetVersionModel;
import com.dalribex.template.model.LoginModel;
import com.dalribex.template.utils.CameraUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.ToastUtil;
import com.dalribex.template.widget.PwdVisibleLayout;
import com.spi.library.util.AppLog;
import com.spi.library.util.JsonUtil;
import com.spi.library.util.KeyboardUtil;
import com.spi.library.util.StringUtil;
import com.spi.library.view.ClearableEditText;

import commonlibrary.net.NetCallback;
import commonlibrary.base.ImageConfig;
import commonlibrary.util.ValidateUtil;
import commonlibrary.volley.RequestMap;

public class LoginOldActivity extends BaseActivity implements View.OnClickListener,NetCallback
{
	private ClearableEditText phoneEdit;
	private PwdVisibleLayout pwdLayout;
	private TextView findPwdText;
	private String phone,password;
	private Button loginButton;
	private TextView titleText,registerText;
	private ImageView backButton;
	/**
	 * Request code for the version request; it must differ from the login button id so loadNetData
	 * sends each reply to the right branch.
	 */
	private final int versionRequestCode=1111;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_back);
		setAutoHidAvailable(false);
		setTitleBarVisibility(View.GONE);
		initViews();
		// The version request is skipped once loadNetData has saved the version bean as JSON, so
		// it normally runs only until one reply with code "10000" arrives.
		if(TextUtils.isEmpty(UserPrefs.getVersionInfo()))
		{
			checkVersion();
		}
	}
	private void initViews()
	{
		phoneEdit = (ClearableEditText) findViewById(R.id.et_login_phone);
		pwdLayout=(PwdVisibleLayout) findViewById(R.id.pvl_login_password);
		findPwdText=(TextView) findViewById(R.id.tv_login_findpwd);
		findPwdText.setOnClickListener(this);;
		loginButton=(Button) findViewById(R.id.btn_login_confrim);
		loginButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		titleText= (TextView) findViewById(R.id.tv_title_top);
		titleText.setText(getString(R.string.text_login));
		registerText=(TextView) findViewById(R.id.tv_title_right);
		registerText.setText("注册");
		registerText.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				gotoActivity(RegistActivity.class);
				// Finishing here removes the login screen, so going back from registration does
				// not return to it.
				finish();
			}
		});
	}
	@Override
	public void onClick(View v)
	{
		// Repeated clicks on the same view id that CameraUtils.isFastClick reports as too fast are
		// ignored, and the keyboard is hidden before either action runs.
		if (!CameraUtils.isFastClick(v.getId()))
		{
			KeyboardUtil.hideSoftInput(LoginOldActivity.this);
			if(v.getId()==R.id.btn_login_confrim)
			{
				// checkPassword calls checkPhone first, so a true result means both phone and
				// password now hold the trimmed, checked values that login sends.
				if(checkPassword())
					login();
			}else
				if(v.getId()==R.id.tv_login_findpwd)
					gotoActivity(FindPasswordActivity.class);
		}
	}
	private void login()
	{
		RequestMap map = new RequestMap();
		map.setShowNetDialog(this);
		map.put("password", password);
		map.put("username", phone);
		// The signature is computed over the map after password and username are added and before
		// the token itself, so any parameter put after this line is left out of the signature.
		String sign = RequestSigner.sign("/customer/login", map);
		map.put("token", sign);
	    // The login button id is passed as the request code, so the reply reaches the first branch
	    // of loadNetData.
	    new LoginModel(this,map,R.id.btn_login_confrim);
	}
	/**
	 * 获取版本信息
	 */
	private void checkVersion()
	{
		RequestMap map = new RequestMap();
		map.put("clientType", "1");
		String sign = RequestSigner.sign("/version/channelClient", map);
		map.put("token", sign);
		new GetVersionModel(this, map, versionRequestCode);
	}
	/**
	 * Returns true only when checkPhone passes and the trimmed password passes
	 * ValidateUtil.isValidPassword; the password is not read when the phone fails, and each
	 * failure shows exactly one toast.
	 */
	private boolean checkPassword() {
		if (checkPhone()) {
			password = pwdLayout.getPwd().trim();
			if (!ValidateUtil.isValidPassword(password)) {
				toast("密码长度为6-8位");
			} else {
				return true;
			}
		}
		return false;
	}
	/**
	 * Empty and malformed numbers show the same toast and return false; the trimmed text is stored
	 * in phone even when it is rejected.
	 */
	private boolean checkPhone() {
		phone = phoneEdit.getText().toString().trim();
		if (StringUtil.isEmpty(phone)) {
			toast("请输入正确的手机号");
		}else if(!CameraUtils.isPhoneNumber(phone))
		{
			toast("请输入正确的手机号");
		}else{
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (menu != null) {
			menu.add("注册").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The item is matched by its title text, so this string must stay the same as the one
		// added in onCreateOptionsMenu.
		if(item!=null&&"注册".equals(item.getTitle()))
		{
			gotoActivity(RegistActivity.class);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void loadNetData(Object obj, int requestCode)
	{
		// Replies are routed by request code; a code other than the two used by this class falls
		// through both branches and is ignored.
		if (requestCode==R.id.btn_login_confrim)
		{
			LoginedBean bean = (LoginedBean) obj;
			if (bean.getCode().equals("10000"))
			{
				// With code "10000" but no data, the server message is shown, gender is reset to
				// "0" and the avatar URL to the bare image base URL, and the screen stays open.
				if (bean.getData() != null)
				{
					UserPrefs.saveLogin(bean);
					UserPrefs.setGender(bean.getData().getGender());
					UserPrefs.setIsCompany(bean.getData().getIsCompany());
					UserPrefs.setIdentityApprove(bean.getData().getIdentityApprove());
					// The avatar URL is the image base URL followed directly by imgPath with
					// nothing inserted, e.g. base "B/" and path "a.jpg" give "B/a.jpg"; it is kept
					// both in MyApplication.avatarUrl and in UserPrefs.
					MyApplication.avatarUrl=ImageConfig.IMAGE_BASE_URL + bean.getData().getImgPath();//头像
					UserPrefs.setAvatarUrl(ImageConfig.IMAGE_BASE_URL + bean.getData().getImgPath());
					AppLog.d("bbbb", "头像链接=="+ImageConfig.IMAGE_BASE_URL + bean.getData().getImgPath());
					gotoActivity(MainActivity2.class);
				}else
				{
					ToastUtil.show(this, bean.getMessage());
					UserPrefs.setGender("0");
					MyApplication.avatarUrl= ImageConfig.IMAGE_BASE_URL;//头像
					UserPrefs.setAvatarUrl(ImageConfig.IMAGE_BASE_URL);
				}
			}else
				ToastUtil.show(this, bean.getMessage());
		}else
			if (requestCode==versionRequestCode)
		{
			GetVersionBean bean = (GetVersionBean) obj;
			// Only a reply with code "10000" is stored; the whole bean saved as JSON is what
			// onCreate checks on later launches.
			if ("10000".equals(bean.getCode()))
			{
				UserPrefs.setCustomerHotline(bean.getData().getCustomerHotline());
				UserPrefs.setCancelOrderCount(bean.getData().getCancelOrderCount());
				UserPrefs.setVersionInfo(JsonUtil.toJson(bean));
				AppLog.d("eeee", "保存数据成功");
			}
		}
	}
}
