/*
 * Shows gallery images in ImageViews, loading them in the background and keeping recent results in
 * a GalleryCache. display records which source each view should show and uses a cached bitmap when
 * one is available; otherwise it queues a LoadImageTask on a shared pool. The task either decodes
 * inline Base64 data or reads or downloads the image, then posts a UiUpdateRunnable to the view's
 * Activity. isViewReused is checked before loading, after a download and again on the UI thread,
 * so a view already bound to another source is not given the old image.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.ralsavia.reader.model.gallery.ImageItem;
import com.ralsavia.reader.util.cache.CacheManager;

public class ImageLoader {

	// Cache
	final GalleryCache memoryCache = new GalleryCache();

	// maps ImageViews -> Url
	private final Map<ImageView, String> viewKeys = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	// image load thread pool request
	private class ImageRequest {
		public final ImageItem item;
		public final ImageView view;
		public ProgressBar progressBar;

		public ImageRequest(ImageItem i, ImageView v) {
			item = i;
			view = v;
		}
	}

	// Handles processing requests
	final ExecutorService executor;

	/**
	 * Holds the progress bar from the most recent display call. submitLoad copies it into each
	 * request when the request is queued.
	 */
	ProgressBar progressBar;

	public ImageLoader(final Context context) {

		// Five threads are shared by all loads from this loader.
		executor = Executors.newFixedThreadPool(5);
	}

	public void display(final ImageItem item, final ImageView imageView,
			final ProgressBar progressBar) {

		this.progressBar = progressBar;
		// remember which image this view should show

		viewKeys.put(imageView, item.getSource());

		Bitmap bmp = memoryCache.get(item.getSource());
		// A recycled bitmap counts as a miss and is loaded again.
		if (bmp == null || bmp.isRecycled()) {
			submitLoad(item, imageView);
			progressBar.setVisibility(View.VISIBLE);

		} else {

			imageView.setImageBitmap(bmp);
			progressBar.setVisibility(View.GONE);
		}
	}

	private void submitLoad(ImageItem i, final ImageView imageView) {

		final ImageRequest ir = new ImageRequest(i, imageView);
		ir.progressBar = progressBar;
		executor.submit(new LoadImageTask(ir));
	}

	class LoadImageTask implements Runnable {

		ImageRequest request;

		LoadImageTask(ImageRequest imageRequest) {

			this.request = imageRequest;
		}

		@Override
		public void run() {
			// Check we have not been recycled already
			if (isViewReused(request)) {
				return;

			} else {
				Bitmap bmp;

				// For "small" items the source itself is Base64 image data. It is decoded directly
				// and never put in the memory cache.
				if (request.item.getSize().compareToIgnoreCase("small") == 0) {

					byte[] decodedString = Base64.decode(request.item.getSource(),
							Base64.DEFAULT);
					bmp = BitmapFactory.decodeByteArray(decodedString, 0,
							decodedString.length);
				} else {

					// Do the long download
					bmp = getBitmap(request.item.getSource());
					// The result is cached even when it is null. display then finds null and
					// queues a new load.
					memoryCache.put(request.item.getSource(), bmp);
					if (isViewReused(request)) {
						return;
					}

				}
				// The view's context must be an Activity, because the update is posted through
				// runOnUiThread.
				UiUpdateRunnable uiUpdater = new UiUpdateRunnable(bmp, request);
				((Activity) request.view.getContext()).runOnUiThread(uiUpdater);
				
			}
		}

	}

	private Bitmap getBitmap(String url) {

		Bitmap b = null;
		CacheManager cm = CacheManager.getInstance();
		// The file CacheManager keeps for this URL is tried first. The network is used only when
		// that file cannot be opened or decoded.
		b = decodeFile(cm.getCacheFile(url));

		if (b != null) {

			return b;
		}

		try {
			b = cm.downloadBitmap(url, true, true);
			return b;
		} catch (final Throwable e) {
			Log.e("Ralsavia", "PPImageLoader.getBitmap - Exception", e);
			e.printStackTrace();
			// On OutOfMemoryError the whole memory cache is emptied to free bitmaps. Either way
			// null is returned.
			if (e instanceof OutOfMemoryError) {
				memoryCache.clear();
			}
			return null;
		}

		
	}

	private Bitmap decodeFile(final File file) {
		Bitmap bmp;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// BitmapFactory returns null when the data cannot be decoded, which sends getBitmap on
			// to a download.
			bmp = BitmapFactory.decodeStream(in, null, null);
			return bmp;
		} catch (final FileNotFoundException e) {

			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
				}
			}
		}
	}

	// Used to display bitmap in the UI thread
	class UiUpdateRunnable implements Runnable {
		final Bitmap bitmap;
		final ImageRequest request;

		public UiUpdateRunnable(Bitmap targetBitmap, ImageRequest i) {
			bitmap = targetBitmap;
			request = i;

		}

		public void run() {
			if (isViewReused(request))
				return;
			// With a null bitmap nothing changes, so the progress bar stays visible.
			if (bitmap != null) {

				request.view.setImageBitmap(bitmap);

				request.progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Check if the ImageView has been recycled.
	 * 
	 * @param imageRequest
	 * @return true if the view now shows another image
	 */
	boolean isViewReused(ImageRequest imageRequest) {
		
		final String tag = viewKeys.get(imageRequest.view);
		// viewKeys holds only the latest source requested for each view. A different source, or
		// none, marks the request as stale.
		if (tag == null || !tag.equals(imageRequest.item.getSource()))
			return true;
		return false;
	}

}
