/*
 * Fills route list rows from RoadLineEntity items through GTYBaseAdapter's getViewEx hook. A
 * tagged convert view supplies its ViewHolder; otherwise the route layout is inflated and its
 * image and text views are looked up into a new holder. bindData then writes the route name,
 * summary, author nickname and the praise and collect counts. It also loads the author avatar
 * through BitmapUtils and the route picture through Glide.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.model.RoadLineEntity;

import com.bumptech.glide.Glide;

public class RoadLineAdapter extends GTYBaseAdapter<RoadLineEntity>
{

    public RoadLineAdapter(Activity context)
    {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, RoadLineEntity t)
    {
        ViewHolder holder;
        // Reuse depends on the convert view carrying a ViewHolder tag; without one, the row is
        // inflated again.
        if (v != null && v.getTag() != null)
        {
            holder = (ViewHolder) v.getTag();
        }
        else
        {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_xltj, null);
            holder.imageView = (ImageView) v.findViewById(R.id.xl_img);
            holder.userImg = (ImageView) v.findViewById(R.id.xl_tx_img);
            holder.titleName = (TextView) v.findViewById(R.id.xl_title_text);
            holder.content = (TextView) v.findViewById(R.id.xl_content);
            holder.nickname = (TextView) v.findViewById(R.id.xl_name);
            holder.shareImage = (ImageView) v.findViewById(R.id.share);
            holder.shareText = (TextView) v.findViewById(R.id.shareText);
            holder.upImage = (ImageView) v.findViewById(R.id.up);
            holder.upText = (TextView) v.findViewById(R.id.upText);
        }
        bindData(holder, t, position);
        return v;
    }

    private void bindData(ViewHolder aHolder, RoadLineEntity aRoadLineEntity, int position)
    {
        aHolder.titleName.setText(aRoadLineEntity.getRoad_name());
        aHolder.content.setText(aRoadLineEntity.getSummary());
        aHolder.nickname.setText(aRoadLineEntity.getNickname());
        // Appending "" hands setText a String, so a numeric count is shown as text rather than
        // taken as a resource id.
        aHolder.upText.setText(aRoadLineEntity.getPraiseCount() + "");
        aHolder.shareText.setText(aRoadLineEntity.getCollectnum() + "");
        String userimg = aRoadLineEntity.getUserimg();
        // The avatar is skipped when the path is null or empty. Otherwise its last slash-separated
        // piece, e.g. "b.png" from "/u/b.png", serves as both name arguments to BitmapUtils.
        if (!TextUtils.isEmpty(userimg))
        {
            String[] split = userimg.trim().split("/");
            int length = split.length;
            String filename = split[length - 1];
            BitmapUtils.displyBitMap(aHolder.userImg, "http://img.travel.example" + userimg, filename, filename, true);
        }
        String url = aRoadLineEntity.getImg();
        // getImg must not return null, as trim runs before the emptiness check; a blank path
        // leaves the picture untouched.
        if (!TextUtils.isEmpty(url.trim()))
        {
            StringBuffer fileName = new StringBuffer();
            String[] endNames = url.trim().split("\\.");
            int length = endNames.length;
            fileName.append(url.trim());
            fileName.append("_s.");
            fileName.append(endNames[length - 1]);
            // Glide fetches the image host prefix plus the stored path as given, untrimmed.
            Glide.with(mContext).load("http://img.travel.example" + url).into(aHolder.imageView);
        }
    }

    final class ViewHolder
    {
        TextView collectnum;
        TextView content;
        ImageView imageView;
        ImageView userImg;
        TextView nickname;
        TextView titleName;
        ImageView shareImage;
        TextView shareText;
        ImageView upImage;
        TextView upText;
    }
}
