package cn.com.hy.gty.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.threadpool.IOThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Loads images from the memory cache, then from files under DOWN_SAVE_PATH, then by download,
 * never running two loads of the same file name at once.
 */
public class BitmapUtils {

    public static final String DOWN_SAVE_PATH = Environment.getExternalStorageDirectory() + "/GTY/IMAGE/";
    /**
     * One 5 MB cache shared by every view.
     */
    static BitmapHashMap bitmapMM = new BitmapHashMap(5);
    /**
     * File names with a decode or download in flight, used to drop duplicate requests. Pool threads
     * change them too, so they are used only under the class lock.
     */
    private static List<String> sdTask = new ArrayList<String>();
    private static List<String> netTask = new ArrayList<String>();
    /**
     * File names just downloaded and not yet decoded; such a file that fails to decode is not
     * downloaded again.
     */
    private static Set<String> downTask = new HashSet<String>();

    /**
     * fileName is both the cache key and the file name; url is used only when downloading. paotu
     * asks for a rounded square crop.
     */
    public static void displyBitMap(final ImageView view, final String url, final String fileName, final String recPre, final boolean paotu) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }

        final String mmKey = fileName;
        final String sdFile = fileName;
        if (bitmapMM.containsKey(mmKey)) {
            Bitmap bm = bitmapMM.get(mmKey).bitmap;
            if (paotu) {
                // Radius is half the width; for a square source this gives a circle.
                bm = getRoundedSquareBitmap(bm, bm.getWidth() / 2.0f);
            }
            view.setImageBitmap(bm);
        } else {
            // The tag records the latest key asked for on this view; background results check it
            // before displaying.
            view.setTag(mmKey);
            final File file = new File(DOWN_SAVE_PATH, sdFile);
            // An empty file counts as missing and is downloaded again.
            if (file.exists() && file.length() > 0) {
                // While the same name is pending, this call returns without setting an image, and
                // only the pending task's view is updated.
                if (checkSDTask(sdFile)) {
                    IOThreadPool.getInstance().submit(new Runnable() {

                        @Override
                        public void run() {
                            // Removed first so the retry below can pass checkSDTask again.
                            removeSDTask(sdFile);
                            final boolean downloaded = removeDownTask(sdFile);

                            final Bitmap bitmap = getJPG(file.getPath());
                            if (bitmap != null) {
                                // Only show the bitmap if the view has not been reused for another image
                                if (view.getTag().equals(mmKey)) {
                                    // ImageView must be updated on the main thread.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            Bitmap paotuBM = getRoundedSquareBitmap(bitmap, bitmap.getWidth() / 2.0f);
                                            if (paotu) {
                                                view.setImageBitmap(paotuBM);
                                            } else {
                                                view.setImageBitmap(bitmap);
                                            }

                                            // The unrounded bitmap is cached, so rounding is
                                            // redone on every cache hit.
                                            BitmapEx bitEx = new BitmapEx();
                                            bitEx.bitmap = bitmap;
                                            bitEx.useNum = 0;
                                            // put may evict other entries before storing this one.
                                            bitmapMM.put(mmKey, bitEx);
                                        }
                                    });
                                }
                            } else {
                                // With the file gone, the retry below takes the download path,
                                // unless the file came from that path just now.
                                file.delete();
                                if (!downloaded) {
                                    displyBitMap(view, url, fileName, recPre, paotu);
                                }
                            }
                        }
                    });
                }
            } else {
                if (checkNetTask(sdFile)) {
                    class downImage extends HTTPResponser<String> {

                        public downImage() {
                            super(0);
                        }

                        @Override
                        public String excute() {
                            return HttpUtils.download(url, DOWN_SAVE_PATH, sdFile);
                        }
                    }

                    ResponserChain chain = new ResponserChain(new ResponserChain.responserChainListener() {

                        @Override
                        public boolean onExcuteChainCallBack(int result, Responser<?> responser, JSONObject json) {
                            // Removed before the retry so the repeated call is not rejected as a
                            // duplicate.
                            removeNetTask(sdFile);

                            if (result == 0) {
                                // On result 0 the whole lookup repeats, now finding the downloaded
                                // file if it was written.
                                addDownTask(sdFile);
                                displyBitMap(view, url, fileName, recPre, paotu);
                            }

                            return true;
                        }
                    }, new downImage());
                    if (chain.ready()) {
                        chain.go();
                    }
                }
            }
        }
    }

    /**
     * Only the file is removed; a cached bitmap under the same name stays in memory.
     */
    public static void deleteBitmap(String fileName) {
        File file = new File(DOWN_SAVE_PATH, fileName);
        if (file.exists() && file.length() > 0) {
            file.delete();
        }
    }

    /**
     * Clearing the task lists lets the same names be requested again even while earlier loads
     * still run. bitmapMM.clear only trims to the limit.
     */
    public static synchronized void releaseBMMM() {
        sdTask.clear();
        netTask.clear();
        bitmapMM.clear();
    }

    public static Bitmap getJPG(String path) {
        // RGB_565 takes 2 bytes per pixel and has no alpha; ARGB_8888 takes 4.
        return getImage(path, Bitmap.Config.RGB_565);
    }

    public static Bitmap getPNG(String path) {
        return getImage(path, Bitmap.Config.ARGB_8888);
    }

    private static synchronized boolean checkSDTask(String key) {
        if (sdTask.contains(key)) {
            return false;
        }

        sdTask.add(key);
        return true;
    }

    static synchronized void removeSDTask(String key) {
        sdTask.remove(key);
    }

    private static synchronized boolean checkNetTask(String key) {
        if (netTask.contains(key)) {
            return false;
        }

        netTask.add(key);
        return true;
    }

    private static synchronized void removeNetTask(String key) {
        netTask.remove(key);
    }

    private static synchronized void addDownTask(String key) {
        downTask.add(key);
    }

    private static synchronized boolean removeDownTask(String key) {
        return downTask.remove(key);
    }

    /**
     * Decodes the file; a file that fails to open or decode is deleted.
     */
    private static Bitmap getImage(String path, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = config;
        Bitmap bitmap = null;
        File imgFile = new File(path);
        FileInputStream fis = null;
        boolean deleteImgFile = false;
        try {
            if (imgFile.exists() && imgFile.isFile()) {
                fis = new FileInputStream(imgFile);
                bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
                if (bitmap != null) {
                    return bitmap;
                }
                // A null decode means the file is unreadable; the finally block deletes it.
                deleteImgFile = true;
                return null;
            }
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            deleteImgFile = true;
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs after the stream is closed.
            if (deleteImgFile && imgFile.exists()) {
                imgFile.delete();
            }
        }
    }

    /**
     * Creates a square bitmap with rounded corners from the provided bitmap.
     *
     * @param src   The source bitmap to use.
     * @param cornerRadius The circle radius to use for the rounded corners.
     * @return A square bitmap with the desired radius.
     */

    public static Bitmap getRoundedSquareBitmap(Bitmap src, float cornerRadius) {
        Bitmap roundedSquareBitmap = null;

        if (src != null) {
            final int srcWidth = src.getWidth();
            final int srcHeight = src.getHeight();
            // The side is the shorter edge; 300x200 gives 200.
            final int squareDimen = srcWidth < srcHeight ? srcWidth : srcHeight;

            roundedSquareBitmap = getRoundedSquareBitmap(src, squareDimen, cornerRadius);
        }

        return roundedSquareBitmap;
    }

    /**
     * Creates a scaled square bitmap with rounded corners from the provided
     * bitmap.
     *
     * @param src   The source bitmap to use.
     * @param squareDimen  The dimension, in pixels, of the bitmap's square
     *                     width and height.
     * @param cornerRadius The circle radius to use for the rounded corners.
     * @return A scaled square bitmap with the desired corner radius.
     */

    public static Bitmap getRoundedSquareBitmap(Bitmap src, int squareDimen, float cornerRadius) {
        Bitmap roundedBitmap = null;

        if (src != null) {
            final int srcWidth = src.getWidth();
            final int srcHeight = src.getHeight();
            // True when width is less than height.
            final boolean isBitmapTallerThanWide = srcWidth < srcHeight;
            final int srcSide;
            // Centre crop: 300x200 gives xPadding 50, rect (50,0,250,200). 200x300 gives yPadding
            // 50, rect (0,50,200,250).
            final int xPadding = isBitmapTallerThanWide ? 0 : (srcWidth - srcHeight) / 2;
            final int yPadding = isBitmapTallerThanWide ? (srcHeight - srcWidth) / 2 : 0;

            if (isBitmapTallerThanWide) {
                srcSide = srcWidth;
            } else {
                srcSide = srcHeight;
            }

            final Rect srcRect = new Rect(xPadding, yPadding, xPadding + srcSide, srcSide + yPadding);

            roundedBitmap = getRoundedBitmap(src, srcRect, squareDimen, squareDimen, cornerRadius);
        }

        return roundedBitmap;
    }

    /**
     * Creates a scaled bitmap with rounded corners from the provided bitmap.
     *
     * @param src          The source bitmap to use.
     * @param srcRect      The subset of src to use for the rounded bitmap. If
     *                     null, uses the entire bitmap.
     * @param dstWidth     The width of the rounded bitmap.
     * @param dstHeight    The height of the rounded bitmap.
     * @param cornerRadius The circle radius to use for the rounded corners.
     * @return  A rounded, scaled bitmap using the source bitmap subset,
     * desired width/height, and corner radius.
     */

    public static Bitmap getRoundedBitmap(Bitmap src, Rect srcRect, int dstWidth, int dstHeight, float cornerRadius) {
        Bitmap result = null;
        if (src != null) {
            // Returns null for a non-positive size, a negative radius or an empty srcRect.
            if (dstWidth > 0 && dstHeight > 0) {
                if (!(cornerRadius < 0)) {
                    if (!(srcRect != null && srcRect.isEmpty())) {
                        try {
                            result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
                            final Canvas canvas = new Canvas(result);
                            final Paint paint = new Paint();
                            final Rect destRect = new Rect(0, 0, dstWidth, dstHeight);
                            final RectF destRectF = new RectF(destRect);

                            paint.setAntiAlias(true);
                            // A transparent start keeps the area outside the rounded shape clear.
                            canvas.drawARGB(0, 0, 0, 0);
                            // Only the shape's coverage matters for SRC_IN, so any opaque colour
                            // works.
                            paint.setColor(0xff808080);
                            canvas.drawRoundRect(destRectF, cornerRadius, cornerRadius, paint);
                            // SRC_IN keeps source pixels only where the rounded shape was drawn.
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas.drawBitmap(src, srcRect != null ? srcRect : new Rect(0, 0, src.getWidth(), src.getHeight()), destRect, paint);
                        } catch (OutOfMemoryError ex) {
                            ex.printStackTrace();
                            // Frees the partly built result on failure.
                            releaseBitmap(result);

                            result = null;
                        }

                        if (result == src) {
                            result = null;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 释放Bitmap,主要是图片
     */
    public static void releaseBitmap(Bitmap... args) {
        try {
            if (args != null && args.length > 0) {
                for (Bitmap bm : args) {
                    // Already recycled bitmaps are skipped. A recycled bitmap must not be drawn
                    // again.
                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
