/*
 * Activity that changes the signed-in user's password on the server. startActivity passes the user
 * id as the "userId" extra, which onCreate stores in mUserId. The text watcher keeps the change
 * button enabled, with the solid background, only while both fields are non-empty. On click, the
 * login name comes from the first locally stored CFXMasterMM and the token from shared storage.
 * Both passwords must be at least six characters after trimming; their MD5 digests are then sent
 * in a form post, and the outcome is shown as a toast.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.share.ShareUtils;
import cn.com.hy.gty.tools.MD5Utils;
import cn.com.hy.gty.utils.db.DBUtils;

import java.util.List;

import org.json.JSONObject;

public class ChangPassUI extends GTYBaseUI implements View.OnClickListener {
    /**
     * Null when the activity is started without the "userId" extra.
     */
    private String mUserId = null;
    private EditText mOldPassET = null;
    private EditText mNewPassET = null;
    private Button mChangeBtn = null;

    @Override
    public void initView() {
        QianDWHeader dwHeader = getHeader();
        if (dwHeader != null) {
            dwHeader.leftImageBtn.setVisibility(View.VISIBLE);
            dwHeader.titleText.setText(R.string.xgmm);
            dwHeader.rightLayout.setVisibility(View.GONE);

        }
        mOldPassET = (EditText) findViewById(R.id.ypassword_edt);
        mNewPassET = (EditText) findViewById(R.id.xpassword_edt);

        mChangeBtn = (Button) findViewById(R.id.password_button);
        mOldPassET.addTextChangedListener(watcher);
        mNewPassET.addTextChangedListener(watcher);
        mChangeBtn.setOnClickListener(this);
        // Sets the starting state by the same rule the watcher applies on each edit.
        if (TextUtils.isEmpty(mOldPassET.getText())
                || TextUtils.isEmpty(mNewPassET.getText())) {
            mChangeBtn.setBackgroundResource(R.drawable.blue_btn_light);
            mChangeBtn.setEnabled(false);
        } else {
            mChangeBtn.setBackgroundResource(R.drawable.blue_btn);
            mChangeBtn.setEnabled(true);
        }

    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    /**
     * 打开
     */
    public static void startActivity(Context aContext, String aUserId) {
        // The id put here is what the request later sends as the id parameter.
        Intent intent = new Intent(aContext, ChangPassUI.class);
        intent.putExtra("userId", aUserId);
        aContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Intent intent = getIntent();
        if (intent != null) {
            mUserId = intent.getStringExtra("userId");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.password_button: {
                // Assumes at least one stored CFXMasterMM row; get(0) on an empty result throws
                // IndexOutOfBoundsException.
                List<CFXMasterMM> current = DBUtils.getInstance().select(null,
                        null, "", CFXMasterMM.class);
                final String loginName = current.get(0).getLoginName();
                // Read as a string from the SYS store under cons_share_db_user_token and sent as
                // the token parameter.
                final String token = (String) ShareUtils
                        .getInstance()
                        .get(ShareUtils.ESHARE.SYS,
                                "cons_share_db_user_token",
                                ShareUtils.ETYPE.STRING);
                final String np = mNewPassET.getText().toString().trim();
                final String op = mOldPassET.getText().toString().trim();
                // Checked after trimming, so "12345 " counts as five characters and is rejected;
                // the button state only requires non-empty fields, so the length rule is enforced
                // here.
                if (np.length() < 6 || op.length() < 6) {
                    toast(getString(R.string.mmbnxt6));
                    return;
                }
                showLoading();
                HTTPResponser<String> changePass = new HTTPResponser<String>(0) {
                    @Override
                    public String excute() {
                        // All values, including both MD5 digests, go in the query string of the
                        // URL handed to postForm; the plain passwords are never placed in it.
                        StringBuffer url = new StringBuffer();
                        url.append("https://api.sample.example");
                        url.append("/memberinfo/updateMemberInfo");
                        url.append("?");
                        url.append("suname=");
                        url.append(loginName);
                        url.append("&");
                        url.append("token=");
                        url.append(token);
                        url.append("&");
                        url.append("id=");
                        url.append(mUserId);
                        url.append("&");
                        url.append("password=");
                        url.append(MD5Utils.getMD5(np));
                        url.append("&");
                        url.append("oldpass=");
                        url.append(MD5Utils.getMD5(op));
                        return HttpUtils.postForm(url.toString());

                    }
                };

                postHttp(new ResponserChain.responserChainListener() {

                    @Override
                    public boolean onExcuteChainCallBack(int result,
                            Responser<?> responser, JSONObject json) {
                        // Loading is dismissed for every outcome. Success only shows a toast and
                        // leaves the screen open, codes 1 and 2 show the server's msg, and a null
                        // body shows nothing.
                        dismissLoading();
                        if (null != json) {
                            switch (result) {
                                case 0:
                                    // 修改密码成功
                                    toast(getString(R.string.xgmmcg));
                                    break;
                                case 1:
                                    toast(backFailMsg(json));
                                    break;
                                case 2:
                                    toast(backFailMsg(json));
                                    break;
                            }
                        }
                        return true;

                    }
                }, changePass);
            }
                break;
        }

    }

    /**
     * Empty string when the response has no msg field.
     */
    private String backFailMsg(JSONObject aJsonObject) {
        return aJsonObject.optString("msg");
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks the raw text, so a field of spaces counts as filled; the click handler's
            // trimmed length check then rejects it.
            if (!TextUtils.isEmpty(mOldPassET.getText())
                    && !TextUtils.isEmpty(mNewPassET.getText())) {
                mChangeBtn.setBackgroundResource(R.drawable.blue_btn);
                mChangeBtn.setEnabled(true);
            } else {
                mChangeBtn.setBackgroundResource(R.drawable.blue_btn_light);
                mChangeBtn.setEnabled(false);
            }
        }
    };

}
