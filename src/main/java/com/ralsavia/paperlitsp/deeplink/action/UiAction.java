/*
 * Tidies the current screen according to the activity type; unlike the other actions it uses no
 * injected fields and never reads the link's path.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ralsavia.hpubreader.reader.activity.ReaderActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SideMenuActivity;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.chrome.FolioController;

class UiAction extends DeepLinkAction{

    UiAction(android.support.v4.app.FragmentActivity activity, String uri) {
        super(activity, uri);
    }

    /*
    ralsavia://OPENUI - hides the reader controls or closes the side menu, depending on the current screen
     */

    @Override
    public void execute() {
        performUiAction();
    }

    private void performUiAction() {
        // The checks run in order and the first match wins, so an activity that is both an
        // AbstractReaderActivity and a ReaderActivity only gets its side panel closed.
        if(activity instanceof AbstractReaderActivity) {
            hideReaderPanel();
        } else if(activity instanceof ReaderActivity) {
            resetHpubView();
        } else if(activity instanceof PPNativeHomeActivity && !isFeedDetailsVisible()) {
            showFeedHome();
        }
    }

    private void hideReaderPanel() {
        AbstractReaderActivity readerActivity = (AbstractReaderActivity) activity;
        FolioController panel = readerActivity.getSidePanel();
        // A reader without a side panel is left unchanged.
        if(panel != null)
            panel.closePanels(true);
    }

    private void resetHpubView() {
        ((ReaderActivity) activity).hideTouchAreaControls();
    }

    /**
     * Requires the home activity to also be a SideMenuActivity, closing its menu and then hiding
     * its billing view.
     */
    private void showFeedHome() {
        ((SideMenuActivity) activity).closeMenuIfOpen();
        ((PPNativeHomeActivity) activity).setBillingState(View.GONE);
    }

    private boolean isFeedDetailsVisible() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment currFragment = fm.findFragmentByTag("FeedDetailsFragment.Fragment");
        // A fragment that exists but is hidden counts as not visible, so the home branch still
        // runs.
        return currFragment != null && currFragment.isVisible();
    }


}
