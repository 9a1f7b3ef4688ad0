/*
 * Base for panels built from one inflated layout of element containers. When the content model
 * arrives, the layout is inflated into the fragment's view, touches are routed to a gesture
 * detector, and a BoxLoader over the element ids is posted to the view once per remaining element.
 * Box fragments given to registerChild wait in pendingFragments until resumeInnerFragments places
 * them, and pausing stops both posting and placing. After onBoxesReady, requestBanner starts a
 * BannerFragment load, and setListener puts the banner in the container at getLayoutResId(). A
 * configuration change rebuilds the layout and moves the existing children into it.
 */
package com.ralsavia.reader.fragment.panels.single;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.advertising.AdvListener;
import com.ralsavia.reader.fragment.panel.HorizontalPanelGestureListener;
import com.ralsavia.reader.fragment.panel.VerticalPanelGestureListener;
import com.ralsavia.reader.fragment.panel.loading.FilePanelFragment;
import com.ralsavia.reader.fragment.panel.section.box.BannerFragment;
import com.ralsavia.reader.fragment.panel.section.box.BoxFragment;
import com.ralsavia.reader.fragment.panel.section.box.BoxHost;
import com.ralsavia.reader.fragment.panel.section.box.BoxItemFactory;
import com.ralsavia.reader.fragment.panel.section.box.BoxLoader;
import com.ralsavia.reader.fragment.panel.section.box.BoxRegistry;
import com.ralsavia.reader.fragment.panel.section.box.DrawableCache;
import com.ralsavia.reader.model.article.ArticleSpec;
import com.ralsavia.reader.model.type.ContentType;
import com.ralsavia.reader.util.IdleTimer;

import java.util.ArrayList;
import java.util.List;

public abstract class SinglePageFragment extends FilePanelFragment implements AdvListener, BoxHost, BoxRegistry {
	
	/**
	 * Where the loop in postNextPage resumes; it is reset to 0 whenever it reaches the last index.
	 */
	private int currentIndex;	
	
	/**
	 * Built by onContentModelLoaded; the same Runnable is posted on each loop step.
	 */
	private Runnable loaderTask;
	
	/**
	 * Created by inflateLayout and passed to the BoxLoader, so inflation must come first.
	 */
	private GestureDetectorCompat gestureDetector;
	
	private final DrawableCache pageState = new DrawableCache();
	
	/**
	 * Starts true and is toggled by pauseInnerFragments and resumeInnerFragments; it gates loader
	 * posting and pending placement.
	 */
	private boolean active = true;
	/**
	 * Stays false until onContentModelLoaded builds loaderTask, so postNextPage never posts a null
	 * task.
	 */
	private boolean loaderStarted = false;
	/**
	 * Box fragments keyed by element id, waiting to be placed in the container with that id.
	 */
	private final SparseArray<BoxFragment> pendingFragments = new SparseArray<BoxFragment>();
	private final IdleTimer idleTimer = new IdleTimer();
	
	@Override
	public boolean isAlive() {
		return !isDetached() && isAdded();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

    /**
     * Layout inflated into the fragment's view; inflateLayout and onConfigurationChanged find the
     * page by panel_single_page_layout, so the layout is expected to carry that id.
     */
    protected abstract int getLayoutId();
	
	/**
	 * @return the element ids of this panel layout
	 */
	protected abstract int[] getElementIds();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
		
		ViewGroup contentContainer = (ViewGroup)getView();
		
		// empty content container views
		contentContainer.removeView(contentContainer.findViewById(AppResources.ViewIds.panel_single_page_layout));

		// Without content or a directory, the container is left empty once the old page is
		// removed.
		if(getContentModel() != null && getDirectory() != null) {
			
			inflateLayout(contentContainer);
			
			// The old container views are gone, so the existing children have to be moved into the
			// new ones.
			reattachPages(contentContainer);
		}
	}
	
