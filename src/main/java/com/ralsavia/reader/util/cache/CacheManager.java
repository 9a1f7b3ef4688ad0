package com.ralsavia.reader.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.cache.CacheHeaders;
import com.ralsavia.reader.model.issue.IssueDetails;
import com.ralsavia.reader.model.issue.IssueRepository;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.HttpConnector;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.net.ConnectionFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

/**
 * The app's file cache of downloads: each URL is stored under a name made from it in the cache
 * folder, with the validators of its last answer (ETag, Last-Modified) beside it. A cached copy
 * younger than the asked maximum age (seconds) is used as is; older ones are revalidated, and kept
 * when the network fails. Archives (.zip, .pp5) are extracted into a folder next to them. Issue
 * files live under files/issues/publication/issue/. Asynchronous calls answer on the main thread.
 */
public class CacheManager {

    private static CacheManager instance;

    private final Context context;
    private final File cacheDir;
    /** The repository issues are loaded with; set by CacheManagerFactory. */
    IssueRepository issuePrototype;

    private CacheManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.cacheDir = new File(this.context.getFilesDir(), "cache");
        this.cacheDir.mkdirs();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    public static CacheManager getInstance() {
        return getInstance(ReaderApplication.getInstance());
    }

    // ---- files of the cache ----

    public File getCachedFile(String url) {
        return new File(cacheDir, AppUtils.toSafeFileName(url));
    }

    public File getCacheFile(String url) {
        return getCachedFile(url);
    }

    public File getLocalHtmlFile(String url) {
        return getCachedFile(url);
    }

    public File getPartFile(String url) {
        return getDownloadFile(url);
    }

    public File getDownloadFile(String url) {
        return new File(new File(cacheDir, "downloads"), AppUtils.toSafeFileName(url));
    }

    public File getTempFile(String url) {
        return new File(cacheDir, AppUtils.toSafeFileName(url) + ".tmp");
    }

    /** The folder an archive's content is extracted into. */
    public File getArchiveFile(String url, CacheHeaders headers) {
        return new File(cacheDir, AppUtils.toSafeFileName(url) + ".d");
    }

    private File headersFile(String url) {
        return new File(cacheDir, AppUtils.toSafeFileName(url) + ".headers");
    }

    /** The validators stored with the url's cached copy, null when there are none. */
    public CacheHeaders getHeaders(String url) {
        File file = headersFile(url);
        return file.exists() ? CacheHeaders.fromJson(AppUtils.readFileToString(file.getAbsolutePath())) : null;
    }

    // ---- files of an issue ----

    /** The issue's folder, ending with a separator. */
    public String getIssueDirectory(PPIssue issue) {
        return new File(context.getFilesDir(), "issues/" + issue.getPublicationId() + "/" + issue.getIssueId())
                .getAbsolutePath() + "/";
    }

    public String getIssueDir(PPIssue issue) {
        return getIssueDirectory(issue);
    }

    public String getIssueFolder(PPIssue issue) {
        return getIssueDirectory(issue);
    }

    /** The issue's folder, which the download screen is opened on (its READER_INTENT_ISSUE_DIR). */
    public String getDownloadState(PPIssue issue) {
        return getIssueDirectory(issue);
    }

    /** Where an HTML issue's content is installed. */
    public String getIssueFilePath(PPIssue issue) {
        return getIssueDirectory(issue) + "html";
    }

    /** Where a multimedia archive of the issue is extracted: its file name without extension. */
    public String getMultimediaDir(PPIssue issue, String url) {
        String name = AppUtils.getFileName(url);
        int dot = name.lastIndexOf('.');
        return getIssueDirectory(issue) + "multimedia/" + (dot > 0 ? name.substring(0, dot) : name);
    }

    /** The rendered page stored under a render key of the issue. */
    public File getCachedFile(String key, PPIssue issue) {
        return new File(getIssueDirectory(issue) + "renders", AppUtils.toSafeFileName(key));
    }

    public File getCacheFile(String key, PPIssue issue) {
        return getCachedFile(key, issue);
    }

