package com.ralsavia.reader.activity.folioreader.adapter;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.model.folio.ArticleMetadata;
import com.ralsavia.reader.model.folio.AssetFile;
import com.ralsavia.reader.model.folio.ContentAsset;
import com.ralsavia.reader.model.folio.ContentStackData;
import com.ralsavia.reader.model.folio.FolioXmlUtils;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.model.folio.Size;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.view.BitmapLruCache;

import java.util.List;

/**
 * Builds thumbnail strips for content stacks, decoding thumbnail files off the UI thread into its
 * own bitmap cache.
 */
public class ThumbnailAdapter extends BaseAdapter {

	private final List<ContentStackData> thumbnails;
	private final PPFolioReaderActivity activity;
	private final boolean wideLayout;
	private final int screenHeight;
	private LinearLayout container;
	private final BitmapLruCache bitmapCache;
	
	public ThumbnailAdapter(PPFolioReaderActivity activity, int scrHeight, List<ContentStackData> thumbnails, int orientation) {
		this.bitmapCache = new BitmapLruCache(2048);
		this.thumbnails = thumbnails;
		this.activity = activity;
		// Any orientation other than portrait, including undefined, counts as wide.
		this.wideLayout = orientation != Configuration.ORIENTATION_PORTRAIT;
		this.screenHeight = scrHeight;
	}
	
	@Override
	public int getCount() {
		return thumbnails.size();
	}

	@Override
	public Object getItem(int arg0) {
		return thumbnails.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return thumbnails.get(arg0).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThumbnailHolder holder = getHolder(convertView, parent);
		ContentStackData contentStack = thumbnails.get(position);
		List<ContentAsset> article = contentStack.getAssets();
		LinearLayout lowerLayout = holder.lowerLayout;
				
		if (lowerLayout != null) {
			// Recycled rows are emptied before refilling, so old thumbnails do not accumulate.
			lowerLayout.removeAllViews();
			LinearLayout.LayoutParams lowerLayoutLp = buildLayoutParams(contentStack);
			lowerLayout.setLayoutParams(lowerLayoutLp);
			// Offset to centre the stack, e.g. ratio 0.25 and index 8 give top 2; with
			// screenHeight 1200 that is 2 - 400 = -398.
			int moveY = (int) (fillThumbnails(contentStack, article, lowerLayout) - (screenHeight / 3));
			holder.container.scrollTo(0, moveY);
		} else {
			// No lower layout in the holder, so there is nothing to scroll
			fillThumbnails(contentStack, article, holder.container);
		}
		
		return holder.container;
	}

	private ThumbnailHolder getHolder(View convertView, ViewGroup parent) {
		ThumbnailHolder holder;
		
		if (convertView == null) {
			holder = new ThumbnailHolder();
			// The field is replaced on each inflation; the holder keeps the row's own reference.
			container = (LinearLayout) activity.getLayoutInflater().inflate(
					AppResources.layout.reader_thumbnail_container_folio, parent, false);
			// May be null if the layout has no lower layout; getView handles that case.
			LinearLayout lowerLayout = (LinearLayout) container.findViewById(AppResources.id.reader_thumbnail_lower_layout);
			container.setTag(holder);
			holder.container = container;
			holder.lowerLayout = lowerLayout;
		} else {
			holder = (ThumbnailHolder) convertView.getTag();
		}
		return holder;
	}

	/**
	 * Actually fill the thumbnails in the vertical view
	 * 
	 * @param contentStack the content stack where' the thumbnails come from
	 * @param article the list of contentAssets in the stack
	 * @param lowerLayout the layout where' thumbnails are added
	 * @return the scrollpoint for the thumbnails
	 */
	public float fillThumbnails(ContentStackData contentStack, List<ContentAsset> article, LinearLayout lowerLayout) {
		float top = 0;
		if ((article != null) && (article.size() > 0)) {
			// Only the first asset's ratio is used. Index 0, or a missing size, gives a top of 0.
			float ratio = getAspectRatio(article.get(0));
			if (contentStack.getIndex() != 0) {
				top = ratio * contentStack.getIndex();
			}
			
			for (ContentAsset asset : article) {
				// Every asset is passed on; addThumbnail drops the ones whose orientation does not
				// match.
				addThumbnail(asset, lowerLayout);
			}
		}
		return top;
	}

