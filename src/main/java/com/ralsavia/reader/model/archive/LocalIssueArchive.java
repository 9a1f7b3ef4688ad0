/*
 * Records downloaded issues in the downloadedIssues SQLite table, looked up by publication id,
 * issue id and preview flag, and announces archived and deleted issues through local broadcast
 * intents built by the schema helper. Database work follows an open, query, close pattern on one
 * shared handle, mostly under a shared lock. downloadIssue deletes an issue's row and cached
 * files, then fetches the issue again on an AsyncTask through a clone of the injected repository,
 * and archiveIssues applies that to a whole list. Loads run on a new thread and build IssueInfo
 * objects with readIssue.
 */
package com.ralsavia.reader.model.archive;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.IssueInfo;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.issue.IssueRepository;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.CompletionCallback;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.IssueCacheCleaner;
import com.ralsavia.reader.util.IssueListener;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.DownloadListener;
import com.ralsavia.reader.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// ArchiveManager backed by a local SQLite table of downloaded issues.
public class LocalIssueArchive extends SQLiteOpenHelper implements ArchiveManager {
    /**
     * Source for FileHelper instances and for LocalBroadcastManager, which carries every archived
     * and deleted intent sent here.
     */
    private final Context context;

    /**
     * Filled by LocalIssueArchiveInjector; cloneTemplate copies it for each downloadIssue call, so
     * setIssue and setPreview never run on the prototype itself.
     */
    IssueRepository issuePrototype;
    /**
     * Monitor around the open, query and close steps, which all reuse the single database field,
     * so one thread's close() can't end another thread's read midway.
     */
    private final Object lock = new Object();
    /**
     * Set by open() and closed by close(); it is meaningful only between those two calls.
     */
    private SQLiteDatabase database;
    /**
     * Schema strategy that supplies the create SQL, upgrade steps, column list, row ContentValues
     * and the archived and deleted broadcast intents.
     */
    private ArchiveSchema sqlHelper;
    private DateFormat dateFormat;
    /**
     * Issue last passed to setCurrentIssue; updateRecord re-archives it when asked for its ids.
     */
    private PPIssue currentIssue;

    @Override
    public void setCurrentIssue(PPIssue issue) { currentIssue = issue; }

    @Override
    public PPIssue getCurrentIssue() { return currentIssue; }

    @Override
    public void updateRecord(String publicationId, String issueId) {
        // Other ids are ignored, as is a call made before setCurrentIssue; a match goes through
        // archiveIssue, which adds a row only if none exists for the same ids and preview flag.
        if (currentIssue != null && currentIssue.matches(publicationId, issueId)) {
            archiveIssue(currentIssue);
        }
    }

