/*
 * Exercises the road-book navigation screen under Robolectric. Each test puts stop coordinates
 * into NaviLatLngManager and opens RoadBookNavUI through a caller activity. It then moves the
 * device, lets time pass and clicks buttons, and checks the AMap overlays, markers and camera, the
 * navigator's path, the toasts and the spoken TTS text. mController and mMap are reset by every
 * open(), so helpers that read the map only work after it. startNavigating() is the shared prelude
 * that most tests build on.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import cn.com.hy.gty.AppTestCase;
import cn.com.hy.gty.R;
import cn.com.hy.gty.manager.NaviLatLngManager;
import cn.com.hy.gty.tools.LocationUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import sdkstub.Device;

/** 路书导航：路线、导航与语音、到达、重新规划、周边分类搜索、沿途商家、离开页面 */
public class RoadBookNavTest extends AppTestCase {

    /** 乌鲁木齐市区(出发点)，天山天池、赛里木湖(途经)，那拉提草原(终点) */
    private static final double[] START = { 43.7990, 87.6200 };
    /**
     * Latitude and longitude pairs; assertAt compares with a 1e-9 tolerance, so route points must
     * carry these values through unchanged.
     */
    private static final double[] TIANCHI = { 44.0613, 88.1082 };
    private static final double[] SAYRAM = { 44.606, 83.0164 };
    private static final double[] NALATI = { 43.3168, 82.4241 };

    /**
     * Used to reach the AMapNavi singleton that the screen and the tests share.
     */
    private Application mApp;
    /**
     * Replaced by each open(); tests use it to tear the screen down.
     */
    private ActivityController<RoadBookNavUI> mController;
    /**
     * Map of the current screen's AMapNaviView, re-read on every open().
     */
    private AMap mMap;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void drawsTheRouteFromTheFirstFixThroughTheStops() {
        // The fix must exist before the screen opens, because the route's first point is the
        // current position, not a stop.
        moveTo(START);
        RoadBookNavUI ui = open("北疆环线", TIANCHI, SAYRAM, NALATI);
        assertEquals("北疆环线", title(ui));

        // Gives the first fix and the route calculation time to report back before anything is
        // checked.
        idle(1000);
        AMapNaviPath path = AMapNavi.getInstance(mApp).getNaviPath();
        List<NaviLatLng> points = path.getCoordList();
        // Four points: the fix followed by the three stops in the order they were added.
        assertEquals(4, points.size());
        assertAt(START, points.get(0).getLatitude(), points.get(0).getLongitude());
        assertAt(TIANCHI, points.get(1).getLatitude(), points.get(1).getLongitude());
        assertAt(SAYRAM, points.get(2).getLatitude(), points.get(2).getLongitude());
        assertAt(NALATI, points.get(3).getLatitude(), points.get(3).getLongitude());
        // The only overlay is a RouteOverLay holding exactly the navigator's path.
        assertEquals(path, ((RouteOverLay) mMap.getOverlays().get(0)).getRouteInfo());
        // The camera is fitted to the path bounds; only the northeast latitude is compared.
        assertEquals(path.getBoundsForPath().northeast.latitude, mMap.getCameraUpdate().getBounds().northeast.latitude, 1e-9);
        assertAt(START, mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude());
        // No markers yet, because no category button was pressed and navigation has not started.
        assertTrue(mMap.getMarkers().isEmpty());
        assertEquals("路径计算就绪", spoken().get(spoken().size() - 1));
    }

