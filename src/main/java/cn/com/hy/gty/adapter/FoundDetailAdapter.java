/*
 * Renders list rows for FoundDetailEntity items with a title, content, a price and a remote image.
 * getViewEx inflates or reuses a row and passes its ViewHold to bindData, which formats the price
 * and starts the Glide image load.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.FoundDetailEntity;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;

public class FoundDetailAdapter extends GTYBaseAdapter<FoundDetailEntity> {
	public FoundDetailAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getViewEx(int position, View v, FoundDetailEntity t) {
		ViewHold hold = null;
		// A fresh row is inflated when no view is offered or the offered view has no tag.
		if (v == null || v.getTag() == null) {
			v = inflater.inflate(R.layout.item_found_detail, null);
			hold = new ViewHold();
			hold.titleText=(TextView) v.findViewById(R.id.detail_title);
			hold.contentText=(TextView) v.findViewById(R.id.detail_content);
			hold.saleText=(TextView) v.findViewById(R.id.detail_jg);
			hold.imageView=(ImageView) v.findViewById(R.id.detail_img);
		} else {
			hold = (ViewHold) v.getTag();
		}
		
		bindData(hold,t);
		return v;
	}

	private void bindData(ViewHold aHolder, FoundDetailEntity aFoundEntity) {
		aHolder.titleText.setText(aFoundEntity.getTitle());
		aHolder.contentText.setText(aFoundEntity.getContent());
	    DecimalFormat df = new DecimalFormat("#.00");
	    // getSale() is a string in hundredths: "1999" becomes 19.99 and shows as "19.99", while
	    // "5" becomes 0.05 and shows as ".05". Non-numeric text throws NumberFormatException.
	    double sale_price = Double.parseDouble(aFoundEntity.getSale())/100;
	    String saleFormat = df.format(sale_price);
		aHolder.saleText.setText(saleFormat);
		String url=aFoundEntity.getImage();
		// getImage() must not be null because it is trimmed. A blank path leaves the image view as
		// it was.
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

	final class ViewHold {
		TextView titleText;
		TextView contentText;
		TextView saleText;
		ImageView imageView;
	}
	
	
}
