package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.folioreader.adapter.FolioPagerAdapter;

/**
 * The Folio view pager; forwards page scroll offsets to its FolioPagerAdapter.
 */
public class PPFolioViewPager extends ViewPager {

   public PPFolioViewPager(Context context) {
      super(context);
   }

   public PPFolioViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      return super.onTouchEvent(event);
   }

   /**
    * Passes the neighbouring page index and its pixel offset to the adapter.
    *
    * @param position     index of the first page currently displayed.
    * @param offset       fraction of the scroll towards the next page.
    * @param offsetPixels scroll offset in pixels.
    */
   @Override
   protected void onPageScrolled(int position, float offset, int offsetPixels) {
      super.onPageScrolled(position, offset, offsetPixels);

      final PagerAdapter adapter = getAdapter();
      if (adapter instanceof FolioPagerAdapter) {
         int thumbnailIndex = getCurrentItem();

         // position equals the current item while the next page slides in. Otherwise the previous
         // page is coming in.
         if (position == thumbnailIndex) {
            // scrolling towards the next page
            thumbnailIndex = thumbnailIndex + 1;
         }
         // scrolling towards the previous page: offset measured from the other edge
         else {
            thumbnailIndex = thumbnailIndex - 1;
            // Converted to the amount of the previous page shown. Example: screen width 1080 and
            // offsetPixels 900 give 180.
            offsetPixels = ReaderApplication.getInstance().getScreenMetrics().widthPixels - offsetPixels;
         }

         ((FolioPagerAdapter) adapter).setChildRenderMode(thumbnailIndex, offsetPixels);
      }
   }
}