    @SuppressLint({"SimpleDateFormat"})
    public LocalIssueArchive(Context context) {
        // Database file "dbIssues" at schema version 6; when an existing file has a lower version,
        // SQLiteOpenHelper calls onUpgrade on the first open.
        super(context, "dbIssues", null, 6);
        this.context = context;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Timestamps are written in UTC, so stored download dates don't shift with the device time
        // zone.
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        EventBus.register(this);
        // Assigning the schema after super() is enough, because SQLiteOpenHelper defers onCreate
        // and onUpgrade until the first getWritableDatabase call in open().
        this.sqlHelper = new PreviewArchiveSchema(this);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs only when the database file doesn't exist yet and executes the schema's single
        // create statement.
        database.execSQL(this.sqlHelper.getCreateSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
        // How each older version reaches version 6 is decided by the schema helper.
        this.sqlHelper.upgrade(db, fromVersion, toVersion);
    }

    /**
     * Reassigns the shared handle on each call; most callers pair it with close() while holding
     * the lock.
     */
    public ArchiveManager open() {
        this.database = getWritableDatabase();
        return this;
    }

    @Override
    public void close() {
        // Closes the handle from the latest open(); a later open() obtains a writable database
        // from the helper again.
        this.database.close();
    }

    @Override
    public void downloadIssue(final String publicationId, final String issueId, final Boolean issuePreview, final IssueListener listener, boolean updateList) {
        // Works on a clone so setIssue and setPreview below leave the injected prototype
        // untouched; a failed clone yields null.
        final IssueRepository issueRepository = cloneTemplate();
        // The row and the cache folder are removed on the calling thread before the background
        // task starts, and only the row with this preview flag is deleted.
        deleteIssueRow(publicationId, issueId, issuePreview);
        removeIssueFolder(issueId, publicationId);
        Log.d("Ralsavia", "PPLocalIssuesArchive.deleteIssue - deleting issue");
        new AsyncTask<Void, Void, Void>() {
            protected Void runDownload(Void... arg0) {
                // setIssue returns the repository, so the preview flag is set on the same clone.
                issueRepository.setIssue(publicationId, issueId).setPreview(issuePreview.booleanValue());
                // The first fetch, with flag false, only supplies the issue object needed to find
                // its files; nothing from it reaches the listener.
                issueRepository.fetchIssue(new DownloadListener() {
                    @Override
                    public void onIssueLoaded(PPIssue issue) {
                        FileHelper fileHelper = new FileHelper(LocalIssueArchive.this.context);
                        CacheManager cacheManager = CacheManager.getInstance();
                        // File removal depends on format: HTML and folio issues use their own
                        // helpers, other non-hpub formats remove cached parts, and hpub skips this
                        // step; every format then loses its issue folder below.
                        if (issue.isHtml()) {
                            LocalIssueArchive.this.deleteHtmlFiles(issue, cacheManager, fileHelper);
                        } else if (issue.isFolio()) {
                            LocalIssueArchive.this.deleteFolioFiles((PPIssueFolio) issue, fileHelper);
                        } else if (!issue.isHpub()) {
                            LocalIssueArchive.this.deleteIssueFiles(issue, cacheManager);
                        }
                        String issueFolder = cacheManager.getIssueFolder(issue);
                        fileHelper.deleteRecursive(issueFolder);
                        // The second fetch, with flag true, runs after the files are gone, and its
                        // result is what the listener receives when one was given.
                        issueRepository.fetchIssue(new DownloadListener() {
                            @Override
                            public void onIssueLoaded(PPIssue issue2) {
                                if (listener != null) {
                                    listener.onIssue(issue2);
                                }
                            }
                        }, true);
                    }
                }, false);
                return null;
            }

            @Override
            protected Void doInBackground(Void[] voidArr) {
                return runDownload(voidArr);
            }
        }.execute(new Void[0]);
    }

    private void removeIssueFolder(String issueId, String publicationId) {
        // Cleans cached files by ids alone, without loading the issue.
        new IssueCacheCleaner().clean(issueId, publicationId);
    }

    /**
     * Returns null when cloning throws CloneNotSupportedException; the exception is only printed.
     */
    private IssueRepository cloneTemplate() {
        IssueRepository clone = null;
        try {
            clone = (IssueRepository) this.issuePrototype.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    private void deleteIssueRow(String publicationId, String issueId, Boolean issuePreview) {
        // Preview is matched as "1" or "0", so true selects rows with issuePreview=1; a row is
        // deleted only when all three values match.
        String[] args = {publicationId, issueId, issuePreview.booleanValue() ? "1" : "0"};
        synchronized (this.lock) {
            open();
            this.database.delete("downloadedIssues", "publicationId=? AND issueId=? AND issuePreview=?", args);
            close();
        }
    }

    @Override
    public void register(PPIssue issue) throws IOException {
        // Same as archiveIssue; nothing here throws the declared IOException.
        archiveIssue(issue);
    }

    @Override
    public void archiveIssue(PPIssue issue) {
        if (issue != null) {
            // A null issue is ignored; otherwise the record is stamped with the current UTC time
            // from currentDateString.
            IssueInfo issueInfo = new IssueInfo(issue, currentDateString());
            saveIssue(issueInfo);
        }
    }

    @Override
    public void removeIssue(String pubId, String issueId) {
        // Removes only the issue's non-preview row.
        storeIssue(pubId, issueId, false);
    }

    /**
     * Deletes the row and broadcasts a deleted intent holding one bare PPIssue with just the ids
     * and preview flag; cached files stay, and the broadcast goes out even when no row matched.
     */
    public void storeIssue(String pubId, String issueId, Boolean preview) {
        deleteIssueRow(pubId, issueId, preview);
        PPIssue issue = new PPIssue(pubId, issueId);
        issue.setPreview(preview.booleanValue());
        ArrayList<PPIssue> issues = new ArrayList<>(1);
        issues.add(issue);
        Intent intent = this.sqlHelper.buildIssuesDeletedIntent(issues);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * The archived broadcast is sent only when insertIssue added the row.
     */
    public void saveIssue(IssueInfo issueInfo) {
        if (!insertIssue(issueInfo)) {
            return;
        }
        Intent intent = this.sqlHelper.buildIssueArchivedIntent(issueInfo);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    private boolean insertIssue(IssueInfo issueInfo) {
        // A row needs publication id, issue id, publication name and issue name; any null returns
        // false without touching the table.
        if (issueInfo.getPublicationId() != null && issueInfo.getIssueId() != null && issueInfo.getPublicationName() != null && issueInfo.getIssueName() != null) {
            if (!issueInfo.isPreview()) {
                // Saving a full issue first removes any preview row with the same ids, while
                // saving a preview leaves an existing full row alone.
                deleteIssueRow(issueInfo.getPublicationId(), issueInfo.getIssueId(), true);
            }
            // A row with the same ids and preview flag counts as a duplicate: nothing is inserted
            // and false is returned, so saveIssue sends no broadcast.
            if (!isIssueDownloading(issueInfo.getPublicationId(), issueInfo.getIssueId(), Boolean.valueOf(issueInfo.isPreview()))) {
                synchronized (this.lock) {
                    open();
                    ContentValues dbValues = this.sqlHelper.toValues(issueInfo);
                    this.database.insert("downloadedIssues", null, dbValues);
                    close();
                }
                // Reported as added once insert is called; the row id that insert returns is not
                // examined.
                return true;
            }
        }
        return false;
    }

    private void deleteIssueFiles(PPIssue issue, CacheManager cacheManager) {
        try {
            // With no parts, the main part's cached file is removed; otherwise each part's file is
            // removed by index, so three parts remove the files for parts 0, 1 and 2.
            if (issue.getParts().size() == 0) {
                File f = cacheManager.getPartFile(issue.getMainPart().getUrl());
                if (f != null && f.exists()) {
                    f.delete();
                }
            } else {
                int i = 0;
                while (i < issue.getParts().size()) {
                    File f2 = cacheManager.getPartFile(issue.getPart(i).getUrl());
                    if (f2 != null && f2.exists()) {
                        f2.delete();
                    }
                    i++;
                }
            }
            // Also removes the cached issue file stored under the issue URL that AppConfig builds
            // with flag false.
            File cachedIssue = cacheManager.getFile(AppConfig.getInstance().buildIssueUrl(issue.getPublicationId(), issue.getIssueId(), false), false);
            cachedIssue.delete();
        } catch (NullPointerException e) {
            Log.e("Ralsavia", "Exception while deleting issue pdf parts.", e);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        String issueFolder = cacheManager.getIssueFolder(issue);
        FileHelper fileHelper = new FileHelper(this.context);
        fileHelper.deleteRecursive(issueFolder);
    }

    private void deleteFolioFiles(PPIssueFolio issue, FileHelper fileHelper) {
        // Folio issues carry their own folder path, so the whole tree is removed from there.
        String issueFolder = issue.getFolderPath();
        fileHelper.deleteRecursive(issueFolder);
    }

    private void deleteHtmlFiles(PPIssue issue, CacheManager cacheManager, FileHelper fileHelper) {
        String feedUrl = issue.getFeedUrl();
        try {
            // The HTML cache entry is removed recursively as a tree, while the local HTML copy is
            // deleted as one file.
            File f = cacheManager.getHtmlFile(feedUrl, Integer.MAX_VALUE, false, false);
            File htmlLocal = cacheManager.getLocalHtmlFile(feedUrl);
            if (f != null && f.exists()) {
                fileHelper.deleteRecursive(f.getAbsolutePath());
            }
            if (htmlLocal != null && htmlLocal.exists()) {
                htmlLocal.delete();
            }
            String issueFolder = cacheManager.getIssueFolder(issue);
            fileHelper.deleteRecursive(issueFolder);
        } catch (IOException e) {
            Log.d("Ralsavia", "PPLocalIssuesArchive.deleteIssue - IOException, html file error: " + e.getMessage());
        }
    }

    @Override
    public void archiveIssues(final ArrayList<IssueInfo> list, final CompletionCallback completionCallback) {
        new AsyncTask<Void, Void, Void>() {
            protected void finishArchive(Void arg0) {
                super.onPostExecute(arg0);
                completionCallback.onComplete();
            }

            @Override
            protected void onPostExecute(Void arg0) {
                finishArchive(arg0);
            }

            protected Void runDownload(Void... arg0) {
                LocalIssueArchive.this.deleteIssuesBatch(list);
                return null;
            }

            @Override
            protected Void doInBackground(Void[] voidArr) {
                return runDownload(voidArr);
            }
        }.execute(new Void[0]);
    }

    private void deleteIssuesBatch(final ArrayList<IssueInfo> list) {
        IssueListener listener;
        // A null list does nothing, and no broadcast is sent.
        if (list != null) {
            final int count = list.size();
            // Collects each refreshed issue; the deleted intent is sent once, when the results
            // reach the list size, so a list of three broadcasts all three issues after the third
            // onIssue.
            final ArrayList<PPIssue> results = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                IssueInfo issue = list.get(i);
                if (issue != null) {
                    listener = new IssueListener() {
                        @Override
                        public void onIssue(PPIssue issue2) {
                            results.add(issue2);
                            if (results.size() == count) {
                                Intent intent = LocalIssueArchive.this.sqlHelper.buildIssuesDeletedIntent(results);
                                LocalBroadcastManager.getInstance(LocalIssueArchive.this.context).sendBroadcast(intent);
                            }
                        }
                    };
                    // hpub issues pass false as the last argument, and every other format passes
                    // true.
                    downloadIssue(issue.getPublicationId(), issue.getIssueId(), Boolean.valueOf(issue.isPreview()), listener, !issue.getFormat().equalsIgnoreCase("hpub"));
                }
            }
        }
    }

    /**
     * Opens the database and leaves it open for the returned cursor; the caller closes both, as
     * getArchivedIssues does under the lock.
     */
    private Cursor queryIssues(String orderBy, ArrayList<String> publicationIds) {
        String order;
        String[] columns = this.sqlHelper.getColumnNames();
        String selection = null;
        String[] args = null;
        // Each publication id adds one OR'ed placeholder, so ["a", "b"] gives "publicationId=? OR
        // publicationId=?" with args {"a", "b"}; a null or empty list selects every row.
        if (publicationIds != null && publicationIds.size() > 0) {
            selection = "";
            args = new String[publicationIds.size()];
            for (int i = 0; i < publicationIds.size(); i++) {
                String str = selection.concat("publicationId=?");
                args[i] = publicationIds.get(i);
                if (i < publicationIds.size() - 1) {
                    selection = str.concat(" OR ");
                } else {
                    selection = str;
                }
            }
        }
        // A non-empty column sorts descending, while an empty or null one passes through unchanged
        // and leaves the order to SQLite.
        if (!TextUtils.isEmpty(orderBy)) {
            order = orderBy + " DESC ";
        } else {
            order = orderBy;
        }
        open();
        Cursor cursor = this.database.query("downloadedIssues", columns, selection, args, null, null, order);
        return cursor;
    }

    @Override
    public void loadIssues(IssueCallback<ArrayList<IssueInfo>> callback, ArrayList<String> publicationIds) {
        // Lists issues in descending publishedOn order.
        loadIssuesAsync(callback, "publishedOn", publicationIds);
    }

    @Override
    public void loadArchivedIssues(IssueCallback<ArrayList<IssueInfo>> callback, ArrayList<String> publicationIds) {
        // Same load, sorted by publicationId in descending order.
        loadIssuesAsync(callback, "publicationId", publicationIds);
    }

    /**
     * Queries on a new thread and calls the callback on that thread, not the main thread; with a
     * null callback nothing is queried.
     */
    private void loadIssuesAsync(final IssueCallback callback, final String column, final ArrayList<String> values) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    ArrayList<IssueInfo> list = LocalIssueArchive.this.getArchivedIssues(column, values);
                    callback.onIssuesLoaded(list);
                }
            }
        };
        new Thread(r).start();
    }

    private ArrayList<IssueInfo> getArchivedIssues(String orderBy, ArrayList<String> publicationIds) {
        ArrayList<IssueInfo> list = new ArrayList<>();
        // The lock spans the whole cursor walk, so no other open and close pair can close the
        // database mid-read.
        synchronized (this.lock) {
            Cursor cursor = queryIssues(orderBy, publicationIds);
            Logger.info("Issues list count: " + cursor.getCount());
            while (cursor.moveToNext()) {
                try {
                    IssueInfo issue = readIssue(cursor);
                    list.add(issue);
                } catch (IOException e) {
                    Log.e("Ralsavia", "PPLocalIssuesArchive.getArchiveIssues - IOException, file error: " + e.getMessage());
                }
            }
            cursor.close();
            close();
        }
        Log.d("Ralsavia", "PPLocalIssuesArchive.getArchivedIssuesList: " + list);
        return list;
    }

    @Override
    public void checkIssueDownloaded(String publicationId, String issueId, ResultCallback<Boolean> callback) {
        if (callback != null) {
            // Looks only for the non-preview row, so an issue archived only as a preview reports
            // false.
            callback.onResult(isIssueDownloading(publicationId, issueId, Boolean.valueOf(false)));
        }
    }

    @Override
    public boolean isIssueArchived(String id, String issueId) {
        boolean value;
        synchronized (this.lock) {
            // Matches rows with either preview flag; the nested synchronized in getIssue works
            // because Java monitors are reentrant.
            value = getIssue(id, issueId) != null;
        }
        return value;
    }

    @Override
    public IssueInfo getIssue(String id, String issueId) {
        IssueInfo queryIssue;
        synchronized (this.lock) {
            queryIssue = queryIssue(id, issueId);
        }
        return queryIssue;
    }

    /**
     * Returns the first matching row, or null when none matches or anything throws; the finally
     * block closes the database on every path, including the early return in catch.
     */
    private IssueInfo queryIssue(String pId, String i_Id) {
        Exception exception;
        IssueInfo result = null;
        try {
            String[] columns = this.sqlHelper.getColumnNames();
            String[] args = {pId, i_Id};
            open();
            if (this.database == null) {
                result = null;
            } else {
                Cursor cursor = this.database.query("downloadedIssues", columns, "publicationId=? AND issueId=?", args, null, null, null);
                result = null;
                // The null check stops after the first row, since readIssue never returns null.
                while (cursor.moveToNext() && result == null) {
                    result = readIssue(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            exception = e;
            Log.e("Ralsavia", "PPIssueArchive.getArchivedIssue throws exception", exception);
            return result;
        } finally {
            close();
        }
        return result;
    }

    @Override
    public boolean isIssueDownloading(String id, String issueId, Boolean preview) {
        boolean value;
        synchronized (this.lock) {
            value = getIssue(id, issueId, preview) != null;
        }
        return value;
    }

    /**
     * Same lookup as queryIssue with the preview flag added; it takes no lock itself, and
     * isIssueDownloading supplies one.
     */
    public IssueInfo getIssue(String pId, String i_Id, Boolean preview) {
        Exception exception;
        IssueInfo result = null;
        try {
            String[] columns = this.sqlHelper.getColumnNames();
            String[] args = {pId, i_Id, preview.booleanValue() ? "1" : "0"};
            open();
            if (this.database == null) {
                result = null;
            } else {
                Cursor cursor = this.database.query("downloadedIssues", columns, "publicationId=? AND issueId=? AND issuePreview=?", args, null, null, null);
                result = null;
                while (cursor.moveToNext() && result == null) {
                    result = readIssue(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            exception = e;
            Log.e("Ralsavia", "PPIssueArchive.getArchivedIssue throws exception", exception);
            return result;
        } finally {
            close();
        }
        return result;
    }

    @Override
    public void verifyIssue(IssueInfo issueInfo, ResultCallback<Boolean> callback) {
    }

    // Older table versions lack the later columns, so defaults are used for them.
    private IssueInfo readIssue(Cursor cursor) throws IOException {
        // The column count decides which optional fields are read, so with four columns
        // aspectRatio is read while the date becomes now, the type "pdf", the metadata URL and
        // publish date empty and preview false.
        int columnQty = cursor.getColumnCount();
        String publicationName = cursor.getString(cursor.getColumnIndex("publicationName"));
        String issueName = cursor.getString(cursor.getColumnIndex("issueName"));
        String issueId = cursor.getString(cursor.getColumnIndex("issueId"));
        String publicationId = cursor.getString(cursor.getColumnIndex("publicationId"));
        float aspectRatio = columnQty > 3 ? cursor.getFloat(cursor.getColumnIndex("aspectRatio")) : 1.4f;
        String downloadDate = columnQty > 4 ? cursor.getString(cursor.getColumnIndex("issueDownloadDate")) : currentDateString();
        String issueType = columnQty > 5 ? cursor.getString(cursor.getColumnIndex("issueType")) : "pdf";
        String metaUrl = columnQty > 6 ? cursor.getString(cursor.getColumnIndex("metadataUrl")) : "";
        String publishedOn = columnQty > 7 ? cursor.getString(cursor.getColumnIndex("publishedOn")) : "";
        Boolean isPreview = Boolean.valueOf(columnQty > 8 && cursor.getInt(cursor.getColumnIndex("issuePreview")) != 0);
        // A stored ratio of zero is recomputed from the cached feed, whose URL comes from the
        // "feeds-url" setting with {publicationId} and {issueId} filled in; without that setting
        // 1.4 is used, and the cache lookup can throw the declared IOException.
        if (aspectRatio == 0.0f) {
            String url = AppConfig.getInstance().getValue("feeds-url");
            if (!TextUtils.isEmpty(url)) {
                url = AppUtils.normalizeUrl(url.replace("{publicationId}", publicationId).replace("{issueId}", issueId));
                File feedFile = CacheManager.getInstance().getFile(url, true);
                aspectRatio = readPageAspectRatio(feedFile);
            } else {
                aspectRatio = 1.4f;
            }
        }
        return new IssueInfo(publicationId, issueId, issueName, publicationName, aspectRatio, downloadDate, issueType, metaUrl, publishedOn, isPreview.booleanValue());
    }

    // Reads the page width/height ratio from the "pages" element in the feed's "pp" namespace.
    private float readPageAspectRatio(File feedFile) {
        XmlPullParser xpp = Xml.newPullParser();
        // Fallback ratio, which is also the result when no matching pages element is found, since
        // width and height then both stay 1.
        float aspect = 1.0f;
        String ppNs = null;
        FileInputStream in = null;
        try {
            // Namespace processing makes getNamespace return URIs; without it the pages test below
            // would not match.
            xpp.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
            in = new FileInputStream(feedFile);
            xpp.setInput(in, null);
            // A missing attribute keeps its side at 1, so a feed giving only width 800 yields
            // 800.0.
            int width = 1;
            int height = 1;
            // Events 1 and 2 are XmlPullParser END_DOCUMENT and START_TAG, so the loop visits each
            // start tag until the document ends, and a later pages element overwrites an earlier
            // one.
            for (int event = xpp.getEventType(); event != 1; event = xpp.next()) {
                if (event == 2) {
                    String name = xpp.getName();
                    if (name.equalsIgnoreCase("rss")) {
                        // The pp prefix's URI is taken from the rss element; if rss doesn't
                        // declare it, ppNs stays null and no pages element matches.
                        ppNs = xpp.getNamespace("pp");
                    } else if (name.equalsIgnoreCase("pages") && xpp.getNamespace().equals(ppNs)) {
                        String widthStr = xpp.getAttributeValue(null, "width");
                        String heightStr = xpp.getAttributeValue(null, "height");
                        if (!TextUtils.isEmpty(widthStr)) {
                            width = Integer.parseInt(widthStr);
                        }
                        if (!TextUtils.isEmpty(heightStr)) {
                            height = Integer.parseInt(heightStr);
                        }
                    }
                }
            }
            // Width 768 and height 1024 give 0.75.
            aspect = (float) width / height;
        } catch (XmlPullParserException e) {
            // Parse and read errors are printed and reset the ratio to 1.0.
            e.printStackTrace();
            aspect = 1.0f;
        } catch (IOException e2) {
            e2.printStackTrace();
            aspect = 1.0f;
        } finally {
            // The stream is closed on every path, and a failing close is only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return aspect;
    }

    /**
     * Package-private; readIssue also uses it as the download date for rows from tables too old to
     * store one.
     */
    String currentDateString() {
        Date date = new Date();
        return formatDate(date);
    }

    private String formatDate(Date date) {
        return this.dateFormat.format(date);
    }
}
