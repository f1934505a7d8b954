/*
 * Shows a read-only roadbook as an expandable list. TripEntity groups become headers with the trip
 * title, and RbdetailEntity children become cards with a name, brief, thumbnail and type badge.
 * One Holder class serves both row kinds: parent rows use only the title field and child rows only
 * the others. getParentView and getChildViewEx each reuse a tagged convert view's holder, or else
 * inflate their own layout.
 */
package cn.com.hy.gty.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYExpandAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.RbdetailEntity;
import cn.com.hy.gty.model.TripEntity;

import com.bumptech.glide.Glide;

public class RoadbookDetailAdapter extends GTYExpandAdapter<TripEntity, RbdetailEntity>
{
    /**
     * Context used for the Glide thumbnail loads.
     */
    public Context mContext;

    public RoadbookDetailAdapter(Context aContext)
    {
        mContext = aContext;
    }

    @Override
    public View getParentView(int groupPosition, boolean isExpanded, View convertView, TripEntity p)
    {
        Holder holder;
        // A tagged convertView supplies its Holder; an untagged or null one gets the header layout
        // inflated anew.
        if (convertView != null && convertView.getTag() != null)
        {
            holder = (Holder) convertView.getTag();
        }
        else
        {
            convertView = inflater.inflate(R.layout.item_parent_layout, null);
            holder = new Holder();
            holder.p_name_textview = (TextView) convertView.findViewById(R.id.trip_title);
        }
        bindPData(holder, p);
        return convertView;
    }

    private void bindPData(Holder aHolder, TripEntity aTripEntity)
    {
        String title = aTripEntity.getTitle();
        aHolder.p_name_textview.setText(title);
    }

    @Override
    public View getChildViewEx(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            RbdetailEntity c)
    {
        Holder holder;
        if (convertView != null && convertView.getTag() != null)
        {
            holder = (Holder) convertView.getTag();
        }
        else
        {
            convertView = inflater.inflate(R.layout.item_childern_layout, null);
            holder = new Holder();
            holder.c_bg_imageview = (ImageView) convertView.findViewById(R.id.child_bg);
            holder.c_name_textview = (TextView) convertView.findViewById(R.id.child_name);
            holder.c_summary_textview = (TextView) convertView.findViewById(R.id.child_summary);
            holder.c_type_imageview = (ImageView) convertView.findViewById(R.id.type_imageview);
            holder.c_type_name_textview = (TextView) convertView.findViewById(R.id.type_name_tv);
        }
        bindCData(holder, c);
        return convertView;
    }

    private void bindCData(Holder aHolder, RbdetailEntity aRbdetailEntity)
    {
        // Brief and name must be non-null, as both are trimmed.
        aHolder.c_summary_textview.setText(aRbdetailEntity.getBrief().trim());
        aHolder.c_name_textview.setText(aRbdetailEntity.getName().trim());
        int type = aRbdetailEntity.getTripType();
        String url = aRbdetailEntity.getImg();
        // Same thumbnail naming as the editable roadbook: "/t/b.png" yields "/t/b.png_s.png",
        // which is loaded after the image host prefix; a blank path loads nothing, and a null one
        // fails at trim.
        if (!TextUtils.isEmpty(url.trim()))
        {
            StringBuffer fileName = new StringBuffer();
            String[] endNames = url.trim().split("\\.");
            int length = endNames.length;
            fileName.append(url.trim());
            fileName.append("_s.");
            fileName.append(endNames[length - 1]);
            Glide.with(mContext).load("http://img.travel.example" + fileName.toString()).into(aHolder.c_bg_imageview);
        }
        // Types 1, 2 and 3 pick the jq, jd and ms badge drawable and label; any other value leaves
        // the badge and label as they were.
        switch (type)
        {
        case 1:
            aHolder.c_type_imageview.setBackgroundResource(R.drawable.jd_r_bg);
            aHolder.c_type_name_textview.setText(R.string.jq);
            break;
        case 2:
            aHolder.c_type_imageview.setBackgroundResource(R.drawable.jdan_r_bg);
            aHolder.c_type_name_textview.setText(R.string.jd);
            break;
        case 3:
            aHolder.c_type_imageview.setBackgroundResource(R.drawable.ms_r_bg);
            aHolder.c_type_name_textview.setText(R.string.ms);
            break;
        }
    }

    @Override
    public void selectGroup(int groupP)
    {
    }

    @Override
    public void selectChild(int groupP, int childP)
    {
    }

    /**
     * Shared by parent and child rows, each of which fills only its own fields.
     */
    private final class Holder
    {
        ImageView c_bg_imageview;
        ImageView c_type_imageview;
        TextView c_name_textview;
        TextView c_summary_textview;
        TextView c_type_name_textview;
        TextView p_name_textview;
    }
}
