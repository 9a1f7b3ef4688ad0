/*
 * Dashboard panel with four containers in the panel_dashboard_2 layout. It is cached, drawn on
 * black, and requests a banner only at page position 1.
 */
package com.ralsavia.reader.fragment.panels.single;

import android.graphics.Color;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.model.PageSpec;

import java.util.ArrayList;
import java.util.List;

public class Dashboard2Fragment extends SinglePageFragment {

	public static final List<String> PANEL_NAMES =  new ArrayList<String>() {
		{
			add("dashboard2");
		}
	};
	
	private final int[] elementIds = { 	
    	AppResources.ViewIds.panel_dashboard_element_1, AppResources.ViewIds.panel_dashboard_element_2, 
    	AppResources.ViewIds.panel_dashboard_element_3, AppResources.ViewIds.panel_dashboard_element_4
    };
	
	public static Dashboard2Fragment create(final PageSpec page, final int position, final boolean isForThumb) {
        Dashboard2Fragment newFragment = new Dashboard2Fragment();
        initialize(page, position, isForThumb, newFragment);        
        return newFragment;
    }
	
	@Override
	public int getLayoutId() {
		return AppResources.LayoutIds.panel_dashboard_2;
	}

	@Override
	protected int[] getElementIds() {
		return elementIds;
	}

	@Override
	public int getBoxForPage(int elementId) {		
		// panel_dashboard_element_1 gets the large generic box; the other three get the captioned
		// one.
		return elementId == AppResources.ViewIds.panel_dashboard_element_1 ? 
			   AppResources.LayoutIds.content_box_generic_large : AppResources.LayoutIds.content_box_generic_with_caption;
	}


	@Override
	protected boolean hasContent() {
		// Any other position, such as 0 or 2, skips the banner request.
		return (getPagePosition() == 1);
	}

	@Override
	protected boolean isCached() {
		return true;
	}

	@Override
	protected int getLayoutResId() {
		// Four ids give 3, so the banner replaces whatever sits in the container of
		// panel_dashboard_element_4.
		return elementIds != null?elementIds.length - 1: -1;
	}

	@Override
	protected int getBackgroundColor() {
		return Color.BLACK;
	}
}
