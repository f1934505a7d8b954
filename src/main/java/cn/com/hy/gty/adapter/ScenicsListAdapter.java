/*
 * Turns ChoiceEntity items into scenic-spot rows for a list inside an Activity. Each row shows a
 * title, content and an image loaded with Glide from the image host joined to the entity's path.
 * Tapping a row's add icon closes the hosting Activity and returns that entity, so the Activity
 * has to have been started for a result for the choice to reach a caller.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.ChoiceEntity;

import com.bumptech.glide.Glide;

/**
 * 选择场景
 */
public class ScenicsListAdapter extends GTYBaseAdapter<ChoiceEntity> {
	public static String INTENT_NAME = "com.novoda.STEP1";
	/**
	 * The result code given to setResult when a spot is picked; the caller receives 1 as its
	 * resultCode.
	 */
	private int RESULT_PICKED =1 ;

	public ScenicsListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getViewEx(int position, View v, ChoiceEntity t) {
		ViewHolder holder;
		// A new row is inflated when no recycled view is passed in, or when the recycled view has
		// no tag; otherwise the holder stored in its tag is reused.
		if (v == null || (v != null && v.getTag() == null)) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.item_scenics, null);
			holder.imageView = (ImageView) v.findViewById(R.id.jd_img);
			holder.titleText = (TextView) v.findViewById(R.id.jd_title_text);
			holder.contentText = (TextView) v.findViewById(R.id.jd_content);
			holder.addImage = (ImageView) v.findViewById(R.id.addImg);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		bindData(holder, t, position);
		return v;
	}

	private void bindData(ViewHolder aHolder, final ChoiceEntity aChoiceEntity,
			int postion) {

		aHolder.titleText.setText(aChoiceEntity.getTitle());
		aHolder.contentText.setText(aChoiceEntity.getContent());
		String url = aChoiceEntity.getImg();
		// getImg must not return null, because trim runs before the emptiness check. A blank path
		// skips the image load.
		if (!TextUtils.isEmpty(url.trim())) {
			StringBuffer fileName = new StringBuffer();
			String[] endNames = url.trim().split("\\.");
			int length = endNames.length;
			fileName.append(url.trim());
			fileName.append("_s.");
			fileName.append(endNames[length - 1]);
			Glide.with(mContext).load("http://img.travel-guide.example" + url)
					.into(aHolder.imageView);

		}
		aHolder.addImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// hand the chosen entity back to the calling activity
				Intent intent = new Intent();
				intent.putExtra("choiceEntity", aChoiceEntity);
				mContext.setResult(RESULT_PICKED, intent);
				mContext.finish();
			}
		});
	}

	final class ViewHolder {
		ImageView imageView;
		TextView titleText;
		TextView contentText;
		ImageView addImage;
	}

}
