/*
 * Single-page panel with four containers, all using the m500 generic box, and no overflow banner
 * because hasContent returns false. Since PanelPageSource reuses the last row for extra pages,
 * nine items give three pages of 4, 4 and 1.
 */
package com.ralsavia.reader.fragment.panel;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.model.PageSpec;

import java.util.ArrayList;
import java.util.List;

public class PanelM500Fragment extends PanelFragment
{
	/**
	 * Public mutable list of two page names built by double-brace initialization.
	 */
	public static final List<String> STORY_PAGE_NAMES = new ArrayList<String>()
	{{
		add("areastorie_M500");
		add("notizie_M500_4i");
	}};

	//CLASSIC M500 FRAGMENT
	private final int[][] elementIds = new int[][] {
		{
			AppResources.ViewIds.panel_m500_page_element_1,
			AppResources.ViewIds.panel_m500_page_element_2,
			AppResources.ViewIds.panel_m500_page_element_3,
			AppResources.ViewIds.panel_m500_page_element_4
		}
	};

	public static PanelM500Fragment create(final PageSpec spec, final int mostRelevantBoxId, final boolean isHome)
	{
		PanelM500Fragment panel1 = new PanelM500Fragment();
		initialize(spec,mostRelevantBoxId,isHome, panel1);
		return panel1;
	}

	@Override
	protected int[] getPanelLayouts() {
		return new int[]
		{
			AppResources.LayoutIds.panel_m500_page,
		};
	}

	@Override
	protected int[][] getElementIds() {
		// Returns the shared field array, not a new one.
		return elementIds;
	}
	
	@Override
	protected int[][] getBoxLayouts() {
		int[][] boxLayout = new int[][]{{
			AppResources.LayoutIds.content_box_generic_m500,
			AppResources.LayoutIds.content_box_generic_m500,
			AppResources.LayoutIds.content_box_generic_m500,
			AppResources.LayoutIds.content_box_generic_m500
		}};
		return boxLayout;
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
		// Serves as lastIndex but is ignored while hasContent is false.
		return -1;
	}
	
	@Override
	protected int getBackgroundColor() {
		return 0;
	}
	
}
