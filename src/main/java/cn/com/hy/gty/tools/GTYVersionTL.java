/*
 * Checks the server for a newer app version, downloads it and hands it to the system installer.
 * check requests the version JSON through a ResponserChain and moves to the main thread. If the
 * server version differs from the installed one, it offers to install an already saved APK, or
 * shows a forced or optional update dialog. The dialogs start downLoadAPK, which saves the file
 * under a fixed name and updates the shared downProgress field. install launches the installer
 * only after isSignedAsCurrentApp confirms the package name and signatures match this app.
 * Progress is reported through the optional checkVersionCallBack.
 */
package cn.com.hy.gty.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.hy.gty.GTYApplication;
import cn.com.hy.gty.R;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.manager.GTYLocalNotifycationMGR;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 检查版本类
 * 
 */
public class GTYVersionTL {

	/**
	 * The saved APK path is CFX_APK_FILE_PATH + CFX_APK_NAME + version + CFX_APK_APK; check and
	 * downLoadAPK build the same path, so a finished download is found on the next check.
	 */
	public static final String CFX_APK_NAME = "GTY_";
	private static final String CFX_APK_APK = ".apk";
	public static final String CFX_APK_FILE_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/" + "GTY" + "/DOWNLOAD/";
	/**
	 * 0 when a download starts, then listener-reported values, 100 after success and -1 after
	 * failure.
	 */
	private int downProgress;

	private static GTYVersionTL instance;

	public static GTYVersionTL getInstance() {
		if (instance == null) {
			synchronized (GTYVersionTL.class) {
				if (instance == null) {
					instance = new GTYVersionTL();
				}
			}
		}
		return instance;
	}

