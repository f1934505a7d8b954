/*
 * Collects free-text feedback and sends it as a GET request carrying the phone number that the
 * launcher passed in. The submit button is enabled only while the text field is non-empty;
 * initView sets this state at start and the text watcher keeps it current. When the server returns
 * code 0, the screen shows a toast and posts a delayed FEEDBACK_SUCCESS message through
 * HandlerManager. onResume registers that message with addHandler, so baseUIMessage receives it
 * and finishes the activity.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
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
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;

import org.json.JSONObject;

public	class FeedbackUI extends GTYBaseUI implements View.OnClickListener{
    private 	EditText			mContentET = null;
    private 	Button				mSumbitBtn = null;
    private 	String				mMobile = null;
    /**
     * Delay of 2000 passed to sendEmptyMessageDelay before FEEDBACK_SUCCESS is delivered and the
     * screen closes.
     */
    private		final	int			DELAY = 2000;
    @Override
	public void initView() {
		QianDWHeader dwHeader = getHeader();
		if (dwHeader != null) {
			dwHeader.leftImageBtn.setVisibility(View.VISIBLE);
			dwHeader.titleText.setText(R.string.yhfk);
			dwHeader.rightLayout.setVisibility(View.GONE);
		}
		mContentET = (EditText) findViewById(R.id.idea);
		mSumbitBtn = (Button) findViewById(R.id.sumbit);
		mSumbitBtn.setOnClickListener(this);
		mContentET.addTextChangedListener(watcher);
		// The watcher reacts only to later edits, so the button's starting state is set here from
		// the text already in the field.
		if (TextUtils.isEmpty(mContentET.getText())) {
			mSumbitBtn.setBackgroundResource(R.drawable.blue_btn_light);
			mSumbitBtn.setEnabled(false);
		} else {
			mSumbitBtn.setBackgroundResource(R.drawable.blue_btn);
			mSumbitBtn.setEnabled(true);
		}
	}
	@Override
	protected EditText getEdittext() {
		return null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		Intent intent = getIntent();
		if(intent != null){
			// Phone number supplied by startActivity under the "phone" key. It is sent unchanged
			// as the mobile parameter.
			mMobile = intent.getStringExtra("phone");
		}
	}
	
	protected void onResume(){ 
		super.onResume();
   	    // Registers FEEDBACK_SUCCESS with the base UI so that the delayed message reaches
   	    // baseUIMessage below.
   	    addHandler(FEEDBACK_SUCCESS);
		
	}

	public static void startActivity(Context aContext, String mobile) {
		Intent intent = new Intent(aContext, FeedbackUI.class);
		intent.putExtra("phone", mobile);
		aContext.startActivity(intent);
	}
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Applies the same rule as initView: an empty field gives the light background and
		// disables the button, and any text enables it.
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(mContentET.getText())) {
				mSumbitBtn.setBackgroundResource(R.drawable.blue_btn_light);
				mSumbitBtn.setEnabled(false);
			} else {
				mSumbitBtn.setBackgroundResource(R.drawable.blue_btn);
				mSumbitBtn.setEnabled(true);
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sumbit:
			showLoading();
			// The text is read on the click, before the request is built, so excute sends exactly
			// what was shown when submit was pressed.
			final	String	content = mContentET.getText().toString();
			HTTPResponser<String> feedback = new HTTPResponser<String>(
					0) {
				@Override
				public String excute() {
					StringBuffer aBuffer = new StringBuffer();
					aBuffer.append("http://api.travelguide.example");
					aBuffer.append("/feedback/insertFeedBack");
					aBuffer.append("?");
					aBuffer.append("mobile="  + mMobile);
					aBuffer.append("&");
					// The content is URI-encoded so that spaces, ampersands and non-ASCII text
					// don't break the query; for example "a b&c" becomes "a%20b%26c".
					aBuffer.append("content="  + Uri.encode(content));
					return HttpUtils.get(aBuffer.toString());
				}
			};
			postHttp(new ResponserChain.responserChainListener() {
				@Override
				public boolean onExcuteChainCallBack(int result,
						Responser<?> responser, JSONObject json) {
					dismissLoading();
					// Only a result of 0 is handled. A null json shows no toast,
					// and the loading indicator is dismissed in every case.
					if (result == 0 && json != null) {
						// optInt returns 0 when "code" is absent, so a reply without a code is
						// treated as success.
						int code = json.optInt("code");
						if (code == 0) {
							toast(getString(R.string.fkcg));
							HandlerManager
							.getInstance().sendEmptyMessageDelay(
									FEEDBACK_SUCCESS, FEEDBACK_SUCCESS,
									DELAY);
							
						} else {
							toast(getString(R.string.fksb));
						}
					}
					return true;
				}
			}, feedback);
			break;
		}
	}

	@Override
	public void baseUIMessage(Message msg) {
		super.baseUIMessage(msg);
		switch (msg.what) {
		
		case FEEDBACK_SUCCESS:
			// Closes the screen once the delayed success message arrives.
			finish();
			break;

		default:
			break;
		}
	}
}
