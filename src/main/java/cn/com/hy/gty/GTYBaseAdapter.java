/*
 * Base list adapter that keeps its items in an ArrayList and has a subclass build each row through
 * getViewEx, with the item already looked up by position. It also gives subclasses a Handler that
 * passes every message to baseUIMessage. addHandler registers that Handler with HandlerManager
 * under each key, and an activity lifecycle callback on the owning activity removes all of those
 * registrations when the activity is destroyed.
 */
package cn.com.hy.gty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.tools.DefaultData;

import java.util.ArrayList;
import java.util.List;

public abstract class GTYBaseAdapter<T> extends BaseAdapter implements DefaultData {

	protected LayoutInflater        inflater      = null;            //布局文件获取 适配器         
    protected Activity              mContext      = null;            //app 上下文
    /**
     * The constructor or setData can replace this list with null, and getCount then reports zero
     * rows.
     */
    private   ArrayList<T>          allModel      = new ArrayList<T>();
    
    private List<Integer>		    allHandlerKey                 ;

    public GTYBaseAdapter(Activity context){                         //设置上下文
    	this.mContext = context;
    	// The inflater comes from the application context through the GTYApplication singleton, so
    	// the adapter must be built after the application's onCreate has run.
    	inflater = (LayoutInflater) GTYApplication.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    }
    
    public GTYBaseAdapter(Activity context, ArrayList<T> list) {
        this.mContext  = context;
        this.allModel  = list;
		inflater       = (LayoutInflater) GTYApplication.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Replaces the list reference and returns this so calls can be chained. It does not call
	 * notifyDataSetChanged, so the caller must call it to redraw the list.
	 */
	public GTYBaseAdapter<T> setData(ArrayList<T> list){
		this.allModel = list;
		return this;
	}
	public List<T> getData(){
		return this.allModel;
	}
	public abstract View getViewEx(int position, View convertView, T itemModel);

	@Override
	public int getCount() {
		return allModel == null ? 0 : allModel.size();
	}
	@Override
	public T getItem(int position) {
		return allModel.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so the same item gets a new id when items are inserted or
		// removed before it.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem runs before getViewEx, so position must be inside the list's bounds.
		return getViewEx(position, convertView, getItem(position));
	}
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            baseUIMessage(msg);
        }
    };
	public void baseUIMessage(Message msg) {
	}
	private void operaHandler(boolean add){//true插入消息接受
		if(allHandlerKey!=null && allHandlerKey.size()>0){
			for(int handlerKey : allHandlerKey){
				if(add){
					HandlerManager.getInstance().addHandler(handlerKey, mHandler);
				}else{//否则需要删除
					HandlerManager.getInstance().deleteHandler(handlerKey, mHandler);
				}
			}
		}
	}
	protected void addHandler(int key){
		// Keys accumulate, and each call registers every key again; they are all removed when
		// mContext is destroyed.
		if(allHandlerKey==null){
			allHandlerKey=new ArrayList<Integer>();
			// The callback is registered only on the first addHandler call, while allHandlerKey is
			// still null, so one activity gets one callback however many keys are added.
			mContext.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityDestroyed(Activity activity) {
					// Lifecycle callbacks fire for every activity in the application, so only the
					// destruction of the adapter's own activity removes the keys. The callback
					// then unregisters itself.
					if(activity==mContext){
						operaHandler(false);
						activity.getApplication().unregisterActivityLifecycleCallbacks(this);
					}
				}
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
				public void onActivityStarted(Activity activity) {}
				public void onActivityResumed(Activity activity) {}
				public void onActivityPaused(Activity activity) {}
				public void onActivityStopped(Activity activity) {}
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
			});
		}
		allHandlerKey.add(key);
		operaHandler(true);
	}
}
