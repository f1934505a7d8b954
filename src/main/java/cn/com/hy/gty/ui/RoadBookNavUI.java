/*
 * Shows an AMap navigation view that plans and runs a drive route, and places nearby points of
 * interest and shops on the map. The first usable location fix from baseUIMessage becomes the
 * route start. calculateDrive then reads the shared waypoints from NaviLatLngManager, makes the
 * last one the destination and the rest via points, and asks AMapNavi for a route.
 * onCalculateRouteSuccess draws that route. The side buttons run keyword POI searches whose
 * results land in onPoiSearched, and the navigation button starts or stops GPS guidance. While
 * guidance runs, each location fix fetches nearby shops, whose info windows open a shop page for
 * the stored user. Map setup in onCreate must run before onResume starts location, and onDestroy
 * tears down the navigator, the overlays and the shared waypoint list.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.TTSController;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.manager.NaviLatLngManager;
import cn.com.hy.gty.model.ASTimeEntity;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.LocationEntity;
import cn.com.hy.gty.model.RoadBookDetailEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.tools.FinalHelper;
import cn.com.hy.gty.tools.LocationUtil;
import cn.com.hy.gty.utils.db.DBUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 路书导航/自主导航
 */
public class RoadBookNavUI extends GTYBaseUI implements LocationSource, AMapNaviListener, PoiSearch.OnPoiSearchListener, View.OnClickListener , AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,AMapNaviViewListener {
    //我的位置
    private OnLocationChangedListener mListener;

    /**
     * Latest POI result accepted by onPoiSearched, which only accepts results whose query matches
     * the current one.
     */
    private PoiResult poiResult; // poi返回的结果

    /**
     * First page of the accepted POI result, drawn by addPoiToMap.
     */
    private List<PoiItem> poiItems;// poi数据

    /**
     * Replaced on every search, so onPoiSearched can discard a late response from an earlier
     * search because its query no longer equals this one.
     */
    private PoiSearch.Query query;// Poi查询条件类

    private PoiSearch poiSearch;// POI搜索

    /**
     * Icon category for the next POI result; set by onClick and read by onPoiSearched. Values 1 to
     * 6 map to icons in addPoiToMap and do not follow setSelect's button indexes: the food button
     * selects index 2 but sets type 3.
     */
    private int mClassType = 0;

    private String mID = null;
    private String mName = null;

    private AMap aMap;

    private AMapNavi mAMapNavi;

    private AMapNaviView mMapView = null;

    private RouteOverLay mRouteOverLay;//路书显示

    /**
     * Holds both POI markers and recommended-shop markers, so clearMarker removes both kinds
     * together; the location marker and the route overlay are kept elsewhere.
     */
    private ArrayList<Marker> mMarkerList = new ArrayList<Marker>();

    /**
     * Route inputs passed to calculateDriveRoute. The start list gets one point, the first
     * location fix. calculateDrive and getBookRoad append to the end and via-point lists without
     * clearing them first.
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> mMiddlePoints = new ArrayList<NaviLatLng>();
    /**
     * Shops from the latest recommendation response. getData replaces its contents, and
     * onInfoWindowClick matches the clicked marker against each entry's stored marker.
     */
    private ArrayList<ASTimeEntity> mTimeList = new ArrayList<ASTimeEntity>();

    private Button mJQBtn = null;// 景区
    private Button mMSBtn = null;// 美食
    private Button mJDBtn = null;// 酒店
    private Button mJYZBtn = null;// 交易站
    private Button mTccBtn = null;// 停车场
    private Button mWSJBtn = null;// 洗手间
    private Button mNavBtn = null;// 导航


    /**
     * Both isNav and mBegin are true only while guidance runs. isNav decides what the navigation
     * button does next; mBegin decides whether a location fix triggers a shop lookup.
     */
    private boolean isNav = false;

    /**
     * Holds the return value of the last calculateDriveRoute call; the navigation button refuses
     * to start guidance while it is false.
     */
    private boolean isSuccess = false;// 计算路线是否成功 true 成功 false 失败
    /**
     * Stays true until the first usable location fix has been used as the route start, so the
     * start point is added and the route requested only once; onDestroy sets it back to true.
     */
    private boolean isFirst = true;// 定位后已经找到规划到那个点

    private boolean mBegin = false;//是否已经开始导航

