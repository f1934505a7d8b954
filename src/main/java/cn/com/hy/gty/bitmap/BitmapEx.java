/*
 * Holds a cached bitmap with a read count that the cache uses to choose evictions.
 */
package cn.com.hy.gty.bitmap;

import android.graphics.Bitmap;

public class BitmapEx {

    public Bitmap bitmap;
    public int useNum;
}
