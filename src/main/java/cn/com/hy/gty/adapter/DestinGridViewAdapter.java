/*
 * Adapter for a two-column grid of DestinStateEntity cells, each with an image, a title and
 * content, using the item_state_grid layout. The constructor reads the screen width once.
 * getViewEx uses it to make every newly inflated cell a square just under half the screen wide.
 * bindData fills the texts and loads the image through Glide when the path is not blank.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.DestinStateEntity;

import com.bumptech.glide.Glide;

public class DestinGridViewAdapter extends GTYBaseAdapter<DestinStateEntity> {

    /**
     * Screen width in pixels; -1 only until the constructor sets it.
     */
    private int mIScreenWidth = -1;

    public DestinGridViewAdapter(Activity context) {
        super(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mIScreenWidth = dm.widthPixels;
    }

    @Override
    public View getViewEx(int position, View v, final DestinStateEntity t) {
        ViewHolder holder = null;
        if (v != null && v.getTag() != null) {
            holder = (ViewHolder) v.getTag();
        } else {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_state_grid, null);
            holder.imageView = (ImageView) v.findViewById(R.id.img);
            holder.title = (TextView) v.findViewById(R.id.state_titleText);
            holder.content = (TextView) v.findViewById(R.id.state_contentText);
            // Square side is half the screen minus 13 px; on a 1080 px screen each cell is 527 by
            // 527. Only new cells get these params; reused views keep theirs.
            int width = mIScreenWidth / 2 - 13;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
            v.setLayoutParams(params);
        }
        bindData(holder, t, position);
        return v;
    }

    private void bindData(ViewHolder aHolder, final DestinStateEntity aDestinStateEntity, int position) {

        aHolder.title.setText(aDestinStateEntity.getTitlte());
        aHolder.content.setText(aDestinStateEntity.getContent());
        String url = aDestinStateEntity.getImg();
        // getImg must not return null. A blank path leaves the image view unloaded.
        if (!TextUtils.isEmpty(url.trim())) {
            StringBuffer fileName = new StringBuffer();
            String[] endNames = url.trim().split("\\.");
            int length = endNames.length;
            fileName.append(url.trim());
            fileName.append("_s.");
            fileName.append(endNames[length - 1]);
            // Loads the image host followed by the path as stored.
            Glide.with(mContext).load("http://img.travel.example"+url).into(aHolder.imageView);
        }
    }

    final class ViewHolder {
        ImageView imageView;
        TextView title;
        TextView content;

    }

}
