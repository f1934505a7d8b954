/*
 * Shows each MyListEntity's title in an item_my_list row. It inflates a row and a new Holder when
 * the given view is missing or untagged, and otherwise reuses the Holder from the view's tag.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.MyListEntity;

public class MyListAdapter extends GTYBaseAdapter<MyListEntity> {

	public MyListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getViewEx(int position, View convertView, MyListEntity item) {
		Holder holder = null;
		// A view with no tag is handled as if no view were given.
		if (convertView == null || convertView.getTag() == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_my_list, null);
			holder.title = (TextView) convertView.findViewById(R.id.my_list_item);
			holder.myLayout = (RelativeLayout) convertView.findViewById(R.id.my_item_layout);
		} else {
			holder = (Holder) convertView.getTag();
		}
		bindData(holder, item);
		return convertView;
	}

	private void bindData(Holder holder, MyListEntity myListEntity) {
		
		// Only the title is bound for each row.
		holder.title.setText(myListEntity.getTitle());
	}

	/**
	 * Row views, found once per inflation.
	 */
	private final class Holder {
		TextView title;
		RelativeLayout myLayout;
	}

}
