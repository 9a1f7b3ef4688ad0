package com.ralsavia.reader.activity.folioreader.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.folioreader.listener.FolioGestureListener;
import com.ralsavia.reader.activity.folioreader.listener.FolioManagers;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.chrome.GestureTouchListener;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.folio.ContentStackData;
import com.ralsavia.reader.model.folio.FolioXmlUtils;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.view.BitmapLruCache;
import com.ralsavia.reader.view.folio.ContentStackView;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.StackHorScrollView;
import com.ralsavia.reader.view.folio.StackVertScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager adapter whose pages are the folio's content stacks; getItemPosition returns POSITION_NONE,
 * so every notifyDataSetChanged rebuilds all pages.
 */
public class FolioPagerAdapter extends PagerAdapter {
	/**
	 * Maps each view mode to whether its content stacks scroll horizontally
	 */
	private final Map<Integer, Boolean> visibilityModes = new HashMap<Integer, Boolean>(){
		{
			put(2, true);
			put(1, false);
			put(0, true);
			put(3, true);
		}
	};

	/**
	 * The controller of the folio reader
	 */
	private final FolioController folioController;

	/**
	 * The viewpager for this adapter
	 */
	private final PPFolioViewPager viewPager;
	
	/**
	 * Data for the current folio
	 */
	private PPIssueFolioData folio;
	
	/**
	 * Reference to the currently selected content stack view
	 */
	private View activeView;

	/**
	 * The saved page in the vertical view, used for reloading at the right page
	 */
	private int savedPage = -1;
	
	/**
	 * The saved offset in the vertical view, used for reloading at the right offset
	 */
	private float savedOffset = 0;
	
	/**
	 * If we are currently in horizontal view, this is the page
	 */
	private int savedHorPage = -1;

	/**
	 * The currently active scaling for this folio
	 */
	private float zoomScale;
	
	/**
	 * Whether the currently active content needs a reset of the asset layout
	 */
	private boolean needsReset;
	
	/**
	 * Whether the views should open in horizontal scrolling mode
	 */
	private boolean scrollHorizontal;

