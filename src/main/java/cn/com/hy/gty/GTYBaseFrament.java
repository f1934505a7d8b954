/*
 * Base support Fragment that builds its screen in a fixed order: onCreateView takes the root view
 * from the subclass's createView, binds the shared header views from that root by fixed ids, and
 * then calls initView. It gives subclasses a Handler that passes every message to baseUIMessage
 * and can be registered with HandlerManager under several keys. It also offers helpers for IO-pool
 * work, UI-thread posting, toasts, the soft keyboard, a loading dialog and HTTP requests run on up
 * to five ResponserChain slots. onDestroy releases those chains and removes the Handler
 * registrations, and onResume and onPause report page statistics to Baidu StatService.
 */
package cn.com.hy.gty;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.threadpool.IOThreadPool;
import cn.com.hy.gty.tools.DefaultData;
import cn.com.hy.gty.tools.GTYCommonTL;
import cn.com.hy.gty.tools.JsonConstans;
import cn.com.hy.gty.tools.MsgKey;

import com.baidu.mobstat.StatService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class GTYBaseFrament extends Fragment implements
		JsonConstans, MsgKey, DefaultData {
	public final class QianDWHeader { // 头部
		public RelativeLayout leftLayout;
		public RelativeLayout titleLayout;
		public RelativeLayout rightLayout;
		public ImageButton leftImageBtn;
		public ImageButton rightImageBtn;
		public TextView leftText;
		public TextView titleText;
		public TextView rightText;
		public TextView lineLeft;
		public TextView lineRight;
	}
	private QianDWHeader header;
	private List<Integer> allHandlerKey = new ArrayList<Integer>();
	/**
	 * The inflater is fetched when the fragment object is built, so the fragment depends on
	 * GTYApplication's onCreate having already stored the context.
	 */
	protected LayoutInflater inflater = (LayoutInflater) GTYApplication.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	/**
	 * Fixed pool of five request slots. postHttp reuses any slot that is null or whose chain is no
	 * longer alive, and onDestroy releases every slot that is filled.
	 */
	protected ResponserChain[] chain = new ResponserChain[5];// 5支线程
	/**
	 * The pattern keeps at least one integer digit and exactly two decimals. For example 3.14159
	 * gives "3.14" and 0.5 gives "0.50".
	 */
	protected DecimalFormat mDescimalFormat = new DecimalFormat("######0.00");
	private GTYLoadDialog loading;
	/**
	 * Message code that refreshEnd posts to mHandler with arg1 set to 1. Subclasses receive it in
	 * baseUIMessage.
	 */
	private final int CONS_REFRESH = -20000;
	private View parentView;// 根布局
	public GTYBaseFrament() {
		super();
	}
	// 初始化欲返回的根布局
	public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// parentView must be set before initHeader runs, because every header view is looked up
		// inside this root.
		parentView = createView(inflater, container, savedInstanceState);
		initHeader(); // 头部
		initView();
		return parentView;
	}
	
	public abstract void initView();
	
	protected abstract EditText getEdittext();

	private void operaHandler(boolean add) {// true插入消息接受
		if (allHandlerKey != null && allHandlerKey.size() > 0) {
			for (int handlerKey : allHandlerKey) {
				if (add) {
					HandlerManager.getInstance().addHandler(handlerKey, mHandler);
				} else {// 否则需要删除
					HandlerManager.getInstance().deleteHandler(handlerKey, mHandler);
				}
			}
		}
	}

	/**
	 * Keys accumulate, and each call registers every key again with mHandler; onDestroy removes
	 * them all.
	 */
	protected void addHandler(int key) {
		allHandlerKey.add(key);
		operaHandler(true);
	}
	
	private void initHeader() {
		try {
			// The header is built only once. With no root view it stays null, and getHeader then
			// returns null.
			if (header == null) {
				if (parentView == null) {
					return;
				}
				header = new QianDWHeader();
				// findViewById returns null for ids that are not in the layout, so on screens
				// without the shared header these fields stay null.
				header.leftLayout = (RelativeLayout) parentView
						.findViewById(R.id.qiandw_system_header_left_layout);
				header.titleLayout = (RelativeLayout) parentView
						.findViewById(R.id.qiandw_system_header_center_layout);
				header.rightLayout = (RelativeLayout) parentView
						.findViewById(R.id.qiandw_system_header_right_layout);
				header.leftImageBtn = (ImageButton) parentView
						.findViewById(R.id.qiandw_system_header_left_imagebtn);
				header.rightImageBtn = (ImageButton) parentView
						.findViewById(R.id.qiandw_system_header_right_imagebtn);
				header.leftText = (TextView) parentView
						.findViewById(R.id.qiandw_system_header_left_text);
				header.titleText = (TextView) parentView
						.findViewById(R.id.qiandw_system_header_center_text);
				header.rightText = (TextView) parentView
						.findViewById(R.id.qiandw_system_header_right_text);
				header.lineLeft = (TextView) parentView
						.findViewById(R.id.qiandw_all_new_refresh_left);
				header.lineRight = (TextView) parentView
						.findViewById(R.id.qiandw_all_new_refresh_right);
			}
		} catch (Exception e) {
		}
	}
	
	public void onResume() {
		super.onResume();
		StatService.onResume(getActivity());
	}
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}
	public void onDestroy() {
		super.onDestroy();
		// Each filled request slot is released before the Handler keys are removed from
		// HandlerManager.
		for (ResponserChain c : chain) {
			if (c != null) {
				c.release();
			}
		}
		operaHandler(false);
	}
	
	protected void refreshEnd() {
		if (null == getHeader().lineLeft) {
			return;
		}
		// A positive width on the left line means a refresh indicator is still open. Pending
		// CONS_REFRESH messages are cleared, so only one is ever queued, and a new one is posted 5
		// ms later. Otherwise both lines are reset to zero width with parent height and hidden.
		int oldWidthL = getHeader().lineLeft.getLayoutParams().width;
		if (oldWidthL > 0) {
			mHandler.removeMessages(CONS_REFRESH);
			Message msg = new Message();
			msg.what = CONS_REFRESH;
			msg.arg1 = 1;
			mHandler.sendMessageDelayed(msg, 5);
		} else {
			LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			getHeader().lineLeft.setLayoutParams(leftParams);
			getHeader().lineRight.setLayoutParams(rightParams);
			getHeader().lineLeft.setVisibility(View.GONE);
			getHeader().lineRight.setVisibility(View.GONE);
		}
	}

	protected QianDWHeader getHeader() {
		return header;
	}

	public GTYApplication getParentApplication() {
		// The cast works only when the application class is GTYApplication; any other class throws
		// ClassCastException.
		return (GTYApplication) getActivity().getApplicationContext();
	}

	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that creates the
	 * fragment.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			baseUIMessage(msg);
		}
	};

	public void baseUIMessage(Message msg) {
	}

	protected void toast(final String showWhat) {
		postUI(new Runnable() {
			public void run() {
				Toast.makeText(getActivity(), showWhat, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	public GTYCommonTL.ENetType netConnection() {
		return GTYCommonTL.getInstance().checkNet();
	}

	protected void postIO(Runnable runnable) {
		IOThreadPool.getInstance().submit(runnable);
	}

	protected void postUI(Runnable runnable) {
		// Runnables are dropped once the host activity is finishing, which also suppresses toasts.
		if (!getActivity().isFinishing())
			getActivity().runOnUiThread(runnable);
	}

	protected void postHttp(ResponserChain.responserChainListener excuteListener,
			Responser<?>... responsers) {
		// Slots are scanned in order. For example, with slots 0 and 1 alive and slot 2 empty, the
		// new chain goes into slot 2 and starts. A chain that is not ready stays unstarted in its
		// slot, and the scan goes on to build another chain in the next free slot. If all five
		// slots are busy, nothing is sent.
		for (int i = 0; i < chain.length; i++) {
			if (chain[i] == null || !chain[i].isAlive()) {
				chain[i] = new ResponserChain(excuteListener,
						responsers);
				if (chain[i].ready()) {
					chain[i].go();
					return;
				}
			}
		}
	}

	protected void operaHeader() { // bind data to header
	}

	protected void showInput(EditText input) {
		if (input != null) {
			input.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(input, 0);
		}
	}

	protected void closeInput(EditText input) {
		if (input != null) {
			input.clearFocus();
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
	}

	protected void showLoading() {
		// The dialog is created lazily on the UI thread and then reused. It is not created while
		// the activity is finishing.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (loading == null && !getActivity().isFinishing())
					loading = new GTYLoadDialog(getActivity());
				if (loading != null)
					loading.show();
			}
		});
	}

	protected void dismissLoading() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshEnd();
				// refreshEnd always runs first. The dialog is dismissed only if it is showing and
				// this fragment is not hidden.
				if (loading != null && loading.isShowing() && !isHidden()) {
					loading.dismiss();
				}
			}
		});
	}

	protected void newRefresh() {

	}
}
