/*
 * Registers a new account by phone number, verification code and password, then logs the new user
 * in right away. "Get code" requests an SMS code and starts a one-second Timer that drives a
 * countdown on the code button through REGISTER_CODE_TIME messages. The countdown ends after 60,
 * or early on a failed request, when recoveryCodeBtn restores the button. The register button
 * posts the form, and on success runs a two-step chain keyed "login" then "db". That chain stores
 * the login token, builds and saves the user, broadcasts REGISTER_SUCCESS and finishes. While the
 * timer exists, the back button and back key do nothing.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.manager.GTYMasterMGR;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.responce.DBResponser;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.share.ShareUtils;
import cn.com.hy.gty.tools.MD5Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 
 * 注册与登录界面
 */

public class RegisterUI extends GTYBaseUI implements View.OnClickListener {

	private Button mCodeBtn = null;
	private Button mRegisterBtn = null;
	private EditText mPhoneET = null;
	private EditText mCodeET = null;
	private EditText mPasswordET = null;

	/**
	 * The phone number captured when "get code" was tapped. Registration and login send this
	 * value, not whatever the phone field holds later, so registering before ever requesting a
	 * code sends a null phone.
	 */
	private String mPhone = null;
	/**
	 * Sent as the type of the code request: 1 when the launching intent's "reg" extra is true, 2
	 * when it is false.
	 */
	private int mRegType = 1;

	private boolean mType = true;

	/**
	 * Non-null only while a countdown is running. The back handlers check it to decide whether
	 * finishing is allowed.
	 */
	private Timer mTimer = null;

	/**
	 * Seconds shown on the code button. It counts down from 60 and is reset to 60 by
	 * recoveryCodeBtn.
	 */
	private int mTime = 60;

