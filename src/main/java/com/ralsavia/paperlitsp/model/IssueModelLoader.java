/*
 * Loads an issue's metadata and content for the reader. fetchIssueInfo fetches the remote edition
 * and merges it with the locally stored record, where the stored type and content URL win. It then
 * fills parts or folio assets by type and saves the issue. loadAsync runs that on the background
 * executor, then downloads the folio XML, delivers the already loaded issue or parses its XML.
 * Results and errors reach the listener through the UI runner, but onIssueUpdated is called on the
 * background thread. Every step works on the inherited issue field, which the folio branch
 * replaces with a new object.
 */
package com.ralsavia.paperlitsp.model;

import android.text.TextUtils;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.domain.AppConfig;
import com.ralsavia.paperlitcore.domain.Article;
import com.ralsavia.paperlitcore.domain.IssueInfo;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.IssuePart;
import com.ralsavia.reader.model.IssueRecord;
import com.ralsavia.reader.model.folio.HtmlResources;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.issue.IssueDetails;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.DownloadListener;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Carica le informazioni e i contenuti di un'edizione
 */
public class IssueModelLoader extends IssueDetails {

    private final RalsaviaService apiService;
    private final TaskExecutor backgroundExecutor;
    private final TaskRunner uiExecutor;

    private CacheManager downloadManager;

    public IssueModelLoader(RalsaviaService apiService, CacheManager downloadManager, TaskExecutor taskExecutor, TaskRunner taskRunner) {
        this.apiService = apiService;
        this.downloadManager = downloadManager;
        this.backgroundExecutor = taskExecutor;
        this.uiExecutor = taskRunner;
    }

    @Override
    public void load() throws ApiException, IOException {
        // Synchronous and metadata only: no content is read, and the refresh is never forced.
        fetchIssueInfo(false);
    }

    @Override
    public void loadAsync(final DownloadListener listener, final boolean forceReload) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // scarica le informazioni dell'edizione
                    fetchIssueInfo(forceReload);

                    // notifica la lettura dei contenuti
                    listener.onIssueUpdated(issue);

