/*
 * Returns the user to the newsstand. On the home activity it asks the navigator to show home and
 * then the home template; on a reader activity it removes two tagged fragments and finishes the
 * activity. A "newsstand" analytics event is tracked whatever the activity type, even when neither
 * branch applies.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.download.ShareListener;

public class NewsstandAction extends DeepLinkAction {
    ShareListener navigator;

    public NewsstandAction(android.support.v4.app.FragmentActivity activity, String uri) {
        super(activity, uri);
        FragmentInjector.inject(this);
    }

    @Override
    public void execute() {
        if(activity instanceof PPNativeHomeActivity) {
            navigator.showHomeIfAlive(activity);
            navigator.showHomeTemplate(activity);
        } else if(activity instanceof AbstractReaderActivity) {
            removeFragments();
            activity.finish();
        }
        AnalyticsManager.getInstance().trackSingleEvent("newsstand");
    }

    private void removeFragments() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Fragments are removed before finish, in separate transactions, one for each tag that is
        // found.
        removeFragment(fm, "FeedFragment.FragmentContainer");
        removeFragment(fm, "WebContentLiveFragment.TAG");
    }

    private void removeFragment(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        if(fragment != null) {
            // commit schedules the removal rather than running it at once.
            fm.beginTransaction().remove(fragment).commit();
        }
    }

}
