/*
 * Shows a paged list of scenic entries fetched from the server with the type fixed at 2, adding
 * each new page to the end of one shared list. The first page is requested when the view is
 * created. Each later page is requested when a BOTTOM_TRUE message reaches baseUIMessage, and
 * onResume registers the handler for that message. A successful parse adds entries to mList, then
 * advances mPage and refreshes the adapter on the UI thread. Tapping an entry opens its goods page
 * in BrowerUI when a stored user row exists, and otherwise opens LoginUI.
 */
package cn.com.hy.gty.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.com.hy.gty.GTYBaseFrament;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.ScenicAdapter;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.ScenicEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.com.hy.gty.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MysteryFragment extends GTYBaseFrament implements AdapterView.OnItemClickListener {
	private ListViewForScrollView mysteryList;
	/**
	 * Holds every entry loaded so far, across all pages, and is also the adapter's data. A tapped
	 * row's position therefore indexes straight into it in onItemClick.
	 */
	private ArrayList<ScenicEntity> mList = new ArrayList<ScenicEntity>();
	/**
	 * Next page to request. It starts at 1 and grows only after a page has been parsed
	 * successfully, so a failed request is retried with the same page number.
	 */
	private int mPage = 1;
	private ScenicAdapter mAdapter = null;

	@Override
	public void initView() {
	}

	@Override
	protected void addHandler(int key) {

		super.addHandler(key);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The handler for BOTTOM_TRUE is registered again on every resume, so that message can
		// keep reaching baseUIMessage and loading the next page.
		addHandler(BOTTOM_TRUE);
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frragment_mystery, null);
		getData(mPage);
		mysteryList = (ListViewForScrollView) view.findViewById(R.id.mysteryList);
		mysteryList.setOnItemClickListener(this);
		mAdapter = new ScenicAdapter(getActivity());
		mysteryList.setAdapter(mAdapter);
		return view;
	}

	private void getData(final int aPage) {
		HTTPResponser<String> destin = new HTTPResponser<String>(0) {
			@Override
			public String excute() {
				// Builds a query such as page=1&type=2. The page comes from the captured aPage,
				// and type is always 2 here.
				StringBuffer url = new StringBuffer();
				url.append("http://api.travel.example");
				url.append("/famousMysteriousScenic/getFamousMysteriousScenicByType");
				url.append("?");
				url.append("page");
				url.append("=");
				url.append(aPage);
				url.append("&");
				url.append("type");
				url.append("=");
				url.append(2);
				return HttpUtils.get(url.toString());
			}
		};
		postHttp(new ResponserChain.responserChainListener() {
			@Override
			public boolean onExcuteChainCallBack(int result, Responser<?> responser, JSONObject json) {
				// A non-zero result, a null body or a non-zero "code" leaves mList and mPage
				// unchanged. The callback returns true on every path.
				if (result == 0 && json != null) {
					int code = json.optInt("code");
					if (code == 0) {
						JSONObject dataObject = json.optJSONObject("data");
						JSONArray listArray = dataObject.optJSONArray("famousMysteriousScenicList");
						for (int i = 0; i < listArray.length(); i++) {
							ScenicEntity scenicEntity = new ScenicEntity();
							JSONObject listObject = listArray.optJSONObject(i);
							scenicEntity.setId(listObject.optString("srcid"));
							scenicEntity.setImg(listObject.optString("img"));
							scenicEntity.setTitle(listObject.optString("srcName"));
							scenicEntity.setContent(listObject.optString("srcAddress"));
							// Entries are appended, not replaced, so page 2 follows page 1 in the
							// list. Fields missing from an item become empty strings through
							// optString.
							mList.add(scenicEntity);
						}
						postUI(new Runnable() {
							@Override
							public void run() {
								// The page counter and the adapter refresh happen together on the
								// UI thread. The next BOTTOM_TRUE message then asks for the page
								// after the one just shown.
								mPage++;
								mAdapter.setData(mList);
								mAdapter.notifyDataSetChanged();
							}
						});
						return true;
					} else {
						return true;
					}
				}
				return true;
			}
		}, destin);
	}

	@Override
	public void baseUIMessage(Message msg) {
		super.baseUIMessage(msg);
		switch (msg.what) {
		case BOTTOM_TRUE:
			getData(mPage);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ScenicEntity scenicEntity = mList.get(position);
		// Reads the stored CFXMasterMM rows with no filter. Any row at all counts as signed in,
		// and the first row supplies the userId.
		List<CFXMasterMM> current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
		if (current != null && current.size() > 0) {
			// The shop URL joins the entry's id as shopId with the stored user's id. For example,
			// srcid 42 gives shopId=42&userId=<stored id>.
			StringBuffer url = new StringBuffer();
			url.append("shop.travel.example/");
			url.append("weixin/app/pointSellerGoods.jhtml");
			url.append("?");
			url.append("shopId");
			url.append("=");
			url.append(scenicEntity.getId());
			url.append("&");
			url.append("userId");
			url.append("=");
			url.append(current.get(0).getUserID());
			BrowerUI.startActivity(getActivity(), url.toString(), scenicEntity.getTitle());
		} else {
			LoginUI.startActivity(getActivity());
		}
	}
}
