/*
 * Downloads an issue's part files and multimedia files and reports progress. downloadIssue starts
 * a background size warning, then preloadIssue fetches multimedia file sizes on an AsyncTask. When
 * that finishes, startDownload queues a PartRequest for each part file not yet in the PageCache,
 * and startLoadingMultimedia fetches the thumbnail and multimedia files. A low-priority worker
 * thread drains pendingParts head first, one part at a time, while updateProgress counts the files
 * already on disk to notify the progress view and GestureListeners. zipExtractor is only set by
 * initZipper, and both zip extraction and part saving use it; a bound folio instead reports
 * progress through onChanged.
 */
package com.ralsavia.reader.util.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.IssuePart;
import com.ralsavia.reader.model.archive.ArchiveManager;
import com.ralsavia.reader.model.folio.OverlayListener;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AnimationEndCallback;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.GestureListener;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.debug.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages the downloading of a new issue.
 * 
 */
public class IssueDownloader implements OverlayListener {

    /**
     * Downloads parts and multimedia files, resolves issue directories and answers whether a
     * multimedia url is already cached.
     */
    private final CacheManager storage;
    /**
     * Holds part files; whether getPartFile exists decides if a part is queued and if it counts as
     * downloaded.
     */
    private final PageCache cache;

    /**
     * Issue being downloaded, replaced by startDownload, bindFolio and refreshIssue.
     */
    private PPIssue issue = null;
    private FileHelper zipExtractor;

    /**
     * Requests whose download threw; renderBitmap uses it to skip pages it cannot serve.
     * startDownload replaces it with an empty list.
     */
    private List<PartRequest> failedParts;

    /**
     * True while a worker is draining pendingParts; startProcessing checks it under the
     * downloader's lock before starting another drain.
     */
    private boolean running = false;
    /**
     * Starts from downloadedKb and then adds every part's size, cached or not, and becomes the
     * issue's total size.
     */
    private int totalKb;
    /**
     * Sum in KB of the multimedia sizes fetched by preloadIssue, reset to zero at each preload.
     */
    private int downloadedKb;
    /**
     * Copy-on-write, so progress and onDone callbacks can iterate while listeners are added or
     * removed from other threads.
     */
    private final List<GestureListener> listeners = new CopyOnWriteArrayList<GestureListener>();
    /**
     * Multimedia url mapped to its size in KB, filled by preloadIssue; updateProgress counts each
     * entry as one more file.
     */
    private Map<String, Long> partSizes = new HashMap<String, Long>();
    /**
     * Kept so stopDownloads can cancel it.
     */
    private AsyncTask<String, Void, Void> preloadTask;
    /**
     * Kept so stopDownloads can cancel it; cleared once the issue is complete.
     */
    private AsyncTask<String, Void, Void> multimediaTask;
    /**
     * Queue of parts still to download, taken from the head by the worker; renderBitmap moves a
     * requested part to the head.
     */
    public List<PartRequest> pendingParts;
    /**
     * Data of the folio bound by bindFolio; onChanged reads its progress, and refreshIssue reads
     * its issue.
     */
    private PPIssueFolioData folio;
    /**
     * Set by stopDownloads, then run and cleared by the next updateProgress call.
     */
    private AnimationEndCallback finishCallback;
    /**
     * Ensures listeners get onDone only once per downloadIssue call.
     */
    private boolean thresholdNotified;
    /**
     * Reset by downloadIssue so the issue is archived and reported once per download.
     */
    private boolean completeNotified;

    IssueDownloader(CacheManager storage, PageCache cache) {
        this.storage = storage;
        this.cache = cache;
    }

