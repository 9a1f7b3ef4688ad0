/*
 * Routes link taps from a folio by their prefix. "navto:" links scroll to a page, found by id or
 * by position, and can carry a "#" anchor. "goto:" links drive app actions such as opening
 * thumbnails, closing the reader or going back a page. Anything else is opened in the browser.
 * Every step acts on the activity given at construction, which supplies pages, orientation,
 * scrolling and progress.
 */
package com.ralsavia.reader.activity.folioreader;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.folio.AssetFile;
import com.ralsavia.reader.model.folio.ContentAsset;
import com.ralsavia.reader.model.folio.ContentStackData;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Handles the navigation requests from the links in a folio
 *
 */
class FolioLinkHandler implements FolioLinkListener {

	private final PPFolioReaderActivity activity;
	
	FolioLinkHandler(PPFolioReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void navigateTo(String anchor, boolean requestConfirmation, boolean openInApplication) {
		Log.d("Reader", String.format("FolioReader.NavigateTo - url: %s, requestConfirmation: %s, openInApplication: %s", anchor, requestConfirmation, openInApplication));
		
		if (anchor != null) {
			if (anchor.startsWith("navto:")) {
				navigateInternal(anchor, requestConfirmation);
			} else {
				if (anchor.startsWith("goto:")) {
					handleGoto(anchor);
				} else {
					openInBrowser(anchor, requestConfirmation, openInApplication);
				}
			}
		}
	}
	
	private void navigateInternal(String anchor, boolean requestConfirmation) {
		Log.d("Reader", String.format("FolioReader.NavigateTo - url: %s, requestConfirmation: %s, internal link", anchor, requestConfirmation));
		anchor = anchor.substring("navto://".length());

		String[] splitLink = splitLink(anchor);
		// The anchor is used only when the link splits into exactly two parts, so a link with no
		// "#" or with two of them gets none.
		String relativeAnchor = splitLink.length == 2 ? splitLink[1] : null;
		
		ContentStackData pageData;
		if (isRelativeLink(anchor)) {
			String relativeIdentifier = splitLink[0].substring("relative/".length());
			
			// A relative link names a page position, so "relative/3" asks the activity for the
			// page at index 3. A non-numeric position makes Integer.valueOf throw
			// NumberFormatException.
			pageData = activity.getPageAt(Integer.valueOf(relativeIdentifier));
		} else {
			String currentIdentifier = splitLink[0];
			
			pageData = activity.findPageById(currentIdentifier);
		}
		
		if (pageData != null) {
			if (!TextUtils.isEmpty(relativeAnchor)) {
				applyAnchor(pageData, relativeAnchor);
			}
			
			activity.scrollToPage(pageData);
		}
	}
	
	private String[] splitLink(String anchor) {
		return anchor.indexOf('#') != -1 ? anchor.split("#") : new String[] { anchor };
	}
	
	private boolean isRelativeLink(String anchor) {
		return anchor.startsWith("relative/");
	}

	/**
	 * The anchor either becomes the id of the first visible, anchored asset for the current
	 * orientation or, when there is no such asset, is read as a scroll position. Example with four
	 * assets: "2.25" gives maxPosition 3 and position 2.25. If the page is visible in this
	 * orientation the offset is 0.25, so the call is updateProgress(2, 0.25). "last" gives
	 * position 3 and offset 0.
	 */
	private void applyAnchor(ContentStackData pageData, String relativeAnchor) {
		List<ContentAsset> assets = pageData.getAssets();
		
		if (assets != null && assets.size() > 0) {
			boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			ContentAsset assetWithAnchor = findVisibleSection(assets, isLandscape);
			
			if (assetWithAnchor != null) {
				assetWithAnchor.setId(relativeAnchor);
		
			} else {
				int maxPosition = pageData.countAssets(isLandscape) - 1;
				float anchorPosition = parseScrollFraction(relativeAnchor, maxPosition);
				float relativeOffset = computeOffset(pageData, maxPosition, anchorPosition);
				
				activity.updateProgress((int) anchorPosition, relativeOffset);
			}
		}
	}

	/**
	 * Returns the first non-null asset matching the orientation that has a visible rendition with
	 * an anchor, or null when none does.
	 */
	private ContentAsset findVisibleSection(List<ContentAsset> assets, boolean isLandscape) {
		for (int i = 0; i < assets.size(); i++) {
			ContentAsset asset = assets.get(i);
			
			if (asset != null && asset.isLandscape() == isLandscape) {
				ArrayList<AssetFile> renditions = asset.getRenditions();
				
				for (int j = 0; j < renditions.size(); j++) {
					AssetFile current = renditions.get(j);
					
					if (current != null && current.isVisible() && current.hasAnchor()) {		
						return asset;
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * "first" maps to 0 and "last" to maxValue. Other numbers are clamped to the range 0 to
	 * maxValue. Empty or unparsable text gives 0.
	 */
	private float parseScrollFraction(String anchorPosition, int maxValue) {
		float result = 0;
		
		if (!TextUtils.isEmpty(anchorPosition)) {
			try {
				switch (anchorPosition) {
				case "first":
					result = 0;
					break;
				case "last":
					result = maxValue;
					break;
				default:
					float value = Float.parseFloat(anchorPosition);
					result = value < 0 ? 0 : (value > maxValue ? maxValue : value);
					break;
				}
			} catch (NumberFormatException e) { } 
		}
		
		return result;
	}
	
	/**
	 * Keeps only the fractional part, and only below the last position; otherwise the offset is 0.
	 */
	private float computeOffset(ContentStackData pageData, int maxValue, float anchorPosition) {
		int orientation = activity.getResources().getConfiguration().orientation;
		return ((anchorPosition < maxValue) && (pageData.isVisibleInOrientation(orientation))) ?  anchorPosition - ((int) anchorPosition) : 0f;
	}
	
	private void handleGoto(String anchor) {
		anchor = anchor.substring("goto://".length());
		
		if (!TextUtils.isEmpty(anchor)) {
			// "ApplicationViewState/sections" opens thumbnails, "ApplicationViewState/library"
			// finishes the activity and "FolioNavigation/lastview" goes back a page. Destinations
			// match case-insensitively, ApplicationViewState actions match exactly, and a path
			// without exactly one "/" is ignored.
			String[] split = anchor.split("/");
			
			
			if (split.length == 2) {
				String destination = split[0];
				String action = split[1];

				if (destination.equalsIgnoreCase("ApplicationViewState")) {
					switch (action) {
					case "sections":
						activity.openThumbnails();
						break;
					case "library":
						activity.finish();
						break;
					}
					
				} else if (destination.equalsIgnoreCase("FolioNavigation") && action.equalsIgnoreCase("lastview")) {
					activity.goBackPage();
				}
			}
			
		}
	}
	
	
	private void openInBrowser(String anchor, boolean requestConfirmation,
			boolean openInApplication) {
		
		// A link that already has a query string gets "&hwacceleration=true" and any other link
		// gets "?hwacceleration=true". The "#ppbt=browser" fragment is added after that.
		if (anchor.indexOf('?') != -1) {
			anchor += "&hwacceleration=true";
		} else {
			anchor += "?hwacceleration=true";
		}
		
		// force the browser
		ReaderApplication.openUrl(activity, anchor + "#ppbt=browser");
		Log.d("Reader", String.format("FolioReader.NavigateTo - url: %s, requestConfirmation: %s, openInApplication: %s", anchor, requestConfirmation, openInApplication));
	}

}
