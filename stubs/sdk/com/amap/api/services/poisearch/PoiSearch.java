/*
 * Stand-in for the AMap search SDK's PoiSearch: searches the small POI table below (places around Urumqi,
 * Kashgar and Beijing) for the query's keyword (category or part of the name), within the bound's radius of
 * its centre (nearest first when asked), or else in the query's city, and hands one page of the places
 * to the listener on the main looper with code 0.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sdkstub.Device;

public class PoiSearch {
    /** 类别, 名称, 城市, 纬度, 经度 */
    private static final String[][] POIS = {
            { "景区", "红山公园", "乌鲁木齐", "43.8036", "87.6091" },
            { "景区", "新疆国际大巴扎", "乌鲁木齐", "43.7790", "87.6290" },
            { "景区", "天山天池", "乌鲁木齐", "43.8880", "88.1320" },
            { "美食", "五一夜市", "乌鲁木齐", "43.7990", "87.6150" },
            { "酒店", "银都酒店", "乌鲁木齐", "43.7990", "87.6230" },
            { "加油站", "解放北路加油站", "乌鲁木齐", "43.8020", "87.6180" },
            { "停车场", "人民广场停车场", "乌鲁木齐", "43.7935", "87.6275" },
            { "洗手间", "人民广场公共洗手间", "乌鲁木齐", "43.7925", "87.6250" },
            { "景区", "艾提尕尔清真寺", "喀什", "39.4720", "75.9870" },
            { "景区", "喀什老城", "喀什", "39.4700", "75.9940" },
            { "美食", "喀什夜市", "喀什", "39.4710", "75.9900" },
            { "酒店", "其尼巴合宾馆", "喀什", "39.4750", "75.9800" },
            { "加油站", "人民西路加油站", "喀什", "39.4680", "75.9750" },
            { "停车场", "老城停车场", "喀什", "39.4690", "75.9960" },
            { "洗手间", "艾提尕尔广场公共洗手间", "喀什", "39.4715", "75.9880" },
            { "景区", "故宫博物院", "北京", "39.9163", "116.3972" },
            { "景区", "天坛公园", "北京", "39.8822", "116.4066" },
            { "美食", "王府井小吃街", "北京", "39.9110", "116.4100" },
            { "酒店", "北京饭店", "北京", "39.9080", "116.4090" },
            { "加油站", "前门加油站", "北京", "39.8990", "116.3930" },
            { "停车场", "天安门广场停车场", "北京", "39.9030", "116.3950" },
            { "洗手间", "天安门广场公共洗手间", "北京", "39.9050", "116.3960" },
    };

    public static class Query {
        private final String mKeyword;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum = 0;

        /** aCity "" searches the whole country; aCategory is not used by the stand-in. */
        public Query(String aKeyword, String aCategory, String aCity) {
            mKeyword = aKeyword;
            mCity = aCity;
        }

        public void setPageSize(int aPageSize) {
            mPageSize = aPageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int aPageNum) {
            mPageNum = aPageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRadius;
        private final boolean mDistanceSort;

        /** aRadius in metres. */
        public SearchBound(LatLonPoint aCenter, int aRadius, boolean aDistanceSort) {
            mCenter = aCenter;
            mRadius = aRadius;
            mDistanceSort = aDistanceSort;
        }

        private double distance(PoiItem aItem) {
            return Device.distance(mCenter.getLatitude(), mCenter.getLongitude(),
                    aItem.getLatLonPoint().getLatitude(), aItem.getLatLonPoint().getLongitude());
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult aResult, int aCode);

        void onPoiItemDetailSearched(PoiItemDetail aDetail, int aCode);
    }

    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    /**
     * The context is unused: the table is searched in memory, not over the network as by the SDK.
     */
    public PoiSearch(Context aContext, Query aQuery) {
        mQuery = aQuery;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener aListener) {
        mListener = aListener;
    }

    public void setBound(SearchBound aBound) {
        mBound = aBound;
    }

    public void searchPOIAsyn() {
        // The search runs at once on the calling thread and only the reply is posted, whereas the
        // SDK searches on a worker thread; later changes to the bound or page do not reach this
        // result.
        final PoiResult aResult = new PoiResult(mQuery, search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onPoiSearched(aResult, 0);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        List<PoiItem> aFound = new ArrayList<PoiItem>();
        for (String[] aRow : POIS) {
            PoiItem aItem = new PoiItem(aRow[1],
                    new LatLonPoint(Double.parseDouble(aRow[3]), Double.parseDouble(aRow[4])));
            // Plain text match: 公园 finds 红山公园 through its name, and 景区 finds every row of that
            // category.
            boolean aMatch = aRow[0].equals(mQuery.mKeyword) || aRow[1].contains(mQuery.mKeyword);
            if (mBound != null) {
                aMatch = aMatch && mBound.distance(aItem) <= mBound.mRadius;
            } else if (mQuery.mCity != null && !mQuery.mCity.isEmpty()) {
                // A bound overrides the city; a city of 乌鲁木齐市 still matches rows of 乌鲁木齐, as it
                // need only begin with theirs.
                aMatch = aMatch && mQuery.mCity.startsWith(aRow[2]);
            }
            if (aMatch) {
                aFound.add(aItem);
            }
        }
        if (mBound != null && mBound.mDistanceSort) {
            Collections.sort(aFound, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem aLeft, PoiItem aRight) {
                    return Double.compare(mBound.distance(aLeft), mBound.distance(aRight));
                }
            });
        }
        int aFrom = Math.min(aFound.size(), mQuery.mPageNum * mQuery.mPageSize);
        int aTo = Math.min(aFound.size(), aFrom + mQuery.mPageSize);
        return new ArrayList<PoiItem>(aFound.subList(aFrom, aTo));
    }
}
