/*
 * Videowall panel whose containers depend on the display type, six on a tablet and four otherwise,
 * with the banner slot chosen by orientation. getContentModel inserts a banner placeholder at that
 * slot, so the content items flow around it. It always requests a banner, is uncached and is drawn
 * on black.
 */
package com.ralsavia.reader.fragment.panels.single;

import android.content.res.Configuration;
import android.graphics.Color;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.PageSpec;
import com.ralsavia.reader.model.content.ContentItem;
import com.ralsavia.reader.model.content.IssueFile;
import com.ralsavia.reader.model.type.ContentType;

import java.util.ArrayList;
import java.util.List;

public class VideowallFragment extends SinglePageFragment {

	public static final List<String> PANEL_NAMES =  new ArrayList<String>() {
		{
			add("notizie_UO4x-videowall");
		}
	};
	
	private final int[] tabletElementIds = { 	
    	AppResources.ViewIds.panel_uO4x_page_element_1, AppResources.ViewIds.panel_uO4x_page_element_2, AppResources.ViewIds.panel_uO4x_page_element_3, 
    	AppResources.ViewIds.panel_uO4x_page_element_4, AppResources.ViewIds.panel_uO4x_page_element_5, AppResources.ViewIds.panel_uO4x_page_element_6
    };
	
	private final int[] phoneElementIds = { 	
    	AppResources.ViewIds.panel_uO4x_page_element_1, AppResources.ViewIds.panel_uO4x_page_element_2, 
    	AppResources.ViewIds.panel_uO4x_page_element_3, AppResources.ViewIds.panel_uO4x_page_element_4
    };
	
	public static VideowallFragment create(final PageSpec page, final int position, final boolean isForThumb) {
        VideowallFragment newFragment = new VideowallFragment();
        initialize(page, position, isForThumb, newFragment);        
        return newFragment;
    }
	
	@Override
	protected int getLayoutId() {
		return AppResources.LayoutIds.panel_uo4x;
	}

	@Override
	protected int[] getElementIds() {
		// Read on every call, so the element count follows the current display type.
		return ReaderApplication.getDisplayType() == ReaderApplication.DisplayType.DISPLAY_TABLET ? tabletElementIds : phoneElementIds;
	}

	@Override
	public int getBoxForPage(int elementId) {
		int boxId = AppResources.LayoutIds.content_box_generic_uo4x;
		// Only the panel_uO4x_page_element_1 container on a tablet gets the large box; every other
		// case uses the generic uo4x box.
		return ReaderApplication.getDisplayType() == ReaderApplication.DisplayType.DISPLAY_TABLET && elementId == AppResources.ViewIds.panel_uO4x_page_element_1 ? 
			   AppResources.LayoutIds.content_box_uo4x_large : boxId;
	}
	
	@Override
	protected boolean hasContent() {
		// The other check in requestBanner, more than one container, holds for both id sets.
		return true;
	}

	@Override
	protected boolean isCached() {
		return false;
	}

	@Override
	protected int getLayoutResId() {
		// Trace: a tablet has six ids, giving 5 in landscape and 4 in portrait; a phone has four,
		// giving 3 or 2.
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 
				getElementIds().length - 1 : // landscape mode: last element
				getElementIds().length - 2;  // portrait mode: second to last element
	}

	/**
	 * The banner's slot holds no item (portrait's is not the last one): a banner item takes its
	 * index, so the items after it move on to the next containers.
	 */
	@Override
	protected IssueFile getContentModel() {
		IssueFile pageItems = super.getContentModel();
		// An index past the items needs no shift: five items with index 5 come back unchanged.
		if (pageItems == null || getLayoutResId() >= pageItems.size()) {
			return pageItems;
		}
		// The copy leaves the inherited model untouched. Example: on a phone in portrait the index
		// is 2, so items a b c d become a b banner c d.
		IssueFile placed = new IssueFile();
		placed.addAll(pageItems);
		placed.add(getLayoutResId(), new ContentItem("", "", "", "", ContentType.BANNER, "", "", "", false, false));
		return placed;
	}

	@Override
	protected int getBackgroundColor() {
		return Color.BLACK;
	}
}
