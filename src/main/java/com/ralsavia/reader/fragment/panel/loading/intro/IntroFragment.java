package com.ralsavia.reader.fragment.panel.loading.intro;

import com.ralsavia.reader.fragment.panel.FragmentPosition;
import com.ralsavia.reader.fragment.webpanel.FragmentHolder;
import com.ralsavia.reader.model.PageSpec;

/** The intro screen: a web panel showing the page the intro activity was opened with. */
public class IntroFragment extends FragmentHolder {

    public static IntroFragment newInstance(PageSpec spec, int pagePosition, boolean initialized) {
        IntroFragment fragment = new IntroFragment();
        FragmentPosition.initArguments(spec, pagePosition, initialized, fragment);
        return fragment;
    }
}
