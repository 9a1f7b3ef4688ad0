/*
 * Sets a drawable resource into an ImageView, shrinking images over 2048 pixels on a side.
 */
package com.ralsavia.reader.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ResourceImageLoader {

	private final Resources resources;

	public ResourceImageLoader(Resources resources) {
		this.resources = resources;
	}

	/**
	 * After an OutOfMemoryError it requests a garbage collection and decodes once more; a second
	 * failure is only printed and the view is left unchanged.
	 */
	public void loadImage(int resourceId, ImageView imageView) {
		try {
			decodeInto(imageView, resourceId);
		} catch (OutOfMemoryError e1) {
			System.gc();
			try {
				decodeInto(imageView, resourceId);
			} catch (OutOfMemoryError e2) {
				e2.printStackTrace();
			}
		}
	}

	private void decodeInto(ImageView imageView, int resourceId) {
		final int MAX_DIMENSION = 2048;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The longer side becomes 2048 and the other keeps the aspect ratio; e.g. 4096x3072
		// becomes 2048x1536.
		if (width > MAX_DIMENSION || height > MAX_DIMENSION) {
			int scaledWidth = 0;
			int scaledHeight = 0;
			if (width > height) {
				scaledWidth = MAX_DIMENSION;
				scaledHeight = (int) (MAX_DIMENSION * ((float) height / (float) width));
			} else {
				scaledWidth = (int) (MAX_DIMENSION * ((float) width / (float) height));
				scaledHeight = MAX_DIMENSION;
			}
			Bitmap scaledBitmapImage = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			// The full-size original is recycled at once to free its memory before the view
			// receives the copy.
			bitmap.recycle();
			bitmap = scaledBitmapImage;
		}
		imageView.setImageBitmap(bitmap);
	}

}
