/*
 * Shows one pager page: it inflates the page layout, and on each resume builds a BoxLoader that it
 * posts to the root view once per box container to fill them with this page's items.
 * PanelPageSource configures it through newInstance with container view ids, a parallel array of
 * box layouts, the page's slice of items and banner settings. PanelFragment calls pauseChildren
 * and resumeChildren around scrolling; resuming reactivates box fragments, re-commits registered
 * ones and posts loads. When boxes report ready, the banner-enabled page requests a banner, and
 * setListener places it in the container at selectedIndex, replacing that box.
 */
package com.ralsavia.reader.fragment.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.advertising.AdvListener;
import com.ralsavia.reader.fragment.panel.section.box.BannerFragment;
import com.ralsavia.reader.fragment.panel.section.box.BoxFragment;
import com.ralsavia.reader.fragment.panel.section.box.BoxHost;
import com.ralsavia.reader.fragment.panel.section.box.BoxItemFactory;
import com.ralsavia.reader.fragment.panel.section.box.BoxLoader;
import com.ralsavia.reader.fragment.panel.section.box.BoxRegistry;
import com.ralsavia.reader.fragment.panel.section.box.DrawableCache;
import com.ralsavia.reader.model.content.ContentItem;
import com.ralsavia.reader.model.content.IssueFile;
import com.ralsavia.reader.model.type.ContentType;
import com.ralsavia.reader.util.LifecycleHelper;

import java.util.ArrayList;
import java.util.List;

