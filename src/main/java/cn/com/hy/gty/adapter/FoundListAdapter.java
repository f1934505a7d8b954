package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.SpecialEntity;

import com.bumptech.glide.Glide;

/**
 * Renders list rows for SpecialEntity items with a title, content and a remote image. getViewEx
 * inflates the shared image-title-content layout or reuses a row, then bindData fills the holder
 * and starts a Glide image load.
 */
public class FoundListAdapter extends GTYBaseAdapter<SpecialEntity> {
	public FoundListAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getViewEx(int position, View v, SpecialEntity t) {
		Holder holder = null;
		// A fresh row is inflated when no view is offered or the offered view has no tag.
		if (v == null || v.getTag() == null) {
			holder = new Holder();
			v = inflater.inflate(R.layout.item_jdtj, null);
			holder.imageView=(ImageView) v.findViewById(R.id.jd_img);
			holder.title=(TextView) v.findViewById(R.id.jd_title_text);
			holder.content=(TextView) v.findViewById(R.id.jd_content);
		} else {
			holder = (Holder) v.getTag();
		}
		bindData(holder, t, position);
		return v;
	}
	private void bindData(Holder aHolder, SpecialEntity aSpecialEntity,
			int position) {
		aHolder.title.setText(aSpecialEntity.getTitle());
		aHolder.content.setText(aSpecialEntity.getContent());
		String url=aSpecialEntity.getImg();
		// getImg() must not be null because it is trimmed. A blank path skips the load, and the
		// untrimmed path is appended to the image host.
		if (!TextUtils.isEmpty(url.trim())) {
			StringBuffer fileName = new StringBuffer();
			String[] endNames = url.trim().split("\\.");
			int length = endNames.length;
			fileName.append(url.trim());
			fileName.append("_s.");
			fileName.append(endNames[length - 1]);
			Glide.with(mContext).load("http://img.travel.example" + url).into(aHolder.imageView);
		}
	}
	static final class Holder {
		TextView title;
		TextView content;
		ImageView imageView;
	}
}
