/*
 * Lists PopupEntity names in item_popup rows. It inflates a row and a new Holder when the given
 * view is absent or untagged, and otherwise reuses the Holder from the view's tag. bindData sets
 * only the name text.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.PopupEntity;

public class PopupAdapter extends GTYBaseAdapter<PopupEntity> {
    public PopupAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View convertView, PopupEntity item) {
        Holder holder = null;
        // A view without a tag counts as no view, so a row is inflated for it.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_popup, null);
            holder.name = (TextView) convertView.findViewById(R.id.found_hotel_type);
            holder.foundLayout = (LinearLayout) convertView.findViewById(R.id.hotel_quanbu_layout);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindData(holder, item, position);
        return convertView;
    }

    /**
     * Binds only the entity's name; the row layout is looked up but left as inflated.
     */
    private void bindData(Holder holder, PopupEntity popupEntity, int position) {
        holder.name.setText(popupEntity.getName());
    }

    /**
     * Holds the row's name text and its surrounding layout.
     */
    final class Holder {
        TextView name;
        LinearLayout foundLayout;
    }

}
