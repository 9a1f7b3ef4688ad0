package com.ralsavia.reader.model.folio;

import android.util.Log;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.cache.CacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A folio issue: its Folio.xml URL, the content stacks (asset name to URL) and HTML resources the
 * content list names, and the parsed folio, read from the issue directory once Folio.xml is there.
 */
public class PPIssueFolio extends PPIssue {
    FolioLoader folioLoader;
    private String folioUrl;
    private HtmlResources htmlResources;
    private LinkedHashMap<String, String> stacks = new LinkedHashMap<String, String>();
    private PPIssueFolioData data;

    public PPIssueFolio(String publicationId, String issueId, boolean preview) {
        super(publicationId, issueId, preview);
        setType("folio");
    }

    public String getFolioUrl() { return folioUrl; }
    public void setFolioUrl(String folioUrl) { this.folioUrl = folioUrl; }
    public String getUrl() { return folioUrl; }
    /** Sub-folio and resource URLs are resolved against this one. */
    public String getFolioXmlPath() { return folioUrl; }

    public HtmlResources getHtmlResources() { return htmlResources; }
    public void setHtmlResources(HtmlResources htmlResources) { this.htmlResources = htmlResources; }
    public void setStacks(LinkedHashMap<String, String> stacks) { this.stacks = stacks; }
    /** Content stack name to its URL, in content order. */
    public Map<String, String> getPagePaths() { return stacks; }

    /** The local directory of the issue, where Folio.xml and the stacks are stored. */
    public String getBasePath() {
        String dir = CacheManager.getInstance().getIssueDirectory(this);
        return dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
    }
    public String getDirectory() { return getBasePath(); }
    public String getFolderPath() { return getBasePath(); }

    /**
     * A preview loads only its readable pages (content stacks, 1-based) and the stack after them,
     * whose selection brings the paywall (PPFolioReaderActivity.onPageSelected).
     */
    public boolean hasPageFilter() { return isPreview() && !getPreviewPages().isEmpty(); }
    public List<Integer> getPageFilter() {
        List<Integer> filter = new ArrayList<Integer>(getPreviewPages());
        filter.add(Collections.max(filter) + 1);
        return filter;
    }

    /** Parses Folio.xml the first time; null when it can't be read. */
    public synchronized PPIssueFolioData loadFolio() {
        if (data == null) {
            if (folioLoader == null) {
                folioLoader = new HtmlResourceFactory();
            }
            try {
                data = folioLoader.createFolio(this);
            } catch (Exception e) {
                Log.e("Ralsavia", "PPIssueFolio.loadFolio - can't read Folio.xml", e);
            }
        }
        return data;
    }
    public PPIssueFolioData getData() { return loadFolio(); }
    public PPIssueFolioData getFolioData() { return loadFolio(); }
    /** The folio's downloads: resumeDownload retries the stacks that failed. */
    public PPIssueFolioData getDownloader() { return loadFolio(); }
}
