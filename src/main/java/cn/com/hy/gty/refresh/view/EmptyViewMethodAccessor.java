package cn.com.hy.gty.refresh.view;

import android.view.View;

/**
 * Internal interface which is used to expose certain methods in a ListView.
 * 
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the Empty View to be used by the ListView, displayed when there is
     * no content in the list.
     * 
     * @param emptyView - View to use.
     */
    public void setEmptyView(View emptyView);

    /**
     * Calls the ListView's internal setEmptyView() method with the entry View.
     * 
     * @param emptyView
     */
    public void setEmptyViewInternal(View emptyView);

}
