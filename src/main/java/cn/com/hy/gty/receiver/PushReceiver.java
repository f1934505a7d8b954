/*
 * Handles JPush broadcasts. A registration broadcast stores the registration id in the SYS
 * preferences under "cons_reg_id". A received message or notification becomes a MyMessageEntity
 * saved through DBUtils. Any other action is ignored.
 */
package cn.com.hy.gty.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.hy.gty.model.MyMessageEntity;
import cn.com.hy.gty.share.ShareUtils;
import cn.com.hy.gty.tools.GTYCommonTL;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送广播：保存注册 id（登录、注册时上传），把推送的消息存入“我的消息”
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		String action = aIntent.getAction();
		Bundle bundle = aIntent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
			// ShareUtils.commit stores a null value as "", so a missing extra leaves an empty
			// string under the key rather than no key.
			ShareUtils.getInstance().commit(ShareUtils.ESHARE.SYS, "cons_reg_id", bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action) || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			MyMessageEntity entity = new MyMessageEntity();
			entity.id = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			// 自定义消息的内容在 EXTRA_MESSAGE，通知的内容在 EXTRA_ALERT
			entity.message = bundle.getString(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action) ? JPushInterface.EXTRA_MESSAGE : JPushInterface.EXTRA_ALERT);
			// The saved time is when this receiver ran, taken from GTYCommonTL, not a time carried
			// by the push.
			entity.time = GTYCommonTL.getInstance().getCurrentTime();
			DBUtils.getInstance().insert(MyMessageEntity.class, entity);
		}
	}
}
