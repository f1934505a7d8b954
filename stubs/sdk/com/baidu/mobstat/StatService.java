// Stand-in for the Baidu mobile analytics SDK (the served mtj-sdk jar fails bytecode verification
// under Robolectric): page statistics go to an outside service, so both calls do nothing here.
package com.baidu.mobstat;

import android.app.Activity;

public class StatService {

    public static void onResume(Activity aActivity) {
    }

    public static void onPause(Activity aActivity) {
    }
}