	/**
	 * For each element id, finds the child tagged with that id's string and removes it. When the
	 * new layout has that container, the removal is committed and executed at once, and the same
	 * instance is then added back in a fresh transaction. Children whose container is missing stay
	 * removed.
	 */
	private void reattachPages(final ViewGroup contentContainer) {
		
		// re-create the internal fragments
		FragmentManager	fragmentManager	  	= getChildFragmentManager();
		FragmentTransaction fragmentTrans		= fragmentManager.beginTransaction();
		
		int[] elementIds = getElementIds();
		int indexMax = elementIds.length;
		
		int index = 0;
		while(index < indexMax) {
			
			int elementId		= elementIds[index];
			String elementTag	= String.valueOf(elementId);

			Fragment fragment = fragmentManager.findFragmentByTag(elementTag);
			if(fragment != null) {
				
				fragmentTrans.remove(fragment);
				
				if(contentContainer.findViewById(elementId) != null) {

					fragmentTrans.commit();
					fragmentManager.executePendingTransactions();
					fragmentTrans = fragmentManager.beginTransaction();
					
					fragmentTrans.add(elementId, fragment, elementTag);
				}				
			}
			
			index++;
		}		
		
		// Commits whatever the last open transaction holds: a final add, or removals that had no
		// container.
		fragmentTrans.commit();
	}
	
	@Override
	protected void onContentModelLoaded() {		
		ViewGroup contentContainer = (ViewGroup)getView();
		
		if(contentContainer != null) {
			
			// Must run before the loader is built, because the loader receives the gestureDetector
			// set here.
			inflateLayout(contentContainer);
			
			// create the internal fragments		
			FragmentManager fragmentManager	  	= getChildFragmentManager();			
			int[] elementIds			= getElementIds();
			BoxItemFactory sectionHelper		= new BoxItemFactory(getSectionId());
			
			// getDirectory() is dereferenced here, so a directory must exist once content loads.
			loaderTask = new BoxLoader(this, elementIds, fragmentManager, getContentModel(), 
					 contentContainer, getDirectory().getAbsolutePath(), pageState, gestureDetector, sectionHelper, isCached());
			loaderStarted = true;
			postNextPage(contentContainer);
		}
	}

	/**
	 * Loops from currentIndex to the last index and posts loaderTask on each step while active.
	 * Trace with four ids, currentIndex 0 and active: it posts four times, and currentIndex goes
	 * 1, 2, 3, back to 0, then 1. While inactive, nothing is posted.
	 */
	private void postNextPage(final ViewGroup contentContainer) {
		if(loaderStarted) {
			for(int i = currentIndex; i < getElementIds().length; i++) {
				if(active) {
					currentIndex++;
					contentContainer.post(loaderTask);
				}
				if(currentIndex == getElementIds().length - 1)
					currentIndex = 0;
			}
		}
	}

	private void inflateLayout(final ViewGroup contentContainer) {
		
		// check if the panel content is already added
		if(contentContainer.findViewById(AppResources.ViewIds.panel_single_page_layout) == null) {
			int pageId = getLayoutId();
			View pageLayout = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(pageId, contentContainer, false);
			contentContainer.addView(pageLayout);
			gestureDetector = removeProgressBar(pageLayout);
		}
	}
	
