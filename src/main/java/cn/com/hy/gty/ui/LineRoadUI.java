/*
 * Lists road lines fetched over HTTP in a pull-to-refresh XListView, split into two tabs that
 * request type 1 or type 2. The intent's "type" extra picks the coordinates sent: "0" uses the
 * DestinStateEntity passed as "name", and "1" uses the device location read in initView. Tabs,
 * refresh and load-more all go through getRoadLineData, whose callback appends parsed rows to the
 * shared mList, advances mPage and shows or hides the load-more footer from the server's page and
 * pageCount. Callers that start over clear mList, reset mPage to 1 and set mType before
 * requesting.
 */
package cn.com.hy.gty.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.RoadLineAdapter;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.ChoiceEntity;
import cn.com.hy.gty.model.DestinStateEntity;
import cn.com.hy.gty.model.LocationEntity;
import cn.com.hy.gty.model.RoadLineEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.tools.LocationUtil;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.com.hy.gty.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LineRoadUI extends GTYBaseUI implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private LinearLayout mSXLayout;
    private LinearLayout mMRLayout;
    private TextView mSXText;
    private TextView mSXLine;
    private TextView mMRText;
    private TextView mMRLine;
    private XListView mRoadList;
    private ArrayList<RoadLineEntity> mList = new ArrayList<RoadLineEntity>();
    private RoadLineAdapter mAdapter = null;
    /**
     * Next page number to request; it starts at 1 and is incremented after each reply that carries
     * a JSON body.
     */
    private int mPage = 1;
    /**
     * Current tab's request type, 1 or 2, also used to drop replies meant for the other tab.
     */
    private int mType = 1;
    private int mQueryType = 0;
    private String mParams = null;
    private Handler handler = null;
    private int start = 0;
    /**
     * Static, so the refresh count is kept across all instances of this screen; start receives a
     * copy on each refresh.
     */
    private static int refreshCnt = 0;

    private List<CFXMasterMM> current = null;
    private String mMemberId = null;
    /**
     * page and pageCount hold the values from the last successful reply and decide whether
     * load-more fetches anything.
     */
    private int page;

    private int pageCount;

    private ImageView mNoDataIV;

    private LocationEntity locationEntity;

    private double mLong;

    private double mLat;

    private String mIntentType;

    private DestinStateEntity mDestinStateEntity;


    @Override
    public void initView() {
        QianDWHeader dwHeader = getHeader();
        if (dwHeader != null) {
            dwHeader.rightText.setVisibility(View.GONE);
            dwHeader.rightImageBtn.setBackgroundResource(R.drawable.ss);
            dwHeader.leftImageBtn.setVisibility(View.VISIBLE);
            dwHeader.rightImageBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    SearchUI.startActivity(LineRoadUI.this, "3");
                }
            });
            dwHeader.rightLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    SearchUI.startActivity(LineRoadUI.this, "3");
                }
            });

            // The member id comes from the first stored CFXMasterMM row, or is an empty string
            // when none is stored, and is sent as member_id with every request.
            current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
            if (current != null && current.size() > 0) {
                mMemberId = current.get(0).getUserID();
            } else {
                mMemberId = "";
            }
        }

        locationEntity = LocationUtil.getInstance().getLocationEntity();
        // 针对是否定位成功对网络请求进行处理
        if (locationEntity != null) {
            // When no location is available, mLat and mLong keep their default 0.0, and a "1"
            // request then sends those values.
            mLat = locationEntity.getLatitude();
            mLong = locationEntity.getLongitude();
        }
        // 接收传过来的值
        Intent intent = getIntent();
        if (intent != null) {
            mIntentType = intent.getStringExtra("type");
            mDestinStateEntity = (DestinStateEntity) intent.getSerializableExtra("name");
        }

        // The first page is requested here, before the list views below are looked up. Only "0"
        // and "1" issue requests, here or from the tabs, refresh or load-more.
        if (mIntentType.equals("0")) {
            getRoadLineData(mPage, mType, mQueryType, mParams, mDestinStateEntity.getLatitude(), mDestinStateEntity.getLongitude());
            // 设置头部文字
            dwHeader.titleText.setText(getString(R.string.youj));
        } else if (mIntentType.equals("1")) {
            getRoadLineData(mPage, mType, mQueryType, mParams, mLat, mLong);
            // 设置头部文字
            dwHeader.titleText.setText(getString(R.string.youj));
        }

        mSXLayout = (LinearLayout) findViewById(R.id.xl_layout);
        mMRLayout = (LinearLayout) findViewById(R.id.xl_mr_layout);
        mSXLayout.setOnClickListener(this);
        mMRLayout.setOnClickListener(this);

        mNoDataIV = (ImageView) findViewById(R.id.nodataIV);
        mSXText = (TextView) findViewById(R.id.xl_text);
        mSXLine = (TextView) findViewById(R.id.xl_line);
        mMRText = (TextView) findViewById(R.id.xl_mr_text);
        mMRLine = (TextView) findViewById(R.id.xl_mr_line);
        mRoadList = (XListView) findViewById(R.id.xlList);
        // Pull-down refresh and pull-up load-more both report back to this activity through
        // onRefresh and onLoadMore.
        mRoadList.setPullRefreshEnable(true);
        mRoadList.setPullLoadEnable(true);
        mRoadList.setXListViewListener(this);
        mRoadList.setOnItemClickListener(this);
        mAdapter = new RoadLineAdapter(LineRoadUI.this);
        mRoadList.setAdapter(mAdapter);

        handler = new Handler();
    }

    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        // Ends both the refresh and load-more animations and stamps the current time, so one
        // method serves both callbacks.
        mRoadList.stopLoadMore();
        mRoadList.stopRefresh();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(new Date());
        mRoadList.setRefreshTime(date);
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    /**
     * Launches this screen. aType becomes the "type" extra read in initView, and aStateEntity must
     * carry coordinates when aType is "0", because they are sent instead of the device location.
     */
    public static void startActivity(Context aContext, DestinStateEntity aStateEntity, String aType) {
        Intent intent = new Intent(aContext, LineRoadUI.class);
        intent.putExtra("name", aStateEntity);
        intent.putExtra("type", aType);
        aContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xl);
    }

    private void getRoadLineData(final int aPage, final int aType, final int aQueryType, final String aParams, final double aLat, final double aLong) {
        // excute builds a GET URL with system_type fixed at 4, plus type, latitude, longitude,
        // query_type, params, member_id and page, and returns the response body.
        HTTPResponser<ChoiceEntity> choice = new HTTPResponser<ChoiceEntity>(0) {

            @Override
            public String excute() {
                LineRoadUI.this.showLoading();
                StringBuffer url = new StringBuffer();
                url.append("http://api.roadbook.example");
                url.append("/deroadbook/getSpotsInfo");
                url.append("?");
                url.append("system_type");
                url.append("=");
                url.append("4");
                url.append("&");
                url.append("type");
                url.append("=");
                url.append(aType);
                url.append("&");
                url.append("latitude");
                url.append("=");
                url.append(aLat);
                url.append("&");
                url.append("longitude");
                url.append("=");
                url.append(aLong);
                url.append("&");
                url.append("query_type");
                url.append("=");
                url.append(aQueryType);
                url.append("&");
                url.append("params");
                url.append("=");
                // StringBuffer.append writes a null aParams as the text "null", which is what
                // every call here sends, because mParams is only ever set to null.
                url.append(aParams);
                url.append("&");
                // 会员id
                url.append("member_id=");
                url.append(mMemberId);
                url.append("&");
                url.append("page");
                url.append("=");
                url.append(aPage);
                return HttpUtils.get(url.toString());
            }
        };
        postHttp(new ResponserChain.responserChainListener() {

            @Override
            public boolean onExcuteChainCallBack(int result, Responser<?> responser, JSONObject json) {
                // A late reply for a tab the user has since left is dropped.
                if (aType != mType) {
                    // Returning before dismissLoading leaves the indicator to the newer request,
                    // e.g. a type 1 reply that arrives after the second tab set mType to 2.
                    return true;
                }
                dismissLoading();
                if (result == 0) {
                    if (json != null) {
                        // A non-zero code leaves mList unchanged, but the UI step below still runs
                        // and still advances mPage.
                        int code = json.optInt("code");
                        if (code == 0) {
                            JSONObject dataObject = json.optJSONObject("data");
                            page = dataObject.optInt("page");
                            pageCount = dataObject.optInt("pageCount");
                            JSONArray array = dataObject.optJSONArray("dblist");
                            // Rows are appended rather than replacing mList, so successive pages
                            // accumulate. The opt getters read a missing number as 0, a missing
                            // boolean as false and a missing string as "".
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject roadLineObject = array.optJSONObject(i);
                                RoadLineEntity roadLineEntity = new RoadLineEntity();
                                roadLineEntity.setId(roadLineObject.optString("id"));
                                roadLineEntity.setImg(roadLineObject.optString("img"));
                                roadLineEntity.setRoad_name(roadLineObject.optString("road_name"));
                                roadLineEntity.setSummary(roadLineObject.optString("summary"));
                                roadLineEntity.setCollectnum(roadLineObject.optInt("collectnum"));
                                roadLineEntity.setPraiseCount(roadLineObject.optInt("praiseCount"));
                                roadLineEntity.setIspraise(roadLineObject.optBoolean("ispraise"));
                                roadLineEntity.setTripdaysCount(roadLineObject.optString("tripdaysCount"));
                                roadLineEntity.setAddrCount(roadLineObject.optString("addrCount"));
                                roadLineEntity.setUserimg(roadLineObject.optString("userimg"));
                                roadLineEntity.setNickname(roadLineObject.optString("nickname"));
                                mList.add(roadLineEntity);
                            }
                        }
                        postUI(new Runnable() {

                            @Override
                            public void run() {
                                // An empty mList after the merge swaps the list for the no-data
                                // image.
                                if (mList.size() == 0) {
                                    mRoadList.setVisibility(View.GONE);
                                    mNoDataIV.setVisibility(View.VISIBLE);
                                } else {
                                    mRoadList.setVisibility(View.VISIBLE);
                                    mNoDataIV.setVisibility(View.GONE);
                                }

                                mPage++;
                                // E.g. page 1 of pageCount 3 shows the footer and leaves mPage at
                                // 2; the reply for page 3 hides it, and onLoadMore then stops
                                // requesting.
                                if (page == pageCount) {
                                    mRoadList.hideView();
                                } else {
                                    mRoadList.showView();
                                }
                                // The adapter gets the whole accumulated list each time, not just
                                // the new page.
                                mAdapter.setData(mList);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                } else if (result != 0) {
                    // On a failed request, existing rows stay on screen; the no-data image appears
                    // only when nothing has been loaded yet.
                    postUI(new Runnable() {

                        @Override
                        public void run() {
                            if (mList.size() == 0) {
                                mRoadList.setVisibility(View.GONE);
                                mNoDataIV.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                return true;
            }
        }, choice);
    }

    @Override
    public void onClick(View v) {
        // Both tabs are first reset to gray text and a transparent underline, then the tapped one
        // is highlighted in blue.
        mSXText.setTextColor(getResources().getColor(R.color.gray));
        mMRText.setTextColor(getResources().getColor(R.color.gray));

        mSXLine.setBackgroundResource(R.color.transparent);
        mMRLine.setBackgroundResource(R.color.transparent);
        switch (v.getId()) {
            case R.id.xl_layout:
                mSXText.setTextColor(getResources().getColor(R.color.blue));
                mSXLine.setBackgroundResource(R.color.blue);
                // The tab restarts paging: mList is cleared and mPage, mType, mQueryType and
                // mParams are reset before page 1 of type 1 is requested. Setting mType first
                // makes the callback drop any pending type 2 reply.
                mList.clear();
                mPage = 1;
                mType = 1;
                mQueryType = 0;
                mParams = null;
                if (mIntentType.equals("0")) {
                    getRoadLineData(mPage, mType, mQueryType, mParams, mDestinStateEntity.getLatitude(), mDestinStateEntity.getLongitude());
                } else if (mIntentType.equals("1")) {
                    getRoadLineData(mPage, mType, mQueryType, mParams, mLat, mLong);
                }
                break;
            case R.id.xl_mr_layout:
                mMRText.setTextColor(getResources().getColor(R.color.blue));
                mMRLine.setBackgroundResource(R.color.blue);
                mPage = 1;
                mType = 2;
                mQueryType = 0;
                mParams = null;
                // Same reset for type 2, so a pending type 1 reply is dropped the same way.
                mList.clear();
                if (mIntentType.equals("0")) {
                    getRoadLineData(mPage, mType, mQueryType, mParams, mDestinStateEntity.getLatitude(), mDestinStateEntity.getLongitude());
                } else if (mIntentType.equals("1")) {
                    getRoadLineData(mPage, mType, mQueryType, mParams, mLat, mLong);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The reload starts after a 2000 ms delay.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // start receives the incremented shared counter, e.g. 3 on the third refresh since
                // the class was loaded.
                start = ++refreshCnt;
                mList.clear();
                mPage = 1;
                if (mIntentType.equals("0")) {
                    getRoadLineData(mPage, mType, mQueryType, mParams, mDestinStateEntity.getLatitude(), mDestinStateEntity.getLongitude());
                } else if (mIntentType.equals("1")) {
                    getRoadLineData(mPage, mType, mQueryType, mParams, mLat, mLong);
                }
                // A fresh empty adapter replaces the old one right after the request starts; the
                // reply later fills whichever adapter mAdapter then holds.
                mAdapter = new RoadLineAdapter(LineRoadUI.this);
                mRoadList.setAdapter(mAdapter);
                // onLoad stops the refresh animation here, without waiting for the reply.
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // New pages are requested only while the last reply's page differs from pageCount.
                // When they match, nothing runs, including onLoad.
                if (page != pageCount) {
                    if (mIntentType.equals("0")) {
                        getRoadLineData(mPage, mType, mQueryType, mParams, mDestinStateEntity.getLatitude(), mDestinStateEntity.getLongitude());
                    } else if (mIntentType.equals("1")) {
                        getRoadLineData(mPage, mType, mQueryType, mParams, mLat, mLong);
                    }
                    // This notify covers rows already in mList; the callback adds the rows from
                    // this request.
                    mAdapter.notifyDataSetChanged();
                    onLoad();
                }
            }
        }, 2000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one ahead of mList, so position 1 opens mList.get(0); the id and road
        // name of that entry go to RoadbookDetailUI.
        RoadLineEntity roadLineEntity = mList.get(position - 1);
        RoadbookDetailUI.startActivity(this, roadLineEntity.getId(), roadLineEntity.getRoad_name());
    }

}
