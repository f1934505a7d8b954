/*
 * Binds SquareEntity posts into item_square_list rows: road name, nickname, summary, collect and
 * praise counts, a post image and an avatar, plus a strip of keyword tags. Both images go through
 * BitmapUtils.displyBitMap with the full URL and the last path segment as the file name; the two
 * calls differ only in their final flag. Keywords are split on commas into inflated view_tag views
 * spaced 5 dp apart, and the strip is hidden when the keyword string is blank.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYApplication;
import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.model.SquareEntity;
import cn.com.hy.gty.tools.DisplayUtil;

public class SquareAdapter extends GTYBaseAdapter<SquareEntity> {

	public SquareAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getViewEx(int position, View v, SquareEntity t) {
		Holder holder;
		if (v == null || (v != null && v.getTag() == null)) {
			holder = new Holder();
			v = inflater.inflate(R.layout.item_square_list, null);
			holder.image = (ImageView) v.findViewById(R.id.square_image);
			holder.title = (TextView) v.findViewById(R.id.square_title);
			holder.headIV = (ImageView) v.findViewById(R.id.square_header_iv);
			holder.head_name = (TextView) v.findViewById(R.id.square_name_tv);
			holder.share = (TextView) v.findViewById(R.id.square_search);
			holder.up = (TextView) v.findViewById(R.id.square_up);
			holder.content = (TextView) v.findViewById(R.id.square_content);
			holder.keyWords = (LinearLayout) v.findViewById(R.id.tag_layout);
		} else{
			holder = (Holder) v.getTag();
		}

		bindData(holder, t, position);
		return v;
	}

	private View getTagView() {
		View view = inflater.inflate(R.layout.view_tag, null);
		return view;
	}

	private int getAmountItemLeftMargin() {
		int pixels = 0;
		if (pixels == 0) {
			pixels = DisplayUtil.dip2px(GTYApplication.getInstance()
					.getContext(), 5);
		}
		return pixels;
	}

	private void bindData(Holder aHolder, SquareEntity aSquareEntity, int position) {

		aHolder.title.setText(aSquareEntity.getRoad_name());
		aHolder.head_name.setText(aSquareEntity.getNickname());
		aHolder.content.setText(aSquareEntity.getSummary());
		// Concatenating an empty string turns the counts into text. If these getters return int,
		// passing them bare would select setText(int), which reads its argument as a resource id.
		aHolder.share.setText(aSquareEntity.getCollectnum() + "");
		aHolder.up.setText(aSquareEntity.getPraiseCount() + "");
		String filePath = aSquareEntity.getImg();
		if (!TextUtils.isEmpty(filePath)) {
			// last path segment serves as the cache file name
			String[] temps = filePath.trim().split("/");
			int le = temps.length;
			String filename = temps[le - 1];
			BitmapUtils.displyBitMap(aHolder.image, "http://img.travel-guide.example"
					+ filePath, filename, filename, false);
		}
		String path = aSquareEntity.getUserimg();
		if (!TextUtils.isEmpty(path)) {
			String[] temps = path.trim().split("/");
			int le = temps.length;
			String pathName = temps[le - 1];
			BitmapUtils.displyBitMap(aHolder.headIV, "http://img.travel-guide.example"
					+ path, pathName, pathName, true);
		}
		String keywords = aSquareEntity.getKeywords();
		// getKeywords must not return null, because trim and split run here without a check. The
		// trimmed copy decides the strip's visibility after the loop.
		final String aKeyWords = keywords.trim();
		String[] split = keywords.split(",");
		// Each comma piece adds one tag view. An empty string still yields one piece and so one
		// tag without text, and "a,,b" adds a middle tag whose text is never set.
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
		if (TextUtils.isEmpty(aKeyWords)) {
			aHolder.keyWords.setVisibility(View.GONE);
		} else {
			aHolder.keyWords.setVisibility(View.VISIBLE);
		}
	}

	final class Holder{
		ImageView image;
		ImageView headIV;
		TextView head_name;
		TextView title;
		TextView content;
		TextView share;
		TextView up;
		LinearLayout keyWords;
	}
}