	/**
	 * Cache of bitmaps
	 */
	private final BitmapLruCache imageCache = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 1024) / 4);
	/**
	 * Bound to the looper of the thread that builds the adapter, which is where the delayed
	 * interstitial re-enable runs.
	 */
	private Handler handler = new Handler();
	/**
	 * Gate for interstitial ads. It starts open, so the first primary page may already try one.
	 */
	private boolean interstitialReady = true;

	/**
	 * Default listener that returns false, so touches pass through. Only pages instantiated after
	 * setTouchListener get a replacement, since instantiateItem hands over the field's current
	 * value.
	 */
	private GestureTouchListener touchListener = new GestureTouchListener(ReaderApplication.getInstance().getApplicationContext(), null) {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// By default, don't do anything
			return false;
		}
	};

	/**
	 * No page is loaded here, so zoomScale stays 0 and scrollHorizontal stays false until setFolio
	 * or loadPage runs.
	 */
	public FolioPagerAdapter(FolioController folioController, PPIssueFolioData folio, int startPage, PPFolioViewPager viewPager) {
		this.folioController = folioController;
		this.viewPager = viewPager;
		this.folio = folio;
		
	}
	
	/**
	 * startPage is forwarded as the view mode, so it must be a key of visibilityModes (0 to 3).
	 */
	public void setFolio(PPIssueFolioData tempFolio, int startPage, boolean saveScroll) {
		folio = tempFolio;
		loadPage(startPage, saveScroll);
	}

	@Override
	public int getCount() {
		// Requires a non-null folio.
		return folio.getContentStacks().size();
	}

	/**
	 * On add pager view to content container.
	 * 
	 * @param container	the pager
	 * @param position	the view position
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a root, so layout_* attributes on the XML root are dropped and the
		// pager applies its own layout params in addView.
		View assetContainer = inflater.inflate(AppResources.layout.folio_asset_container, null);
		ContentStackData contentStack = folio.getContentStacks().get(position);
		contentStack.cancelDownload();
		StackHorScrollView hsv = (StackHorScrollView)assetContainer.findViewById(AppResources.id.folio_asset_scrollview_hor);
		StackVertScrollView svv = (StackVertScrollView)assetContainer.findViewById(AppResources.id.folio_asset_scrollview);
		ContentStackView csv = (ContentStackView)assetContainer.findViewById(AppResources.id.folio_contentstack);
		RelativeLayout loadingPanel = (RelativeLayout) assetContainer.findViewById(AppResources.id.stack_loading_panel);
		FolioGestureListener listener = new FolioGestureListener(folioController, this);
		FolioManagers folioManagers = new FolioManagers(ReaderApplication.getInstance().getApplicationContext(), listener);
		// The page takes zoomScale, scrollHorizontal and touchListener as they are at this moment;
		// later changes reach it only when it is recreated.
		csv.attach(contentStack, zoomScale, imageCache, viewPager, loadingPanel, scrollHorizontal, hsv, svv, touchListener, folioManagers);
		
		// Tagged with its adapter position, by which setChildRenderMode finds it among the children.
		assetContainer.setTag(position);
		container.addView(assetContainer);
		return assetContainer;
	}

	/**
	 * On detach pager
	 * 
	 * @param container the pager
	 * @param position	the requested page
	 * @param object	the page view
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View assetContainer = (View) object;
		ContentStackView stackView = (ContentStackView)assetContainer.findViewById(AppResources.id.folio_contentstack);
		stackView.setRenderingMode(PPIssueFolioData.ContentVisibility.None, scrollHorizontal);
		container.removeView(assetContainer);
	}

	/**
	 * On start update
	 * 
	 * @param container the pager
	 */
	@Override
	public void startUpdate(ViewGroup container) {
	}

	/**
	 * is view from object
	 * 
	 * @param arg0 the page view
	 * @param arg1 the object already in the pager
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are the views themselves, so identity comparison is enough.
		return arg0 == arg1;
	}

	/**
	 * Set current stable item 
	 * 
	 * @param container the pager
	 * @param position	the requested page
	 * @param object	the page view
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);

		// The first primary page is activated directly. Later calls apply a pending reset and
		// switch pages only when the primary view changes.
		if (null == activeView) {
			activateContent((View)object, scrollHorizontal);
		} else {
			if (needsReset) {
				resetContent();
			}

			if (!activeView.equals(object)) {
				// attachContent resets the outgoing stack while activeView still points to it,
				// then moves activeView to object.
				attachContent((View)object);
			}
		}
		
		((View)object).post(new Runnable() {
			@Override
			public void run() {
				// Runs from the view's message queue after setPrimaryItem returns, so the restore
				// applies to the newly active page.
				restoreScrollPosition();
			}
		});

		// Show interstitial if allowed
		if (interstitialReady) {
			showInterstitialAd();
		}
	}

	/**
	 * Shows an ad in an interstitial format.
	 * The 'Ready' flag is cleared to avoid multiple ads appearing quickly.
	 * When an ad is shown, a runnable sets the flag back to true after a delay.
	 */
	private void showInterstitialAd() {
		// The flag is cleared only when tryShowAd reports an ad shown, and returns to true through
		// the delayed runnable below.
		if (ReaderApplication.getInstance().isDownloading() && (viewPager != null) && (PPInterstitialAdActivity.tryShowAd(viewPager.getContext(), true))) {
			interstitialReady = false;
			// Value in seconds from config, e.g. "30" gives a 30000 ms delay. Integer.parseInt
			// throws NumberFormatException on a missing or non-numeric value.
			int refreshTime = Integer.parseInt(AppConfig.getInstance().getString("advertising-interstitial-refresh"));
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					interstitialReady = true;
				}
			}, refreshTime * 1000);
		}
	}

	private void activateContent(View view, boolean horizontal) {
		ContentStackView csv = (ContentStackView)view.findViewById(AppResources.id.folio_contentstack);
		csv.setRenderingMode(PPIssueFolioData.ContentVisibility.ContentActive, horizontal);
		this.activeView = view;
	}

	private void attachContent(View view) {
		// These still refer to the previous active page, because activeView changes only in
		// activateContent at the end.
		final ContentStackView contentStack = getContentStack();
		final StackHorScrollView horScroll = getHorScrollView();
		final StackVertScrollView vertScroll = getVertScrollView();

		// Reset the layout of the current stack for the current scroll direction
		contentStack.resetLayout(scrollHorizontal);
		
		// add a listener to the layout to handle the case in which we change
		// from one mode to the other, so we scroll to the initial position
		contentStack.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
			    // removeOnGlobalLayoutListener exists from API 16; older releases only have
			    // removeGlobalOnLayoutListener. Removing it first makes the listener fire once.
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					contentStack.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			    } else {
			    	contentStack.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			    }
				horScroll.resetScroll();
				vertScroll.reanchorToPage();
			}
			
		});
		
		activateContent(view, scrollHorizontal);
	}

	private void resetContent() {
		ContentStackView tempView = getContentStack();
		if (tempView.getmRenderingMode() != PPIssueFolioData.ContentVisibility.ContentInvisible) {
			// The content is actually visible, force a refresh of rendering
			tempView.setRenderingMode(PPIssueFolioData.ContentVisibility.ContentInvisible, scrollHorizontal);
			tempView.setRenderingMode(PPIssueFolioData.ContentVisibility.ContentVisible, scrollHorizontal);
			tempView.setRenderingMode(PPIssueFolioData.ContentVisibility.ContentActive, scrollHorizontal);
		}

		// Cleared even when the stack was invisible, so each loadPage causes at most one reset.
		needsReset = false;
	}

	/**
	 * Simple method for getting the currently displayed content stack view. 
	 * 
	 * @return the content stack view currently displayed, or null if there is none
	 */
	public ContentStackView getContentStack() {	
		// Null until the first setPrimaryItem has set activeView.
		return null != activeView ? (ContentStackView)activeView.findViewById(AppResources.id.folio_contentstack): null;
	}
	
	/**
	 * Simple method for getting the vertical scroll view of the active page.
	 * 
	 * @return	the vertical scroll view
	 */
	public StackVertScrollView getVertScrollView() {
		return null != activeView ? (StackVertScrollView)activeView.findViewById(AppResources.id.folio_asset_scrollview) : null;
	}
	
	/**
	 * Simple method for getting the horizontal scroll view of the active page.
	 * @return the horizontal scroll view
	 */
	public StackHorScrollView getHorScrollView() {
		return null != activeView ? (StackHorScrollView)activeView.findViewById(AppResources.id.folio_asset_scrollview_hor) : null;
	}
	
	/**
	 * Scroll to the saved position
	 */
	public void restoreScrollPosition() {
		final ContentStackView contentStack = getContentStack();
		final StackVertScrollView vertScroll = getVertScrollView();
			
		// Without both views the saved values are kept for a later call. Otherwise they are
		// cleared after one attempt.
		if ((vertScroll != null) && (contentStack != null)) {
			// A saved vertical page takes precedence over a saved horizontal page.
			if (savedPage != -1) {
				vertScroll.scrollToPage(savedPage, savedOffset);
			}
			else if (savedHorPage != -1) {
				vertScroll.scrollAndSnap(savedHorPage);
			}
			savedPage = -1;
			savedOffset = 0;
			savedHorPage = -1;
		}
	}

	/**
	 * Load page by changing viewMode, saving the scroll position and refreshing the pages
	 * 
	 * @param viewMode		the view mode
	 * @param saveScroll	whether the active content needs a reset
	 */
	public void loadPage(int viewMode, boolean saveScroll) {
		// A mode missing from visibilityModes yields null, and unboxing it throws
		// NullPointerException.
		scrollHorizontal = visibilityModes.get(viewMode);
		needsReset = saveScroll;
		
		// The larger dimension is passed as width and the smaller as height.
		int width = folio.getMaxDimension();
		int height = folio.getMinDimension();
		zoomScale = FolioXmlUtils.getScale(viewPager.getContext(), scrollHorizontal, width, height);
		
		StackVertScrollView ssv = getVertScrollView();
		if (ssv != null) {
			// Replaces any page stored by saveScrollPosition with the current page, while
			// savedOffset is kept.
			savedPage = ssv.getCurrPage();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Save the scroll position
	 */
	public void saveScrollPosition(int page, float offset) {
		savedPage = page;
		savedOffset = offset;
	}
	
	/**
	 * Save the position in horizontal mode
	 */
	public void saveHorPage(int page) {
		savedHorPage = page;
	}

	/**
	 * Always return NONE, so every page is recreated when the data changes
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	public void setTouchListener(GestureTouchListener newListener) {
		touchListener = newListener;
	}
	
	/**
	 * index is the adapter position of the page, found by the tag that instantiateItem gives it,
	 * since the pager's children stay in the order they were made. A page not made is ignored.
	 */
	public void setChildRenderMode(int index, int position) {
		View view = viewPager.findViewWithTag(index);
		if (view != null) {
			ContentStackView contentStack = (ContentStackView)view.findViewById(AppResources.id.folio_contentstack);
			contentStack.scrollToPage(position);
		}
	}

	public BitmapLruCache getImageCache() {
		return imageCache;
	}
}
