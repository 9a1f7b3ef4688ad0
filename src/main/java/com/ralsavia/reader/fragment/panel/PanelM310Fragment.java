/*
 * Two-page panel with three containers per page whose content model is padded with filler items to
 * at least six, so up to six items always yield exactly two pages. Overflow is enabled and
 * getLayoutResId returns 5, which PanelPageSource turns into a banner on the second page in its
 * third container. Phone displays put news boxes in the first and last slots; other displays use
 * the m310 box throughout.
 */
package com.ralsavia.reader.fragment.panel;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.fragment.panel.section.box.BoxItemFactory;
import com.ralsavia.reader.model.PageSpec;
import com.ralsavia.reader.model.content.IssueFile;

import java.util.ArrayList;
import java.util.List;

public class PanelM310Fragment extends PanelFragment
{
    /**
     * Public mutable list built by double-brace initialization, holding one page name.
     */
    public static final List<String> NEWS_ROW_PAGE_NAMES = new ArrayList<String>()
    {{
        add("notizie_M310_rowbig");
    }};
    
    private final int[] panelLayouts = new int[]
    {
        AppResources.LayoutIds.panel_m310_page_1,
        AppResources.LayoutIds.panel_m310_page_2,
    };
	
    private final int[][] elementIds = new int[][]
	{
        {
            AppResources.ViewIds.panel_m310_page_element_1,
            AppResources.ViewIds.panel_m310_page_element_2,
            AppResources.ViewIds.panel_m310_page_element_3
    	},
                {
                        AppResources.ViewIds.panel_m310_page_element_1,
                        AppResources.ViewIds.panel_m310_page_element_2,
                        AppResources.ViewIds.panel_m310_page_element_3
                }
    };
    
    public static PanelM310Fragment create(final PageSpec spec, final int mostRelevantBoxId, final boolean isHome )
    {
        PanelM310Fragment panel = new PanelM310Fragment();
        initialize(spec,mostRelevantBoxId, isHome, panel);
        return panel;
    }

    @Override
	protected int[] getPanelLayouts() {
		return this.panelLayouts;
	}

	@Override
	protected int[][] getElementIds() {
		return elementIds;
	}
	
	@Override
	protected int[][] getBoxLayouts() {
		int[][] boxLayout;
		// Both tables keep three entries per page, matching the three containers of each page in
		// elementIds.
		if(ReaderApplication.getDisplayType() == ReaderApplication.DisplayType.DISPLAY_PHONE){
			boxLayout = new int[][]{{
				AppResources.LayoutIds.content_box_news,
				AppResources.LayoutIds.content_box_m310,
				AppResources.LayoutIds.content_box_m310
			},{
				AppResources.LayoutIds.content_box_m310,
				AppResources.LayoutIds.content_box_m310,
				AppResources.LayoutIds.content_box_news
            }};
		}else{
			boxLayout = new int[][]{{
					AppResources.LayoutIds.content_box_m310,
					AppResources.LayoutIds.content_box_m310,
					AppResources.LayoutIds.content_box_m310
				},{
					AppResources.LayoutIds.content_box_m310,
					AppResources.LayoutIds.content_box_m310,
					AppResources.LayoutIds.content_box_m310
                }};
		}
		return boxLayout;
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
		// Total slots minus one: 3 + 3 = 6 gives 5; a null table gives -1.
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
	
	@Override
	protected IssueFile getContentModel(){
		// Pads the IssueFile returned by super in place; with six or more items nothing is added,
		// and fewer than six always ends as exactly six, two full pages of three.
		IssueFile pageItems = super.getContentModel();
		// A separate factory from the one PanelFragment keeps, used here only to create fillers.
		final BoxItemFactory factory = new BoxItemFactory(getSectionId());
		
		// Fill up to six items
		while(pageItems.size() < 6){
			pageItems.add(factory.createFiller());
		}
		
		return pageItems;
	}
}
