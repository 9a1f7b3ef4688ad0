/*
 * Runs the lower page scrubber: a seek bar whose range follows the page count, and a gallery panel
 * that slides up from the bottom. onCreateView inflates and colors the bar and must run before the
 * other methods, which use the views it stores. setListener hands the seek bar's touch and
 * progress events to one ScrubberThumbController.
 */
package com.ralsavia.reader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralsavia.reader.R;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.activity.folioreader.listener.ScrubberThumbController;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.chrome.PageDataSource;
import com.ralsavia.reader.util.BitmapLoader;
import com.ralsavia.reader.util.FontLoader;
import com.ralsavia.reader.view.BitmapLruCache;

public class ScrubberFragment extends Fragment {

	private final FontLoader darkeningHelper = new FontLoader();
    private FrameLayout galleryPanel;
	private FolioController readerController;
	private PageDataSource readerState;
	private LinearLayout scrubberBar;
	private BitmapLoader imageCache;
    private AppCompatSeekBar seekBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		scrubberBar = (LinearLayout) inflater.inflate(
				R.layout.folio_scrubber_lower_bar, container, false);

		AbstractReaderActivity activity = (AbstractReaderActivity) getActivity();
        readerController = activity.getSidePanel();
        readerState = activity.getSidePanelHandler();
		
		// Sized at a quarter of the maximum heap in kilobytes, e.g. a 256 MB limit gives 65536.
		imageCache = new BitmapLoader(new BitmapLruCache((int) (Runtime
				.getRuntime().maxMemory() / 1024) / 4));
		
		darkeningHelper.applyColor(getResources(), "ui-panels-darkening-layer", R.color.panels_darkening_layer,
                scrubberBar);
		
		galleryPanel = (FrameLayout) scrubberBar
				.findViewById(R.id.reader_scrubber_gallery_panel);

        darkeningHelper.applyColor(getResources(), "ui-panels-secondary-background",
                R.color.panels_secondary_background, galleryPanel);

        seekBar = (AppCompatSeekBar) scrubberBar.findViewById(R.id.reader_scrubber_seekbar);
        return scrubberBar;
	}

    public void setListener(ScrubberThumbController observer) {
        // The maximum is the last page index, so progress equals a 0-based page index; e.g. 40
        // pages give 0 to 39.
        seekBar.setMax(readerState.getPageCount() - 1);
        seekBar.setOnTouchListener(observer);
        seekBar.setOnSeekBarChangeListener(observer);
    }

    public void showScrubber(int position) {

        // The bar is shown and moved to the position before the gallery panel slides in over 150
        // ms.
        scrubberBar.setVisibility(View.VISIBLE);
        seekBar.setProgress(position);
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_from_bottom_and_fade_in);
        animation.setDuration(150);

        galleryPanel.setVisibility(View.VISIBLE);
        galleryPanel.startAnimation(animation);
    }

    public void hideScrubber() {
        // Acts only while the gallery panel is showing. The bar and the panel are both hidden when
        // the slide-out ends, so they stay on screen during it.
        if(galleryPanel.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_out_to_bottom);
            animation.setDuration(150);

            animation.setAnimationListener(new Animation.AnimationListener() {

               public void onAnimationStart(Animation animation) {
               }

               public void onAnimationRepeat(Animation animation) {
               }

               public void onAnimationEnd(Animation animation) {
                   galleryPanel.setVisibility(View.GONE);
                   scrubberBar.setVisibility(View.GONE);
               }
            });
            galleryPanel.startAnimation(animation);
        }
    }

    public boolean isScrubberVisible() {
        // Reports only the gallery panel's state; the bar itself stays visible until
        // hideScrubber's animation finishes.
        return galleryPanel.getVisibility() == View.VISIBLE;
    }

    public void updateMax() {
        // Applies the same range rule as setListener, for when the page count changes after
        // wiring.
        seekBar.setMax(readerState.getPageCount() - 1);
    }
}
