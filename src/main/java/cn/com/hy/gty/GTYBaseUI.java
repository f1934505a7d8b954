/*
 * Base screen that the app's activities extend. It builds a fixed title header from well-known
 * view ids and forwards every message on its handler to baseUIMessage. It also runs up to five
 * request chains at once, shows a loading dialog and a toast, and moves work between an IO pool
 * and the UI thread. setContentView fixes the order in which subclasses are set up: header first,
 * then initView, then operaHeader. onDestroy releases the chains, unregisters the handler keys and
 * hides the keyboard.
 */
package cn.com.hy.gty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.threadpool.IOThreadPool;
import cn.com.hy.gty.tools.DefaultData;
import cn.com.hy.gty.tools.GTYCommonTL;
import cn.com.hy.gty.tools.JsonConstans;
import cn.com.hy.gty.tools.MsgKey;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply initView and getEdittext, and may override baseUIMessage and operaHeader.
 */
@SuppressLint("HandlerLeak")
public abstract class GTYBaseUI extends FragmentActivity implements JsonConstans, MsgKey, DefaultData {

    private GTYLoadDialog loading;
    private QianDWHeader header;
    /**
     * The inflater comes from the application context when the object is created, not from this
     * activity.
     */
    protected LayoutInflater inflater = (LayoutInflater) GTYApplication.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    /**
     * Five slots for request chains; postHttp reuses a slot that is empty or whose chain is no
     * longer alive, and onDestroy releases every slot.
     */
    protected ResponserChain[] chain = new ResponserChain[5];
    protected Handler mHandler;

    /**
     * Always keeps two decimal places, so 1.5 formats as "1.50".
     */
    protected DecimalFormat mDescimalFormat = new DecimalFormat("######0.00");

    /**
     * Every key passed to addHandler, kept so that onDestroy can remove this handler from the same
     * keys.
     */
    private List<Integer> allHandlerKey = new ArrayList<Integer>();

    /**
     * Message id that refreshEnd posts to itself; baseUIMessage does nothing by default, so a
     * subclass must handle it for the header lines to keep shrinking.
     */
    private final int CONS_REFRESH = -20000;

    public GTYBaseUI() {
        // The handler is created in the constructor, so it is bound to the Looper of the thread
        // that constructs the activity.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                baseUIMessage(msg);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before any content is set, so subclasses should call setContentView only
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The header lookup needs the inflated layout, so it runs after super. initView then
        // builds the screen, and operaHeader runs last so it can change header views that are
        // already found.
        super.setContentView(layoutResID);
        initHeader();
        initView();
        operaHeader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chain != null) {
            for (ResponserChain c : chain) {
                if (c != null) {
                    // Releases each chain that postHttp started, so no chain stays tied to a
                    // destroyed screen.
                    c.release();
                }
            }
        }
        // Removes this handler from every key it was registered under.
        operaHandler(false);
        // getEdittext may return null; closeInput then does nothing.
        closeInput(getEdittext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baidu statistics and JPush are told about each resume, and onPause tells them about each
        // pause.
        StatService.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        JPushInterface.onPause(this);
    }

    /**
     * true registers mHandler under every key and false deletes each key still held by mHandler.
     * A null or empty list does nothing.
     */
    private void operaHandler(boolean add) {
        if (allHandlerKey != null && allHandlerKey.size() > 0) {
            for (Integer handlerKey : allHandlerKey) {
                int key = handlerKey.intValue();
                if (add) {
                    HandlerManager.getInstance().addHandler(key, mHandler);
                } else {
                    HandlerManager.getInstance().deleteHandler(key, mHandler);
                }
            }
        }
    }

    /**
     * operaHandler(true) registers the handler again under every key in the list, not only the new
     * one. A key added twice is also deleted twice in onDestroy.
     */
    protected void addHandler(int key) {
        allHandlerKey.add(key);
        operaHandler(true);
    }

