package cn.com.hy.gty.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.hy.gty.AppTestCase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 路书各界面测试的共同操作：按启动意图打开界面、读列表行的文字 */
public abstract class RoadbookTestCase extends AppTestCase {

    /** 像系统一样打开上一个界面要启动的界面 */
    static <T extends Activity> T open(Activity aFrom, Class<T> aClass) {
        Intent next = shadowOf(aFrom).getNextStartedActivity();
        if (next == null || !aClass.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("did not start " + aClass.getSimpleName() + ": " + next);
        }
        return Robolectric.buildActivity(aClass, parcel(next)).setup().get();
    }

    /** 跨进程送达的意图(附带的对象是副本，不是原对象) */
    static Intent parcel(Intent aIntent) {
        Parcel parcel = Parcel.obtain();
        aIntent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** 列表第aRow行(不计头部)上id为aId的文字 */
    static String text(ListView aList, int aRow, int aId) {
        ListAdapter adapter = aList.getAdapter();
        View row = adapter.getView(aRow + aList.getHeaderViewsCount(), null, aList);
        return ((TextView) row.findViewById(aId)).getText().toString();
    }

    /** 列表中数据行的数目 */
    static int rows(ListView aList) {
        return aList.getAdapter().getCount() - aList.getHeaderViewsCount() - aList.getFooterViewsCount();
    }
}
