/*
 * Supplies the views a ViewSwitcher asks for. Each makeView call flips showFirst to pick which of
 * two ImageView slots goes to createImageView, which returns a full-size, centre-fitted view with
 * a transparent background.
 */
package com.ralsavia.reader.activity.folioreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class ImageSwitcherFactory implements ViewSwitcher.ViewFactory {
	private final Context context;
	private boolean showFirst = false;
	private ImageView firstImage;
	private ImageView secondImage;
	
	public ImageSwitcherFactory(Context sourceContext) {
		context = sourceContext;
	}

	@Override
	public View makeView() {
		ImageView sourceView = (showFirst) ? createImageView(firstImage): createImageView(secondImage);
		showFirst = !showFirst;
		return sourceView;
	}

	private ImageView createImageView(ImageView source) {
		// Only a null source is built and configured here; a non-null one comes back unchanged.
		if (source == null) {
			source = new ImageView(context);
			source.setScaleType(ImageView.ScaleType.FIT_CENTER);
			source.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			source.setBackgroundColor(0);
		}
		
		return source;
	}
}
