/*
 * Feeds a pager with advertisement pages: each shows its image through BitmapUtils and opens the
 * ad's link in the in-app browser when its skip type is 2. getView reuses a tagged page view or
 * inflates and tags a new one, then bindData fills it.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import cn.com.hy.gty.GTYPagerAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.model.AdEntitiy;
import cn.com.hy.gty.ui.BrowerUI;

public class HomeADAdapter extends GTYPagerAdapter<AdEntitiy> {

	public HomeADAdapter(Activity context) {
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
		String filePath = t.getImgPath();
		// getImgPath() must not be null because it is trimmed. The last path segment is the file
		// name, so "/ad/2/top.png" gives "top.png".
		String[] temps = filePath.trim().split("/");
		int length = temps.length;
		String filename = temps[length - 1];
		BitmapUtils.displyBitMap(aHolder.ad_imageview, "http://img.travel.example"
				+ filePath, filename, filename, false);
		// The skip type is parsed at bind time, so a non-numeric value throws
		// NumberFormatException while binding.
		final int skipType = Integer.valueOf(t.getSkipType());
		aHolder.ad_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only type 2 reacts to a tap, opening getSkipPath() with an empty title.
				switch (skipType) {
				case 2:
					String url = t.getSkipPath();
					BrowerUI.startActivity(mContext, url, "");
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
		// mChildCount is refreshed from getCount() before the base class is notified.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
	private final class Holder{
		ImageView ad_imageview;
	}
}
