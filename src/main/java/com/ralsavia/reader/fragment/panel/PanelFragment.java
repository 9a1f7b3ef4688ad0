/*
 * Drives a multi-page panel: once the content model loads, it builds a PanelPageSource from the
 * subclass's layout and id tables, wraps it in a vertical or horizontal pager adapter, and binds
 * that adapter to a pager view inflated from a ViewStub. On later loads the stub is gone, so the
 * existing adapter gets the new source through setDelegate. Page selection and scroll-state
 * callbacks track the current position, pause inner page fragments while scrolling, resume them
 * when idle, and report first, last or single page. A page-change broadcast goes out while the
 * panel is shown, or waits in pendingNotify until setVisibleToUser(true).
 */
package com.ralsavia.reader.fragment.panel;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.fragment.panel.loading.FilePanelFragment;
import com.ralsavia.reader.fragment.panel.section.box.BoxItemFactory;
import com.ralsavia.reader.view.verticalviewpager.VerticalViewPager;

import java.util.List;

public abstract class PanelFragment extends FilePanelFragment implements ViewPager.OnPageChangeListener, VerticalViewPager.OnPageChangeListener
{

    /**
     * Zero-based index of the selected page; onPageSelected sets it and the scroll-state callback
     * compares it with the first and last index.
     */
    private int currentPosition = 0;
    /**
     * Set when notifyPageChange runs while the panel is hidden; setVisibleToUser(true) then sends
     * the deferred broadcast.
     */
    private boolean pendingNotify;
    /**
     * Created on the first content load and reused on later loads, where it must also implement
     * PageSource for the setDelegate cast.
     */
    private PagerAdapter pagerAdapter;
    private BoxItemFactory pageFactory;

    @Override
    public void onResume()
    {
        // pageFactory is null until the first onContentModelLoaded.
        if (pageFactory != null)
        {
            pageFactory.refresh();
        }
        super.onResume();
    }

    @Override
    protected void onContentModelLoaded()
    {
        ViewGroup rootView = (ViewGroup) getView();
        if (rootView != null)
        {
            // Adds the panel_multipage layout first, so the stub and pager ids looked up below can
            // be found.
            this.ensureLayout(rootView);
            //The inner page fragments should be inflated in the getChildFragmentManager
            FragmentManager fm = this.getChildFragmentManager();
            ViewStub stub = (ViewStub) rootView.findViewById(AppResources.ViewIds.panel_multipage_pager_stub);
            PagerView pagerView;
            // Any value other than "vertical", null included, selects the horizontal pager,
            // because equalsIgnoreCase is called on the literal.
            String orientation = this.configuration.getValue("newsstand-panels-orientation");
            pageFactory = new BoxItemFactory(getSectionId());
            
            // The argument order maps getElementIds to the source's boxLayouts, getBoxLayouts to
            // its elementLayouts, hasContent to hasOverflow, getLayoutResId to lastIndex and
            // isCached to showsTitle.
            PanelPageSource pps = new PanelPageSource(getContentModel(), getElementIds(), getPanelLayouts(), getBoxLayouts(),
                    this.getDirectory().getAbsolutePath(), this.getContentTitle(), pageFactory, this.hasContent(), getLayoutResId(),
                    this.isCached());
            // The stub exists only until its first inflate; a later load finds it gone and takes
            // the else branch.
            if (stub != null)
            {
                if ("vertical".equalsIgnoreCase(orientation))
                {
                    stub.setLayoutResource(AppResources.LayoutIds.panel_multipage_vertical_viewpager);
                    pagerView = (PagerView) stub.inflate();
                    pagerAdapter = new PanelPagerAdapter(fm, pps);
                } else
                {
                    stub.setLayoutResource(AppResources.LayoutIds.panel_multipage_horizontal_viewpager);
                    pagerView = (PagerView) stub.inflate();
                    pagerAdapter = new DelegatingPageAdapter(fm, pps);
                }
            } else
            {
                //we have to refresh the data
                pagerView = (PagerView) rootView.findViewById(AppResources.ViewIds.panel_multipage_viewpager);
                ((PageSource)pagerAdapter).setDelegate(pps);
            }
            final int pageCount = pagerAdapter.getCount();
            this.currentPosition = 0;
            // Page numbers given to setCurrentPage are one-based, so position 0 is reported as
            // page 1.
            setCurrentPage(1);
            setPageCount(pageCount);
            
            notifyPageChange();
            pagerView.setOnChangePageListener(this);
            pagerView.setAdapter(pagerAdapter);
            
            
        }
    }

