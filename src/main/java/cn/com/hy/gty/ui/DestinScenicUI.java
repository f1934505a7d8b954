/*
 * Shows a scenic-spot list screen that sets up the shared header with a back button and the scenic
 * title, then binds a DestinScenicAdapter to the XListView. The list starts empty, and nothing on
 * this screen adds items to it.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.DestinScenicAdapter;
import cn.com.hy.gty.model.DestinScenicEntity;
import cn.com.hy.gty.view.XListView;

import java.util.ArrayList;

public	class DestinScenicUI extends GTYBaseUI{
	
	private	XListView 								mXList;
	private	DestinScenicAdapter 					mAdapter = null;
	/**
	 * Backing list that initView hands to the adapter through setData. It starts empty.
	 */
	private	ArrayList<DestinScenicEntity>			mList = new ArrayList<DestinScenicEntity>();
	
	
	public void initView() {
		QianDWHeader dwHeader = getHeader();
		if (dwHeader != null) {
			dwHeader.leftText.setVisibility(View.GONE);
			dwHeader.leftImageBtn.setVisibility(View.VISIBLE);
			dwHeader.titleText.setText(getString(R.string.jingqu));
			dwHeader.rightLayout.setVisibility(View.GONE);
		}
		// The list widget is looked up in the layout set by onCreate, so initView depends on
		// setContentView having run first.
		mXList = (XListView) findViewById(R.id.found_food_xlist);
		mAdapter = new DestinScenicAdapter(this);
		mAdapter.setData(mList);
		mXList.setAdapter(mAdapter);
	}
    
	@Override
	protected EditText getEdittext() {
		return null;
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_food);
		
		
	}
	
	/**
	 * Starts this screen from any Context with no extras.
	 */
	public static void startActivity(Context aContext) {
		Intent intent = new Intent(aContext, DestinScenicUI.class);
		aContext.startActivity(intent);
	}

}
