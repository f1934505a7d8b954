/*
 * Settings screen for feedback, clearing the image cache, checking for updates, an about page and
 * logout. A user counts as logged in when the database returns any CFXMasterMM row; onResume uses
 * this to show or hide the logout button, and feedback either uses the first row's mobile number
 * or opens LoginUI. Clearing the cache deletes files right away and then posts CLEAR_CATCH_SUCCESS
 * after a fixed delay, which baseUIMessage turns into hiding the loading view and a toast. Logout
 * sends the stored login name and token to the server and then logs out locally.
 */
package cn.com.hy.gty.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.manager.GTYMasterMGR;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.share.ShareUtils;
import cn.com.hy.gty.tools.GTYVersionTL;
import cn.com.hy.gty.utils.db.DBUtils;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置
 */
public class SetSystemUI extends GTYBaseUI implements View.OnClickListener
{
	/**
	 * User rows re-read from the database in onResume, onClick and exit; a null or empty result
	 * means no user is logged in.
	 */
	private List<CFXMasterMM> current = null;// 当前用户信息
	
	private Button mLogoutBtn = null;// 退出按钮
	
	/**
	 * Delay before the cache-cleared message is delivered, so the loading view stays up for this
	 * long however fast deletion finishes.
	 */
	private final int DEALY_TIME = 3000;// 延时显示清除缓存成功时间
	
	@Override
	protected void addHandler(int aType)
	{
		super.addHandler(aType);
	}
	
	@Override
	public void baseUIMessage(Message aMsg)
	{
		super.baseUIMessage(aMsg);
		switch (aMsg.what)
		{
			// Delivered DEALY_TIME after the clear button is pressed; this is the only place the
			// loading view from clearing is dismissed.
			case CLEAR_CATCH_SUCCESS:
				// 清除缓存成功
				dismissLoading();
				toast(getString(R.string.hcqccg));
				break;
			default:
				break;
		}
	}
	
	@Override
	public void initView()
	{
		// UI
		QianDWHeader qdwHeader = getHeader();
		// The header may be absent; when present it gets the title, hides the right-hand area and
		// shows the back button.
		if (null != qdwHeader)
		{
			qdwHeader.titleText.setText(R.string.xtsz);
			qdwHeader.rightLayout.setVisibility(View.GONE);
			qdwHeader.leftImageBtn.setVisibility(View.VISIBLE);
		}
		mLogoutBtn = (Button) findViewById(R.id.logout_btn);// 退出按钮
		RelativeLayout feedbackLayout = (RelativeLayout) findViewById(R.id.my_feedback_layout);// 意见反馈
		RelativeLayout clearLayout = (RelativeLayout) findViewById(R.id.my_clear_layout);// 清除缓存
		RelativeLayout updateLayout = (RelativeLayout) findViewById(R.id.my_update_layout);// 检查更新
		RelativeLayout aboutLayout = (RelativeLayout) findViewById(R.id.my_about_layout);// 关于我们
		
		// 监听
		feedbackLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		
	}
	
	@Override
	protected EditText getEdittext()
	{
		return null;
	}
	
	@Override
	protected void onCreate(Bundle aSavedInstanceState)
	{
		super.onCreate(aSavedInstanceState);
		setContentView(R.layout.activity_system);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Registers for CLEAR_CATCH_SUCCESS and re-checks login on every resume, so the logout
		// button follows a login or logout done on another screen.
		addHandler(CLEAR_CATCH_SUCCESS);
		// 判断是否已登录显示或隐藏退出按钮
		current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
		if (current != null && current.size() > 0)
		{
			if (mLogoutBtn.getVisibility() == View.GONE) mLogoutBtn.setVisibility(View.VISIBLE);
		}
		else if (mLogoutBtn.getVisibility() == View.VISIBLE) mLogoutBtn.setVisibility(View.GONE);
	}
	