	/**
	 * 检查版本
	 * 
	 * @param activity
	 * @param isShowAlertDialog true：按is_update选择提示框, false：总是显示强制更新提示框
	 */
	public void check(final Activity activity, final boolean isShowAlertDialog, final checkVersionCallBack callBack) {
		// Read before the request; if the version lookup failed this is the empty string, so any
		// server version counts as different.
		final String currentVersion = GTYCommonTL.getInstance().getCurrentVersion();
		HTTPResponser<String> check = new HTTPResponser<String>(0) {
			@Override
			public String excute() {
				// Any exception during the GET is swallowed and null is returned, which the chain
				// then reports to its listener.
				String jsonStr = null;
				try {
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://api.app.example");
					buffer.append("/version/checkVersion");
					buffer.append("?");
					buffer.append("machine_type=");
					buffer.append(1);
					jsonStr = HttpUtils.get(buffer.toString());
				} catch (Exception e) {
				}
				return jsonStr;
			}
		};
		
		ResponserChain chain = new ResponserChain(new ResponserChain.responserChainListener() {
			
			@Override
			public boolean onExcuteChainCallBack(int result, Responser<?> responser, final JSONObject json) {
				if (result == 0 && json != null) {
					 // The reply is handled on the main looper because this path may create and
					 // show dialogs.
					 new Handler(GTYApplication.getInstance().getContext().getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							if(callBack != null) {
								// checkSucess fires before the reply is parsed, so it always comes
								// ahead of notNewVersion or any dialog.
								callBack.checkSucess();
							}
							JSONObject data = json.optJSONObject("data");
							JSONObject version = data == null ? null : data.optJSONObject("version");
							// A reply without a version, such as an error reply, shows nothing.
							if(version == null) {
								return;
							}
							
							String version_number = version.optString("version_number");
							// Plain string equality with the installed versionName: any other
							// value, higher or lower, is treated as an update.
							if(version_number.equals(currentVersion)) {
								if(callBack != null) {
									callBack.notNewVersion("当前已是最新版本");
								}
							} else {
								String fileName = CFX_APK_FILE_PATH + CFX_APK_NAME + version_number + CFX_APK_APK;
								File file = new File(fileName);
								// An APK already saved under this version's name skips the
								// download and goes straight to the install prompt.
								if(file.exists()) {
									showInstall(activity, fileName);
								} else {
									String apk_url = version.optString("apk_url");
									String update_content = version.optString("update_content");
									double apksize = version.optDouble("apksize");
									int is_update = version.optInt("is_update");
									// An empty URL or a size of zero or less stops here without
									// any dialog or callback.
									if(TextUtils.isEmpty(apk_url) || apksize <= 0) {
										return;
									}
									if(isShowAlertDialog) {
										// is_update 2 selects the forced dialog and any other
										// value the cancellable one; with isShowAlertDialog false
										// the forced dialog is always shown.
										if(is_update == 2) {
											mainPageDialog(callBack, activity, apk_url, version_number, apksize);
										} else {
											showDialog(callBack, activity, apk_url, update_content, version_number, apksize);
										}
									} else {
										mainPageDialog(callBack, activity, apk_url, version_number, apksize);
									}
								}
							}
						}
					});
				} else {
					if(callBack != null) {
						callBack.checkFailed();
					}
				}
				return true;
			}
		}, check);
		// checking and the request only happen when the chain reports ready; otherwise no callback
		// fires at all.
		if(chain.ready()) {
			if(callBack != null) {
				callBack.checking();
			}
			chain.go();
		}
	}
	
	
	/**
	 * 显示安装提示dialog
	 */
	private void showInstall(final Activity activity, final String filePath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.tishi));
		builder.setMessage(activity.getString(R.string.you_down_sucess_is_install));

		// Installing re-runs the package and signature check inside install, so an APK left on
		// storage is checked again.
		builder.setPositiveButton(activity.getString(R.string.click_install), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				install(filePath);
			}
		});

		builder.setNegativeButton(activity.getString(R.string.qx), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		builder.show();
	}

	/**
	 * 强制更新提示框，带关闭按钮，关闭时结束当前Activity
	 * 
	 * @param callBack
	 * @param activity
	 * @param url
	 * @param version
	 * @param apksize
	 */
	private void mainPageDialog(final checkVersionCallBack callBack, final Activity activity,
			final String url, final String version, final double apksize) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.tishi));
		builder.setMessage(R.string.qzsj);

		// The positive button finishes the calling activity instead of continuing, and
		// setCancelable(false) below keeps back presses from dismissing the dialog.
		builder.setPositiveButton(activity.getString(R.string.gb), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});

		// Only this button leads on to the download.
		builder.setNegativeButton(activity.getString(R.string.download_pause), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downLoadAPK(activity, callBack, url, version, apksize);
			}
		});

		builder.setCancelable(false);
		builder.show();

	}

	/**
	 * 显示更新内容的提示框，可取消
	 * 
	 * @param callBack
	 * @param activity
	 * @param url
	 * @param update_content
	 * @param version
	 * @param apksize
	 */
	private void showDialog(final checkVersionCallBack callBack, final Activity activity,
			final String url, final String update_content, final String version, final double apksize) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.tishi));
		// The server's update text is shown as the message; the positive button only dismisses,
		// the negative one starts the download.
		builder.setMessage(update_content);

		builder.setPositiveButton(activity.getString(R.string.qx), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(activity.getString(R.string.download_pause), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downLoadAPK(activity, callBack, url, version, apksize);
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		builder.show();
	}

	private void downLoadAPK(final Activity activity, final checkVersionCallBack callBack, 
			final String url, final String version, final double size) {
		HTTPResponser<String> download = new HTTPResponser<String>(0) {
			@Override
			public String excute() {
				// The file is fetched from the image host joined with the server's apk_url path,
				// and saved under the same name check looks for.
				return HttpUtils.download("http://img.app.example" + url, 
						CFX_APK_FILE_PATH, 
						CFX_APK_NAME + version + CFX_APK_APK, 
						new HttpUtils.downloadProgressListener() {
							
							@Override
							public void onDownloadProgress(int progress) {
								// Progress goes into the shared field, where getDownLoad exposes
								// it.
								setDownLoad(progress);
							}
							
							@Override
							public long getTotalSize() {
								// apksize is truncated to a long and reported as the total size.
								return (long)size;
							}
						});
			}
		};
		
		ResponserChain chain = new ResponserChain(new ResponserChain.responserChainListener() {
			
			@Override
			public boolean onExcuteChainCallBack(int result, Responser<?> responser, final JSONObject json) {
				// Success requires result 0, a non-null json and the character '0' anywhere in its
				// text.
				if(result == 0 && json != null && json.toString().contains("0")) {
					if(callBack != null) {
						callBack.downSucess();
					}
					// Progress is set to 100 after downSucess and before the installer is
					// launched.
					setDownLoad(100);
					String fileName = CFX_APK_FILE_PATH + CFX_APK_NAME + version + CFX_APK_APK;
					install(fileName);
				} else {
					if(callBack != null) {
						callBack.downFailed();
					}
					setDownLoad(-1);
				}
				return true;
			}
		}, download);
		
		// Progress reset, downing and the download notification only happen when the chain reports
		// ready.
		if(chain.ready()) {
			setDownLoad(0);
			if(callBack != null) {
				callBack.downing();
			}
			GTYLocalNotifycationMGR.getInstance().showDownLoad();
			chain.go();
		}
	}

	/**
	 * 安装apk
	 */
	private void install(String downloadFilePath) {
		File file = new File(downloadFilePath);
		// A file that fails the check is deleted and no installer is started; no callback reports
		// this.
		if (!isSignedAsCurrentApp(file)) {
			file.delete();
			return;
		}
		Intent l_intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because the activity is started from the application Context rather
		// than an Activity.
		l_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		l_intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		GTYApplication.getInstance().getContext().startActivity(l_intent);
	}

	/**
	 * 校验apk包名及签名与当前应用一致
	 */
	private boolean isSignedAsCurrentApp(File apk) {
		Context context = GTYApplication.getInstance().getContext();
		PackageManager pm = context.getPackageManager();
		// Reads the archive with its signatures; an unreadable file, no signatures or a different
		// package name all give false.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo current = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (current.signatures == null || current.signatures.length == 0) {
				return false;
			}
			// Set equality ignores order and duplicates but needs the same signers on both sides,
			// so an archive with one extra or one missing signer fails.
			return new HashSet<Signature>(Arrays.asList(current.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public int getDownLoad() {
		return downProgress;
	}

	public void setDownLoad(int down) {
		downProgress = down;
	}
	
	/**
	 * Download callbacks run in the order downing, then downSucess or downFailed; check callbacks
	 * run as checking, then checkSucess or checkFailed, and notNewVersion only after checkSucess.
	 */
	public interface checkVersionCallBack {
		public void checkFailed();
		public void checkSucess();
		public void checking();
		public void downFailed();
		public void downSucess();
		public void downing();
		public void notNewVersion(String str);
	} 

}
