/*
 * Dashboard panel with six containers in the panel_dashboard_6a layout, all using the captioned
 * generic box. It is cached, drawn on black, and banner-eligible only at page position 1. Only the
 * layout id and the element count set it apart from the other dashboard panels.
 */
package com.ralsavia.reader.fragment.panels.single;

import android.graphics.Color;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.model.PageSpec;

import java.util.ArrayList;
import java.util.List;

public class Dashboard6aFragment extends SinglePageFragment {

	public static final List<String> PANEL_NAMES =  new ArrayList<String>() {
		{
			add("dashboard6a");
		}
	};
	
	private final int[] elementIds = { 	
    	AppResources.ViewIds.panel_dashboard_element_1, AppResources.ViewIds.panel_dashboard_element_2, AppResources.ViewIds.panel_dashboard_element_3, 
    	AppResources.ViewIds.panel_dashboard_element_4, AppResources.ViewIds.panel_dashboard_element_5, AppResources.ViewIds.panel_dashboard_element_6
    };
    
    public static Dashboard6aFragment create(final PageSpec page, final int position, final boolean isForThumb) {
        Dashboard6aFragment newFragment = new Dashboard6aFragment();
        initialize(page, position, isForThumb, newFragment);        
        return newFragment;
    }

	@Override
	protected int getLayoutId() {
		return AppResources.LayoutIds.panel_dashboard_6a;
	}

	@Override
	protected int[] getElementIds() {
		return elementIds;
	}

	@Override
	public int getBoxForPage(int elementId) {
		// The element id plays no part in the choice.
		return AppResources.LayoutIds.content_box_generic_with_caption;
	}

	@Override
	protected boolean hasContent() {
		// Positions other than 1 return false, so requestBanner loads nothing there.
		return (getPagePosition() == 1);
	}

	@Override
	protected boolean isCached() {
		return true;
	}

	@Override
	protected int getLayoutResId() {
		// Six ids give 5, so setListener targets the container of panel_dashboard_element_6.
		return elementIds != null?elementIds.length - 1: -1;
	}

	@Override
	protected int getBackgroundColor() {
		return Color.BLACK;
	}
}
