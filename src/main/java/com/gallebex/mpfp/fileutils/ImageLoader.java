/*
 * Turns Base64 strings into ImageView bitmaps, either at once on the calling thread or through a
 * five-thread pool backed by an in-memory cache and a disk cache in the image subfolder. The
 * direct path decodes and scales the data immediately. The queued path first shows a text label or
 * an hourglass stub. An ImagesLoader task then gets the bitmap through FileCache, stores it in
 * memory and hands a BitmapDisplayer to the UI thread. Both background steps consult imageViews,
 * the shared map from each view to the file name it should show, and stop for views whose entry
 * does not match.
 */
package com.gallebex.mpfp.fileutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.mpfp.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * class ImageLoader
 * 
 */
public class ImageLoader {

	private MemoryCache memoryCache = new MemoryCache();
	private FileCache fileCache;
	/**
	 * Weak keys let an entry go once its view is collected, and the synchronized wrapper lets pool
	 * threads and the UI thread read the map at the same time.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	ExecutorService executorService;
	private Context context;
	final int stub_id = R.drawable.hourglass_icon;

	public ImageLoader(Context context) {
		this.context = context;
		fileCache = new FileCache(this.context, null, FileCache.imageTyp);
		executorService = Executors.newFixedThreadPool(5);
		// Empties the memory cache and deletes every file under the image folder, so each new
		// loader starts with nothing cached.
		clearCache();
	}

	/**
	 * Decodes on the caller's thread and fits the image into a square whose side is imgReqWidth;
	 * bad Base64 or undecodable data leaves the view unchanged.
	 */
	public void displayImage(ImageView iv, String photo, int imgReqWidth, int imgReqHeight) {
		Bitmap bmp = null;
			try {
				byte[] data = Base64.decode(photo, Base64.DEFAULT);
				bmp = scaleImage(data, imgReqWidth);
			} catch (Exception ex) {
			}
		if (bmp != null) {
			iv.setImageBitmap(bmp);
		}
	}

	private Bitmap scaleImage(byte[] data, int bounding) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				return null;
			} else {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				float xScale = ((float) bounding) / width;
				float yScale = ((float) bounding) / height;
				// The smaller ratio is taken so that both sides fit: a 400x200 bitmap with
				// bounding 100 gives 0.25 and a 100x50 result, while a 50x50 bitmap is scaled up
				// to 100x100.
				float scale = (xScale <= yScale) ? xScale : yScale;
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
				return bitmap;
			}
		} catch (Exception e) {
		}
		return bitmap;
	}

	public void displayBrandImage(ImageView ivBrand, TextView tvBrand, String base64Str, String brand, String productPartNum, int imgReqWidth, int imgReqHeight) {
		Bitmap bmp = null;
		try {
			byte[] data = Base64.decode(base64Str, Base64.DEFAULT);
			bmp = scaleImage(data, imgReqWidth);
		} catch (Exception ex) {
		}
		if (bmp != null) {

			ivBrand.setImageBitmap(bmp);
		}
	}

	private String getFileName(String url) {
		if (FileUtils.isValidString(url) && url.length() > 30) {
			// Names longer than 30 characters are cut to their last 25, so a 40-character url
			// keeps characters 15 to 39.
			return url.substring(url.length() - 25, url.length());
		}
		return url;
	}

	private void queueImage(final ImageView iv, TextView tv, String base64Str, String fileName, String text, int imgReqWidth, int imgReqHeight, boolean isSaveFile) {
		// showAlternateView always hides the image; the stub is set and the view made visible
		// again only when no label text could be shown.
		if (!showAlternateView(iv, tv, text)) {
			iv.setImageResource(stub_id);
			hideAlternateView(iv, tv);
		}
		ImageToLoad i2l = new ImageToLoad(iv, tv, base64Str, fileName, text, imgReqWidth, imgReqHeight, isSaveFile);
		executorService.submit(new ImagesLoader(i2l));
	}

	private boolean imageViewReused(ImageToLoad i2l) {
		String tag = imageViews.get(i2l.iv);
		// A view counts as reused when it has no recorded name or when its recorded name differs
		// from the one this task loads.
		if (tag == null || !tag.equals(i2l.fileName))
			return true;
		return false;
	}

	class BitmapDisplayer implements Runnable {

		private Bitmap bmp;
		private ImageToLoad i2l;

		public BitmapDisplayer(Bitmap b, ImageToLoad p) {
			bmp = b;
			i2l = p;

		}

		@Override
		public void run() {
			if (imageViewReused(i2l))
				return;
			if (bmp != null) {

				i2l.iv.setImageBitmap(bmp);
				hideAlternateView(i2l.iv, i2l.tv);
			} else
				showAlternateView(i2l.iv, i2l.tv, i2l.text);

		}
	}

	private boolean showAlternateView(ImageView iv, TextView tv, String text) {
		boolean isSet = false;
		if (tv != null && FileUtils.isValidString(text)) {

			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
			isSet = true;
		}
		iv.setVisibility(View.INVISIBLE);
		return isSet;
	}

	private boolean hideAlternateView(ImageView iv, TextView tv) {
		boolean isSet = false;
		if (tv != null) {
			tv.setVisibility(View.GONE);
			isSet = true;
		}
		iv.setVisibility(View.VISIBLE);
		return isSet;
	}

	/**
	 * class ImageToLoad
	 * 
	 */
	private class ImageToLoad {
		public ImageView iv;
		public TextView tv;
		public String base64Str;
		public String fileName;
		public String text;
		public int imgReqWidth;
		public int imgReqHeight;
		boolean isSaveFile;

		public ImageToLoad(ImageView iv, TextView tv, String base64Str, String fileName, String brandName, int imgReqWidth, int imgReqHeight, boolean isSaveFile) {
			this.iv = iv;
			this.tv = tv;
			this.base64Str = base64Str;
			this.fileName = fileName;
			this.text = brandName;
			this.imgReqWidth = imgReqWidth;
			this.imgReqHeight = imgReqHeight;
			this.isSaveFile = isSaveFile;
		}

	}

	/**
	 * class ImagesLoader
	 * 
	 */
	class ImagesLoader implements Runnable {

		private ImageToLoad i2l;

		public ImagesLoader(ImageToLoad i2l) {
			this.i2l = i2l;
		}

		@Override
		public void run() {
			if (imageViewReused(i2l))
				return;
			// Reads the cached file first; otherwise it downloads when the string contains "http"
			// or decodes it as Base64, and deletes the file again when isSaveFile is false.
			Bitmap bmp = fileCache.getBitmapFromBase64(i2l.base64Str, i2l.fileName, i2l.imgReqWidth, i2l.imgReqHeight, i2l.isSaveFile);
			if (bmp != null) {
				memoryCache.put(i2l.fileName, bmp);
			}
			// Checked again because the view may have been bound to another image during the slow
			// load.
			if (imageViewReused(i2l))
				return;
			BitmapDisplayer bd = new BitmapDisplayer(bmp, i2l);
			// The view's context must be an Activity, since views may only be changed on its UI
			// thread.
			Activity a = (Activity) i2l.iv.getContext();
			a.runOnUiThread(bd);
		}
	}

	public void clearCache() {
		if (memoryCache != null) {
			memoryCache.clear();
		}
		if (fileCache != null) {
			fileCache.clear();
		}
	}
}