	/**
	 * Build the layout for a content stack
	 * 
	 * @param contentStack the current content stack
	 * @return the new layout
	 */
	private LinearLayout.LayoutParams buildLayoutParams(ContentStackData contentStack) {
		int thumbnailWidth = 0;
		int thumbnailWidthDip = 0;
		int thumbnailHeightDip = 0;
		
		List<ArticleMetadata> regions = contentStack.getRegions();
		
		// Without regions the layout params are 0 by 0.
		if ((regions != null) && (!regions.isEmpty())) {
			ArticleMetadata region = regions.get(0);
			Rect bounds = (wideLayout) ? region.getLandscapeBounds() : region.getPortraitBounds();
			thumbnailWidth = getThumbnailWidth();
			int thumbnailHeight = computeHeight(thumbnailWidth, bounds);

			// dpToPx returns pixels, so these hold pixel sizes.
			thumbnailWidthDip = (int) dpToPx(thumbnailWidth);
			thumbnailHeightDip = (int) dpToPx(thumbnailHeight);
		}
		
		return new LinearLayout.LayoutParams(thumbnailWidthDip, thumbnailHeightDip);
	}
	
	/**
	 * Get the width of a thumbnail, depending the device and the orientation.
	 * 
	 * Landscape mode uses larger thumbnails.
	 * Phone devices use smaller thumbnails.
	 * 
	 * @return the width to be used 
	 */
	private int getThumbnailWidth() {
		boolean phone = AppUtils.getDisplayType(activity).equals(ReaderApplication.DisplayType.DISPLAY_PHONE);
		if (wideLayout) {
			// Widths are in dp.
			return phone ? 150 : 256;
		} else {
			return phone ? 100 : 192;
		}
	}
	
