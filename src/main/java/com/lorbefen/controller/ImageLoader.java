/*
 * Loads images by URL into ImageViews. DisplayImage records the URL each view wants and serves a
 * cached bitmap at once; otherwise it hands a PhotoLoader to a three-thread pool. The loader
 * downloads and caches the bitmap, then posts it to the main thread, where it is set only if the
 * view still wants that URL. The cache, pool and view map are static and shared by all instances.
 */
package com.lorbefen.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader {

	// one memory cache and one small pool for every loader, keyed by url
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			// Daemon threads do not keep the process alive once other threads end.
			t.setDaemon(true);
			return t;
		}
	});
	// the url each view was last asked to show, so a late bitmap never lands on a reused view
	private static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {

	}

	public void DisplayImage(String url, ImageView imageView) {
		if (imageView == null)
			return;
		if (url == null || url.length() == 0) {
			// the view stays as it is; a load still running for it no longer lands
			imageViews.remove(imageView);
			return;
		}
		// Recorded before the cache lookup, so an older load for this view no longer matches when
		// it finishes.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new PhotoLoader(url, imageView));
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			final Bitmap bitmap = getBitmap(url);
			// A failed download leaves the view unchanged and caches nothing.
			if (bitmap == null)
				return;
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (url.equals(imageViews.get(imageView)))
						imageView.setImageBitmap(bitmap);
				}
			});
		}
	}

	private Bitmap getBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				int code = conn.getResponseCode();
				// Any reply code outside 200 to 299 is treated as no image.
				if (code < 200 || code > 299)
					return null;
				InputStream is = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
