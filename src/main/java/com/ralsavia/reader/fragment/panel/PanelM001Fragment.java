/*
 * Two-page panel: the first page holds one box and the second four, each table indexed by page and
 * then by slot. It enables the overflow banner and reports 4 from getLayoutResId, which
 * PanelPageSource turns into a banner on the second page in its fourth container.
 */
package com.ralsavia.reader.fragment.panel;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.model.PageSpec;

public class PanelM001Fragment extends PanelFragment
{
	public static PanelM001Fragment create(final PageSpec spec, final int mostRelevantBoxId, final boolean isHome)
	{
		PanelM001Fragment panel = new PanelM001Fragment();
		initialize(spec,mostRelevantBoxId, isHome, panel);
		return panel;
	}

	@Override
	protected int[] getPanelLayouts() {
		return new int[]
		{
			AppResources.LayoutIds.panel_m001,
			AppResources.LayoutIds.panel_m001_page_2
		};
	}

	@Override
	protected int[][] getElementIds() {
		// Built anew on each call, so getLayoutResId and the page source each get a new array.
		return new int[][]{
			{
				AppResources.ViewIds.panel_m001_element_1,
			},{
				AppResources.ViewIds.panel_m001_element_1,
				AppResources.ViewIds.panel_m001_element_2,
				AppResources.ViewIds.panel_m001_element_3,
				AppResources.ViewIds.panel_m001_element_4
			}
		};
	}

	
	@Override
	protected int[][] getBoxLayouts() {
		int[][] boxLayouts = new int[][] {
				{
					AppResources.LayoutIds.content_box_m001
				},{
					AppResources.LayoutIds.content_box_generic_light,
					AppResources.LayoutIds.content_box_generic_light,
					AppResources.LayoutIds.content_box_generic_light,
					AppResources.LayoutIds.content_box_generic_light
				}
		};
		return boxLayouts;
	}
	
	@Override
	protected boolean hasContent() {
		return true;
	}
	
	@Override
	protected boolean isCached() {
		return false;
	}
	
	@Override
	protected int getLayoutResId() {
		// Counts every slot minus one: 1 + 4 = 5 slots gives 4, the index of the last slot; a null
		// table gives -1.
		int retVal = 0;
        int[][] elementIds = this.getElementIds();
        if (elementIds == null) {
            retVal = -1;
        } else {
            for (int i = 0; i < elementIds.length; i++) {
                retVal += elementIds[i].length;
            }
            retVal --;
        }
        return retVal;
	}
	
	@Override
	protected int getBackgroundColor() {
		return 0;
	}
	
}
