/*
 * Defines a two-page photo gallery panel: page one holds one element and page two holds six, and
 * each element is paired with a box layout at the same row and column. The fragment reports no
 * banner content, no caching, a layout index of -1 and a black background.
 */
package com.ralsavia.reader.fragment.panel;

import android.graphics.Color;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.model.PageSpec;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryFragment extends PanelFragment {
	
	public static final List<String> PANEL_NAMES = new ArrayList<String>() {
		{
			add("notizie_M100_Photogallery");
		}
	};
	
	/**
	 * Parallel to elementIds: pageIds[i] is the layout of page i and elementIds[i] lists its
	 * containers, so both arrays need the same page order.
	 */
	private final int[] pageIds    = {AppResources.LayoutIds.panel_m100_page_1, AppResources.LayoutIds.panel_m100_page_2};
    private final int[][] elementIds = 
    {
    	new int[]{AppResources.ViewIds.panel_m100_page_element_1},
    	new int[]{AppResources.ViewIds.panel_m100_page_element_1, AppResources.ViewIds.panel_m100_page_element_2, AppResources.ViewIds.panel_m100_page_element_3, AppResources.ViewIds.panel_m100_page_element_4, AppResources.ViewIds.panel_m100_page_element_5, AppResources.ViewIds.panel_m100_page_element_6}
    };
    
    /**
     * Builds the fragment and passes the page, position and thumbnail flag to the inherited
     * initialize.
     */
    public static PhotoGalleryFragment create(final PageSpec page, final int position, final boolean isForThumb) {
        PhotoGalleryFragment newFragment = new PhotoGalleryFragment();
        initialize(page, position, isForThumb, newFragment);        
        return newFragment;
    }

	@Override
	protected int[] getPanelLayouts() {
		return pageIds;
	}

	@Override
	protected int[][] getElementIds() {
		return elementIds;
	}

	@Override
	protected int[][] getBoxLayouts() {
		// Mirrors elementIds row for row; all six elements on page two use the same photogallery
		// box.
		return new int[][] {
			{AppResources.LayoutIds.content_box_m100_photogallery_page1},
			{AppResources.LayoutIds.content_box_m100_photogallery_page2, 
			 AppResources.LayoutIds.content_box_m100_photogallery_page2,
			 AppResources.LayoutIds.content_box_m100_photogallery_page2,
			 AppResources.LayoutIds.content_box_m100_photogallery_page2,
			 AppResources.LayoutIds.content_box_m100_photogallery_page2,
			 AppResources.LayoutIds.content_box_m100_photogallery_page2}
		};
	}

    @Override
	protected boolean hasContent() {
		return false;
	}

	@Override
	protected boolean isCached() {
		return false;
	}

	@Override
	protected int getLayoutResId() {
		return -1;
	}

	@Override
	protected int getBackgroundColor() {
		return Color.BLACK;
	}
}
