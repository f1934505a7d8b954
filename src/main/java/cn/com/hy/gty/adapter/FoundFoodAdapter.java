/*
 * Renders seller rows with name, price, star rating, a category label and a remote image, and
 * makes each row open that seller's goods page. The hosting activity's "type" intent extra drives
 * both the label text and the page path. The extra is read on each bind, and the path is kept in
 * mType for the click listener. The link opens only when a user record exists in the local
 * database; otherwise the login screen opens.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.FoundFoodEntity;
import cn.com.hy.gty.ui.BrowerUI;
import cn.com.hy.gty.ui.LoginUI;
import cn.com.hy.gty.utils.db.DBUtils;

import java.text.DecimalFormat;
import java.util.List;

public class FoundFoodAdapter extends GTYBaseAdapter<FoundFoodEntity> {
	/**
	 * Holds the most recent "type" extra, read by click listeners when a row is tapped.
	 */
	private String mType;
	
	public FoundFoodAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getViewEx(int position, View v, FoundFoodEntity t) {
		Holder holder = null;
		// A fresh row is inflated when no view is offered or the offered view has no tag.
		if (v == null || v.getTag() == null) {
			holder = new Holder();
			v = inflater.inflate(R.layout.item_found_food, null);
			holder.imageView=(ImageView) v.findViewById(R.id.found_food_img);
			holder.name=(TextView) v.findViewById(R.id.found_food_name);
			holder.fen=(TextView) v.findViewById(R.id.found_food_fs);
			holder.eat=(TextView) v.findViewById(R.id.found_food_chiguo);
			holder.expense=(TextView) v.findViewById(R.id.found_food_price);
			holder.foundLayout=(LinearLayout) v.findViewById(R.id.found_food_layout);
			holder.stars=(RatingBar) v.findViewById(R.id.stars_rb);
			holder.peopleNumber=(TextView) v.findViewById(R.id.people_number_tv);
		} else {
			holder = (Holder) v.getTag();
		}
		
		bindData(holder, t, position);
		return v;
	}

	private void bindData(Holder aHolder, final FoundFoodEntity aFoodEntity, int position) {
		aHolder.name.setText(aFoodEntity.getName());
		
		DecimalFormat df = new DecimalFormat("");
	    // The price string is in hundredths and is divided by 100 before formatting. Non-numeric
	    // text throws NumberFormatException.
	    double sale_price = Double.parseDouble(aFoodEntity.getSale_price())/100;
	    String saleFormat = df.format(sale_price);
		aHolder.expense.setText(saleFormat);
		
		float f_point;
		float startNum = aFoodEntity.getStartNum();
		// A star count of zero is treated as unset, and a score and rating of 4.5 are shown
		// instead. Otherwise the count itself is shown, so 3.0 appears as "3.0".
		if (startNum == 0) {
			String point = "4.5";
			f_point = Float.valueOf(point);
			aHolder.fen.setText(point);
			aHolder.stars.setRating(f_point);
		}else{
			aHolder.fen.setText(startNum + "");
			aHolder.stars.setRating(startNum);
		}
		
		//动态设置
		Intent intent = mContext.getIntent();
		// The activity must carry a "type" string extra because equals is called on it. Types 1, 2
		// and 3 each pick their own label string. Any other value leaves the label text unchanged.
		String aType = intent.getStringExtra("type");
		if (aType.equals("1")) {
			aHolder.peopleNumber.setText(R.string.jqwg);
		}else if (aType.equals("2")) {
			aHolder.peopleNumber.setText(R.string.jdzg);
		}else if (aType.equals("3")) {
			aHolder.peopleNumber.setText(R.string.mscg);
		}
		
		String filepath = aFoodEntity.getImg();
		// The file name is the last path segment: "/upload/x/pic.jpg" gives "pic.jpg". It is
		// passed twice to BitmapUtils together with the full URL on the image host.
		if (!TextUtils.isEmpty(filepath)) {
			String[] temps = filepath.trim().split("/");
			int length = temps.length;
			String filename = temps[length - 1];
			BitmapUtils.displyBitMap(aHolder.imageView,
					"http://img.travel.example" + filepath, filename, filename,
					false);
		}
		
		//点击跳转
		intent = mContext.getIntent();
		// mType is refreshed on every bind, so taps read whatever the activity intent carried at
		// the latest bind.
		mType = intent.getStringExtra("type");
		aHolder.foundLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each of types 1, 2 and 3 selects its own seller-goods page path.
				String aUrl = "";
				if (mType.equals("2")) {
					aUrl = "weixin/app/hotelSellerGoods.jhtml";
				}else if (mType.equals("1")) {
					aUrl = "weixin/app/pointSellerGoods.jhtml";
				}else if (mType.equals("3")) {
					aUrl = "weixin/app/foodSellerGoods.jhtml";
				}
				List<CFXMasterMM> current = DBUtils.getInstance().select(null, null,
						"", CFXMasterMM.class);
				if (current != null && current.size() > 0) {
					StringBuffer url = new StringBuffer();
					url.append("www.travel.example/");
					url.append(aUrl);
					url.append("?");
					url.append("shopId=");
					url.append(aFoodEntity.getId());
					url.append("&");
					url.append("userId=");
					url.append(current.get(0).getUserID());
					BrowerUI.startActivity(mContext, url.toString(),aFoodEntity.getName());
				}else{
					LoginUI.startActivity(mContext);
				}
			}
		});
	}

	final class Holder {
		ImageView imageView;
		TextView name;
		TextView fen;
		TextView eat;
		TextView expense;
		LinearLayout foundLayout;
		RatingBar stars;
		TextView peopleNumber;
	}
}
