/*
 * Base of the deep-link actions: it keeps the host activity and the raw link string, splits that
 * string into path segments for subclasses, and maps command names to concrete actions through the
 * ActionType enum. A caller picks an ActionType, calls createAction with the activity and link,
 * then calls execute on the result. Subclasses read their parameters from getPathSegments by
 * position.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class DeepLinkAction {

    private String url;
    /**
     * Protected so subclasses use it as the context for navigation, casts and fragment work.
     */
    protected android.support.v4.app.FragmentActivity activity;

    DeepLinkAction(android.support.v4.app.FragmentActivity activity, String uri) {
        this.activity = activity;
        this.url = uri;
    }

    /**
     * Subclasses that inject fields in their constructor rely on those fields being set before
     * this runs.
     */
    public abstract void execute();

    /**
     * A link without any slash gives an empty list; otherwise the string is split on every slash,
     * keeping empty pieces in the middle but dropping trailing ones, so "a/12/" becomes ["a",
     * "12"] and "a//b" becomes ["a", "", "b"]. Both kinds of returned list reject adding or
     * removing elements.
     */
    public final List<String> getPathSegments() {
        if(!url.contains("/"))
            return Collections.emptyList();

        return Arrays.asList(url.split("/"));
    }


    /**
     * Each constant overrides createAction to build one action class; READ and OPENISSUE both
     * build an IssueAction, so those two commands behave the same.
     */
    public enum ActionType {
        OPENNEWSSTAND {
            @Override
            public DeepLinkAction createAction(android.support.v4.app.FragmentActivity activity, String uri) {
                return new NewsstandAction(activity, uri);
            }
        },
        READ {
            @Override
            public DeepLinkAction createAction(android.support.v4.app.FragmentActivity activity, String uri) {
                return new IssueAction(activity, uri);
            }
        },
        OPENISSUE {
            @Override
            public DeepLinkAction createAction(android.support.v4.app.FragmentActivity activity, String uri) {
                return new IssueAction(activity, uri);
            }
        },
        OPENFEED {
            @Override
            public DeepLinkAction createAction(android.support.v4.app.FragmentActivity activity, String uri) {
                return new FeedAction(activity, uri);
            }
        },
        OPENWEBCONTENT {
            @Override
            public DeepLinkAction createAction(android.support.v4.app.FragmentActivity activity, String uri) {
                return new WebContentAction(activity, uri);
            }
        },
        OPENACCOUNT {
            @Override
            public DeepLinkAction createAction(android.support.v4.app.FragmentActivity activity, String uri) {
                return new AccountAction(activity, uri);
            }
        },
        OPENLASTISSUE {
            @Override
            public DeepLinkAction createAction(android.support.v4.app.FragmentActivity activity, String uri) {
                return new LastIssueAction(activity, uri);
            }
        },
        REDEEMCOUPON {
            @Override
            public DeepLinkAction createAction(android.support.v4.app.FragmentActivity activity, String uri) {
                return new ReadingViewPresenter(activity, uri);
            }
        },
        OPENCONTACTUS {
            @Override
            public DeepLinkAction createAction(android.support.v4.app.FragmentActivity activity, String uri) {
                return new ContactUsAction(activity, uri);
            }
        },
        OPENCREDITS {
            @Override
            public DeepLinkAction createAction(android.support.v4.app.FragmentActivity activity, String uri) {
                return new CreditsAction(activity, uri);
            }
        },
        OPENLATESTISSUE {
            @Override
            public DeepLinkAction createAction(android.support.v4.app.FragmentActivity activity, String uri) {
                return new LatestIssueAction(activity, uri);
            }
        },
        OPENUI {
            @Override
            public DeepLinkAction createAction(android.support.v4.app.FragmentActivity activity, String uri) {
                return new UiAction(activity, uri);
            }
        };

        /**
         * Called on a constant to get a new action instance each time; nothing is cached between
         * calls.
         */
        public abstract DeepLinkAction createAction(android.support.v4.app.FragmentActivity activity, String uri);
    }
}
