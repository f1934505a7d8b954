/*
 * Builds search-result rows for SpecialEntity items: title, content, an image loaded by Glide and,
 * only when the hosting Activity's intent carries type 3, a strip of keyword tags. getViewEx reads
 * the "type" extra into a field before each bind, and bindData depends on that field, so bindData
 * must not run before getViewEx. Each keyword becomes its own inflated view_tag view, added to the
 * row's tag_layout with a 5 dp left margin.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYApplication;
import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.SpecialEntity;
import cn.com.hy.gty.tools.DisplayUtil;

import com.bumptech.glide.Glide;

/**
 * 搜索列表
 */
public class SearchListAdapter extends GTYBaseAdapter<SpecialEntity> {

	private Intent intent;
	private String type;

	public SearchListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getViewEx(int position, View v, SpecialEntity t) {
		// The type is read again from the intent for every row. It must be present and parse as an
		// integer, or parseInt in bindData throws.
		intent = mContext.getIntent();
		type = intent.getStringExtra("type");
		Holder holder;
		if (v == null || (v != null && v.getTag() == null)) {
			holder = new Holder();
			v = inflater.inflate(R.layout.item_jdtj, null);
			holder.imageView = (ImageView) v.findViewById(R.id.jd_img);
			holder.title = (TextView) v.findViewById(R.id.jd_title_text);
			holder.content = (TextView) v.findViewById(R.id.jd_content);
			holder.keyWords = (LinearLayout) v.findViewById(R.id.tag_layout);
		} else {
			holder = (Holder) v.getTag();
		}

		bindData(holder, t, position);
		return v;
	}

	private View getTagView() {
		View view = inflater.inflate(R.layout.view_tag, null);
		return view;
	}

	/**
	 * Returns 5 dp converted to pixels using the application context, and computes it again on
	 * each call.
	 */
	private int getAmountItemLeftMargin() {
		int pixels = 0;
		if (pixels == 0) {
			pixels = DisplayUtil.dip2px(GTYApplication.getInstance()
					.getContext(), 5);
		}
		return pixels;
	}

	private void bindData(Holder aHolder, SpecialEntity aSpecialEntity,
			int postion) {

		aHolder.title.setText(aSpecialEntity.getTitle());
		aHolder.content.setText(aSpecialEntity.getContent());
		// only type 3 shows the keyword tags
		if (Integer.parseInt(type) == 3) {
			String keywords = aSpecialEntity.getKeywords();
			final String aKeyword = keywords.trim();
			// Splitting on commas turns "a, b,,c" into "a", " b", "", "c", which adds four tag
			// views; the empty piece gets a view whose text is never set. Trailing empty pieces
			// are dropped by split.
			String[] split = keywords.split(",");
			for (int i = 0; i < split.length; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				int leftMargin = getAmountItemLeftMargin();
				View itemView = getTagView();
				TextView tagTV = (TextView) itemView
						.findViewById(R.id.tag_textview);
				String aString = split[i].trim();
				if (!TextUtils.isEmpty(aString)) {
					tagTV.setText(aString);
				}
				params.leftMargin = leftMargin;
				aHolder.keyWords.addView(itemView, params);
			}
			// Visibility depends on the whole trimmed keyword string. A blank string therefore
			// hides the strip even though one empty tag view was added to it.
			if (TextUtils.isEmpty(aKeyword)) {
				aHolder.keyWords.setVisibility(View.GONE);
			} else {
				aHolder.keyWords.setVisibility(View.VISIBLE);
			}
		}
		String url = aSpecialEntity.getImg();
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
	}

	private final class Holder {
		ImageView imageView;
		TextView title;
		TextView content;
		LinearLayout keyWords;
	}
}