    /**
     * Runs once per screen because header is checked first. If an id is missing, findViewById
     * returns null and setOnClickListener throws; the catch swallows this and leaves header
     * non-null with some fields null.
     */
    private void initHeader() {
        try {
            if (header == null) {
                header = new QianDWHeader();
                header.leftLayout = (RelativeLayout) findViewById(R.id.qiandw_system_header_left_layout);
                header.titleLayout = (RelativeLayout) findViewById(R.id.qiandw_system_header_center_layout);
                header.rightLayout = (RelativeLayout) findViewById(R.id.qiandw_system_header_right_layout);
                header.leftImageBtn = (ImageButton) findViewById(R.id.qiandw_system_header_left_imagebtn);
                header.rightImageBtn = (ImageButton) findViewById(R.id.qiandw_system_header_right_imagebtn);
                header.leftText = (TextView) findViewById(R.id.qiandw_system_header_left_text);
                header.titleText = (TextView) findViewById(R.id.qiandw_system_header_center_text);
                header.rightText = (TextView) findViewById(R.id.qiandw_system_header_right_text);
                header.lineLeft = (TextView) findViewById(R.id.qiandw_all_new_refresh_left);
                header.lineRight = (TextView) findViewById(R.id.qiandw_all_new_refresh_right);
                header.leftLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the left area closes the screen.
                        finish();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /** 设置动画结束 */
    protected void refreshEnd() {
        // Depends on initHeader having run, since getHeader is used without a null check.
        if (getHeader().lineLeft != null) {
            int oldWidthL = getHeader().lineLeft.getLayoutParams().width; //当前宽度
            // While the left line is still wider than zero, any pending step is dropped and one
            // CONS_REFRESH step (arg1 = 1) is queued 5 ms later, so only one step is waiting at a
            // time.
            if (oldWidthL > 0) {
                mHandler.removeMessages(CONS_REFRESH);
                Message msg = new Message();
                msg.what = CONS_REFRESH;
                msg.arg1 = 1;
                mHandler.sendMessageDelayed(msg, 5);
            } else {
                // At width zero both lines get zero-width LinearLayout params and are hidden,
                // which ends the animation.
                LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                getHeader().lineLeft.setLayoutParams(leftParams);
                getHeader().lineRight.setLayoutParams(rightParams);
                getHeader().lineLeft.setVisibility(View.GONE);
                getHeader().lineRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void newRefresh() {
    }

    /** 获取顶部 */
    protected QianDWHeader getHeader() {
        return header;
    }

    /**
     * 完全自定义标题
     */
    public final class QianDWHeader {

        public RelativeLayout leftLayout;

        public RelativeLayout titleLayout;

        public RelativeLayout rightLayout;

        public ImageButton leftImageBtn;

        public ImageButton rightImageBtn;

        public TextView leftText;

        public TextView titleText;

        public TextView rightText;

        public TextView lineLeft;

        public TextView lineRight;
    }

    /**
     * Called from setContentView after the header views are found.
     */
    public abstract void initView();

    /**
     * Receives every message sent to mHandler, including those delivered under keys from
     * addHandler and the CONS_REFRESH steps.
     */
    public void baseUIMessage(Message msg) {

    }

    public GTYApplication getParentApplication() {
        // Throws ClassCastException if the application object is not a GTYApplication.
        return ((GTYApplication) this.getApplicationContext());
    }

    /**
     * toast
     * 
     * @param showWhat 要显示的内容
     */
    protected void toast(final String showWhat) {
        // Goes through postUI, so any thread may call this; the toast is dropped once the screen
        // is finishing.
        postUI(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GTYBaseUI.this, showWhat, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 判断网络
     */
    public GTYCommonTL.ENetType netConnection() {
        return GTYCommonTL.getInstance().checkNet();
    }

    /**
     * 在IO线程池中执行
     */
    protected void postIO(Runnable runnable) {
        // Hands the runnable to the shared IO pool instead of the calling thread.
        IOThreadPool.getInstance().submit(runnable);
    }

    /**
     * 刷新界面
     */
    protected void postUI(Runnable runnable) {
        // Once finishing, the runnable is silently dropped. runOnUiThread runs it at once when
        // already on the UI thread, otherwise it is queued.
        if (!isFinishing()) {
            runOnUiThread(runnable);
        }
    }

    /**
     * 发送网络请求
     */
    public void postHttp(ResponserChain.responserChainListener excuteListener, Responser<?>... responsers) {
        // Takes the first slot that is free. If the new chain is not ready, it stays in that slot
        // unstarted and the loop builds another chain in the next free slot. When all five are
        // alive, the request is not sent at all.
        for (int i = 0; i < chain.length; i++) {
            if (chain[i] == null || !chain[i].isAlive()) {
                chain[i] = new ResponserChain(excuteListener, responsers);
                if (chain[i].ready()) {
                    chain[i].go();
                    break;
                }
            }
        }
    }

    /**
     * Empty hook, called after initView, for changing the header.
     */
    protected void operaHeader() {

    }

    /** 显示键盘 */
    protected void showInput(EditText input) {
        if (input != null) {
            input.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Focus is requested first so the keyboard attaches to this field.
            imm.showSoftInput(input, 0);
        }
    }

    /** 关闭键盘 */
    protected void closeInput(EditText input) {
        if (input != null) {
            input.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    /** 显示加载框 */
    protected void showLoading() {
        // Builds the dialog once, and only while the screen is not finishing; later calls show the
        // same dialog again. Runs on the UI thread whatever thread calls it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading == null) {
                    if (!isFinishing()) {
                        loading = new GTYLoadDialog(GTYBaseUI.this);
                        loading.setCanceledOnTouchOutside(false);
                    }
                }
                if (loading != null) {
                    loading.show();
                }
            }
        });
    }

    /** 关闭加载对话框 */
    protected void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The header line animation is ended on every call, even when no dialog was ever
                // shown.
                refreshEnd();
                if (loading != null && loading.isShowing()) {
                    if (!isFinishing()) {
                        loading.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Field whose keyboard onDestroy hides; null is allowed.
     */
    protected abstract EditText getEdittext();
}
