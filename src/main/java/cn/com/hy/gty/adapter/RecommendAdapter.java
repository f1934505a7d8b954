/*
 * Builds pager pages for recommended shops. getView either reuses the Holder stored as a tagged
 * container's tag, or inflates the shop card layout and tags a new Holder; bindData then fills in
 * the shop name, brief and image. Each returned page is also kept in the views list until
 * destoryView drops it. Tapping a page's image reads the stored user rows. With at least one row
 * it opens the shop's goods page in BrowerUI, carrying the shop id and the first user's id;
 * otherwise it opens LoginUI.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYPagerAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.HomeRecommandEntity;
import cn.com.hy.gty.ui.BrowerUI;
import cn.com.hy.gty.ui.LoginUI;
import cn.com.hy.gty.utils.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends GTYPagerAdapter<HomeRecommandEntity>
{
    List<View> views = new ArrayList<>();

    public RecommendAdapter(Activity context)
    {
        super(context);
    }

    @Override
    public View getView(View container, int position, HomeRecommandEntity t)
    {
        Holder holder;
        // A container that already has a tag carries its Holder, so the view lookups are skipped;
        // a null or untagged container gets a freshly inflated layout.
        if (container != null && container.getTag() != null)
        {
            holder = (Holder) container.getTag();
        }
        else
        {
            container = inflater.inflate(R.layout.item_jdtj, null);
            holder = new Holder();
            holder.title = (TextView) container.findViewById(R.id.jd_title_text);
            holder.content = (TextView) container.findViewById(R.id.jd_content);
            holder.img = (ImageView) container.findViewById(R.id.jd_img);
            container.setTag(holder);
        }
        bindData(holder, t);
        // Every view returned is appended to views, and destoryView below removes it again.
        views.add(container);
        return container;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Identity check: a page matches a key object only when both are the very same View
        // instance.
        return (view == object);
    }

    @Override
    public void destoryView(View container, int position, HomeRecommandEntity t)
    {
        // ArrayList.remove(Object) drops only the first entry equal to the container, and View
        // keeps Object's identity equality.
        views.remove(container);
    }

    private void bindData(Holder aHolder, final HomeRecommandEntity t)
    {
        aHolder.title.setText(t.getShopName());
        aHolder.content.setText(t.getShopBrief());
        String filePath = t.getListImg();
        // getListImg must not be null, since it is trimmed. The file name is the last
        // slash-separated piece of the trimmed path, e.g. "/shop/2/a.jpg" gives "a.jpg". The full
        // path, untrimmed, is appended to the image host prefix for the download.
        String[] temps = filePath.trim().split("/");
        int length = temps.length;
        String filename = temps[length - 1];
        BitmapUtils.displyBitMap(aHolder.img, "http://img.travel.example" + filePath, filename, filename, false);
        aHolder.img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Logged-in users open the shop page, others are sent to login
                List<CFXMasterMM> current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
                // Only the first stored user row is used, and only for its user id.
                if (current != null && current.size() > 0)
                {
                    StringBuffer url = new StringBuffer();
                    // The url is the host, the app/sellerGoods.jhtml path, then the shopId and
                    // userId params; e.g. shop id 7 and user 42 end in "?shopId=7&userId=42".
                    url.append("www.travel.example/");
                    url.append("app/sellerGoods.jhtml");
                    url.append("?");
                    url.append("shopId=");
                    url.append(t.getId());
                    url.append("&");
                    url.append("userId=");
                    url.append(current.get(0).getUserID());
                    BrowerUI.startActivity(mContext, url.toString(), t.getShopName());
                }
                else
                {
                    LoginUI.startActivity(mContext);
                }
            }
        });
    }

    private final class Holder
    {
        TextView title;
        TextView content;
        ImageView img;
    }
}
