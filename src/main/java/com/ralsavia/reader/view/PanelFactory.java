package com.ralsavia.reader.view;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.ralsavia.reader.fragment.page.PageFragment;
import com.ralsavia.reader.fragment.page.decorator.FragmentDecorator;
import com.ralsavia.reader.fragment.panel.FragmentPosition;
import com.ralsavia.reader.fragment.panel.NewsstandHost;
import com.ralsavia.reader.util.home.FragmentPageProvider;

import java.util.List;

/**
 * The newsstand pager's pages: one fragment per configured panel, built by the host, plus an
 * interstitial fragment inserted at a position until it is removed (the pages after it move one on).
 */
public class PanelFactory implements FragmentPageProvider {
    private final NewsstandHost host;
    private Fragment interstitial;
    private int interstitialPosition = -1;
    private boolean suspended;

    public PanelFactory(NewsstandHost host) {
        this.host = host;
    }

    /** The host is told the interstitial's place, so it answers it among the panels' places. */
    public void insertFragment(FragmentPosition fragment, int position) {
        interstitial = fragment;
        interstitialPosition = position;
        host.setInterstitial(fragment.getSectionName(), position);
    }

    public void removeInterstitial() {
        interstitial = null;
        interstitialPosition = -1;
        host.setInterstitial(null, -1);
    }

    @Override
    public Fragment getItem(int page) {
        if (interstitial != null) {
            if (page == interstitialPosition) {
                return interstitial;
            }
            if (page > interstitialPosition) {
                page--;
            }
        }
        List<NewsstandHost.Section> panels = host.getSections();
        return host.createFragment(page, host.getPageSpec(panels.get(page)), page == 0);
    }

    @Override
    public int getCount() {
        return host.getSections().size() + (interstitial != null ? 1 : 0);
    }

    /** Pages move when the interstitial comes and goes, so every page is placed again. */
    @Override
    public int getItemPosition(PageFragment fragment) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    /** A panel leaving the pager is stopped (no longer shown, its content released). */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof FragmentPosition) {
            ((FragmentPosition) object).stop();
        }
    }

    /** The pager's current panel is the one the user sees; not while the pages are being rebuilt. */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (!suspended && object instanceof FragmentPosition) {
            ((FragmentPosition) object).setVisibleToUser(true);
        }
    }

    @Override
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    @Override
    public void release() {
        removeInterstitial();
    }

    @Override
    public void bindFragment(FragmentDecorator decorator, int index) {
    }

    @Override
    public void refresh() {
    }
}
