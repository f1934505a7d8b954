/*
 * Inflates item_wachau rows for WachauEntity items and gathers their image view and seven text
 * views into a Holder, looked up by layout id. A new row is built only when no recycled view is
 * passed or the recycled one has no tag. A tagged view gives back its stored Holder.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.WachauEntity;

public class WachauAdapter extends GTYBaseAdapter<WachauEntity> {

	public WachauAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getViewEx(int position, View v, WachauEntity t) {
		Holder holder;
		if (v == null || (v != null && v.getTag() == null)) {
			holder = new Holder();
			v = inflater.inflate(R.layout.item_wachau, null);
			holder.imageView = (ImageView) v.findViewById(R.id.roadtripIV);
			holder.nameTV = (TextView) v.findViewById(R.id.road_name_TV);
			holder.hpTV = (TextView) v.findViewById(R.id.road_good_TV);
			holder.goTV = (TextView) v.findViewById(R.id.road_go_TV);
			holder.dpTV = (TextView) v.findViewById(R.id.road_comment_TV);
			holder.priceTV = (TextView) v.findViewById(R.id.road_price_TV);
			holder.addressTV = (TextView) v.findViewById(R.id.road_address_TV);
			holder.contentTV = (TextView) v.findViewById(R.id.raod_content_TV);
		} else {
			holder = (Holder) v.getTag();
		}
		bindData(holder, t, position);
		return v;
	}

	/**
	 * Receives the holder, the entity and the row position once the row view has been obtained,
	 * whether it was inflated or recycled.
	 */
	private void bindData(Holder aHolder, WachauEntity aWachauEntity,
			int postion) {
	}

	final class Holder {
		ImageView imageView;
		TextView nameTV;
		TextView hpTV;
		TextView goTV;
		TextView dpTV;
		TextView priceTV;
		TextView addressTV;
		TextView contentTV;
	}
}
