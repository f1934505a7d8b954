/*
 * Builds and shows list-choice dialogs. The photo-source picker and the gender picker both go
 * through one shared list dialog, passing it a two-item array. Their click listeners map the
 * clicked index to an action: the photo picker opens the camera or album through AlbumUtils, and
 * the gender picker reports a Gender to a listener the caller supplies.
 */
package cn.com.hy.gty.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog 统一管理帮助
 * 
 */
public class DialogUtils {

	/**
	 * 展示图片选取器
	 * @param activity
	 * @param hint
	 * @param camera
	 * @param album
	 */
	public static void showPhotoPickerDialog(final Activity activity,
			String hint, String camera, String album) {
		// With no activity there is nothing to host the dialog or to launch the camera or album
		// from, so nothing is shown.
		if (activity == null) {
			return;
		}
		// Item order fixes the index seen in onClick: camera is 0 and album is 1.
		String[] imageList = { camera, album };
		DialogUtils.showListPickerDialog(activity, hint, imageList,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						// Any index other than 0 opens the album.
						if (which == 0) {
							AlbumUtils.openCamera(activity);
						} else {
							AlbumUtils.openAlbum(activity);
						}

					}
				});
	}

	/**
	 * 展示列表选择器
	 * @param context
	 * @param hint
	 * @param content
	 * @param OnClickListener
	 * @return context为null时返回null
	 */
	public static AlertDialog.Builder showListPickerDialog(final Context context, String hint,
			String[] content, DialogInterface.OnClickListener OnClickListener) {
		AlertDialog.Builder alertDialog = null;
		if (context == null) {
			// Null is returned without building anything, so callers that use the result must
			// check it.
			return alertDialog;
		}

		alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(hint);
		alertDialog.setItems(content, OnClickListener);
		alertDialog.setCancelable(true);
		// The dialog is created and shown here; calling show() on the returned builder would build
		// and show a second dialog.
		AlertDialog alert = alertDialog.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();

		return alertDialog;

	}

	/**
	 * 性别选择器
	 * @param context
	 * @param hint
	 * @param male
	 * @param female
	 * @param callback
	 */
	public static void showGenderPickerDialog(final Context context, String hint, String male,
			String female, final OnGenderPickerSelectedListner callback) {
		if (context == null) {
			return;
		}
		String[] sex_array = { male, female };
		DialogUtils.showListPickerDialog(context, hint, sex_array,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {

						if (callback != null) {
							// Index 0 maps to MALE and any other index to FEMALE; with a null
							// callback the choice is ignored.
							callback.onSelected((which == 0 ? Gender.MALE
									: Gender.FEMALE));
						}
					}
				});
	}

	/**
	 * 性别
	 * 
	 */
	public static enum Gender {
		/**
		 * 男
		 */
		MALE,
		/**
		 * 女
		 */
		FEMALE
	}

	/**
	 * 性别选择回调
	 */
	public static interface OnGenderPickerSelectedListner {
		public void onSelected(Gender type);
	}
}
