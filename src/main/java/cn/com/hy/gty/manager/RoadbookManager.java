/*
 * Singleton cache for roadbook editing. It holds a list of trips, a map from trip ID to that
 * trip's detail list kept ordered by each entry's sort value, and one edit entity. Additions and
 * removals re-sort the affected list with `sortType`. `clear` empties both collections and blanks
 * the edit entity in place, so references obtained earlier keep working.
 */
package cn.com.hy.gty.manager;

import cn.com.hy.gty.model.RBEditEntity;
import cn.com.hy.gty.model.RbdetailEntity;
import cn.com.hy.gty.model.TripEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RoadbookManager {

	private static RoadbookManager instance;
	private ArrayList<TripEntity> mParent = new ArrayList<TripEntity>();
	/**
	 * Keyed by trip ID; a `LinkedHashMap` keeps the iteration order of `getChildList` equal to the
	 * order in which trips were first added.
	 */
	private LinkedHashMap<String, ArrayList<RbdetailEntity>> mChild = new LinkedHashMap<String, ArrayList<RbdetailEntity>>();
	private RBEditEntity aRBEditEntity = new RBEditEntity(); 

	public static RoadbookManager getInstance() {

		if (instance == null) {
			synchronized (RoadbookManager.class) {
				if (instance == null) {
					instance = new RoadbookManager();
				}
			}
		}

		return instance;
	}

	public ArrayList<TripEntity> getParent() {
		return mParent;
	}

	public void setParent(ArrayList<TripEntity> mParent) {
		this.mParent = mParent;
	}

	public void addParent(TripEntity aTripEntity) {
		mParent.add(aTripEntity);
	}

	/**
	 * Removes every trip with a matching ID, not just the first; going through the iterator avoids
	 * a `ConcurrentModificationException` during removal.
	 */
	public void deleteParent(TripEntity aTripEntity) {
		String aid = aTripEntity.getId();
		for(Iterator<TripEntity> listIterator = mParent.iterator(); listIterator.hasNext();) {
			TripEntity tripEntity = listIterator.next();
			String id = tripEntity.getId();
			if(id.equals(aid)) {
				listIterator.remove();
			}
		}
	}

	public LinkedHashMap<String, ArrayList<RbdetailEntity>> getChild() {
		return mChild;
	}

	public void setChild(LinkedHashMap<String, ArrayList<RbdetailEntity>> mChild) {
		this.mChild = mChild;
	}
	
	/**
	 * Drops the whole detail list for the entry's trip; an unknown trip ID does nothing.
	 */
	public void deleteGroupChild(RbdetailEntity aRbdetailEntity) {
		
		String tripId = aRbdetailEntity.getTrip_id();
		boolean isHas = mChild.containsKey(tripId);
		if(isHas) {
			mChild.remove(tripId);
		}
		
	}

	/**
	 * `cPosition` is a list index, not a sort value; the list is re-sorted after removal. `put` on
	 * an existing key keeps its place in the map order.
	 */
	public void deleteChild(int pPosition, int cPosition, RbdetailEntity aRbdetailEntity) {
		String tripId = aRbdetailEntity.getTrip_id();
		boolean isHas = mChild.containsKey(tripId);
		if(isHas) {
			ArrayList<RbdetailEntity> list = mChild.get(tripId);
			list.remove(cPosition);
			Collections.sort(list, new sortType());
			mChild.put(tripId, list);
		}
	}
	
	/**
	 * Does nothing when the entry's trip ID differs from `aParentId`. With `isAdd`, the item at
	 * index `aPosition` is replaced: sorts [0,1,2] with position 1 stay [0,1,2] after the new
	 * entry takes sort 1. Otherwise it is inserted, giving [0,1,1,2]; the stable sort keeps the
	 * new entry after the old sort-1 entry.
	 */
	public void addChild(String aParentId, RbdetailEntity aRbdetailEntity,
			boolean isAdd, int aPosition) {
		boolean isHas = mChild.containsKey(aParentId);
		if (isHas) {
			String tripId = aRbdetailEntity.getTrip_id();
			if (isAdd) {
				if (aParentId.equals(tripId)) {
					ArrayList<RbdetailEntity> list = mChild.get(aParentId);
					aRbdetailEntity.setSort(aPosition);
					list.remove(aPosition);
					list.add(aRbdetailEntity);
					Collections.sort(list, new sortType());
					mChild.put(aParentId, list);
				}
			} else {
				if (aParentId.equals(tripId)) {
					ArrayList<RbdetailEntity> list = mChild.get(aParentId);
					aRbdetailEntity.setSort(aPosition);
					list.add(aRbdetailEntity);
					Collections.sort(list, new sortType());
					mChild.put(aParentId, list);
				}
			}
		} else {
			// The first entry for a new trip is stored with its sort value left as given.
			String tripId = aRbdetailEntity.getTrip_id();
			if (aParentId.equals(tripId)) {
				ArrayList<RbdetailEntity> aList = new ArrayList<RbdetailEntity>();
				aList.add(aRbdetailEntity);
				mChild.put(aParentId, aList);
			}
		}
	}
	
	/**
	 * Returns the stored lists themselves in trip insertion order, so editing them changes the
	 * cache.
	 */
	public ArrayList<ArrayList<RbdetailEntity>> getChildList() {
		ArrayList<ArrayList<RbdetailEntity>> list = new ArrayList<ArrayList<RbdetailEntity>>();
		Iterator<Map.Entry<String, ArrayList<RbdetailEntity>>> iter = mChild.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ArrayList<RbdetailEntity>> entry = iter.next();
			ArrayList<RbdetailEntity> childList = entry.getValue();
			list.add(childList);
		}
		return list;
	}
	
	public void clear() {
		mParent.clear();
		mChild.clear();
		aRBEditEntity.setCollectCount(0);
		aRBEditEntity.setId(null);
		aRBEditEntity.setImg(null);
		aRBEditEntity.setKeywords(null);
		aRBEditEntity.setPraiseCount(0);
		aRBEditEntity.setRoadName(null);
		aRBEditEntity.setSummary(null);
	}

	public RBEditEntity getRBEditEntity() {
		return aRBEditEntity;
	}

	public void setRBEditEntity(RBEditEntity aRBEditEntity) {
		this.aRBEditEntity = aRBEditEntity;
	}
	
	/**
	 * Orders detail entries by ascending sort value, treating equal values as ties.
	 */
	class sortType implements Comparator<RbdetailEntity> {
		@Override
		public int compare(RbdetailEntity arg0, RbdetailEntity arg1) {
			return arg0.getSort() < arg1.getSort() ? -1 : (arg0.getSort() == arg1.getSort() ? 0 : 1);
		}
	}
}
