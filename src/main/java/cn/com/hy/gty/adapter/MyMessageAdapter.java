/*
 * Shows each message entity's text and time in an item_mymessage row. It inflates the row and a
 * new Holder when no tagged view is given, and otherwise reuses the Holder stored in the view's
 * tag.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.MyMessageEntity;

public class MyMessageAdapter extends GTYBaseAdapter<MyMessageEntity> {
	public MyMessageAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getViewEx(int position, View convertView, MyMessageEntity item) {
		Holder holder = null;
		// A reused view without a tag gets a new inflated row, just like a null view.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_mymessage, null);
			holder = new Holder();
			holder.content_textview = (TextView) convertView.findViewById(R.id.message_content);
			holder.time_textview = (TextView) convertView.findViewById(R.id.message_time);
		} else {
			holder = (Holder) convertView.getTag();
		}
		bindData(holder, item);
		return convertView;
	}

	/**
	 * Both values are set as the entity returns them; the time gets no formatting here.
	 */
	private void bindData(Holder holder, MyMessageEntity myMessageEntity) {
		holder.content_textview.setText(myMessageEntity.getMessage());
		holder.time_textview.setText(myMessageEntity.getTime());

	}


	private final class Holder {
		TextView content_textview;
		TextView time_textview;
	}
	

}
