/*
 * Renders magazine issue pages into bitmaps on a background worker thread and keeps them in memory
 * and on disk so page views can redraw quickly. Callers queue render requests on a shared stack,
 * and one worker thread waits on queueLock and pops the request nearest the reader's current page.
 * That request is first looked up in the disk cache; otherwise its issue part is opened in the
 * ContentUnpacker and rendered. Full page bitmaps go to a pixel-budgeted list, visible tiles to a
 * small list of large bitmaps, and page downloads to the disk cache. Views are refreshed and
 * listeners are notified on the main thread. Part files are resolved against currentIssue, so
 * setCurrentIssue must be called before the part lookups and onPartsLoaded.
 */
package com.ralsavia.reader.util.cache;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;

import com.ralsavia.content.ContentUnpacker;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.IssuePart;
import com.ralsavia.reader.model.issue.IssueDetails;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.service.PPPreferenceService;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.BitmapSize;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.IndexedPath;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.debug.Preconditions;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.DownloadListener;
import com.ralsavia.reader.view.BitmapLruCache;
import com.ralsavia.reader.view.PPReaderView;
import com.ralsavia.reader.view.PageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import junit.framework.Assert;

/**
 * Process-wide singleton, obtained through getInstance. Cache keys built by buildCacheKey are
 * split on "/", and several methods read segment 3 (the zero-padded page number) or segments 6 and
 * 7 (the tile position).
 */
public class PageCache {

    /**
     * Set from the "ui-reader-enable-caching" config value in the constructor. When false,
     * non-page renders are neither read from nor written to the disk cache, but page download
     * requests are still saved.
     */
    private boolean cachingEnabled = true;

    /**
     * Number of screen-sized bitmaps that the memory budget allows. handleOutOfMemory lowers it
     * one step at a time down to 3 and saves it as a preference.
     */
    private int cachedPageCount = 5;

    /**
     * Memory budget in pixels (width × height), matching how putMemoryBitmap sums entry sizes. It
     * stays 0 if the display could not be read.
     */
    private long maxCacheBytes = 0;


    private final CacheManager fileStorage;


    /**
     * URL of the part currently open in contentUnpacker. It is set only after a successful open
     * and cleared when a document is closed, so a failed open forces a reload on the next request.
     */
    private String lastLoadedPart;

    /**
     * Current worker. RequestProcessor sets it back to null on exit, so startWorkerThread can
     * create a new one.
     */
    private Thread workerThread;
    /**
     * Monitor the worker waits on while the stack is empty; insertRequest notifies it after every
     * insert.
     */
    private final static Object queueLock = new Object();

    private final int expirySeconds = (86400 * 14);
    /**
     * Pending requests, with the top (last element) popped first and index 0 being the oldest
     * entry. Stack synchronizes each single call, but check-then-act sequences across several
     * calls are not atomic.
     */
    private volatile Stack<RenderRequest> requestStack = new Stack<>();
    /**
     * Full-page bitmaps, newest at index 0, bounded by maxCacheBytes through putMemoryBitmap.
     */
    private final List<PageBitmap> memoryBitmaps = Collections.synchronizedList(
        new ArrayList<PageBitmap>());
    /**
     * Visible tile bitmaps, newest at index 0. putLargeBitmap keeps at most four entries and at
     * most one per page. The copy-on-write list lets readers iterate while the worker adds or
     * removes entries.
     */
    private final List<PageBitmap> largeBitmaps = new CopyOnWriteArrayList<>();
    private IssueDownloader partLoader;
    private PPIssue currentIssue = null;
    private static final Object instanceLock = new Object();
    private final ContentUnpacker contentUnpacker;
    private static volatile PageCache instance = null;
    /**
     * Thumbnail cache used only by getThumbnail, keyed by the issue's string form plus the page
     * number.
     */
    private final BitmapLruCache memoryCache = new BitmapLruCache(50 * 1024);

    /**
     * Worker loop: it sleeps while the stack is empty, takes one request per pass, and runs it. It
     * stops only when the thread is interrupted.
     */
    private class RequestProcessor implements Runnable {

        @Override
        public void run() {
            while (true) {
                try {
                    // The wait is not in a loop, so the emptiness is checked again outside the
                    // lock before polling.
                    synchronized (queueLock) {
                        if (requestStack.isEmpty()) {
                            queueLock.wait();
                        }
                    }
                    if (!requestStack.empty()) {
                        RenderRequest request = pollNextRequest();
                        if (request != null) {
                            processRequest(request);
                        }
                    }
                    // interrupted() also clears the flag. The loop ends only if an interrupt
                    // arrives between passes rather than during wait(), since an interrupt during
                    // wait() throws and is logged like any other exception.
                    if (Thread.interrupted()) {
                        break;
                    }
                } catch (Exception e) {
                    Log.e("Ralsavia", "PPPdfCache.processRequests - exception while processing ", e);
                }
            }
            workerThread = null;
        }
    }

    /**
     * Reads the caching flag and sizes the memory budget from the current activity's display
     * before the storage and unpacker are assigned. Any config value other than "true" (ignoring
     * case) turns caching off.
     */
    private PageCache(CacheManager fileStorage) {
        super();
        String cacheStatus = AppConfig.getInstance()
            .getString("ui-reader-enable-caching", "true");
        try {
            cachingEnabled = Boolean.parseBoolean(cacheStatus);
        } catch (Exception e) {
            Log.w("Ralsavia",
                String.format("PPPdfCache.putBitmapIntoCache: ui-reader-enable-caching contains an invalid value: %s",
                    cacheStatus), e);
        }
        initCacheSizePreference();
        updateMaxCacheBytes();
        this.fileStorage = fileStorage;
        this.contentUnpacker = ContentUnpacker
            .getInstance(ReaderApplication.getInstance().getApplicationContext());
    }

    /**
     * Double-checked creation. The volatile instance lets the fast path skip locking once the
     * singleton exists, and instanceLock makes sure only one constructor call wins.
     */
    public static PageCache getInstance() {
        PageCache local = instance;
        if (local == null) {
            synchronized (instanceLock) {
                local = instance;
                if (instance == null) {
                    instance = new PageCache(CacheManager.getInstance());
                    local = instance;
                }
            }
        }

        return local;
    }

    /**
     * Registers cachedPageCount as the default for the stored preference without overwriting a
     * value that is already saved.
     */
    private void initCacheSizePreference() {
        PPPreferenceService.setDefaultInt("start_number_of_cached_bitmaps", cachedPageCount);
    }

    private void saveCacheSizePreference() {
        PPPreferenceService.putInt("start_number_of_cached_bitmaps", cachedPageCount);
    }