    /**
     * Shows a toast when the size still to be downloaded for the issue
     * is above the warning threshold.
     */
    public void checkDownloadSize(final PPIssue issue) {

        // Runs on a low-priority thread, so checking every part file on disk does not block the
        // caller.
        Runnable run = new Runnable() {

            @Override
            public void run() {
                try {
                    int size = 0;

                    // The warning is only computed while downloading is enabled and the base url
                    // does not compare equal to "wifi".
                    if (ReaderApplication.getInstance().isDownloading()) {
                        if (ReaderApplication.getInstance().getBaseUrl()
                                .compareTo("wifi") != 0) {
                            // An issue with an empty parts list is treated as its main part alone,
                            // as getPartUrls does.
                            if (issue.getParts().size() == 0) {
                                IssuePart part = issue.getMainPart();
                                // only count parts that are not cached yet
                                if (createPartRequest(part.getUrl()) != null) {
                                    size += part.getSize();
                                }
                            } else {
                                for (int i = 0; i < issue.getParts().size(); i++) {
                                    IssuePart part = issue.getPart(i);
                                    if (createPartRequest(part.getUrl()) != null) {
                                        size += part.getSize();
                                    }
                                }
                            }

                            final ReaderAppApi app = ReaderApplication
                                    .getInstance();
                            // The summed sizes are divided by 1000; for example, uncached parts of
                            // 15000 and 8000 give 23, which is above 20, so a toast shows 23.
                            final int issueSize = size / 1000;

                            if (issueSize > 20) {
                                final String sizeStr = "" + issueSize;
                                // The "%d" in the string resource is replaced as plain text rather
                                // than formatted.
                                final String message = ((Context) app)
                                        .getString(
                                                AppResources.StringResources.sp_issue_download_message)
                                        .replace("%d", sizeStr);
                                // The toast has to be shown on the main thread, while this code
                                // runs on the worker thread.
                                ReaderApplication.postToMainThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText((Context) app,
                                                        message,
                                                        Toast.LENGTH_LONG)
                                                .show();
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Any failure only skips the warning; the download itself is not affected.
                    Log.e("ReaderApp",
                            "PPPdfCache.checkForWarningSizeThreshold - Exception",
                            exception);
                }
            }
        };

        Thread t = new Thread(run);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();

    }

    /**
     * Create a request for downloading a part url, unless a file is
     * present for that part.
     * @param partUrl
     * @return the part's request or null if the part file is present
     */
    private PartRequest createPartRequest(String partUrl) {
        // Each call makes a new request whose listener reports to the PageCache singleton rather
        // than to the injected cache. Because PartRequest equality is by url, a fresh request
        // still matches one already queued.
        PartRequest request = null;
        // check if we already have the file
        if (!cache.getPartFile(partUrl).exists()) {
            PartLoadListener loader = new PartLoadListener(PageCache.getInstance());
            request = new PartRequest(partUrl, loader);
        }
        return request;
    }

    /**
     * Rebuilds the queues for the issue, starts the worker and pushes a first progress update. An
     * issue missing its ids or parts list is ignored.
     */
    public synchronized void startDownload(final PPIssue newIssue) {
        Preconditions.check(newIssue);
        if (newIssue == null || newIssue.getPublicationId() == null
                || newIssue.getIssueId() == null || newIssue.getParts() == null) {
            return;
        }

        // Starting from the preloaded multimedia KB makes the issue total cover both multimedia
        // and parts.
        totalKb = downloadedKb;

        issue = newIssue;
        cache.setCurrentIssue(issue);

        // The worker reads this field on each loop pass, so it moves on to the new lists. Requests
        // in the old lists are dropped.
        pendingParts = Collections.synchronizedList(new ArrayList<PartRequest>());
        failedParts = Collections.synchronizedList(new ArrayList<PartRequest>());

        if (newIssue.getParts().size() == 0) {
            IssuePart part = newIssue.getMainPart();
            // Every part counts toward the total, but only parts without a file are queued.
            totalKb += part.getSize();
            if (createPartRequest(part.getUrl()) != null) {
                pendingParts.add(createPartRequest(part.getUrl()));
            }
        } else {
            for (int i = 0; i < newIssue.getParts().size(); i++) {
                IssuePart part = newIssue.getPart(i);
                totalKb += part.getSize();
                PartRequest req = createPartRequest(part.getUrl());
                if (req != null) {
                    pendingParts.add(req);
                }
            }
        }

        // updateProgress reads this back as the total KB it reports.
        newIssue.setTotalSize((long) totalKb);

        startProcessing();

        // When no part is pending, no progress is pushed from here.
        if (ReaderApplication.getInstance().isDownloading()
                && pendingParts.size() > 0) {
            updateProgress();
        }
    }

    /**
     * Counts files present on disk against all expected files: each part url checked through the
     * PageCache, plus each multimedia url in partSizes checked through storage. Part KB come from
     * the file length, divided by 1024 before being added; multimedia KB come from the preloaded
     * sizes. For example, 2 of 3 parts on disk plus 1 of 1 multimedia cached gives 3 of 4, so 75%.
     */
    void updateProgress() {
        int downloadedParts = 0;
        int totalParts = 0;
        float cachedKbs = 0f;
        List<String> urls = getPartUrls();
        totalParts = urls.size();
        
        for (String partUrl : urls) {
            File partFile = cache.getPartFile(partUrl);
            if (partFile.exists()) {
                downloadedParts++;
                cachedKbs += partFile.length() / 1024;
            }
        }

        totalParts +=  partSizes.size();
        String tmpUrl;
        for (Iterator it = partSizes.keySet().iterator(); it.hasNext(); ) {
            tmpUrl = (String) it.next();
            if (storage.getCachedFile(tmpUrl).exists()) {
                downloadedParts++;
                cachedKbs += partSizes.get(tmpUrl);
            }
        }

        // Total KB set by startDownload, including the multimedia sizes.
        float totalKbs = issue.getTotalSize();

        float progressPercent = 100 * ((float) downloadedParts / totalParts);
        notifyProgress(progressPercent, cachedKbs, totalKbs);

        // Completion fires once, at the first call made while all files are present.
        if (downloadedParts == totalParts && !completeNotified) {
            completeNotified = true;
            notifyIssueComplete((int) totalKbs);
        }

        // A callback stored by stopDownloads runs after this progress pass and then is dropped, so
        // it fires once.
        if (finishCallback != null) {
            finishCallback.onAnimationEnd();
            finishCallback = null;
        }
    }

    /**
     * Archives the issue when an archive manager is available, and tracks its size with the
     * current base url. Clearing multimediaTask means a later stopDownloads has nothing to cancel.
     */
    private void notifyIssueComplete(int issueSizeKb) {
        multimediaTask = null;

        final ArchiveManager archive = ReaderApplication.getInstance()
                .getIssueService();
        if (archive != null) {
            archive.archiveIssue(issue);
        }

        final String baseUrl = ReaderApplication.getInstance()
                .getBaseUrl();
        AnalyticsManager.getInstance().trackIssueProgress(issue,
                                                          issueSizeKb,
                                                          baseUrl);
    }

    /**
     * The lock is held only while running is checked and processQueue is called; processQueue
     * starts its own thread and returns, so the downloading happens outside this lock.
     */
    private void startProcessing() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (IssueDownloader.this) {
                    if (!running) {
                        running = true;
                        processQueue();
                    }
                }
            }
        };

        Thread t = new Thread(run);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * Updates the progress view first, then gives each listener the percent truncated to an int,
     * so 66.7 becomes 66.
     */
    private synchronized void notifyProgress(float progressPercent,
                                             float cachedKbs, float totalKbs) {
        notifyDownloadProgress(progressPercent);
        for(GestureListener listener : listeners) {
            int percent = (int) progressPercent;
            listener.onScroll(percent, cachedKbs, totalKbs);
        }
    }

    /**
     * Collections.copy needs a destination at least as long as the source, hence the list
     * pre-filled with nulls of the same size. An empty parts list falls back to the main part.
     */
    private ArrayList<String> getPartUrls() {
        List<IssuePart> issueParts = new ArrayList<IssuePart>(Arrays.asList(new IssuePart[issue.getParts().size()]));
        Collections.copy(issueParts, issue.getParts());
        ArrayList<String> partUrls = new ArrayList<String>();

        if(issueParts.size() == 0) {
            issueParts.add(issue.getMainPart());
        }

        for (IssuePart part : issueParts) {
            partUrls.add(part.getUrl());
        }

        return partUrls;
    }

    /**
     * Hides the progress, removes the listeners, cancels the running
     * tasks and clears the request queues
     */
    public void stopDownloads(Context context, AnimationEndCallback callback) {
        
        // The callback is stored rather than run, and fires on the next updateProgress call.
        hideProgress();
        clearListeners();

        if (preloadTask != null) {
            preloadTask.cancel(true);
        }

        if (multimediaTask != null) {
            multimediaTask.cancel(true);
        }

        finishCallback = callback;

        if (cache != null) {
            cache.clearRequests();
        }

        // Emptying the queue ends the worker's loop once the current part finishes.
        if (pendingParts != null) {
            pendingParts.clear();
        }
    }

    public synchronized void addListener(GestureListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(GestureListener listener) {
        listeners.remove(listener);
    }

     /**
     * 
     * Removes all listeners
     * 
     */
    private synchronized void clearListeners() {
        listeners.clear();
    }

    /**
     * Fetches the sizes of the issue's multimedia files, then calls back
     * 
     * @param issue
     */
    public void preloadIssue(PPIssue issue, final Callback callback) {
        // Fetches each multimedia file's size plus the cover's, then calls back so downloading can
        // start with the sizes known.
        List<String> cacheTask = issue.getMultimediaUrls();

        String cover = issue.getThumbnailsUrl();
        if (!TextUtils.isEmpty(cover)) {
            cacheTask.add(cover);
        }

        // Reset before fetching, so sizes from an earlier issue are not carried over.
        downloadedKb = 0;
        partSizes.clear();
        // With nothing to fetch, the callback runs at once on the calling thread.
        if (cacheTask.isEmpty()) {
            callback.onComplete();
        } else {
            preloadTask = new AsyncTask<String, Void, Void>() {

                @Override
                protected Void doInBackground(String... preloadFiles) {
                    for (int i = 0; i < preloadFiles.length; i++) {
                        int size = AppUtils.fetchFileSize(storage, preloadFiles[i]);
                        // Files whose size comes back zero or less are left out of partSizes and
                        // so are not counted in progress. A size of 2621440 adds 2560 KB.
                        if (size > 0) {
                            downloadedKb += size / 1024;
                            partSizes.put(preloadFiles[i], (long) (size / 1024));
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // onPostExecute runs on the main thread, so startDownload and
                    // startLoadingMultimedia start from there.
                    callback.onComplete();
                };
            };
            preloadTask.execute(cacheTask.toArray(new String[cacheTask.size()]));
        }
    }

    /**
     * Downloads the thumbnail and multimedia files in order and extracts the zip files, refreshing
     * progress after each url.
     */
    public void startLoadingMultimedia(final PPIssue issue) {
        List<String> cacheTask = issue.getMultimediaUrls();
        final String thumb = issue.getThumbnailsUrl();

        if (!TextUtils.isEmpty(thumb)) {
            // The thumbnail goes to index 0 so that doInBackground can recognise it by its
            // position and extract it into the thumbs folder.
            cacheTask.add(0, thumb);
        }

        // The task only starts when the urls, thumbnail included, outnumber the current issue's
        // multimedia files already cached.
        if (cacheTask.size() > countCachedMultimedia()) {
            multimediaTask = new AsyncTask<String, Void, Void>() {

                @Override
                protected Void doInBackground(String... cacheFiles) {
                    for (int i = 0; i < cacheFiles.length; i++) {
                        String url = cacheFiles[i];
                        try {
                            // After cancellation the remaining urls are skipped, but progress is
                            // still published for each.
                            if (!isCancelled()) {
                                File f = storage.downloadFile(url, true);
                                // Only zip files are extracted; other files stay where storage put
                                // them.
                                if (url.endsWith(".zip") && f != null
                                        && f.exists()) {
                                    String cacheDir = storage.getMultimediaDir(issue,
                                                                     url);
                                    if (i == 0 && !TextUtils.isEmpty(thumb)) {
                                        cacheDir = storage.getIssueDir(issue)
                                                + "thumbs";
                                    }
                                    zipExtractor.copyRecursive(f,
                                                                    new File(cacheDir));
                                }
                            }
                        } catch (IOException e) {
                            // A failed url is logged and the loop goes on to the next.
                            Log.e("ReaderApp",
                                    "PPPdfCache.startLoadingMultimediaFiles - "
                                            + e);
                        }
                        // onProgressUpdate runs on the main thread and recounts every file through
                        // updateProgress.
                        publishProgress();
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(Void... progress) {
                    updateProgress();
                }
            };
            multimediaTask.execute(cacheTask.toArray(new String[cacheTask.size()]));
        }
    }

    /**
     * Counts the cached multimedia urls of the field issue, not of any issue passed to the caller.
     */
    private int countCachedMultimedia() {
        int ret = 0;

        for (Iterator<String> itr = issue.getMultimediaUrls().iterator(); itr.hasNext(); ) {
            String url = itr.next();
            if (storage.getCachedFile(url).exists())
                ret++;
        }

        return ret;
    }

    /**
     * Starts a low-priority thread that takes the head of pendingParts under that list's lock and
     * downloads it, until the queue is empty. Parts therefore download one at a time in queue
     * order, and a part moved to the head by renderBitmap is taken next.
     */
    private void processQueue() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized(this) {
                    while (pendingParts != null && pendingParts.size() > 0) {
                        running = true;
                        // A local reference is locked because startDownload can replace the field
                        // with a new list.
                        List<PartRequest> parts = pendingParts;
                        PartRequest request = null;
                        synchronized (parts) {
                            if (!parts.isEmpty()) {
                                request = parts.remove(0);
                            }
                        }
                        if (request != null) {
                            processPartRequest(request);
                        }
                    }
                    // Lets a later startProcessing start a new worker.
                    running = false;
                }
            }
        };

        Thread t = new Thread(run);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * The progress view is only shown when an archive manager exists and reports that this issue
     * is not downloading.
     */
    private void notifyDownloadProgress(Float progressPercent) {
        ArchiveManager archive = ReaderApplication.getInstance()
                .getIssueService();
        if (archive != null
                && !archive.isIssueDownloading(issue.getPublicationId(),
                                                    issue.getIssueId(), false)) {
            showProgress(progressPercent);
        }
    }

    private void showProgress(Float progressPercent) {
        getProgressView().showDownloadProgress(progressPercent, issue.getTitle());
    }

    private void hideProgress() {
        getProgressView().hideDownloadProgress();
    }

   private NotificationHelper getProgressView() {
        return ReaderApplication.getInstance()
                .getPlatformPrefs();
    }

    /**
     * Tells listeners once, through onDone, when a file named "001.pp1" or "issue.pp1" has
     * downloaded; downloadIssue resets the flag.
     */
    void onFileDownloaded(String url) {
        if (!thresholdNotified
                && (AppUtils.getFileName(url).equals("001.pp1") || AppUtils.getFileName(url).equals("issue.pp1"))) {
            for(GestureListener listener : listeners) {
                listener.onDone();
            }
            thresholdNotified = true;
        }
    }

    private List<PartRequest> getFailedParts() {
        return failedParts;
    }

    /**
     * Matches by url through PartRequest.equals.
     */
    private boolean removePart(PartRequest part) {
        return pendingParts.remove(part);
    }

    /**
     * Inserting at the head makes this part the next one the worker takes.
     */
    private void requeuePart(PartRequest part) {
        pendingParts.add(0, part);
    }

    private int pendingCount() {
        return pendingParts.size();
    }

    /**
     * Queues a page render and moves the page's part to the head of the download queue. When the
     * part file already exists, partRequest is null and the render is queued.
     */
    public void renderBitmap(IssuePart part, RenderRequest request) throws InterruptedException {
        PartRequest partRequest = createPartRequest(part.getUrl());
        if (!getFailedParts().contains(partRequest)) {
            // Sleeps 200 ms on the calling thread before queuing the render.
            Thread.sleep(200);
            if (cache.getRequestCount() > 1) {
                cache.addRequest(request);
            } else {
                cache.enqueueRequest(request);
            }
        } else {
            Log.d("ReaderApp", "PPPdfCache.renderBitmap - Unreachable part: " + partRequest
                            + ". We can't satisfy this request: " + request.index);
        }

        // Under the downloader's lock, a part still pending is moved to the head; if nothing is
        // pending, startDownload re-queues any part files still missing.
        synchronized (this) {
            if (removePart(partRequest)) {
                requeuePart(partRequest);
            }
            if (pendingCount() == 0) {
                startDownload(issue);
            }
        }

        // Makes sure a worker is draining the queue after the reorder.
        startProcessing();
    }

    /**
     * Resets the once-only flags, then starts the size warning and the preload. Parts and
     * multimedia start only after the preload, so totalKb includes the multimedia sizes.
     */
    public void downloadIssue(final PPIssue issue) {
        thresholdNotified = false;
        completeNotified = false;
        checkDownloadSize(issue);
        preloadIssue(issue, new Callback() {
            @Override
            public void onComplete() {
                startDownload(issue);
                startLoadingMultimedia(issue);
            }
        });
    }

    /**
     * Deletes any stale temp file, downloads the part, saves it into the issue directory, then
     * reports success on the main thread through the loader. A null or missing file, a null loader
     * or an exception falls through to onDownloadFailed; an exception is also tracked and the
     * request is added to failedParts.
     */
    private void processPartRequest(final PartRequest request) {
        String partUrl = request.getUrl();

        try {
            Logger.debug("PPIssueDownloader.processPdfPartRequest - url: "
                    + request.getUrl());

            File partFile = storage.getTempFile(partUrl);
            if (partFile.exists()) {
                partFile.delete();
            }

            partFile = storage.downloadPart(partUrl, 0, true, false);
            if (partFile != null && partFile.exists() && request.getLoader() != null) {
                String dirStr = storage.getIssueDir(issue);
                final File destDir = new File(dirStr);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }

                cache.savePartFile(zipExtractor, partFile, destDir, partUrl);

                ReaderApplication.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        request.load();
                    }
                });
                return;
            }

        } catch (Exception e) {
            String baseUrl = ReaderApplication.getInstance()
                    .getBaseUrl();
            AnalyticsManager.getInstance()
                    .trackIssueAction(issue, partUrl, baseUrl);
            failedParts.add(request);
            Log.e("ReaderApp",
                    "PPPdfCache.processPdfPartRequest exception: ", e);
        }
        ReaderApplication.postToMainThread(new Runnable() {
            @Override
            public void run() {
                request.getLoader().onDownloadFailed(request.getUrl(), null);
            }
        });
    }

