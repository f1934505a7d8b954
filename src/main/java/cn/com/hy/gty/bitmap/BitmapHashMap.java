/*
 * Caches bitmaps by string key under a byte budget, evicting by read count. Each get raises an
 * entry's useNum. Before each put, the overridden clear sums the pixel bytes of stored bitmaps
 * and, while the total is at or over budget, removes the least-read entry. The map is not emptied.
 */
package cn.com.hy.gty.bitmap;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BitmapHashMap extends HashMap<String, BitmapEx> {

    private static final long serialVersionUID = 1L;
    private int MapSize = 0;
    public static final int M_1 = 1024 * 1024;

    public BitmapHashMap(int totalM) {
        // Budget in bytes, e.g. totalM 5 gives 5 * 1048576 = 5242880.
        MapSize = M_1 * totalM;
    }

    @Override
    public BitmapEx put(String key, BitmapEx content) {
        // Eviction runs before insertion, so the new bitmap's bytes count only from the next put.
        clear();

        return super.put(key, content);
    }

    @Override
    public boolean containsKey(Object key) {
        synchronized (this) {
            // A key mapped to null counts as absent, and this check does not raise useNum.
            return super.containsKey(key) && super.get(key) != null;
        }
    }

    @Override
    public BitmapEx get(Object key) {
        synchronized (this) {
            BitmapEx content = super.get(key);
            if (content != null) {
                content.useNum++;
            }

            return content;
        }
    }

    /**
     * Evicts the least used entries until the cached bitmaps fit into the size limit.
     */
    @Override
    public void clear() {
        int size = 0;
        for (Map.Entry<String, BitmapEx> entry : entrySet()) {
            Bitmap image = entry.getValue().bitmap;
            if (image != null) {
                // Row bytes times height, e.g. 200 * 100 = 20000.
                size += image.getRowBytes() * image.getHeight();
            }
        }

        int leastNum = Integer.MAX_VALUE;
        if (size >= MapSize) {
            String minKey = null;
            for (Map.Entry<String, BitmapEx> entry : entrySet()) {
                // Strict less-than keeps the first of tied entries in iteration order.
                if (entry.getValue().useNum < leastNum) {
                    leastNum = entry.getValue().useNum;
                    minKey = entry.getKey();
                }
            }
            if (!TextUtils.isEmpty(minKey)) {
                BitmapEx content = remove(minKey);
                if (content != null) {
                    content.bitmap = null;
                }
            }

            // Recursing recomputes the total after each removal.
            clear();
        }
    }

}
