/*
 * Drives the home tab of MainUI under Robolectric and checks it against the ads, places and areas
 * held in BackendServer's store. Each test builds MainUI through home(), which waits until the
 * banner pager has children and the destination layout is visible, so no assertion runs against an
 * unloaded view. Expected values are computed from the store instead of being fixed in the test.
 * ads() and recommended() repeat the filters the screen is expected to apply, and names() reads
 * the titles a list shows.
 */
package cn.com.hy.gty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.hy.gty.AppTestCase;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.PopupEntity;
import cn.com.hy.gty.tools.FoundAreaUtils;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import gtyserver.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 首页标签：轮播广告、三组推荐、地区列表、六个入口和搜索框 */
public class FoundHomeTest extends AppTestCase {

    /** 打开主界面，等首页的轮播图和推荐列表从服务器取到 */
    private static MainUI home() {
        MainUI main = Robolectric.setupActivity(MainUI.class);
        shown(main);
        return main;
    }

    /**
     * Used both after the first setup and after a detach and re-attach. A banner pager with
     * children and a visible destin_layout together mark that the banner and the recommendations
     * have arrived.
     */
    private static void shown(MainUI aMain) {
        waitUntil(() -> ((ViewPager) aMain.findViewById(R.id.banner_viewpage)).getChildCount() > 0
                && aMain.findViewById(R.id.destin_layout).getVisibility() == View.VISIBLE);
    }

    /**
     * Only ads with imgSign 2 belong on the banner. Every stored ad is expected to carry imgSign,
     * because a missing key would make getAsInt fail.
     */
    private static List<JsonObject> ads() {
        return BackendServer.store().ads.stream().filter(a -> a.get("imgSign").getAsInt() == 2).collect(Collectors.toList());
    }

    @Test
    public void theBannerShowsTheServersAdsWithDotsAdvancesAndOpensItsLink() {
        MainUI main = home();
        ViewPager banner = (ViewPager) main.findViewById(R.id.banner_viewpage);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.home_point_layout);
        List<JsonObject> ads = ads();
        // The adapter and the dot strip must each have exactly one entry per banner ad, so a
        // doubled load shows up as a doubled count.
        assertEquals(ads.size(), banner.getAdapter().getCount());
        assertEquals(ads.size(), dots.getChildCount());
        // The first page is clicked only after its image has a drawable, so the click does not
        // race the image load.
        waitUntil(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        banner.getChildAt(0).performClick();
        Intent brower = opened(main, BrowerUI.class);
        // The first ad's skip_path reaches the browser unchanged as its url extra.
        assertEquals(ads.get(0).get("skip_path").getAsString(), brower.getStringExtra("url"));

        // Each pass idles three seconds for one auto-advance and expects item page % size. With
        // three ads, for example, the passes expect items 1, 2 and then 0, so the last pass checks
        // the wrap back to the first ad.
        for (int page = 1; page <= ads.size(); page++) {
            idle(3000);
            assertEquals(page % ads.size(), banner.getCurrentItem());
            // 翻页动画结束的一帧(Robolectric不绘制)
            idle(1000);
            // Two computeScroll calls drive the pager's scroller to its resting position. This has
            // to happen before a page child is clicked.
            banner.computeScroll();
            banner.computeScroll();
            if (page == 1) {
                // 第三张的skip_type不是2，点了不跳转
                banner.getChildAt(2).performClick();
                // A null from next means the click started no activity.
                assertNull(next(main));
            }
        }
    }

