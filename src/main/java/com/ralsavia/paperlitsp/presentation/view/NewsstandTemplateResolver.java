/*
 * Maps a newsstand template number (1, 2, 4, 5, 7 or 8) to the layouts, view ids, colours,
 * configuration keys, layout managers and issue item classes that the home screen and its lists
 * use for that template. Template names from configuration, such as "phone4" or "home7_grid",
 * become a number through the templateIds table, and the per-template methods then pick their
 * result in a switch on that number. A default branch handles numbers with no case of their own.
 * Many methods that colour a view first apply a local colour resource and then bind the view to a
 * ConfigurationView key, so a configured colour can replace it. Both fields are set in the
 * constructor and not reassigned, so the resolver keeps no per-call state of its own.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.app.callback.ColorFilterCallback;
import com.ralsavia.paperlitsp.templates.IssueBinder;
import com.ralsavia.paperlitsp.templates.IssueItem;
import com.ralsavia.paperlitsp.templates.TemplateBinder;
import com.ralsavia.paperlitsp.templates.template2.ui.Template2Binder;
import com.ralsavia.paperlitsp.templates.template1.ui.Template1Binder;
import com.ralsavia.paperlitsp.templates.template4.ui.Template4Binder;
import com.ralsavia.paperlitsp.templates.template5.ui.Template5Binder;
import com.ralsavia.paperlitsp.templates.template7.ui.Template7Binder;
import com.ralsavia.paperlitsp.templates.template4.ui.Template4Item;
import com.ralsavia.paperlitsp.templates.template5.ui.Template5Item;
import com.ralsavia.paperlitsp.templates.template7.ui.Template7Item;
import com.ralsavia.paperlitsp.templates.standard.ui.Template1Item;
import com.ralsavia.paperlitsp.templates.template4.ui.Template4Holder;
import com.ralsavia.paperlitsp.templates.standard.ui.Template1Holder;
import com.ralsavia.paperlitsp.templates.template4.ui.Template4Tile;
import com.ralsavia.paperlitsp.templates.template5.ui.Template5Tile;
import com.ralsavia.paperlitsp.templates.template7.ui.Template7Tile;
import com.ralsavia.paperlitsp.templates.standard.ui.Template1Tile;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.component.PublicationPopover;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannersContainer;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemClickListener;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPTextView;

import java.util.HashMap;
import java.util.Map;

public class NewsstandTemplateResolver implements ProductListView {
    /**
     * Shared binder that applyFullStyle hands each template's IssueBinder to, together with the
     * detail views; this one instance serves every applyFullStyle call.
     */
    private final TemplateBinder delegate;
    /**
     * Template name to template number. Several names share a number: tablet1 and phone1 both give
     * 1, and home7 and home7_phone both give 7, while home7_grid gives 8. No name maps to 3 or 6.
     */
    private final Map<String, Integer> templateIds;

    public NewsstandTemplateResolver() {
        this.delegate = new TemplateBinder();
        // Filled by an instance initializer of an anonymous HashMap subclass. Names not put here
        // make get() return null; getColorByName checks for that, while the other name lookups
        // unbox the result directly.
        this.templateIds = new HashMap<String, Integer>() {
            {
                put("tablet1", 1);
                put("phone1", 1);
                put("tablet2", 2);
                put("tablet4", 4);
                put("phone4", 4);
                put("phone5", 5);
                put("tablet5", 5);
                put("home7", 7);
                put("home7_grid", 8);
                put("home7_phone", 7);
            }
        };
    }

    /**
     * Returns the screen rectangle of the view the publication popover is positioned against.
     * Templates 7 and 8 use the toolbar's newsstand level item and move the left edge so the rect
     * is one menu item wide, measured back from its right edge; other templates use the
     * publication selection button's bounds unchanged. The anchor view has to be present in the
     * activity's current layout for the template in use.
     */
    @Override
    public Rect getActivityInsets(final Activity activity, final int el) {
        Rect rect;
        switch (el) {
            case 7:
            case 8: {
                rect = PublicationPopover.getViewRect(activity.findViewById(R.id.native_home_activity_toolbar_newsstand_level));
                // The dimension comes back as a float pixel value and the cast truncates it; for
                // example right = 1000 with a menu_item_width of 120.7 px gives left = 1000 - 120
                // = 880.
                rect.left = rect.right - (int)activity.getResources().getDimension(R.dimen.menu_item_width);
                break;
            }
            default: {
                rect = PublicationPopover.getViewRect(activity.findViewById(R.id.fragment_tabbed_container_publication_selection_button));
                break;
            }
        }
        return rect;
    }
    
    /**
     * Returns a configuration key string resource: template 4 uses the accent background key, 5
     * the second primary background key, and every other number the first primary background key.
     */
    @Override
    public int getLabelColor(final int el) {
        int n;
        switch (el) {
            default: {
                n = R.string.key_primary_background_color_1;
                break;
            }
            case 4: {
                n = R.string.key_accent_background_color_1;
                break;
            }
            case 5: {
                n = R.string.key_primary_background_color_2;
                break;
            }
        }
        return n;
    }
    
    /**
     * True only for template 5; every other number, including ones outside the table, gives false.
     */
    @Override
    public boolean isCompactLayout(final int el) {
        boolean b = false;
        switch (el) {
            default: {
                b = false;
                break;
            }
            case 5: {
                b = true;
                break;
            }
        }
        return b;
    }
    
    /**
     * Binds the text view to a tint-colour key: primary tint 1 for templates 1, 2 and 4, secondary
     * tint 1 for 7 and 8. Template 5 and numbers outside the table get no key at all.
     */
    @Override
    public void setTextConfig(final int el, final ConfigurationView configurationView, final PPTextView clickableSpanText) {
        int n = 0;
        switch (el) {
            default: {
                n = -1;
                break;
            }
            case 1:
            case 2:
            case 4: {
                n = R.string.key_primary_tint_color_1;
                break;
            }
            case 7:
            case 8: {
                n = R.string.key_secondary_tint_color_1;
                break;
            }
        }
        // -1 marks "no key", so for those templates the text view is not bound and keeps its
        // current colour.
        if (n != -1) {
            configurationView.bindText(n, clickableSpanText);
        }
    }
    
    /**
     * Registers a callback that colours the archive panel's controls found inside view with the
     * configured tint: secondary tint 1 for templates 7 and 8, primary tint 1 for all others. The
     * colouring happens inside the callback, when the configuration supplies the value, not during
     * this call.
     */
    @Override
    public void applyViewStyle(final int el, final View view, final ConfigurationView configurationView) {
        int n;
        switch (el) {
            default: {
                n = R.string.key_primary_tint_color_1;
                break;
            }
            case 7:
            case 8: {
                n = R.string.key_secondary_tint_color_1;
                break;
            }
        }
        configurationView.bindAction(n, new ColorFilterCallback(view) {
            @Override
            public void apply(final Object o) {
                // The configured value is parsed as a colour string; -16777216 is the fallback
                // when it does not parse, which as an ARGB int is 0xFF000000, opaque black.
                final int a = AppUtils.parseColor(o.toString(), -16777216);
                // Each control is looked up inside the given view and may be missing from its
                // layout, so each one is null-checked below; a layout holding only some of them
                // still gets those tinted.
                final PPTextView tv_archivepanel_no_issue = (PPTextView)view.findViewById(R.id.tv_archivepanel_no_issue);
                final ImageButton ib_archivepanel_delete = (ImageButton)view.findViewById(R.id.ib_archivepanel_delete);
                final Button btn_archivepanel_select_all = (Button)view.findViewById(R.id.btn_archivepanel_select_all);
                final Button btn_archivepanel_modify = (Button)view.findViewById(R.id.btn_archivepanel_modify);
                if (tv_archivepanel_no_issue != null) {
                    tv_archivepanel_no_issue.setTextColor(a);
                }
                if (btn_archivepanel_select_all != null) {
                    btn_archivepanel_select_all.setTextColor(a);
                }
                if (btn_archivepanel_modify != null) {
                    btn_archivepanel_modify.setTextColor(a);
                }
                if (ib_archivepanel_delete != null) {
                    // The delete control is an image button, so it is tinted with a SRC_IN colour
                    // filter, which keeps the image's alpha shape and replaces its colour, instead
                    // of a text colour.
                    ib_archivepanel_delete.setColorFilter(a, PorterDuff.Mode.SRC_IN);
                }
            }
        });
    }
    
    /**
     * Returns the template number for a configuration name, for example "phone4" gives 4. There is
     * no containsKey check here: for a name outside the table get() returns null and unboxing it
     * throws NullPointerException.
     */
    @Override
    public int getColorResource(final String s) {
        return this.templateIds.get(s).intValue();
    }
    
    /**
     * Same lookup as getColorResource with a fallback, for example ("home7_grid", 1) gives 8 and
     * ("tablet3", 1) gives 1.
     */
    @Override
    public int getColorByName(final String key, final int defaultValue) {
        int intValue;
        // A key not in the map gives defaultValue instead of throwing.
        if (this.templateIds.containsKey(key)) {
            intValue = this.templateIds.get(key);
        }
        else {
            intValue = defaultValue;
        }
        return intValue;
    }
    
    /**
     * Returns the home activity menu item id that selects the template; 7 maps to the 7_A item, 8
     * to the 7_B item, and numbers outside the table to template 1's item. registerListener maps
     * these ids back to template numbers.
     */
    @Override
    public int getViewType(final int el) {
        int n;
        switch (el) {
            default: {
                n = R.id.native_home_activity_menu_template_1;
                break;
            }
            case 2: {
                n = R.id.native_home_activity_menu_template_2;
                break;
            }
            case 4: {
                n = R.id.native_home_activity_menu_template_4;
                break;
            }
            case 5: {
                n = R.id.native_home_activity_menu_template_5;
                break;
            }
            case 7: {
                n = R.id.native_home_activity_menu_template_7_A;
                break;
            }
            case 8: {
                n = R.id.native_home_activity_menu_template_7_B;
                break;
            }
        }
        return n;
    }
    
    /**
     * Returns the view id of the template's root container in the home activity. registerListener
     * passes the same ids to its listener, so the two methods have to stay in step.
     */
    @Override
    public int getHeight(final int el) {
        int n;
        switch (el) {
            default: {
                n = R.id.native_home_activity_template_1;
                break;
            }
            case 2: {
                n = R.id.native_home_activity_template_2;
                break;
            }
            case 4: {
                n = R.id.native_home_activity_template_4;
                break;
            }
            case 5: {
                n = R.id.native_home_activity_template_5;
                break;
            }
            case 7: {
                n = R.id.native_home_activity_template_7_A;
                break;
            }
            case 8: {
                n = R.id.native_home_activity_template_7_B;
                break;
            }
        }
        return n;
    }
    
    /**
     * Returns the id of the tabbed container view for the template, with the same cases as
     * getHeight; numbers outside the table use template 1's id.
     */
    @Override
    public int getWidth(final int el) {
        int n;
        switch (el) {
            default: {
                n = R.id.native_home_activity_template_1_tabbed_container;
                break;
            }
            case 2: {
                n = R.id.native_home_activity_template_2_tabbed_container;
                break;
            }
            case 4: {
                n = R.id.native_home_activity_template_4_tabbed_container;
                break;
            }
            case 5: {
                n = R.id.native_home_activity_template_5_tabbed_container;
                break;
            }
            case 7: {
                n = R.id.native_home_activity_template_7_A_tabbed_container;
                break;
            }
            case 8: {
                n = R.id.native_home_activity_template_7_B_tabbed_container;
                break;
            }
        }
        return n;
    }
    
    /**
     * The template's label, telling templates apart on the home's tabs: its issue item layout.
     */
    @Override
    public String getTemplateLabel(final int el) {
        // The int layout id is turned into its decimal text, for example template 8 yields the id
        // of issue_list_element_template_7_b as a string. Template 1 and any number without a case
        // share a layout and therefore share a label.
        return String.valueOf(getMinHeight(el));
    }

    /**
     * Returns the layout resource of one issue in the newsstand list for the template;
     * getTemplateLabel builds its label from this id.
     */
    @Override
    public int getMinHeight(final int el) {
        int n;
        switch (el) {
            default: {
                n = R.layout.issue_list_element_template_1;
                break;
            }
            case 2: {
                n = R.layout.issue_list_element_template_2;
                break;
            }
            case 4: {
                n = R.layout.issue_list_element_template_4;
                break;
            }
            case 5: {
                n = R.layout.issue_list_element_template_5;
                break;
            }
            case 7: {
                n = R.layout.issue_list_element_template_7_a;
                break;
            }
            case 8: {
                n = R.layout.issue_list_element_template_7_b;
                break;
            }
        }
        return n;
    }
    
    /**
     * Resolves the accent background colour resource to an actual colour int for templates 1, 2,
     * 4, 5 and 7. Template 8 and numbers outside the table get 0, which as a colour int is fully
     * transparent.
     */
    @Override
    public int getDimension2(final Context context, final int el) {
        int color;
        switch (el) {
            default: {
                color = 0;
                break;
            }
            case 1:
            case 2:
            case 4:
            case 5:
            case 7: {
                color = ViewUtils.getColor(context, R.color.accent_background_color_1);
                break;
            }
        }
        return color;
    }
    
    /**
     * Returns the layout of one publication row: template 5 has its own, every other number shares
     * row_publication.
     */
    @Override
    public int getMaxWidth(final int el) {
        int n;
        switch (el) {
            default: {
                n = R.layout.row_publication;
                break;
            }
            case 5: {
                n = R.layout.publication_list_element_template_5;
                break;
            }
        }
        return n;
    }
    
    /**
     * Returns the issue details fragment layout. Only templates 1, 2 and 7 have one; 4, 5, 8 and
     * numbers outside the table get empty_layout.
     */
    @Override
    public int getMaxHeight(final int el) {
        int n;
        switch (el) {
            default: {
                n = R.layout.empty_layout;
                break;
            }
            case 1: {
                n = R.layout.fragment_issue_details_template_1;
                break;
            }
            case 2: {
                n = R.layout.fragment_issue_details_template_2;
                break;
            }
            case 7: {
                n = R.layout.fragment_issue_details_template_7_a;
                break;
            }
        }
        return n;
    }
    
    /**
     * Returns the tabbed container fragment layout for the template; numbers outside the table use
     * template 1's.
     */
    @Override
    public int getLineCount(final int el) {
        int n;
        switch (el) {
            default: {
                n = R.layout.fragment_tabbed_container_template_1;
                break;
            }
            case 2: {
                n = R.layout.fragment_tabbed_container_template_2;
                break;
            }
            case 4: {
                n = R.layout.fragment_tabbed_container_template_4;
                break;
            }
            case 5: {
                n = R.layout.fragment_tabbed_container_template_5;
                break;
            }
            case 7: {
                n = R.layout.fragment_tabbed_container_template_7_a;
                break;
            }
            case 8: {
                n = R.layout.fragment_tabbed_container_template_7_b;
                break;
            }
        }
        return n;
    }
    
    /**
     * True for 1, 2, 5, 7 and 8; false for 4 and for numbers outside the table.
     */
    @Override
    public boolean isCollapsed(final int el) {
        boolean b = false;
        switch (el) {
            default: {
                b = false;
                break;
            }
            case 1:
            case 2:
            case 5:
            case 7:
            case 8: {
                b = true;
                break;
            }
        }
        return b;
    }
    
    /**
     * Returns 1 whatever the template.
     */
    @Override
    public int getCount() {
        return 1;
    }
    
    /**
     * Builds the layout manager for the newsstand issue list. Each template names its own
     * column-count integer resource, which can differ per device or orientation through resource
     * qualifiers; createGridOrLinearLayoutManager turns the value into a grid or a list. The
     * default branch and case 1 read the same resource.
     */
    @Override
    public RecyclerView.LayoutManager createLayoutManager(final int n, final Activity activity) {
        RecyclerView.LayoutManager h = null;
        switch (n) {
            default: {
                h = this.createGridOrLinearLayoutManager(n, activity, R.integer.newsstand_list_cols_template_1);
                break;
            }
            case 1: {
                h = this.createGridOrLinearLayoutManager(n, activity, R.integer.newsstand_list_cols_template_1);
                break;
            }
            case 2: {
                h = this.createGridOrLinearLayoutManager(n, activity, R.integer.newsstand_list_cols_template_2);
                break;
            }
            case 4: {
                h = this.createGridOrLinearLayoutManager(n, activity, R.integer.newsstand_list_cols_template_4);
                break;
            }
            case 5: {
                h = this.createGridOrLinearLayoutManager(n, activity, R.integer.newsstand_list_cols_template_5);
                break;
            }
            case 7: {
                h = this.createGridOrLinearLayoutManager(n, activity, R.integer.newsstand_list_cols_template_7a);
                break;
            }
            case 8: {
                h = this.createGridOrLinearLayoutManager(n, activity, R.integer.newsstand_list_cols_template_7b);
                break;
            }
        }
        return h;
    }
    
    /**
     * Same mechanism for the bookmarks list, with two column resources only: one shared by 7 and 8
     * and one for every other number. The result is a LinearLayoutManager when the resource holds
     * -1.
     */
    @Override
    public RecyclerView.LayoutManager createGridLayoutManager(final int el, final Activity activity) {
        RecyclerView.LayoutManager h;
        switch (el) {
            default: {
                h = this.createGridOrLinearLayoutManager(el, activity, R.integer.bookmarks_list_columns_template_1);
                break;
            }
            case 7:
            case 8: {
                h = this.createGridOrLinearLayoutManager(el, activity, R.integer.bookmarks_list_columns_template_7);
                break;
            }
        }
        return h;
    }
    
    /**
     * Same mechanism for the archive list; templates 7 and 8 share one column resource and numbers
     * outside the table use template 1's. The manager returned is a GridLayoutManager or a
     * LinearLayoutManager, never a staggered one.
     */
    @Override
    public RecyclerView.LayoutManager createStaggeredLayoutManager(final int n, final Activity activity) {
        RecyclerView.LayoutManager h = null;
        switch (n) {
            default: {
                h = this.createGridOrLinearLayoutManager(n, activity, R.integer.archive_list_columns_template_1);
                break;
            }
            case 1: {
                h = this.createGridOrLinearLayoutManager(n, activity, R.integer.archive_list_columns_template_1);
                break;
            }
            case 2: {
                h = this.createGridOrLinearLayoutManager(n, activity, R.integer.archive_list_columns_template_2);
                break;
            }
            case 4: {
                h = this.createGridOrLinearLayoutManager(n, activity, R.integer.archive_list_columns_template_4);
                break;
            }
            case 5: {
                h = this.createGridOrLinearLayoutManager(n, activity, R.integer.archive_list_columns_template_5);
                break;
            }
            case 7:
            case 8: {
                h = this.createGridOrLinearLayoutManager(n, activity, R.integer.archive_list_columns_template_7);
                break;
            }
        }
        return h;
    }
    
    /**
     * Only template 1 in landscape (orientation 2) gets a width of WRAP_CONTENT (-2) with a height
     * of MATCH_PARENT (-1). Template 1 in portrait or an undefined orientation gets MATCH_PARENT
     * both ways, and so does every other template through the null check below.
     */
    @Override
    public LinearLayout.LayoutParams createLayoutParams(final Activity activity, final int n, final boolean b) {
        final int orientation = activity.getResources().getConfiguration().orientation;
        LinearLayout.LayoutParams layoutParams = null;
        switch (n) {
            default: {
                break;
            }
            case 1: {
                switch (orientation) {
                    default: {
                        layoutParams = new LinearLayout.LayoutParams(-1, -1);
                        break;
                    }
                    case 1: {
                        layoutParams = new LinearLayout.LayoutParams(-1, -1);
                        break;
                    }
                    case 2: {
                        layoutParams = new LinearLayout.LayoutParams(-2, -1);
                        break;
                    }
                }
                break;
            }
        }
        // Templates other than 1 leave layoutParams null in the switch and receive their
        // MATCH_PARENT params here.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(-1, -1);
        }
        return layoutParams;
    }
    
    // A column count of -1 in resources means a linear list instead of a grid
    private RecyclerView.LayoutManager createGridOrLinearLayoutManager(final int n, final Activity activity, final int n2) {
        RecyclerView.LayoutManager h;
        // The value is read for the activity's current configuration. Apart from -1 it has to be
        // at least 1, since GridLayoutManager rejects a span count below 1.
        final int integer = activity.getResources().getInteger(n2);
        if (integer != -1) {
            h = new GridLayoutManager(activity, integer);
        }
        else {
            // For the list case the direction comes from getLinearLayoutOrientation, using the
            // template and the current screen orientation.
            final int linearLayoutOrientation = this.getLinearLayoutOrientation(n, activity.getResources().getConfiguration().orientation);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(linearLayoutOrientation);
            h = linearLayoutManager;
        }
        return h;
    }
    
    /**
     * Returns a LinearLayoutManager orientation, 1 for vertical and 0 for horizontal. For
     * templates other than 5, landscape (2) gives vertical and portrait or undefined gives
     * horizontal; template 5 is horizontal in every orientation. For example template 1 in
     * landscape has n2 = 2, so the result is 1, vertical.
     */
    private int getLinearLayoutOrientation(final int n, final int n2) {
        int n3 = 0;
        switch (n) {
            default: {
                n3 = ((n2 == 2) ? 1 : 0);
                break;
            }
            case 5: {
                n3 = 0;
                break;
            }
        }
        return n3;
    }
    
    /**
     * Maps a clicked home menu item id back to a template: it calls the listener with the template
     * number and the root container id that getHeight returns for it, then returns true. Any other
     * id returns false without calling the listener. For example the 7_B item calls
     * onSizeChanged(8, the template 7_B root id).
     */
    @Override
    public boolean registerListener(final int n, final SizeChangeListener sizeChangeListener) {
        switch (n) {
            default: {
                return false;
            }
            case R.id.native_home_activity_menu_template_1: {
                sizeChangeListener.onSizeChanged(1, R.id.native_home_activity_template_1);
                break;
            }
            case R.id.native_home_activity_menu_template_2: {
                sizeChangeListener.onSizeChanged(2, R.id.native_home_activity_template_2);
                break;
            }
            case R.id.native_home_activity_menu_template_4: {
                sizeChangeListener.onSizeChanged(4, R.id.native_home_activity_template_4);
                break;
            }
            case R.id.native_home_activity_menu_template_5: {
                sizeChangeListener.onSizeChanged(5, R.id.native_home_activity_template_5);
                break;
            }
            case R.id.native_home_activity_menu_template_7_A: {
                sizeChangeListener.onSizeChanged(7, R.id.native_home_activity_template_7_A);
                break;
            }
            case R.id.native_home_activity_menu_template_7_B: {
                sizeChangeListener.onSizeChanged(8, R.id.native_home_activity_template_7_B);
                break;
            }
        }
        return true;
    }
    
    /**
     * Returns issue_list_element_template_7_b for templates 7 and 8 and empty_layout for every
     * other number.
     */
    @Override
    public int getMargin(final int n, final boolean b) {
        int n2 = 0;
        switch (n) {
            default: {
                if (!b) {
                    n2 = R.layout.empty_layout;
                    break;
                }
                n2 = R.layout.empty_layout;
                break;
            }
            case 7:
            case 8: {
                n2 = R.layout.issue_list_element_template_7_b;
                break;
            }
        }
        return n2;
    }

    /**
     * Issue item layout chosen by template and flag. For templates 1, 2 and numbers outside the
     * table, a true flag gives the shared issue_list_element_template_phone layout and false gives
     * the template's own (template 1's for unknown numbers). Templates 4, 5, 7 and 8 ignore the
     * flag: 4 gets its own layout and the others issue_list_element_template_7_b. For example (2,
     * true) gives the phone layout and (2, false) issue_list_element_template_2.
     */
    @Override
    public int getSpacing(final int n, final boolean b) {
        int n2 = 0;
        switch (n) {
            default: {
                if (!b) {
                    n2 = R.layout.issue_list_element_template_1;
                    break;
                }
                n2 = R.layout.issue_list_element_template_phone;
                break;
            }
            case 1: {
                if (!b) {
                    n2 = R.layout.issue_list_element_template_1;
                    break;
                }
                n2 = R.layout.issue_list_element_template_phone;
                break;
            }
            case 2: {
                if (!b) {
                    n2 = R.layout.issue_list_element_template_2;
                    break;
                }
                n2 = R.layout.issue_list_element_template_phone;
                break;
            }
            case 4: {
                if (!b) {
                    n2 = R.layout.issue_list_element_template_4;
                    break;
                }
                n2 = R.layout.issue_list_element_template_4;
                break;
            }
            case 5: {
                if (b) {
                    n2 = R.layout.issue_list_element_template_7_b;
                    break;
                }
                n2 = R.layout.issue_list_element_template_7_b;
                break;
            }
            case 7: {
                n2 = R.layout.issue_list_element_template_7_b;
                break;
            }
            case 8: {
                n2 = R.layout.issue_list_element_template_7_b;
                break;
            }
        }
        return n2;
    }

    /**
     * Chooses an IssueBinder for the template and passes it with the detail views to the shared
     * TemplateBinder. Templates 7 and 8 share Template7Binder. Template 1 and numbers outside the
     * table use Template1Binder and also register a callback that colours the title from the
     * second primary background key.
     */
    @Override
    public void applyFullStyle(final int el, final Context context, final ConfigurationView configurationView, final PPTextView title, final PPTextView author, final PPTextView publisher, final View preview, final View shareContainer, final ProductPriceTextView priceView, final ProductActionButton sharingView, final IssuePreviewTextView bookmarkView, final ImageView coverView) {
        IssueBinder templateNoItem;
        switch (el) {
            default: {
                templateNoItem = new Template1Binder();
                configurationView.bindAction(R.string.key_primary_background_color_2, new ColorFilterCallback(title) {
                    @Override
                    public void apply(final Object o) {
                        // Parses the configured value with the same opaque black fallback as
                        // applyViewStyle and applies it to the title with a factor of 0.9.
                        AppUtils.applyColorWithFactor(AppUtils.parseColor(o.toString(), -16777216), 0.9f, title);
                    }
                });
                break;
            }
            case 2: {
                templateNoItem = new Template2Binder();
                break;
            }
            case 4: {
                templateNoItem = new Template4Binder();
                break;
            }
            case 5: {
                templateNoItem = new Template5Binder();
                break;
            }
            case 7:
            case 8: {
                templateNoItem = new Template7Binder();
                break;
            }
        }
        // Every branch, including template 1's extra title binding, ends in this one call; the
        // delegate receives title, publisher and author in that order.
        this.delegate.bind(templateNoItem, configurationView, title, publisher, author, preview, shareContainer, priceView, sharingView, bookmarkView, coverView);
    }

    /**
     * Binds the text view to secondary tint 1 for templates 7 and 8 and to primary tint 2 for
     * every other number, so, unlike setTextConfig, the view is bound for every template.
     */
    @Override
    public void applyTextStyle(final int el, final Context context, final ConfigurationView configurationView, final PPTextView clickableSpanText) {
        int n;
        switch (el) {
            default: {
                n = R.string.key_primary_tint_color_2;
                break;
            }
            case 7:
            case 8: {
                n = R.string.key_secondary_tint_color_1;
                break;
            }
        }
        configurationView.bindText(n, clickableSpanText);
    }

    /**
     * Maps a template name straight to its home menu item id; for names in the table this equals
     * getViewType(getColorResource(s)). A name outside the table makes get() return null, and
     * unboxing it for the switch throws NullPointerException.
     */
    @Override
    public int getStringResource(final String s) {
        int n = 0;
        switch (this.templateIds.get(s)) {
            default: {
                n = R.id.native_home_activity_menu_template_1;
                break;
            }
            case 1: {
                n = R.id.native_home_activity_menu_template_1;
                break;
            }
            case 2: {
                n = R.id.native_home_activity_menu_template_2;
                break;
            }
            case 4: {
                n = R.id.native_home_activity_menu_template_4;
                break;
            }
            case 5: {
                n = R.id.native_home_activity_menu_template_5;
                break;
            }
            case 7: {
                n = R.id.native_home_activity_menu_template_7_A;
                break;
            }
            case 8: {
                n = R.id.native_home_activity_menu_template_7_B;
                break;
            }
        }
        return n;
    }

    /**
     * Returns a drawable for the template name: list2 for template 8 (home7_grid), list7_a for
     * template 7 (home7 or home7_phone), null_icon for the rest. A name outside the table throws
     * when the switch unboxes null.
     */
    @Override
    public int getDefaultString(final String s) {
        switch (this.templateIds.get(s)) {
            default: {
                return R.drawable.null_icon;
            }
            case 8: {
                return R.drawable.list2;
            }
            case 7: {
                return R.drawable.list7_a;
            }
        }
    }

    /**
     * Returns a display name for the template name, for example "tablet5" gives "Template 5" and
     * "home7_grid" gives "Template 7 B". The unboxing rule of getStringResource applies to names
     * outside the table.
     */
    @Override
    public String getFormattedString(final String s) {
        String s2 = null;
        switch (this.templateIds.get(s)) {
            default: {
                s2 = "Template 1";
                break;
            }
            case 1: {
                s2 = "Template 1";
                break;
            }
            case 2: {
                s2 = "Template 2";
                break;
            }
            case 4: {
                s2 = "Template 4";
                break;
            }
            case 5: {
                s2 = "Template 5";
                break;
            }
            case 7: {
                s2 = "Template 7 A";
                break;
            }
            case 8: {
                s2 = "Template 7 B";
                break;
            }
        }
        return s2;
    }

    /**
     * Returns the id of the issue detail container view for the template. Templates 4 and 5 get -1
     * instead of an id, so a caller has to test for -1 before looking the view up.
     */
    @Override
    public int getOffset(final int n) {
        int n2;
        switch (n) {
            default: {
                n2 = R.id.native_home_activity_template_1_detail_container;
                break;
            }
            case 2: {
                n2 = R.id.native_home_activity_template_2_detail_container;
                break;
            }
            case 4: {
                n2 = -1;
                break;
            }
            case 5: {
                n2 = -1;
                break;
            }
            case 7: {
                n2 = R.id.native_home_activity_template_7_A_detail_container;
                break;
            }
            case 8: {
                n2 = R.id.native_home_activity_template_7_B_detail_container;
                break;
            }
        }
        return n2;
    }

    /**
     * False for 7 and 8, true for every other number, including ones outside the table.
     */
    @Override
    public boolean isExpanded(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = true;
                break;
            }
            case 8: {
                b = false;
                break;
            }
            case 7: {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Returns the issue list fragment layout: templates 4, 5 and 7 have their own, while 8 shares
     * the default fragment_issue_list with 1, 2 and unknown numbers.
     */
    @Override
    public int getRadius(final int n) {
        int n2 = 0;
        switch (n) {
            default: {
                n2 = R.layout.fragment_issue_list;
                break;
            }
            case 5: {
                n2 = R.layout.fragment_issue_list_template_5;
                break;
            }
            case 7: {
                n2 = R.layout.fragment_issue_list_template_7;
                break;
            }
            case 4: {
                n2 = R.layout.fragment_issue_list_template_4;
                break;
            }
        }
        return n2;
    }

    /**
     * Returns a colour resource id: primary background 2 for templates 2 and 5, the template 7
     * home background for 7 and 8, accent background 1 for 1 and unknown numbers. Template 4 gets
     * -1, which a caller has to test before resolving it as a colour.
     */
    @Override
    public int getElevation(final int n) {
        int n2 = 0;
        switch (n) {
            default: {
                n2 = R.color.accent_background_color_1;
                break;
            }
            case 5: {
                n2 = R.color.primary_background_color_2;
                break;
            }
            case 2: {
                n2 = R.color.primary_background_color_2;
                break;
            }
            case 4: {
                n2 = -1;
                break;
            }
            case 7:
            case 8: {
                n2 = R.color.native_home_activity_background_color_template_7;
                break;
            }
        }
        return n2;
    }

    /**
     * True only for template 8.
     */
    @Override
    public boolean isHighlighted(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = false;
                break;
            }
            case 8: {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * True for templates 5, 7 and 8.
     */
    @Override
    public boolean isPinned(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = false;
                break;
            }
            case 7:
            case 8: {
                b = true;
                break;
            }
            case 5: {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * True for templates 7 and 8 only.
     */
    @Override
    public boolean isFocusable(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = false;
                break;
            }
            case 7:
            case 8: {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Returns the sliding tab view layout for templates 7 and 8; -1 for every other number means
     * there is no such layout.
     */
    @Override
    public int getPriority(final int n) {
        int n2 = 0;
        switch (n) {
            default: {
                n2 = -1;
                break;
            }
            case 7:
            case 8: {
                n2 = R.layout.sliding_tab_view_template_home_7;
                break;
            }
        }
        return n2;
    }

    /**
     * Returns the name "ui-icon-newsstand" for templates 7 and 8 and the empty string, not null,
     * for every other number.
     */
    @Override
    public String getLabel(final int n) {
        String s = null;
        switch (n) {
            default: {
                s = "";
                break;
            }
            case 7:
            case 8: {
                s = "ui-icon-newsstand";
                break;
            }
        }
        return s;
    }

    /**
     * Returns the same values as getLabel for every template number.
     */
    @Override
    public String getTitle(final int n) {
        String s = null;
        switch (n) {
            default: {
                s = "";
                break;
            }
            case 7:
            case 8: {
                s = "ui-icon-newsstand";
                break;
            }
        }
        return s;
    }

    /**
     * Returns "ui-icon-library" for templates 7 and 8 and the empty string otherwise.
     */
    @Override
    public String getSubtitle(final int n) {
        String s = null;
        switch (n) {
            default: {
                s = "";
                break;
            }
            case 7:
            case 8: {
                s = "ui-icon-library";
                break;
            }
        }
        return s;
    }

    /**
     * Returns "ui-icon-bookmarks" for templates 7 and 8 and the empty string otherwise.
     */
    @Override
    public String getDescription(final int n) {
        String s = null;
        switch (n) {
            default: {
                s = "";
                break;
            }
            case 7:
            case 8: {
                s = "ui-icon-bookmarks";
                break;
            }
        }
        return s;
    }

    /**
     * Colour resource accent_background_color_1 for templates 7 and 8, -1 otherwise. getColumn
     * returns the configuration key of the same colour, giving a local default and its key as a
     * pair.
     */
    @Override
    public int getIndex(final int n) {
        int n2 = 0;
        switch (n) {
            default: {
                n2 = -1;
                break;
            }
            case 7:
            case 8: {
                n2 = R.color.accent_background_color_1;
                break;
            }
        }
        return n2;
    }

    /**
     * Configuration key of the accent background colour for templates 7 and 8, -1 otherwise; pairs
     * with the colour resource from getIndex.
     */
    @Override
    public int getColumn(final int n) {
        int n2 = 0;
        switch (n) {
            default: {
                n2 = -1;
                break;
            }
            case 7:
            case 8: {
                n2 = R.string.key_accent_background_color_1;
                break;
            }
        }
        return n2;
    }

    /**
     * Colour resource secondary_tint_color_2 for templates 7 and 8, -1 otherwise; getSpan returns
     * the matching configuration key.
     */
    @Override
    public int getRow(final int n) {
        int n2 = 0;
        switch (n) {
            default: {
                n2 = -1;
                break;
            }
            case 7:
            case 8: {
                n2 = R.color.secondary_tint_color_2;
                break;
            }
        }
        return n2;
    }

    /**
     * Configuration key of secondary tint 2 for templates 7 and 8, -1 otherwise; pairs with
     * getRow.
     */
    @Override
    public int getSpan(final int n) {
        int n2 = 0;
        switch (n) {
            default: {
                n2 = -1;
                break;
            }
            case 7:
            case 8: {
                n2 = R.string.key_secondary_tint_color_2;
                break;
            }
        }
        return n2;
    }

    /**
     * Gives the view its local background colour right away, then binds it to the matching
     * configuration key, and returns the colour resource id used. Template 5 uses primary
     * background 3, 7 and 8 secondary background 2, every other number primary background 1. If
     * bindView applies a configured value at once, the reverse order would overwrite it with the
     * local default.
     */
    @Override
    public int computeWidth(final int el, final ConfigurationView configurationView, final Context context, final View view) {
        int key;
        int n;
        switch (el) {
            default: {
                key = R.string.key_primary_background_color_1;
                n = R.color.primary_background_color_1;
                break;
            }
            case 5: {
                key = R.string.key_primary_background_color_3;
                n = R.color.primary_background_color_3;
                break;
            }
            case 7:
            case 8: {
                key = R.string.key_secondary_background_color_2;
                n = R.color.secondary_background_color_2;
                break;
            }
        }
        view.setBackgroundColor(ViewUtils.getColor(context, n));
        configurationView.bindView(key, view);
        return n;
    }

    /**
     * Same set-then-bind steps as computeWidth with its own choice: template 4 uses primary
     * background 2, 7 and 8 secondary background 2, every other number primary background 3.
     * Returns the colour resource id.
     */
    @Override
    public int computeBottom(final int el, final ConfigurationView configurationView, final Context context, final View view) {
        int key;
        int n;
        switch (el) {
            default: {
                key = R.string.key_primary_background_color_3;
                n = R.color.primary_background_color_3;
                break;
            }
            case 4: {
                key = R.string.key_primary_background_color_2;
                n = R.color.primary_background_color_2;
                break;
            }
            case 7:
            case 8: {
                key = R.string.key_secondary_background_color_2;
                n = R.color.secondary_background_color_2;
                break;
            }
        }
        view.setBackgroundColor(ViewUtils.getColor(context, n));
        configurationView.bindView(key, view);
        return n;
    }

    /**
     * Same set-then-bind steps, with the view as second parameter: templates 1, 2 and 4 use
     * primary background 1, 7 and 8 secondary background 1, template 5 and unknown numbers primary
     * background 3. Returns the colour resource id.
     */
    @Override
    public int computeHeight(final int el, final View view, final ConfigurationView configurationView, final Context context) {
        int key;
        int n;
        switch (el) {
            default: {
                key = R.string.key_primary_background_color_3;
                n = R.color.primary_background_color_3;
                break;
            }
            case 1:
            case 2:
            case 4: {
                key = R.string.key_primary_background_color_1;
                n = R.color.primary_background_color_1;
                break;
            }
            case 7:
            case 8: {
                key = R.string.key_secondary_background_color_1;
                n = R.color.secondary_background_color_1;
                break;
            }
        }
        view.setBackgroundColor(ViewUtils.getColor(context, n));
        configurationView.bindView(key, view);
        return n;
    }

    /**
     * True for templates 4 and 5 only.
     */
    @Override
    public boolean isVisible(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = false;
                break;
            }
            case 5:
            case 4: {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Same cases as isVisible: true for 4 and 5 only.
     */
    @Override
    public boolean isEnabled(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = false;
                break;
            }
            case 5:
            case 4: {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Sets the visibility of the second text view only, and does nothing when it is null. It
     * becomes GONE (8) for templates 1 and 2 on a phone when the flag is false, and VISIBLE (0) in
     * every other case, so a view hidden on an earlier call is shown again. For example template
     * 2, phone, flag false gives 8; the same on a tablet gives 0.
     */
    @Override
    public void applyTextPair(final int el, final boolean b, final PPTextView pptextView, final PPTextView pptextView2, final Context context) {
        if (pptextView2 != null) {
            int visibility = 0;
            // The flag and the is_phone resource are tested before the template, so with the flag
            // true or on a tablet the switch is not reached and visibility stays 0.
            if (!b && context.getResources().getBoolean(R.bool.is_phone)) {
                switch (el) {
                    case 1:
                    case 2: {
                        visibility = 8;
                        break;
                    }
                }
            }
            pptextView2.setVisibility(visibility);
        }
    }

    /**
     * For templates 7 and 8, gives each non-null text view the local secondary tint 1 colour and
     * binds it to the matching key; other templates leave both views untouched. Returns the colour
     * resource id, or -1 when nothing was applied.
     */
    @Override
    public int computeTextHeight(final int el, final PPTextView pptextView, final PPTextView pptextView2, final ConfigurationView configurationView, final Context context) {
        int key;
        int n;
        switch (el) {
            default: {
                key = -1;
                n = -1;
                break;
            }
            case 7:
            case 8: {
                key = R.string.key_secondary_tint_color_1;
                n = R.color.secondary_tint_color_1;
                break;
            }
        }
        if (key != -1) {
            if (pptextView != null) {
                pptextView.setTextColor(ViewUtils.getColor(context, n));
                configurationView.bindText(key, pptextView);
            }
            if (pptextView2 != null) {
                pptextView2.setTextColor(ViewUtils.getColor(context, n));
                configurationView.bindText(key, pptextView2);
            }
        }
        return n;
    }

    /**
     * Templates 7 and 8 get R.string.empty in place of the sp_buy label that every other number
     * uses.
     */
    @Override
    public int getBuyButtonTextResource(final int el) {
        int n;
        switch (el) {
            default: {
                n = R.string.sp_buy;
                break;
            }
            case 7:
            case 8: {
                n = R.string.empty;
                break;
            }
        }
        return n;
    }

    /**
     * True for templates 4, 5, 7 and 8.
     */
    @Override
    public boolean isExtendedTemplate(final int el) {
        boolean b = false;
        switch (el) {
            default: {
                b = false;
                break;
            }
            case 7:
            case 8:
            case 5:
            case 4: {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * True for templates 7 and 8.
     */
    @Override
    public boolean isTemplate7(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = false;
                break;
            }
            case 7:
            case 8: {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Returns a small integer per template, partly depending on the is_phone resource: 3 for
     * template 1; 3 on phones and 2 otherwise for template 2; 1 on phones and 2 otherwise for
     * template 4; 1 for 7 and 8; 0 for 5 and unknown numbers.
     */
    @Override
    public int getPadding(final Context context, final int n) {
        int n2 = 0;
        final boolean boolean1 = context.getResources().getBoolean(R.bool.is_phone);
        switch (n) {
            default: {
                n2 = 0;
                break;
            }
            case 1: {
                n2 = 3;
                break;
            }
            case 2: {
                if (boolean1) {
                    n2 = 3;
                    break;
                }
                n2 = 2;
                break;
            }
            case 4: {
                if (boolean1) {
                    n2 = 1;
                    break;
                }
                n2 = 2;
                break;
            }
            case 7:
            case 8: {
                n2 = 1;
                break;
            }
        }
        return n2;
    }

    /**
     * Same cases as isTemplate7: true for 7 and 8.
     */
    @Override
    public boolean isTemplate7Variant(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = false;
                break;
            }
            case 7:
            case 8: {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * False for templates 4 and 5, true for every other number, including ones outside the table.
     */
    @Override
    public boolean isStandardHeaderTemplate(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = true;
                break;
            }
            case 5:
            case 4: {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Returns the same colour resource for every template number.
     */
    @Override
    public int getAccentBackgroundColor(final int n) {
        return R.color.accent_background_color_1;
    }

    /**
     * Returns the same tint colour resource for every template number.
     */
    @Override
    public int getAccentTintColor(final int n) {
        return R.color.accent_tint_color_1;
    }

    /**
     * Same cases as isStandardHeaderTemplate: false for 4 and 5, true otherwise.
     */
    @Override
    public boolean isStandardTabTemplate(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = true;
                break;
            }
            case 5:
            case 4: {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * True for templates 1 and 2 only.
     */
    @Override
    public boolean isTemplate1Or2(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = false;
                break;
            }
            case 2:
            case 1: {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Reads the tab text size as an integer resource and widens it to float, with no unit
     * conversion; template 4 has its own value and every other number uses the default.
     */
    @Override
    public float getScale(final Context context, final int n) {
        final Resources resources = context.getResources();
        float n2 = 0.0f;
        switch (n) {
            default: {
                n2 = resources.getInteger(R.integer.tab_textsize_template_def);
                break;
            }
            case 4: {
                n2 = resources.getInteger(R.integer.tab_textsize_template_4);
                break;
            }
        }
        return n2;
    }

    /**
     * Builds the tab padding as a Rect whose constructor order is left, top, right, bottom,
     * matching n2 to n5. getDimensionPixelSize converts each dimension to whole pixels. Template 4
     * reads four separate dimensions; every other number uses one dimension for all sides.
     */
    @Override
    public Rect getContextInsets(final Context context, final int n) {
        final Resources resources = context.getResources();
        int n2 = 0;
        int n3 = 0;
        int n4 = 0;
        int n5 = 0;
        switch (n) {
            default: {
                // The chained assignment gives all four sides the same default padding.
                n5 = (n4 = (n3 = (n2 = resources.getDimensionPixelSize(R.dimen.tab_padding_template_def))));
                break;
            }
            case 4: {
                n2 = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_left);
                n3 = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_top);
                n4 = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_rigth);
                n5 = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_bottom);
                break;
            }
        }
        return new Rect(n2, n3, n4, n5);
    }

    /**
     * Makes the text bold (style 1, Typeface.BOLD) while keeping the current typeface family, for
     * every template except 4, whose text view keeps whatever style it has. isTabTextBold reports
     * the same choice.
     */
    @Override
    public void setTextStyle(final int el, final TextView textView) {
        switch (el) {
            default: {
                textView.setTypeface(textView.getTypeface(), 1);
                break;
            }
            case 4: {
                break;
            }
        }
    }

    /**
     * False only for template 4, matching the one case that setTextStyle leaves unbolded.
     */
    @Override
    public boolean isTabTextBold(final int el) {
        boolean b = false;
        switch (el) {
            default: {
                b = true;
                break;
            }
            case 4: {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * The template's background on a view that shows no image: its primary background colour
     * (template 4's first).
     */
    @Override
    public void applyBackground(final int el, final View view, final ConfigurationView configurationView, final Context context) {
        // Passing 1 selects the non-zero branch of template 4 in applyLayout; other templates do
        // not read that argument, and 7, 8 and unknown numbers leave the view as it is.
        applyLayout(el, 1, view, configurationView);
    }

    /**
     * Sets a primary background colour and binds its key: 1 and 2 use the first, 5 the third, and
     * 4 the second when el2 is 0 and the first for any other el2. For example applyLayout(4, 0,
     * ...) uses primary_background_color_2. Templates 7, 8 and unknown numbers change nothing. The
     * colour is resolved with the view's own context.
     */
    @Override
    public void applyLayout(final int el, final int el2, final View view, final ConfigurationView configurationView) {
        int n;
        int p3;
        switch (el) {
            default: {
                n = -1;
                p3 = -1;
                break;
            }
            case 1:
            case 2: {
                n = R.color.primary_background_color_1;
                p3 = R.string.key_primary_background_color_1;
                break;
            }
            case 4: {
                if (el2 == 0) {
                    n = R.color.primary_background_color_2;
                    p3 = R.string.key_primary_background_color_2;
                    break;
                }
                n = R.color.primary_background_color_1;
                p3 = R.string.key_primary_background_color_1;
                break;
            }
            case 5: {
                n = R.color.primary_background_color_3;
                p3 = R.string.key_primary_background_color_3;
                break;
            }
        }
        // -1 marks templates with no background here; both the local colour and the configuration
        // binding are skipped for them.
        if (n != -1) {
            view.setBackgroundColor(ViewUtils.getColor(view.getContext(), n));
            configurationView.bindView(p3, view);
        }
    }

    /**
     * Creates a new list item object for one issue. Template 2 has no case and, like unknown
     * numbers, gets Template1Item; 7 and 8 share Template7Item.
     */
    @Override
    public ArchiveItemClickListener createIssueItem(final int el, final Activity activity, final IssueModel issueModel, final ShareListener shareListener, final IssueActions issueActions) {
        IssueItem issueItem;
        switch (el) {
            default: {
                issueItem = new Template1Item(activity, issueModel, shareListener, issueActions);
                break;
            }
            case 4: {
                issueItem = new Template4Item(activity, issueModel, shareListener, issueActions);
                break;
            }
            case 5: {
                issueItem = new Template5Item(activity, issueModel, shareListener, issueActions);
                break;
            }
            case 7:
            case 8: {
                issueItem = new Template7Item(activity, issueModel, shareListener, issueActions);
                break;
            }
        }
        return issueItem;
    }

    /**
     * Creates a new holder for one issue; only template 4 has its own class and every other number
     * gets Template1Holder. The extra int is passed on to the holder unchanged.
     */
    @Override
    public ArchiveItemClickListener createIssueHolder(final int el, final Activity activity, final IssueModel issueModel, final ShareListener shareListener, final int n, final IssueActions issueActions) {
        IssueItem issueItem;
        switch (el) {
            default: {
                issueItem = new Template1Holder(activity, issueModel, shareListener, n, issueActions);
                break;
            }
            case 4: {
                issueItem = new Template4Holder(activity, issueModel, shareListener, n, issueActions);
                break;
            }
        }
        return issueItem;
    }

    /**
     * Creates a new tile for one issue: templates 4 and 5 have their own, 7 and 8 share
     * Template7Tile, and 1, 2 and unknown numbers get Template1Tile.
     */
    @Override
    public ArchiveItemClickListener createIssueTile(final int el, final Activity activity, final IssueModel issueModel, final ShareListener shareListener, final IssueActions issueActions) {
        IssueItem issueItem;
        switch (el) {
            default: {
                issueItem = new Template1Tile(activity, issueModel, shareListener, issueActions);
                break;
            }
            case 4: {
                issueItem = new Template4Tile(activity, issueModel, shareListener, issueActions);
                break;
            }
            case 5: {
                issueItem = new Template5Tile(activity, issueModel, shareListener, issueActions);
                break;
            }
            case 7:
            case 8: {
                issueItem = new Template7Tile(activity, issueModel, shareListener, issueActions);
                break;
            }
        }
        return issueItem;
    }

    /**
     * Finds the banners container already in the activity's layout instead of creating one. Only
     * templates 4 and 5 look one up; other numbers get null, and findViewById also yields null
     * when the current layout has no view with that id.
     */
    @Override
    public NewsstandBannersContainer createBannersContainer(final Activity activity, final int el) {
        NewsstandBannersContainer newsstandBannersContainer = null;
        switch (el) {
            case 4: {
                newsstandBannersContainer = (NewsstandBannersContainer)activity.findViewById(R.id.native_home_activity_template_4_banners_container);
                break;
            }
            case 5: {
                newsstandBannersContainer = (NewsstandBannersContainer)activity.findViewById(R.id.native_home_activity_template_5_banners_container);
                break;
            }
        }
        return newsstandBannersContainer;
    }

    /**
     * Finds the bottom bar in the activity's layout in the same way: only templates 4 and 5 look
     * one up, and every other number gets null.
     */
    @Override
    public NewsstandBottomBar createBottomBar(final Activity activity, final int el) {
        NewsstandBottomBar view = null;
        switch (el) {
            case 4: {
                view = (NewsstandBottomBar)activity.findViewById(R.id.native_home_activity_template_4_bottombar);
                break;
            }
            case 5: {
                view = (NewsstandBottomBar)activity.findViewById(R.id.native_home_activity_template_5_bottombar);
                break;
            }
        }
        return view;
    }

    /**
     * Returns the publications list layout: template 5 has its own, every other number uses the
     * multi-publication selection fragment.
     */
    @Override
    public int getPublicationsListLayout(final int el) {
        int n;
        switch (el) {
            default: {
                n = R.layout.fragment_multi_publication_selection;
                break;
            }
            case 5: {
                n = R.layout.fragment_publications_list_template_5;
                break;
            }
        }
        return n;
    }

    /**
     * True for template 5 only.
     */
    @Override
    public boolean isTemplate5(final int el) {
        boolean b = false;
        switch (el) {
            default: {
                b = false;
                break;
            }
            case 5: {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Returns a new LinearLayoutManager, vertical (1) for every template except 5. Template 5 is
     * horizontal (0) on phones; elsewhere it is horizontal in portrait and vertical in landscape.
     */
    @Override
    public RecyclerView.LayoutManager createLinearLayoutManager(final Activity activity, final int n) {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        switch (n) {
            default: {
                linearLayoutManager.setOrientation(1);
                break;
            }
            case 5: {
                if (activity.getResources().getBoolean(R.bool.is_phone)) {
                    linearLayoutManager.setOrientation(0);
                    break;
                }
                // Orientation values other than portrait (1) and landscape (2) leave the manager
                // at its default, which is vertical.
                switch (activity.getResources().getConfiguration().orientation) {
                    case 1: {
                        linearLayoutManager.setOrientation(0);
                        break;
                    }
                    case 2: {
                        linearLayoutManager.setOrientation(1);
                        break;
                    }
                }
                break;
            }
        }
        return linearLayoutManager;
    }

    @Override
    public int getColumnCount(final Activity activity, final int el, final int n) {
        int n2 = 0;
        switch (el) {
            default: {
                // Multiplies n by the row_publication_height dimension in pixels, truncates the
                // float product and passes it to AppUtils.scalePixels; for example n = 3 with a
                // height of 48.5 px gives 145 before scaling.
                n2 = AppUtils.scalePixels(activity, (int)(n * activity.getResources().getDimension(R.dimen.row_publication_height)));
                break;
            }
            case 5: {
                // Template 5 returns -1 instead of a computed value.
                n2 = -1;
                break;
            }
        }
        return n2;
    }

    /**
     * For every template but 5 the result is the is_phone resource of the host, so true on phones
     * and false elsewhere; template 5 always gives false.
     */
    @Override
    public boolean isFragmentSupported(final int n, final android.support.v4.app.FragmentActivity host) {
        boolean b = false;
        switch (n) {
            default: {
                b = host.getResources().getBoolean(R.bool.is_phone);
                break;
            }
            case 5: {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * True for template 5 only.
     */
    @Override
    public boolean alwaysShowSelection(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = false;
                break;
            }
            case 5: {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * True for template 5 only, the same cases as alwaysShowSelection.
     */
    @Override
    public boolean isTemplate5Navigation(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = false;
                break;
            }
            case 5: {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * True for template 5 only, the same cases as isTemplate5Navigation.
     */
    @Override
    public boolean isTemplate5Selection(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = false;
                break;
            }
            case 5: {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * False for templates 1, 2 and 5; true for 4, 7, 8 and numbers outside the table.
     */
    @Override
    public boolean isDefaultListTemplate(final int n) {
        boolean b = false;
        switch (n) {
            default: {
                b = true;
                break;
            }
            case 5:
            case 2:
            case 1: {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Returns a configuration key: the second primary background for template 5, the third primary
     * background for 1, 2, 4, 7 and 8, and -1 for numbers outside the table.
     */
    @Override
    public int getPanelBackgroundColorKey(final int n) {
        int n2 = 0;
        switch (n) {
            default: {
                n2 = -1;
                break;
            }
            case 1:
            case 2:
            case 4:
            case 7:
            case 8: {
                n2 = R.string.key_primary_background_color_3;
                break;
            }
            case 5: {
                n2 = R.string.key_primary_background_color_2;
                break;
            }
        }
        return n2;
    }
}