	// 监听用户输入
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			boolean isPhoneNull = TextUtils.isEmpty(mPhoneET.getText());
			boolean isCodeNull = TextUtils.isEmpty(mCodeET.getText());
			boolean isPasswordNull = TextUtils.isEmpty(mPasswordET.getText());
			// Register is enabled only when all three fields are non-empty. Clearing any one of
			// them disables it again.
			if (isPhoneNull || isCodeNull || isPasswordNull) {
				mRegisterBtn.setBackgroundResource(R.drawable.blue_btn_light);
				mRegisterBtn.setEnabled(false);
			} else {
				mRegisterBtn.setBackgroundResource(R.drawable.blue_btn);
				mRegisterBtn.setEnabled(true);
			}
		}
	};

	@Override
	public void initView() {
		QianDWHeader qdwHeader = getHeader();
		if (qdwHeader != null) {
			qdwHeader.titleText.setText(R.string.zc);
			qdwHeader.rightLayout.setVisibility(View.GONE);
			qdwHeader.leftImageBtn.setVisibility(View.VISIBLE);
			qdwHeader.leftImageBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishing is blocked while a code countdown is running, which matches
					// onKeyDown.
					if (mTimer == null) {
						finish();
					}
				}
			});
		}

		mCodeBtn = (Button) findViewById(R.id.code_btn);
		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		mPhoneET = (EditText) findViewById(R.id.phone_et);
		mCodeET = (EditText) findViewById(R.id.code_et);
		mPasswordET = (EditText) findViewById(R.id.password_et);
		mPhoneET.addTextChangedListener(watcher);
		mCodeET.addTextChangedListener(watcher);
		mPasswordET.addTextChangedListener(watcher);
		mCodeBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		// This start-up check disables register only when all three fields are empty, while the
		// watcher needs all three to be filled before enabling it.
		if (TextUtils.isEmpty(mPhoneET.getText().toString().trim()) && TextUtils.isEmpty(mPasswordET.getText().toString().trim())
				&& TextUtils.isEmpty(mCodeET.getText().toString().trim())) {
			mRegisterBtn.setBackgroundResource(R.drawable.blue_btn_light);
			mRegisterBtn.setEnabled(false);
		} else {
			mRegisterBtn.setBackgroundResource(R.drawable.blue_btn);
			mRegisterBtn.setEnabled(true);
		}
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The countdown handler is registered before any timer runs, so the first tick already
		// reaches baseUIMessage.
		addHandler(REGISTER_CODE_TIME);
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra keeps the default of true, so mRegType stays 1.
			mType = intent.getBooleanExtra("reg", mType);
			if (mType) {
				mRegType = 1;
			} else {
				mRegType = 2;
			}
		}
	}

	@Override
	protected void addHandler(int key) {
		super.addHandler(key);
	}

	public static final void startActivity(Context aContext, boolean aType) {
		Intent intent = new Intent(aContext, RegisterUI.class);
		intent.putExtra("reg", aType);
		aContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_btn:
			// The trimmed phone is stored in mPhone before the request, and an empty phone stops
			// here with a toast.
			mPhone = mPhoneET.getText().toString().trim();
			if (TextUtils.isEmpty(mPhone)) {
				toast(getString(R.string.hmsrhm));
				return;
			}
			getCode(mPhone, mRegType);
			break;
		case R.id.register_btn: {
			showLoading();
			final String password = mPasswordET.getText().toString().trim();
			final String code = mCodeET.getText().toString().trim();
			HTTPResponser<String> register = new HTTPResponser<String>(0) {
				@Override
				public String excute() {
					StringBuffer url = new StringBuffer();
					url.append("https://api.travel.example");
					url.append("/memberinfo/saveMemberInfo");
					url.append("?");
					url.append("phone");
					url.append("=");
					url.append(mPhone);
					url.append("&");
					url.append("password");
					url.append("=");
					// The password is sent as its MD5 digest. The same digest is used again for
					// the login request below.
					url.append(MD5Utils.getMD5(password));
					url.append("&");
					url.append("code");
					url.append("=");
					url.append(code);
					return HttpUtils.postForm(url.toString());
				}
			};
			postHttp(new ResponserChain.responserChainListener() {
				@Override
				public boolean onExcuteChainCallBack(int result, Responser<?> responser, JSONObject json) {
					if (result == 0 && json != null) {
						int code = json.optInt("code");
						// After registering succeeds, a chain is built: "login" posts the
						// credentials, with the stored cons_reg_id as appkeyCode, and "db" turns
						// the login reply into a saved user.
						if (code == 0) {
							String regId = (String) ShareUtils.getInstance().get(ShareUtils.ESHARE.SYS, "cons_reg_id", ShareUtils.ETYPE.STRING);
							HTTPResponser<String> login = new HTTPResponser<String>(0, "login") {
								@Override
								public String excute() {
									StringBuffer url = new StringBuffer();
									url.append("https://api.travel.example");
									url.append("/memberinfo/login");
									url.append("?");
									url.append("login_name");
									url.append("=");
									url.append(mPhone);
									url.append("&");
									url.append("password");
									url.append("=");
									url.append(MD5Utils.getMD5(password));
									url.append("&");
									url.append("devicetoken");
									url.append("=");
									url.append("123456");
									url.append("&");
									url.append("type");
									url.append("=");
									url.append(1);
									url.append("&");
									url.append("appkeyCode");
									url.append("=");
									url.append(regId);
									return HttpUtils.postForm(url.toString());
								}
							};

							DBResponser<CFXMasterMM> db = new DBResponser<CFXMasterMM>(1, "db") {

								@Override
								public String excute() {
									// Returns null when doNext did not build a user, for example
									// when login returned a non-zero code. Otherwise it reports
									// result 0 or -1 depending on whether GTYMasterMGR.login
									// succeeded.
									if (t == null) {
										return null;
									}
									if (GTYMasterMGR.getInstance().login(t)) {
										return "{\"result\":\"0\"}";
									}
									return "{\"result\":\"-1\"}";
								}

								@Override
								public void doNext(JSONObject ob) {
									super.doNext(ob);
									// Builds the user only for code 0, taking every field from
									// data.user in the reply. Absent keys become empty strings.
									int code = ob.optInt("code");
									if (code == 0) {
										JSONObject dataObject = ob.optJSONObject("data");
										JSONObject userJson = dataObject.optJSONObject("user");
										t = new CFXMasterMM();
										t.setUserID(userJson.optString("id"));
										t.setLoginName(userJson.optString("login_name"));
										t.setUserPassword(userJson.optString("password"));
										t.setUserMobile(userJson.optString("mobile"));
										t.setUserEmail(userJson.optString("email"));
										t.setUserName(userJson.optString("name"));
										t.setUserIdCard(userJson.optString("id_card"));
										t.setUserSex(userJson.optString("sex"));
										t.setUserIsVip(userJson.optString("is_vip"));
										t.setUserHeadPic(userJson.optString("head_pic"));
										t.setUserStatus(userJson.optString("status"));
										t.setUserNickName(userJson.optString("nickname"));
										t.setUserSign(userJson.optString("signature"));
										GTYMasterMGR.getInstance().setMaster(t);
									}
								}
							};
							postHttp(new ResponserChain.responserChainListener() {
								@Override
								public boolean onExcuteChainCallBack(int result, Responser<?> responser, JSONObject json) {
									// One listener serves both steps, so ResponserKey tells them
									// apart. A failed or non-zero "login" dismisses loading and
									// shows the login-failed toast. A successful "login" keeps the
									// token under cons_share_db_user_token.
									if (result == 0 && json != null) {
										int code = json.optInt("code");
										if (code != 0) {
											dismissLoading();
											toast(getString(R.string.dlsb));
										} else {
											if (responser.ResponserKey.equals("login")) {
												JSONObject dataObject = json.optJSONObject("data");
												String token = dataObject.optString("token");
												ShareUtils.getInstance().commit(ShareUtils.ESHARE.SYS, "cons_share_db_user_token", token);
											}
										}
									} else {
										if (responser.ResponserKey.equals("login")) {
											dismissLoading();
											toast(getString(R.string.dlsb));
										}
									}
									// Only the "db" step ends the flow. Result 0 broadcasts
									// REGISTER_SUCCESS and closes the screen, and any other result
									// shows the login-failed toast.
									if (responser.ResponserKey.equals("db")) {
										dismissLoading();
										if (result == 0) {
											HandlerManager.getInstance().sendEmptyMessage(REGISTER_SUCCESS, REGISTER_SUCCESS);
											finish();
										} else {
											toast(getString(R.string.dlsb));
										}
									}

									return true;
								}
							}, login, db);
						}
					} else {
						// A transport failure shows the server's "msg" when a body came back, or
						// the generic login-failed text when it did not.
						dismissLoading();
						if (json != null) {
							toast(backFailMsg(json));
						} else {
							toast(getString(R.string.dlsb));
						}
					}
					return true;
				}
			}, register);

			break;

		}
		default:
			break;
		}
	}

	private void createTimer() {
		// Any earlier timer is cancelled first, so only one ticker ever sends countdown messages.
		releaseTimer();
		mTimer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Sends REGISTER_CODE_TIME once a second after a one-second delay. The UI work
				// happens in baseUIMessage on the handler, not on the timer thread.
				HandlerManager.getInstance().sendEmptyMessage(REGISTER_CODE_TIME, REGISTER_CODE_TIME);
			}
		};
		mTimer.schedule(task, 1000, 1000);
	}

	private void releaseTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private String backFailMsg(JSONObject aJSONObject) {
		return aJSONObject.optString("msg");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key event is always consumed, so Back does nothing at all while mTimer is set.
			if (mTimer == null) {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void baseUIMessage(Message msg) {
		super.baseUIMessage(msg);
		switch (msg.what) {
		case REGISTER_CODE_TIME:
			// Shows mTime, then decrements it. Starting at 60, ticks display 60 down to 0, and the
			// tick after 0 finds mTime at -1 and restores the button.
			if (mTime >= 0) {
				if (mCodeBtn != null) {
					mCodeBtn.setText(new StringBuilder(getString(R.string.get_hold_code)).append("(").append(mTime).append(")").toString());
					mTime--;
				}
				break;
			}
			recoveryCodeBtn();
			break;
		}
	}

	private void recoveryCodeBtn() {
		// The handler is removed and added back after the timer stops, so stray queued ticks are
		// dropped and later countdowns still arrive.
		HandlerManager.getInstance().deleteHandler(REGISTER_CODE_TIME);
		releaseTimer();
		mCodeBtn.setBackgroundResource(R.drawable.blue_btn);
		mCodeBtn.setEnabled(true);
		mCodeBtn.setText(R.string.hqyzm);
		mTime = 60;
		addHandler(REGISTER_CODE_TIME);
	}

	private void getCode(final String aPhone, final int aType) {
		// The button is disabled and the countdown started before the request is sent, so repeated
		// taps cannot fire another request.
		mCodeBtn.setBackgroundResource(R.drawable.code_bg);
		mCodeBtn.setEnabled(false);
		createTimer();
		HTTPResponser<String> getcode = new HTTPResponser<String>(0) {
			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("http://api.travel.example");
				url.append("/memberinfo/validateByMobile");
				url.append("?");
				url.append("phone");
				url.append("=");
				url.append(aPhone);
				url.append("&");
				url.append("type");
				url.append("=");
				url.append(aType);
				return HttpUtils.get(url.toString());
			}
		};
		postHttp(new ResponserChain.responserChainListener() {
			@Override
			public boolean onExcuteChainCallBack(int result, Responser<?> responser, final JSONObject json) {
				if (json != null) {
					// Results 1 and 2 with a body end the countdown early on the UI thread and
					// toast the server's "msg". Any other result leaves the countdown running.
					switch (result) {
					case 1:
						postUI(new Runnable() {
							@Override
							public void run() {
								recoveryCodeBtn();
							}
						});
						toast(backFailMsg(json));
						break;
					case 2:
						postUI(new Runnable() {
							@Override
							public void run() {
								recoveryCodeBtn();
							}
						});
						toast(backFailMsg(json));
						break;
					default:
						break;
					}
				}
				return true;
			}
		}, getcode);
	}
}
