/*
 * FragmentActivity counterpart of the fragment base. Overriding setContentView(int) sets the order
 * in which a screen is built: the shared header views are bound, initView runs, and then
 * operaHeader runs. The left header area closes the activity when tapped. The class also offers a
 * Handler that passes messages to baseUIMessage and is registered with HandlerManager by key, five
 * ResponserChain request slots, IO and UI posting, toasts, soft-keyboard helpers, a loading dialog
 * and Baidu StatService page tracking. onDestroy releases the chains, removes the Handler
 * registrations and hides the keyboard for getEdittext.
 */
package cn.com.hy.gty;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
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

public abstract class GTYBaseFramentUI extends FragmentActivity implements JsonConstans,MsgKey,DefaultData {
	public final class QianDWHeader { //头部
		public RelativeLayout  leftLayout ;
		public RelativeLayout  titleLayout;
		public RelativeLayout  rightLayout;
		public ImageButton     leftImageBtn;
		public ImageButton     rightImageBtn;
	    public TextView        leftText;
	    public TextView        titleText;
	    public TextView        rightText;
	    public TextView        lineLeft;
	    public TextView        lineRight;
	}
	/**
	 * The inflater is fetched when the activity object is built, so GTYApplication's onCreate must
	 * already have stored the context.
	 */
	protected LayoutInflater      inflater          = (LayoutInflater) GTYApplication.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	private   QianDWHeader        header;
	private   List<Integer>		  allHandlerKey    = new ArrayList<Integer>();
	protected ResponserChain[]    chain             = new ResponserChain[5];//5支线程
	protected  DecimalFormat      mDescimalFormat   = new DecimalFormat("######0.00");
	private GTYLoadDialog loading;
	private final int CONS_REFRESH=-20000; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Only this int overload runs the header binding and the initView and operaHeader hooks.
	 * Screens set with setContentView(View) skip them.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initHeader();//头部
		initView();
		operaHeader();
	}
	public abstract void initView();
	protected abstract EditText getEdittext() ;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each filled slot is released, then the Handler keys are removed from HandlerManager.
		if(chain!=null){
			for(ResponserChain c:chain){
				if(c!=null){
					c.release();
				}
			}
		}
		operaHandler(false);
		// getEdittext may return null, and closeInput then does nothing.
		closeInput(getEdittext());
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	private void operaHandler(boolean add){//true插入消息接受
		if(allHandlerKey!=null && allHandlerKey.size()>0){
			for(int handlerKey : allHandlerKey){
				if(add){
					HandlerManager.getInstance().addHandler(handlerKey, mHandler);
				}else{//否则需要删除
					HandlerManager.getInstance().deleteHandler(handlerKey, mHandler);
				}
			}
		}
	}
	protected void addHandler(int key){
		allHandlerKey.add(key);
		operaHandler(true);
	}
	
	private void initHeader() {
		try {
		if(header == null)
		{
			// header is assigned before any lookup, so once this runs getHeader never returns
			// null, even if later lookups throw.
			header=new QianDWHeader();
			header.leftLayout=(RelativeLayout)findViewById(R.id.qiandw_system_header_left_layout);
			header.titleLayout=(RelativeLayout)findViewById(R.id.qiandw_system_header_center_layout);
			header.rightLayout=(RelativeLayout)findViewById(R.id.qiandw_system_header_right_layout);
			header.leftImageBtn=(ImageButton)findViewById(R.id.qiandw_system_header_left_imagebtn);
			header.rightImageBtn=(ImageButton)findViewById(R.id.qiandw_system_header_right_imagebtn);
			header.leftText=(TextView)findViewById(R.id.qiandw_system_header_left_text);
			header.titleText=(TextView)findViewById(R.id.qiandw_system_header_center_text);
			header.rightText=(TextView)findViewById(R.id.qiandw_system_header_right_text);
			header.lineLeft=(TextView)findViewById(R.id.qiandw_all_new_refresh_left);
			header.lineRight=(TextView)findViewById(R.id.qiandw_all_new_refresh_right);
			// If the layout has no left header area, setOnClickListener throws. The catch swallows
			// it after every field has been assigned, so the header exists but has no close
			// action.
			header.leftLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					finish();
				}
			});
		}
		} catch (Exception e) {
			
		}
	}
	
	protected void refreshEnd() {
		// A layout without the header or the left refresh line has nothing to end.
		if(null==getHeader().lineLeft){
			return;
		}
		// A positive width means the refresh lines are still showing. One delayed CONS_REFRESH
		// message with arg1 set to 1 replaces any pending one; otherwise both lines are collapsed
		// to zero width and hidden.
		int oldWidthL=getHeader().lineLeft.getLayoutParams().width;
		if(oldWidthL>0){
			mHandler.removeMessages(CONS_REFRESH);
			Message msg=new Message();
			msg.what=CONS_REFRESH;
			msg.arg1=1;
			mHandler.sendMessageDelayed(msg, 5);
		}else{
		        LinearLayout.LayoutParams leftParams =new  LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		        LinearLayout.LayoutParams rightParams =new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			    getHeader().lineLeft.setLayoutParams(leftParams);
			    getHeader().lineRight.setLayoutParams(rightParams);
			    getHeader().lineLeft.setVisibility(View.GONE);
			    getHeader().lineRight.setVisibility(View.GONE);
		}
	}
	protected QianDWHeader getHeader() {
		return header;
	}
	
	public  GTYApplication getParentApplication() {
		// The cast succeeds only when the application class is GTYApplication.
		return (GTYApplication)getApplicationContext();
	}
	
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			baseUIMessage(msg);
		}
	};
	public void baseUIMessage(Message msg) {
	}
	protected void toast(final String showWhat){
		postUI(new Runnable() { public void run() {
			Toast.makeText(GTYBaseFramentUI.this, showWhat, Toast.LENGTH_SHORT).show();
		}});
	}
	
	public GTYCommonTL.ENetType netConnection(){
		return GTYCommonTL.getInstance().checkNet();
	}
	protected void postIO(Runnable runnable){
		IOThreadPool.getInstance().submit(runnable);
	}
	protected void postUI(Runnable runnable){
		// Runnables are dropped once the activity is finishing, and this includes toasts.
		if(!isFinishing())
			runOnUiThread(runnable);
	}
	protected void postHttp(ResponserChain.responserChainListener excuteListener,Responser<?>... responsers){
		// The first slot that is null or no longer alive gets a new chain. If the chain is ready
		// it starts, and the method returns. A chain that is not ready stays in its slot unstarted
		// while the scan continues. When all five slots are alive, the request is not sent.
		for(int i=0;i<chain.length;i++){
			if(chain[i]==null || !chain[i].isAlive()){
				chain[i]=new ResponserChain(excuteListener,responsers);
				if(chain[i].ready()){
					chain[i].go();
					return;
				}
			}
		}
	}
	protected void operaHeader() {  //头部title的改变
		//TODO update header data here
	}
	protected void showInput(EditText input) {
		if(input!=null){
			input.requestFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(input, 0);
		}
	}
	protected void closeInput(EditText input) {
		if(input!=null){
			input.clearFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
	}
	protected void showLoading() { 
		runOnUiThread(new Runnable() {public void run() { 
			// The dialog is created once on the UI thread and reused. It is not created while the
			// activity is finishing.
			if(loading==null&&!isFinishing())loading = new GTYLoadDialog(GTYBaseFramentUI.this);
			if(loading!=null)loading.show();
		}});
	}
	protected void dismissLoading() { 
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshEnd();
				// refreshEnd runs in every case. The dialog is dismissed only if it is showing and
				// the activity is not finishing.
				if(loading!=null && loading.isShowing() && !isFinishing()){
				    	loading.dismiss();
				}
			}
		});
	}
	protected void newRefresh(){
		
	}
}
