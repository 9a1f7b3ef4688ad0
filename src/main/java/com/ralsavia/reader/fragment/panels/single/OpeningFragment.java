/*
 * Opening news panel with four containers: the first gets the large news box and the rest get the
 * m001 news box, on every display type. It is uncached and transparent, and it requests a banner
 * only while its last container is empty.
 */
package com.ralsavia.reader.fragment.panels.single;

import android.graphics.Color;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.model.PageSpec;

import java.util.ArrayList;
import java.util.List;

public class OpeningFragment extends SinglePageFragment {

	public static final List<String> PANEL_NAMES =  new ArrayList<String>() {
		{
			add("notizie_M001_opening");
		}
	};
	
	private final int[] elementIds = { 	
    	AppResources.ViewIds.panel_m001_element_1, AppResources.ViewIds.panel_m001_element_2, 
    	AppResources.ViewIds.panel_m001_element_3, AppResources.ViewIds.panel_m001_element_4
    };
    
    /**
     * Builds the fragment and passes its arguments to the inherited initialize.
     */
    public static OpeningFragment create(final PageSpec page, final int position, final boolean isForThumb) {
        OpeningFragment newFragment = new OpeningFragment();
        initialize(page, position, isForThumb, newFragment);        
        return newFragment;
    }
	
	@Override
	protected int getLayoutId() {
		return AppResources.LayoutIds.panel_m001;
	}

	@Override
	protected int[] getElementIds() {
		return elementIds;
	}

	@Override
	public int getBoxForPage(int elementId) {
		return elementId == AppResources.ViewIds.panel_m001_element_1 ? AppResources.LayoutIds.content_box_news_large : AppResources.LayoutIds.content_box_news_m001;
	}
	
	@Override
	protected boolean hasContent() {
		int[] elementsIds = getElementIds();
		int lastElementPosition = getLayoutResId();
		// Index 3 reaches panel_m001_element_4; any child fragment there, including a banner
		// placed by setListener, turns banner requests off.
		return getChildFragmentManager().findFragmentById(elementsIds[lastElementPosition]) == null;
	}

	@Override
	protected boolean isCached() {
		return false;
	}

	@Override
	protected int getLayoutResId() {
		// The array is final and always set, so this returns 3.
		return elementIds.length - 1; 
	}

	@Override
	protected int getBackgroundColor() {
		return Color.TRANSPARENT;
	}
}