    @Test
    public void navigatesWithVoiceUntilArrival() {
        RoadBookNavUI ui = startNavigating();
        // The start shows the ksdh toast and an announcement beginning with the start phrase, and
        // the nav button background switches to nav_close_ico.
        assertEquals(ui.getString(R.string.ksdh), ShadowToast.getTextOfLatestToast());
        assertTrue(spoken().get(spoken().size() - 1).startsWith("开始导航"));
        assertEquals(R.drawable.nav_close_ico, shadowOf(ui.findViewById(R.id.nav_open_btn).getBackground()).getCreatedFromResId());

        // Reaching the only stop ends navigation: the arrival phrase is spoken, the jsdh toast is
        // shown and the button goes back to nav_open_ico.
        moveTo(TIANCHI);
        idle(1000);
        assertEquals("到达目的地", spoken().get(spoken().size() - 1));
        assertEquals(ui.getString(R.string.jsdh), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.nav_open_ico, shadowOf(ui.findViewById(R.id.nav_open_btn).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aRecalculatedRouteReplacesTheOldLine() {
        startNavigating();
        // 偏航到赛里木湖：导航器从那里重新规划到终点，像第一次一样报回
        AMapNavi navi = AMapNavi.getInstance(mApp);
        // The last coordinate of the current path is the destination; subList keeps it as a
        // one-element list.
        List<NaviLatLng> points = navi.getNaviPath().getCoordList();
        List<NaviLatLng> here = new ArrayList<NaviLatLng>();
        here.add(new NaviLatLng(SAYRAM[0], SAYRAM[1]));
        // Calling the navigator directly acts as a reroute from SAYRAM, with null for the
        // waypoints.
        navi.calculateDriveRoute(here, points.subList(points.size() - 1, points.size()), null, AMapNavi.DrivingDefault);
        idle();
        // Still one overlay, so the new route replaced the old line instead of being added beside
        // it.
        assertEquals(1, mMap.getOverlays().size());
        assertEquals(navi.getNaviPath(), ((RouteOverLay) mMap.getOverlays().get(0)).getRouteInfo());
    }

    @Test
    public void whileNavigatingEachFixMarksTheNearbyShopsUntilStopped() {
        RoadBookNavUI ui = startNavigating();
        // Index 0 is taken as the nearest shop of the first fix after navigation starts.
        Marker nearest = shopsOfTheNextFix().get(0);
        assertEquals("国际大巴扎", nearest.getTitle());
        // The snippet is the distance in whole metres, such as 350米.
        assertTrue(nearest.getSnippet().matches("\\d+米"));

        // 再次定位：商家刷新，不重复
        idle(60000);
        // Waiting on the old marker leaving, rather than on the count, is needed because the count
        // is 3 both before and after a refresh.
        waitUntil(() -> !shops().contains(nearest));
        assertEquals(3, shops().size());

        // 结束导航：商家清除，之后的定位不再取回
        ui.findViewById(R.id.nav_open_btn).performClick();
        idle();
        assertEquals(ui.getString(R.string.jsdh), ShadowToast.getTextOfLatestToast());
        assertTrue(shops().isEmpty());
        // A minute of clock time plus a second of real time leaves room for a late answer; the
        // shop list must still be empty afterwards.
        idle(60000);
        idleAWhile();
        assertTrue(shops().isEmpty());
    }

    @Test
    public void aShopsInfoWindowOpensItsGoodsPageOnlyWhenLoggedIn() {
        RoadBookNavUI ui = startNavigating();
        Marker shop = shopsOfTheNextFix().get(0);
        // The marker is clicked first so its info window is open before the window itself is
        // clicked.
        mMap.performMarkerClick(shop);

        mMap.performInfoWindowClick(shop);
        idle();
        // Not logged in: the mydl toast is shown and no activity starts.
        assertEquals(ui.getString(R.string.mydl), ShadowToast.getTextOfLatestToast());
        assertNull(next(ui));

        // After logging in, the same click opens BrowerUI. The URL carries the shop id and the
        // user id, and the title is the shop name.
        logIn("13800000001", "123456");
        mMap.performInfoWindowClick(shop);
        Intent page = opened(ui, BrowerUI.class);
        assertEquals("www.roadtrip.example/app/sellerGoods.jhtml?shopId=443&userId=1", page.getStringExtra("url"));
        assertEquals("国际大巴扎", page.getStringExtra("title"));
    }

    @Test
    public void eachCategoryMarksItsPlacesAroundThePosition() {
        moveTo(START);
        RoadBookNavUI ui = open("到天池", TIANCHI);
        idle(1000);
        // Each row pairs a category button with the icon its markers must use.
        int[][] categories = { { R.id.jq_btn, R.drawable.jqt }, { R.id.ms_btn, R.drawable.mst }, { R.id.jd_btn, R.drawable.jdt },
                { R.id.jyz_btn, R.drawable.jyzt }, { R.id.tcc_btn, R.drawable.tcct }, { R.id.xsj_btn, R.drawable.wsjt } };
        // Every click must leave exactly one marker, so the previous category's places are removed
        // each time.
        for (int[] category : categories) {
            ui.findViewById(category[0]).performClick();
            idle();
            assertTrue(ui.findViewById(category[0]).isSelected());
            assertEquals(1, mMap.getMarkers().size());
            Marker place = mMap.getMarkers().get(0);
            assertEquals(category[1], place.getIcon().getResId());
            // The place must lie within 2000 of the fix, as measured by Device.distance.
            assertTrue(Device.distance(START[0], START[1], place.getPosition().latitude, place.getPosition().longitude) <= 2000);
        }
    }

    @Test
    public void withoutAFixOrStopsThereIsNoRouteToNavigate() {
        // No moveTo before open, so the screen has no fix.
        RoadBookNavUI ui = open("到天池", TIANCHI);
        // 尚未定位时按分类：全国范围搜索
        ui.findViewById(R.id.jq_btn).performClick();
        idle(1000);
        // More than one marker shows the search ran without a position, and no route overlay
        // exists.
        assertTrue(mMap.getMarkers().size() > 1);
        assertTrue(mMap.getOverlays().isEmpty());
        // Without a route, the nav button only shows the ljswghbndh toast.
        ui.findViewById(R.id.nav_open_btn).performClick();
        idle();
        assertEquals(ui.getString(R.string.ljswghbndh), ShadowToast.getTextOfLatestToast());

        // Destroying the screen also empties NaviLatLngManager, as the leaving test checks. The
        // second open therefore has a fix but no stops, and still no route.
        mController.destroy();
        moveTo(START);
        ui = open("没有坐标的路书");
        idle(1000);
        assertTrue(mMap.getOverlays().isEmpty());
        ui.findViewById(R.id.nav_open_btn).performClick();
        idle();
        assertEquals(ui.getString(R.string.ljswghbndh), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingStopsLocationAndNavigationAndClearsThePoints() {
        startNavigating();
        // Records how much was spoken so that any later speech would show up.
        int said = spoken().size();

        // Runs the full teardown in lifecycle order.
        mController.pause().stop().destroy();
        assertTrue(NaviLatLngManager.getInstance().getList().isEmpty());
        assertNull(AMapNavi.getInstance(mApp).getNaviPath());
        // Moving after leaving must not reach LocationUtil, which keeps START, and must add no
        // speech.
        moveTo(TIANCHI);
        idle(60000);
        assertAt(START, LocationUtil.getInstance().getLocationEntity().getLatitude(),
                LocationUtil.getInstance().getLocationEntity().getLongitude());
        assertEquals(said, spoken().size());
    }

    /** 从市区出发去天池：路线算好后开始导航 */
    private RoadBookNavUI startNavigating() {
        // The wait before the click is needed because the nav button needs the calculated route;
        // without it the button only shows the ljswghbndh toast.
        moveTo(START);
        RoadBookNavUI ui = open("到天池", TIANCHI);
        idle(1000);
        ui.findViewById(R.id.nav_open_btn).performClick();
        idle();
        return ui;
    }

    /** 下一次定位(一分钟后)取回的周边商家 */
    private List<Marker> shopsOfTheNextFix() {
        // A minute of clock time brings the first fix after navigation starts, and three markers
        // is the full set it returns.
        idle(60000);
        waitUntil(() -> shops().size() == 3);
        return shops();
    }

    /** 像路书详情页那样：先放入各站坐标，再从一个页面打开导航 */
    private RoadBookNavUI open(String aTitle, double[]... aStops) {
        // The stops are added to the shared singleton before the screen is created, on top of
        // whatever it already holds.
        for (double[] stop : aStops) {
            NaviLatLng point = new NaviLatLng();
            point.setLatitude(stop[0]);
            point.setLongitude(stop[1]);
            NaviLatLngManager.getInstance().add(point);
        }
        // The screen is started from a caller, so the controller is built from the exact intent
        // RoadBookNavUI.startActivity made, including the title.
        Activity caller = caller();
        RoadBookNavUI.startActivity(caller, aTitle);
        mController = Robolectric.buildActivity(RoadBookNavUI.class, opened(caller, RoadBookNavUI.class)).setup();
        // Each activity has its own map view, so the map is looked up again on every open.
        mMap = ((AMapNaviView) mController.get().findViewById(R.id.map)).getMap();
        return mController.get();
    }

    private void moveTo(double[] aPoint) {
        moveDevice(aPoint[0], aPoint[1]);
    }

    /** 给可能发出的请求留出返回的时间 */
    private static void idleAWhile() {
        // Calls idle() repeatedly for one second of real time, so answers from other threads can
        // arrive.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            idle();
        }
    }

    private List<Marker> shops() {
        List<Marker> shops = new ArrayList<Marker>();
        for (Marker marker : mMap.getMarkers()) {
            // Shops are told apart from category markers only by the bzblt icon.
            if (marker.getIcon().getResId() == R.drawable.bzblt) {
                shops.add(marker);
            }
        }
        return shops;
    }

    private static List<String> spoken() {
        // Reads the most recent TextToSpeech instance, so the text belongs to the latest screen.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return ((ShadowTextToSpeech) Shadow.extract(tts)).getSpokenTextList();
    }

    private static void assertAt(double[] aPoint, double aLatitude, double aLongitude) {
        assertEquals(aPoint[0], aLatitude, 1e-9);
        assertEquals(aPoint[1], aLongitude, 1e-9);
    }
}
