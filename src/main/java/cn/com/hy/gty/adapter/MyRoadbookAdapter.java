/*
 * Binds the user's own roadbooks into item_myraodbook rows. getViewEx reuses the Holder from a
 * tagged view, or inflates a row and looks up its views. bindData then fills the title, summary,
 * day and point counts with their suffix strings, the cover image through Glide, one inflated tag
 * view per comma-separated keyword, and a status panel. The status value chooses between the
 * review panel, with its own background and label, and the success panel that shows collect and
 * praise counts.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYApplication;
import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.MyRoadbookEntity;
import cn.com.hy.gty.tools.DisplayUtil;

import com.bumptech.glide.Glide;

public class MyRoadbookAdapter extends GTYBaseAdapter<MyRoadbookEntity> {

	public MyRoadbookAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getViewEx(int position, View convertView, MyRoadbookEntity item) {
		Holder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_myraodbook, null);
			holder = new Holder();
			holder.content_textview = (TextView) convertView.findViewById(R.id.content_textview);
			holder.day_textview = (TextView) convertView.findViewById(R.id.day_textview);
			holder.examine_layout = (RelativeLayout) convertView.findViewById(R.id.examine_state_layout);
			holder.examine_textview = (TextView) convertView.findViewById(R.id.examine_state);
			holder.name_textview = (TextView) convertView.findViewById(R.id.name_textview);
			holder.point_textview = (TextView) convertView.findViewById(R.id.point_textview);
			holder.roadbook_imageview = (ImageView) convertView.findViewById(R.id.roadbook_imageview);
			holder.tag_layout = (LinearLayout) convertView.findViewById(R.id.tag_layout);
			holder.success_layout = (LinearLayout) convertView.findViewById(R.id.examine_success_layout);
			holder.z_textview = (TextView) convertView.findViewById(R.id.z_textview);
			holder.share_textview = (TextView) convertView.findViewById(R.id.share_textview);
		} else {
			holder = (Holder) convertView.getTag();
		}
		bindData(holder, item);
		return convertView;
	}
	
	/**
	 * Inflates one keyword tag without a parent; bindData supplies the layout params when it adds
	 * the tag.
	 */
	private View getTagView() {
		View view = inflater.inflate(R.layout.view_tag, null);
		return view;
	}

    /**
     * Left gap for each tag: 5 dp converted to pixels with the application context, computed on
     * each call.
     */
    private int getAmountItemLeftMargin() {
        int land = 0;
        if (land == 0) {
            land = DisplayUtil.dip2px(GTYApplication.getInstance().getContext(), 5);
        }
        return land;
    }

	private void bindData(Holder holder, MyRoadbookEntity myRoadbookEntity) {
		//标题
		holder.name_textview.setText(myRoadbookEntity.getRoad_name());
		//摘要
		holder.content_textview.setText(myRoadbookEntity.getSummary());
		//天数
		holder.day_textview.setText(myRoadbookEntity.getTripdaysCount()+mContext.getString(R.string.tian));
		//点数
		holder.point_textview.setText(myRoadbookEntity.getAddrCount()+mContext.getString(R.string.dd));
		// Read before binding; it decides which panel the switch below shows.
		int state = myRoadbookEntity.getStatus();
		//图片
		String url = myRoadbookEntity.getImg();
		// A blank path loads nothing. getImg must not be null, because trim is called on it.
		if (!TextUtils.isEmpty(url.trim())) {
			   StringBuffer fileName = new StringBuffer();
			   String[] endNames = url.trim().split("\\.");
			   int length = endNames.length;
			   fileName.append(url.trim());
			   fileName.append("_s.");
			   fileName.append(endNames[length - 1]);
			Glide.with(mContext)
			.load("http://img.roadbook.example" + url)
			.into(holder.roadbook_imageview);
		}
		// Keywords are split on commas without trimming, so " hill" keeps its leading space. An
		// empty string still yields one element, and so one empty tag. getKeywords must not be
		// null.
		String[] keywordsArray = myRoadbookEntity.getKeywords().split(",");
		int size = keywordsArray.length;
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int amountItemLeftMargin = getAmountItemLeftMargin();
			View tagView = getTagView();
			TextView tagTV = (TextView) tagView.findViewById(R.id.tag_textview);
			tagTV.setText(keywordsArray[i]);
			params.leftMargin = amountItemLeftMargin;
			holder.tag_layout.addView(tagView, params);
		}
		// Statuses 1, 2 and 4 show the review panel with their own background and label and hide
		// the success panel. Status 3 does the reverse and fills the counts. Any other value
		// changes neither panel.
		switch (state) {
		case 1:
			// Each panel's visibility is set only when it differs from the wanted state.
			if (holder.examine_layout.getVisibility() == View.GONE) {
				holder.examine_layout.setVisibility(View.VISIBLE);
			}
			if (holder.success_layout.getVisibility() == View.VISIBLE) {
				holder.success_layout.setVisibility(View.GONE);
			}
			holder.examine_layout.setBackgroundResource(R.drawable.examine_no);
			holder.examine_textview.setText(R.string.wtjsh);
			break;
		case 2:
			if (holder.examine_layout.getVisibility() == View.GONE) {
				holder.examine_layout.setVisibility(View.VISIBLE);
			}
			if (holder.success_layout.getVisibility() == View.VISIBLE) {
				holder.success_layout.setVisibility(View.GONE);
			}
			holder.examine_layout.setBackgroundResource(R.drawable.examine_loading);
			holder.examine_textview.setText(R.string.zzsh);
			break;
		case 3:
			if (holder.examine_layout.getVisibility() == View.VISIBLE) {
				holder.examine_layout.setVisibility(View.GONE);
			}
			if (holder.success_layout.getVisibility() == View.GONE) {
				holder.success_layout.setVisibility(View.VISIBLE);
			}
			// Counts are bound only for status 3, the one case that shows the success panel.
			holder.share_textview.setText(myRoadbookEntity.getCollectnum()+"");
			holder.z_textview.setText(myRoadbookEntity.getPraiseCount()+"");
			break;
		case 4:
			if (holder.examine_layout.getVisibility() == View.GONE) {
				holder.examine_layout.setVisibility(View.VISIBLE);
			}
			if (holder.success_layout.getVisibility() == View.VISIBLE) {
				holder.success_layout.setVisibility(View.GONE);
			}
			holder.examine_layout.setBackgroundResource(R.drawable.examine_sb);
			holder.examine_textview.setText(R.string.shsb);
			break;
		}
		
		
	}

	/**
	 * Row views, found once per inflation; tag_layout receives the keyword tags.
	 */
	private final class Holder {
		TextView name_textview;
		TextView day_textview;
		TextView point_textview;
		TextView content_textview;
		ImageView roadbook_imageview;
		RelativeLayout examine_layout;
		TextView examine_textview;
		LinearLayout tag_layout;
		LinearLayout success_layout;
		TextView z_textview;
		TextView share_textview;
	}

}
