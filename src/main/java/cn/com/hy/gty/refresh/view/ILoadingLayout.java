package cn.com.hy.gty.refresh.view;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that defines a Loading Layout. A small customization to the
 * LoadingLayout that allows LoadingLayouts to be used in different contexts
 * within PullToRefresh View
 * 
 */
public interface ILoadingLayout {

	/**
	 * Set the Last Updated Text. This displayed under the main label when the
	 * Layout is in a state to be pulled.
	 * 
	 * @param label
	 *            - Label to set
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Set the drawable used in the loading layout. This is usually an arrow
	 * image.
	 * 
	 * @param drawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Set the text that is displayed when the View is being Pulled, but is not
	 * yet ready to be refreshed.
	 * 
	 * @param label
	 *            - Label to set
	 */
	public void setPullLabel(CharSequence label);

	/**
	 * Set the text that is displayed when the View is currently Refreshing.
	 * 
	 * @param label
	 *            - Label to set
	 */
	public void setRefreshingLabel(CharSequence label);

	/**
	 * Set the text that is displayed when the user has Pulled and the Layout is
	 * now in a state that if it is released it will Refresh.
	 * 
	 * @param label
	 *            - Label to set
	 */
	public void setReleaseLabel(CharSequence label);

	/**
	 * Set the typeface which will be used to draw all of the labels in this
	 * view.
	 * 
	 * @param tf
	 *            - Typeface to display with
	 */
	public void setTextTypeface(Typeface tf);

}
