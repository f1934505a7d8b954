/*
 * Drives automatic paging of a FoundFragment's ViewPager by posting delayed messages to the
 * fragment's handler. A weak reference lets the fragment be collected while messages are pending.
 * Every incoming message first clears queued update messages. MSG_UPDATE_IMAGE advances and
 * re-queues itself after MSG_DELAY, MSG_KEEP_SILENT pauses by not re-queueing, MSG_BREAK_SILENT
 * resumes, and MSG_PAGE_CHANGED records the page the user moved to. maxItem must be set to the
 * page count before paging starts.
 */
package cn.com.hy.gty.tools;

import android.os.Handler;
import android.os.Message;

import cn.com.hy.gty.ui.FoundFragment;

import java.lang.ref.WeakReference;

public class ImageHandler extends Handler {

    public static final int MSG_PAGE_CHANGED = 4;
    public static final int MSG_UPDATE_IMAGE = 1;
    public static final int MSG_KEEP_SILENT = 2;
    public static final int MSG_BREAK_SILENT = 3;
    /**
     * gap between two images
     */
    public static final long MSG_DELAY = 3000;
    private WeakReference<FoundFragment> weakReference;
    private int currentItem = 0;
    
    private int maxItem = 0;
    

    public int getMaxItem() {
		return maxItem;
	}

	public void setMaxItem(int maxItem) {
		this.maxItem = maxItem;
	}

    
    public ImageHandler(WeakReference<FoundFragment> wk) {
        weakReference = wk;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        FoundFragment homeFragment = weakReference.get();
        if(homeFragment==null){
            //Fragment已经回收，无需再处理UI了
            return ;
        }
        //检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
        if (homeFragment.handler.hasMessages(MSG_UPDATE_IMAGE)) {
        	// Because this runs for every message, it is also what stops the cycle for
        	// MSG_KEEP_SILENT.
        	homeFragment.handler.removeMessages(MSG_UPDATE_IMAGE);
        }
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                currentItem++;
                // Wraps at maxItem: with maxItem 3, pages go 1, 2, 0, 1.
                if(currentItem==getMaxItem()){
                    currentItem=0;
                }
                homeFragment.mADVP.setCurrentItem(currentItem);
                //准备下次播放
                homeFragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_KEEP_SILENT:
                //只要不发送消息就暂停了
                break;
            case MSG_BREAK_SILENT:
            	homeFragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;

            case MSG_PAGE_CHANGED:
                //记录当前的页号，避免播放的时候页面显示不正确。
                currentItem = msg.arg1;
                break;
            default:
                break;
        }

    }
}
