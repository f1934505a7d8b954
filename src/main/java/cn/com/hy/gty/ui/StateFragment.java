/*
 * Shows a grid of areas fetched from a server and opens a detail screen for the tapped area.
 * Building the view starts a request unless an earlier response has been recorded. The callback
 * parses each area into mList and uses postUI to hand that list to the shared adapter. isLoad
 * tracks whether a response came back. Item clicks index into mList, so grid positions and list
 * entries line up.
 */
package cn.com.hy.gty.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import cn.com.hy.gty.GTYBaseFrament;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.DestinGridViewAdapter;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.DestinStateEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StateFragment extends GTYBaseFrament implements AdapterView.OnItemClickListener {
	
	private GridView stateGridView;
	/**
	 * Holds every parsed area in response order. Repeated loads append to it without clearing it,
	 * and onItemClick reads from it.
	 */
	private ArrayList<DestinStateEntity> mList = new ArrayList<DestinStateEntity>();
	private DestinGridViewAdapter destinGridViewAdapter = null;
	/**
	 * Starts at 2 so the first view build fetches. Any callback with aCode 0 and a non-null body
	 * sets it to 1, even when the body's own code is non-zero; other callbacks set it back to 2.
	 */
	private int isLoad = 2;//1是已经加载过了，2是加载失败，重新加载
	
	@Override
	protected EditText getEdittext() {
		return null;
	}
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_state, null);
		// Fetches only while no response has been recorded, so a re-created view shows the areas
		// already in mList through the kept adapter.
		if(isLoad == 2){
			getData();
		}
		stateGridView = (GridView) view.findViewById(R.id.GridView);
		// A rebuilt view keeps the adapter that was given the loaded list.
		if(destinGridViewAdapter == null){
			destinGridViewAdapter = new DestinGridViewAdapter(getActivity());
		}
		stateGridView.setAdapter(destinGridViewAdapter);
		stateGridView.setOnItemClickListener(this);
		return view;
	}
	
	private void getData(){
		HTTPResponser<String> destin = new HTTPResponser<String>(0)
		{

			@Override
			public String excute()
			{
				StringBuffer url = new StringBuffer();
				url.append("http://api.roadtrip.example");
				url.append("/sysarea/sysArealist");
				return HttpUtils.get(url.toString());
			}

		};
		postHttp(new ResponserChain.responserChainListener(){

			@Override
			public boolean onExcuteChainCallBack(int aCode,
					Responser<?> aResponser, JSONObject aData) {
			
				// Only a chain status of 0 with a body counts as loaded; anything else marks the
				// screen for reloading on the next view build.
				if(aCode == 0 && aData != null)
				{
					isLoad = 1;
					int code = aData.optInt("code");
					if(code == 0){
						JSONArray areaArray = aData.optJSONObject("data").optJSONArray("areas");
						// Each object under data.areas becomes one entity appended to mList. Its
						// address field is stored as the city that onItemClick passes on.
						for(int i = 0;i<areaArray.length();i++){
							DestinStateEntity stateEntity = new DestinStateEntity();
							JSONObject areaObject = areaArray.optJSONObject(i);
							stateEntity.setId(areaObject.optString("id"));
							stateEntity.setImg(areaObject.optString("img_path"));
							stateEntity.setTitlte(areaObject.optString("title"));
							stateEntity.setContent(areaObject.optString("brief"));
							stateEntity.setLatitude(areaObject.optDouble("latitude"));
							stateEntity.setLongitude(areaObject.optDouble("longitude"));
							stateEntity.setCity(areaObject.optString("address"));
							mList.add(stateEntity);
						}
						
						// The adapter is given mList and refreshed through postUI rather than
						// directly from this callback.
						postUI(new Runnable(){

							@Override
							public void run() {
								destinGridViewAdapter.setData(mList);
								destinGridViewAdapter.notifyDataSetChanged();

							}
							
						});
						
					}
				}else{
					isLoad = 2;
				}
				return true;
			
			}
			
		}, destin);
	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the grid position directly as the index into mList, the list handed to the adapter.
		// The city is also passed separately to the detail screen.
		DestinStateEntity stateEntity = mList.get(position);
		String city = stateEntity.getCity();
		DestinDetailsUI.startActivity(getActivity(), stateEntity, city);
	}
	@Override
	public void initView() {
		
	}
}
