/*
 * Fills list rows from ChoiceEntity items. getViewEx reuses a ViewHolder from a tagged convert
 * view or inflates the add-scenics layout, and bindData then sets the title and content and loads
 * the picture through Glide.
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

public class ScenicsAddAdapter extends GTYBaseAdapter<ChoiceEntity>
{
    public ScenicsAddAdapter(Activity context)
    {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, ChoiceEntity t)
    {
        ViewHolder holder;
        // Only a convert view tagged with a ViewHolder is reused; a null or untagged one is
        // replaced by a fresh inflation with its three views looked up.
        if (v != null && v.getTag() != null)
        {
            holder = (ViewHolder) v.getTag();
        }
        else
        {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_addscenics, null);
            holder.imageView = (ImageView) v.findViewById(R.id.jd_img);
            holder.titleText = (TextView) v.findViewById(R.id.jd_title_text);
            holder.contentText = (TextView) v.findViewById(R.id.jd_content);
        }
        bindData(holder, t, position);
        return v;
    }

    private void bindData(ViewHolder aHolder, ChoiceEntity aChoiceEntity, int postion)
    {
        aHolder.titleText.setText(aChoiceEntity.getTitle());
        aHolder.contentText.setText(aChoiceEntity.getContent());
        String url = aChoiceEntity.getImg();
        // getImg must not be null, since it is trimmed before the emptiness check; a blank path
        // skips the image load.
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

    /**
     * Caches the row's looked-up views so bindData can fill them without further findViewById
     * calls.
     */
    final class ViewHolder
    {
        ImageView imageView;
        TextView titleText;
        TextView contentText;
        ImageView addImage;
    }
}
