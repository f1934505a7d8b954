/*
 * BrowerUI variant with its own layout and a progress bar that tracks page loading.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.com.hy.gty.R;

/**
 * “我的”页面链接列表打开的网页，顶部进度条显示加载进度
 */
public class MyListWebViewUI extends BrowerUI {

	public MyListWebViewUI() {
		// Runs before onCreate reads mLayoutId, so this screen inflates activity_webview.
		mLayoutId = R.layout.activity_webview;
	}

	public static void startActivity(Context aContext, String aUrl, String aTitle) {
		aContext.startActivity(newIntent(aContext, MyListWebViewUI.class, aUrl, aTitle));
	}

	@Override
	public void initView() {
		final ProgressBar bar = (ProgressBar) findViewById(R.id.bar);
		// Assigned before super.initView, so the parent skips its own lookup and configures this
		// WebView.
		mWebView = (WebView) findViewById(R.id.my_webview);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				bar.setProgress(newProgress);
				// The bar hides at 100 and shows again while a later load reports progress below
				// 100.
				bar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		super.initView();
	}
}