    /**
     * Marker for the first location fix. It is kept outside mMarkerList so clearMarker leaves it,
     * and it is removed once a route request is accepted.
     */
    private Marker mLocalMarker = null;

    /**
     * This screen has no text input, so null is handed to the base class.
     */
    @Override
    protected EditText getEdittext() {
        return null;
    }

    @Override
    public void initView() {
        // The title comes from the "name" extra and may be null if the caller did not supply it.
        Intent aIntent = getIntent();
        if (aIntent != null) {
            mID = aIntent.getStringExtra("id");
            mName = aIntent.getStringExtra("name");
        }

        //设置头布局
        QianDWHeader lHeader = getHeader();//获取头控件
        if (lHeader != null) {
            lHeader.leftImageBtn.setVisibility(View.VISIBLE);
            lHeader.rightLayout.setVisibility(View.GONE);
            lHeader.titleText.setText(mName);
        }

        mNavBtn = (Button) this.findViewById(R.id.nav_open_btn);
        mJQBtn = (Button) this.findViewById(R.id.jq_btn);
        mMSBtn = (Button) this.findViewById(R.id.ms_btn);
        mJDBtn = (Button) this.findViewById(R.id.jd_btn);
        mJYZBtn = (Button) this.findViewById(R.id.jyz_btn);
        mTccBtn = (Button) this.findViewById(R.id.tcc_btn);
        mWSJBtn = (Button) this.findViewById(R.id.xsj_btn);

        // All seven buttons route to onClick, which switches on the view id.
        mJQBtn.setOnClickListener(this);
        mMSBtn.setOnClickListener(this);
        mJDBtn.setOnClickListener(this);
        mJYZBtn.setOnClickListener(this);
        mTccBtn.setOnClickListener(this);
        mWSJBtn.setOnClickListener(this);
        mNavBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById. The view options are applied before
        // mMapView.onCreate, and the map view's lifecycle methods are forwarded from this
        // activity's own.
        setContentView(R.layout.activity_nav);
        mMapView = (AMapNaviView) findViewById(R.id.map);
        setAmapNaviViewOptions();
        mMapView.onCreate(savedInstanceState);
        mMapView.setAMapNaviViewListener(this);


        TTSController.getInstance(this).startSpeaking();
        // Registering this activity as navigation listener is what delivers the route and guidance
        // callbacks further down.
        mAMapNavi = AMapNavi.getInstance(this);
        mAMapNavi.setAMapNaviListener(this);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        // A first overlay exists from the start so onCalculateRouteSuccess and onDestroy can
        // always call removeFromMap and destroy on it.
        mRouteOverLay = new RouteOverLay(aMap, null);
        // setUpMap registers this activity as the location source, which leads the map to call
        // activate.
        setUpMap();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers for location results, which arrive in baseUIMessage. This runs on every
        // resume, not just the first.
        addHandler(GTY_LOCAL_ADDRESS);// 启动定位
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Teardown stops speech, then location via deactivate, then guidance, and finally clears
        // the shared waypoint list so a later screen does not reuse this route.
        TTSController.getInstance(this).stopSpeaking();
        //移除定位监听器
        this.deactivate();
        isFirst = true;
        mAMapNavi.removeAMapNaviListener(this);
        mAMapNavi.stopNavi();
        mNavBtn.setBackgroundResource(R.drawable.nav_open_ico);
        isNav = false;
        NaviLatLngManager.getInstance().clear();
        // The aMap check keeps a second pass from destroying the overlay and navigator twice,
        // since aMap is set to null at the end.
        if (aMap != null) {
            mRouteOverLay.removeFromMap();
            mRouteOverLay.destroy();
            aMap.clear();
            mAMapNavi.destroy();
            aMap = null;
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The location icon is transparent, so the map shows only the accuracy circle and the
        // custom marker from addLocalMarkerToMap marks the position.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.transparent_background));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * Only the "name" extra is set here, so a screen started this way reads no "id" and mID stays
     * null.
     */
    public static final void startActivity(Context aContext, String aName) {
        Intent aIntent = new Intent(aContext, RoadBookNavUI.class);
        aIntent.putExtra("name", aName);
        aContext.startActivity(aIntent);
    }

    /**
     * Hides the navigation view's compass and its own layout; this screen supplies its own
     * buttons. It does nothing if the view was not found.
     */
    private void setAmapNaviViewOptions() {
        if (mMapView == null) {
            return;
        }

        AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
        viewOptions.setCompassEnabled(false);
        viewOptions.setLayoutVisible(false);
        mMapView.setViewOptions(viewOptions);
    }

    /**
     * This callback and the other empty AMapNaviViewListener callbacks below are left blank; the
     * screen reacts to none of the navigation view's built-in controls.
     */
    @Override
    public void onLockMap(boolean isLock) {

    }

    @Override
    public void onNaviCancel() {

    }

    @Override
    public void onNaviMapMode(int isLock) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {


        // The loop compares the clicked marker with every recommended shop's marker. A match opens
        // that shop's goods page, built from the shop id and the first stored user's id. If no
        // user row exists, a login prompt is shown instead.
        for(int idex=0;idex<mTimeList.size();idex++){
            Marker aTempMarker= mTimeList.get(idex).getMarker();
            if(aTempMarker.equals(marker)){
                List<CFXMasterMM> aUserEntity = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
                if (aUserEntity != null && aUserEntity.size() > 0) {
                    ASTimeEntity aASTimeEntity=mTimeList.get(idex);
                    StringBuffer aTempURL = new StringBuffer();
                    aTempURL.append("www.roadtrip.example/");
                    aTempURL.append("app/sellerGoods.jhtml");
                    aTempURL.append("?");
                    aTempURL.append("shopId=");
                    aTempURL.append(aASTimeEntity.getId());
                    aTempURL.append("&");
                    aTempURL.append("userId=");
                    aTempURL.append(aUserEntity.get(0).getUserID());
                    BrowerUI.startActivity(this,aTempURL.toString(),aASTimeEntity.getShopName());
                }else{
                    toast(getString(R.string.mydl));
                }
            }
        }
    }



    /**
     * Returning false keeps the map's default marker-click behaviour, which includes showing the
     * marker's info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onClick(View aView) {
        switch (aView.getId()) {
            case R.id.nav_open_btn: {
                // Stopping guidance also clears every POI and shop marker and resets both
                // navigation flags. Starting guidance needs a route request that was accepted
                // earlier; otherwise a toast appears and nothing changes.
                if (isNav) {
                    toast(getString(R.string.jsdh));
                    setSelect(7);// 取消左侧栏Button选中状态
                    TTSController.getInstance(this).stopSpeaking();
                    mAMapNavi.stopNavi();
                    mNavBtn.setBackgroundResource(R.drawable.nav_open_ico);
                    clearMarker();
                    isNav = false;
                    mBegin = false;
                } else {
                    if (isSuccess) {
                        setSelect(7);// 取消左侧栏Button选中状态
                        toast(getString(R.string.ksdh));
                        mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
                        mNavBtn.setBackgroundResource(R.drawable.nav_close_ico);
                        isNav = true;
                        mBegin = true;
                    } else {
                        toast(getString(R.string.ljswghbndh));
                        return;
                    }
                }
                break;
            }
            // Each category button highlights its own side-bar index, sets the icon type for the
            // results, and searches its label near the user. Example: the hotel button selects
            // index 3 and sets type 2, which addPoiToMap draws with the hotel icon.
            case R.id.jq_btn: {
                setSelect(1);// 选中左侧栏
                mClassType = 1;
                doSearchQuery(getString(R.string.jq), false);
                break;
            }
            case R.id.ms_btn: {
                setSelect(2);// 选中左侧栏
                mClassType = 3;
                doSearchQuery(getString(R.string.ms), false);
                break;
            }
            case R.id.jd_btn: {
                setSelect(3);// 选中左侧栏
                mClassType = 2;
                doSearchQuery(getString(R.string.jd), false);
                break;
            }
            case R.id.jyz_btn: {
                setSelect(4);// 选中左侧栏
                mClassType = 6;
                doSearchQuery(getString(R.string.jyz), false);
                break;
            }
            case R.id.tcc_btn: {
                setSelect(5);// 选中左侧栏
                mClassType = 4;
                doSearchQuery(getString(R.string.tcc), false);
                break;
            }
            case R.id.xsj_btn: {
                setSelect(6);// 选中左侧栏
                mClassType = 5;
                doSearchQuery(getString(R.string.xsj), false);
                break;
            }
            default: {

                break;
            }
        }
    }

    /**
     * 开始进行poi搜索
     */
    private void doSearchQuery(String aSearch, boolean aType) {
        // The loading indicator shown here is dismissed when onPoiSearched runs. A missing
        // location entity is replaced by an empty one, so the search still runs, limited by city
        // only.
        showLoading();
        LocationEntity lEntity = LocationUtil.getInstance().getLocationEntity();
        if (lEntity == null) {
            lEntity = new LocationEntity();
        }
        double lLat = lEntity.getLatitude();
        double lLon = lEntity.getLongitude();

        String aDWCity = "";
        // With aType false the search is limited to the located city, and to a 2000 metre circle
        // around the fix when both coordinates are non-zero. With aType true the city is empty and
        // no circle is set, so the search area is nationwide.
        if (aType) {
            //去掉城市标记是
            aDWCity = "";
        } else {
            aDWCity = lEntity.getCity();
        }
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query = new PoiSearch.Query(aSearch, "", aDWCity);
        // 设置每页最多返回多少条poiitem
        query.setPageSize(50);
        // 设置查第一页
        query.setPageNum(0);
        // Only page 0 is requested, so at most 50 POIs are ever drawn for one search.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);

        if (lLat != 0.0 && lLon != 0.0 && !aType) {
            //已经定位成功，把经纬度传递给指定的城市，便于搜索周边的
            LatLonPoint local = new LatLonPoint(lLat, lLon);
            PoiSearch.SearchBound bound = new PoiSearch.SearchBound(local, 2000, true);
            // 设置搜索区域为以local点为圆心，其周围2000米范围
            poiSearch.setBound(bound);
        }
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 删除所有的覆盖物
     */
    private void clearMarker() {
        // Removes every marker from the map and then empties the list, so the list never refers to
        // markers that are already removed.
        for (int i = 0; i < mMarkerList.size(); i++) {
            Marker aTempMarker = mMarkerList.get(i);
            aTempMarker.remove();
        }
        mMarkerList.clear();
    }

    /**
     * Reads the server's failure text for the toast in getBookRoad.
     */
    private String backFailMsg(JSONObject aJSONObject) {
        String lMsg = aJSONObject.optString("msg");
        return lMsg;
    }

    /**
     * 在地图上添加POI标记
     *
     * @param aPoiItems
     */
    private void addPoiToMap(List<PoiItem> aPoiItems, int aType) {
        // One marker per POI, with the icon chosen by aType. Example: aType 3 gets the food icon,
        // and a value outside 1 to 6 keeps the map's default icon. Each marker joins mMarkerList
        // so the next clearMarker removes it.
        int aSize = aPoiItems.size();
        for (int idex = 0; idex < aSize; idex++) {
            MarkerOptions aMarkerOptions = new MarkerOptions();
            PoiItem lPoiItem = aPoiItems.get(idex);
            double Lon = lPoiItem.getLatLonPoint().getLongitude();
            double Lat = lPoiItem.getLatLonPoint().getLatitude();
            LatLng aLatLng = new LatLng(Lat, Lon);
            aMarkerOptions.position(aLatLng);
            switch (aType) {
                case 1: {
                    //景区
                    aMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.jqt));
                    break;
                }
                case 2: {
                    //酒店
                    aMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.jdt));
                    break;
                }
                case 3: {
                    //美食
                    aMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mst));
                    break;
                }
                case 4: {
                    //停车场
                    aMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.tcct));
                    break;
                }
                case 5: {
                    //洗手间
                    aMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.wsjt));
                    break;
                }
                case 6: {
                    //交易站
                    aMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.jyzt));
                    break;
                }
                default: {
                    break;
                }
            }
            //支持拖拽
            aMarkerOptions.draggable(true);
            Marker aTempMarker = aMap.addMarker(aMarkerOptions);
            mMarkerList.add(aTempMarker);
        }
    }

    @Override
    protected void addHandler(int aCode) {
        super.addHandler(aCode);
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail aPoiItemDetail, int aCode) {

    }

    @Override
    public void onPoiSearched(PoiResult aPoiResult, int aCode) {
        dismissLoading();
        // Code 0 is treated as success; anything else leaves the current markers in place. Old
        // markers, including recommended-shop markers, are cleared only after a matching result
        // arrives.
        if (aCode == 0) {
            if (aPoiResult != null && aPoiResult.getQuery() != null) {// 搜索poi的结果
                if (aPoiResult.getQuery().equals(query)) {// 是否是同一条
                    poiResult = aPoiResult;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    clearMarker();// 清理之前搜索结果的marker
                    addPoiToMap(poiItems, mClassType);// 往地图上添加marker
                }
            }
        }
    }

    @Override
    public void onArriveDestination() {
        // Arrival resets the same flags and button icon as the stop button, but it keeps the
        // markers on the map.
        TTSController.getInstance(this).playText("到达目的地");
        TTSController.getInstance(this).stopSpeaking();
        mAMapNavi.stopNavi();
        mNavBtn.setBackgroundResource(R.drawable.nav_open_ico);
        isNav = false;
        mBegin = false;
        toast(getString(R.string.jsdh));
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // The routing error code is appended to the toast text.
        toast("路径规划出错" + i);
        TTSController.getInstance(this).playText("路径计算失败，请检查网络或输入参数");
    }

    @Override
    public void onCalculateRouteSuccess() {
        // A null path means there is nothing to draw, so the previous route stays visible.
        AMapNaviPath naviPath = mAMapNavi.getNaviPath();
        if (naviPath == null) {
            return;
        }
        // 获取路径规划线路，显示到地图上

        // A recalculation (off course, traffic jam) replaces the route, so the old line goes first.
        mRouteOverLay.removeFromMap();
        mRouteOverLay.destroy();
        mRouteOverLay = new RouteOverLay(aMap, null);
        mRouteOverLay.setRouteInfo(naviPath);
        mRouteOverLay.addToMap();
        LatLngBounds latLngBounds = naviPath.getBoundsForPath();
        // The camera fits the whole route with 50 pixels of padding.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));// 移动镜头到当前的视角
        TTSController.getInstance(this).playText("路径计算就绪");
    }

    @Override
    public void onEndEmulatorNavi() {
        TTSController.getInstance(this).playText("导航结束");
    }

    @Override
    public void onGetNavigationText(int i, String s) {
        // Each guidance phrase from the navigator is spoken as it arrives.
        TTSController.getInstance(this).playText(s);
    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo navigationInfo) {

    }

    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        TTSController.getInstance(this).playText("前方路线拥堵，路线重新规划");
    }

    @Override
    public void onReCalculateRouteForYaw() {
        TTSController.getInstance(this).playText("您已偏航");
    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls this once the location layer is enabled. The stored listener is what
        // baseUIMessage uses to pass a fix to the map's location layer.
        mListener = onLocationChangedListener;
        LocationUtil.getInstance().startLocation(this);
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Also called from onDestroy, so location updates stop when the screen closes.
        mListener = null;
        LocationUtil.getInstance().stopLocation();
    }

    /**
     * Sets mLocalMarker to the new marker. Only the first fix in baseUIMessage calls this.
     */
    private void addLocalMarkerToMap(double aLat, double aLong) {
        MarkerOptions aMarkerOptions = new MarkerOptions();
        LatLng aLatLng = new LatLng(aLat, aLong);
        aMarkerOptions.position(aLatLng);
        aMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        aMarkerOptions.draggable(true);
        mLocalMarker = aMap.addMarker(aMarkerOptions);
    }

    private void clearLocalMarker() {
        if (mLocalMarker != null) {
            mLocalMarker.remove();
            mLocalMarker = null;
        }
    }

    @Override
    public void baseUIMessage(Message aMsg) {

        super.baseUIMessage(aMsg);
        switch (aMsg.what) {
            // GTY_LOCAL_ADDRESS is the key onResume passes to addHandler. arg1 == 0 is handled as a usable
            // fix; 1 and -1 only hide the loading indicator.
            case GTY_LOCAL_ADDRESS: {
                if (aMsg.arg1 == 0) {
                    // The fix is copied into an AMapLocation because the map's location listener
                    // takes that type.
                    double lLat = LocationUtil.getInstance().getLocationEntity().getLatitude();
                    double lLon = LocationUtil.getInstance().getLocationEntity().getLongitude();
                    String aProvice = LocationUtil.getInstance().getLocationEntity().getProvince();
                    String aCity = LocationUtil.getInstance().getLocationEntity().getCity();
                    AMapLocation aAMapLocation = new AMapLocation("");
                    aAMapLocation.setLatitude(lLat);
                    aAMapLocation.setLongitude(lLon);
                    aAMapLocation.setProvince(aProvice);
                    aAMapLocation.setCity(aCity);

                    // Only the first fix draws the local marker, feeds the map's location layer
                    // and becomes the route start; later fixes skip this block.
                    if (isFirst) {
                        addLocalMarkerToMap(lLat, lLon);
                        if (mListener != null) {
                            mListener.onLocationChanged(aAMapLocation);// 显示系统小蓝点
                        }
                        NaviLatLng aStart = new NaviLatLng(aAMapLocation.getLatitude(), aAMapLocation.getLongitude());
                        mStartPoints.add(aStart);
                        calculateDrive();
                        isFirst = false;
                    }

                    //导航开始后，每次定位时检查周边情况
                    if (mBegin) {
                        setSelect(7);
                        getData(lLat, lLon);
                    }



                } else if (aMsg.arg1 == 1) {
                    dismissLoading();
                } else if (aMsg.arg1 == -1) {
                    dismissLoading();
                }
                break;
            }
        }
    }

    private void calculateDrive() {
        // The last stored waypoint becomes the destination and every earlier one a via point.
        // Example: points A, B, C give via points A and B and destination C. A single point gives
        // only a destination, and an empty list sends no route request.
        ArrayList<NaviLatLng> aTempList = NaviLatLngManager.getInstance().getList();
        int aCount = aTempList.size();
        for (int aIdex = 0; aIdex < aCount; aIdex++) {
            NaviLatLng aTempLatLng = aTempList.get(aIdex);
            //最后一个点作为终点，其余作为途经点
            if (aIdex == (aTempList.size() - 1)) {
                mEndPoints.add(aTempLatLng);
            } else {
                mMiddlePoints.add(aTempLatLng);
            }
        }
        if (mEndPoints.size() != 0) {
            // The route runs from the first fix through the via points to the destination using
            // the default driving strategy. When the request is accepted, the local marker is
            // removed.
            isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, mMiddlePoints, AMapNavi.DrivingDefault);
            if (!isSuccess) {
                toast(getString(R.string.ljjssb));
            }else{
                clearLocalMarker();
            }
        }
    }

    private void getData(final double aLatitude,final double aLongitude) {
        final FinalHelper aFinalHelper = new FinalHelper();
        // The member id is the login name of the first stored user row. With no row, s1 keeps
        // whatever FinalHelper starts with. The FinalHelper instance lets the anonymous request
        // class below read it.
        List<CFXMasterMM> aUserEntity = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
        if (aUserEntity != null && aUserEntity.size() > 0) {
            aFinalHelper.s1 = aUserEntity.get(0).getLoginName();
        }

        // excute builds the recommendation query from this fix's coordinates and the member id and
        // returns the raw GET response.
        HTTPResponser<String> httpResponser = new HTTPResponser<String>(0) {
            @Override
            public String excute() {
                StringBuffer aTempURL = new StringBuffer();
                aTempURL.append("http://api.roadtrip.example");
                aTempURL.append("/recommend/getActualShop");
                aTempURL.append("?");
                aTempURL.append("latitude=");
                aTempURL.append(aLatitude);
                aTempURL.append("&");
                aTempURL.append("longitude=");
                aTempURL.append(aLongitude);
                aTempURL.append("&");
                aTempURL.append("member_id=");
                aTempURL.append(aFinalHelper.s1);
                return HttpUtils.get(aTempURL.toString());
            }
        };
        postHttp(new ResponserChain.responserChainListener() {
            @Override
            public boolean onExcuteChainCallBack(int aResult, Responser<?> aResponser, JSONObject aJSONObject) {
                // Only a transport result of 0 together with a server code of 0 replaces the shop
                // list. Entries are read field by field from data.actualShop, and any other
                // outcome leaves the current shops and markers unchanged.
                if (aResult == 0) {
                    if (aJSONObject != null) {
                        final int aCode=aJSONObject.optInt("code");
                        if (aCode == 0) {
                            JSONObject aDataJSONObject = aJSONObject.optJSONObject("data");
                            JSONArray aTimeArray = aDataJSONObject.optJSONArray("actualShop");
                            mTimeList.clear();
                            for (int i = 0; i < aTimeArray.length(); i++) {
                                JSONObject aTempJSONObject = aTimeArray.optJSONObject(i);
                                ASTimeEntity aASTimeEntity = new ASTimeEntity();
                                aASTimeEntity.setId(aTempJSONObject.optString("id"));
                                aASTimeEntity.setShopName(aTempJSONObject.optString("shop_name"));
                                aASTimeEntity.setShopBrief(aTempJSONObject.optString("shop_brief"));
                                aASTimeEntity.setLongitude(aTempJSONObject.optDouble("longitude"));
                                aASTimeEntity.setLatitude(aTempJSONObject.optDouble("latitude"));
                                aASTimeEntity.setAddress(aTempJSONObject.optString("address"));
                                aASTimeEntity.setDistance(aTempJSONObject.optInt("distance"));
                                aASTimeEntity.setPraise(aTempJSONObject.optInt("praise"));
                                aASTimeEntity.setIspraise(aTempJSONObject.optBoolean("ispraise"));
                                aASTimeEntity.setListImg(aTempJSONObject.optString("list_img"));
                                mTimeList.add(aASTimeEntity);
                            }
                            // Map changes are posted through postUI. clearMarker removes POI
                            // search markers as well as the old shop markers before the new shop
                            // markers are drawn.
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    if(aCode ==0) {
                                        setSelect(7);
                                    }
                                    clearMarker();
                                    addMarkerToMap();
                                }
                            });

                        }
                    }
                }
                return true;
            }
        }, httpResponser);

    }

    private void addMarkerToMap() {
        // Each shop marker shows the shop name as title and the distance with a unit suffix as
        // snippet. Example: distance 350 shows 350 followed by the unit string. The marker is
        // stored on its entity so onInfoWindowClick can find the shop.
        int aSize = mTimeList.size();
        for (int idex = 0; idex < aSize; idex++) {
            MarkerOptions aMarkerOptions = new MarkerOptions();
            ASTimeEntity aASTimeEntity = mTimeList.get(idex);
            double Lon = aASTimeEntity.getLongitude();
            double Lat = aASTimeEntity.getLatitude();
            LatLng aLatLng = new LatLng(Lat, Lon);
            aMarkerOptions.position(aLatLng);
            aMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bzblt));
            //支持拖拽
            aMarkerOptions.draggable(true);
            aMarkerOptions.title(aASTimeEntity.getShopName());
            aMarkerOptions.snippet(aASTimeEntity.getDistance() + getString(R.string.m));
            Marker aTempMarker = aMap.addMarker(aMarkerOptions);
            aASTimeEntity.setMarker(aTempMarker);
            // The info window is opened right away so the shop name is visible without a tap.
            aTempMarker.showInfoWindow();
            mMarkerList.add(aTempMarker);
        }
    }

    /**
     * Requests the sellers of the road book with id aId and splits them like calculateDrive: the
     * last seller becomes the destination and the others via points. Example: four sellers give
     * three via points and one destination.
     */
    private void getBookRoad(final String aId){
        showLoading();
        HTTPResponser<String> httpResponser = new HTTPResponser<String>(0) {
            @Override
            public String excute() {
                StringBuffer aTempURL = new StringBuffer();
                aTempURL.append("http://api.roadtrip.example");
                aTempURL.append("/roadBook/getRoadBookSeller");
                aTempURL.append("?");
                aTempURL.append("roadId=");
                aTempURL.append(aId);
                return HttpUtils.get(aTempURL.toString());
            }
        };
        postHttp(new ResponserChain.responserChainListener() {
            @Override
            public boolean onExcuteChainCallBack(int aResult, Responser<?> aResponser, JSONObject aJSONObject) {
                // The loading indicator is dismissed on every callback, before the response is
                // checked.
                dismissLoading();
                if (aJSONObject != null) {
                    switch (aResult) {
                        case 0: {
                            if (aResult == 0) {
                                JSONObject aDataJSONObject = aJSONObject.optJSONObject("data");
                                JSONObject aRoadJSONObject = aDataJSONObject.optJSONObject("roadBookSeller");
                                JSONArray aRoadArray = aRoadJSONObject.optJSONArray("list");
                                for (int i = 0; i < aRoadArray.length(); i++) {
                                    RoadBookDetailEntity aRoadBookDetailEntity = new RoadBookDetailEntity();
                                    JSONObject aTempJSONObject = aRoadArray.optJSONObject(i);
                                    double Lat = aTempJSONObject.optDouble("latitude");
                                    double Lon = aTempJSONObject.optDouble("longitude");
                                    aRoadBookDetailEntity.setAddress(aTempJSONObject.optString("address"));
                                    aRoadBookDetailEntity.setShopContacts(aTempJSONObject.optString("shop_contacts"));
                                    aRoadBookDetailEntity.setShopName(aTempJSONObject.optString("shop_name"));
                                    aRoadBookDetailEntity.setLatitude(Lat);
                                    aRoadBookDetailEntity.setLongitude(Lon);
                                    if (i == aRoadArray.length() - 1) {
                                        NaviLatLng aEnd = new NaviLatLng(aRoadBookDetailEntity.getLatitude(), aRoadBookDetailEntity.getLongitude());
                                        mEndPoints.add(aEnd);
                                    } else {
                                        NaviLatLng aMiddle = new NaviLatLng(aRoadBookDetailEntity.getLatitude(), aRoadBookDetailEntity.getLongitude());
                                        mMiddlePoints.add(aMiddle);
                                    }
                                }

                                // The route request is posted through postUI. It is only sent when
                                // at least one seller produced a destination.
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mEndPoints.size() != 0) {
                                            isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, mMiddlePoints, AMapNavi.DrivingDefault);
                                            if (!isSuccess) {
                                                toast(getString(R.string.ljjssb));
                                            }else{
                                                clearLocalMarker();
                                            }
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        // Results 1 and 2 both show the server's "msg" field. optString yields
                        // an empty string when that field is missing.
                        case 1: {
                            toast(backFailMsg(aJSONObject));
                            break;
                        }
                        case 2: {
                            toast(backFailMsg(aJSONObject));
                            break;
                        }
                    }
                }
                return true;
            }
        }, httpResponser);
    }


    /**
     * 设置左侧栏按钮的选中状态
     */
    private void setSelect(int aIdex) {
        // Indexes 1 to 6 select exactly one side-bar button, in the order scenic spot, food,
        // hotel, trading station, parking, restroom. Index 7 clears all six, and any other value
        // changes nothing.
        switch (aIdex) {
            case 1: {
                mJQBtn.setSelected(true);// 景区
                mMSBtn.setSelected(false);// 美食
                mJDBtn.setSelected(false);// 酒店
                mJYZBtn.setSelected(false);// 交易站
                mTccBtn.setSelected(false);// 停车场
                mWSJBtn.setSelected(false);// 洗手间
                break;
            }
            case 2: {
                mJQBtn.setSelected(false);// 景区
                mMSBtn.setSelected(true);// 美食
                mJDBtn.setSelected(false);// 酒店
                mJYZBtn.setSelected(false);// 交易站
                mTccBtn.setSelected(false);// 停车场
                mWSJBtn.setSelected(false);// 洗手间
                break;
            }
            case 3: {
                mJQBtn.setSelected(false);// 景区
                mMSBtn.setSelected(false);// 美食
                mJDBtn.setSelected(true);// 酒店
                mJYZBtn.setSelected(false);// 交易站
                mTccBtn.setSelected(false);// 停车场
                mWSJBtn.setSelected(false);// 洗手间
                break;
            }
            case 4: {
                mJQBtn.setSelected(false);// 景区
                mMSBtn.setSelected(false);// 美食
                mJDBtn.setSelected(false);// 酒店
                mJYZBtn.setSelected(true);// 交易站
                mTccBtn.setSelected(false);// 停车场
                mWSJBtn.setSelected(false);// 洗手间
                break;
            }
            case 5: {
                mJQBtn.setSelected(false);// 景区
                mMSBtn.setSelected(false);// 美食
                mJDBtn.setSelected(false);// 酒店
                mJYZBtn.setSelected(false);// 交易站
                mTccBtn.setSelected(true);// 停车场
                mWSJBtn.setSelected(false);// 洗手间
                break;
            }
            case 6: {
                mJQBtn.setSelected(false);// 景区
                mMSBtn.setSelected(false);// 美食
                mJDBtn.setSelected(false);// 酒店
                mJYZBtn.setSelected(false);// 交易站
                mTccBtn.setSelected(false);// 停车场
                mWSJBtn.setSelected(true);// 洗手间
                break;
            }
            case 7: {
                mJQBtn.setSelected(false);// 景区
                mMSBtn.setSelected(false);// 美食
                mJDBtn.setSelected(false);// 酒店
                mJYZBtn.setSelected(false);// 交易站
                mTccBtn.setSelected(false);// 停车场
                mWSJBtn.setSelected(false);// 洗手间
                break;
            }
            default: {

                break;
            }
        }
    }
}
