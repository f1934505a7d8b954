/*
 * Shows recent search terms in item_search_grid cells and handles their clicks. The term list
 * comes from the constructor and is the caller's own list. Both delete controls remove entries
 * from that list directly, announce the removed position through HandlerManager, and refresh the
 * view. Tapping a cell opens the search results screen for its term and passes on the hosting
 * activity's "type" extra.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.tools.MsgKey;
import cn.com.hy.gty.ui.SearchListUI;

import java.util.ArrayList;

public class RecentlySearchAdapter extends GTYBaseAdapter<String> {

	/**
	 * Field initializers run right after super(), so this assignment replaces the empty list the
	 * field starts with.
	 */
	public RecentlySearchAdapter(Activity context, ArrayList<String> data) {
        super(context);
        mList = data;
    }

	ArrayList<String> mList = new ArrayList<String>();

    @Override
    public View getViewEx(final int position, View convertView, String item) {
        Holder holder = null;
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_search_grid, null);
            holder.textView = (TextView) convertView.findViewById(R.id.search_name);
            holder.imageIB = (ImageButton) convertView.findViewById(R.id.deleteIB);
            holder.searchLayout = (RelativeLayout) convertView.findViewById(R.id.search_layout);
            holder.deleteData = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The text comes from mList at position, not from item.
        holder.textView.setText(mList.get(position).toString());
        holder.imageIB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // position was captured when the cell was bound. notifyDataSetChanged afterwards
                // rebinds the cells with their new positions.
                mList.remove(position);
                // 26: a recent search entry was deleted
                Message msg = new Message();
                msg.what = MsgKey.REMOVE_DATA;
                // arg1 carries the removed index. MsgKey.REMOVE_DATA is both the message's what
                // and the key passed to sendMessage.
                msg.arg1 = position;
                HandlerManager.getInstance().sendMessage(MsgKey.REMOVE_DATA, msg);
                notifyDataSetChanged();

            }
        });

        holder.deleteData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same removal path as the delete button: remove from the list, send the message,
                // then refresh.
                mList.remove(position);
                Message msg = new Message();
                msg.what = MsgKey.REMOVE_DATA;
                msg.arg1 = position;
                HandlerManager.getInstance().sendMessage(MsgKey.REMOVE_DATA, msg);
                notifyDataSetChanged();
            }
        });

        holder.searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mContext is the hosting Activity. Its launching intent's "type" extra is passed
                // on unchanged, and getStringExtra gives null when it is absent.
                String type = mContext.getIntent().getStringExtra("type");
                SearchListUI.startActivity(mContext, mList.get(position).toString(), type);
            }
        });
        return convertView;
    }

    private final class Holder {
        TextView textView;
        ImageButton imageIB;
        RelativeLayout searchLayout;
        RelativeLayout deleteData;
    }

}
