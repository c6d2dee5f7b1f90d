/*
 * Loads images for Weex image components with Picasso. setImage moves its work onto the UI thread
 * and checks the view, URL and layout size. It then shows an optional placeholder through a
 * separate Picasso instance kept in a field, loads the real image through the global Picasso, and
 * reports the result to the strategy's image listener. Two private helpers map a URL to a PNG file
 * under the external cache directory's imageCache folder, named by the MD5 of the URL without its
 * query. They read that file back only while it is younger than a given number of seconds.
 */
package com.telvaren.app.commons.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.telvaren.app.R;
import com.telvaren.app.commons.util.LangUtils;
import com.telvaren.app.commons.util.LogUtil;
import com.telvaren.app.commons.util.MD5;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 图片异步加载
 * 
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

	private ExecutorService cacheOperateThreadPool = Executors.newFixedThreadPool(10);

	/**
	 * The placeholders' Picasso, built on the first placeholder and kept for every later one.
	 */
	private Picasso placeholderPicasso;
	
	public ImageAdapter() {
        LogUtil.d("===========create thread pool");
    }
	
	@Override
	public void setImage(final String url,final ImageView view,WXImageQuality quality,final WXImageStrategy strategy) {
		// Every view access happens inside this runnable, posted to the UI thread with no delay,
		// since Android views may only be touched from that thread.
		WXSDKManager.getInstance().postOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (view == null || view.getLayoutParams() == null) {
					return;
				}
				if (TextUtils.isEmpty(url)) {
					view.setImageBitmap(null);
					return;
				}
				String requestUrl = url;
				if (url.startsWith("//")) {
					requestUrl = "http:" + url;
				}
				// A width or height of zero or less, as with MATCH_PARENT (-1) or WRAP_CONTENT
				// (-2), ends the call without loading anything.
				if (view.getLayoutParams().width <= 0
						|| view.getLayoutParams().height <= 0) {
					return;
				}
				Uri uri = Uri.parse(requestUrl);
				LangUtils.optInt(uri.getQueryParameter("lc"), 0);
				if (!TextUtils.isEmpty(strategy.placeHolder)) {
					// The placeholder uses its own Picasso instance, stored in the view tag under
					// R.id.placeholder_picasso, so onSuccess can cancel that request alone.
					if (placeholderPicasso == null) {
						placeholderPicasso = new Picasso.Builder(WXEnvironment.getApplication()).build();
					}
					placeholderPicasso.load(Uri.parse(strategy.placeHolder)).into(view);
					view.setTag(R.id.placeholder_picasso, placeholderPicasso);
				}
				// The real image goes through the global Picasso without a fade-in, into the same
				// view the placeholder targets.
				Picasso.get()
				.load(requestUrl)
				.noFade()
				.into(view, new Callback() {
					
					@Override
					public void onSuccess() {
						if(strategy.getImageListener()!=null){
							strategy.getImageListener().onImageFinish(url,view,true,null);
						}
						if (!TextUtils.isEmpty(strategy.placeHolder)) {
							// Reads back the instance stored in the view tag and cancels its
							// request on this view, so a placeholder load still pending stops once
							// the real image is in.
							Picasso picasso = (Picasso) view.getTag(R.id.placeholder_picasso);
							picasso.cancelRequest(view);
						}
					}
					
					@Override
					public void onError(Exception e) {
						if(strategy.getImageListener()!=null){
							strategy.getImageListener().onImageFinish(url,view,false,null);
						}
					}
				});
			}
		}, 0);
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param url 图片URL地址
	 * @param mBitmap 位图
	 * @return 保存后的文件路径，失败时为 null
	 */
	private String saveToLocalCache(String url, Bitmap mBitmap) {
	    if (null == url || null == mBitmap) {
	        return null;
	    }
	    // Queries are dropped so URLs differing only in parameters share one file: a.png?w=100
	    // becomes a.png. A "?" at index 0 is left in place.
	    if (url.indexOf("?") > 0) {
	        url = url.split("\\?")[0];
	    }
	    String fileName = MD5.doFinal(url);
	    String fileType = "";
	    if (url.contains(".")) {
	        int index = url.lastIndexOf(".");
	        // The extension is kept only when the last dot lies in the final four characters. In
	        // x/b.png the dot is 4 from the end, so .png is appended. In x/b.jpeg it is 5 from the
	        // end, so no extension is added.
	        if (index > 0 && index > url.length() - 5) {
	            fileType = url.substring(index);
	        }
	    }
	
	    FileOutputStream outStream = null;
	    String sdCardState = Environment.getExternalStorageState();
	    if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
	        String path = WXEnvironment.getApplication().getExternalCacheDir().getPath()+"/imageCache/";
	        File file = new File(path);
	        if (!file.exists()) {
	            file.mkdirs();
	        }
	        String imagePath = path + fileName+fileType;
	        LogUtil.d("weex > save image to local cache: " + imagePath);
	        try {
	            outStream = new FileOutputStream(imagePath);
	            // PNG is lossless, so the quality value 100 is ignored. The path is returned once
	            // compress runs without throwing, and the finally block closes the stream in every
	            // case.
	            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
	            return imagePath;
	        } catch (Exception e) {
	            e.printStackTrace();
	            return null;
	        } finally {
	            if (outStream != null) {
	                try {
	                    outStream.close();
	                } catch (IOException ignore) {
	                }
	            }
	        }
	    } else {
	        LogUtil.d("weex > save image to local cache failed: sdcard not found");
	    }
	    return null;
	}

	/**
	 * 加载本地图片
	 * 
	 * @param url 图片URL地址
	 * @param expires 有效期（秒）
	 * @return 未过期的缓存文件路径，否则为 null
	 */
	private String loadFromLocalCache(String url, int expires) {
	    if (null == url || expires <= 0) {
	        return null;
	    }
	    if (url.indexOf("?") > 0) {
	        url = url.split("\\?")[0];
	    }
	    // Name and extension are derived exactly as in saveToLocalCache, so a URL saved there maps
	    // to the same path here.
	    String fileName = MD5.doFinal(url);
	    String fileType = "";
	    if (url.contains(".")) {
	        int index = url.lastIndexOf(".");
	        if (index > 0 && index > url.length() - 5) {
	            fileType = url.substring(index);
	        }
	    }
	
	    String sdCardState = Environment.getExternalStorageState();
	    if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
	        String path = WXEnvironment.getApplication().getExternalCacheDir().getPath()+"/imageCache/";
	        File file = new File(path);
	        if (!file.exists()) {
	            return null;
	        }
	        String imagePath = path + fileName + fileType;
	        File imageFile = new File(imagePath);
	        // Age is measured from the file's last-modified time. With expires 60, a file written
	        // 59 seconds ago is returned, and one written 61 seconds ago gives null.
	        if (imageFile.exists() && imageFile.canRead()
	                && System.currentTimeMillis() - imageFile.lastModified() < expires * 1000) {
	            LogUtil.d("weex > load image from local cache: " + imagePath);
	            return imagePath;
	        }
	    }
	    return null;
	}
}
