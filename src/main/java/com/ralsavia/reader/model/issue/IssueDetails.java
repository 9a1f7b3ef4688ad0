/*
 * Fills the selected PPIssue from its content XML. read settles the content URL and gets a local
 * file from CacheManager with the given maximum age; parse then walks it with a pull parser and
 * writes name, version, page count, page size, parts, multimedia URLs and thumbnails into the
 * issue. loadAsync runs fetch or load on a new thread each call and reports through a
 * DownloadListener. An issue must be selected first, since every step reads the issue field.
 */
package com.ralsavia.reader.model.issue;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.IssuePart;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.DownloadListener;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an issue from its content XML, at the issue URL of the configuration:
 * {@code <issue title pages width height version><parts><part url size firstPage pageCount/></parts>
 * <multimedia><item url/></multimedia><thumbnails url/></issue>}.
 */
public class IssueDetails extends IssueRepository {

    /** The issue of a folder (its publication id, PPIssue.getFolder) and issue name (its id, PPIssue.getIssueName). */
    public void setIdentifiers(String folder, String issueName) {
        setIssue(folder, issueName);
    }

    /** The issue as last loaded. */
    public PPIssue getDetails() {
        // The same object parse writes into, so after a failed read it may hold what was parsed
        // before the failure.
        return issue;
    }

    /** Reads the content XML as the backend has it now: the cached copy is revalidated (ETag, Last-Modified). */
    public void fetch() throws Exception {
        read(0);
    }

    /** Reads the selected issue's content XML (from the cache, else the network) into it. */
    public void load() throws Exception {
        read(Integer.MAX_VALUE);
    }

    private void read(int maxAge) throws Exception {
        String url = AppConfig.getInstance().buildIssueUrl(issue.getPublicationId(), issue.getIssueId(), issue.isPreview());
        // A content URL already set on the issue wins; the configuration's URL is used only when
        // none is set.
        if (TextUtils.isEmpty(issue.getContentUrl())) {
            issue.setContentUrl(url);
        }
        File file = CacheManager.getInstance().getFile(issue.getContentUrl(), maxAge, true, false, null);
        // A missing cache file ends the read with an IOException, which loadAsync reports through
        // onError.
        if (file == null || !file.exists()) {
            throw new IOException("Issue content not available: " + issue.getContentUrl());
        }
        InputStream in = new FileInputStream(file);
        // The stream is closed even when parsing throws.
        try {
            parse(in);
        } finally {
            in.close();
        }
    }

    @Override
    public void loadAsync(final DownloadListener listener, final boolean forceReload) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onIssueUpdated runs on this worker thread; onIssueLoaded and onError are posted
                // to the main thread. An exception thrown by onIssueUpdated also ends in onError.
                try {
                    if (forceReload) {
                        fetch();
                    } else {
                        load();
                    }
                    listener.onIssueUpdated(issue);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onIssueLoaded(issue);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    /** Fills the issue's parts, page size, multimedia and thumbnails from the content XML. */
    protected void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(in, null);
        boolean inMultimedia = false;
        // parts already listed (from the issue's contents) stay as they are
        boolean listed = !issue.getParts().isEmpty();
        for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
            // Only tag events have a name; localName drops a namespace prefix, so "pp:part" and
            // "part" match alike.
            String name = event == XmlPullParser.START_TAG || event == XmlPullParser.END_TAG ? localName(xpp.getName()) : "";
            // The closing multimedia tag is checked before the START_TAG filter, which skips all
            // end tags.
            if (event == XmlPullParser.END_TAG && name.equals("multimedia")) {
                inMultimedia = false;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (name.equals("issue")) {
                if (xpp.getAttributeValue(null, "title") != null) {
                    issue.setName(xpp.getAttributeValue(null, "title"));
                }
                issue.setVersion(xpp.getAttributeValue(null, "version"));
                // A missing or unreadable pages attribute keeps the current page count; addPart
                // may raise it later.
                issue.setPageCount(toInt(xpp.getAttributeValue(null, "pages"), issue.getPageCount()));
                // Page size is read from the issue element and from a pages element; the last one
                // with both sizes positive wins.
                readPageSize(xpp);
            } else if (name.equals("pages")) {
                readPageSize(xpp);
            } else if (name.equals("part") && !listed) {
                String url = xpp.getAttributeValue(null, "url");
                // Missing attributes give size 0, first page 0 and one page; size is read as an
                // int, so a value outside int range also gives 0.
                long size = toInt(xpp.getAttributeValue(null, "size"), 0);
                int firstPage = toInt(xpp.getAttributeValue(null, "firstPage"), 0);
                int pageCount = toInt(xpp.getAttributeValue(null, "pageCount"), 1);
                issue.addPart(new IssuePart(url, size, firstPage, pageCount));
            } else if (name.equals("multimedia")) {
                inMultimedia = true;
            } else if (inMultimedia && xpp.getAttributeValue(null, "url") != null) {
                issue.addMultimediaUrl(xpp.getAttributeValue(null, "url"));
            } else if (name.equals("thumbnails")) {
                issue.setThumbnailsUrl(xpp.getAttributeValue(null, "url"));
            }
        }
        // Only an issue with exactly one part gets a single part; otherwise it stays as it was.
        if (issue.getParts().size() == 1) {
            issue.setSinglePart(issue.getPart(0));
        }
    }

    private void readPageSize(XmlPullParser xpp) {
        int width = toInt(xpp.getAttributeValue(null, "width"), 0);
        int height = toInt(xpp.getAttributeValue(null, "height"), 0);
        if (width > 0 && height > 0) {
            issue.setPageSize(width, height);
        }
    }

    private static String localName(String name) {
        // With no colon, indexOf gives -1, so the substring starts at 0 and the whole name is
        // returned.
        return name.substring(name.indexOf(':') + 1);
    }

    private static int toInt(String value, int defaultValue) {
        try {
            // Trims before parsing: " 12 " gives 12, while "12px", an empty string or null give
            // the default.
            return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