	/**
	 * Convert dips to pixels
	 */
	private float dpToPx(int dip) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		// Adding 0.5 makes the callers' int cast round to nearest, e.g. 100 dp at density 2.625
		// gives 262.5 + 0.5, cast to 263.
		float pixels = dip * scale + 0.5f;
		return pixels;
	}

	/**
	 * Compute the height of an image given the width and the bounds.
	 */
	private int computeHeight(int width, Rect bounds) {
		// bounds must have non-zero width. E.g. width 192 and bounds 768 by 1024 give ratio 0.25
		// and height 256.
		float ratio = (float)width / (float)bounds.width();
		return (int) (ratio * bounds.height());
	}
	
	/**
	 * Get the ratio between the thumbnail height and the content height.
	 * 
	 * @return the aspectRatio, or 0 if either size is missing
	 */
	private float getAspectRatio(final ContentAsset asset) {
		// Returns 0 when any rendition or size is missing. Example: a thumbnail 256 high against
		// content 2048 high gives 0.125.
		float aspectRatio = 0f;
		AssetFile thumbnailFolioData = FolioXmlUtils.findByViewType(asset.getRenditions(), PPIssueFolioData.ViewType.THUMBNAIL);
		AssetFile contentFolioData = FolioXmlUtils.findByViewType(asset.getRenditions(), PPIssueFolioData.ViewType.CONTENT);
		if ((thumbnailFolioData != null) && (contentFolioData != null)
				&& (thumbnailFolioData.getSize() != null) && (contentFolioData.getSize() != null)) {
			double thumbnailHeight = contentFolioData.getSize().getHeight();
			aspectRatio = (float) thumbnailFolioData.getSize().getHeight() / (float) thumbnailHeight;
		}
		return aspectRatio;
	}

	/**
	 * Add the thumbnail to the lower layout.
	 * 
	 * @param asset  the single asset to load the thumbnail
	 * @param lowerLayout layout where to add the thumbnail image
	 */
	private void addThumbnail(final ContentAsset asset, LinearLayout lowerLayout) {
		// Only assets whose orientation matches the current layout get a thumbnail.
		if (asset.isLandscape() == wideLayout) {
			AssetFile thumbnailAsset = FolioXmlUtils.findByViewType(asset.getRenditions(), PPIssueFolioData.ViewType.THUMBNAIL);
			Size thumbnailSize = getImageSize(thumbnailAsset);
			if (thumbnailSize != null) {
				double thumbnailWidth = getThumbnailWidth();
				// Scales the thumbnail to the target width, e.g. 192 over a 384 by 512 thumbnail
				// gives 0.5 times 512, so 256.
				double thumbnailHeight = (float)(thumbnailWidth / thumbnailSize.getWidth()) * thumbnailSize.getHeight();
				float width = dpToPx((int) thumbnailWidth);
				float height = dpToPx((int) thumbnailHeight);
	
				LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams
						((int) width,(int) height);
			
				ImageView contentStackThumbnail = new ImageView(activity);
				contentStackThumbnail.setLayoutParams(cellParams);
				contentStackThumbnail.setScaleType(ImageView.ScaleType.FIT_START);
				
				lowerLayout.addView(contentStackThumbnail);
				
				// thumbnailAsset is non-null here because its size was.
				String path = thumbnailAsset.getPath();

	            // Use the cached bitmap if there is one, otherwise decode it in the background
	            Bitmap thumbnail = bitmapCache.getBitmap(path);
	            if (thumbnail == null) {
					loadBitmapAsync(contentStackThumbnail, path);
	            } else {
					contentStackThumbnail.setImageBitmap(thumbnail);
	            }
			}
		}
	}

    private static class ThumbnailHolder {
    	LinearLayout lowerLayout;
    	LinearLayout container;
    }

	private Size getImageSize(AssetFile thumbnailAsset) {
		return (thumbnailAsset != null) ? thumbnailAsset.getSize() : null;
	}

	/**
	 * Use this method for a heavyweight and lengthy load of an image.
	 * The method defined here decodes the file associated asynchronously.
	 * 
	 * @param image	the imageView which will show the image
	 * @param path	the path of the image
	 */
	private void loadBitmapAsync(final ImageView image, final String path) {
		AsyncTask<Void, Void, Bitmap> bitmapAsyncTask = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... parameters) {
				return decodeBitmap(parameters);
			}

			@Override
			protected void onPostExecute(android.graphics.Bitmap result) {
				showBitmap(result);
			}

			/**
			 * Actually decode the bitmap from a file and store it in the cache.
			 * 
			 * @param parameters this is not used, defined only to meet
			 * the abstract class signature
			 * @return the decoded bitmap, or null if memory ran out
			 */
			protected Bitmap decodeBitmap(Void... parameters) {
				Bitmap bmp;
				try {
					bmp = BitmapFactory.decodeFile(path);
					// BitmapFactory.decodeFile returns null when the file cannot be decoded.
					bitmapCache.putBitmap(path, bmp);
				} catch (OutOfMemoryError outOfMemory) {
					outOfMemory.printStackTrace();
					bmp = null;
				}

				return bmp;
			};

			/**
			 * Show the bitmap loaded with a fade animation starting from an alpha of 0
			 * to an alpha of 1.
			 * 
			 * @param result already decoded bitmap
			 */
			protected void showBitmap(android.graphics.Bitmap result) {
				// Skipped when the ImageView was detached, e.g. by removeAllViews on a recycled
				// row.
				if (image.getParent() != null) {
					image.setImageBitmap(result);
					
					// A null result clears the image with no animation.
					if (result != null) {
						AlphaAnimation animation = new AlphaAnimation(0f, 1f);
						animation.setDuration(200);
						// Keeps the final alpha of 1 after the animation ends.
						animation.setFillAfter(true);
						image.startAnimation(animation);
					}
				}
			}
		};

		// executeOnExecutor exists from API 11. From then on the serial executor decodes one
		// thumbnail at a time in request order.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			bitmapAsyncTask.execute();
		} else {
			bitmapAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
	}
}
