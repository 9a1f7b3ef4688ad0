package com.ralsavia.paperlitsp.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.ralsavia.paperlitsp.deeplink.action.DeepLinkAction;
import com.ralsavia.paperlitsp.deeplink.action.IssueAction;
import com.ralsavia.paperlitsp.deeplink.action.ReadingViewPresenter;
import com.ralsavia.paperlitsp.errors.InvalidCommandException;
import com.ralsavia.paperlitsp.interactor.IssueListLoader;
import com.ralsavia.paperlitsp.interactor.IssueListLoaderImpl;
import com.ralsavia.paperlitsp.presentation.view.CouponRedeemer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Deep links (ralsavia://COMMAND/args) parsed into actions; plain Application so nothing is injected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RalsaviaUriTest {

    @Test
    public void rejectsForeignSchemeUnknownCommandAndEmptyLink() {
        for (String link : Arrays.asList("http://openissue/a/b", "ralsavia://nosuch/a", "openissue/a", "ralsavia:openissue", "")) {
            try {
                RalsaviaUri.parse(null, link);
                fail(link);
            } catch (InvalidCommandException expected) {
            }
        }
    }

    @Test
    public void openIssueLinkLoadsFeedAndIssueOfItsPath() throws Exception {
        DeepLinkAction action = RalsaviaUri.parse(null, "ralsavia://OpenIssue/lugano/2024-02/5").resolveAction();
        assertTrue(action instanceof IssueAction);
        final List<String> loaded = new ArrayList<String>();
        set(action, "issueLoader", new IssueListLoaderImpl(null, null, null, null, null) {
            @Override
            public void loadIssueList(String feed, String issue, IssueListLoader.IssueListCallback callback) {
                loaded.add(feed);
                loaded.add(issue);
            }
        });
        action.execute();
        assertEquals(Arrays.asList("lugano", "2024-02"), loaded);
    }

    @Test
    public void redeemCouponLinkRedeemsItsCode() throws Exception {
        DeepLinkAction action = RalsaviaUri.parse(null, "ralsavia://redeemcoupon/WINTER24").resolveAction();
        assertTrue(action instanceof ReadingViewPresenter);
        final List<String> redeemed = new ArrayList<String>();
        set(action, "view", new CouponRedeemer() {
            @Override
            public void attach(Context context, CouponCallback callback) {
            }

            @Override
            public void redeemCoupon(String code) {
                redeemed.add(code);
            }
        });
        action.execute();
        assertEquals(Arrays.asList("WINTER24"), redeemed);
    }

    private static void set(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
