/*
 * Fills special-activity rows from SpecialEntity items: four texts (title, name, introduce,
 * content) go into item_jq_special views, and an image is loaded by Glide from the image host plus
 * the entity's path. A row is inflated only when no tagged recycled view is supplied. Otherwise
 * the tagged holder is reused and bound again with the current entity.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.SpecialEntity;

import com.bumptech.glide.Glide;

/**
 * 专题活动
 */
public class SpecialAdapter extends GTYBaseAdapter<SpecialEntity> {

    public SpecialAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, SpecialEntity t) {
        Holder holder;
        if (v == null || (v != null && v.getTag() == null)) {
            holder = new Holder();
            v = inflater.inflate(R.layout.item_jq_special, null);
            holder.title = (TextView) v.findViewById(R.id.jqBtn);
            holder.srcname = (TextView) v.findViewById(R.id.jq_title_text);
            holder.introduce = (TextView) v.findViewById(R.id.ztBtnContent);
            holder.srccontent = (TextView) v.findViewById(R.id.jq_content);
            holder.imageView = (ImageView) v.findViewById(R.id.jq_img);
        } else {
            holder = (Holder) v.getTag();
        }
        bindData(holder, t, position);
        return v;
    }

    private void bindData(Holder aHolder, SpecialEntity aSpecialEntity,
                          int position) {
        aHolder.srcname.setText(aSpecialEntity.getName());
        aHolder.introduce.setText(aSpecialEntity.getIntroduce());
        aHolder.srccontent.setText(aSpecialEntity.getContent());
        aHolder.title.setText(aSpecialEntity.getTitle());
        String url = aSpecialEntity.getImg();
        // getImg must not be null, because trim is called before the emptiness test. A blank path
        // skips the load and leaves the image view as it was.
        if (!TextUtils.isEmpty(url.trim())) {
            // fileName becomes the trimmed path, then "_s.", then the text after the last dot. For
            // example, "/p/x.jpg" gives "/p/x.jpg_s.jpg". The Glide call below builds its URL from
            // url itself.
            StringBuffer fileName = new StringBuffer();
            String[] endNames = url.trim().split("\\.");
            int length = endNames.length;
            fileName.append(url.trim());
            fileName.append("_s.");
            fileName.append(endNames[length - 1]);
            Glide.with(mContext).load("http://img.travel-guide.example" + url)
                    .into(aHolder.imageView);
        }
    }

    private final class Holder {
        ImageView imageView;
        TextView srcname;
        TextView introduce;
        TextView srccontent;
        TextView title;
    }
}
