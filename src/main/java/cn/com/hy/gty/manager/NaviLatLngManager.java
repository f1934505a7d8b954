/*
 * Shared singleton holding an ordered list of navigation coordinates. `getList` returns the live
 * list, so changes made through it or through `add` and `clear` are seen by every caller, and
 * `setList` swaps the reference.
 */
package cn.com.hy.gty.manager;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;

public class NaviLatLngManager {

	private static NaviLatLngManager instance;

	private ArrayList<NaviLatLng> mList = new ArrayList<NaviLatLng>();

	public static NaviLatLngManager getInstance() {
		if (instance == null) {
			synchronized (WeatherManager.class) {
				if (instance == null) {
					instance = new NaviLatLngManager();
				}
			}
		}
		return instance;
	}

	public void add(NaviLatLng aNaviLatLng) {
		mList.add(aNaviLatLng);
	}

	public void clear() {
		mList.clear();
	}

	public ArrayList<NaviLatLng> getList() {
		return mList;
	}

	public void setList(ArrayList<NaviLatLng> mList) {
		this.mList = mList;
	}

}
