package com.ralsavia.reader.fragment.webpanel;

import com.ralsavia.reader.fragment.panel.FragmentPosition;
import com.ralsavia.reader.model.PageSpec;

public class BannerFragment extends FragmentHolder {

    /**
     * Builds a banner panel with the same arguments as a regular panel; only the created class
     * differs.
     */
    public static BannerFragment newInstance(PageSpec spec, int pagePosition, boolean initialized) {
        BannerFragment fragment = new BannerFragment();
        FragmentPosition.initArguments(spec, pagePosition, initialized, fragment);
        return fragment;
    }

    /** Blanks the banner page. */
    public void unload() {
        unloadPage();
    }

    /** A ready banner is shown as the visible panel. */
    public void setReady(boolean ready) {
        setVisible(ready);
    }
}
