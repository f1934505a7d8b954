/*
 * Shows each SearchEntity's name as a one-line row from item_name, and reuses a tagged recycled
 * view's holder instead of inflating a new row.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.SearchEntity;

public class SearchAdapter extends GTYBaseAdapter<SearchEntity> {

	public SearchAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getViewEx(int position, View v, SearchEntity t) {
		Holder holder;
		if (v == null || (v != null && v.getTag() == null)) {
			holder = new Holder();
			v = inflater.inflate(R.layout.item_name, null);
			holder.title = (TextView) v.findViewById(R.id.name);
		} else {
			holder = (Holder) v.getTag();
		}
		 
		// Binding runs for both new and recycled rows, so a reused row always shows the current
		// item's name.
		holder.title.setText(t.getName());
		return v;
	}

	final class Holder {
		TextView title;
	}
}
