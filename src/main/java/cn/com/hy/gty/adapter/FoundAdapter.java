/*
 * Renders list rows for FoundEntity items with name, description, address, price, distance and a
 * remote image. getViewEx inflates or reuses a row and passes its Holder to bindData, which
 * formats the two numbers and starts the Glide image load.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.FoundEntity;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;

public class FoundAdapter extends GTYBaseAdapter<FoundEntity> {
	public FoundAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getViewEx(int position, View v, FoundEntity t) {
		Holder hold = null;
		// A fresh row is inflated when no view is offered or the offered view has no tag.
		if (v == null || v.getTag() == null) {
			hold = new Holder();
			v = inflater.inflate(R.layout.item_found, null);
			hold.titleText=(TextView) v.findViewById(R.id.found_title);
			hold.contentText = (TextView) v.findViewById(R.id.found_content);
			hold.address = (TextView) v.findViewById(R.id.found_dizi);
			hold.sale=(TextView) v.findViewById(R.id.found_price);
			hold.imageView = (ImageView) v.findViewById(R.id.found_image);
			hold.distance=(TextView) v.findViewById(R.id.found_juli);
		} else {
			hold = (Holder) v.getTag();
		}
		bindData(hold, t);
		return v;
	}

	private void bindData(Holder aHolder, FoundEntity aFoundEntity) {
		aHolder.titleText.setText(aFoundEntity.getName());
		aHolder.contentText.setText(aFoundEntity.getContent());
		aHolder.address.setText(aFoundEntity.getAddress());
		DecimalFormat df = new DecimalFormat("#.00");
		// The sale price arrives as a string in hundredths. Dividing by 100 and formatting with
		// #.00 turns "1250" into "12.50" and "50" into ".50", since the pattern requires no
		// integer digit. Non-numeric text throws NumberFormatException.
		double sale_price = Double.parseDouble(aFoundEntity.getSale_price())/100;
		String saleFormat = df.format(sale_price);
		aHolder.sale.setText(saleFormat);
		
		DecimalFormat d = new DecimalFormat("#.00");
		// The distance string is divided by 1000 and shown with two decimals, so "2300" becomes
		// "2.30", with no unit text added.
		double dis = Double.parseDouble(aFoundEntity.getDistance())/1000;
		String dst=d.format(dis);
		aHolder.distance.setText(dst);
		
		String url=aFoundEntity.getImage();
		// getImage() must not be null because it is trimmed. A blank path skips the load, and the
		// untrimmed path is appended to the image host.
		if(!TextUtils.isEmpty(url.trim())){
			StringBuffer fileName = new StringBuffer();
			String[] endNames = url.trim().split("\\.");
			int length = endNames.length;
			fileName.append(url.trim());
			fileName.append("_s.");
			fileName.append(endNames[length - 1]);
			Glide.with(mContext).load("http://img.travel.example" + url).into(aHolder.imageView);
		}
	}

	final class Holder {
		TextView titleText;
		TextView contentText;
		ImageView imageView;
		TextView address;
		TextView sale;   
		TextView distance;
	}

}
