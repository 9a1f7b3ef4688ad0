/*
 * Supplies a grid of page thumbnails with one extra leading cell: position 0 holds no page and
 * position n shows page n-1 of the PageDataSource. The constructor derives the cell and image
 * widths from the screen width. getView reuses cells through a tag holder and starts a
 * ThumbnailLoader for each page cell. The loader reads the bitmap from the content resolver in the
 * background, then sizes the image view to the bitmap's aspect ratio through showThumbnail and
 * fades it in. A loader still running in the image view's tag is cancelled before a new one
 * starts.
 */
package com.ralsavia.reader.activity.folioreader.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.chrome.PageDataSource;

import java.io.IOException;

public class ThumbnailAdapter2 extends BaseAdapter {

	private final Activity activity;
	private final PageDataSource pageSource;
	private final int itemWidth = 72;
	private final int itemHeight = 96;
	private final int margin;
	private final int thumbnailWidth;
	/**
	 * sizeOf counts each bitmap in kilobytes (row bytes times height divided by 1024), so the
	 * limit of 20*1024 units is about 20 MB; a 200 by 300 ARGB_8888 bitmap has 800 row bytes and
	 * counts 800*300/1024 = 234 units.
	 */
	private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(20*1024) {
		@Override
		protected int sizeOf(final String pKey, final Bitmap pValue) {
			return bitmapSize(pKey, pValue);
		}
		
		protected int bitmapSize(final String pKey, final Bitmap pValue) {
			return (pValue.getRowBytes() * pValue.getHeight()) / 1024;
		}
	};
	
	public ThumbnailAdapter2(final Activity activity, final PageDataSource pageSource) {
		this.activity = activity;
		this.pageSource = pageSource;
		
		final int screenWidth = ((ReaderAppApi)this.activity.getApplication()).getScreenWidth();
		// The margin is 1/45 of the screen width and each thumbnail takes a quarter of the screen
		// minus that margin; a 1080 px screen gives a margin of 24 and a thumbnail width of 270 -
		// 24 = 246.
		this.margin = (int)(screenWidth / 45f);
		this.thumbnailWidth = (screenWidth / 4) - this.margin;
	}