    /** 推荐按path分三组(2景区、3、4美食)，各组显示服务器推荐的那些店 */
    @Test
    public void theThreeRecommendationListsShowTheServersShopsByPath() {
        MainUI main = home();
        assertEquals(recommended(1), names(main, R.id.found_destin_list));
        assertEquals(recommended(2), names(main, R.id.found_tec_list));
        assertEquals(recommended(3), names(main, R.id.found_food_list));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tc_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.food_layout).getVisibility());
    }

    /** 首页的视图重建(分离后再接上)，轮播图、小点和推荐仍各是服务器的那些，亮的是当前页的点 */
    @Test
    public void aRecreatedHomeViewShowsItsAdsDotsAndRecommendationsOnce() {
        MainUI main = home();
        // The home content is the fragment in fragment_container. Detaching and attaching it tears
        // down and rebuilds its view while keeping the same fragment instance.
        Fragment found = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        main.getSupportFragmentManager().beginTransaction().detach(found).commit();
        // The detach is run to completion before the attach is committed, so the view really goes
        // away before it is rebuilt.
        idle();
        main.getSupportFragmentManager().beginTransaction().attach(found).commit();
        shown(main);
        ViewPager banner = (ViewPager) main.findViewById(R.id.banner_viewpage);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.home_point_layout);
        assertEquals(ads().size(), banner.getAdapter().getCount());
        assertEquals(ads().size(), dots.getChildCount());
        assertEquals(recommended(1), names(main, R.id.found_destin_list));
        assertEquals(recommended(3), names(main, R.id.found_food_list));
        // After one auto-advance, the dot at the pager's current index must be the one drawn from
        // circle_ico_orange.
        idle(3000);
        ImageView lit = (ImageView) dots.getChildAt(banner.getCurrentItem());
        assertEquals(R.drawable.circle_ico_orange, shadowOf(lit.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theAreaListIsLoadedForThePlaceFilters() {
        home();
        // Expected titles come from the store's areas. containsAll lets FoundAreaUtils hold extra
        // entries or a different order.
        List<String> areas = BackendServer.store().areas.stream().map(a -> a.get("title").getAsString()).collect(Collectors.toList());
        waitUntil(() -> loadedAreas().containsAll(areas));
    }

    @Test
    public void theShortcutsAndTheSearchBoxOpenTheirScreens() {
        MainUI main = home();
        // Each shortcut must start its screen with the given type and sType extras, and null
        // expects the extra to be absent. For example, jingquBtn opens FoundWachauUI with type 1
        // and sType 2.
        assertOpens(main, R.id.jingquBtn, FoundWachauUI.class, "1", "2");
        assertOpens(main, R.id.jiudBtn, FoundWachauUI.class, "2", "3");
        assertOpens(main, R.id.meishiBtn, FoundWachauUI.class, "3", "4");
        assertOpens(main, R.id.glBtn, StrategyUI.class, "1", null);
        assertOpens(main, R.id.youjBtn, LineRoadUI.class, "1", null);
        assertOpens(main, R.id.zjxBtn, LoginUI.class, null, null);
        assertOpens(main, R.id.foundEt, SearchUI.class, "2", null);
    }

    /**
     * opened() checks the screen class. Both extras are read as strings, so an extra stored under
     * another type would read as null.
     */
    private static void assertOpens(Activity aMain, int aButton, Class<?> aScreen, String aType, String aSType) {
        aMain.findViewById(aButton).performClick();
        Intent next = opened(aMain, aScreen);
        assertEquals(aType, next.getStringExtra("type"));
        assertEquals(aSType, next.getStringExtra("sType"));
    }

    /** 服务器推荐的某类店的名字(1景区 2酒店 3美食)，按服务器的顺序 */
    private static List<String> recommended(int aType) {
        // A place counts only when it has rec equal to 1. Places without rec are skipped instead
        // of failing, and the result keeps the store's order, which the screen list must match.
        return BackendServer.store().places.stream()
                .filter(p -> p.has("rec") && p.get("rec").getAsInt() == 1 && p.get("type").getAsInt() == aType)
                .map(p -> p.get("name").getAsString()).collect(Collectors.toList());
    }

    private static List<String> names(Activity aMain, int aList) {
        // All three recommendation lists are read through the same row title view,
        // destin_play_title.
        return texts((ListView) aMain.findViewById(aList), R.id.destin_play_title);
    }

    private static List<String> loadedAreas() {
        // Names currently held by the FoundAreaUtils singleton, from which the place filters are
        // built.
        return FoundAreaUtils.getInstance().getmList().stream().map(PopupEntity::getName).collect(Collectors.toList());
    }
}
