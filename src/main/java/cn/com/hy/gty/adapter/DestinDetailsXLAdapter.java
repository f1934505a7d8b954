/*
 * Adapter that shows each StateDetailsXLEntity as a route row, using the item_xltj layout. The row
 * holds an image, a title, content, and share and up counts. getViewEx reuses a holder found in
 * the view's tag, or inflates the row and looks up its five views. bindData fills the texts and
 * loads the image through Glide when the path is not blank. It also sets a click listener on the
 * image that opens RoadbookDetailUI with the entity's id and title.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.StateDetailsXLEntity;
import cn.com.hy.gty.ui.RoadbookDetailUI;

import com.bumptech.glide.Glide;

public class DestinDetailsXLAdapter extends GTYBaseAdapter<StateDetailsXLEntity> {

    public DestinDetailsXLAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, final StateDetailsXLEntity t) {
        ViewHolder holder = null;
        if (v != null && v.getTag() != null) {
            holder = (ViewHolder) v.getTag();
        } else {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_xltj, null);
            holder.imageView = (ImageView) v.findViewById(R.id.xl_img);
            holder.titleText = (TextView) v.findViewById(R.id.xl_title_text);
            holder.contentText = (TextView) v.findViewById(R.id.xl_content);
            holder.shareText = (TextView) v.findViewById(R.id.shareText);
            holder.upText = (TextView) v.findViewById(R.id.upText);
        }
        bindData(holder, t);
        return v;
    }

    private void bindData(ViewHolder aHolder, final StateDetailsXLEntity aStateDetailsXLEntity) {

        aHolder.titleText.setText(aStateDetailsXLEntity.getTitleText());
        aHolder.contentText.setText(aStateDetailsXLEntity.getContentText());
        // Appending "" makes the value a String, so a number is shown as text rather than taken as
        // a string resource id.
        aHolder.shareText.setText(aStateDetailsXLEntity.getShareText() + "");
        aHolder.upText.setText(aStateDetailsXLEntity.getUpText() + "");

        String url = aStateDetailsXLEntity.getImg();
        // getImg must not return null. A blank path skips the load.
        if (!TextUtils.isEmpty(url.trim())) {
            StringBuffer fileName = new StringBuffer();
            String[] endNames = url.trim().split("\\.");
            int length = endNames.length;
            fileName.append(url.trim());
            fileName.append("_s.");
            fileName.append(endNames[length - 1]);
            // Loads the image host plus the path as stored; the path is not trimmed.
            Glide.with(mContext).load("http://img.travel.example" + url).into(aHolder.imageView);
        }

        // The listener is set on every bind, so a recycled row opens the entity it shows now, not
        // the one it first showed.
        aHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoadbookDetailUI.startActivity(mContext, aStateDetailsXLEntity.getId(), aStateDetailsXLEntity.getTitleText());
            }
        });
    }

    final class ViewHolder {
        ImageView imageView;
        ImageView userImage;
        TextView titleText;
        TextView userText;
        TextView contentText;
        TextView shareText;
        TextView upText;
    }

}
