/*
 * Feeds a pager with advertisement pages: each shows its image through Glide and, depending on the
 * ad's skip type, opens a link in the in-app browser when tapped. getView reuses a tagged page
 * view or inflates and tags a new one, then bindData fills it.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.hy.gty.GTYPagerAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.AdEntitiy;
import cn.com.hy.gty.ui.BrowerUI;

import com.bumptech.glide.Glide;

public class FoundADAdapter extends GTYPagerAdapter<AdEntitiy> {

	public FoundADAdapter(Activity context) {
		super(context);
	}
     
	@Override
	public View getView(View v, int position, AdEntitiy t) {
		Holder hold = null;
		if (v == null || v.getTag() == null) {
			v = inflater.inflate(R.layout.item_ad, null);
			hold = new Holder();
			hold.ad_imageview = (ImageView) v.findViewById(R.id.home_banner_imageview);
			v.setTag(hold);
		} else {
			hold = (Holder) v.getTag();
		}
		bindData(hold, t);
		return v;
	}

	private void bindData(Holder aHolder, final AdEntitiy t) {
		String url=t.getImgPath();
		// getImgPath() must not be null because it is trimmed. A blank path leaves the image
		// unloaded.
		if (!TextUtils.isEmpty(url.trim())) {
			StringBuffer fileName = new StringBuffer();
			String[] endNames = url.trim().split("\\.");
			int length = endNames.length;
			fileName.append(url.trim());
			fileName.append("_s.");
			fileName.append(endNames[length - 1]);
			Glide.with(mContext).load("http://img.travel.example" + url).into(aHolder.ad_imageview);
		}
		// The skip type is parsed once at bind time, so a non-numeric value throws
		// NumberFormatException here rather than on tap.
		final int skipType = Integer.valueOf(t.getSkipType());
		aHolder.ad_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Types 2 and 4 both open getSkipPath() with an empty title. Any other type makes
				// the tap do nothing.
				switch (skipType) {
				case 2:
					String url = t.getSkipPath();
					BrowerUI.startActivity(mContext, url, "");
					break;
				case 4:
					BrowerUI.startActivity(mContext, t.getSkipPath(), "");
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void destoryView(View container, int position, AdEntitiy t) {
		
	}
	
	@Override
	public void notifyDataSetChanged() {
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
	private final class Holder{
		ImageView ad_imageview;
	}
}
