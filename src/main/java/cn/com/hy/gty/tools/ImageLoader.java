/*
 * Loads network images into ImageViews through three tiers: a shared in-memory map keyed by URL, a
 * file on external storage, and an HTTP download that fills that file. loadImg hands a
 * PhotosLoader to a fixed thread pool. The loader checks the map, then the file, and downloads if
 * needed. It then decodes at ShareValue.imgWidth, caches the bitmap and posts a BitmapDisplayer to
 * the UI thread.
 */
package cn.com.hy.gty.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
	private static String path= Environment.getExternalStorageDirectory()+"/GTY/SQUARE/"; // 存放加载完图片的绝对路径
	/**
	 * Thread-safe because pool threads write while other callers read; 50 is only the initial
	 * capacity, and entries leave only through deleteBitmap.
	 */
	private static Map<String, Bitmap> map =new ConcurrentHashMap<String, Bitmap>(50);// 第一个参数是String类型图片url;第二个参数是Bitmap图片


		/** 删除bitmap */
		public static void deleteBitmap(String url){
			map.remove(url);
		}
		/** 获取缓存 */
	   public static Bitmap getBitmap(String url){
		   return map.get(url);
	   }
		public static void loadImg(String url,ImageView iv){
			/*
			 * 该类专门去负责加载网络的图片，还是发给线程池执行的
			 */
			PhotosLoader pl= new PhotosLoader(url, iv);
			// Returns at once; the bitmap reaches the view later on the UI thread, if at all.
			ExecutorUtil.getFixedExecutorService().submit(pl);
		}
	
		/*
		 *相当于线程
		 */
		static class PhotosLoader implements Runnable{
			String url; //当前图片的url
			ImageView iv;
			
			public PhotosLoader(String url, ImageView iv) {
				super();
				this.url = url;
				this.iv = iv;
			}

			@Override
			public void run() {
				Bitmap bitmap=map.get(url); //先从内存中获取
				if(bitmap==null){ //内存没有图片
					//从sdCard中获取
					 FileUtil.createDirectory(path);
					 // The name is the decimal hashCode of the URL, so it can begin with a minus
					 // sign; any file already present is taken as a finished download.
					 File file = new File(path + url.hashCode());
		 			if (!file.exists()) {// 没有下载，下载网络图片
						try {
							URL imageUrl = new URL(url);
							HttpURLConnection connection = (HttpURLConnection) imageUrl
									.openConnection();
							connection.setConnectTimeout(3000);
							connection.setReadTimeout(30000);
							connection.setInstanceFollowRedirects(true);
							if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
								InputStream input = connection.getInputStream();
								OutputStream output = new FileOutputStream(file);
								boolean copied = CopyStream(input, output);
								output.close();
								input.close();
								// A partial file would count as downloaded from now on.
								if (!copied) {
									file.delete();
								}
							} else {
								// On a non-200 status the task ends here, so no displayer is
								// posted and the view keeps what it showed before.
								return;
							}
							connection.disconnect();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		 			// Also reached after a caught download exception; the width used is whatever
		 			// ShareValue.imgWidth holds at this moment.
		 			bitmap = ImageUtil.decodeFile(file, ShareValue.imgWidth);  //做了限制图片的宽度实际加在本地缓存一份，可以迅速的恢复
					/**
					 * 保存引用，加入到内存中
					 */
					if (bitmap != null) {
						// ConcurrentHashMap rejects null values, so a failed decode must not be
						// stored.
						map.put(url, bitmap);
					}
				}//把要展示的bitmap辅助给ImageView
				// The view's context must be an Activity for this cast; a null bitmap is still
				// posted and simply ignored by the displayer.
				Activity activity=(Activity)iv.getContext(); //把当前上下文强转成Activity,这样才能找到当前的UIThread
				activity.runOnUiThread(new BitmapDisplayer(bitmap,iv));
			}
		}
		
		static class BitmapDisplayer implements Runnable{
			Bitmap bitmap;
			ImageView iv;
			
			public BitmapDisplayer(Bitmap bitmap, ImageView iv) {
				super();
				this.bitmap = bitmap;
				this.iv = iv;
			}

			@Override
			public void run() {
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		}
		
		/**
		 * Copies in 1024-byte chunks until read returns -1 and closes neither stream. Errors are
		 * logged and swallowed, and false tells the caller that the copy is partial.
		 */
		public static boolean CopyStream(InputStream is, OutputStream os) {
			try {
				byte[] bytes = new byte[1024];
				while (true) {
					int count = is.read(bytes, 0, 1024);
					if (count == -1) {
						break;
					}
					os.write(bytes, 0, count);
				}
			} catch (Exception ee) {
				Log.e("CopyStream", "CopyStream catch Exception...");
				return false;
			}
			return true;
		}
}