    public void saveBitmap(String key, Bitmap bitmap, PPIssue issue) {
        File file = getCachedFile(key, issue);
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.error("CacheManager.saveBitmap - " + key + ": " + e.getMessage());
            file.delete();
        }
    }

    // ---- streams ----

    public InputStream openFile(File file) throws IOException {
        return new FileInputStream(file);
    }

    public InputStream openStream(String path) throws IOException {
        return new FileInputStream(path);
    }

    public InputStream openCachedStream(String path) throws IOException {
        return openStream(path);
    }

    /** Parts are read as they are stored; nothing is decoded here. */
    public InputStream openDeobfuscatedStream(File file) throws IOException {
        return new FileInputStream(file);
    }

    /** Stored credentials are not decoded here: this always refuses. */
    public InputStream decrypt(InputStream data, InputStream key) throws IOException {
        throw new IOException("Stored credentials are not available");
    }

    /** Keeps a copy of the second stream in the cache and gives back the first one to read. */
    public InputStream storeStream(InputStream input, InputStream copy) throws IOException {
        try {
            AppUtils.writeStreamToFile(copy, getTempFile("stream-" + System.currentTimeMillis()).getAbsolutePath());
        } finally {
            copy.close();
        }
        return input;
    }

    // ---- synchronous downloads ----

    /**
     * The url's cached copy, downloaded or revalidated when it is older than maxAge seconds and the
     * network may be used. A network failure falls back to the cached copy; without one it throws.
     */
    public File getFile(String url, int maxAge, boolean useNetwork, boolean temp, ConnectionFactory factory)
            throws IOException {
        return fetch(url, temp ? getTempFile(url) : getCachedFile(url), maxAge, useNetwork, null, factory);
    }

    /** The cached copy, downloaded when missing and useNetwork is set; a failed download throws. */
    public File getFile(String url, boolean useNetwork) throws IOException {
        return fetch(url, getCachedFile(url), Integer.MAX_VALUE, useNetwork, null, null);
    }

    public File getFile(String url) {
        try {
            return getFile(url, true);
        } catch (IOException e) {
            Logger.warning("CacheManager.getFile - " + url + ": " + e.getMessage());
            return null;
        }
    }

    public File getHtmlFile(String url, int maxAge, boolean useNetwork, boolean temp) throws IOException {
        return getFile(url, maxAge, useNetwork, temp, null);
    }

    /** As getFile; an archive gives the folder it was extracted into (an issue's thumbnails zip). */
    public File downloadFile(String url, boolean useNetwork) throws IOException {
        return requestFile(url, Integer.MAX_VALUE, useNetwork, null, false, true);
    }

    /** Downloads an issue part into its temp file. */
    public File downloadPart(String url, int maxAge, boolean useNetwork, boolean keep) throws IOException {
        return fetch(url, getTempFile(url), maxAge, useNetwork, null, null);
    }

    public Bitmap downloadBitmap(String url, boolean useNetwork, boolean keep) throws IOException {
        File file = fetch(url, getCachedFile(url), Integer.MAX_VALUE, useNetwork, null, null);
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * As getFile, with progress told to the listener (which may be null); an archive gives the
     * folder it was extracted into. The two trailing flags are not used.
     */
    public File requestFile(String url, int maxAge, boolean useNetwork, DownloadListener listener,
            boolean background, boolean extract) throws IOException {
        File file = fetch(url, getCachedFile(url), maxAge, useNetwork, listener, null);
        if (file == null || !(url.endsWith(".zip") || url.endsWith(".pp5"))) {
            return file;
        }
        File dir = getArchiveFile(url, null);
        synchronized (this) {
            if (!dir.isDirectory() || dir.lastModified() < file.lastModified()) {
                new FileHelper(context).deleteRecursive(dir.getAbsolutePath());
                File extracted = new FileHelper(context).unzipFile(dir.getAbsolutePath(), file, headersFile(url), false);
                if (extracted == null) {
                    throw new IOException("Cannot extract " + url);
                }
            }
        }
        return dir;
    }

    private File fetch(String url, File file, int maxAge, boolean useNetwork, DownloadListener listener,
            ConnectionFactory factory) throws IOException {
        boolean fresh = file.exists()
                && System.currentTimeMillis() - file.lastModified() < maxAge * 1000L;
        if (fresh || !useNetwork) {
            return file.exists() ? file : null;
        }
        try {
            download(url, file, listener, factory);
        } catch (IOException e) {
            if (!file.exists()) {
                throw e;
            }
            Logger.warning("CacheManager - " + url + " not refreshed, cached copy used: " + e.getMessage());
        }
        return file;
    }

    private void download(String url, File file, DownloadListener listener, ConnectionFactory factory)
            throws IOException {
        HttpURLConnection conn = factory != null ? factory.openConnection(url)
                : new HttpConnector().openConnection2(url);
        CacheHeaders stored = getHeaders(url);
        if (stored != null && file.exists()) {
            stored.applyHeaders(conn);
        }
        try {
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                file.setLastModified(System.currentTimeMillis());
                // an unchanged archive keeps the folder it was extracted into
                getArchiveFile(url, null).setLastModified(file.lastModified());
                return;
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            if ("gzip".equals(conn.getHeaderField("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            // each download writes its own part, renamed over the file when whole, so a parallel
            // fetch of the url never reads a half-written answer
            File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
            OutputStream out = new FileOutputStream(part);
            int total = conn.getContentLength();
            int read = 0;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (listener != null) {
                        listener.onProgress(read, total);
                    }
                }
            } catch (IOException e) {
                part.delete();
                throw e;
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("Cannot store " + url);
            }
            CacheHeaders headers = new CacheHeaders();
            if (conn.getHeaderField("ETag") != null) {
                headers.setIfNoneMatch(conn.getHeaderField("ETag"));
            }
            if (conn.getHeaderField("Last-Modified") != null) {
                headers.setIfModifiedSince(conn.getHeaderField("Last-Modified"));
            }
            headers.setTimestamp(System.currentTimeMillis());
            AppUtils.writeStreamToFile(new ByteArrayInputStream(headers.toString().getBytes("UTF-8")),
                    headersFile(url).getAbsolutePath());
        } finally {
            conn.disconnect();
        }
    }

    // ---- asynchronous downloads ----

    /** Fetches the url (an archive gives its folder) in the background and tells the listener. */
    public void request(final String url, final int maxAge, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = requestFile(url, maxAge, true, listener, true, true);
                    ReaderApplication.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                if (file != null) {
                                    listener.onDownloadComplete(url, file);
                                } else {
                                    listener.onDownloadFailed(url, null);
                                }
                            }
                        }
                    });
                } catch (final IOException e) {
                    ReaderApplication.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDownloadFailed(url, e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public void fetch(String url, DownloadListener listener) {
        request(url, Integer.MAX_VALUE, listener);
    }

    public void download(String url, DownloadListener listener) {
        request(url, 0, listener);
    }

    /**
     * Renders the 1-based page at width x height through the PageCache into getCachedFile(key,
     * issue), the key built as PageCache.buildCacheKey does (height before width).
     */
    public void download(String publicationId, String issueId, String issueSlug, int pageNumber,
            int width, int height, DownloadListener listener) {
        PageCache cache = PageCache.getInstance();
        IssueDetails details = new IssueDetails();
        details.setIssue(publicationId, issueId);
        cache.queueLargeRequest(details, cache.buildCacheKey(publicationId, issueId, issueSlug,
                pageNumber, height, width, null), pageNumber - 1, width, height, listener);
    }

    public void cacheUrl(String url, DownloadListener listener) {
        request(url, Integer.MAX_VALUE, listener);
    }

    public void prefetch(String url, DownloadListener listener) {
        request(url, Integer.MAX_VALUE, listener);
    }

    public void refreshArchive(String url, int maxAge, DownloadListener listener) {
        request(url, maxAge, listener);
    }

    /** Loads the url's image in the background (from the cache when there) and tells the listener. */
    public void loadBitmap(final String url, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = downloadBitmap(url, true, true);
                } catch (IOException e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception failure = error;
                ReaderApplication.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onBitmapLoaded(url, result);
                        } else {
                            listener.onDownloadFailed(url, failure);
                        }
                    }
                });
            }
        }).start();
    }

    public void loadImage(String url, DownloadListener listener) {
        loadBitmap(url, listener);
    }
}
