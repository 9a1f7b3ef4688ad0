/*
 * Inflates the scrubber panel layout, keeps its root and inner panel, and slides that inner panel
 * in and out while switching the root's visibility. The page source comes from the hosting reader
 * activity during onCreateView. createScrubberController, showPanel and hidePanel therefore need
 * onCreateView to have run first. Each controller gets the activity, its side panel, that page
 * source, and the thumbnail and page-number views from this layout.
 */
package com.ralsavia.reader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.activity.folioreader.listener.ScrubberThumbController;
import com.ralsavia.reader.chrome.PageDataSource;
import com.ralsavia.reader.util.FontLoader;

public class ScrubberPanelFragment extends Fragment {


	private LinearLayout panelContainer;
	private RelativeLayout rootLayout;
	private final FontLoader themeHelper = new FontLoader();
	private PageDataSource pageSource;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootLayout = (RelativeLayout) inflater.inflate(AppResources.LayoutIds.folio_scrubber_panel, container, false);

		// The page source is fetched once per view creation; the side panel is read when a controller
		// is built, since the reader creates it after its layout (and this view).
		AbstractReaderActivity activity = (AbstractReaderActivity) getActivity();
		pageSource = activity.getSidePanelHandler();
		
		// panelContainer is the view that animates, while rootLayout is the one made visible or
		// gone.
		panelContainer = (LinearLayout) rootLayout.findViewById(AppResources.ViewIds.folio_scrubber_panel);
		
		return rootLayout;
	}

	public ScrubberThumbController createScrubberController() {
		// Views are looked up afresh on each call, so each controller is bound to the thumbnail
		// switcher and page label of the current layout.
		ImageSwitcher thumbContainer = (ImageSwitcher) rootLayout.findViewById(AppResources.ViewIds.folio_scrubber_thumb);
		TextView pageNumberContainer = (TextView) rootLayout.findViewById(AppResources.ViewIds.folio_scrubber_page);

		return new ScrubberThumbController((AbstractReaderActivity) getActivity(), ((AbstractReaderActivity) getActivity()).getSidePanel(), pageSource, thumbContainer, pageNumberContainer);
	}

	/** 
	 * Show the bar with animation
	 */
	public void showPanel() {
		// The root is made visible before the slide-in starts, because an animation on a child of
		// a gone parent would not be drawn.
		rootLayout.setVisibility(View.VISIBLE);
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(), AppResources.Anim.scrubber_panel_in);
		panelContainer.startAnimation(slideIn);
		
	}

	/**
	 * Hide the bar with animation
	 */
	public void hidePanel() {
		Animation slideOut = AnimationUtils.loadAnimation(getActivity(), AppResources.Anim.scrubber_panel_out);
		slideOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility changes only once the slide-out ends, so the panel stays on screen
				// while it animates away.
				rootLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		panelContainer.startAnimation(slideOut);
	}

	
	
}
