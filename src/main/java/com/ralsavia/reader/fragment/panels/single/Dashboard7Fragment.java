/*
 * Dashboard panel of seven containers in the panel_dashboard_7 layout, and every container takes
 * the captioned generic box. The content is cached, the background is black, and a banner is
 * requested only at page position 1.
 */
package com.ralsavia.reader.fragment.panels.single;

import android.graphics.Color;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.model.PageSpec;

import java.util.ArrayList;
import java.util.List;

public class Dashboard7Fragment extends SinglePageFragment {

	public static final List<String> PANEL_NAMES =  new ArrayList<String>() {
		{
			add("dashboard7");
		}
	};
	
	private final int[] elementIds = { 	
    	AppResources.ViewIds.panel_dashboard_element_1, AppResources.ViewIds.panel_dashboard_element_2, AppResources.ViewIds.panel_dashboard_element_3, 
    	AppResources.ViewIds.panel_dashboard_element_4, AppResources.ViewIds.panel_dashboard_element_5, AppResources.ViewIds.panel_dashboard_element_6,
    	AppResources.ViewIds.panel_dashboard_element_7
    };
    
    public static Dashboard7Fragment create(final PageSpec page, final int position, final boolean isForThumb) {
        Dashboard7Fragment newFragment = new Dashboard7Fragment();
        initialize(page, position, isForThumb, newFragment);        
        return newFragment;
    }

	@Override
	protected int getLayoutId() {
		return AppResources.LayoutIds.panel_dashboard_7;
	}

	@Override
	protected int[] getElementIds() {
		return elementIds;
	}

	@Override
	public int getBoxForPage(int elementId) {
		// There is no per-element choice: the id argument is not read.
		return AppResources.LayoutIds.content_box_generic_with_caption;
	}

	@Override
	protected boolean hasContent() {
		// The position comes from the inherited getPagePosition; only the value 1 enables the
		// banner.
		return (getPagePosition() == 1);
	}

	@Override
	protected boolean isCached() {
		return true;
	}

	@Override
	protected int getLayoutResId() {
		// Returns 6, the last index of the seven ids, which is where setListener places the
		// banner.
		return elementIds != null?elementIds.length - 1: -1;
	}

	@Override
	protected int getBackgroundColor() {
		return Color.BLACK;
	}
}
