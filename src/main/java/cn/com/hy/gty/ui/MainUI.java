/*
 * Main screen that hosts four tab fragments behind a radio group and keeps the tab buttons'
 * selected state and text color in step with the active tab. onCreate runs a version check whose
 * callbacks do nothing, starts a GTYLockScreen listener, sets the layout, and takes the shared
 * location client from GTYApplication. It then initializes text-to-speech, wires the fragments
 * into a FragmentTabAdapter and starts location. onDestroy releases the navigation instance, the
 * lock-screen listener and speech. A second back press within two seconds ends the process.
 */
package cn.com.hy.gty.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.hy.gty.GTYApplication;
import cn.com.hy.gty.GTYBaseFramentUI;
import cn.com.hy.gty.GTYLockScreen;
import cn.com.hy.gty.R;
import cn.com.hy.gty.TTSController;
import cn.com.hy.gty.adapter.FragmentTabAdapter;
import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.tools.GTYVersionTL;

import com.amap.api.navi.AMapNavi;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

public class MainUI extends GTYBaseFramentUI implements FragmentTabAdapter.OnRgsExtraCheckedChangedListener, GTYLockScreen.ScreenStateListener, View.OnClickListener
{

    /**
     * The application-wide LocationClient is taken from GTYApplication rather than created here,
     * so the options set in startLocation apply to that one shared client.
     */
    private LocationClient mLocClient;
    // 屏幕锁屏
    private GTYLockScreen mGTYLockScreen;
    /**
     * Time of the last back press that showed the exit toast; it is 0 at start, so the first press
     * always toasts.
     */
    private long mLastExitTime;

    /**
     * Filled by addFragment in tab order and handed to FragmentTabAdapter.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    private RadioButton mHomeRB = null;
    private RadioButton mNavRB = null;
    private RadioButton mThemeRB = null;
    private RadioButton mMeRB = null;
    private RadioGroup mTabRG = null;

    @Override
    protected EditText getEdittext()
    {
        return null;
    }

    @Override
    public void initView()
    {
        mHomeRB = (RadioButton) this.findViewById(R.id.home_rb);
        mNavRB = (RadioButton) this.findViewById(R.id.nav_rb);
        mThemeRB = (RadioButton) this.findViewById(R.id.theme_rb);
        mMeRB = (RadioButton) this.findViewById(R.id.me_rb);
        mTabRG = (RadioGroup) this.findViewById(R.id.tab_rg);

        // Starts with the home tab highlighted, the same state that case 0 of
        // OnRgsExtraCheckedChanged sets.
        mHomeRB.setSelected(true);
        mNavRB.setSelected(false);
        mThemeRB.setSelected(false);
        mMeRB.setSelected(false);
        mHomeRB.setTextColor(Color.parseColor("#00c6ff"));
        mNavRB.setTextColor(Color.parseColor("#999999"));
        mThemeRB.setTextColor(Color.parseColor("#999999"));
        mMeRB.setTextColor(Color.parseColor("#999999"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // All check callbacks are empty, so the check's progress and result are never shown on
        // this screen.
        GTYVersionTL.getInstance().check(this, true, new GTYVersionTL.checkVersionCallBack()
        {

            @Override
            public void notNewVersion(String content)
            {

            }

            @Override
            public void downing()
            {

            }

            @Override
            public void downFailed()
            {

            }

            @Override
            public void downSucess()
            {

            }

            @Override
            public void checking()
            {

            }

            @Override
            public void checkFailed()
            {

            }

            @Override
            public void checkSucess()
            {

            }
        });

        // begin(this) registers this activity as the ScreenStateListener; onDestroy undoes it with
        // unregisterListener.
        mGTYLockScreen = new GTYLockScreen(this);
        mGTYLockScreen.begin(this);

        this.setContentView(R.layout.activity_main);
        mLocClient = GTYApplication.getInstance().mLocationClient;
        // 打开语音播报
        TTSController ttsManager = TTSController.getInstance(MainUI.this);
        ttsManager.init();

        // addFragment must run before the adapter is built, so the adapter receives all four
        // fragments.
        addFragment();
        // mTabRG is assigned only in initView, so initView must have run by this point or the
        // adapter gets a null group.
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(this, mFragments, R.id.fragment_container, mTabRG);
        fragmentTabAdapter.setOnRgsExtraCheckedChangedListener(this);
        // Location starts last, after mLocClient has been fetched from the application.
        this.startLocation();
    }

    private void addFragment()
    {
        mFragments.add(new FoundFragment());
        mFragments.add(new DestinFragment());
        mFragments.add(new SquareFragment());
        mFragments.add(new MyFragment());
    }

    @Override
    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index)
    {
        // Cases 0 to 3 line up with the four fragments and four radio buttons; exactly one button
        // is marked selected and given the highlight color, and the other three get the plain
        // color.
        switch (index)
        {
            case 0:
            {
                mHomeRB.setSelected(true);
                mNavRB.setSelected(false);
                mThemeRB.setSelected(false);
                mMeRB.setSelected(false);
                mHomeRB.setTextColor(Color.parseColor("#00c6ff"));
                mNavRB.setTextColor(Color.parseColor("#999999"));
                mThemeRB.setTextColor(Color.parseColor("#999999"));
                mMeRB.setTextColor(Color.parseColor("#999999"));
            }
            break;
            case 1:
            {
                mHomeRB.setSelected(false);
                mNavRB.setSelected(true);
                mThemeRB.setSelected(false);
                mMeRB.setSelected(false);
                mHomeRB.setTextColor(Color.parseColor("#999999"));
                mNavRB.setTextColor(Color.parseColor("#00c6ff"));
                mThemeRB.setTextColor(Color.parseColor("#999999"));
                mMeRB.setTextColor(Color.parseColor("#999999"));
            }
            break;
            case 2:
            {
                mHomeRB.setSelected(false);
                mNavRB.setSelected(false);
                mThemeRB.setSelected(true);
                mMeRB.setSelected(false);
                mHomeRB.setTextColor(Color.parseColor("#999999"));
                mNavRB.setTextColor(Color.parseColor("#999999"));
                mThemeRB.setTextColor(Color.parseColor("#00c6ff"));
                mMeRB.setTextColor(Color.parseColor("#999999"));
            }
            break;
            case 3:
            {
                // Opening the last tab also sends MY_FRAGMENT_LOADING through HandlerManager
                // before the buttons are updated; the other tabs send nothing.
                Message msg = new Message();
                msg.what = MY_FRAGMENT_LOADING;
                HandlerManager.getInstance().sendMessage(MY_FRAGMENT_LOADING, msg);

                mHomeRB.setSelected(false);
                mNavRB.setSelected(false);
                mThemeRB.setSelected(false);
                mMeRB.setSelected(true);
                mHomeRB.setTextColor(Color.parseColor("#999999"));
                mNavRB.setTextColor(Color.parseColor("#999999"));
                mThemeRB.setTextColor(Color.parseColor("#999999"));
                mMeRB.setTextColor(Color.parseColor("#00c6ff"));
            }
            break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the navigation singleton, the lock-screen listener from onCreate and the speech
        // engine, stopping speech before destroying it.
        AMapNavi.getInstance(this).destroy();
        mGTYLockScreen.unregisterListener();
        TTSController.getInstance(MainUI.this).stopSpeaking();
        TTSController.getInstance(MainUI.this).destroy();
    }

    /**
     * Screen-state callbacks required by ScreenStateListener; none of them takes any action.
     */
    @Override
    public void onScreenOn()
    {

    }

