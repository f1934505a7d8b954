/*
 * In-app web page. startActivity packs the url and title into the Intent. initView fills the
 * header, enables JavaScript and loads the url in the WebView. Subclasses can change mLayoutId
 * before onCreate and assign mWebView before calling super.initView.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;

/**
 * 内置浏览器：标题栏显示传入的标题，网页在本页面内打开
 */
public class BrowerUI extends GTYBaseUI {

	/**
	 * onCreate reads this, so a subclass constructor can replace it; field initialisers run before
	 * a subclass constructor body.
	 */
	protected int mLayoutId = R.layout.activity_brower;
	protected WebView mWebView;

	public static void startActivity(Context aContext, String aUrl, String aTitle) {
		aContext.startActivity(newIntent(aContext, BrowerUI.class, aUrl, aTitle));
	}

	/**
	 * Shared with subclasses so each one starts itself with the same "url" and "title" extra keys.
	 */
	protected static Intent newIntent(Context aContext, Class<?> aClass, String aUrl, String aTitle) {
		Intent intent = new Intent(aContext, aClass);
		intent.putExtra("url", aUrl);
		intent.putExtra("title", aTitle);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayoutId);
	}

	@Override
	public void initView() {
		QianDWHeader header = getHeader();
		if (header != null) {
			header.leftImageBtn.setVisibility(View.VISIBLE);
			header.titleText.setText(getIntent().getStringExtra("title"));
			header.rightLayout.setVisibility(View.GONE);
		}
		// Kept as is when a subclass has already assigned its own WebView.
		if (mWebView == null) {
			mWebView = (WebView) findViewById(R.id.webview);
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// 调用处拼出的地址不带协议头
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		mWebView.loadUrl(url);
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}
}
