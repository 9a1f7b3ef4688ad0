/*
 * Android service that runs the reader's ad web views: a loader page, an overlay banner placed in
 * an activity's banner layer, panel banners and full-page interstitial fragments. attach or
 * onConfigLoaded calls initialize, which reads the ad settings and then either loads the loader
 * page or restores the stored session number through refreshSession. The loading flag gates
 * showInterstitial, and setting it to true runs every web handler request queued so far. Each
 * WebView reports events back through onEvent, which finds the view by identity and forwards the
 * event to that view's AdvStateContext. Loader and overlay pages are built and loaded through
 * runOnUiThread.
 */
package com.ralsavia.reader.advertising;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.AppState;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.advertising2.AdsListener;
import com.ralsavia.reader.advertising.AdvBinder;
import com.ralsavia.reader.fragment.panel.NewsstandHost;
import com.ralsavia.reader.fragment.webpanel.FragmentHolder;
import com.ralsavia.reader.web.ActivityUtils;
import com.ralsavia.reader.web.BaseChromeClient;
import com.ralsavia.reader.web.PageWebViewClient;
import com.ralsavia.reader.web.handlers.WebHandler;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.AppStateListener;
import com.ralsavia.reader.model.PageSpec;
import com.ralsavia.reader.model.event.NativeEventListener;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.Callback;
import com.ralsavia.reader.view.PPWebView;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class AdvCacheManager extends Service implements AdvManager, ActivityUtils, AppStateListener {
	
	public WebView getLoaderView() {
		return this.loaderView;
	}

	/**
	 * Becomes true only when the overlay timeout fires; while it is false, a detached overlay view
	 * is rebuilt instead of reattached.
	 */
	private boolean enabled = false;
	
	public boolean getEnabled() {
		return enabled;
	}

	/** The PDF reader's name for getEnabled. */
	public boolean isDisplayed() {
		return getEnabled();
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * A web handler call held back until setLoading(true) runs it with the current activity.
	 */
	private class PendingRequest
	{
		private WebHandler webHandler;
		private JSONArray params;
		private Callback callback;

		public PendingRequest(WebHandler webHandler, JSONArray params,
				Callback callback) {
			this.webHandler = webHandler;
			this.params = params;
			this.callback = callback;
		}

		public Callback getCallback() {
			return callback;
		}

		public WebHandler getWebHandler() {
			return webHandler;
		}

		public JSONArray getParams() {
			return params;
		}
	};
	
	/**
	 * Set to true when initialize finds no loader URL or refreshSession finds a stored number;
	 * until then, interstitials are skipped and requests stay queued.
	 */
	private boolean loading;
	private AdvBinder binder;
	private ReaderApplication reader;
	private Activity activity;
	private ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Copy-on-write lists, so onEvent can remove a banner while it iterates and setLoading can
	 * loop over requests without a ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<AdvBanner> banners = new CopyOnWriteArrayList<AdvBanner>();
	private final CopyOnWriteArrayList<PendingRequest> pendingRequests = new CopyOnWriteArrayList<PendingRequest>();	
	private PPWebView loaderView;
	private AppConfig settings;
	private Activity bannerActivity;
	/**
	 * Set when the loader page must be loaded but there is no activity yet; setActivity then runs
	 * initialize again.
	 */
	private boolean pendingLoader;
	private NativeEventListener loaderState;
	private PPWebView bannerView;
	private AdvStateContext bannerState;
	/**
	 * The interstitial threshold is maxInterstitials - 2, and interstitialCount counts qualifying
	 * calls since the last reset.
	 */
	private int maxInterstitials;
	private FragmentHolder interstitial;
	private int interstitialCount;
	
	@Override
	public IBinder onBind(Intent intent) {
		// The binder is created lazily on the first bind and reused after that.
		if (binder == null)
		{
			binder = new AdvBinder(this);
		}
		return binder;
	}

	@Override
	public void attach(ReaderApplication reader, Activity activity, AppConfig settings)
	{
		this.reader = reader;
		this.activity = activity;
		
		// The listener is registered before the loaded check so that a config loading later still
		// reaches onConfigLoaded; initialize removes it again.
		settings.addListener(this);
		
		if (settings.isLoaded())
		{
			initialize(settings);
		}
	}
	
	@Override
	public void resume()
	{
		refreshSession();
	}	
	
	@Override
	public void setActivity(Activity activity)
	{
		this.activity = activity;
		
		// Runs only when an earlier loadLoaderPage was deferred for lack of an activity and
		// settings were already read.
		if (pendingLoader && settings != null)
		{
			pendingLoader = false;
			initialize(settings);
		}
	}
	
	@Override
	public void showInterstitial(AdsListener adsListener)
	{
		// Does nothing until the loading flag is true.
		if (loading)
		{
			if (interstitial != null)
			{
				String state = interstitial.getState();
				// CREATED or STARTED count as showing; STOPPED counts as finished, and any other
				// state leaves the current interstitial in place.
				boolean active = state.equals("CREATED") || state.equals("STARTED");
				boolean destroyed = state.equals("STOPPED");
				
				if (active)
				{
					interstitial.setDismissed(true);
					adsListener.release();
				}
				
				// An active interstitial is dismissed and the listener released, while a stopped
				// one is only forgotten; both reset the count so a new cycle starts.
				if (active || destroyed)
				{
					interstitial = null;
					interstitialCount = 0;
				}
			}
			else
			{
				String url = settings.getString("advertising-interstitial-fullpage-url");
				
				if (!TextUtils.isEmpty(url))
				{
					// With a count setting of 5 the threshold is 3, so the first two calls only
					// count and the third creates the fragment. With a setting of 2 or less, the
					// first call creates it.
					++interstitialCount;
					
					if (interstitialCount >= (maxInterstitials - 2))
					{
						NewsstandHost fnh = new NewsstandHost(settings);
						String uniqueHash = AppUtils.getUniqueHash(url);
						// The fragment is stored so that the next call inspects its state instead
						// of creating another one.
						interstitial = (FragmentHolder) fnh.createFragment(-1, new PageSpec("", "", uniqueHash, uniqueHash, "", null, -1, -1), false);

						adsListener.setFragmentListener(interstitial);
					}
				}
			}
		}
	}
	
	@Override
	public void showBannerOverlay(Activity receivingActivity)
	{
		String url = settings.getString("advertising-banner-overlay-url");

		if (!TextUtils.isEmpty(url))
		{
			bannerActivity = receivingActivity;

			// A new overlay view is built when none exists, or when the old one is detached and
			// the timeout has not fired; otherwise the existing view is reattached.
			if (bannerView == null || (bannerView.getParent() == null && !getEnabled()))
			{
				bannerView = new PPWebView(this);
				bannerState = new AdvStateContext(bannerView);
				PageWebViewClient pageWebViewClient = new PageWebViewClient(
						receivingActivity, null, bannerView, "PPADV - banner -", false);
				BaseChromeClient chromeClient = new BaseChromeClient(bannerView, "PPADV - banner -");
				bannerView.setWebChromeClient(chromeClient);
				bannerView.setWebViewClient(pageWebViewClient);
				final String loaderUrl = url.replace("file://", "");
				final String finalLoaderUrl = String.format("file://%s/%s", AppUtils.getBasePath(), loaderUrl);

				receivingActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						bannerView.loadUrl(finalLoaderUrl);
					}
				});				
			}
			else
			{
				// bannerActivity was just set, which attachBannerToActivity needs in order to find
				// the layer.
				attachBannerToActivity();
			}
		}
	}
	
	@Override
	public void showBanner(AdvBanner banner, String baseUrl)
	{
		String url = settings.getString("advertising-panel-banner-url");

		// Removing the banner first keeps a re-shown banner from appearing twice in the list.
		if (banners.contains(banner))
		{
			banners.remove(banner);
		}

		if (!TextUtils.isEmpty(url))
		{
			try
			{				
				// The banner's base URL replaces the "{templateId}" placeholder in the configured
				// URL.
				String uniqueHash = AppUtils.replacePlaceholder(url, "{templateId}", baseUrl, true);
				
				WebView theBanner = new PPWebView(this);
				theBanner.getSettings().setUseWideViewPort(false);
				// Colour 0 is fully transparent, so the page shows through where it draws nothing.
				theBanner.setBackgroundColor(0);
				
				AdvStateContext bannerCtx = new AdvStateContext(theBanner);
				PageWebViewClient pageWebViewClient = new PageWebViewClient(activity, null, theBanner, theBanner.toString(), false);
				BaseChromeClient chromeClient = new BaseChromeClient(activity, theBanner);
				theBanner.setWebChromeClient(chromeClient);
				theBanner.setWebViewClient(pageWebViewClient);
				final String bannerUrl = uniqueHash.replace("file://", "");
				final String finalBannerUrl = String.format("file://%s/%s", AppUtils.getBasePath(), bannerUrl);
				theBanner.loadUrl(finalBannerUrl);

				banner.setWebView(theBanner);
				banner.setStateContext(bannerCtx);

				// The banner is listed only after the whole setup succeeds; on an exception it is
				// logged and left out of the list.
				banners.add(banner);
			}
			catch(Exception ex)
			{
				Log.w("Reader", "ADVCacheManager.requestBanner - Exception creating banner: ", ex);
			}
		}
	}

	@Override
	public void removeBanner(AdvBanner banner)
	{
		banners.remove(banner);
	}
	
	public void queueRequest(WebHandler webHandler, JSONArray params, Callback callback)
	{
		final PendingRequest can = new PendingRequest(webHandler, params, callback);
		pendingRequests.add(can);
	}
	
	private void startLoader(String url)
	{
		// The loader page is loaded only while reader.isDownloading() is true; otherwise the
		// previously stored session number is reused.
		if (reader.isDownloading())
		{
			// Loading is cleared first so nothing runs against the old session while cookies are
			// reset and a new number is generated for the fresh loader page.
			setLoading(false);
			clearAdCookies();
			generateRandomNumber();
			loadLoaderPage(url);
		}
		else
		{
			refreshSession();
		}
	}
	
	@Override
	public void onConfigLoaded(AppConfig config)
	{
		initialize(config);
	}

	@Override
	public void initialize(AppConfig settings)
	{
		this.settings = settings;
		// Unregistering means later config loads do not run initialize again through
		// onConfigLoaded.
		this.settings.removeListener(this);
	
		String loaderPageUrl = this.settings.getString("advertising-loader-url");
		maxInterstitials = this.settings.getInt("advertising-interstitial-fullpage-count");
		// The count restarts at zero for each new configuration.
		interstitialCount = 0;
		
		if (!TextUtils.isEmpty(loaderPageUrl))
		{
			startLoader(loaderPageUrl);
		}
		else
		{
			setLoading(true);
		}
	}

	private void refreshSession()
	{
		// -1 means no number was ever stored, so loading stays false.
		long rn = readRandomNumber();
		if (rn != -1)
		{
			setLoading(true);
		}		
	}
	
	private long readRandomNumber()
	{
		SharedPreferences preferences = reader.getSharedPreferences("ADV_PREFERENCES", Context.MODE_PRIVATE);
		// Returns -1 when no number is stored; storeRandomNumber then removes the AppState value
		// instead of keeping a stale one.
		long rn = preferences.getLong("RANDOM_NUMBER", -1);
		storeRandomNumber(rn);
		
		return rn;
	}
	
	private void storeRandomNumber(long randomNumber)
	{
		AppState appState = AppState.getInstance();
		if (randomNumber != -1)
		{
			appState.putValue("randomNumber", randomNumber);
		}
		else
		{
			appState.removeValue("randomNumber");
		}
	}
	
	private void loadLoaderPage(final String url)
	{
		// Any previous loader view is torn down before a new one is built on the UI thread.
		if (loaderView != null)
		{
			destroyWebView(loaderView);
			loaderView = null;
		}
		
		if (activity != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					loaderView = new PPWebView(AdvCacheManager.this);
					loaderState = new AdvStateContext(loaderView);
					// The Runnable handed to the client destroys the loader view and clears the
					// field when the client invokes it.
					PageWebViewClient pageWebViewClient = new PageWebViewClient(
							null, null, loaderView, "PPADV - loader -", false, new Runnable()
					{
						@Override
						public void run()
						{
							destroyWebView(loaderView);
							loaderView = null;
						}
					
					});
					BaseChromeClient chromeClient = new BaseChromeClient(loaderView, "PPADV - loader -");
					loaderView.setWebChromeClient(chromeClient);
					loaderView.setWebViewClient(pageWebViewClient);
					final String loaderUrl = url.replace("file://", "");
					final String finalLoaderUrl = String.format("file://%s/%s", AppUtils.getBasePath(), loaderUrl);
	
					loaderView.loadUrl(finalLoaderUrl);
				}
			});
		}
		else
		{
			// initialize runs again through setActivity once an activity is supplied.
			pendingLoader = true;
		}
	}

	private void destroyWebView(final WebView view)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The view is blanked and removed from its parent before destroy(), so the layout
				// never holds a destroyed WebView.
				view.loadUrl("about:blank");
				ViewParent parent = view.getParent();
				if (parent != null && parent instanceof ViewGroup)
				{
					((ViewGroup)parent).removeView(view);
				}
				view.destroy();
			}
		});
	}
	
	private void generateRandomNumber()
	{
		// Math.random() is in [0, 1), so the result runs from 1100000000 to 1999999999 and can
		// never be the -1 "absent" marker.
		long rn = (long)(Math.floor(Math.random() * 900000000) + 1100000000);
		SharedPreferences.Editor sharedPreferencesEditor = reader.getSharedPreferences("ADV_PREFERENCES", Context.MODE_PRIVATE).edit();
		sharedPreferencesEditor.putLong("RANDOM_NUMBER", rn);
		// commit() writes synchronously, so a later readRandomNumber sees the new value.
		sharedPreferencesEditor.commit();
		storeRandomNumber(rn);
	}

	// Wipes all cookies except the ad and login session cookies, which are restored afterwards
	private void clearAdCookies()
	{
		CookieManager cookieManager = CookieManager.getInstance();
		String oaxCookie = findCookie(cookieManager, "OAX", ".adhost.example");
		String loginTokenCookie = findCookie(cookieManager, "logintoken", "store.publisher.example");
		String loginTokenStagingCookie = findCookie(cookieManager, "logintoken", "staging-store.publisher.example");
		String casidCookie = findCookie(cookieManager, "CASID", ".publisher.example");
		cookieManager.removeAllCookie();
		cookieManager.setCookie(".adhost.example", oaxCookie);
		cookieManager.setCookie("store.publisher.example", loginTokenCookie);
		cookieManager.setCookie("staging-store.publisher.example", loginTokenStagingCookie);
		cookieManager.setCookie(".publisher.example", casidCookie);
	}
	
	private String findCookie(CookieManager cookieManager, String name, String domain)
	{
		// getCookie returns "a=1; b=2" style text. It is split on ";", and the first trimmed entry
		// that starts with the name is returned whole, or "" if none matches.
		String oaxCookie = cookieManager.getCookie(domain);
		String []cookies = new String[0];
		
		if (!TextUtils.isEmpty(oaxCookie))
		{
			Pattern p = Pattern.compile(";");
			cookies = p.split(oaxCookie);
		}
		
		oaxCookie = "";
		for (String cookie : cookies)
		{
			if (cookie.trim().startsWith(name))
			{
				oaxCookie = cookie.trim();
				break;
			}
		}
		
		return oaxCookie;
	}
	
	@Override
	public boolean isLoading()
	{
		return loading;
	}
	
	private void setLoading(boolean loading)
	{
		this.loading = loading;
		
		// Only a true value flushes: the reader's pending activities go first, then each queued
		// request in insertion order, and then the queue is emptied.
		if (loading)
		{
			reader.flushPendingActivities();
			
			for (PendingRequest req : pendingRequests)
			{
				req.getWebHandler().handle(activity, req.getParams(), req.getCallback());
			}
			
			pendingRequests.clear();
		}
	}
	
	@Override
	public Object onEvent(String evt, Object source)
	{
		if (source != null)
		{
			if (source == loaderView)
			{
				loaderState.dispatchEvent(evt);
			}

			if (source == bannerView)
			{
				if (evt.equals("initialized"))
				{
					
				}

				// The overlay is placed in the layer only once its page reports "created".
				if (evt.equals("created"))
				{
					attachBannerToActivity();
				}
				
				bannerState.dispatchEvent(evt);
			}
			
			for (AdvBanner banner : banners)
			{
				if (source == banner.getWebView())
				{
					AdvStateContext bannerCtx = banner.getStateContext();

					// A panel banner whose page reports "created" is dismissed and dropped from
					// the list, but the event is still dispatched to its context.
					if (evt.equals("created"))
					{
						banner.dismiss();
						banners.remove(banner);
					}

					bannerCtx.dispatchEvent(evt);
				}
			}
		}
			
		return null;
	}

	private void attachBannerToActivity()
	{
		// If the activity has no banner layer, nothing is attached, but bannerActivity is still
		// cleared.
		final RelativeLayout banerOverlayLayer = (RelativeLayout)bannerActivity.findViewById(AppResources.ViewIds.adv_banner_layer);
		if (banerOverlayLayer != null)
		{
			banerOverlayLayer.post(new Runnable()
			{
				@Override
				public void run()
				{
					String uniqueHash = bannerView.getOriginalUrl();
					// Defaults are 50 dp high and width -1, which RelativeLayout.LayoutParams
					// treats as MATCH_PARENT.
					int height = ReaderApplication.dpToPx(50);
					int width = -1;
					try
					{
						// For an overlay URL ending "?width=320&height=50", the size is
						// dpToPx(320) by dpToPx(50). If only the height fails to parse, the parsed
						// width is kept with the 50 dp default height.
						width = ReaderApplication.dpToPx(Integer.parseInt(AppUtils.getQueryParameter(uniqueHash, "width")));
						height = ReaderApplication.dpToPx(Integer.parseInt(AppUtils.getQueryParameter(uniqueHash, "height")));
					}
					catch(Exception ex)
					{
						Log.w("Reader", "ADVCacheManager.attachBannerToTheRequestingActivity - error parsing size url params for banner: ", ex);
					}
					
					bannerView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

					RelativeLayout parent = (RelativeLayout)bannerView.getParent();
					if (parent == null)
					{
						// A timeout of 10 gives a 10000 ms delay; after it the view is removed and
						// enabled turns true. A timeout of 0 or less keeps the overlay until it is
						// replaced.
						int delay = AppConfig.getInstance().getInt("advertising-banner-overlay-timeout-in-sec");
						if (delay > 0)
						{
							bannerView.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									setEnabled(true);
									if (bannerView != null)
									{
										RelativeLayout parent = (RelativeLayout)bannerView.getParent();
										if (parent != null)
										{
											parent.removeView(bannerView);
										}
									}
								}
							}, delay * 1000);
						}
					}
					else
					{
						// An overlay that is already attached elsewhere is pulled out of its old
						// parent before it is added here.
						parent.removeAllViews();
					}
					
					banerOverlayLayer.removeAllViews();
					banerOverlayLayer.addView(bannerView);
				}
			});
		}		
		// Cleared at once, before the posted Runnable runs, so each attach needs showBannerOverlay
		// to supply an activity again.
		bannerActivity = null;
	}
}
