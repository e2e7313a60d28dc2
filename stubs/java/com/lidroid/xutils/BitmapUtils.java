/* Stand-in for the xUtils library (not served by any registry): image loading. display() shows the loading image,
 * downloads the picture on a background thread into <external cache dir, else cache dir>/xBitmapCache (file named
 * by the MD5 of the url, reused when present), decodes it with the configured Bitmap.Config and max size and, on
 * the main thread, sets it on the view (ImageView image, else background) or sets the failed image. Decoded
 * pictures stay in a memory cache shared by all instances. A view that was given another url meanwhile keeps it. */
package com.lidroid.xutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** What each view was last asked to show (used on the main thread only). */
	private static final Map<View, String> SHOWING = new WeakHashMap<View, String>();

	private final Resources resources;
	/**
	 * Nothing trims this folder except clearCache and clearDiskCache and the deletion of an
	 * undecodable file, whereas xUtils keeps its disk cache within a size limit.
	 */
	private final File diskDir;
	private int loadingImage;
	private int failedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private BitmapSize maxSize;

	public BitmapUtils(Context context) {
		resources = context.getResources();
		File base = context.getExternalCacheDir();
		diskDir = new File(base != null ? base : context.getCacheDir(), "xBitmapCache");
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void configDefaultBitmapMaxSize(BitmapSize size) {
		maxSize = size;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		final Bitmap.Config config = bitmapConfig;
		final BitmapSize size = maxSize;
		final String key = uri + "|" + config + "|" + (size == null ? "" : size.getWidth() + "x" + size.getHeight());
		SHOWING.put(container, key);
		Bitmap cached = MEMORY.get(key);
		if (cached != null) {
			show(container, uri, cached, callBack);
			return;
		}
		if (loadingImage != 0)
			setDrawable(container, resources.getDrawable(loadingImage));
		final Handler main = new Handler(Looper.getMainLooper());
		final int failed = failedImage;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, config, size);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null)
							MEMORY.put(key, bitmap);
						if (!key.equals(SHOWING.get(container)))
							return;
						if (bitmap != null) {
							show(container, uri, bitmap, callBack);
							return;
						}
						Drawable drawable = failed != 0 ? resources.getDrawable(failed) : null;
						if (callBack != null)
							callBack.onLoadFailed(container, uri, drawable);
						else if (drawable != null)
							setDrawable(container, drawable);
					}
				});
			}
		});
	}

	/** Empties the memory cache and the disk cache folder. */
	public void clearCache() {
		MEMORY.evictAll();
		clearDiskCache();
	}

	public void clearDiskCache() {
		File[] files = diskDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	private <T extends View> void show(T container, String uri, Bitmap bitmap, BitmapLoadCallBack<T> callBack) {
		if (callBack != null)
			callBack.onLoadCompleted(container, uri, bitmap);
		else
			setDrawable(container, new BitmapDrawable(resources, bitmap));
	}

	private static void setDrawable(View view, Drawable drawable) {
		if (view instanceof ImageView)
			((ImageView) view).setImageDrawable(drawable);
		else
			view.setBackgroundDrawable(drawable);
	}

	private Bitmap load(String uri, Bitmap.Config config, BitmapSize size) {
		File file = new File(diskDir, md5(uri));
		try {
			if (!file.exists())
				download(uri, file);
		} catch (IOException e) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (size != null) {
			opts.inJustDecodeBounds = true;
			opts.inSampleSize = 1;
			BitmapFactory.decodeFile(file.getPath(), opts);
			while (opts.outWidth / opts.inSampleSize > size.getWidth()
					|| opts.outHeight / opts.inSampleSize > size.getHeight())
				opts.inSampleSize *= 2;
			opts.inJustDecodeBounds = false;
		}
		opts.inPreferredConfig = config;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		if (bitmap == null)
			file.delete();
		return bitmap;
	}

	private void download(String uri, File file) throws IOException {
		diskDir.mkdirs();
		File tmp = File.createTempFile(file.getName(), ".tmp", diskDir);
		try {
			// Every uri is opened as a URL here, so a bare file path or an "assets/" path has no
			// scheme, fails with an IOException and gets the failed image; xUtils's downloader
			// reads such paths from the file system or the assets directly.
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				if (conn.getResponseCode() >= 300)
					throw new IOException("HTTP " + conn.getResponseCode());
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
				} finally {
					in.close();
					out.close();
				}
			} finally {
				conn.disconnect();
			}
			if (!tmp.renameTo(file))
				throw new IOException("cannot write " + file);
		} finally {
			tmp.delete();
		}
	}

	private static String md5(String s) {
		try {
			return new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))).toString(16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
