/*
 * Builds the cells of an image waterfall from a list of square entities. setData stores the list,
 * and getView, getMark, getContentChildCount, onRecycleView and onResumeView all read it by
 * position, so setData must run before the base view asks for any cell. getView inflates a new
 * cell on each call and fills its keyword tags, avatar, texts and a click that opens the roadbook
 * detail screen. The cell's main thumbnail is handled apart from that: onResumeView loads it and
 * onRecycleView frees it, and both build the same thumbnail URL from the entity's image path.
 */
package cn.com.hy.gty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYApplication;
import cn.com.hy.gty.R;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.model.SquareEntity;
import cn.com.hy.gty.tools.DefaultData;
import cn.com.hy.gty.tools.DisplayUtil;
import cn.com.hy.gty.tools.ImageLoader;
import cn.com.hy.gty.ui.RoadbookDetailUI;
import cn.com.hy.gty.view.MyImageView;
import cn.com.hy.gty.view.XWaterFall;

import java.util.ArrayList;

/**
 * 图片瀑布流
 */
public class ImageWaterFall extends XWaterFall implements DefaultData {
    /**
     * Used both for inflating layouts and for starting the detail activity from click listeners.
     */
    private Context mContext;
    // 布局解析器
    private LayoutInflater inflater;
    /**
     * Rows shown by the waterfall. setData keeps the caller's list by reference, so entries the
     * caller adds later show up after notifyDataSetChanged.
     */
    private ArrayList<SquareEntity> mList;

    public ImageWaterFall(Context context) {
        super(context, 2, 0);
        mContext = context;
        inflater = LayoutInflater.from(mContext);

    }

    /**
     * Returns the gap placed to the left of each keyword tag: 5 dp converted to pixels with the
     * application context, recomputed on each call.
     */
    private int getAmountItemLeftMargin() {
        int land = 0;
        if (land == 0) {
            land = DisplayUtil.dip2px(GTYApplication.getInstance().getContext(), 5);
        }
        return land;
    }

    /**
     * Inflates one tag view with no parent, so the caller supplies its layout params when it adds
     * the view.
     */
    private View getTagView() {
        View view = inflater.inflate(R.layout.view_square_tag, null);
        return view;
    }

    @Override
    public View getView(int position) {
    	SquareEntity squareEntity = mList.get(position);
        // A new cell is inflated on every call and no earlier view is reused, so the tag row
        // starts empty.
        View view = inflater.inflate(R.layout.item_square, null);
        TextView zTV = (TextView) view.findViewById(R.id.z_textview);
        TextView userNameTV = (TextView) view.findViewById(R.id.user_textview);
        TextView nameTV = (TextView) view.findViewById(R.id.item_square_name);
        TextView contentTV = (TextView) view.findViewById(R.id.item_square_context);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.tag_layout);
        // Keywords are comma-separated. Trimming first means a blank string adds no tags.
        // getKeywords must not return null, because trim is called on it.
        String keywords = squareEntity.getKeywords().trim();
        if (!TextUtils.isEmpty(keywords)) {
        	String[] keywordsArray = keywords.split(",");
		int size = keywordsArray.length;
		for (int i = 0; i < size; i++) {
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    int amountItemLeftMargin = getAmountItemLeftMargin();
		    View tagView = getTagView();
		    TextView tagTV = (TextView) tagView.findViewById(R.id.tag_textview);
		    tagTV.setSingleLine(true);
		    // Each piece is trimmed, e.g. "lake, hill" gives the tags "lake" and "hill".
		    tagTV.setText(keywordsArray[i].trim());
		    params.leftMargin = amountItemLeftMargin;
		    linearLayout.addView(tagView, params);
		}
        }
        
        ImageView avatorIV = (ImageView) view.findViewById(R.id.roadbook_avator);
        String img = squareEntity.getUserimg();
        // The avatar loads only for a non-blank path. The last '/'-separated segment names the
        // cached file and is passed as both file-name arguments, e.g. "/u/7/me.png" gives
        // "me.png".
        if (!TextUtils.isEmpty(img.trim())) {
            String[] temps = img.trim().split("/");
            int length = temps.length;
            String filename = temps[length - 1];
            BitmapUtils.displyBitMap(avatorIV,"http://img.roadbook.example" + img, filename, filename, true);
        }
        