                    // The branch reads the issue that fetchIssueInfo just rebuilt, so it must run
                    // after that call.
                    if (issue.isFolio()) {
                        downloadFolioXml(listener);
                    } else if (issue.isContentLoaded()) {
                        loadFromCache(listener);
                    } else {
                        loadFromXml(listener);
                    }
                } catch (Exception exception) {
                    // Any exception from the fetch or the chosen branch ends here and reaches the
                    // listener as onError. IO failures inside the folio download callback are
                    // reported from that callback.
                    deliverError(listener, exception);
                }
            }
        });
    }

    // -- Metodi privati --

    private void loadFromCache(DownloadListener listener) {
        deliverIssue(listener, issue);
    }

    private void loadFromXml(DownloadListener listener) throws IOException, XmlPullParserException {
        readCachedXml();
        deliverIssue(listener, issue);
    }

    private void downloadFolioXml(final DownloadListener listener) {
        // Uses the CacheManager singleton rather than the injected downloadManager. The listener
        // hears the result only from the completion callback.
        CacheManager.getInstance().download(((PPIssueFolio) issue).getFolioUrl(),
                new DownloadListener() {

                    @Override
                    public void onDownloadComplete(String fileName, File file) {
                        try {
                            // viene scritto su disco il file Folio.xml
                            String filePath = String.format("%s/Folio.xml", ((PPIssueFolio) issue).getBasePath());
                            InputStream inputStream = new FileInputStream(file);

                            AppUtils.writeToFile(inputStream, filePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            deliverError(listener, e);
                            // Returning keeps onIssueLoaded from also firing after the error.
                            return;
                        }

                        deliverIssue(listener, issue);
                    }
                });
    }

    private void deliverError(final DownloadListener listener, final Exception exception) {
        // Both deliver methods post to the UI runner, so the listener gets these calls off the
        // background thread.
        uiExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onError(exception);
            }
        });
    }

    private void deliverIssue(final DownloadListener listener, final PPIssue issue) {
        uiExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onIssueLoaded(issue);
            }
        });
    }

    private void readCachedXml() throws IOException, XmlPullParserException {
        // An empty result, from a missing record or a record without a URL, falls back to the
        // issue's own content URL.
        String url = lookupCachedPath();

        if (TextUtils.isEmpty(url)) {
            url = issue.getContentUrl();
        }

        // a forced reload (the update's download) revalidates the cached XML, so the issue takes its new version
        File file = downloadManager.getFile(url, forceReload ? 0 : Integer.MAX_VALUE, true, false, null);
        InputStream inputStream = new FileInputStream(file);
        parse(inputStream);
    }

    private String lookupCachedPath() {
        String publicationCode = issue.getPublicationCode();
        String issueCode = issue.getIssueCode();
        IssueRecord issueRecord = ReaderApplication.getInstance().getIssueStore().findIssue(publicationCode, issueCode);

        // Returns an empty string rather than null when no record exists, so readCachedXml's
        // isEmpty check covers both cases.
        return issueRecord != null ? issueRecord.getContentUrl() : "";
    }

    private void fetchIssueInfo(boolean forceRefresh) throws ApiException, IOException {
        String oldType = null;
        String oldUrl = null;

        IssueInfo info = apiService.fetchEditionByName(issue.getPublicationCode(), issue.getIssueCode(), true, forceRefresh).getIssue(issue.getIssueCode());
        IssueRecord existing = ReaderApplication.getInstance().getIssueStore().findIssue(issue.getPublicationCode(), issue.getIssueCode());

        // Stored values win. Example: a record of type pdf with an empty URL keeps pdf and takes
        // the remote content URL. With no record, both type and URL come from the remote info.
        if (existing != null) {
            oldType = existing.getType();
            oldUrl = existing.getContentUrl();

            if (TextUtils.isEmpty(oldUrl)) {
                oldUrl = info.getContentUrl();
            }
        } else {
            oldType = info.getType();
            oldUrl = info.getContentUrl();
        }

        // This must run before the setters below: for a folio it replaces issue with a new
        // PPIssueFolio. The setters then fill that new object, which save persists.
        applyRemoteInfo(info, oldType, forceRefresh);
        AppConfig config = apiService.fetchConfig();
        String baseURL = config.getServer(config.getServerId(issue.getPublicationCode())).getBaseUrl();

        issue.setBaseUrl(baseURL);
        // the archive keeps an issue only with its publication's name
        issue.setPublicationName(config.getPublication(config.indexOfPublication(issue.getPublicationCode())).getName());
        issue.setName(info.getName());
        // Writes back the merged type and URL, not the remote ones, so loadAsync's branch follows
        // what is stored.
        issue.setType(oldType);
        issue.setContentUrl(oldUrl);
        issue.setCoverUrl(info.getCoverUrl());
        issue.setThumbnailUrl(info.getThumbnailUrl());
        issue.setPublishDate(formatDate(info));
        issue.setReadablePages(info.getReadablePages());
        issue.setDownloadUrl(info.getDownloadUrl());
        issue.setDescription(info.getDescription());
        // the issue's web page, which the reader's share sends
        issue.setWebUrl(info.getWebUrl());
        issue.save();
    }

    private String formatDate(IssueInfo info) {
        Date publishedOn = info.getPublishDate();

        if (publishedOn == null) {
            // A missing publish date yields this fixed string, so the issue always gets a date
            // value.
            return "1900-01-01 12:00:00";
        } else {
            return AppUtils.formatDate(publishedOn);
        }
    }

    private void applyRemoteInfo(IssueInfo info, String oldType, boolean forceRefresh) throws ApiException, IOException {
        int numArticles = info.getArticleCount();

        // Type none, or an article count of -1, takes the parts straight from the info. Otherwise
        // the article list is fetched and handled by type. oldType is dereferenced here, so it
        // must not be null.
        if (oldType.equals("none") || numArticles == -1) {
            loadFallbackPages(info);
        } else {
            loadPagesOfType(info, oldType, numArticles, forceRefresh);
        }
    }

    private void loadPagesOfType(IssueInfo info, String oldType, int numArticles, boolean forceRefresh) throws ApiException, IOException {
        String id = info.getContentId();
        List<Article> articles = apiService.fetchContentList(id, numArticles, forceRefresh);
        List<IssuePart> parts;

        // Types other than pdf, folio and hpub leave the issue's parts untouched.
        switch (oldType) {
            case "pdf": {
                parts = buildPages(articles, info.getReadablePages());
                addPages(issue, parts);
                break;
            }

            case "folio": {
                // The replacement is built from only the codes and the preview flag of the current
                // issue.
                issue = new PPIssueFolio(issue.getPublicationCode(), issue.getIssueCode(), issue.isPreview());
                applyFolioAssets((PPIssueFolio) issue, info, articles);
                break;
            }

            case "hpub": {
                parts = buildPages(articles, null);
                // Takes the first part's URL; with no articles, get(0) throws
                // IndexOutOfBoundsException.
                issue.setDownloadUrl(parts.get(0).getUrl());
                break;
            }
        }
    }

    private void loadFallbackPages(IssueInfo info) {
        // Uses the parts embedded in the edition info, with no extra request and no preview
        // filtering.
        List<IssuePart> parts = info.getParts();
        addPages(issue, parts);
    }

    private void applyFolioAssets(PPIssueFolio folio, IssueInfo info, List<Article> articles) {
        HtmlResources htmlResources = null;
        LinkedHashMap<String, String> stacks = new LinkedHashMap<String, String>();

        // Lettura degli asset dell'edizione
        for (int i = 0; i < articles.size(); i++) {
            // Stack assets map name to URL in list order; a repeated name overwrites the URL but
            // keeps its first position. The last html article wins, a missing size counts as 0,
            // and other types are ignored.
            Article article = articles.get(i);
            String assetUrl = article.getString("assetUrl");
            int sizeInBytes = article.getInt("assetSizeInBytes", 0);

            switch (article.getType()) {
                case "stack":
                    stacks.put(article.getString("assetName"), assetUrl);
                    break;

                case "html":
                    htmlResources = new HtmlResources(sizeInBytes, assetUrl);
                    break;
            }
        }

        folio.setFolioUrl(info.getContentUrl());
        // htmlResources stays null when there is no html article.
        folio.setHtmlResources(htmlResources);
        folio.setStacks(stacks);
    }

    private void addPages(PPIssue issue, List<IssuePart> parts) {
        for (int i = 0; i < parts.size(); i++) {
            IssuePart page = parts.get(i);
            issue.addPart(page);

            // A list of exactly one part also marks that part as the single part; an empty list
            // adds nothing.
            if (i == 0 && parts.size() == 1) {
                issue.setSinglePart(page);
            }
        }
    }

    private List<IssuePart> buildPages(List<Article> articles, List<Integer> readablePages) {
        List<IssuePart> result = new ArrayList<IssuePart>();

        // startPage is the 0-based page offset of each part. Example: parts of 2, 3 and 4 pages
        // start at 0, 2 and 5.
        int startPage = 0;
        int numArticles = articles.size();

        for (int i = 0; i < numArticles; i++) {
            Article article = articles.get(i);
            IssuePart page = new IssuePart(article.getId(), startPage, article.getPageCount(), article.getUrl());

            // Only previews with a readable-page list are filtered; full issues, and hpub with its
            // null list, keep every part.
            if (issue.isPreview() && (readablePages != null)) {
                if (containsPage(startPage, page, readablePages)) {
                    result.add(page);
                }
            } else {
                result.add(page);
            }

            // The offset advances for dropped parts too, so offsets stay absolute within the
            // issue.
            startPage += page.getPageCount();
        }

        return result;
    }

    private boolean containsPage(int startPage, IssuePart page, List<Integer> readablePages) {
        for (int j = startPage; j < (page.getPageCount() + startPage); j++) {
            // readablePages holds 1-based page numbers, hence j + 1. Example: readablePages [3]
            // keeps a part at offset 2 with 3 pages (pages 3 to 5) but drops the part at offset 0
            // with 2 pages. A part with zero pages is never kept.
            if (readablePages.contains(j + 1)) {
                return true;
            }
        }

        return false;
    }
}