	@Override
	public int getCount() {
		// One more than the page count because position 0 is a blank leading cell with no page
		// behind it.
		return this.pageSource.getPageCount() + 1;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		LinearLayout layout;
		
		if (convertView == null) {
			final ThumbnailHolder holder = new ThumbnailHolder();
			layout = (LinearLayout)this.activity.getLayoutInflater().inflate(AppResources.LayoutIds.reader_thumbnail_container_pdf, parent, false);
			// The cell is one margin wider than the thumbnail, which leaves that margin as spacing
			// beside the image inside the cell.
			layout.setLayoutParams(new AbsListView.LayoutParams(
					this.thumbnailWidth + this.margin, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.layout = layout;
			
			final ImageView thumbnailView = new ImageView(this.activity);
			// The image view starts at full thumbnail width and a fixed height of itemHeight dp in
			// pixels; showThumbnail later replaces the height to match the loaded bitmap.
			thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(
					this.thumbnailWidth, 
					ReaderApplication.dpToPx(itemHeight)));
			thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			layout.addView(thumbnailView);
			
			layout.setTag(holder);
		} else {
			final ThumbnailHolder holder = (ThumbnailHolder) convertView.getTag();
			layout = holder.layout;
		}
		
		// Reads back the image view added when the cell was created; clearing it first keeps a
		// recycled cell from showing the previous page while the new one loads.
		final ImageView imageView = (ImageView)layout.getChildAt(0);
		imageView.setImageBitmap(null);
		
		// set gravity depending on position
		final boolean isOdd = position % 2 == 0;
		// Even positions push their content to the right edge of the cell and odd positions to the
		// left edge.
		if(isOdd){
			layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		}else{
			layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
		
		// Position 0 never maps to a page, so it always takes the branch that drops any loader and
		// clears the image.
		final Uri pageThumbnailUri = (position == 0) ? null : this.pageSource.getPageThumbnailUri(position - 1);
		if (pageThumbnailUri != null) {
			final Bitmap bitmap = null;
			
			if (bitmap != null) {
				showThumbnail(imageView, bitmap);
			} else {
				// get the task for loading the thumbnail of the current page. Cancel previous
				// loading if necessary, prepare and launch the new one
				final ThumbnailLoader existingLoader = (ThumbnailLoader)imageView.getTag();
				// Only an unfinished loader needs cancelling; the new loader then replaces it in
				// the tag, so a later reuse of this view can find and cancel it.
				if (existingLoader != null && existingLoader.getStatus() != AsyncTask.Status.FINISHED) {
					existingLoader.cancel(true);
				}
				final ThumbnailLoader loader = new ThumbnailLoader(pageThumbnailUri, imageView);
				imageView.setTag(loader);
				loader.execute();
			}
		} else {
			// With no thumbnail URI, any loader left in the tag is cancelled and removed so it
			// cannot fill this cell later.
			final ThumbnailLoader existingLoader = (ThumbnailLoader)imageView.getTag();
			if (existingLoader != null) {
				existingLoader.cancel(true);
				imageView.setTag(null);
			}
			imageView.setImageDrawable(null);
		}
		
		return layout;
	}

	@Override
	public Object getItem(final int position) {
		// Position 0 yields a fresh placeholder object; any other position maps to page position -
		// 1.
		return (position == 0) ? new Object() : this.pageSource.getPageItem(position - 1);
	}

	@Override
	public long getItemId(final int position) {
		// Ids come from the item's hashCode, so for pages they depend on how the page item type
		// defines it.
		return getItem(position).hashCode();
	}
	
	/**
	 * Apply to the given imageView the thumbnail bitmap, resizing the imageview's layout parameters to the
	 * bitmap's aspect ratio
	 * 
	 * @param pImageView the imageview on which to display the image
	 * @param pBitmap the thumbnail to display
	 */
	private void showThumbnail(final ImageView pImageView, final Bitmap pBitmap) {
		/*
		 *  obtain the thumbnail's calculated height so that we can resize the image view 
		 *  width is fixed at maximum available
		 */
		final float scale = (float)pBitmap.getHeight() / (float)pBitmap.getWidth();
		// Width stays fixed and height follows the bitmap's aspect ratio: a 600 by 800 bitmap
		// gives scale 800/600 = 1.333, so a thumbnail width of 240 gets a height of 320.
		final int thumbnailHeight = (int) (this.thumbnailWidth * scale);
			
		pImageView.setLayoutParams(new LinearLayout.LayoutParams(this.thumbnailWidth, thumbnailHeight));
		pImageView.setImageBitmap(pBitmap);
	}
	
	/**
	 * Loads one thumbnail for one image view: onPreExecute hides the view, doInBackground reads
	 * the bitmap through the content resolver, and onPostExecute shows it only if the task was not
	 * cancelled.
	 */
	private class ThumbnailLoader extends AsyncTask<Void, Void, Void> {
		private final Uri uri;
		private final ImageView imageView;
		private Bitmap bitmap;
		
		public ThumbnailLoader(final Uri uri, final ImageView imageView) {
			this.uri = uri;
			this.imageView = imageView;
			this.bitmap = null;
		}
		
		@Override
		protected void onPreExecute() {
			this.imageView.setImageBitmap(null);
			// The view stays invisible until the fade-in ends; if the load fails or is cancelled
			// it remains invisible until another loader shows a bitmap in it.
			this.imageView.setVisibility(View.INVISIBLE);
		}
		
		@Override
		protected Void doInBackground(final Void... pParams) {
			if (!this.isCancelled()) {
				try {
					this.bitmap = MediaStore.Images.Media.getBitmap(ThumbnailAdapter2.this.activity.getContentResolver(), this.uri);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void pResult) {
			super.onPostExecute(pResult);
			
			// Checking for cancellation matters because the view may already have been recycled
			// for another page whose loader replaced this one.
			if (!this.isCancelled()) {
				if (this.bitmap != null) {
					ThumbnailAdapter2.this.showThumbnail(this.imageView, this.bitmap);
					
					// enqueue the fade in animation and set the visibility to visible when it ends
					final Animation animation = AnimationUtils.loadAnimation(this.imageView.getContext(), AppResources.Anim.fade_in);
					// The duration and start offset set here override whatever the fade_in
					// resource defines.
					animation.setDuration(150);
					animation.setStartOffset(0);
					animation.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(final Animation pAnimation) { }
						public void onAnimationRepeat(final Animation pAnimation) { }
						public void onAnimationEnd(final Animation pAnimation) {
							ThumbnailLoader.this.imageView.setVisibility(View.VISIBLE);
						}
					});
					this.imageView.startAnimation(animation);
				}
			}
		}
	}
	
	/**
	 * Tag object of a cell, keeping its layout so a recycled convertView leads back to the same
	 * layout.
	 */
	private static class ThumbnailHolder {
		LinearLayout layout;
	}
	
}
