/*
 * Four-element news panel whose box layouts depend on the display type. It is uncached and drawn
 * over a transparent background, and it asks for a banner only while its last container has no
 * child fragment.
 */
package com.ralsavia.reader.fragment.panels.single;

import android.graphics.Color;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.ReaderApplication.DisplayType;
import com.ralsavia.reader.model.PageSpec;

import java.util.ArrayList;
import java.util.List;

public class M300Fragment extends SinglePageFragment {

	public static final List<String> PANEL_NAMES =  new ArrayList<String>() {
		{
			add("notizie_M300");
		}
	};
	
	private final int[] elementIds = { 	
    	AppResources.ViewIds.panel_m300_element_1, AppResources.ViewIds.panel_m300_element_2, 
    	AppResources.ViewIds.panel_m300_element_3, AppResources.ViewIds.panel_m300_element_4
    };
    
    public static M300Fragment create(final PageSpec page, final int position, final boolean isForThumb) {
        M300Fragment newFragment = new M300Fragment();
        initialize(page, position, isForThumb, newFragment);        
        return newFragment;
    }
	
	@Override
	protected int getLayoutId() {
		return AppResources.LayoutIds.panel_m300;
	}

	@Override
	protected int[] getElementIds() {
		return elementIds;
	}

	@Override
	public int getBoxForPage(int elementId) {
		
		int boxId = AppResources.LayoutIds.content_box_generic_light;
		
		// Trace: on a tablet, element_1 gets the large news box and elements 2 to 4 get the m001
		// news box; on any other display type, all four keep the light generic box.
		DisplayType type = ReaderApplication.getDisplayType();
		
		// in tablet mode all the other elements use the m001 news box
		boxId = elementId != AppResources.ViewIds.panel_m300_element_1 ? 
				(type == DisplayType.DISPLAY_TABLET ? AppResources.LayoutIds.content_box_news_m001 : boxId) : boxId;
		
		// for the first element in tablet view mode we apply the large image box
		boxId = elementId == AppResources.ViewIds.panel_m300_element_1 ? 
				(type == DisplayType.DISPLAY_TABLET ? AppResources.LayoutIds.content_box_news_large : boxId) : boxId;
				
		return boxId;
	}
	
	@Override
	protected boolean hasContent() {
		int[] elementsIds = getElementIds();
		int lastElementPosition = getLayoutResId();
		// Looks up the fragment in the container of elementIds[3] through the child fragment
		// manager; once setListener has put the banner there, this returns false.
		return getChildFragmentManager().findFragmentById(elementsIds[lastElementPosition]) == null;
	}

	@Override
	protected boolean isCached() {
		return false;
	}

	@Override
	protected int getLayoutResId() {
		// Gives 3 for the four ids, pointing at the container of panel_m300_element_4.
		return elementIds.length - 1; 
	}

	@Override
	protected int getBackgroundColor() {
		return Color.TRANSPARENT;
	}
}
