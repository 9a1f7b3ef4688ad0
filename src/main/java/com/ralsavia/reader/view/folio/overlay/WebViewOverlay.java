/*
 * Displays a folio overlay page in a FolioWebView, loaded either from a remote http(s) URL or from
 * a local HTML file whose head gets the bridge script inlined. start builds and configures the web
 * view lazily, reads the URL and the bridge script, then takes the remote or local load path. Both
 * paths add the view to this overlay if it has no parent and then call the listener's onComplete.
 * pause blanks the page, and detaching from the window drops the web view, so the next start
 * builds a fresh one. Navigations to the bridge scheme reach the JsBridge only for local pages,
 * and a webview.js file from the web directory runs after each page finishes.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.web.BaseChromeClient;
import com.ralsavia.reader.web.JsBridge;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.folio.FolioConfig;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.FolioWebView;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewOverlay extends OverlayView {

	/**
	 * Null until the first start, and null again after onDetachedFromWindow; start checks it to
	 * decide whether to rebuild everything.
	 */
	protected FolioWebView webView;
	private JsBridge jsBridge;
	private String url;
	/**
	 * Asset script text, or an empty string if reading it fails; it is inlined only into local
	 * pages.
	 */
	private String bridgeScript;
    
	/**
	 * Kept because setUp runs lazily from start instead of from the constructor.
	 */
	private final Context context;
	private final FolioConfig folioConfig;
	
	public WebViewOverlay(
			Context context, 
			OverlayContainer folioContainer, 
			boolean isOnTablet, 
			float pageScale, 
			FolioHost viewHost, 
			ScrollGateView scrollGate, 
			PPFolioViewPager pager,
			FolioConfig folioConfig) {
		
		super(context, folioConfig, folioContainer, pageScale, viewHost, scrollGate, pager, isOnTablet);
		this.context = context;
		this.folioConfig = folioConfig;
	}

	@Override
	public void start(FolioListener callback, boolean animate) {
		// Runs on the first start and after a detach, so url and bridgeScript are re-read whenever
		// the view is rebuilt.
		if (webView == null) {
			setUp(context, folioConfig);
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			loadRemoteUrl(callback);
		} else {
			loadLocalFile(callback);
		}
	}

    private void loadRemoteUrl(final FolioListener listener) {
        // Without a parent, adding the view and loading are posted to the main looper, so the
        // listener is notified later and not within this call.
        if (webView.getParent() == null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    register();
                    loadPage(listener);
                }
            });
        } else {
            loadPage(listener);
        }
    }

    private void loadLocalFile(final FolioListener listener) {
        // If the file is missing, nothing is loaded or attached, but the listener still completes
        // at once.
        File file = new File(url);
        if (file.exists()) {
			// Runs before the load so that any initial scale it sets applies to the page about to
			// be loaded.
			correctInitialScale();
			if (webView.getParent() == null) {
				register();
			}
			
			// The load waits 1000 ms; if the view is detached meanwhile, the null check skips
			// loading, but the listener is still notified.
			webView.postDelayed(new Runnable
			() {
				
				@Override
				public void run() {
					if (webView != null) {
						// The bridge script is injected inline at the start of the page head
						String htmlData = AppUtils.readFileAsString(url);
						String headerTag = "<head>";
						// Only an exact lowercase head tag without attributes matches, and every
						// such occurrence gets the script.
						htmlData = htmlData.replace(headerTag, String.format("<head><script type=\"text/javascript\">%s</script>", bridgeScript));
						
						webView.loadDataWithBaseURL(
								String.format("file://%s", url),
								htmlData,
								"text/html",
								"UTF-8",
								"");
					}
					if (listener != null) {
						listener.onComplete();
					}
				}
			}, 1000);
			
        } else if (listener != null) {
            listener.onComplete();
        }
    }

	/**
	 * Fills the overlay with match-parent params; callers check getParent first, so the view is
	 * added only once.
	 */
	private void register() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

		webView.setLayoutParams(params);
		addView(webView);
	}

	/**
	 * loadUrl only requests the load, so onComplete fires before the page has finished.
	 */
	private void loadPage(FolioListener listener) {
        webView.loadUrl(url);
        if (listener != null) {
            listener.onComplete();
        }
    }

	/**
	 * readUrl must run here because start reads url right after setUp returns.
	 */
	private void setUp(Context context, FolioConfig model) {		
		initWebView(context, model);
		readUrl(model);
		loadBridgeScript();
	}
	
	private void initWebView(Context context, FolioConfig model) {
		webView = new FolioWebView(context);
		webView.setDoubleTapEnabled(false);
        // The cast requires the overlay's context to be an Activity; with any other context it
        // throws ClassCastException.
        webView.setFullscreenContainer((RelativeLayout) ((Activity) getContext()).findViewById(AppResources.ViewIds.reader_fullscreen_content));
        webView.setInlineContainer(this);
		// The chrome client's constructor also creates jsBridge, so the bridge exists before any
		// page can call it.
		webView.setWebChromeClient(new FolioChromeClient(getContext(), webView));
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new FolioWebViewClient());
		webView.setBackgroundColor(backgroundColorFor(model));
        webView.resumeTimers();

        configureSettings();
	}

    private int backgroundColorFor(FolioConfig model) {
        // A transparent config gives alpha 0, so argb(0,255,255,255) is fully clear; otherwise the
        // background is opaque white.
        int alpha = model.isTransparent() ? 0x00 : 0xFF;
        return Color.argb(alpha, 0xFF, 0xFF, 0xFF);
    }

	@SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
		WebSettings settings = webView.getSettings();

        // JavaScript is needed for the bridge script and webview.js, and file access for local
        // pages; wide viewport with overview mode fits the page to the view width.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setAppCacheEnabled(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
	}

    /**
     * Reset to empty first, so a failed read leaves an empty script rather than one from a
     * previous setUp.
     */
    private void loadBridgeScript() {
        bridgeScript = "";
        try {
            String filename = getContext().getString(AppResources.StringResources.adobe_bridge_js);
            InputStream inputStream = getContext().getAssets().open(filename);

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so each line gets a newline appended to keep
                // the script's line structure.
                builder.append(line + "\n");
            }

            inputStream.close();
            bridgeScript = builder.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void readUrl(FolioConfig model) {
		url = model.getUrl().toString();
	}

    private void notifyCallback(FolioListener listener) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
	public void pause(FolioListener listener) {
		super.pause(listener);
        if (webView != null) {
            // Loading a blank page stops whatever the overlay page was running; the listener is
            // notified only when a web view exists.
            webView.loadUrl("about:blank");
            notifyCallback(listener);
        }
	}

    @Override
    public void stop(FolioListener listener) {
        super.stop(listener);
        // When a webView exists, pause notifies the listener. Otherwise it is notified here, so a
        // non-null listener hears onFinished once.
        boolean notifiedByPause = webView != null;
        pause(listener);
        if (!notifiedByPause) {
            notifyCallback(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the reference makes the next start run setUp again with a new FolioWebView.
        removeView(webView);
        webView = null;
    }

    @Override
	protected void animateVisibility(int visibility, double delaySeconds, ResultCallback<Object> callback) {
		super.animateVisibility(visibility, delaySeconds, callback);

		// GONE pauses without a listener; VISIBLE restarts only an already built web view, and
		// INVISIBLE does neither.
		if (visibility == View.GONE) {
			pause(null);
		} else if (visibility == View.VISIBLE && webView != null){
			start(null, false);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Counting only ACTION_DOWN records one analytics event per gesture; returning super's
		// result leaves interception unchanged.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			AnalyticsManager.getInstance().trackIssueSection(folioConfig.getIssue().getId(), "webview", null, folioConfig.getName());	
		}
		return super.onInterceptTouchEvent(ev);
	}
	
    /**
     * If the widget's config.json declares a 360 file list, the initial scale is set
     * from the page scale.
     */
	private void correctInitialScale() {
		// Reads config.json from the page file's folder and walks manifest, widget, properties,
		// fileListProperty to its $id.
		File jsonFile = new File(url);
		String jsonFilePath = jsonFile.getParent() + "/config.json";
		String jsonConfig = AppUtils.readFileAsString(jsonFilePath);
		try {
			JSONObject jsonObject = new JSONObject(jsonConfig);
			jsonObject  = jsonObject.getJSONObject("manifest");
			jsonObject  = jsonObject.getJSONObject("widget");
			jsonObject  = jsonObject.getJSONObject("properties");
			jsonObject  = jsonObject.getJSONObject("fileListProperty");
			String id   = jsonObject.getString("$id");
			if (id.equalsIgnoreCase("360files")) {
				// Truncates to a whole percentage; for example, pageScale 1.5 gives 75 and 0.5
				// gives 25.
				int initialScale = (int) (50* pageScale);
				webView.setInitialScale(initialScale);
			}
		} catch (JSONException | NullPointerException e) {
			// A missing file or key ends here; it is logged and the scale stays untouched.
			Logger.error("PPOverlayWebView.correctInitialScaleIfNeeded - This is not a 360 widget - " + e.getMessage());
		}
	}

	private class FolioWebViewClient extends WebViewClient {
		
		@Override
		public void onLoadResource(WebView view, String url) {
			Log.d("FolioReader", String.format("FolioWebViewClient.onLoadResource - %s", url));
			super.onLoadResource(view, url);
		}

		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Checked on every page finish; the file's text is wrapped as (text)() and run as a
            // javascript: URL, so it must be a function expression.
            String logic = AppUtils.getWebDirectory() + "/webview.js";
            if (new File(logic).exists()) {
                view.loadUrl("javascript:(" + AppUtils.readFile(logic, "UTF-8") + ")()");
            }
        }

		@Override
		public boolean shouldOverrideUrlLoading(WebView wv, String url) {
            boolean overriden;
			// Bridge calls from the page's script are handled here instead of being loaded
			if (url.startsWith("folioreader://gap/")) {
				// Bridge calls are still swallowed when ignored, so a remote page cannot navigate
				// to the bridge scheme either.
				if (isLocalPage(wv)) {
					jsBridge.handleUrl(url);
				} else {
					Log.w("FolioReader", String.format("FolioWebViewClient.shouldOverrideUrlLoading - ignoring bridge call from %s", wv.getUrl()));
				}
                overriden = true;
			} else {
                // Every other URL gets the default WebViewClient decision.
                overriden = super.shouldOverrideUrlLoading(wv, url);
            }
            return overriden;
		}

		private boolean isLocalPage(WebView wv) {
			String overlayUrl = WebViewOverlay.this.url;
			if (overlayUrl == null || overlayUrl.startsWith("http://") || overlayUrl.startsWith("https://")) {
				return false;
			}
			String pageUrl = wv.getUrl();
			if (pageUrl == null) {
				return true;
			}
			String lower = pageUrl.toLowerCase(java.util.Locale.US);
			return !(lower.startsWith("http://") || lower.startsWith("https://"));
		}
	}
	
	@SuppressLint("DefaultLocale")
	private class FolioChromeClient extends BaseChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener  {

		FolioChromeClient(Context context, FolioWebView webView) {
			super(context, webView);
			// Sets the outer jsBridge as a side effect, tied to the same web view.
			jsBridge = new JsBridge(webView);
		}

		@Override public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			Logger.debug(String.format("PPChromeClient.onConsoleMessage - %s -- From line %d of %s",	message, lineNumber, sourceID));
			super.onConsoleMessage(message, lineNumber, sourceID);
		}		
		
		@Override public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		    // Alerts are confirmed at once with no dialog, and returning true stops the WebView
		    // from showing its own.
		    result.confirm();
		    return true;
		}
		  
		@Override public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			Log.w("FolioReader", String.format("Webview JS prompt: %s", message));	
			return super.onJsPrompt(view, url, message, defaultValue, result);	
		}

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.debug(String.format("PPChromeClient.onConsoleMessage - %s -- From line %d of %s",
                    consoleMessage.message(),
                    consoleMessage.lineNumber(),
                    consoleMessage.sourceId()));

            // Returning true marks the message as handled after it is logged.
            return true;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Only a FrameLayout whose focused child is a VideoView is started here; other custom
            // views are neither shown nor passed to super.
            if (view instanceof FrameLayout) {
                FrameLayout videoLayout = (FrameLayout) view;
                View focusedChild = videoLayout.getFocusedChild();
                if (focusedChild instanceof VideoView) {
                    VideoView videoView = (VideoView) focusedChild;
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                    videoView.start();
                }
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

        @Override public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        @Override public void onCompletion(MediaPlayer mp) {

        }

        @Override public boolean onError(MediaPlayer mp, int what, int extra) {
            // Per MediaPlayer, returning false means the completion listener is called after an
            // error.
            return false;
        }
    }

}
