/*
 * Links native code to one ad WebView's JavaScript. dispatchEvent hands event names to a
 * JsEventDispatcher, which starts as a DefaultJsEventDispatcher wrapping this context and can be
 * replaced through setListener. fireEvent calls the page function of the same name. The lifecycle
 * and visibility callbacks do nothing, and isReady is always true.
 */
package com.ralsavia.reader.advertising;

import android.webkit.WebView;

import com.ralsavia.reader.model.event.DefaultJsEventDispatcher;
import com.ralsavia.reader.model.event.JsEventDispatcher;
import com.ralsavia.reader.model.event.NativeEventListener;
import com.ralsavia.reader.util.log.Logger;

public class AdvStateContext implements NativeEventListener
{
	final private WebView webView;
	private JsEventDispatcher listener;
	
	/**
	 * Package-private, so contexts are created only by the ad manager code in this package.
	 */
	AdvStateContext(WebView webView)
	{
		listener = new DefaultJsEventDispatcher(this);
		this.webView = webView;
	}

	@Override
	public void onDetach()
	{
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public void setListener(JsEventDispatcher jsEvtDispatcher)
	{
		listener = jsEvtDispatcher;
	}

	@Override
	public void setVisible(boolean visible)
	{
	}

	@Override
	public boolean isReady()
	{
		return true;
	}

	@Override
	public void fireEvent(String event)
	{
		// "ready" runs "Ralsavia.ready();" in the page.
		executeJs(event, "Ralsavia." + event+ "();");
	}

	@Override
	public void setActive(boolean active)
	{
	}

	private void executeJs(final String evt, final String command)
	{
		// Posting runs the script on the view's UI thread whatever thread fired the event. The
		// try/catch logs to the console instead of throwing when the page lacks the function.
		webView.post(new Runnable()
		{
			@Override
			public void run()
			{
				String script = "javascript:try{" + command + 
						"}catch(e){console.log('exception firing " + evt+ " Ralsavia event from native');};";
				Logger.log("ADVStateContext.executeJsCommandToWebView - webview: " + webView + "; command: " + script);
				webView.loadUrl(script);
			}				
		});
	}

	@Override
	public void dispatchEvent(String event)
	{
		listener.dispatch(event);
	}
}
