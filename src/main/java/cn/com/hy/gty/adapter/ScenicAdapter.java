/*
 * Fills scenic-spot list rows from ScenicEntity items. getViewEx reuses a tagged convert view's
 * ViewHolder or inflates the same card layout the recommend pages use. bindData then writes the
 * title and content and loads the picture with Glide.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.ScenicEntity;

import com.bumptech.glide.Glide;

public class ScenicAdapter extends GTYBaseAdapter<ScenicEntity>
{
    public ScenicAdapter(Activity context)
    {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, ScenicEntity t)
    {
        ViewHolder holder;
        // Reuse needs a ViewHolder tag on the convert view; otherwise the layout is inflated and
        // its three views are looked up.
        if (v != null && v.getTag() != null)
        {
            holder = (ViewHolder) v.getTag();
        }
        else
        {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_jdtj, null);
            holder.imageView = (ImageView) v.findViewById(R.id.jd_img);
            holder.titleText = (TextView) v.findViewById(R.id.jd_title_text);
            holder.contentText = (TextView) v.findViewById(R.id.jd_content);
        }
        bindData(holder, t);
        return v;
    }

    private void bindData(ViewHolder aHolder, ScenicEntity aScenicEntity)
    {
        aHolder.titleText.setText(aScenicEntity.getTitle());
        aHolder.contentText.setText(aScenicEntity.getContent());
        String url = aScenicEntity.getImg();
        // getImg must not be null, because trim runs before the emptiness check; a blank path
        // leaves the picture as it was.
        if (!TextUtils.isEmpty(url.trim()))
        {
            StringBuffer fileName = new StringBuffer();
            String[] endNames = url.trim().split("\\.");
            int length = endNames.length;
            fileName.append(url.trim());
            fileName.append("_s.");
            fileName.append(endNames[length - 1]);
            // Glide loads the image host prefix followed by the stored path, untrimmed.
            Glide.with(mContext).load("http://img.travel.example" + url).into(aHolder.imageView);
        }
    }

    private final class ViewHolder
    {
        ImageView imageView;
        TextView titleText;
        TextView contentText;
    }
}
