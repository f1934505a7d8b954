/*
 * Supplies list rows for DestinScenicEntity items. Each row uses the food-style row layout, with
 * its child views cached in a Holder, and is given a fixed label text before per-item binding goes
 * through bindData.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.DestinScenicEntity;

public class DestinScenicAdapter extends GTYBaseAdapter<DestinScenicEntity> {
	public DestinScenicAdapter(Activity context) {
		super(context);
	}
	@Override
	public View getViewEx(int position, View v, DestinScenicEntity t) {
		Holder holder = null;
		// A new row is inflated when there is no view to reuse or the offered view has no tag.
		// Otherwise the Holder is read back from the tag.
		if (v == null || v.getTag() == null) {
			holder = new Holder();
			v = inflater.inflate(R.layout.item_found_food, null);
			holder.imageView=(ImageView) v.findViewById(R.id.found_food_img);
			holder.name=(TextView) v.findViewById(R.id.found_food_name);
			holder.fen=(TextView) v.findViewById(R.id.found_food_fs);
			holder.eat=(TextView) v.findViewById(R.id.found_food_chiguo);
			holder.expense=(TextView) v.findViewById(R.id.found_food_price);
		} else {
			holder = (Holder) v.getTag();
		}
		((TextView)v.findViewById(R.id.jg_ms_tv)).setText(R.string.qimeif);
		bindData(holder, t, position);
		return v;
	}
	private void bindData(Holder aHolder, DestinScenicEntity aDestinScenicEntity, int position) {
	}
	final class Holder {
		ImageView imageView;
		TextView name;
		TextView fen;
		TextView eat;
		TextView expense;
	}
}
