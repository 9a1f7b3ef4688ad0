package com.ralsavia.reader.billing.restore;

/**
 * The purchase types a restore goes through, in order, each as one batch: in-app items, then
 * subscriptions. The batch of the last one ends the restore.
 */
public final class RestoreTags {

    public static final String[] tags = {"inapp", "subs"};

    private RestoreTags() {
    }
}
