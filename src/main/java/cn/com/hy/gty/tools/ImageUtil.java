/*
 * Decodes image files at a power-of-two reduced size: the first pass reads only the bounds, then
 * the image is decoded once.
 */
package cn.com.hy.gty.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具
 */
public class ImageUtil {

	/** 按宽度缩小解码图片，reqWidth<=0时不缩小，无法解码返回null */
	public static Bitmap decodeFile(File file, int reqWidth) {
		return decodeFile(file.getAbsolutePath(), reqWidth, false);
	}

	/** 按2的倍数缩小解码图片，缩小后宽度（shortSide时为短边）仍不小于reqSize；reqSize<=0时不缩小，无法解码返回null */
	public static Bitmap decodeFile(String path, int reqSize, boolean shortSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = shortSide ? Math.min(options.outWidth, options.outHeight) : options.outWidth;
		int sample = 1;
		// Example: width 1600 with reqSize 400. 800 ≥ 400 gives sample 2, 400 ≥ 400 gives 4, and
		// 200 < 400 stops, so the bitmap is 400 wide. An undecodable file reports width -1, so the
		// loop never runs.
		while (reqSize > 0 && size / (sample * 2) >= reqSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