    /**
     * Sends the page-change broadcast, stamped with the current time, only while the panel is
     * shown; otherwise it records the request in pendingNotify.
     */
    private void notifyPageChange(){
    	if (isShownToUser()){
    		this.pendingNotify = false;
    		//Notifying that we've changed page
            Intent intent = new Intent("com.ralsavia.reader.util.home.internalPageChange");
            intent.putExtra("bc_calling_time", System.currentTimeMillis());
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    	} else {
    		this.pendingNotify = true;
    	}
    }
    
    /**
     * Inflated with attachToRoot false and added explicitly; skipped when panel_multipage_layout
     * is already present, so repeated loads never add it twice.
     */
    private void ensureLayout(ViewGroup rootView)
    {
        if (rootView.findViewById(AppResources.ViewIds.panel_multipage_layout) == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView.addView(inflater.inflate(AppResources.LayoutIds.panel_multipage, rootView, false));
        }
    }

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		//Dummy: does nothing
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentPage(position + 1);
		this.currentPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Idle means the pager has settled: notify, let the subclass react and resume the inner
		// pages; every other state pauses them.
		if(state == ViewPager.SCROLL_STATE_IDLE){
			notifyPageChange();
			this.onScrollIdle();
			this.resumeInnerFragments();
		}else{
			this.pauseInnerFragments();
		}
		//Now we have to check if we are on last or first page
		if(currentPosition == 0){
			this.onFirstPage();
		} else if (this.currentPosition == this.pagerAdapter.getCount() - 1){
			this.onLastPage();
		}
		// With one page currentPosition is 0, so onFirstPage runs and onSinglePage runs as well.
		if(this.pagerAdapter != null && this.pagerAdapter.getCount() == 1){
    		this.onSinglePage();
    	}
	}
	
	@Override
	public void pauseInnerFragments(){
	    // Page fragments live in the child fragment manager; instanceof skips null entries and
	    // fragments of other types.
	    List<Fragment> children = getChildFragmentManager().getFragments();
	    if (children != null && !children.isEmpty()) {
			for (Fragment f : children){
				if (f instanceof PanelPageFragment){
					((PanelPageFragment)f).pauseChildren();
				}
			}
		}
	}
	
	@Override
	public void resumeInnerFragments(){
		List<Fragment> children = getChildFragmentManager().getFragments();
	    if (children != null && !children.isEmpty()) {
			for (Fragment f : children){
				if (f instanceof PanelPageFragment){
					((PanelPageFragment)f).resumeChildren();
				}
			}
		}
	}
	
	/**
     * Called when the page count changes.
     */
	@Override
	public void onPagesChanged(){
		// Same single-page check as at the end of onPageScrollStateChanged.
		if(this.pagerAdapter != null && this.pagerAdapter.getCount() == 1){
    		this.onSinglePage();
    	}
	}
	
	@Override
	public void setVisibleToUser(boolean isVisibleToUser) {
		super.setVisibleToUser(isVisibleToUser);
		
		//Notifying that we've changed page
        if (isVisibleToUser && pendingNotify){
        	this.notifyPageChange();
        }
	}
	
	@Override
    protected void onContentUnchanged() {
    	// Goes through the visibility check, so an unchanged model still yields one broadcast, now
    	// or once the panel is shown.
    	this.notifyPageChange();
    }
	
	
	/**
	 * Return the reference for pages layout. One layout per page.
	 */
	protected abstract int[] getPanelLayouts();
	
	/**
	 * For each page, returns the list of view ids corresponding to the layout element (ImageView, WebView, etc.) 
	 * that must be filled.
	 * Example:
	 *   For 3 pages with:
	 *     page 1 -> 2 elements
	 *     page 2 -> 4 elements
	 *     page 3 -> 3 elements
	 *   the output array will look like this:
	 *   int[][] ids = {
	 *      {elementId1_page1, elementId2_page1},
	 *      {elementId1_page2, elementId1_page2, elementId2_page2, elementId2_page2}},
	 *      {elementId1_page3, elementId1_page3, elementId2_page3}
	 *   };
	 */
	protected abstract int[][] getElementIds();
	

	/**
	 * Return the reference for layouts specific to the section elements
	*/
	protected abstract int[][] getBoxLayouts();
}
