/*
 * Wraps one FragmentHolder as a single-entry page spec, returning that same fragment for every
 * index and the holder's panel URL as the name.
 */
package com.ralsavia.reader.fragment.webpanel;

import android.support.v4.app.Fragment;

import com.ralsavia.reader.model.PageSpec;

public class VerticalWebPanelAdapter extends PageSpec {

    private final FragmentHolder panel;

    public VerticalWebPanelAdapter(FragmentHolder panel) {
        super("", "", "", "", "", null, 1, -1);
        this.panel = panel;
    }

    @Override
    public Fragment getFragment(int index, boolean initialized) {
        return panel;
    }

    @Override
    public String getName() {
        return panel.getPanelUrl();
    }

}
