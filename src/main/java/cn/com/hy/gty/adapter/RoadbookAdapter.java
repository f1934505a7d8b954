/*
 * Shows an editable roadbook as an expandable list. Each TripEntity group is a day header, and
 * each RbdetailEntity child is either a stop card or, when it has no id, an add placeholder. Both
 * kinds of view are inflated afresh on every call rather than taken from convertView. Child rows
 * start ScenicsAddUI with a type code of 1, 2 or 3, the trip id, the item id, its day count, an
 * edit flag and the group and child positions. For deletion they post a DELETE_RB_POINT message
 * through HandlerManager.
 */
package cn.com.hy.gty.adapter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYExpandAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.model.RbdetailEntity;
import cn.com.hy.gty.model.TripEntity;
import cn.com.hy.gty.tools.MsgKey;
import cn.com.hy.gty.ui.ScenicsAddUI;

import com.bumptech.glide.Glide;

public class RoadbookAdapter extends GTYExpandAdapter<TripEntity, RbdetailEntity>
{
    /**
     * Context kept from the constructor for string lookups, Glide loads and starting activities.
     */
    private Context mContext;

    public RoadbookAdapter(Context aContext)
    {
        mContext = aContext;
    }

    @Override
    public View getParentView(int groupPosition, boolean isExpanded, View convertView, TripEntity p)
    {
        // convertView is ignored, so every header is a new inflation.
        View view = inflater.inflate(R.layout.item_rb_parent_layout, null);
        TextView titleTV = (TextView) view.findViewById(R.id.rb_trip_title);
        int tripDay = p.getTripdays();
        String di = mContext.getString(R.string.di);
        String tian = mContext.getString(R.string.tian);
        // Header text is the di string, the day count, then the tian string; a tripdays of 3 puts
        // "3" between the two.
        titleTV.setText(di + tripDay + tian);
        return view;
    }

    @Override
    public View getChildViewEx(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            final RbdetailEntity c)
    {
        // A new child layout per call means the visibility checks below start from the layout's
        // own defaults.
        View view = inflater.inflate(R.layout.item_rb_children_layout, null);
        LinearLayout rbChildLayout = (LinearLayout) view.findViewById(R.id.rb_child_layout);
        LinearLayout rbAddLayout = (LinearLayout) view.findViewById(R.id.add_rb_layout);
        LinearLayout editBtn = (LinearLayout) view.findViewById(R.id.rb_choice_layout);
        LinearLayout deleteBtn = (LinearLayout) view.findViewById(R.id.rb_delete_layout);
        final LinearLayout rbChoiceLayout = (LinearLayout) view.findViewById(R.id.choice_type_layout);
        final ImageView rbChoiceBtn = (ImageView) view.findViewById(R.id.choice_type_btn);
        TextView nameTV = (TextView) view.findViewById(R.id.child_rb_name);
        TextView summaryTV = (TextView) view.findViewById(R.id.child_rb_summary);
        ImageView childIV = (ImageView) view.findViewById(R.id.child_rb_bg);
        ImageView jqIV = (ImageView) view.findViewById(R.id.rb_jq_btn);
        ImageView jdIV = (ImageView) view.findViewById(R.id.rb_jd_btn);
        ImageView msIV = (ImageView) view.findViewById(R.id.rb_ms_btn);
        // Captured as final so the edit listener can still switch on it after this method returns.
        final int tripType = c.getType();
        // An item without id is a placeholder that shows the "add" layout
        if (TextUtils.isEmpty(c.getId()))
        {
            if (rbChildLayout.getVisibility() == View.VISIBLE)
            {
                rbChildLayout.setVisibility(View.GONE);
            }
            if (rbAddLayout.getVisibility() == View.GONE)
            {
                rbAddLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (rbChildLayout.getVisibility() == View.GONE)
            {
                rbChildLayout.setVisibility(View.VISIBLE);
            }
            if (rbAddLayout.getVisibility() == View.VISIBLE)
            {
                rbAddLayout.setVisibility(View.GONE);
            }
            String url = c.getImg();
            // getImg must not be null, since trim comes first. The thumbnail name appends "_s."
            // plus the text after the last dot: "/p/a.jpg" splits into "/p/a" and "jpg", giving
            // "/p/a.jpg_s.jpg". A path with no dot repeats the whole path after "_s.".
            if (!TextUtils.isEmpty(url.trim()))
            {
                StringBuffer fileName = new StringBuffer();
                String[] endNames = url.trim().split("\\.");
                int length = endNames.length;
                fileName.append(url.trim());
                fileName.append("_s.");
                fileName.append(endNames[length - 1]);
                Glide.with(mContext).load("http://img.travel.example" + fileName.toString()).into(childIV);
            }
            // Name and brief must both be non-null, because each is trimmed.
            nameTV.setText(c.getName().trim());
            summaryTV.setText(c.getBrief().trim());
        }
        // Listeners are attached for placeholder rows as well, so an empty id can reach
        // ScenicsAddUI. Edit passes the stored type as a string with the edit flag true; a type
        // outside 1 to 3 does nothing.
        editBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (tripType)
                {
                case 1:
                    ScenicsAddUI.startActivity(mContext, String.valueOf(1), c.getTrip_id(), c.getId(), c.getTripDays(), true, childPosition, groupPosition);
                    break;
                case 2:
                    ScenicsAddUI.startActivity(mContext, String.valueOf(2), c.getTrip_id(), c.getId(), c.getTripDays(), true, childPosition, groupPosition);
                    break;
                case 3:
                    ScenicsAddUI.startActivity(mContext, String.valueOf(3), c.getTrip_id(), c.getId(), c.getTripDays(), true, childPosition, groupPosition);
                    break;
                default:
                    break;
                }
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The group position rides in arg1, the child position in arg2 and the entity
                // itself in obj, all under DELETE_RB_POINT.
                Message message = new Message();
                message.what = MsgKey.DELETE_RB_POINT;
                message.arg1 = groupPosition;
                message.arg2 = childPosition;
                message.obj = c;
                HandlerManager.getInstance().sendMessage(MsgKey.DELETE_RB_POINT, message);
            }
        });
        rbChoiceBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles the type picker. Opening it shows the layout and sets the rb_s
                // background; closing restores choice_type_btn and hides the layout.
                if (rbChoiceLayout.getVisibility() == View.GONE)
                {
                    rbChoiceLayout.setVisibility(View.VISIBLE);
                    rbChoiceBtn.setBackgroundResource(R.drawable.rb_s);
                }
                else
                {
                    rbChoiceBtn.setBackgroundResource(R.drawable.choice_type_btn);
                    rbChoiceLayout.setVisibility(View.GONE);
                }
            }
        });
        // The three picker icons start ScenicsAddUI with type 1, 2 or 3 and the edit flag false,
        // whatever the row's own type.
        jqIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ScenicsAddUI.startActivity(mContext, String.valueOf(1), c.getTrip_id(), c.getId(), c.getTripDays(), false, childPosition, groupPosition);
            }
        });
        jdIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ScenicsAddUI.startActivity(mContext, String.valueOf(2), c.getTrip_id(), c.getId(), c.getTripDays(), false, childPosition, groupPosition);
            }
        });
        msIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ScenicsAddUI.startActivity(mContext, String.valueOf(3), c.getTrip_id(), c.getId(), c.getTripDays(), false, childPosition, groupPosition);
            }
        });
        return view;
    }

    @Override
    public void selectGroup(int groupP)
    {
    }

    @Override
    public void selectChild(int groupP, int childP)
    {
    }
}
