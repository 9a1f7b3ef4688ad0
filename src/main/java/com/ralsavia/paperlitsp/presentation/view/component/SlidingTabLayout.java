/*
 * Builds a scrollable row of tabs from a ViewPager adapter's page titles and keeps it in step with
 * the pager. setViewPager registers the inner PageListener and fills the inner TabStrip; that
 * listener tracks currentTab, marks and scrolls to the selected tab and forwards each callback to
 * the listener from setOnPageChangeListener. TabStrip draws border, dividers and indicator from
 * currentTab and its three paints. Tab layout, template and initial tab must be set before
 * setViewPager, because tabs are built only there.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.reader.util.ViewUtils;

import javax.inject.Inject;

/**
 * The tab strip over the newsstand's pager: one tab per page title, the selected one underlined
 * with the indicator colour, a bottom border and dividers between tabs. Tabs follow the pager and
 * a tab click selects its page; the template decides the tab text style.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Injected in the constructor outside edit mode; it stays null in the layout editor, where
     * tabs skip the template style.
     */
    @Inject ProductListView templateHelper;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final PageListener pageListener = new PageListener();
    private int tabLayoutId;
    private int tabTextViewId;
    private int selectedTemplate;
    /**
     * Index of the underlined tab, shared by the selection flags set in populateTabs and by
     * TabStrip.onDraw.
     */
    private int currentTab;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport lets a strip of few tabs stretch to the full width, which the
        // weighted tabs then share.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (!isInEditMode()) {
            FragmentInjector.inject(this);
        }
    }

    /** Tabs are inflated from layoutId, their title going into the text view textViewId. */
    public void setTabTextViewId(int layoutId, int textViewId) {
        this.tabLayoutId = layoutId;
        this.tabTextViewId = textViewId;
    }

    public void setSelectedTemplate(int selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        // Only redraws the indicator; the tabs' selected flags follow currentTab only when tabs
        // are built or a page is selected.
        tabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first colour is used; a call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        tabStrip.indicatorPaint.setColor(colors[0]);
        tabStrip.invalidate();
    }

    public void setDividerColors(int... colors) {
        tabStrip.dividerPaint.setColor(colors[0]);
        tabStrip.invalidate();
    }

    public void setBottomBorderColor(int color) {
        tabStrip.borderPaint.setColor(color);
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // The old tabs and the listener on any previous pager go first, so switching pagers leaves
        // no stale tabs or double callbacks; a null pager just empties the strip.
        tabStrip.removeAllViews();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            populateTabs();
        }
    }

    /** Lets go of the pager and the tabs. */
    public void release() {
        tabStrip.removeAllViews();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = null;
        pageChangeListener = null;
    }

    private void populateTabs() {
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no tabs, and setting one later builds none unless
        // setViewPager runs again.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = null;
            TextView title = null;
            if (tabLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabStrip, false);
                title = (TextView) tab.findViewById(tabTextViewId);
            }
            // With no custom layout (id 0), or a layout lacking the text view id, a plain TextView
            // becomes the whole tab and the inflated view is dropped.
            if (title == null) {
                title = createDefaultTab();
                tab = title;
            }
            title.setText(adapter.getPageTitle(i));
            if (templateHelper != null) {
                templateHelper.setTextStyle(selectedTemplate, title);
            }
            // A final copy for the click listener; the click only moves the pager, whose page
            // listener then updates the tabs.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tab.setSelected(i == currentTab);
            // Zero width with weight 1 gives every tab an equal share of the strip's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            tabStrip.addView(tab, params);
        }
    }

    private TextView createDefaultTab() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(ViewUtils.getColor(getContext(), R.color.primary_tint_color_1));
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Stored before the redraw below so onDraw moves the indicator to this tab.
            currentTab = position;
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // Scrolls so the tab's left edge meets the view's left edge, as far as the scroll
                // range allows; a position with no tab skips this.
                smoothScrollTo(tab.getLeft(), 0);
            }
            tabStrip.invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    private class TabStrip extends LinearLayout {
        final Paint indicatorPaint = new Paint();
        final Paint dividerPaint = new Paint();
        final Paint borderPaint = new Paint();

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float density = getResources().getDisplayMetrics().density;
            int height = getHeight();
            canvas.drawRect(0, height - 2 * density, getWidth(), height, borderPaint);
            // Starting at 1 puts a divider only between tabs, at each tab's left edge, so a single
            // tab gets none.
            for (int i = 1; i < getChildCount(); i++) {
                int x = getChildAt(i).getLeft();
                // 1 dp wide and spanning the middle half of the height, e.g. from 12 to 36 in a 48
                // px strip.
                canvas.drawRect(x, height / 4f, x + density, height * 3 / 4f, dividerPaint);
            }
            // getChildAt gives null for a currentTab past the last tab, so no indicator is drawn
            // then.
            View selected = getChildAt(currentTab);
            if (selected != null) {
                // 3 dp high and drawn after the 2 dp border, so it covers the border under the
                // selected tab.
                canvas.drawRect(selected.getLeft(), height - 3 * density, selected.getRight(), height, indicatorPaint);
            }
        }
    }
}