	/**
	 * 打开设置界面
	 * 
	 * @param aContext
	 */
	public static final void startActivity(Context aContext)
	{
		Intent it = new Intent(aContext, SetSystemUI.class);
		aContext.startActivity(it);
	}
	
	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.my_feedback_layout:
				// 意见反馈
				current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
				if (current != null && current.size() > 0)
					FeedbackUI.startActivity(SetSystemUI.this, current.get(0).getUserMobile());// 意见反馈时获取用户手机号
				else LoginUI.startActivity(SetSystemUI.this);// 如果未登录，则跳转到登录界面
				break;
			case R.id.my_clear_layout:
				// 清除缓存
				showLoading();
				// Releases in-memory bitmaps, then deletes every file name found in the download
				// folder through BitmapUtils; listFiles gives null when the folder is missing, and
				// then nothing is deleted.
				BitmapUtils.releaseBMMM();
				File[] files = new File(BitmapUtils.DOWN_SAVE_PATH).listFiles();
				if (files != null)
					for (File file : files)
						BitmapUtils.deleteBitmap(file.getName());
				// The success message is sent whatever the deletion did; both its key and its type
				// are CLEAR_CATCH_SUCCESS.
				HandlerManager.getInstance().sendEmptyMessageDelay(CLEAR_CATCH_SUCCESS, CLEAR_CATCH_SUCCESS, DEALY_TIME);
				break;
			case R.id.my_about_layout:
				// 关于我们
				AboutWeUI.startActivity(SetSystemUI.this);
				break;
			case R.id.my_update_layout:
				// 检查更新
				checkUpdate();
				break;
			case R.id.logout_btn:
				exitDialog();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 点击退出登录弹窗
	 */
	private void exitDialog()
	{
		// The positive button only dismisses the dialog, the negative button runs exit, and
		// touching outside cancels it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tishi));
		builder.setMessage(getString(R.string.nqdytc));
		builder.setPositiveButton(getString(R.string.qx), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton(getString(R.string.qd), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				exit();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * 检查是否有新版本
	 */
	private void checkUpdate()
	{
		showLoading();
		// Loading is dismissed in checkSucess and checkFailed; notNewVersion only shows the
		// message it is given.
		GTYVersionTL.getInstance().check(this, true, new GTYVersionTL.checkVersionCallBack()
		{
			
			@Override
			public void checking()
			{
				// 检查中
				
			}
			
			@Override
			public void checkSucess()
			{
				// 检查成功
				dismissLoading();
			}
			
			@Override
			public void checkFailed()
			{
				// 检查失败
				dismissLoading();
			}
			
			@Override
			public void notNewVersion(String aErrorMessage)
			{
				// 当前是最新版本了
				toast(aErrorMessage);
			}
			
			@Override
			public void downing()
			{
				// 下载进度
				
			}
			
			@Override
			public void downSucess()
			{
				// 下载成功，不做处理
				
			}
			
			@Override
			public void downFailed()
			{
				// 下载失败
				
			}
			
		});
	}
	
	/**
	 * 退出登录
	 */
	private void exit()
	{
		// Builds a form POST carrying the login name and the stored token, both URI-encoded into
		// the query. For result 0, 1 or 2 with a non-null body it clears the local login through
		// GTYMasterMGR and closes the screen; any other result leaves the user logged in and the
		// screen open.
		showLoading();
		current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
		final String token = (String) ShareUtils.getInstance().get(ShareUtils.ESHARE.SYS, "cons_share_db_user_token", ShareUtils.ETYPE.STRING);
		// Reads the first user row; the logout button that leads here is shown only when onResume
		// found at least one row.
		final String loginName = current.get(0).getLoginName();
		HTTPResponser<String> logout = new HTTPResponser<String>(0)
		{
			
			@Override
			public String excute()
			{
				StringBuffer url = new StringBuffer();
				url.append("https://api.shop.example");
				url.append("/memberinfo/loginOut");
				url.append("?");
				url.append("suname=");
				url.append(Uri.encode(loginName));
				url.append("&");
				url.append("token=");
				url.append(Uri.encode(token));
				return HttpUtils.postForm(url.toString());
			}
		};
		
		postHttp(new ResponserChain.responserChainListener()
		{
			@Override
			public boolean onExcuteChainCallBack(int aResult, Responser<?> aResponser, JSONObject aJsonObj)
			{
				dismissLoading();
				if (aJsonObj != null)
				{
					switch (aResult)
					{
						case 0:
						case 1:
						case 2:
							GTYMasterMGR.getInstance().logout();// 退出登录处理
							finish();
							break;
						default:
							break;
					}
				}
				return true;
			}
		}, logout);
	}
}
