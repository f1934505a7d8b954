/*
 * Starts camera, gallery and crop activities for a result, and turns a gallery Uri into a file
 * path. The caller's onActivityResult receives request codes 4, 2 and 3, and can pass a resolved
 * path to startPhotoZoom.
 */
package cn.com.hy.gty.tools;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.com.hy.gty.GTYApplication;
import cn.com.hy.gty.ui.CutPicUI;

import java.io.File;

/**
 * 相册、相机与裁剪。请求码：相册2，裁剪3，相机4。裁剪结果以byte[]放在extra "data"中。
 */
public class AlbumUtils {

	/** 拍照，照片存为SD卡根目录下的Constans.IMAGE_MASTER_CROP */
	public static void openCamera(Activity activity) {
		// Because the name is fixed, each capture overwrites the previous photo at this path.
		File file = new File(Environment.getExternalStorageDirectory(), Constans.IMAGE_MASTER_CROP);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 4);
	}

	/** 从相册选图 */
	public static void openAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 2);
	}

	/** 相册返回的Uri对应的文件路径，查不到返回null */
	public static String getDirFromAlbumUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already carries the path, so no content query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = GTYApplication.getInstance().getContext().getContentResolver()
				.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// An empty cursor leaves path null; a returned cursor is always closed.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** 打开裁剪界面，图片路径放在extra "path"中 */
	public static void startPhotoZoom(String path, Activity activity) {
		Intent intent = new Intent(activity, CutPicUI.class);
		intent.putExtra("path", path);
		// CutPicUI replies with request code 3 and the cropped JPEG bytes in extra "data".
		activity.startActivityForResult(intent, 3);
	}
}
