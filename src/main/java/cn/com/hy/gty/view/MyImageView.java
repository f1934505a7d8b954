/*
 * Image view whose drawing can be switched off and on. recycle() makes onDraw skip drawing, and
 * resume() turns drawing back on and invalidates, so the image is drawn again on the next frame.
 */
package cn.com.hy.gty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 瀑布流里的图片：格子移出缓存区时图片被回收，回收后不再绘制，恢复后重新绘制。
 */
public class MyImageView extends ImageView {

	private boolean mRecycled;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 图片已回收，停止绘制 */
	public void recycle() {
		mRecycled = true;
	}

	/** 恢复绘制 */
	public void resume() {
		mRecycled = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!mRecycled) {
			super.onDraw(canvas);
		}
	}
}
