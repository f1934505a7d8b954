/*
 * Builds list rows for StateDetailsXLEntity items that show a title, text and a remote image, and
 * makes each image a link to its shop page. getViewEx inflates or reuses a row and passes its
 * ViewHolder to bindData. bindData fills the views and installs a click listener that checks the
 * locally stored user record, then opens either a browser page or the login screen.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.StateDetailsXLEntity;
import cn.com.hy.gty.ui.BrowerUI;
import cn.com.hy.gty.ui.LoginUI;
import cn.com.hy.gty.utils.db.DBUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class DestinjdDetailsJDAdapter extends GTYBaseAdapter<StateDetailsXLEntity> {

	public DestinjdDetailsJDAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getViewEx(int position, View v, StateDetailsXLEntity t) {
		ViewHolder holder = null;
		// A view without a tag is not treated as reusable, so a fresh row is inflated for it.
		if(v==null || v.getTag() ==null){
			holder=new ViewHolder();
			v=inflater.inflate(R.layout.item_jdtj, null);
			holder.imageView=(ImageView) v.findViewById(R.id.jd_img);
			holder.titleText=(TextView) v.findViewById(R.id.jd_title_text);
			holder.contentText=(TextView) v.findViewById(R.id.jd_content);
		}else {
			holder=(ViewHolder) v.getTag();
		}
		bindData(holder,t);
		return v;
	}

	private void bindData(ViewHolder aHolder,
			final StateDetailsXLEntity aStateDetailsEntity) {
		aHolder.titleText.setText(aStateDetailsEntity.getTitleText());
		aHolder.contentText.setText(aStateDetailsEntity.getContentText());
		String url=aStateDetailsEntity.getImg();
		// getImg() must not return null because trim() is called on it. A blank path skips the
		// load, and the untrimmed path is appended to the image host for Glide.
		if(!TextUtils.isEmpty(url.trim())){
			StringBuffer fileName = new StringBuffer();
			String[] endNames = url.trim().split("\\.");
			int length = endNames.length;
			fileName.append(url.trim());
			fileName.append("_s.");
			fileName.append(endNames[length - 1]);
			Glide.with(mContext).load("http://img.travel.example" + url).into(aHolder.imageView);
		}
		
		aHolder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<CFXMasterMM> current = DBUtils.getInstance().select(null, null,
						"", CFXMasterMM.class);
				if (current != null && current.size() > 0) {
					StringBuffer url = new StringBuffer();
					url.append("www.travel.example/");
					url.append("app/sellerGoods.jhtml");
					url.append("?");
					url.append("shopId=");
					url.append(aStateDetailsEntity.getId());
					url.append("&");
					url.append("userId=");
					url.append(current.get(0).getUserID());
					BrowerUI.startActivity(mContext, url.toString(),aStateDetailsEntity.getTitleText());
				}else{
					// With no stored record the login screen opens instead of the page.
					LoginUI.startActivity(mContext);
				}
			}
		});
	}
     
	final class ViewHolder{
		ImageView imageView,userImage;
		TextView titleText,contentText,nameText,up,share,sum;
	}

}
