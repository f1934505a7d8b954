/*
 * Shows the messages stored in the local database in a list, with an empty-state image when there
 * are none. initData reads every MyMessageEntity row and hands it to the adapter that initView
 * created, so initView's views must exist before initData runs. A tap opens the message's detail
 * screen. A long press asks for confirmation, deletes that row by its message_id and rereads the
 * whole table through initData.
 */
package cn.com.hy.gty.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.MyMessageAdapter;
import cn.com.hy.gty.model.MyMessageEntity;
import cn.com.hy.gty.utils.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: MyMessageUI
 * 
 * Description: 我的消息
 * 
 */
public class MyMessageUI extends GTYBaseUI implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Rows last read by initData. List positions index it directly, so it must stay the same list
	 * the adapter was given.
	 */
	private List<MyMessageEntity> mList = new ArrayList<MyMessageEntity>();

	private ListView mMsgLV = null;

	private MyMessageAdapter mAdapter = null;

	private ImageView mNoDataIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		initData();
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	public void initView() {
		QianDWHeader dwHeader = getHeader();
		if (dwHeader != null) {
			dwHeader.leftImageBtn.setVisibility(View.VISIBLE);
			dwHeader.titleText.setText(R.string.wdxx);
			dwHeader.rightLayout.setVisibility(View.GONE);
		}
		mMsgLV = (ListView) findViewById(R.id.msg_lv);
		mNoDataIV = (ImageView) findViewById(R.id.nodataIV);
		mMsgLV.setOnItemClickListener(this);
		mMsgLV.setOnItemLongClickListener(this);

		mAdapter = new MyMessageAdapter(this);
		mMsgLV.setAdapter(mAdapter);
	}

	/**
	 * Uses mNoDataIV and mAdapter, so it depends on initView having assigned them. A null result
	 * only shows the empty image. An empty list shows the image and still hands the adapter the
	 * empty list. The cast requires select to return an ArrayList.
	 */
	private void initData() {
		mList = DBUtils.getInstance().select(null, null, "",
				MyMessageEntity.class);
		if (mList == null) {
			mNoDataIV.setVisibility(View.VISIBLE);
		} else {
			if (mList.size() == 0) {
				mNoDataIV.setVisibility(View.VISIBLE);
			}
			mAdapter.setData((ArrayList<MyMessageEntity>) mList);
			mAdapter.notifyDataSetChanged();
		}
	}

	public static void startActivity(Context aContext) {
		Intent intent = new Intent(aContext, MyMessageUI.class);
		aContext.startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		MyMessageEntity model = mList.get(position);
		deleteMessageDialog(model);
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyMessageEntity model = mList.get(position);
		MessageDetailUI.startActivity(this, model);
	}

	private void deleteMessageDialog(final MyMessageEntity aMyMessageEntity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ts));
		builder.setMessage(getString(R.string.nqdyscztxx));
		builder.setPositiveButton(getString(R.string.qx),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.qd),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The negative button does the delete, keyed on message_id with the
						// entity's getId(). Rereading through initData then refreshes both the
						// list and the adapter.
						DBUtils.getInstance().delete(MyMessageEntity.class,
								"message_id", aMyMessageEntity.getId());
						initData();
					}
				});
		builder.create().setCanceledOnTouchOutside(true);
		builder.show();
	}
}
