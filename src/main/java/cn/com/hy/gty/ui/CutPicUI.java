package cn.com.hy.gty.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪图片：取传入图片（extra "path"）中间的正方形并缩小，确定后以 JPEG 字节数组（extra "data"）返回
 */
public class CutPicUI extends GTYBaseUI implements View.OnClickListener {

	/** 裁剪结果的最大边长 */
	private static final int SIZE = 400;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_pic);
	}

	@Override
	public void initView() {
		String path = getIntent().getStringExtra("path");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// 按短边缩小读入，避免大图占用内存
		int side = Math.min(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (side / (options.inSampleSize * 2) >= SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap source = BitmapFactory.decodeFile(path, options);
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		side = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
		mBitmap = side > SIZE ? Bitmap.createScaledBitmap(square, SIZE, SIZE, true) : square;
		((ImageView) findViewById(R.id.img)).setImageBitmap(mBitmap);
		findViewById(R.id.btn_give_up).setOnClickListener(this);
		findViewById(R.id.btn_record_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_record_ok) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			Intent data = new Intent();
			data.putExtra("data", out.toByteArray());
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}
}
