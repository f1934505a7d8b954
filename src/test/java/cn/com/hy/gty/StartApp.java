/*
 * Walks the app as a first-time user through the launch screen, the guide pages and the home
 * screen, printing what each one shows rather than asserting. Each screen is built from the next
 * intent the previous one started. A default ResponseCache records every URL the app fetches, so
 * an image view can be matched to its download by the file name kept in its tag.
 */
package cn.com.hy.gty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动命令(README)：后端替身已由基类启动；像首次安装的用户一样打开启动图标的界面，
 * 走过启动页、引导页，进入首页，打印每个界面显示的内容。名字不以Test结尾，平常的测试不运行它。
 */
public class StartApp extends AppTestCase {

    /** 应用请求过的地址(只记下，不缓存) */
    private final List<String> mFetched = new CopyOnWriteArrayList<String>();

    @Test
    public void start() throws Exception {
        // HttpURLConnection consults the default cache before each request; get records the
        // address and returns null so the request still goes out, and put returns null so nothing
        // is stored.
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI aUri, String aMethod, Map<String, List<String>> aHeaders) {
                mFetched.add(aUri.toString());
                return null;
            }

            @Override
            public CacheRequest put(URI aUri, URLConnection aConnection) {
                return null;
            }
        });
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launch);
        final ImageView ad = (ImageView) splash.findViewById(R.id.welcome_ad_logo);
        waitUntil(() -> ad.getDrawable() != null);
        print("启动页 " + name(splash) + "：" + text(splash, R.id.welcome_tv) + "，广告图 " + url(ad));

        idle(5000);
        // After five idle seconds, the splash's next started intent is opened as the guide screen.
        Activity guide = open(shadowOf(splash).getNextStartedActivity());
        ViewPager pages = (ViewPager) guide.findViewById(R.id.GuideView_Vp);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.GuideView_Ll);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            idle();
            // Counts enabled dots from the left up to the first disabled one, which is the one
            // reported as lit; with dots enabled, enabled, disabled, lit ends at 2 and the third
            // dot is printed.
            int lit = 0;
            while (dots.getChildAt(lit).isEnabled()) {
                lit++;
            }
            print("引导页 " + name(guide) + "：第" + (i + 1) + "/" + pages.getAdapter().getCount() + "页，亮着第" + (lit + 1) + "个圆点");
        }
        TextView skip = (TextView) guide.findViewById(R.id.skip_main);
        print("  最后一页的按钮：" + skip.getText());
        skip.performClick();

        final Activity main = open(shadowOf(guide).getNextStartedActivity());
        final ViewPager banner = (ViewPager) main.findViewById(R.id.banner_viewpage);
        waitUntil(() -> banner.getAdapter() != null && banner.getChildCount() > 0
                && ((ListView) main.findViewById(R.id.found_destin_list)).getCount() > 0);
        print("首页 " + name(main) + "：选中的标签 " + text(main, R.id.home_rb));
        int count = banner.getAdapter().getCount();
        print("  轮播图 " + count + " 张，圆点 " + ((ViewGroup) main.findViewById(R.id.home_point_layout)).getChildCount() + " 个");
        // A banner page can show more than one child, so addresses go into a set that keeps
        // first-seen order and drops repeats.
        Set<String> images = new LinkedHashSet<String>();
        for (int i = 0; i < count; i++) {
            print("    轮播到第" + (banner.getCurrentItem() + 1) + "张");
            for (int c = 0; c < banner.getChildCount(); c++) {
                images.add(url((ImageView) banner.getChildAt(c)));
            }
            // 每张停3秒，再1秒翻页动画(Robolectric不绘制，这里替它画出动画结束的一帧)
            idle(4000);
            banner.computeScroll();
            banner.computeScroll();
        }
        for (String image : images) {
            print("    图片 " + image);
        }
        section(main, R.id.introduce_title_tv, R.id.found_destin_list);
        section(main, R.id.tec_introduce_title_tv, R.id.found_tec_list);
        section(main, R.id.meis_introduce_title_tv, R.id.found_food_list);
    }

    /**
     * Builds the activity named in the intent's component and runs it through setup, passing the
     * intent so the screen sees its extras.
     */
    private Activity open(Intent aIntent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) Class.forName(aIntent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, aIntent).setup().get();
    }

    private void section(Activity aMain, int aTitle, int aList) {
        ListView list = (ListView) aMain.findViewById(aList);
        print("  " + text(aMain, aTitle) + "：" + list.getCount() + " 项");
        for (int i = 0; i < list.getCount(); i++) {
            // Asks the adapter for a fresh row view per position, so every item prints even when
            // it is not on screen.
            View row = list.getAdapter().getView(i, null, list);
            print("    " + text(row, R.id.destin_play_title) + " — " + text(row, R.id.destin_play_content));
        }
    }

    /** 图片的地址：显示它的ImageView记着的文件名(下载时记下)对应的那次请求 */
    private String url(ImageView aView) {
        // Takes the first recorded request whose address ends with a slash and the tag; prints the
        // placeholder when none matches.
        for (String url : mFetched) {
            if (url.endsWith("/" + aView.getTag())) {
                return url;
            }
        }
        return "(无)";
    }

    private static String name(Activity aActivity) {
        return aActivity.getClass().getSimpleName();
    }

    private static void print(String aLine) {
        System.out.println(aLine);
    }
}
