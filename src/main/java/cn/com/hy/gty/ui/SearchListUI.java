/*
 * Shows paged search results with pull-to-refresh and load-more. onCreate reads the "params"
 * keyword and the "type" string extra, puts the keyword in the search box, resolves the member id
 * from the first stored CFXMasterMM row and requests page 1. getData fetches one page, and its
 * callback collects rows into a local list; a posted runnable then appends them to mList, advances
 * mPage and toggles the list's extra view by comparing page with pageCount. onRefresh restarts
 * from page 1 with a fresh adapter, and onLoadMore requests mPage. Tapping a result opens a
 * roadbook detail for type 3; otherwise it opens a seller page in BrowerUI when a user row exists,
 * or LoginUI when none does.
 */
package cn.com.hy.gty.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.SearchListAdapter;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.ChoiceEntity;
import cn.com.hy.gty.model.SpecialEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.com.hy.gty.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索列表页
 */
public class SearchListUI extends GTYBaseUI implements XListView.IXListViewListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private XListView searchList;
    private ArrayList<SpecialEntity> mList = new ArrayList<SpecialEntity>();
    private SearchListAdapter mAdapter = null;
    /**
     * The next page to request. It starts at 1, is incremented after every response that reaches
     * the UI runnable, and is reset to 1 by onRefresh.
     */
    private int mPage = 1;
    private String mParams = null;
    private Handler handler = null;
    private ImageView mNoDataIV;
    /**
     * Filled from the "pageSize" key of the last response, not a "pageCount" key. Together with
     * page it decides whether the extra view is hidden and whether onLoadMore fetches.
     */
    private int pageCount;
    private int page;
    /**
     * Parsed from the "type" extra. The value 3 switches both the JSON field mapping in getData
     * and the screen opened in onItemClick.
     */
    private int mType;
    private int start = 0;
    /**
     * Static, so the count carries across every SearchListUI instance in the process. Each refresh
     * increments it and copies the new value into start.
     */
    private static int refreshCnt = 0;
    private List<CFXMasterMM> current = null;
    private String mMemberId = null;

    /**
     * Both the back layout and the search layout close the screen. The Handler created here is the
     * one onRefresh and onLoadMore post to, so those callbacks depend on initView having run.
     */
    @Override
    public void initView() {
        LinearLayout listFH = (LinearLayout) findViewById(R.id.list_fh_layout);
        listFH.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchListUI.this.finish();
            }
        });

        mAdapter = new SearchListAdapter(this);
        searchList = (XListView) findViewById(R.id.searchList);
        searchList.setPullLoadEnable(true);
        searchList.setPullRefreshEnable(true);
        searchList.setXListViewListener(this);
        searchList.setOnItemClickListener(this);
        searchList.setAdapter(mAdapter);
        handler = new Handler();
        mNoDataIV = (ImageView) findViewById(R.id.nodataIV);
        EditText listET = (EditText) findViewById(R.id.list_search_et);
        listET.setOnClickListener(this);
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.list_search);
        listLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchListUI.this.finish();
            }
        });
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        Intent intent = getIntent();
        if (intent != null) {
            mParams = intent.getStringExtra("params");
            String type = intent.getStringExtra("type");
            // The extra must be a numeric string. A missing or non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            mType = Integer.parseInt(type);
        }
        EditText listSearchET = (EditText) findViewById(R.id.list_search_et);
        listSearchET.setText(mParams);

        // Unlike ScenicsListUI, the member id is resolved here in onCreate. It is set before
        // getData's request runs, and an empty table yields an empty userId.
        current = DBUtils.getInstance().select(null, null, "",
                CFXMasterMM.class);
        if (current != null && current.size() > 0) {
            mMemberId = current.get(0).getUserID();
        } else {
            mMemberId = "";
        }
        getData(mPage, mType, mParams);
    }

    /**
     * 数据获取
     */
    private void getData(final int aPage, final int aType, final String aKey) {
        // Builds the query by hand. For example, page 1, type 3 and keyword "west lake" give
        // /search/searcheAll?page=1&type=3&keywords=west%20lake&userId=…, because Uri.encode
        // escapes the keyword but userId is appended as is.
        HTTPResponser<ChoiceEntity> choice = new HTTPResponser<ChoiceEntity>(
                0) {

            @Override
            public String excute() {

                showLoading();
                StringBuffer url = new StringBuffer();
                url.append("http://api.travel.example");
                url.append("/search/searcheAll");
                url.append("?");
                url.append("page=");
                url.append(aPage);
                url.append("&");
                url.append("type=");
                url.append(aType);
                url.append("&");
                url.append("keywords=");
                url.append(Uri.encode(aKey));
                url.append("&");
                url.append("userId=");
                url.append(mMemberId);
                return HttpUtils.get(url.toString());
            }
        };
        postHttp(new ResponserChain.responserChainListener() {
            @Override
            public boolean onExcuteChainCallBack(int result,
                                                 Responser<?> responser, JSONObject json) {
                dismissLoading();
                if (result == 0 && json != null) {
                    // Rows are collected in a local list so that parsing never touches mList. Only
                    // the posted runnable appends them.
                    final ArrayList<SpecialEntity> rows = new ArrayList<SpecialEntity>();
                    int code = json.optInt("code");
                    if (code == 0) {
                        JSONObject dataObject = json.optJSONObject("data");
                        page = dataObject.optInt("page");
                        pageCount = dataObject.optInt("pageSize");
                        JSONArray array = dataObject.optJSONArray("goods");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject specialObject = array.optJSONObject(i);
                            SpecialEntity aSpecialEntity = new SpecialEntity();
                            // Roadbook results (type 3) map road_name, img, summary and keywords.
                            // All other types map title, list_img and brief, plus goods_type_path,
                            // shop_id and goods_type_id, which onItemClick needs to route a tap.
                            if (mType == 3) {
                                aSpecialEntity.setId(specialObject
                                        .optString("id"));
                                aSpecialEntity.setTitle(specialObject
                                        .optString("road_name"));
                                aSpecialEntity.setImg(specialObject
                                        .optString("img"));
                                aSpecialEntity.setContent(specialObject
                                        .optString("summary"));
                                aSpecialEntity.setKeywords(specialObject
                                        .optString("keywords"));
                            } else {
                                aSpecialEntity.setId(specialObject
                                        .optString("id"));
                                aSpecialEntity.setTitle(specialObject
                                        .optString("title"));
                                aSpecialEntity.setImg(specialObject
                                        .optString("list_img"));
                                aSpecialEntity.setContent(specialObject
                                        .optString("brief"));
                                aSpecialEntity.setGoods_type_path(specialObject
                                        .optString("goods_type_path"));
                                aSpecialEntity.setShop_id(specialObject
                                        .optString("shop_id"));
                                aSpecialEntity.setK_goods_type_id(specialObject
                                        .optString("goods_type_id"));
                            }
                            rows.add(aSpecialEntity);
                        }
                    }
                    // Runs even when code is non-zero; rows is then empty, but mPage still
                    // advances.
                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            mList.addAll(rows);
                            if (mList.size() == 0) {
                                mNoDataIV.setVisibility(View.VISIBLE);
                            }
                            // Advancing after each response makes the next onLoadMore ask for the
                            // following page. For example, after page 1 arrives, mPage is 2.
                            mPage++;
                            // Compares the returned page with the "pageSize" value. With page 3
                            // and pageCount 3, hideView is called; with page 1 and pageCount 3,
                            // showView is called.
                            if (page == pageCount) {
                                searchList.hideView();
                            } else {
                                searchList.showView();
                            }
                            mAdapter.setData(mList);
                            mAdapter.notifyDataSetChanged();

                        }
                    });
                } else if (result != 0) {
                    postUI(new Runnable() {

                        @Override
                        public void run() {
                            mNoDataIV.setVisibility(View.VISIBLE);
                            searchList.setVisibility(View.GONE);

                        }
                    });

                }
                return true;
            }
        }, choice);

    }

    /**
     * The type travels as a string and is parsed to an int in onCreate.
     */
    public static void startActivity(Context aContext, String aParams,
                                     String aType) {
        Intent intent = new Intent(aContext, SearchListUI.class);
        intent.putExtra("params", aParams);
        intent.putExtra("type", aType);
        aContext.startActivity(intent);
    }

    /**
     * 停止刷新操作
     */
    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        searchList.stopLoadMore();
        searchList.stopRefresh();
        // 刷新数据列表的标显示时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String data = df.format(new Date());
        searchList.setRefreshTime(data);
    }

    /**
     * 下拉刷新操作
     */
    @Override
    public void onRefresh() {
        // After a 2000 ms delay, the list is cleared and the page is reset before the fetch.
        // Because getData answers asynchronously, the new adapter is installed first, and the
        // response's setData lands on it through the mAdapter field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start = ++refreshCnt;
                mList.clear();
                mPage = 1;
                getData(mPage, mType, mParams);
                mAdapter = new SearchListAdapter(SearchListUI.this);
                searchList.setAdapter(mAdapter);
                onLoad();
            }
        }, 2000);
    }

    /**
     * 上拉加载操作
     */
    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fetches only when pageCount is not 1 and page does not exceed pageCount. For
                // example, with pageCount 5 and page 2, mPage 3 is requested; with pageCount 1,
                // nothing is fetched, but onLoad still stops the indicator.
                if (pageCount != 1 && page <= pageCount) {
                    getData(mPage, mType, mParams);
                    mAdapter.notifyDataSetChanged();
                }
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        // Tapping the search box closes this screen and returns to the caller.
        switch (v.getId()) {
            case R.id.list_search_et:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Subtracts one because position 0 of this list view is not a data row. The index is
        // shifted by one so that it matches mList.
        SpecialEntity specialEntity = mList.get(position - 1);
        String path = specialEntity.getGoods_type_path();
        if (mType == 3) {
            RoadbookDetailUI.startActivity(this, specialEntity.getId(),
                    specialEntity.getTitle());
        } else {
            // The first dash-separated segment picks the seller page. For example, "3-12-40" gives
            // 3, the hotel page; 2 gives the point page and 4 the food page. A non-numeric segment
            // makes parseInt throw.
            String aPath = path.split("-")[0];
            int type = Integer.parseInt(aPath);
            if (type == 2 || type == 3 || type == 4) {
                String aUrl = "";
                if (type == 3) {
                    aUrl = "weixin/app/hotelSellerGoods.jhtml";
                } else if (type == 2) {
                    aUrl = "weixin/app/pointSellerGoods.jhtml";
                } else if (type == 4) {
                    aUrl = "weixin/app/foodSellerGoods.jhtml";
                }
                // The user is looked up again on each tap rather than taken from mMemberId. With
                // no stored row, LoginUI opens instead of the seller page.
                List<CFXMasterMM> current = DBUtils.getInstance().select(null,
                        null, "", CFXMasterMM.class);
                if (current != null && current.size() > 0) {
                    // For example, shop 8 and user u1 give
                    // m.travel.example/weixin/app/hotelSellerGoods.jhtml?shopId=8&userId=u1.
                    StringBuffer url = new StringBuffer();
                    url.append("m.travel.example/");
                    url.append(aUrl);
                    url.append("?");
                    url.append("shopId=");
                    url.append(specialEntity.getShop_id());
                    url.append("&");
                    url.append("userId=");
                    url.append(current.get(0).getUserID());
                    BrowerUI.startActivity(this, url.toString(),
                            specialEntity.getTitle());
                } else {
                    LoginUI.startActivity(this);
                }
            } else {
                // Any type other than 2, 3 or 4 goes to the generic seller page. It follows the
                // same rule: a stored user opens the page, and none opens login.
                List<CFXMasterMM> current = DBUtils.getInstance().select(null,
                        null, "", CFXMasterMM.class);
                if (current != null && current.size() > 0) {
                    StringBuffer url = new StringBuffer();
                    url.append("m.travel.example/");
                    url.append("app/sellerGoods.jhtml");
                    url.append("?");
                    url.append("shopId=");
                    url.append(specialEntity.getShop_id());
                    url.append("&");
                    url.append("userId=");
                    url.append(current.get(0).getUserID());
                    BrowerUI.startActivity(this, url.toString(),
                            specialEntity.getTitle());
                } else {
                    LoginUI.startActivity(this);
                }
            }
        }
    }

}
