/*
 * Supplies list rows for RoadTripEntity items through GTYBaseAdapter's getViewEx hook. It reuses
 * the Holder of a tagged convert view, or inflates the road trip layout and looks up its image and
 * text views, before handing the holder, entity and position to bindData.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.RoadTripEntity;

public class RoadTripAdapter extends GTYBaseAdapter<RoadTripEntity>
{

    public RoadTripAdapter(Activity context)
    {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, RoadTripEntity t)
    {
        Holder holder;
        // The Holder is taken from the convert view's tag when one is present; a null or untagged
        // view gets the road trip layout inflated and its six views looked up.
        if (v != null && v.getTag() != null)
        {
            holder = (Holder) v.getTag();
        }
        else
        {
            holder = new Holder();
            v = inflater.inflate(R.layout.item_road_trip, null);
            holder.img = (ImageView) v.findViewById(R.id.road_trip_img);
            holder.name = (TextView) v.findViewById(R.id.road_trip_name);
            holder.trip = (TextView) v.findViewById(R.id.road_xc);
            holder.roadFeature = (TextView) v.findViewById(R.id.road_xlts);
            holder.price = (TextView) v.findViewById(R.id.road_go);
            holder.evaluate = (TextView) v.findViewById(R.id.road_good);
        }
        bindData(holder, t, position);
        return v;
    }

    private void bindData(Holder aHolder, RoadTripEntity aRoadTripEntity, int position)
    {
    }

    /**
     * Caches the row's image and text views so bindData can reach them without repeated lookups.
     */
    final class Holder
    {
        TextView name;
        TextView trip;
        TextView roadFeature;
        TextView price;
        TextView go;
        TextView evaluate;
        ImageView img;
    }
}
