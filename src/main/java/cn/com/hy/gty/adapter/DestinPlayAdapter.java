/*
 * Adapter for DestinPlayEntity rows with an image, a name and content, using the
 * item_found_introduce layout. bindData fills the texts, loads the image through Glide and sets a
 * click listener on the image. The listener treats any stored CFXMasterMM row as a signed-in user.
 * When there is one, it opens BrowerUI at a shop page built from the entity id and that row's user
 * id. When there is none, it opens LoginUI. Types 1 and 7 choose the page by type; any other type
 * chooses it by the path string.
 */
package cn.com.hy.gty.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseAdapter;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.DestinPlayEntity;
import cn.com.hy.gty.ui.BrowerUI;
import cn.com.hy.gty.ui.LoginUI;
import cn.com.hy.gty.utils.db.DBUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class DestinPlayAdapter extends GTYBaseAdapter<DestinPlayEntity> {

    public DestinPlayAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, final DestinPlayEntity t) {
        Holder holder = null;
        if (v != null && v.getTag() != null) {
            holder = (Holder) v.getTag();
        } else {
            holder = new Holder();
            v = inflater.inflate(R.layout.item_found_introduce, null);
            holder.img = (ImageView) v.findViewById(R.id.destin_play_img);
            holder.srcname = (TextView) v.findViewById(R.id.destin_play_title);
            holder.srccontent = (TextView) v.findViewById(R.id.destin_play_content);
        }

        bindData(holder, t, position);
        return v;
    }

    private void bindData(Holder aHolder, final DestinPlayEntity aDestinPlayEntity, int position) {
        aHolder.srcname.setText(aDestinPlayEntity.getsName());
        aHolder.srccontent.setText(aDestinPlayEntity.getsContent());
        String url = aDestinPlayEntity.getImg();
        // getImg must not return null. A blank path skips the image load.
        if (!TextUtils.isEmpty(url.trim())) {
            StringBuffer fileName = new StringBuffer();
            String[] endNames = url.trim().split("\\.");
            int length = endNames.length;
            fileName.append(url.trim());
            fileName.append("_s.");
            fileName.append(endNames[length - 1]);
            Glide.with(mContext).load("http://img.travel.example" + url).into(aHolder.img);
        }
        // Captured as final so the click listener can read it later.
        final int type = aDestinPlayEntity.getType();
        aHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays empty when no branch below matches, and the page part of the address is
                // then left blank.
                String aUrl = "";
                //查看是否登录
                List<CFXMasterMM> current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
                //1 美食 7 附近景点
                if (type == 1 || type == 7) {
                    if (type == 7) {// 附近 景点
                        aUrl = "weixin/app/pointSellerGoods.jhtml";
                    } else if (type == 1) {//美食
                        aUrl = "weixin/app/foodSellerGoods.jhtml";
                    }

                    if (current != null && current.size() > 0) {
                        // With type 7, shop id 42 and user id 9 this builds
                        // "app.travel.example/weixin/app/pointSellerGoods.jhtml?shopId=42&userId=9",
                        // with no scheme.
                        StringBuffer url = new StringBuffer();

                        url.append("app.travel.example/");
                        url.append(aUrl);
                        url.append("?");
                        url.append("shopId=");
                        url.append(aDestinPlayEntity.getId());
                        url.append("&");
                        url.append("userId=");
                        url.append(current.get(0).getUserID());
                        BrowerUI.startActivity(mContext, url.toString(), aDestinPlayEntity.getsName());
                    } else {
                        // With no stored user, a tap leads to sign-in instead of the shop page.
                        LoginUI.startActivity(mContext);
                    }

                } else {
                    // The path must not be null, because equals is called on it. A value other
                    // than "2", "3" or "4" keeps aUrl empty.
                    String path = aDestinPlayEntity.getPath();
                    //2 景点 3 住宿 4 美食
                    if (path.equals("3")) {// 3 住宿
                        aUrl = "weixin/app/hotelSellerGoods.jhtml";
                    } else if (path.equals("2")) {//2 景点
                        aUrl = "weixin/app/pointSellerGoods.jhtml";
                    } else if (path.equals("4")) {// 4 美食
                        aUrl = "weixin/app/foodSellerGoods.jhtml";
                    }
                    // Same address pattern as the type branch; only the page chosen by path
                    // differs.
                    if (current != null && current.size() > 0) {
                        StringBuffer url = new StringBuffer();
                        url.append("app.travel.example/");
                        url.append(aUrl);
                        url.append("?");
                        url.append("shopId=");
                        url.append(aDestinPlayEntity.getId());
                        url.append("&");
                        url.append("userId=");
                        url.append(current.get(0).getUserID());
                        BrowerUI.startActivity(mContext, url.toString(), aDestinPlayEntity.getsName());
                    } else {
                        LoginUI.startActivity(mContext);
                    }

                }
            }
        });

    }

    final class Holder {
        ImageView img;
        TextView srcname;
        TextView srccontent;
    }

}