    /**
     * Compute the cache limits based on the device size and pre-configured page count.
     */
    private void updateMaxCacheBytes() {
        // A display fails to resolve when there is no current activity; the exception is logged
        // and the previous budget is kept.
        try {
            Display display = ReaderApplication.getCurrentActivity().getWindowManager()
                .getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // For example, 1080 × 1920 × 5 pages gives 10,368,000 pixels.
            maxCacheBytes = width * height * cachedPageCount;
        } catch (Exception e) {
            Logger.error("PPPdfCache.setNumberOfCachedPages - Exception while setting the number of cached pages: " + e);
        }
    }

    /**
     * queueLargeRequest - add a page render request whose result is reported to <code>listener</code>
     */
    public void queueLargeRequest(IssueDetails issueDet, final String key, final int index,
        int width, int height,
        final DownloadListener listener) {
        // load() must run before getIssue() so that the request is built from the loaded issue.
        try {
            issueDet.load();
            final PPIssue issue = issueDet.getIssue();
            final PageRenderRequest req = new PageRenderRequest(key, height, width, listener, issue,
                index);

            //check that the issue is added to the downloader
            IssueDownloader loader = getOrCreatePartLoader();
            // Starts or continues the issue download so that the part holding this page can become
            // available before the worker renders it.
            loader.startDownload(issue);

            enqueueRequest(req);
        } catch (final Exception e) {
            // Any failure while preparing the request is reported to the listener on the main
            // thread, with a null path.
            ReaderApplication.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(null, e);
                }
            });
        }
    }

    /**
     * Pushes a request onto the top of the stack so it is served before older ones, then makes
     * sure the worker is running. Requests that are already queued are ignored. An
     * OutOfMemoryError while queueing shrinks the caches through handleOutOfMemory.
     */
    void enqueueRequest(RenderRequest request) {
        if (!containsRequest(request)) {
            try {
                //If is it not a PageRenderRequest... remove previous requests
                if (!(request instanceof PageRenderRequest)) {
                    removeRequest(request);
                }
                //Add the new request to the top of the stack
                pushRequest(request);

                //log some info
                if (Logger.isEnabled()) {
                    Logger.debug("PPPdfCache.addRequest() - Added request: " + request);
                    Logger.debug("PPPdfCache.addRequest() - Total requests: " + requestStack.size());
                    Logger.debug("PPPdfCache.addRequest() - Requests enqueued: " + requestStack
                        .toString());
                }
                startWorkerThread();
            } catch (OutOfMemoryError e) {
                Log.e("Ralsavia",
                    "PPPdfCache.addRequest - Too many requests, out of memory error", e);
                handleOutOfMemory();
            }
        }
    }

    /**
     * pushRequest - pushes a request on the head of the request queue
     *
     * @param request - the request to push
     */
    private void pushRequest(RenderRequest request) {
        insertRequest(request, true);
    }

    /**
     * appendRequest - appends a request to the tail of the request queue
     *
     * @param request - the request to push
     */
    private void appendRequest(RenderRequest request) {
        insertRequest(request, false);
    }

    /**
     * internal implementation for inserting request on the queue
     *
     * @param request - the request to insert
     * @param at_head - true to push the request, false to add it at the current end
     */
    private void insertRequest(RenderRequest request, boolean at_head) {
        // Caps the stack at 50 entries by dropping index 0, the oldest request, which would
        // otherwise be served last. At 50 entries the oldest is dropped and the new one brings the
        // count back to 50.
        int end = requestStack.size();

        //play safe ensure we have only 50 items
        if (end >= 50) {
            requestStack.remove(0);
            end--;
        }
        if (at_head) {
            requestStack.push(request);
        } else {
            // With at_head false, the request is added at index end, which is the size after any
            // trimming.
            requestStack.add(end, request);
        }

        // notifyAll must be called while holding queueLock, and it wakes a worker blocked in
        // wait() on the empty stack.
        synchronized (queueLock) {
            // wake up the worker thread
            queueLock.notifyAll();
        }
    }

    /**
     * removeLargeRequestsAndAdd - remove the pending tile requests of the same page and push the request
     *
     * @param request - the request to add
     */
    private void removeLargeRequestsAndAdd(RenderRequest request) {
        // Used for tile requests. Older tile requests for the same page are dropped before the new
        // one is pushed, so only the latest scroll position of a page is rendered.
        if (!containsRequest(request)) {
            try {
                removeDuplicateRequests(request);
                pushRequest(request);

                if (Logger.isEnabled()) {
                    Log.d("Ralsavia", "PPPdfCache.removeLargeRequestsAndAdd: " + requestStack
                        .size() + " request: " + request.key);
                }
            } catch (IndexOutOfBoundsException e) {
                Log.e("Ralsavia",
                    "PPPdfCache.removeLargeRequestsAndAdd - ", e);
            } catch (OutOfMemoryError e) {
                Log.e("Ralsavia",
                    "PPPdfCache.removeLargeRequestsAndAdd - Too many requests, out of memory error",
                    e);
                handleOutOfMemory();
            }

            // The worker is started even when an error was caught, so requests already in the
            // stack are still served.
            startWorkerThread();
        }
    }

    /**
     * removeDuplicateRequests - removes the queued tile requests for the page of <code>request</code>
     */
    private void removeDuplicateRequests(RenderRequest request) {
        // Removes entries whose segment 3 equals the request's page, formatted as "%03d", and
        // whose segments 6 and 7 are not literally "0". Such keys were built with a position, so
        // full-page requests ending in "/0/0" are kept.
        for (int i = 0; i < requestStack.size(); i++) {
            String[] jpgStr = requestStack.get(i).key.split("/");
            String idx = String.format("%03d", request.index);
            if (jpgStr[3].compareTo(idx) == 0 && jpgStr[6].compareTo("0") != 0
                && jpgStr[7].compareTo("0") != 0) {
                requestStack.remove(i);
            }
        }
    }

    /**
     * containsRequest - returns true if the request is in the list, false otherwise
     *
     * @return true if in list, false otherwise
     */
    private boolean containsRequest(RenderRequest request) {
        return (requestStack.contains(request));
    }

    /**
     * startWorkerThread - creates the worker thread if needed and starts it
     */
    private void startWorkerThread() {
        // A worker that has finished has set workerThread to null, so a new one is built here.
        if (workerThread == null) {
            workerThread = new Thread(new RequestProcessor());
            workerThread.setPriority(Thread.MAX_PRIORITY);
        }
        // start() is called only on a NEW thread, because starting a thread twice throws
        // IllegalThreadStateException; later calls while it runs are no-ops.
        if (workerThread.getState() == Thread.State.NEW) {
            workerThread.start();
        }
    }

    /**
     * Called once parts have been fetched. On the last part it counts the current issue's part
     * files present on disk and broadcasts a refresh only when all of them are there. An issue
     * with no part list counts as one part, its main part.
     */
    void onPartsLoaded(boolean isLastPart) {
        if (isLastPart) {
            int totalParts = 0;
            int availableParts = 0;

            if (currentIssue.getParts().size() == 0) {
                totalParts = 1;
            } else {
                totalParts = currentIssue.getParts().size();
            }
            IssueDownloader loader = getOrCreatePartLoader();
            if (currentIssue.getParts().size() == 0) {
                availableParts = countAvailablePart(availableParts,
                    currentIssue.getMainPart().getUrl());
            } else {
                for (int i = 0; i < totalParts; i++) {
                    IssuePart part = currentIssue.getPart(i);
                    availableParts = countAvailablePart(availableParts, part.getUrl());
                }
            }

            // Progress is updated after countAvailablePart has reported every file found to the
            // loader.
            loader.updateProgress();
            // For example, with 3 parts and 2 files on disk the counts differ, so no refresh is
            // broadcast.
            if (availableParts == totalParts) {
                try {
                    ReaderApplication.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            // Broadcast locally on the main thread so in-process receivers can
                            // reload the issue's home view.
                            intent.setAction("com.ralsavia.android.reader.action.homewebviewactivity.refresh");
                            LocalBroadcastManager.getInstance(ReaderApplication.getInstance())
                                .sendBroadcast(intent);
                        }
                    });
                } catch (Exception e) {
                    Log.e("Ralsavia",
                        "PPPdfCache.loadingPdfPartResponse - " + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns availableParts plus one when the file for url exists under currentIssue, and tells
     * the loader that the file is downloaded. Errors are logged and leave the count unchanged.
     */
    private int countAvailablePart(int availableParts, String url) {
        try {
            File part = getPartFile(url);
            if (part != null && part.exists()) {
                IssueDownloader loader = getOrCreatePartLoader();
                loader.onFileDownloaded(url);

                availableParts++;
            }
        } catch (Exception e) {
            Log.e("Ralsavia", "PPPdfCache.getPdfPartRequest - Exception", e);
        }
        return availableParts;
    }

    /**
     * getCachedImage - returns a Bitmap, if <code>fullPage</code> is true a render request will
     * be enqueued on the internal queue when the bitmap is missing
     *
     * @param pageView the view caller
     * @param page the page object
     * @param pageNo the render bitmap height
     * @param fullPage true = look up the page bitmap in memory and enqueue a render request when
     * it is not present, false = return only a cached large bitmap
     * @return a Bitmap
     */
    public Bitmap getCachedBitmapOrRender(final PageView pageView, PPPage page, int pageNo,
        boolean fullPage) {
        // The key uses pageView 0 and no position, giving "…/page/pageNo/0/0/0", the same form
        // used for full-page entries.
        Bitmap bm;
        try {
            PPIssue issue = page.getIssue();
            int pageNumber = page.getPageNumber();
            String retVal = buildCacheKey(issue.getPublicationId(), issue.getIssueId(),
                issue.getIssueSlug(), pageNumber, pageNo, 0, null);
            // In tile mode this only looks up a large bitmap stored under exactly this key and
            // never queues work.
            if (!fullPage) {
                PageBitmap largeBitmapEntry = getLargeBitmapEntry(retVal);
                if (largeBitmapEntry != null) {
                    return largeBitmapEntry.getBitmap();
                }
                return null;
            } else {
                bm = getMemoryBitmap(retVal);
                // On a miss it queues a render and returns null. Once the bitmap is rendered,
                // processRequest refreshes pageView, which can then call this again and hit the
                // cache.
                if (bm == null) {
                    RenderRequest req = new RenderRequest(page, pageView, retVal, fullPage,
                        pageNo);
                    enqueueRequest(req);
                } else {
                    return bm;
                }
            }
        } catch (Exception e) {
            Log.e("Ralsavia",
                "PPPdfCache.getCachedBitmapOrAsyncRenderAndInvalidate", e);
        }
        return null;
    }

    /**
     * With a position, it returns the tile stored under exactly that key. Without one, it returns
     * the first large bitmap whose key contains the key's page prefix, as described at
     * findLargeBitmapByPrefix.
     */
    public PageBitmap getCachedEntry(PPPage page, int pageNo, int pageView, PointF position) {
        PPIssue issue = page.getIssue();
        int pageNumber = page.getPageNumber();
        String retVal = buildCacheKey(issue.getPublicationId(), issue.getIssueId(),
            issue.getIssueSlug(), pageNumber, pageNo, pageView, position);
        PageBitmap bm = position != null ? getLargeBitmapEntry(retVal)
            : findLargeBitmapByPrefix(retVal);
        return bm;
    }

    public void requestTileRender(final PageView pageView, final PPPage page,
        final PointF position, int pageNo, int pageViewId) {
        final RenderRequest req;
        PPIssue issue = page.getIssue();
        int pageNumber = page.getPageNumber();
        String retVal = buildCacheKey(issue.getPublicationId(), issue.getIssueId(),
            issue.getIssueSlug(), pageNumber, pageNo, pageViewId, position);
        // An existing tile only needs a redraw; otherwise a positioned request replaces older tile
        // requests for the page.
        if (getLargeBitmapEntry(retVal) != null) {
            pageView.invalidate();
        } else {
            req = new RenderRequest(page, pageView, retVal, false, pageNo, pageViewId, position);
            removeLargeRequestsAndAdd(req);
        }
    }

    /**
     * Passes currentIssue to the loader's updateIssue.
     */
    public void removeIssueCache() {
        getOrCreatePartLoader().updateIssue(currentIssue);
    }

    /**
     * Same as enqueueRequest, except the request goes through appendRequest.
     */
    void addRequest(RenderRequest request) {
        if (!containsRequest(request)) {
            try {
                //If is it not a PageRenderRequest... remove previous requests
                if (!(request instanceof PageRenderRequest)) {
                    removeRequest(request);
                }
                //Add the new request to the tail
                appendRequest(request);

                //log some info
                if (Logger.isEnabled()) {
                    Logger.debug("PPPdfCache.addRequest() - Added request: " + request);
                    Logger.debug("PPPdfCache.addRequest() - Total requests: " + requestStack.size());
                    Logger.debug("PPPdfCache.addRequest() - Requests enqueued: " + requestStack
                        .toString());
                }
                startWorkerThread();
            } catch (OutOfMemoryError e) {
                Log.e("Ralsavia",
                    "PPPdfCache.addRequest - Too many requests, out of memory error", e);
                handleOutOfMemory();
            }
        }
    }

    /**
     * removeRequest - remove an installed request
     */
    private void removeRequest(RenderRequest request) {
        requestStack.remove(request);
    }

    /**
     * pollNextRequest - get the prevailing request
     *
     * @return the request to process
     */
    private RenderRequest pollNextRequest() {
        // Chooses the next request. If the reader activity cannot report the current page, the top
        // of the stack is popped. If the bottom entry is a page download request, the top is
        // popped. Otherwise the request whose page index is closest to the current page is taken,
        // preferring a page ahead on ties.
        RenderRequest retVal = null;
        if (requestStack.empty()) {
            retVal = null;
        } else {
            int currentPage = 0;
            try {
                currentPage = PPPdfReaderActivity.getInstance().getCurrentPageNumber();
            } catch (Exception e) {
                return requestStack.pop();
            }

            if (requestStack.firstElement() instanceof PageRenderRequest) { // first request is page
                retVal = requestStack.pop();
            } else {
                int minIdx = requestStack.size() - 1;
                // The last element is the starting candidate, and the loop covers the others. With
                // current page 10 and indexes [8, 12, 9], 9 wins at distance 1. With [11, 9], both
                // are at distance 1, and 11 wins because it lies ahead.
                int minDiff = requestStack.get(requestStack.size() - 1).index - currentPage;

                for (int i = 0; i < requestStack.size() - 1; i++) {
                    RenderRequest request = requestStack.get(i);
                    int diff = request.index - currentPage;
                    if (Math.abs(diff) < Math.abs(minDiff) || (
                        Math.abs(diff) == Math.abs(minDiff) && diff > 0)) // in case of tie, one more page
                    {
                        minIdx = i;
                        minDiff = diff;
                    }
                }
                retVal = requestStack.remove(minIdx);
            }
        }
        return retVal;
    }

    /**
     * processRequest - process a RenderRequest, render and cache the page bitmap
     *
     * @param request the request to process
     */
    private synchronized void processRequest(final RenderRequest request) {
        Bitmap renderedBitmap = null;
        PageBitmap bitmap;
        boolean isPage = request instanceof PageRenderRequest;
        // Non-page requests try the disk cache first. A hit is copied into the memory list so
        // getCachedBitmapOrRender finds it without a render.
        if (!isPage) {
            File cacheFile;
            cacheFile = fileStorage.getCacheFile(request.key, request.issue);
            Preconditions.check(cacheFile != null);
            if (cachingEnabled) {
                renderedBitmap = loadBitmapFromDisk(cacheFile);
            }
            if (renderedBitmap != null) {
                putMemoryBitmap(request.key, renderedBitmap);
            }
        }

        bitmap = getLargeBitmapEntry(request.key);
        // Rendering is skipped when a matching large bitmap already exists.
        if (bitmap == null || request.key.compareTo(bitmap.getKey()) != 0) {
            if (renderedBitmap == null) {
                int counter = 0;
                // Up to two render attempts. renderBitmap returns null on failure, including after
                // an OutOfMemoryError that shrank the caches, so the second try may succeed with
                // more free memory.
                while (renderedBitmap == null && counter < 2) {
                    long startTime = System.currentTimeMillis();
                    renderedBitmap = renderBitmap(request);

                    Log.d("Ralsavia",
                        "PPPdfCache.processRequest - Rendering time for page " +
                            request.index + ": " +
                            (System.currentTimeMillis() - startTime));
                    counter++;
                }
            }
            // Page download requests report through their listener. Success is judged by whether
            // the rendered file exists on disk, not by the bitmap, and the file's absolute path is
            // passed on.
            if (isPage) {
                final PageRenderRequest pageReq = (PageRenderRequest) request;
                File file = fileStorage.getCacheFile(request.key, request.issue);
                if (file != null && file.exists()) {
                    final File renderedFile = file;
                    ReaderApplication.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            pageReq.getCallback()
                                .onDownloadComplete(renderedFile.getAbsolutePath(), (File) null);
                        }
                    });
                } else {
                    ReaderApplication.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            pageReq.getCallback()
                                .onDownloadFailed((String) null, (Exception) null);
                        }
                    });
                }
            } else if (renderedBitmap != null && request.getView() != null) {
                ReaderApplication.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        final PageView pageView = request.getView();
                        if (pageView != null) {
                            pageView.refresh();
                        }
                    }
                });
            }
        }
    }

    public Bitmap getThumbnail(final PageView pageView, final PPPage page) {
        // The thumbnail key is the issue's string form plus the page number, e.g. "…7" for page 7.
        final String noId = String.valueOf(page.getPageNumber());
        Bitmap bm = memoryCache.get(page.getIssue() + noId);
        if (bm == null) {
            // On a miss it returns null at once and loads the thumbnail on a background task.
            // onPostExecute invalidates the view so its next draw finds the bitmap in memoryCache.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    // The path is built by appending "thumbs/NNN.jpg" to the issue directory
                    // string, e.g. "thumbs/007.jpg" for page 7.
                    String path = CacheManager.getInstance()
                        .getIssueDirectory(page.getIssue()) +
                        "thumbs" +
                        String.format("/%03d.jpg", page.getPageNumber());
                    File thumbFile = new File(path);
                    if (thumbFile.exists()) {
                        Bitmap bm = loadBitmapFromDisk(thumbFile);
                        memoryCache.put(page.getIssue()
                            + noId, bm);
                    }
                    return null;

                }

                protected void onPostExecute(Void result) {
                    pageView.invalidate();
                }
            }.execute();
        }
        return bm;
    }

    /**
     * getBitmapFromDiskCache - returns a Bitmap from the disk cache
     *
     * @param bitmapFile is the <code>File</code> that contains the bitmap
     * @return the decoded Bitmap
     */
    private Bitmap loadBitmapFromDisk(File bitmapFile) {
        // Returns null for a null or missing file. Up to three attempts are made. The loop stops
        // after the first attempt that opened a stream, even if decoding returned null.
        Bitmap retVal = null;
        if (bitmapFile != null && bitmapFile.exists()) {
            for (int i = 0; i < 3; i++) {
                try {
                    InputStream inS = fileStorage
                        .openCachedStream(bitmapFile.getAbsolutePath());
                    if (inS != null) {
                        try {
                            retVal = BitmapFactory.decodeStream(inS);
                        } finally {
                            try {
                                inS.close();
                            } catch (IOException ignored) {
                            }
                        }
                        break;
                    }
                } catch (final Throwable e) {
                    clearCaches();
                    Log.e("Ralsavia",
                        "PPPdfCache.getBitmapFromDiskCache", e);
                }
            }
        }
        return retVal;
    }

    /**
     * renderBitmap - makes sure the part of the requested page is loaded and renders the bitmap
     *
     * @param request the request to process
     */
    private Bitmap renderBitmap(RenderRequest request) {
        // Makes sure the part holding the page is open, then renders it. Returns null when the
        // part is not available or rendering fails, which processRequest treats as a reason to
        // retry.
        Assert.assertNotNull(request);
        Bitmap retVal = null;
        long startTime = System.currentTimeMillis();
        try {
            IssuePart part = request.issue.getPartForPage(request.index);
            if (ensurePartReady(request, part)) {
                retVal = renderPage(request, part);

                Logger.debug("Rendering for page " + request.index +
                    " finished after: " +
                    (System.currentTimeMillis() - startTime));

            }
        } catch (OutOfMemoryError e) {
            Log.e("Ralsavia",
                "PPPdfCache.renderBitmap - " + request.key,
                e);
            // Frees memory and lowers the page budget so later renders are more likely to fit.
            handleOutOfMemory();

        } catch (Throwable e) {
            Log.e("Ralsavia",
                "PPPdfCache.renderBitmap - rendered " + request.key, e);
        }
        return retVal;
    }

    /**
     * A load is needed when there is no unpacker, no open document, or the page's part differs
     * from the last part opened. Consecutive pages in the same part therefore reuse the open
     * document.
     */
    private boolean needsPartLoad(IssuePart part) {
        String currentPart = part.getUrl();
        return
            contentUnpacker == null ||
                !contentUnpacker.hasOpenDocument() ||
                currentPart != null && !currentPart.equals(lastLoadedPart);
    }

    private boolean ensurePartReady(RenderRequest request, IssuePart part)
        throws IOException, InterruptedException {
        boolean retVal = true;
        if (needsPartLoad(part)) {
            // Only one part is kept open: the current one is closed and lastLoadedPart cleared
            // before the new one is checked.
            if (contentUnpacker.hasOpenDocument()) {
                contentUnpacker.closeDocument();
                lastLoadedPart = null;
            }
            String currentPart = part.getUrl();
            File partFile = getPartFile(currentPart);
            if (!requestMissingPart(partFile, request, part)) {
                retVal = false;
            } else if (!loadPartIntoUnpacker(partFile, request, currentPart)) {
                retVal = false;
            } else {
                // Remembered only after a successful open, so needsPartLoad skips reopening for
                // later pages of this part.
                lastLoadedPart = currentPart;
            }
        }
        return retVal;
    }

    /**
     * Check if a part file is missing and ask the part loader to download it.
     *
     * @return true if the part file exists
     */
    private boolean requestMissingPart(File partFile, RenderRequest request, IssuePart part)
        throws InterruptedException {
        // Returns false whenever the part file is missing. While the app is downloading, the part
        // and request are handed to the loader's renderBitmap.
        boolean retVal = true;
        if (!partFile.exists()) {
            if (ReaderApplication.getInstance().isDownloading()) {
                getOrCreatePartLoader().renderBitmap(part, request);
            }
            retVal = false;
        }
        return retVal;
    }

    private boolean loadPartIntoUnpacker(File partFile, RenderRequest request, String currentPart)
        throws IOException {
        // Returns false without opening anything when the unpacker already reports currentPart as
        // open. Otherwise it returns openDocument's result for the part file's stream from
        // fileStorage.
        boolean retVal = false;
        if (!contentUnpacker.isDocumentOpen(currentPart)) {
            long copyTime = System.currentTimeMillis();
            InputStream deobfuscatedStream = fileStorage.openDeobfuscatedStream(partFile);
            retVal = contentUnpacker.openDocument(deobfuscatedStream, currentPart, false);
            Logger.debug("Time to open the part for page " +
                request.index + " (success = " + retVal + "): " +
                (System.currentTimeMillis() - copyTime) + " msecs");
        }
        return retVal;
    }

    /**
     * Applies rendering logic to the given request and returns the resulting bitmap.
     */
    private Bitmap renderPage(RenderRequest request, IssuePart part) {
        // Requires ensurePartReady to have succeeded for this part first.
        Preconditions.check(contentUnpacker.hasOpenDocument()
            && contentUnpacker.isDocumentOpen(part.getUrl()));
        Preconditions.check(lastLoadedPart != null);

        // Page indexes are issue-wide, while the unpacker counts from the start of the part; page
        // 12 in a part whose first page is 10 is page 2.
        int pageNumberInPart = request.index - part.getFirstPage();
        RectF pageSize = contentUnpacker.getPageSize(pageNumberInPart);
        double pageWidth = pageSize.width();
        double pageHeight = pageSize.height();
        int height;
        int width;

        // Page requests scale by the larger of the two ratios so the render covers the whole
        // offset × pageNo box, and cropBitmap then trims the overflow. For a 600 × 800 page in a
        // 1200 × 1200 box the ratios are 2 and 1.5, so the render is 1200 × 1600, cropped to 1200
        // × 1200.
        if (request instanceof PageRenderRequest) {
            PageRenderRequest localRequest = (PageRenderRequest) request;
            double widthRatio = localRequest.offset / pageWidth;
            double heightRatio = localRequest.pageNo / pageHeight;

            if (widthRatio > heightRatio) {
                // widthRatio is the limiting dimension
                width = localRequest.offset;
                height = (int) (widthRatio * pageHeight);
            } else {
                // heightRatio is the limiting dimension
                height = localRequest.pageNo;
                width = (int) (heightRatio * pageWidth);
            }
        } else {
            // Other requests take pageNo as the height and keep the page's aspect ratio. A 600 ×
            // 800 page at height 1000 is 750 wide.
            height = request.pageNo;
            width = (int) (height / pageHeight * pageWidth);
        }
        long startTime = System.currentTimeMillis();
        Bitmap retVal = request.zoomed
            ? contentUnpacker
            .renderPage(width, height, pageNumberInPart, request.issue.getIssueId(),
                request.issue.getPublicationId())
            : renderTile(request, pageNumberInPart);

        if (request instanceof PageRenderRequest && retVal != null) {
            PageRenderRequest localRequest = (PageRenderRequest) request;
            retVal = cropBitmap(retVal, localRequest.offset, localRequest.pageNo);
        }

        Logger.debug("Effective rendering time for page " +
            request.index + ": " +
            (System.currentTimeMillis() - startTime));

        // Only zoomed non-page renders enter the budgeted memory list; tile renders are stored as
        // large bitmaps inside renderTile.
        if (!(request instanceof PageRenderRequest) && request.zoomed) {
            putMemoryBitmap(request.key, retVal);
        }

        try {
            long writeOnDiskTime;
            // A failed disk write is logged only; the rendered bitmap is still returned.
            if (request.zoomed && (cachingEnabled || request instanceof PageRenderRequest)) // page requests are always written on disk
            {
                writeOnDiskTime = System.currentTimeMillis();
                fileStorage.saveBitmap(request.key, retVal, request.issue);
                Log.d("Ralsavia", "PPPdfCache - " + request.key + " saved to disk (" +
                    (System.currentTimeMillis() - writeOnDiskTime) + "ms)");
            }
        } catch (Exception e) {
            Log.e("Ralsavia",
                "PPPdfCache.renderBitmap - " + request.key, e);
        }
        return retVal;
    }

    /**
     * Clears all in-memory bitmaps and shrinks the budget by one page, never below 3. The new
     * count is saved so it applies on the next start too (5 → 4 → 3, then no change).
     */
    private void handleOutOfMemory() {
        clearCaches(); //clear all internal cache
        if (cachedPageCount > 3) {
            cachedPageCount--;
            updateMaxCacheBytes();
            saveCacheSizePreference();
        }
    }

    /**
     * Renders the portion of the page specified by the request.
     *
     * @return a bitmap of the visible region of the page, also stored as large bitmap
     */
    private Bitmap renderTile(RenderRequest request, int pageNumberInPart) {
        // Here offset and pageNo are the full rendered page width and height. zoom maps rendered
        // pixels to page units, e.g. page height 800 at rendered height 3000 gives about 0.267.
        int width = request.offset;
        int height = request.pageNo;
        double zoom = (double) contentUnpacker.getPageSize(pageNumberInPart).height() / height;
        // The view's parent must be a PPReaderView, whose size bounds the visible region.
        PPReaderView pageContainer = (PPReaderView) request.getView().getParent();
        int containerHeight = pageContainer.getHeight();
        int containerWidth = pageContainer.getWidth();

        PointF pos = request.getPosition();
        // The region is clipped to the container from the scroll position. With a 2000 × 3000
        // render, position (500, 1000) and a 1080 × 1920 container, the region runs to (1580,
        // 2920) and is 1080 × 1920 in size.
        float maxX = width - pos.x > containerWidth ?
            (containerWidth + pos.x) : width;
        float maxY = height - pos.y > containerHeight ?
            (containerHeight + pos.y) : height;

        // width and height to render
        float vWidth = (width - pos.x > containerWidth) ?
            containerWidth : width - pos.x;
        float vHeight =
            (height - pos.y > containerHeight) ? containerHeight :
                height - pos.y;

        // selection rectangle (zoom)
        RectF sRect = new RectF((float) (pos.x * zoom),
            (float) (pos.y * zoom),
            (float) (maxX * zoom),
            (float) (maxY * zoom));

        Bitmap retVal = contentUnpacker
            .renderRegion(vWidth,
                vHeight,
                sRect,
                pageNumberInPart,
                request.issue.getIssueId(),
                request.issue.getPublicationId(), zoom);

        putLargeBitmap(request.key, retVal);
        return retVal;
    }

    /**
     * A zero width or height leaves the bitmap as it is. Otherwise it keeps the top-left width ×
     * height area, and Bitmap.createBitmap throws if that exceeds the source.
     */
    private Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        return (width == 0 || height == 0) ?
            bitmap :
            Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }

    /**
     * Recycles and removes every large bitmap whose key segment 3 equals pageNo formatted as
     * "%03d", e.g. 7 → "007". Entries are collected first and removed in one call, so the index
     * loop is not disturbed while it runs.
     */
    public void removeLargeBitmapsForPage(int pageNo) {
        try {
            List<PageBitmap> entriesToRemove = new ArrayList<>();
            for (int i = 0; i < largeBitmaps.size(); i++) {
                PageBitmap entry = largeBitmaps.get(i);
                String jpgStr = entry.getKey();

                if (jpgStr.split("/")[3].compareTo(String.format("%03d", pageNo)) == 0) {
                    entriesToRemove.add(entry);
                }
            }
            for (int i = 0; i < entriesToRemove.size(); i++) {
                Bitmap bitmap = entriesToRemove.get(i)
                    .getBitmap();

                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                entriesToRemove.get(i).getKey();
            }
            largeBitmaps.removeAll(entriesToRemove);
        } catch (Exception e) {
            Log.e("Ralsavia",
                "PPPdfCache.removeLargeBitmapsForPage - Exception " + e);
        }
    }

    /**
     * Keeps one tile per page by dropping the page's older tiles first. Integer.parseInt("007")
     * gives 7, which formats back to "007" for the match.
     */
    private void putLargeBitmap(String key, Bitmap bitmap) {
        removeLargeBitmapsForPage(Integer.parseInt(key.split("/")[3]));
        // With four or more entries, the last one, which is the oldest because new entries go to
        // index 0, is recycled and removed. The list therefore holds at most four after the
        // insert.
        if (largeBitmaps.size() >= 4) {

            PageBitmap firstLargeBitmap = largeBitmaps
                .remove(largeBitmaps.size() -
                    1);
            Bitmap bm = firstLargeBitmap.getBitmap();
            if (!bm.isRecycled()) {
                bm.recycle();
            }
            largeBitmaps.remove(firstLargeBitmap);
        }
        PageBitmap newBitmap = new PageBitmap(key, bitmap);
        largeBitmaps.add(0, newBitmap);

    }

    /**
     * How many bitmaps of pageBytes pixels fit in the budget, e.g. 10,368,000 / 2,073,600 = 5. A
     * pageBytes of 0 throws ArithmeticException.
     */
    public int getCacheSizeInPages(long pageBytes) {
        return (int) (maxCacheBytes / pageBytes);
    }

    /**
     * getLargeBitmapFromMemoryCache - returns the large bitmap entry whose key equals <code>key</code>
     *
     * @return the matching entry, or null
     */
    private PageBitmap getLargeBitmapEntry(String key) {
        if (largeBitmaps == null) {
            return null;
        }

        // size() and get() are separate calls on a list other threads may shrink between them; the
        // resulting IndexOutOfBoundsException is logged and treated as a miss.
        try {
            for (int i = 0; i < largeBitmaps.size(); i++) {
                PageBitmap bm = largeBitmaps.get(i);
                if (bm.getKey()
                    .equals(key)) {
                    return bm;
                }
            }
        } catch (java.lang.IndexOutOfBoundsException ioob) {
            Logger.debug("PPPdfCache.getLargeBitmapFromMemoryCache() - Exception: " + ioob);
        }

        return null;
    }

    private PageBitmap findLargeBitmapByPrefix(String key) {
        if (largeBitmaps == null) {
            return null;
        }

        try {
            // Removing "/0/0" shortens a position-less key to its page, preview and view segments,
            // e.g. "p/i/s/007/800/2/0/0" becomes "p/i/s/007/800/2". Any tile key containing that
            // text then matches, whatever its position.
            key = key.replace("/0/0", "");
            for (int i = 0; i < largeBitmaps.size(); i++) {
                if (largeBitmaps.get(i)
                    .getKey()
                    .contains(key)) {
                    return largeBitmaps.get(i);
                }
            }
        } catch (java.lang.IndexOutOfBoundsException ioob) {
            Logger.debug("PPPdfCache.getLargeBitmapFromMemoryCache - Exception: " + ioob);
        }

        return null;
    }

    /**
     * getMemoryBitmap - returns a Bitmap from the memory cache based on the key <code>key</code>
     *
     * @return the cached Bitmap, or null if missing or recycled
     */
    private Bitmap getMemoryBitmap(String key) {
        // Returns null on a miss. A recycled entry is removed and reported as a miss, so the
        // caller queues a new render instead of drawing a dead bitmap.
        Bitmap retBitmap = null;

        for (int i = 0; i < memoryBitmaps.size(); i++) {
            PageBitmap pageBitmap = memoryBitmaps.get(i);
            String jpgStr = pageBitmap.getKey();
            if (jpgStr.equals(key)) {
                retBitmap = pageBitmap.getBitmap();
                if (retBitmap != null && retBitmap.isRecycled()) {
                    Log.d("Ralsavia",
                        "PPPdfCache.getBitmapFromMemoryCache - " + key +
                            " was recycled");
                    retBitmap = null;
                    memoryBitmaps.remove(pageBitmap);
                }
                break;
            }
        }
        return retBitmap;
    }

    /**
     * putMemoryBitmap - caches the <code>bitmap</code>
     *
     * @param key    - the image key to cache
     * @param bitmap - the bitmap to cache
     */
    private void putMemoryBitmap(String key, Bitmap bitmap) {
        int minIndex;
        int minDist;
        int dist;

        // The budget is recomputed on every insert so it follows the current display size and page
        // count.
        updateMaxCacheBytes();

        // If a bitmap with the same key (ignoring case) is already cached, the existing entry is
        // kept and the new bitmap is not stored.
        for (int i = 0; i < memoryBitmaps.size(); i++) {
            String jpgStr = memoryBitmaps.get(i)
                .getKey();
            if (jpgStr.compareToIgnoreCase(key) == 0) {
                return;
            }
        }
        // The prefix is segments 0 to 3 (publication, issue, slug and page), so a new render of
        // the same page replaces the last cached entry for that page at another size.
        String[] jpgStr = key.split("/");
        String prefix = "";
        for (int i = 0; i < 4; i++) {
            prefix += jpgStr[i] + "/";
        }
        minIndex = -1;
        for (int i = 0; i < memoryBitmaps.size(); i++) {
            if (memoryBitmaps.get(i)
                .getKey()
                .contains(prefix)) {
                minIndex = i; // overwrites the list bitmap with the same
                // prefix (if any)
            }
        }
        if (minIndex >= 0) {
            memoryBitmaps.remove(minIndex);
        }

        long currentByteSize;
        // Evicts until the summed pixel count fits the budget. The victim is the page farthest
        // from the reader's current page, and on a tie the page behind the reader.
        do {
            Bitmap bestBitamp;
            currentByteSize = 0;
            for (PageBitmap pageBitmap : memoryBitmaps) {
                bestBitamp = pageBitmap.getBitmap();
                currentByteSize += bestBitamp.getWidth() * bestBitamp.getHeight();
            }
            if (currentByteSize > maxCacheBytes) {
                // find the cached page farthest from the current page
                int currentPage = PPPdfReaderActivity.getInstance()
                    .getCurrentPageNumber();
                minIndex = 0;
                jpgStr = memoryBitmaps.get(0)
                    .getKey()
                    .split("/");
                minDist = Math.abs(Integer.valueOf(jpgStr[3]) - currentPage);
                for (int i = 1; i < memoryBitmaps.size(); i++) {
                    jpgStr = memoryBitmaps.get(i)
                        .getKey()
                        .split("/");
                    dist = Math.abs(Integer.valueOf(jpgStr[3]) - currentPage);
                    // With current page 10 and cached pages 4, 12 and 16, pages 4 and 16 are both
                    // 6 away; 16 lies ahead, so page 4 is kept as the victim.
                    if (dist > minDist ||
                        (dist == minDist &&
                            Integer.valueOf(jpgStr[3]) -
                                currentPage < 0)) {
                        minIndex = i;
                        minDist = dist;
                    }

                }
                // In that example a new page 20 is 10 away, farther than the victim, so the method
                // returns and the new bitmap is not cached.
                dist = Math.abs(Integer.valueOf(key.split("/")[3]) - currentPage);
                // if the new page is farther than the farthest one in cache, do not replace
                if (minDist < dist) {
                    return;
                }
                Bitmap removedBitmap = memoryBitmaps.remove(minIndex)
                    .getBitmap();
                if (!removedBitmap.isRecycled()) {
                    removedBitmap.recycle();
                }
            }
        } while (currentByteSize > maxCacheBytes);

        // Newest first, matching the order the other lookups scan.
        PageBitmap newBitmap = new PageBitmap(key, bitmap);
        memoryBitmaps.add(0, newBitmap);
    }

    /**
     * clearCaches - recycle and clear all the in-memory bitmap caches
     */
    public synchronized void clearCaches() {
        Bitmap pageBitmap;
        if (memoryBitmaps != null) {
            for (PageBitmap bitmap : memoryBitmaps) {
                pageBitmap = bitmap.getBitmap();
                if (!pageBitmap.isRecycled()) {
                    pageBitmap.recycle();
                }
            }
            memoryBitmaps.clear();
        }
        if (largeBitmaps != null) {
            for (int i = 0; i < largeBitmaps.size(); i++) {
                Bitmap bm = largeBitmaps.get(i)
                    .getBitmap();
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
            largeBitmaps.clear();
        }

        memoryCache.clear();
        System.gc();
    }

    /**
     * A non-null issue clears the whole stack, requests for other issues included; null leaves it
     * unchanged.
     */
    public void clearRequestsForIssue(PPIssue issue) {
        if (issue != null) {
            // remove requests (if any)
            clearRequests();
        }
    }

    /**
     * Builds "publication/issue/slug/NNN/preview/view/x/y", with the page padded to three digits
     * and "0/0" when there is no point. For example, ("p", "i", "s", 7, 800, 0, null) gives
     * "p/i/s/007/800/0/0/0", and the point (12, 30.5) ends the key with "12.0/30.5".
     */
    public String buildCacheKey(String publicationId, String issueId, String issueSlug,
        int pageNumber,
        int pagePreview, int pageView, PointF point) {
        String position;
        if (point != null) {
            position = point.x + "/" + point.y;
        } else {
            position = "0/0";
        }
        return String.format("%s/%s/%s/%03d/%d/%d/%s", publicationId, issueId, issueSlug,
            pageNumber, pagePreview,
            pageView, position);
    }

    public Bitmap getCachedBitmap(PPPage page) {
        Bitmap retVal = null;
        String key = buildCacheKey(page.getIssue().getPublicationId(), page.getIssue()
            .getIssueId(), page.getIssue().getIssueSlug(), page.getPageNumber(), 0, 0, null);
        // Matches any memory bitmap of the same page, whatever its size or view, and returns the
        // first one found (the newest), or null.
        String[] jpgStr = key.split("/");
        String prefix = "";
        for (int i = 0; i < 4; i++) {
            prefix += jpgStr[i] + "/";
        }
        for (int i = 0; i < memoryBitmaps.size(); i++) {
            PageBitmap pageBitmap = memoryBitmaps.get(i);
            String bmpJpgStr = pageBitmap.getKey();
            if (bmpJpgStr.contains(prefix)) {
                retVal = pageBitmap.getBitmap();
                break;
            }
        }
        return retVal;
    }

    /**
     * True when the file of the part holding the page exists for the page's own issue, not
     * currentIssue.
     */
    public boolean isPageCached(PPPage page) {
        final PPIssue issue = page.getIssue();
        final IssuePart part = issue.getPartForPage(page.getPageNumber());
        String partUrl = part.getUrl();
        File file = getIssuePartFile(issue, partUrl);
        return file.exists();
    }

    /**
     * getPartFile - returns a File based on <code>portionUrl</code> relative of <code>currentIssue</code>
     *
     * @param portionUrl the filename to get the File
     * @return a File instance
     */
    public File getPartFile(String portionUrl) {
        return getIssuePartFile(currentIssue, portionUrl);
    }

    /**
     * The file name comes from AppUtils.toFileName, so saving through savePartFile and lookups
     * here resolve the same name to the same file.
     */
    public File getIssuePartFile(final PPIssue issue, final String portionUrl) {
        String directory = fileStorage.getIssueDirectory(issue);
        return new File(directory, AppUtils.toFileName(portionUrl));
    }

    /**
     * Renders an image entry addressed by imageUrl, whose path and index come from IndexedPath.
     * Synchronized with processRequest so the shared unpacker is not used by two calls of this
     * class at once.
     */
    public synchronized Bitmap renderPartBitmap(String imageUrl, Rect selectionRectangle,
        boolean zoomed) {

        IndexedPath indexedUrl = new IndexedPath(imageUrl);
        InputStream deobfuscatedStream = indexedUrl
            .openStream(fileStorage);

        return contentUnpacker
            .renderImage(indexedUrl.getPath(),
                selectionRectangle,
                zoomed,
                deobfuscatedStream,
                indexedUrl.getIndex());
    }

    /**
     * Same as renderPartBitmap, but renders the selection scaled to bitmapSize.
     */
    public synchronized Bitmap renderPartBitmapForRect(String imageUrl, BitmapSize bitmapSize,
        Rect selectionRectangle, boolean zoomed) {
        IndexedPath indexedUrl = new IndexedPath(imageUrl);
        InputStream deobfuscatedStream = indexedUrl
            .openStream(fileStorage);

        return contentUnpacker
            .renderScaledImage(indexedUrl.getPath(),
                bitmapSize.getSize(),
                selectionRectangle,
                zoomed,
                deobfuscatedStream,
                indexedUrl.getIndex());
    }

    /**
     * Same unpacker path with no selection rectangle, scaled to size.
     */
    public synchronized Bitmap renderBitmap(String imageUrl, Point size, boolean zoomed) {
        IndexedPath indexedUrl = new IndexedPath(imageUrl);
        return contentUnpacker.renderScaledImage(indexedUrl.getPath(), size, null, zoomed,
            indexedUrl.openStream(fileStorage), indexedUrl.getIndex());
    }

    /**
     * loadStreamAsync - opens the deobfuscated stream of the part file <code>path</code> on a
     * background thread and hands it to <code>consumer</code> (null if it could not be opened)
     *
     * @param path the part to open
     * @param consumer receives the stream and the path
     */
    public void loadStreamAsync(final String path, final StreamConsumer consumer) {
        // The file is resolved against currentIssue on the caller's thread, before the background
        // thread starts.
        final File file = getPartFile(path);
        Logger.debug("File: " + file.getName());
        // The consumer is called on this background thread, not the main thread, and gets null
        // when the stream could not be opened.
        Runnable anonymous = new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = fileStorage.openDeobfuscatedStream(file);
                } catch (IOException e) {
                    Logger.debug("Exception:" + e.getMessage());
                }
                Logger.debug("PPPdfCache.getDeobfuscatedStreamFromFileAsync() - Calling OnStreamLoaded");

                consumer.onStreamReady(is, path);
            }
        };
        new Thread(anonymous).start();
    }

    public void openPartStream(String path, StreamConsumer consumer) {
        loadStreamAsync(path, consumer);
    }

    public IssueDownloader getIssueDownloader(Context context) {
        return attachPartLoader(context);
    }

    /**
     * Returns the shared loader, calling initZipper with the given context on every call.
     */
    public IssueDownloader attachPartLoader(Context context) {
        this.partLoader = getOrCreatePartLoader();
        partLoader.initZipper(context);
        return partLoader;
    }

    /**
     * Created lazily with this cache passed in, so the loader and the cache share one instance for
     * the process.
     */
    private IssueDownloader getOrCreatePartLoader() {
        if (partLoader == null) {
            partLoader = new IssueDownloader(fileStorage, this);
        }
        return partLoader;
    }

    /**
     * Moves the downloaded temp file to its final name in dir, then deletes the matching file from
     * fileStorage's download area if it exists.
     */
    void savePartFile(FileHelper fileHelper, File tempFile, File dir, String name) {
        File finalPdfFile = new File(dir, AppUtils.toFileName(name));
        fileHelper
            .moveFile(tempFile, finalPdfFile);
        File file = fileStorage.getDownloadFile(name);
        if (file != null && file.exists()) {
            file.delete();
        }
        Logger.debug("PPIssueDownloader.processPdfPartRequest - part saved in " +
            dir.getAbsolutePath());
    }

    /**
     * Sets the issue used by getPartFile, onPartsLoaded and removeIssueCache.
     */
    public void setCurrentIssue(PPIssue newIssue) {
        this.currentIssue = newIssue;
    }

    /**
     * clearRequests - removes all the queued requests
     */
    public void clearRequests() {
        requestStack.clear();
    }

    /**
     * @return current count of requests in the queue.
     */
    int getRequestCount() {
        // Counts pending requests only; the one the worker is currently processing is not
        // included.
        return requestStack.size();
    }

    /**
     * Releases the in-memory bitmap caches.
     */
    public void releaseMemory() {
        clearCaches();
    }


}
