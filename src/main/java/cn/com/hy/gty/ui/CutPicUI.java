/*
 * Crop screen started by AlbumUtils.startPhotoZoom with request code 3. It decodes the image at
 * "path", makes a square bitmap through BitmapUtils and shows it. On confirm it returns the bitmap
 * as JPEG bytes. Any other button, or an image that cannot be decoded, returns RESULT_CANCELED.
 */
package cn.com.hy.gty.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.tools.ImageUtil;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪图片：取传入图片（extra "path"）中间的正方形并缩小，确定后以 JPEG 字节数组（extra "data"）返回
 */
public class CutPicUI extends GTYBaseUI implements View.OnClickListener {

	/** 裁剪结果的最大边长 */
	private static final int SIZE = 400;
	/**
	 * Held between initView and onClick so the confirmed bitmap is the one on screen.
	 */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_pic);
	}

	@Override
	public void initView() {
		// 按短边缩小读入，避免大图占用内存
		Bitmap source = ImageUtil.decodeFile(getIntent().getStringExtra("path"), SIZE, true);
		// Example: a 3000x2000 photo decodes with sample 4 to 750x500, so min(500, 400) = 400 is
		// passed on. A 300x200 image passes 200 and is never enlarged. A missing path or
		// unreadable file ends the screen at once.
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// 圆角为0：只取中间的正方形，边长超过SIZE时缩到SIZE
		mBitmap = BitmapUtils.getRoundedSquareBitmap(source, Math.min(Math.min(source.getWidth(), source.getHeight()), SIZE), 0);
		((ImageView) findViewById(R.id.img)).setImageBitmap(mBitmap);
		findViewById(R.id.btn_give_up).setOnClickListener(this);
		findViewById(R.id.btn_record_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_record_ok) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Quality 90 JPEG bytes travel inside the result Intent rather than through a file.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			Intent data = new Intent();
			data.putExtra("data", out.toByteArray());
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		// Both outcomes finish the screen, which returns control to the caller's onActivityResult.
		finish();
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}
}