	/**
	 * Chooses the vertical gesture listener when the newsstand-panels-orientation value is
	 * vertical in any letter case, and the horizontal one when the value is empty or anything
	 * else. All page touches are then routed to a detector built on that listener.
	 */
	private GestureDetectorCompat removeProgressBar(final View pageLayout) {
		GestureDetector.SimpleOnGestureListener listener;
		String orientation = configuration.getValue("newsstand-panels-orientation");
		if(!TextUtils.isEmpty(orientation) && orientation.equalsIgnoreCase("vertical")) {
			listener = new VerticalPanelGestureListener(this);
		} else {
			listener = new HorizontalPanelGestureListener(this);
		}
		final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getActivity(), listener);
		pageLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				// Returning true consumes each touch, so after ACTION_DOWN the rest of the gesture
				// still reaches the detector.
				return true;
			}
		});
		return gestureDetector;
	}

	public void requestBanner() {
		
		// A single-container panel never gets a banner, whatever hasContent says.
		int numberOfContainers = getElementIds().length;
		boolean hasContent = hasContent();
		Log.d("Ralsavia", "PPSinglePageFragment.requestForBanner - number of containers: "+ numberOfContainers + "; banner enabled: " + hasContent);		
		if(numberOfContainers > 1 && hasContent) {
			ArticleSpec spec = new ArticleSpec("", "", 
					"", "", 
					ContentType.BANNER, "", "", "", false, false);
			BannerFragment
				.newInstance(spec, getDirectory().getAbsolutePath(), isCached())
					.load(this, (ReaderApplication)ReaderApplication.getInstance(), getBannerKey());
		}	
		
	}
	
	/**
	 * Replaces the box in the container at getLayoutResId() with the banner, tagged by the
	 * container id as boxes are. For example, seven ids and index 6 target the seventh container.
	 * Nothing happens when the fragment is not attached, when there are no ids, or when the index
	 * is -1.
	 */
	@Override
	public void setListener(BannerFragment listener) {	
		if(isAdded() && !isDetached()) {
			int[] elementIds	=	getElementIds();   
			
			// if there are any items is safe to set the listener
			if (elementIds.length > 0) {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

				int lastElement = getLayoutResId();  
				if(lastElement != -1) {
					int smartElementId = elementIds[lastElement];
					
					transaction
							.replace(smartElementId, listener, String.valueOf(smartElementId))
							.commit();
				}
			}
		}
	}

	@Override
	public void onActivityEvent(String lifecycleEvent) {
		super.onActivityEvent(lifecycleEvent);
	}

	@Override
	public void pauseInnerFragments() {
		// Cleared first, so no loader post or pending placement runs until resume.
		active = false;
		List<Fragment> fragmentList=	getChildFragmentManager().getFragments();
		if(fragmentList != null && !fragmentList.isEmpty()) {
			for(Fragment fragment : fragmentList) {
				if(fragment instanceof BoxFragment) {
					BoxFragment pageFragment = ((BoxFragment) fragment);
					pageFragment.setActive(false);
				}
			}
		}
	}
	
	@Override
	public void resumeInnerFragments() {	
		active = true;
		List<Fragment> fragmentList=	getChildFragmentManager().getFragments();
		if(fragmentList != null && !fragmentList.isEmpty()) {
			for(Fragment fragment : fragmentList) {
				if(fragment instanceof BoxFragment) {
					BoxFragment pageFragment = ((BoxFragment) fragment);
					pageFragment.setActive(true);
				}
			}
		}
		
		// Boxes queued during the pause are placed before loading restarts.
		removePendingFragments();
		
		// repost the next loader task to the ui thread
		postNextPage((ViewGroup) getView());
	}
	
	private void removePendingFragments() {
		List<Integer> processedKeys = new ArrayList<Integer>();
		
		int i = 0;

		// place the pending fragments in their containers
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Checks active before each entry, so placement stops once the fragment is paused.
		while (i < pendingFragments.size() && active) {
			int elementId = pendingFragments.keyAt(i);
			BoxFragment fragment = pendingFragments.get(elementId);
			transaction.replace(elementId, fragment, String.valueOf(elementId));
			processedKeys.add(elementId);
			i++;
		}
		
		transaction.commit();
		
		// When every entry was placed, the map is cleared; otherwise only the placed keys are
		// dropped, and the rest wait for the next resume.
		if(i == pendingFragments.size()) {
			pendingFragments.clear();
		} else {
			for (Integer key : processedKeys) {
				pendingFragments.remove(key);			
			}
		}
		
	}
	
	@Override
	public void onBoxesReady() {
		requestBanner();
	}
	
	@Override
	public boolean isPageVisible() {
		// Reflects the pause state, not whether the view is on screen.
		return active;
	}

	@Override
	public void registerChild(final int index, final BoxFragment fragment) {
		// A second box for the same id replaces the first.
		pendingFragments.put(index, fragment);
	}

	@Override
	public void onDestroyView() {
		idleTimer.cancel();
		
		List<Fragment> fragmentList= getChildFragmentManager().getFragments();
		if(fragmentList != null && !fragmentList.isEmpty()) {
			for(Fragment fragment : fragmentList) {
				if(fragment instanceof BoxFragment) {
					BoxFragment pageFragment = ((BoxFragment) fragment);					
					pageFragment.release();
				}
			}
		}	
		
		super.onDestroyView();
	}
	
	@Override
	public void setVisibleToUser(boolean isVisible) {
		// Only becoming visible sends the local page-change broadcast, stamped with the current
		// time in milliseconds.
		if(isVisible) {
			Intent intent = new Intent("com.ralsavia.reader.util.home.internalPageChange");
			intent.putExtra("bc_calling_time", System.currentTimeMillis());
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);				
		}
		
		super.setVisibleToUser(isVisible);
	}

	/**
	 * Does nothing, so an unchanged model leaves the current page and boxes in place.
	 */
	@Override
	protected void onContentUnchanged() {
		
	}
}
