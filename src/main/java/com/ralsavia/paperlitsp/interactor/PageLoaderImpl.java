/*
 * Fetches pages of an item's content on a background executor and keeps them merged in one cached
 * AppConfig. loadPage resets the cache when the item id changes, stores its arguments and
 * schedules this object. run fetches the page, replaces the cache for index zero or merges later
 * pages into it, and posts the result on the main-thread poster.
 */
package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.model.config.AppConfig;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import java.io.IOException;

public class PageLoaderImpl implements PageLoader {

    private final RalsaviaService contentService;
    private final TaskExecutor backgroundExecutor;
    private final TaskRunner mainThreadPoster;
    private String key;
    private PageLoadCallback callback;
    private int pageIndex;
    /**
     * Shared by loadPage, run and clear, and it is the object passed to both onPageLoaded and
     * onPagesAppended.
     */
    private AppConfig cachedPage;

    public PageLoaderImpl(final RalsaviaService contentService,
                          final TaskExecutor backgroundExecutor,
                          final TaskRunner mainThreadPoster) {
        this.contentService = contentService;
        this.backgroundExecutor = backgroundExecutor;
        this.mainThreadPoster = mainThreadPoster;
    }

    /**
     * Clear the loaded content.
     */
    @Override
    public void clear() {
        cachedPage = null;
    }

    @Override
    public void loadPage(PageLoadCallback callback, String itemId, int pageIndex) {
        //if the current paper id differs from the one we asked, then clear
        //otherwise we won't be able to merge pages from two different publications...
        if (isDifferentKey(itemId)) {
            cachedPage = null;
        }
        this.key = itemId;
        this.callback = callback;
        this.pageIndex = pageIndex;
        backgroundExecutor.execute(this);
    }

    private boolean isDifferentKey(String itemId) {
        // Returns false on the first call, while key is still null. The comparison ignores case,
        // so "ABC" and "abc" count as the same item, while a null itemId against a set key counts
        // as different.
        return key!=null && !key.equalsIgnoreCase(itemId);
    }

    @Override
    public void run() {
        try {
            AppConfig appConfig = contentService.fetchArticle(key, pageIndex);
            if (pageIndex == 0) {
                cachedPage = appConfig;
                notifyPageLoaded(cachedPage);
            } else if (null != cachedPage) {
                int total = Integer.parseInt(cachedPage.getBundles().getString("totalItems"));
                // pageIndex is compared with the number of items already held, so it acts as an
                // item offset. With 20 items cached and a total of 50, index 20 merges and index
                // 40 is skipped as a gap; with 50 items cached, index 50 is skipped as out of
                // range.
                if (pageIndex == cachedPage.getBundles().getItems().size() //no skipping
                        && pageIndex < total) { //not out of bounds
                    cachedPage.merge(appConfig);
                }
                // Posted whether or not the merge happened, so a skipped page still delivers the
                // unchanged cache.
                notifyAppended(cachedPage);
            }
        } catch (IOException | ApiException exception) {
            notifyError(new BillingError() {
                @Override
                public String getMessage() {
                    return exception.getMessage();
                }
            });
        }
    }

    private void notifyAppended(final AppConfig appConfig) {
        mainThreadPoster.execute(new Runnable() {
            @Override
            public void run() {
                callback.onPagesAppended(appConfig);
            }
        });
    }

    private void notifyPageLoaded(final AppConfig appConfig) {
        mainThreadPoster.execute(new Runnable() {
            @Override
            public void run() {
                callback.onPageLoaded(appConfig);
            }
        });
    }

    private void notifyError(final BillingError error) {
        mainThreadPoster.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