    /**
     * Takes the issue from the folio data and registers for its change events.
     */
    public void bindFolio(PPIssueFolio folio) {
        this.folio = folio.getData();
        this.folio.setListener(this);
        this.issue = this.folio.getIssue2();
    }

    /**
     * Only "DownloadProgress" is handled. It forwards the folio's progress, its page count as the
     * cached value and its weight divided by 1024 twice as the total; for example, a weight of
     * 5242880 becomes 5.0.
     */
    @Override
    public void onChanged(String s) {
        if (s.equals("DownloadProgress")) {
            notifyProgress(folio.getProgress(), folio.getPageCount(), folio.getWeight() / 1024f / 1024f);
        }
    }

    public PPIssue getIssue() {
        return issue;
    }

    public PPIssue getCurrentIssue() {
        return getIssue();
    }

    /**
     * The issue downloader needs a reference to the zipextractor
     * @param context
     */
    public void initZipper(Context context) {
        zipExtractor = new FileHelper(context);
    }

    /**
     * A non-folio issue not yet downloaded restarts the part download; a folio is refreshed; a
     * downloaded non-folio issue is left alone.
     */
    public void updateIssue(PPIssue issue) {
        if (issue != null) {
            if (!issue.isFolio() && !issue.isDownloaded()) {
                startDownload(issue);
            } else if (issue.isFolio()) {
                refreshIssue();
            }
        }
    }

    /**
     * Does nothing unless a folio is bound and downloading is enabled.
     */
    private void refreshIssue() {
        if (folio != null && ReaderApplication.getInstance().isDownloading()) {
            issue = folio.getIssue2();
            folio.refreshStacks();
        }
    }

    /**
     * Called when the preload step has finished
     */
    private interface Callback {
        /**
         * Runs on the main thread after the preload task, or on the caller's thread when there was
         * nothing to preload.
         */
        void onComplete();
    }
}
