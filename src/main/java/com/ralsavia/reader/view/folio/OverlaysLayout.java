package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralsavia.reader.view.folio.overlay.OverlayView;

/**
 * Container for the overlay views of a stack.
 */
public class OverlaysLayout extends RelativeLayout {

   public OverlaysLayout(Context context) {
      super(context);
   }

   public OverlaysLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public OverlaysLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   /**
    * Adds the overlay unless a view with the same tag is already attached.
    *
    * @param child    the child view to test and to insert.
    * @return true if the view was added.
    */
   public boolean addOverlayIfAbsent(OverlayView child) {
      boolean wasAdded = false;
      // The tag identifies an overlay, so a second view with an equal tag is never added. The
      // return value reports which case happened.
      if (findViewWithTag(child.getTag()) == null) {
         addView(child);
         wasAdded = true;
      }
      return wasAdded;
   }
}
