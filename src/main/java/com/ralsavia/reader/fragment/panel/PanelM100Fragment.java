/*
 * Single-page panel with six containers, a black background and no overflow banner: hasContent
 * returns false, so the -1 from getLayoutResId never places one. Because PanelPageSource clamps
 * page indexes to the last row, extra items spill onto further pages built from this same layout,
 * six items each; for example, 14 items give pages of 6, 6 and 2.
 */
package com.ralsavia.reader.fragment.panel;

import android.graphics.Color;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.PageSpec;

import java.util.ArrayList;
import java.util.List;

public class PanelM100Fragment extends PanelFragment
{
    /**
     * Double-brace initialization makes this a public, mutable anonymous ArrayList subclass
     * holding two page names.
     */
    public static final List<String> VIDEO_PHOTO_PAGE_NAMES = new ArrayList<String>()
    {{
        add("areavideo_M100");
        add("areafoto_M100");
    }};

    //AREA AREAVIDEO_AREAFOTO FRAGMENT
    private final int[][] elementIds = new int[][]
            {
                    {
                            AppResources.ViewIds.panel_m100_areavideo_areaphoto_element_1,
                            AppResources.ViewIds.panel_m100_areavideo_areaphoto_element_2,
                            AppResources.ViewIds.panel_m100_areavideo_areaphoto_element_3,
                            AppResources.ViewIds.panel_m100_areavideo_areaphoto_element_4,
                            AppResources.ViewIds.panel_m100_areavideo_areaphoto_element_5,
                            AppResources.ViewIds.panel_m100_areavideo_areaphoto_element_6
                    }
            };

    public static PanelM100Fragment create(final PageSpec spec, final int mostRelevantBoxId, final boolean isHome)
    {
        PanelM100Fragment panel1 = new PanelM100Fragment();
        initialize(spec, mostRelevantBoxId, isHome, panel1);
        return panel1;
    }

    @Override
    protected int[] getPanelLayouts()
    {
        return new int[]
                {
                        AppResources.LayoutIds.panel_m100_areavideo_areaphoto
                };
    }

    @Override
    protected int[][] getElementIds()
    {
        // Returns the same array instance on every call, so a caller that writes into it changes
        // it for later calls.
        return elementIds;
    }

    @Override
    protected int[][] getBoxLayouts()
    {
        // Either branch yields one row of six layouts, matching the six containers in elementIds;
        // non-phone displays use generic boxes without caption.
        int[][] boxes;
        //On phone the boxes use the icon layout
        if (ReaderApplication.getDisplayType() == ReaderApplication.DisplayType.DISPLAY_PHONE)
        {
            boxes = new int[][]
                    {
                            {
                                    AppResources.LayoutIds.content_box_icon,
                                    AppResources.LayoutIds.content_box_icon,
                                    AppResources.LayoutIds.content_box_icon,
                                    AppResources.LayoutIds.content_box_icon,
                                    AppResources.LayoutIds.content_box_icon,
                                    AppResources.LayoutIds.content_box_icon
                            }
                    };
        } else
        {
            boxes = new int[][]
                    {
                            {
                                    AppResources.LayoutIds.content_box_generic_without_caption,
                                    AppResources.LayoutIds.content_box_generic_without_caption,
                                    AppResources.LayoutIds.content_box_generic_without_caption,
                                    AppResources.LayoutIds.content_box_generic_without_caption,
                                    AppResources.LayoutIds.content_box_generic_without_caption,
                                    AppResources.LayoutIds.content_box_generic_without_caption
                            }
                    };
        }

        return boxes;
    }

    @Override
    protected boolean hasContent()
    {
        // False turns off overflow computation in PanelPageSource, so no page gets a banner.
        return false;
    }

    @Override
    protected boolean isCached()
    {
        return false;
    }

    @Override
    protected int getLayoutResId()
    {
        // Passed to PanelPageSource as lastIndex, where it is unused while hasContent is false.
        return -1;
    }

    @Override
    protected int getBackgroundColor()
    {
        return Color.BLACK;
    }
}
