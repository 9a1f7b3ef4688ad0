/*
 * Fetches one URL on the thread that runs it and leaves the result in the folder given as path,
 * then reports back on the main thread. run skips the fetch when that folder already has files.
 * Otherwise it fills a sibling ".part" folder through fetch and copy, and renames it into place
 * only if the download was not cancelled. Progress and completion are posted through a main-looper
 * Handler to the listeners, and the error and status are left on the job for them to read. cancel
 * may come from another thread: it stops the loops and can also silence the listeners.
 */
package com.ralsavia.reader.model;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads one URL into a folder: a zip is unpacked there, anything else is stored under its file
 * name. The folder is filled aside and renamed at the end, so a folder with files is a finished
 * download and is not fetched again.
 */
public class DownloadJob extends DownloadResult implements Runnable {

    private final Uri referer;
    private final Uri uri;
    private final String path;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because cancel is called on a thread other than the download thread, and the read
     * and unzip loops check it between reads.
     */
    private volatile boolean cancelled;
    private int details;

    public DownloadJob(Uri referer, Uri uri, String path, DownloadListener listener) {
        this.referer = referer;
        this.uri = uri;
        this.path = path;
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** The folder the download went to, or null when it failed or was cancelled. */
    public String getPath() {
        // An already-downloaded folder counts as a success, so its path is returned even though
        // nothing was fetched.
        return exception == null && !cancelled ? path : null;
    }

    /** The HTTP status of the request, 0 before it was answered. */
    public int getDetails() {
        return details;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * With notify false the listeners are dropped, so no onCompleted arrives. With notify true
     * they still get onCompleted, and getPath then returns null.
     */
    public void cancel(boolean notify) {
        cancelled = true;
        if (!notify) {
            listeners.clear();
        }
    }

    @Override
    public void run() {
        File dir = new File(path);
        // list() gives null when the folder doesn't exist, which is treated the same as an empty
        // folder.
        String[] existing = dir.list();
        if (existing != null && existing.length > 0) {
            alreadyDownloaded = true;
        } else {
            // Only an empty folder or a plain file can be deleted here. This clears the name so
            // the later renameTo of the ".part" folder can succeed.
            dir.delete();
            File part = new File(dir.getPath() + ".part");
            try {
                // Clears a ".part" folder left by an earlier run that stopped halfway, so mkdirs
                // in fetch starts from nothing.
                delete(part);
                fetch(part);
                // A cancelled download is not renamed, so the target folder stays empty and a
                // later run fetches it again.
                if (!cancelled && !part.renameTo(dir)) {
                    throw new IOException("can't rename " + part + " to " + dir);
                }
            } catch (Exception e) {
                Log.w("Ralsavia", "DownloadJob - can't download " + uri, e);
                exception = e;
            }
            // A failed or cancelled ".part" folder is removed, so no partial files remain beside
            // the target folder.
            if (cancelled || exception != null) {
                delete(part);
            }
        }
        // Runs for every outcome, including an already-downloaded folder, so listeners always hear
        // the end unless cancel(false) removed them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onCompleted(DownloadJob.this);
                }
            }
        });
    }

    private void fetch(File dir) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
        // A job whose referer is its own URL sends no Referer header.
        if (referer != null && !referer.equals(uri)) {
            conn.setRequestProperty("Referer", referer.toString());
        }
        // The status is stored before it is checked, so after a 404 getDetails returns 404 while
        // getException holds the matching IOException.
        details = conn.getResponseCode();
        if (details != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + details + " for " + uri);
        }
        // -1 when the server sends no length, which keeps the percentage at 0 for the whole
        // download.
        final int length = conn.getContentLength();
        // The ".part" folder was deleted just before, so a false here means it could not be
        // created.
        if (!dir.mkdirs()) {
            conn.disconnect();
            throw new IOException("can't create " + dir);
        }
        InputStream in = new BufferedInputStream(conn.getInputStream()) {
            private int read;
            private int percent;

            @Override
            public synchronized int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n > 0) {
                    read += n;
                    // 100 only comes with the end: the folder is still to be filled and renamed
                    int now = length > 0 ? (int) (99L * read / length) : 0;
                    // Progress is posted only when the whole percentage changes, about 99 posts at
                    // most. For example, 1000 bytes with 500 read gives 99*500/1000 = 49. The long
                    // product avoids int overflow once more than about 21 MB have been read.
                    if (now != percent) {
                        percent = now;
                        progress(now, read);
                    }
                }
                return n;
            }
        };
        try {
            // A zip starts with the bytes 'P','K'. The mark lets reset replay the two peeked
            // bytes, so the zip or copy reader still sees the whole stream.
            in.mark(4);
            boolean zip = in.read() == 'P' && in.read() == 'K';
            in.reset();
            if (zip) {
                ZipInputStream zin = new ZipInputStream(in);
                for (ZipEntry entry; !cancelled && (entry = zin.getNextEntry()) != null; ) {
                    File file = new File(dir, entry.getName());
                    // An entry whose name resolves outside the folder, such as one containing
                    // "..", fails the whole download instead of writing elsewhere.
                    if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        throw new IOException("bad zip entry " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        // A zip may list files without listing their folders first, so each file's
                        // parent folder is created as it comes.
                        file.getParentFile().mkdirs();
                        copy(zin, file);
                    }
                }
            } else {
                String name = uri.getLastPathSegment();
                // A URL with no path segments is saved as "index".
                File file = new File(dir, name != null ? name : "index");
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("bad file name " + name);
                }
                copy(in, file);
            }
        } finally {
            in.close();
        }
    }

    private void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            // Stops at end of stream or as soon as the job is cancelled, leaving a partial file
            // for run to delete.
            for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Posted to the main thread, so listeners get onProgress on the UI thread in the same order as
     * the reads.
     */
    private void progress(final int percent, final int bytes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onProgress(percent, bytes);
                }
            }
        });
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there
        // and only file.delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