        String roadName = squareEntity.getRoad_name();
        nameTV.setText(roadName);
        contentTV.setText(squareEntity.getSummary());
        userNameTV.setText(squareEntity.getNickname());
        // Appending "" turns the count into a String, so setText shows it as text.
        zTV.setText(squareEntity.getPraiseCount()+"");
        // id and roadName are captured by the listener, so each cell opens the detail screen for
        // its own roadbook.
        final String id = squareEntity.getId();
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RoadbookDetailUI.startActivity(mContext, id, roadName);
				
			}
		});
        return view;
    }

    @Override
    public int getChildHeight(int position) {
        return 0;
    }

    @Override
    public Object getMark(int position) {
        return mList.get(position);
    }

    @Override
    public int getContentChildCount() {
        return mList.size();
    }

    @Override
    public int getNewChildNum() {
        return 0;
    }

    /**
     * Frees the bitmap cached under the row's thumbnail URL, the one onResumeView loads, and drops
     * its cache entry. This runs before the cell is handed back through iv.recycle().
     */
    @Override
    protected void onRecycleView(int position, View child) {
        MyImageView iv = (MyImageView) child.findViewById(R.id.iv);
        String url = mList.get(position).getImg().trim();
        String[] endNames = url.split("\\.");
        // Example: "/a/b.jpg" splits on dots into "/a/b" and "jpg", giving the prefix plus
        // "/a/b.jpg_s.jpg".
        url = "http://img.roadbook.example" + url + "_s." + endNames[endNames.length - 1];
        Bitmap bm = ImageLoader.getBitmap(url);
        if (bm != null) {
            // A bitmap that is already recycled is left alone.
            if (!bm.isRecycled()) {
                bm.recycle();
            }
        }
        // Clears the view's reference before the cache entry is removed, so the view stops drawing
        // the freed bitmap.
        iv.setImageBitmap(null);
        ImageLoader.deleteBitmap(url);
        // Pins the image view's layout size to its current width and height, so the cell keeps its
        // size while it holds no image.
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.height = iv.getHeight();
        params.width = iv.getWidth();
        iv.setLayoutParams(params);
        iv.recycle();
    }

    @Override
    protected void onResumeView(int position, View child) {
    	SquareEntity squareEntity = mList.get(position);
    	// Captured for the thumbnail's own click listener, which opens the same detail screen as
    	// the whole cell.
    	final String id = squareEntity.getId();
    	final String name = squareEntity.getRoad_name();
        MyImageView iv = (MyImageView) child.findViewById(R.id.iv);
        iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RoadbookDetailUI.startActivity(mContext, id, name);
				
			}
		});
        String url = mList.get(position).getImg();
        // A blank image path skips loading, but iv.resume() still runs.
        if (!TextUtils.isEmpty(url.trim())) {
        	// Builds the trimmed path plus "_s." plus the last dot-separated part, e.g. "/a/b.png"
        	// becomes "/a/b.png_s.png" after the host prefix.
        	StringBuffer fileName = new StringBuffer();
        	String[] endNames = url.trim().split("\\.");
        	int length = endNames.length;
        	fileName.append(url.trim());
        	fileName.append("_s.");
        	fileName.append(endNames[length - 1]);
        	
            ImageLoader.loadImg("http://img.roadbook.example" + fileName.toString(), iv);
        }
        iv.resume();
    }

    /**
     * Stores the caller's list itself, not a copy. Call this before the waterfall requests any
     * cell.
     */
    public void setData(ArrayList<SquareEntity> list) {
        mList = list;
    }

    @Override
    public void onScrollToBottom() {
        // Asks the base view to refresh from mList, whose current size getContentChildCount
        // reports.
        this.notifyDataSetChanged();
    }

}
