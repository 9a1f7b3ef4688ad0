package com.ralsavia.reader.fragment.panel.section.box;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.advertising.AdvBanner;
import com.ralsavia.reader.advertising.AdvManager;
import com.ralsavia.reader.advertising.AdvStateContext;
import com.ralsavia.reader.model.content.ContentItem;

/**
 * The banner box of a panel page. load asks the ad service for the page's banner; once the ad
 * service hands over the banner's web view, the page places this fragment in its banner container.
 */
public class BannerFragment extends Fragment implements AdvBanner {

    private BoxHost host;
    private AdvManager adManager;
    private WebView webView;
    private AdvStateContext stateContext;

    /**
     * The item is the page's banner slot, the path the page's content and the flag the page's own
     * (cached content, or a title shown); the banner shows in its slot whatever they are.
     */
    public static BannerFragment newInstance(ContentItem slot, String contentPath, boolean flag) {
        return new BannerFragment();
    }

    public void load(BoxHost host, ReaderApplication application, String key) {
        this.host = host;
        adManager = application.getAdsProvider();
        if (adManager != null) {
            adManager.showBanner(this, key);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return frame;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void setWebView(WebView webView) {
        this.webView = webView;
        if (host != null && host.isAlive()) {
            host.setListener(this);
        }
    }

    @Override
    public void setStateContext(AdvStateContext stateContext) {
        this.stateContext = stateContext;
    }

    @Override
    public AdvStateContext getStateContext() {
        return stateContext;
    }

    @Override
    public void dismiss() {
        if (adManager != null) {
            adManager.removeBanner(this);
        }
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
