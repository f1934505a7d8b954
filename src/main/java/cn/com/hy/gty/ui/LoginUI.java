/*
 * Login screen: the login button is enabled only while both the account and password fields hold
 * text. Tapping it runs two chained steps through postHttp: a "login" HTTP request, then a "db"
 * step that turns the server's user record into a CFXMasterMM and logs it in through GTYMasterMGR.
 * A single chain listener checks each responser's ResponserKey to store the returned token,
 * dismiss the loading state, and either show the failure toast or broadcast REGISTER_STATE and
 * close. The header's right text opens RegisterUI. A REGISTER_SUCCESS message received while
 * resumed closes this screen the same way a successful login does.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import org.json.JSONObject;

/**
 * 文件描述：登录页面
 */

public class LoginUI extends GTYBaseUI implements View.OnClickListener
{
    /**
     * Account, password and login button are assigned in initView and read by the watcher and the
     * click handler, so both need initView to have run first.
     */
    private EditText mAccountET = null;
    private EditText mPasswordtET = null;
    private Button mLoginBtn = null;

    @Override
    protected EditText getEdittext()
    {
        return null;
    }

    @Override
    public void initView()
    {
        QianDWHeader qdwHeader = this.getHeader();
        if (qdwHeader != null)
        {
            qdwHeader.titleText.setText(R.string.dl);
            qdwHeader.leftImageBtn.setVisibility(View.VISIBLE);
            qdwHeader.rightImageBtn.setVisibility(View.GONE);
            qdwHeader.rightText.setText(R.string.zc);
            qdwHeader.rightText.setTextColor(Color.parseColor("#00c6f6"));
            // Tapping the header's right area opens the registration screen.
            qdwHeader.rightLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    RegisterUI.startActivity(LoginUI.this, true);
                }
            });
        }

        mAccountET = (EditText) this.findViewById(R.id.account_et);
        mPasswordtET = (EditText) this.findViewById(R.id.password_et);
        mLoginBtn = (Button) this.findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);

        mAccountET.addTextChangedListener(watcher);
        mPasswordtET.addTextChangedListener(watcher);

        // Sets the button's starting state from the current field text, because the watcher only
        // reacts to later edits; both values are trimmed here, so a field holding only spaces
        // counts as empty.
        String account = mAccountET.getText().toString().trim();
        String password = mPasswordtET.getText().toString().trim();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password))
        {
            mLoginBtn.setBackgroundResource(R.drawable.blue_btn);
            mLoginBtn.setEnabled(true);
        }
        else
        {
            mLoginBtn.setBackgroundResource(R.drawable.blue_btn_light);
            mLoginBtn.setEnabled(false);
        }
    }

    /**
     * Shared by both fields, so any edit to either one re-evaluates the pair.
     */
    private TextWatcher watcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Same rule as initView but on untrimmed text: after typing "a" in the account field
            // and a single space as the password, both count as non-empty and the button becomes
            // enabled.
            if (!TextUtils.isEmpty(mAccountET.getText()) && !TextUtils.isEmpty(mPasswordtET.getText()))
            {
                mLoginBtn.setBackgroundResource(R.drawable.blue_btn);
                mLoginBtn.setEnabled(true);
            }
            else
            {
                mLoginBtn.setBackgroundResource(R.drawable.blue_btn_light);
                mLoginBtn.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registers for REGISTER_SUCCESS each time the screen resumes, so baseUIMessage can react
        // to it.
        addHandler(REGISTER_SUCCESS);
    }

    @Override
    protected void addHandler(int key)
    {
        super.addHandler(key);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity.
     */
    public static final void startActivity(Context aContext)
    {
        Intent intent = new Intent(aContext, LoginUI.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        aContext.startActivity(intent);
    }

    @Override
    public void baseUIMessage(Message msg)
    {
        super.baseUIMessage(msg);
        switch (msg.what)
        {
            // 登录成功消息,可以结束了
            case REGISTER_SUCCESS:
            {
                // Announces the login state through HandlerManager before finishing, the same as
                // the path taken after a successful db step.
                HandlerManager.getInstance().sendEmptyMessage(REGISTER_STATE, REGISTER_STATE);
                this.finish();
            }
            break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.login_btn:
            {
                // The loading state stays up until the chain listener dismisses it, either on a
                // login failure or when the db step reports back.
                showLoading();
                final String account = mAccountET.getText().toString().trim();
                final String password = mPasswordtET.getText().toString().trim();
                // Stored registration id, read as a string from the SYS share and sent below as
                // appkeyCode.
                final String regId = (String) ShareUtils.getInstance().get(ShareUtils.ESHARE.SYS, "cons_reg_id", ShareUtils.ETYPE.STRING);
                HTTPResponser<String> login = new HTTPResponser<String>(0, "login")
                {
                    @Override
                    public String excute()
                    {
                        // Parameters are joined by hand: only the account is URL-encoded, and the
                        // password is sent as returned by MD5Utils.getMD5 rather than as typed.
                        StringBuffer url = new StringBuffer();
                        url.append("https://api.service.example");
                        url.append("/memberinfo/login");
                        url.append("?");
                        url.append("login_name=");
                        url.append(Uri.encode(account));
                        url.append("&");
                        url.append("password=");
                        url.append(MD5Utils.getMD5(password));
                        url.append("&");
                        url.append("devicetoken=");
                        url.append("123456");
                        url.append("&");
                        url.append("type=");
                        url.append(1);
                        url.append("&");
                        url.append("appkeyCode=");
                        url.append(regId);

                        // The URL is posted as a form, and the response text becomes this step's
                        // result.
                        return HttpUtils.postForm(url.toString());
                    }
                };
                // Second step: doNext fills t from a response whose code is 0, and excute then
                // hands t to GTYMasterMGR.login.
                DBResponser<CFXMasterMM> db = new DBResponser<CFXMasterMM>(1, "db")
                {

                    @Override
                    public String excute()
                    {
                        String result = null;
                        // Within this class only doNext assigns t, so without a code-0 response
                        // there is nothing to log in and the step returns null.
                        if (t == null)
                            return result;
                        GTYMasterMGR mgr = GTYMasterMGR.getInstance();
                        // The outcome is reported as a small JSON string: result 0 on success and
                        // -1 otherwise.
                        if (mgr.login(t))
                        {
                            result = "{\"result\":\"0\"}";
                        }
                        else
                        {
                            result = "{\"result\":\"-1\"}";
                        }
                        return result;
                    }

                    @Override
                    public void doNext(JSONObject ob)
                    {
                        super.doNext(ob);
                        // optInt yields 0 when code is absent, so a response without that field is
                        // treated as success here.
                        int code = ob.optInt("code");
                        if (code == 0)
                        {
                            // The user record sits under data.user; each field is copied with
                            // optString, which gives an empty string for a missing key.
                            JSONObject userJson = ob.optJSONObject("data");
                            userJson = userJson.optJSONObject("user");
                            CFXMasterMM aCFXMasterMM = new CFXMasterMM();
                            // t is set before the fields are filled, so excute works on this same
                            // object.
                            t = aCFXMasterMM;
                            aCFXMasterMM.setUserID(userJson.optString("id"));
                            aCFXMasterMM.setLoginName(userJson.optString("login_name"));
                            aCFXMasterMM.setUserPassword(userJson.optString("password"));
                            aCFXMasterMM.setUserMobile(userJson.optString("mobile"));
                            aCFXMasterMM.setUserEmail(userJson.optString("email"));
                            aCFXMasterMM.setUserName(userJson.optString("name"));
                            aCFXMasterMM.setUserIdCard(userJson.optString("id_card"));
                            aCFXMasterMM.setUserSex(userJson.optString("sex"));
                            aCFXMasterMM.setUserIsVip(userJson.optString("is_vip"));
                            aCFXMasterMM.setUserHeadPic(userJson.optString("head_pic"));
                            aCFXMasterMM.setUserStatus(userJson.optString("status"));
                            aCFXMasterMM.setUserNickName(userJson.optString("nickname"));
                            aCFXMasterMM.setUserSign(userJson.optString("signature"));

                            // Makes the parsed user the current master in GTYMasterMGR, in
                            // addition to the GTYMasterMGR.login call in excute.
                            GTYMasterMGR.getInstance().setMaster(aCFXMasterMM);
                        }
                    }
                };
                this.postHttp(new ResponserChain.responserChainListener()
                {

                    @Override
                    public boolean onExcuteChainCallBack(int result, Responser<?> responser, JSONObject json)
                    {
                        // Called once per responser; result 0 with a JSON body means the step ran,
                        // and its code field then decides success.
                        if (result == 0 && json != null)
                        {
                            // As in doNext, a body without a code field reads as 0 and falls into
                            // the success branch, where only the login step stores anything.
                            int code = json.optInt("code");
                            if (code != 0)
                            {
                                dismissLoading();
                                LoginUI.this.toast(getString(R.string.dlsb));
                            }
                            else
                            {
                                // Only the login response is expected to carry data.token, which
                                // is saved under cons_share_db_user_token.
                                if (responser.ResponserKey.equals("login"))
                                {
                                    // 服务器反回的Token
                                    String token = json.optJSONObject("data").optString("token");
                                    ShareUtils.getInstance().commit(ShareUtils.ESHARE.SYS, "cons_share_db_user_token", token);
                                }
                            }
                        }
                        else
                        {
                            // On a failed run, only the login step reports failure here; the db
                            // step's outcome is handled just below.
                            if (responser.ResponserKey.equals("login"))
                            {
                                dismissLoading();
                                LoginUI.this.toast(getString(R.string.dlsb));
                            }
                        }
                        // The db step ends the flow whatever its result: loading is dismissed, and
                        // result 0 broadcasts REGISTER_STATE and closes the screen, while any
                        // other result shows the failure toast.
                        if (responser.ResponserKey.equals("db"))
                        {
                            dismissLoading();
                            if (result == 0)
                            {
                                HandlerManager.getInstance().sendEmptyMessage(REGISTER_STATE, REGISTER_STATE);
                                LoginUI.this.finish();
                            }
                            else
                            {
                                LoginUI.this.toast(getString(R.string.dlsb));
                            }
                        }

                        return true;
                    }
                }, login, db);
            }
            break;
        }
    }
}
