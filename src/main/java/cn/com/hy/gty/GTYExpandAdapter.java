/*
 * Backs an ExpandableListView with a list of parent items and a parallel list of child lists,
 * where entry i of the child list belongs to parent i. Callers hand both lists in through the
 * setters. The framework then asks for counts and views. getGroupView and getChildView look up the
 * item and pass it to the subclass's getParentView or getChildViewEx, so subclasses only build
 * views.
 */
package cn.com.hy.gty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

/**
 * 可展开列表适配器基类：父项列表P，每个父项一组子项C
 */
public abstract class GTYExpandAdapter<P, C> extends BaseExpandableListAdapter {

	/**
	 * Obtained from GTYApplication's context when the adapter is constructed, not from the list's
	 * parent view.
	 */
	protected LayoutInflater inflater = (LayoutInflater) GTYApplication.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	/**
	 * Both lists are kept by reference, not copied. Neither setter notifies the adapter, so
	 * changes appear only after the caller calls notifyDataSetChanged.
	 */
	private ArrayList<P> mParent;
	private ArrayList<ArrayList<C>> mChild;

	public void setParent(ArrayList<P> parent) {
		this.mParent = parent;
	}

	public void setChild(ArrayList<ArrayList<C>> child) {
		this.mChild = child;
	}

	public abstract View getParentView(int groupPosition, boolean isExpanded, View convertView, P p);

	public abstract View getChildViewEx(int groupPosition, int childPosition, boolean isLastChild, View convertView, C c);

	public abstract void selectGroup(int groupP);

	public abstract void selectChild(int groupP, int childP);

	@Override
	public int getGroupCount() {
		return mParent == null ? 0 : mParent.size();
	}

	/** 子项列表少于父项时，多出的父项没有子项 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// A null mChild also gives 0 for every group, so parents can be shown before any child
		// data is set.
		return mChild == null || groupPosition >= mChild.size() ? 0 : mChild.get(groupPosition).size();
	}

	@Override
	public P getGroup(int groupPosition) {
		// No null check here: while mParent is null, getGroupCount reports 0, so the list asks for
		// no group.
		return mParent.get(groupPosition);
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		return mChild.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the child position, so the same id repeats in every group. hasStableIds
		// returns false, so the list does not rely on ids to keep rows across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The item is resolved first so the subclass receives it directly; the ViewGroup argument
		// is not passed on.
		return getParentView(groupPosition, isExpanded, convertView, getGroup(groupPosition));
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return getChildViewEx(groupPosition, childPosition, isLastChild, convertView, getChild(groupPosition, childPosition));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
