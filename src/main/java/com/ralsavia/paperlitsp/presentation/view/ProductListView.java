/*
 * Contract for building and styling product and issue list screens, where almost every method is
 * keyed by an int viewId. Its methods fall into layout measurement, factories for layout managers,
 * banners, bottom bars and issue items, boolean template and state flags, scalar style values, and
 * apply methods that style views the caller passes in, mostly from a ConfigurationView. The only
 * methods not keyed by viewId are getCount and the five lookups by name: getStringResource,
 * getColorByName, getDefaultString, getColorResource and getFormattedString.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannersContainer;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemClickListener;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.view.PPTextView;

public interface ProductListView {

    /**
     * The compute methods return a measured int for one viewId from a ConfigurationView and a
     * Context. computeTextHeight takes two PPTextViews instead of a View.
     */
    int computeBottom(int viewId, com.ralsavia.paperlitcore.configuration.ConfigurationView configuration,
                      Context context, View view);

    int computeHeight(int viewId, View view, com.ralsavia.paperlitcore.configuration.ConfigurationView configuration,
                      Context context);

    int computeTextHeight(int viewId, PPTextView textView, PPTextView textView2,
                          com.ralsavia.paperlitcore.configuration.ConfigurationView configuration, Context context);

    int computeWidth(int viewId, com.ralsavia.paperlitcore.configuration.ConfigurationView configuration,
                     Context context, View view);

    /**
     * These factories return a banners container and a bottom bar for an Activity and viewId.
     */
    NewsstandBannersContainer createBannersContainer(Activity activity, int viewId);

    NewsstandBottomBar createBottomBar(Activity activity, int viewId);

    /**
     * Four layout manager factories cover grid, general, linear and staggered cases. The argument
     * order of createLinearLayoutManager differs from the other three.
     */
    RecyclerView.LayoutManager createGridLayoutManager(int viewId, Activity activity);

    /**
     * Issue factories return the ArchiveItemClickListener for an IssueModel, given a ShareListener
     * and an IssueActions callback. Only createIssueHolder also takes a position.
     */
    ArchiveItemClickListener createIssueHolder(int viewId, Activity activity,
                                               IssueModel issue, ShareListener listener, int position,
                                               IssueActions callback);

    ArchiveItemClickListener createIssueItem(int viewId, Activity activity,
                                             IssueModel issue, ShareListener listener, IssueActions callback);

    RecyclerView.LayoutManager createLayoutManager(int viewId, Activity activity);

    /**
     * Takes isRtl, as getMargin, getSpacing and applyTextPair do, so the result can depend on
     * layout direction.
     */
    LinearLayout.LayoutParams createLayoutParams(Activity activity, int viewId, boolean isRtl);

    RecyclerView.LayoutManager createLinearLayoutManager(Activity activity, int viewId);

    RecyclerView.LayoutManager createStaggeredLayoutManager(int viewId, Activity activity);

    ArchiveItemClickListener createIssueTile(int viewId, Activity activity,
                                             IssueModel issue, ShareListener listener, IssueActions callback);

    /**
     * The only flag that takes a FragmentActivity besides the viewId.
     */
    boolean isFragmentSupported(int viewId, android.support.v4.app.FragmentActivity fragment);

    /**
     * Each template flag returns a boolean for one viewId and takes no other input.
     */
    boolean isStandardHeaderTemplate(int viewId);

    boolean isTemplate1Or2(int viewId);

    boolean isExtendedTemplate(int viewId);

    boolean isCompactLayout(int viewId);

    boolean isDefaultListTemplate(int viewId);

    boolean isFocusable(int viewId);

    boolean alwaysShowSelection(int viewId);

    boolean isTabTextBold(int viewId);

    boolean isStandardTabTemplate(int viewId);

    boolean isTemplate5Selection(int viewId);

    boolean isTemplate7(int viewId);

    boolean isTemplate7Variant(int viewId);

    boolean isTemplate5Navigation(int viewId);

    boolean isTemplate5(int viewId);

    int getCount();

    /**
     * These name-based lookups return int resource or color values from a string. getColorByName
     * also takes a default color.
     */
    int getStringResource(String typeName);

    /**
     * getColumnCount takes maxLines alongside the Activity and viewId.
     */
    int getColumnCount(Activity activity, int viewId, int maxLines);

    float getScale(Context context, int viewId);

    String getTitle(int viewId);

    String getLabel(int viewId);

    String getSubtitle(int viewId);

    String getDescription(int viewId);

    int getPadding(Context context, int viewId);

    int getIndex(int viewId);

    int getPriority(int viewId);

    int getColumn(int viewId);

    int getOffset(int viewId);

    int getLabelColor(int viewId);

    int getViewType(int viewId);

    int getAccentTintColor(int viewId);

    int getAccentBackgroundColor(int viewId);

    int getBuyButtonTextResource(int viewId);

    int getPublicationsListLayout(int viewId);

    int getRow(int viewId);

    int getSpan(int viewId);

    /**
     * The visible, enabled, highlighted, collapsed, expanded and pinned flags are each queried per
     * viewId.
     */
    boolean isVisible(int viewId);

    boolean isEnabled(int viewId);

    boolean isHighlighted(int viewId);

    boolean isCollapsed(int viewId);

    boolean isExpanded(int viewId);

    boolean isPinned(int viewId);

    int getElevation(int viewId);

    int getRadius(int viewId);

    int getMargin(int viewId, boolean isRtl);

    int getSpacing(int viewId, boolean isRtl);

    int getPanelBackgroundColorKey(int viewId);

    /**
     * The apply methods style views passed in by the caller instead of returning values.
     * applyLayout also takes a width.
     */
    void applyBackground(int viewId, View view, com.ralsavia.paperlitcore.configuration.ConfigurationView configuration, Context context);

    void applyLayout(int viewId, int width, View view, com.ralsavia.paperlitcore.configuration.ConfigurationView configuration);

    void applyTextStyle(int viewId, Context context, com.ralsavia.paperlitcore.configuration.ConfigurationView configuration, PPTextView textView);

    /**
     * applyFullStyle styles a whole item in one call: three PPTextViews, two Views, the price
     * text, the action button, the preview text and an ImageView.
     */
    void applyFullStyle(int viewId, Context context, com.ralsavia.paperlitcore.configuration.ConfigurationView configuration, PPTextView textView,
                        PPTextView textView2, PPTextView textView3, View view, View view2,
                        ProductPriceTextView priceValue, ProductActionButton actionButton, IssuePreviewTextView previewTextValue,
                        ImageView imageView);

    void applyViewStyle(int viewId, View view, com.ralsavia.paperlitcore.configuration.ConfigurationView configuration);

    /**
     * setTextStyle takes a plain TextView, while setTextConfig takes a PPTextView with a
     * ConfigurationView.
     */
    void setTextStyle(int viewId, TextView textView);

    void setTextConfig(int viewId, com.ralsavia.paperlitcore.configuration.ConfigurationView configuration, PPTextView textView);

    void applyTextPair(int viewId, boolean isRtl, PPTextView left, PPTextView right, Context context);

    int getDimension2(Context context, int viewId);

    /**
     * Inset lookups return a Rect, from either an Activity or a Context.
     */
    Rect getActivityInsets(Activity activity, int viewId);

    Rect getContextInsets(Context context, int viewId);

    int getColorByName(String colorName, int defaultColor);

    int getDefaultString(String name);

    int getColorResource(String name);

    String getFormattedString(String key);

    int getHeight(int viewId);

    int getMaxHeight(int viewId);

    int getMaxWidth(int viewId);

    String getTemplateLabel(int viewId);

    int getMinHeight(int viewId);

    int getWidth(int viewId);

    int getLineCount(int viewId);

    /**
     * Returns a boolean from registering a SizeChangeListener for the viewId.
     */
    boolean registerListener(int viewId, SizeChangeListener listener);


    /**
     * Callback that receives two ints, w and h.
     */
    public interface SizeChangeListener {
        void onSizeChanged(int w, int h);
    }
}
