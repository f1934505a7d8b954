/*
 * Binds collected roadbook lines into item_xltj rows. getViewEx either inflates a row and looks up
 * its views into a new Holder, or takes the Holder from the reused view's tag. bindData then fills
 * the title, summary, praise and collect counts, nickname, a cover image loaded with Glide and an
 * avatar loaded through BitmapUtils.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.model.RoadLineEntity;

import com.bumptech.glide.Glide;

public class MyCollectionAdapter extends GTYBaseAdapter<RoadLineEntity> {

	public MyCollectionAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getViewEx(int position, View convertView, RoadLineEntity item) {
		Holder holder = null;
		// A reused view without a tag is treated like no view at all, so a new row is inflated and
		// its views are looked up again.
		if (convertView == null || convertView.getTag() == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_xltj, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.xl_img);
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.xl_tx_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.xl_title_text);
			holder.content = (TextView) convertView.findViewById(R.id.xl_content);
			holder.shareText = (TextView) convertView
					.findViewById(R.id.shareText);
			holder.upText = (TextView) convertView.findViewById(R.id.upText);
			holder.nickName = (TextView) convertView.findViewById(R.id.xl_name);

		} else {
			holder = (Holder) convertView.getTag();
		}
		bindData(holder, item);
		return convertView;
	}

	private void bindData(Holder holder, RoadLineEntity roadLineEntity) {
		holder.title.setText(roadLineEntity.getRoad_name());
		holder.content.setText(roadLineEntity.getSummary());
		// Counts are concatenated with "" so they are set as text.
		holder.upText.setText(roadLineEntity.getPraiseCount()+"");
		holder.shareText.setText(roadLineEntity.getCollectnum()+"");
		holder.nickName.setText(roadLineEntity.getNickname());
		
		String url = roadLineEntity.getImg();
		// Only a non-blank image path loads a cover. getImg must not return null, since trim is
		// called on it.
		if (!TextUtils.isEmpty(url.trim())) {
			   StringBuffer fileName = new StringBuffer();
			   String[] endNames = url.trim().split("\\.");
			   int length = endNames.length;
			   fileName.append(url.trim());
			   fileName.append("_s.");
			   fileName.append(endNames[length - 1]);
			// Glide requests the host prefix plus the stored path as given and puts the result
			// into the row's cover view.
			Glide.with(mContext)
			.load("http://img.roadbook.example" + url)
			.into(holder.imageView);
		}
		
		String Path = roadLineEntity.getUserimg();
		// This check uses the untrimmed path. Its last '/'-separated segment, e.g. "x.png" from
		// "/u/x.png", is passed as both file-name arguments.
		if (!TextUtils.isEmpty(Path)) {
			String[] temp = Path.trim().split("/");
			int lengths = temp.length;
			String filenames = temp[lengths - 1];
			BitmapUtils.displyBitMap(holder.userImage,
					"http://img.roadbook.example" + Path, filenames, filenames, true);
		}
		
	}

	/**
	 * Views of one row, looked up once per inflation.
	 */
	final class Holder {
		ImageView imageView;
		ImageView userImage;
		TextView title;
		TextView content;
		TextView shareText;
		TextView upText;
		TextView nickName;
	}
}
