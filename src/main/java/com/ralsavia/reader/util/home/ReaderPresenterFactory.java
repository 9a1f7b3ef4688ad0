package com.ralsavia.reader.util.home;

import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.util.navigation.SidebarNavigationHelper;

/**
 * Builds the presenter of the reader activity: the newsstand pager with its side menu.
 */
public class ReaderPresenterFactory {

    public HomePagerListener create(AppConfig config) {
        return new SidebarNavigationHelper(config);
    }
}
