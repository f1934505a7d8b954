/*
 * Adapter that shows each ChoiceEntity as a row with an image, a title and text content, using the
 * item_jdtj layout. getViewEx reuses a holder when the recycled view carries one as its tag, and
 * otherwise inflates the row and finds its views. bindData then fills the texts and, when the
 * image path is not blank, has Glide load it from the image host.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.ChoiceEntity;

import com.bumptech.glide.Glide;

public class ChoiceAdapter extends GTYBaseAdapter<ChoiceEntity> {

    public ChoiceAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, final ChoiceEntity t) {
        ViewHolder holder = null;
        if (v != null && v.getTag() != null) {
            holder = (ViewHolder) v.getTag();
        } else {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied.
            v = inflater.inflate(R.layout.item_jdtj, null);
            holder.imageView = (ImageView) v.findViewById(R.id.jd_img);
            holder.titleText = (TextView) v.findViewById(R.id.jd_title_text);
            holder.contentText = (TextView) v.findViewById(R.id.jd_content);
        }
        bindData(holder, t,position);
        return v;
    }

    private void bindData(ViewHolder aHolder, final ChoiceEntity aChoiceEntity,int postion) {

        aHolder.titleText.setText(aChoiceEntity.getTitle());
        aHolder.contentText.setText(aChoiceEntity.getContent());
        String url = aChoiceEntity.getImg();
        // The image path must not be null, since trim is called on it. A blank path skips the
        // Glide load.
        if (!TextUtils.isEmpty(url.trim())) {
            StringBuffer fileName = new StringBuffer();
            String[] endNames = url.trim().split("\\.");
            int length = endNames.length;
            fileName.append(url.trim());
            fileName.append("_s.");
            fileName.append(endNames[length - 1]);
            Glide.with(mContext).load("http://img.travel.example" + url).into(aHolder.imageView);
        }
    }

    final class ViewHolder {
        ImageView imageView;
        TextView titleText;
        TextView contentText;
        ImageView addImage;
    }

}
