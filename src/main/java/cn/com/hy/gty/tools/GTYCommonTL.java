/*
 * App-wide singleton of small helpers. It covers network state, a pressed-state drawable, screen
 * size, day counts and time differences, the current time, whether another app is in front, the
 * installed version name and compacting a UUID. checkNet, getSeletorDrawable and getCurrentVersion
 * read the Context from GTYApplication, so that application must be set up before they are called.
 * getScreenDispaly and appIsBackRunning use the Context passed in, and the remaining methods need
 * no Context. The class keeps no state apart from its instance.
 */
package cn.com.hy.gty.tools;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import cn.com.hy.gty.GTYApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 全局通用工具类
 */
@SuppressLint("SimpleDateFormat")
public class GTYCommonTL {
	private static GTYCommonTL instance;
	
	
	/**
	 * G2G3 stands for any mobile-data connection and NONE for neither mobile nor Wi-Fi.
	 */
	public enum ENetType {WIFI,G2G3,NONE};
	
	/**
	 * 双重检查加锁的单例，使用getInstance()来获取访问实例
	 */
	public static GTYCommonTL getInstance() {
		if (instance == null) {
			synchronized (GTYCommonTL.class) {
				if (instance == null) {
					instance = new GTYCommonTL();
				}
			}
		}
		return instance;
	}

	/**
	 * 检查网络情况
	 */
	public ENetType checkNet(){
		ConnectivityManager manager=(ConnectivityManager)GTYApplication.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without a mobile or Wi-Fi radio has no info for that type.
		NetworkInfo mobileInfo=manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mobile=mobileInfo==null?null:mobileInfo.getState();
		NetworkInfo.State wifi=wifiInfo==null?null:wifiInfo.getState();
		// Wi-Fi is tested first, so a device with both Wi-Fi and mobile data up reports WIFI; a
		// connection still being set up counts the same as an established one.
		if(wifi==NetworkInfo.State.CONNECTED||wifi==NetworkInfo.State.CONNECTING){
			return ENetType.WIFI;
		}
		if(mobile==NetworkInfo.State.CONNECTED||mobile==NetworkInfo.State.CONNECTING){
			return ENetType.G2G3;
		}
		return ENetType.NONE;
	}
	

	/**
	 * 生成背景按钮状态
	 */

	public StateListDrawable getSeletorDrawable(int normalID, int pressID) {
		// 主菜单 选择器
		StateListDrawable sd = new StateListDrawable();
		// The pressed state must be added before the empty state set, because StateListDrawable
		// uses the first matching entry and an empty set matches every state.
		sd.addState(new int[] { android.R.attr.state_pressed },
				GTYApplication.getInstance().getContext().getResources().getDrawable(pressID));
		sd.addState(
				new int[] {},
				GTYApplication.getInstance().getContext().getResources()
						.getDrawable(normalID));
		return sd;

	}

	public int[] getScreenDispaly(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();// 手机屏幕的宽度
		int height = wm.getDefaultDisplay().getHeight();// 手机屏幕的高度
		// Returned as {width, height} in pixels of the default display.
		return new int[] { width, height };
	}

	/**
	 * 从当前月份起，累计后面若干个月的天数，再减去今天的日期和1
	 * 
	 * @param month 月份个数
	 * @return
	 */
	public int getDaysForYearMonth(int month) {
		// Example: on the 10th of a 30-day month with month = 2 and a following month of 31 days,
		// the sum is 30 + 31 = 61 and the result is 61 - 10 - 1 = 50; month = 0 gives -days - 1.
		int dayCount = 0;
		String date = null;
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM");
		Calendar mCal = Calendar.getInstance();
		int y = mCal.get(Calendar.YEAR);
		int m = mCal.get(Calendar.MONTH) + 1;
		int days = mCal.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < month; i++) {
			// The month number m is never wrapped; SimpleDateFormat is lenient by default, so
			// month 13 of year y parses as the first month of year y + 1.
			date = y + "/" + m;
			try {
				mCal.setTime(simpleDate.parse(date));
			} catch (ParseException e) {

				e.printStackTrace();
			}
			// Actual maximum for the parsed month, so February yields 28 or 29 depending on the
			// year.
			int mDaysCount = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
			dayCount = dayCount + mDaysCount;
			m++;
		}
		return dayCount - days - 1;
	}

	/**
	 * 获取两个时间差，返回天，时，分，秒
	 * 
	 * @param start
	 * @param end
	 * @return 解析失败时返回null
	 */
	public long[] getTimeForTwoDate(String start, String end) {
		long[] ls = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = format.parse(start);
			Date d2 = format.parse(end);
			ls = new long[4];
			// 毫秒
			long diff = d2.getTime() - d1.getTime();
			long oneSecond = 1000;
			long oneMinute = oneSecond * 60;
			long oneHour = oneMinute * 60;
			long oneDay = oneHour * 24;

			// Example: a difference of 90061000 ms splits into 1 day, 1 hour, 1 minute and 1
			// second.
			long day = diff / oneDay;
			diff %= oneDay;
			long hour = diff / oneHour;
			diff %= oneHour;

			long minute = diff / oneMinute;
			diff %= oneMinute;
			long second = diff / oneSecond;
			// Leftover milliseconds are dropped from the result.
			diff %= oneSecond;

			ls[0] = day;
			ls[1] = hour;
			ls[2] = minute;
			ls[3] = second;
		} catch (ParseException e) {
			// Either string failing to parse leaves ls null, because the array is only allocated
			// after both parses succeed.
			e.printStackTrace();
		}
		return ls;
	}

	/**
	 * 获取当前时间 , yyyy-MM-dd HH:mm:ss 格式返回
	 * 
	 * @return
	 */
	public String getCurrentTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date(System.currentTimeMillis());
		return format.format(now);
	}
	
	public boolean appIsBackRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		// Only the single top task is requested; the method returns true when that task's top
		// activity belongs to another package, and false when it is this app's or the list is
		// empty.
		if (!runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}	
	
	
	/**
	 * 获取当前版本号
	 * @return
	 */
	public String getCurrentVersion(){
		String currentVersion="";
		try {
			currentVersion=GTYApplication.getInstance().getContext().getPackageManager().getPackageInfo(GTYApplication.getInstance().getContext().getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package leaves the empty string as the result.
			e.printStackTrace();
		}
		return currentVersion;
	}

	/**
	 * uuid特殊处理，进行规整
	 */
	public String handleUUID(String aUUID){
		String handleUUID = aUUID;
		
		// Assumes the 8-4-4-4-12 layout and drops the characters at indexes 8, 13, 18 and 23, so a
		// 36-character input yields 32 characters; input shorter than 24 characters throws
		// StringIndexOutOfBoundsException.
		String first = aUUID.substring(0, 8); 
		String second = aUUID.substring(9,13); 
		String third = aUUID.substring(14,18); 
		String fourth = aUUID.substring(19,23); 
		String fifth = aUUID.substring(24);
		
		handleUUID = first + second + third + fourth + fifth;
		
		return handleUUID;
	}

}