    @Override
    public void onScreenOff()
    {

    }

    @Override
    public void onUserPresent()
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Two presses count as an exit only within 2000 ms. A press at 10,000 ms toasts and is
            // stored; one at 11,500 ms (1,500 apart) kills the process; one at 12,500 ms instead
            // would toast again and restart the window.
            long time = System.currentTimeMillis();
            if ((time - mLastExitTime) > 2 * 1000)
            {
                this.toast(getString(R.string.zcdjtc));
                mLastExitTime = time;
            }
            else
            {
                android.os.Process.killProcess(android.os.Process.myPid());
                this.finish();
            }
            // The back key is always consumed, so the default back action is never taken; other
            // keys go to the superclass.
            ret = true;
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onClick(View view)
    {
    }

    private void startLocation()
    {
        // Options are built fresh on each call and applied before the client is started.
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 返回的定位结果坐标系为gcj02
        option.setCoorType("gcj02");
        // 设置发起定位请求的间隔时间
        option.setScanSpan(0);
        // 返回的定位结果包含地址信息
        option.setIsNeedAddress(true);
        // 打开GPS
        option.setOpenGps(true);
        // 设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);
        // 设置stop时不杀死定位进程
        option.setIgnoreKillProcess(true);
        // 不允许模拟GPS结果
        option.setEnableSimulateGps(false);
        // 返回语义化信息
        option.setIsNeedLocationDescribe(true);
        // 返回POI列表
        option.setIsNeedLocationPoiList(true);
        mLocClient.setLocOption(option);
        // A client that is already running is stopped and started again, so every call ends with
        // the client running on this option set.
        boolean isStart = mLocClient.isStarted();
        if (!isStart)
            mLocClient.start();
        else
        {
            mLocClient.stop();
            mLocClient.start();
        }
    }
}