public class PanelPageFragment extends Fragment implements
		AdvListener, BoxHost, BoxRegistry {

	private View rootView;
	/**
	 * Only this and containerIds are kept in the arguments bundle; the other fields exist only as
	 * set by configure.
	 */
	private int layoutResId;
	/**
	 * View ids of the box containers, one per item slot; boxIds holds the box layout for each at
	 * the same index.
	 */
	private int[] containerIds;
	private int[] boxIds;
	/**
	 * Only this page's slice of items, as cut by PanelPageSource.getItem.
	 */
	private IssueFile pageItems = new IssueFile();
	/**
	 * Receives the source's contentPath, which PanelFragment fills with the content directory's
	 * absolute path.
	 */
	private String contentPath;
	private BoxLoader pagerAdapter;
	/**
	 * False until the first onResume creates the BoxLoader, so earlier postPageRunnables calls
	 * post nothing.
	 */
	private boolean ready = false;
	private boolean visible = true;
	private BoxItemFactory pageListener;
	/**
	 * Count of loads posted in the current round; reset to 0 once it reaches the container count.
	 */
	private int currentIndex;
	/**
	 * Container index for the banner, taken from the source's overflowCount; -1 when no overflow
	 * was computed.
	 */
	private int selectedIndex;
	/**
	 * Comes from the panel's isCached result and is handed to BoxLoader and
	 * BannerFragment.newInstance.
	 */
	private boolean showBanner;
	/**
	 * True only for the page PanelPageSource picked as the overflow page.
	 */
	private boolean bannerEnabled;
	private String contentTitle;
	/**
	 * Box fragments recorded by registerChild, keyed by the value detachChildren uses as the
	 * container view id.
	 */
	private final SparseArray<BoxFragment> attachedPages = new SparseArray<BoxFragment>();
	private final LifecycleHelper lifecycleHelper = new LifecycleHelper();
	
	
	public static PanelPageFragment newInstance(int layoutResId,
			int[] containerResIds, 
			int[] boxIds,
			IssueFile pageItems, 
			String sectionTitle,
			String contentTitle,
			BoxItemFactory pageListener,
			boolean bannerEnabled,
			int lastIndex,
			boolean showBanner){
		PanelPageFragment ppif = new PanelPageFragment();
		
		Bundle args = new Bundle();
		args.putIntArray("PPInternalPageFragment.boxContainerIds", containerResIds);
		args.putInt("PPInternalPageFragment.pageLayoutResourceId", layoutResId);
		ppif.setArguments(args);
		ppif.configure(layoutResId, containerResIds, boxIds, pageItems, 
				sectionTitle, contentTitle, pageListener, bannerEnabled, lastIndex, showBanner);
		return ppif;
	}
		
	private void configure(int layoutResId,
			int[] containerResIds, 
			int[] boxIds,
			IssueFile pageItems, 
			String sectionTitle,
			String contentTitle,
			BoxItemFactory pageListener,
			boolean bannerEnabled,
			int lastIndex,
			boolean showBanner){
		this.layoutResId = layoutResId;
		this.containerIds = containerResIds;
		this.pageItems = pageItems;
		this.contentPath = sectionTitle;
		this.boxIds = boxIds;
		this.pageListener = pageListener;
		this.bannerEnabled = bannerEnabled;
		this.showBanner = showBanner;
		this.selectedIndex = lastIndex;
		this.contentTitle = contentTitle;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		
		Bundle args = getArguments();
		if(args != null){
			// Arguments override the configured values for these two, so they are set even when
			// configure never ran on this instance.
			layoutResId = args.getInt("PPInternalPageFragment.pageLayoutResourceId");
			containerIds = args.getIntArray("PPInternalPageFragment.boxContainerIds");
		}
		//NOTE : The attachToRoot parameter must be FALSE ALWAYS!!!
		rootView = inflater.inflate(layoutResId, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// A new cache per resume, handed to the single BoxLoader that every post in this round
		// runs.
		final DrawableCache drawableCache = new DrawableCache();
		
		ViewGroup rootView = (ViewGroup) getView();
		
		pagerAdapter = new BoxLoader(this, containerIds, 
				getChildFragmentManager(),pageItems, 
				rootView, contentPath, drawableCache, null, pageListener, showBanner );

		ready = true;
		
		postPageRunnables(rootView);
	}

	private void postPageRunnables(ViewGroup rootView) {
		if(ready){
			// Posts the same BoxLoader once per container from currentIndex on; with four
			// containers, currentIndex 0 and visible true it posts four times and currentIndex
			// ends at 0 again. While hidden nothing is posted and currentIndex keeps its value.
			for (int i = currentIndex; i < this.containerIds.length; i++) {
				if(visible){
					currentIndex++;
					rootView.post(pagerAdapter);
				}
				if (currentIndex == containerIds.length){
                    currentIndex = 0;
                }
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ViewGroup parent = (ViewGroup) getView();
		if(parent != null){
			// getView() is still the view from onCreateView, so the new layout is inflated into it
			// as its only child instead of replacing it.
			parent.removeAllViews();
			if(this.pageItems != null){
				LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rootView = inflater.inflate(layoutResId, parent, false);
				parent.addView(rootView);
				// Box fragments must move into the containers of the new layout, since the old
				// containers were just removed.
				reattachChildren();
			}
		}
	}
	
	@Override
	public boolean isAlive(){
		return !isDetached() && isAdded();
	}
	
	@Override
	public int getBoxForPage(int containerId){
		// Linear scan where the last match wins; an unknown id leaves index 0 and returns
		// boxIds[0]. With containerIds {A, B, C}, B returns boxIds[1].
		int index = 0;
		for (int i = 0; i < containerIds.length; i++) {
			if(containerId == containerIds[i]){
				index = i;
			}
		}
		return boxIds[index];
	}
	
	@Override
	public void onBoxesReady() {
		requestBanner();
	}

	
	@Override
	public boolean isPageVisible() {
		return visible;
	}
	
	@Override
	public void registerChild(int position, BoxFragment page) {
		// position is used as a container view id when detachChildren commits the entry.
		attachedPages.put(position, page);
	}
	
	protected boolean isBannerEnabled(){
		return bannerEnabled;
	}
	
	/**
	 * Children are found by the tag String.valueOf(containerId), the same tag used when boxes and
	 * the banner are placed. Each found child gets its own remove(child)/commit() round and a cfm.executePendingTransactions() call
	 * before a fresh transaction passes it to add(containerId, child, tag). The final commit() closes the
	 * last transaction, even when no child was found.
	 */
	private void reattachChildren() {
		FragmentManager cfm = getChildFragmentManager();
		FragmentTransaction transaction = cfm.beginTransaction();
		for (int i = 0; i < containerIds.length; i++) {
			int containerId = this.containerIds[i];
			String tag = String.valueOf(containerId);
			Fragment child = cfm.findFragmentByTag(tag);
			if(child != null){
				transaction.remove(child);
				transaction.commit();
				// Executing now finishes the removal before the same instance is added again,
				// since a FragmentManager rejects adding a fragment that is still added.
				cfm.executePendingTransactions();
				transaction = cfm.beginTransaction();
				transaction.add(containerId, child, tag);
			}
		}
		transaction.commit();
	}
	
	
	public void pauseChildren() {
		// Clearing visible stops postPageRunnables and the detachChildren loop until
		// resumeChildren sets it again.
		visible = false;
		List<Fragment> children = getChildFragmentManager().getFragments();
		if (children != null && !children.isEmpty()) {
			for (Fragment f : children){
				if (f instanceof BoxFragment){
					((BoxFragment)f).setActive(false);
				}
			}
		}
	}
	
	public void resumeChildren() {
		visible = true;
		List<Fragment> children = getChildFragmentManager().getFragments();
		if (children != null && !children.isEmpty()) {
			for (Fragment f : children){
				if (f instanceof BoxFragment){
					((BoxFragment)f).setActive(true);
				}
			}
		}
		
		// Commits registered boxes first, then posts loads for the containers postPageRunnables
		// has not yet counted.
		detachChildren();
		postPageRunnables((ViewGroup) getView());
	}
	

	/**
	 * Calls replace() for every registered child in one transaction. If visibility drops during the
	 * loop, only the processed entries leave attachedPages.
	 */
	private void detachChildren() {
		final List<Integer> viewIds = new ArrayList<Integer>();
		FragmentTransaction cft = getChildFragmentManager().beginTransaction();
		int i = 0;
		// With visible true the loop covers every entry and the map is cleared; the commit runs
		// even when the transaction is empty.
		for (i = 0; i < attachedPages.size() && visible; i++) {
			int viewId = attachedPages.keyAt(i);
				cft.replace(viewId,
						attachedPages.get(viewId),
						String.valueOf(viewId));
				viewIds.add(viewId);
		}
		cft.commit();
		if (i == attachedPages.size()){
			attachedPages.clear();
		} else {
			for (Integer viewId : viewIds){
				attachedPages.remove(viewId);
			}
		}
	}

	@Override
	public void onDestroyView() {
		lifecycleHelper.release();
		
		// Each BoxFragment child is released before super.onDestroyView runs.
		List<Fragment> children = getChildFragmentManager().getFragments();
		if (children != null && !children.isEmpty()) {
			for (Fragment f : children){
				if (f instanceof BoxFragment){
					((BoxFragment)f).release();
				}
			}
		}
		
		super.onDestroyView();
	}
	
	/**
	 * Requests a banner for this page when banners are enabled and there is more than one container
	 */
	public void requestBanner(){	
		int len = this.getContainerIds().length;
		boolean bannerEnabled = isBannerEnabled();
		Log.d("Ralsavia", "PPInternalPageFragment.requestForBanner - number of containers: " + len + "; banner enabled: " + bannerEnabled);
		// Pages with a single container never get a banner, and bannerEnabled holds only on the
		// overflow page.
		if(len > 1 && bannerEnabled) {
			// Placeholder item of type BANNER with empty text fields, used only to build the
			// BannerFragment.
			final ContentItem bannerView = new ContentItem("","","","", ContentType.BANNER, "","","",false,false);
			BannerFragment banner = 
					BannerFragment.newInstance(bannerView, 
							this.getContentPath(), showBanner);
			banner.load(this, (ReaderApplication)getActivity().getApplication(), contentTitle);
		}
	}

	@Override
	public void setListener(BannerFragment bannerView) {
		if(isAdded() && !isDetached() && bannerEnabled){
			int[] containerIds = this.getContainerIds();
			if(containerIds.length > 0){
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				int idx = this.getSelectedIndex();
				// -1 means no overflow slot was computed. In a two-page panel with 1 and 4
				// containers, selectedIndex is 3, so the banner replaces the fourth container of
				// the second page.
				if(idx != -1){
					int containerId = containerIds[idx];
					// Tagging with the container id lets reattachChildren find the banner after a
					// configuration change.
					transaction.replace(containerId,
							bannerView, String.valueOf(containerId)).commit();
				}
			}
		}
	}
	
	public int[] getContainerIds() {
		return this.containerIds;
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public String getContentPath() {
		return contentPath;
	}
}
