/*
 * Models one content stack: its settings, regions, assets and top-level overlays, read from XML at
 * construction and again after a download. download starts a job with this object as listener, and
 * onCompleted parses Folio.xml from the downloaded directory, reloads the data and sets the
 * status. Every status change and progress update is passed to registered listeners, including the
 * issue set by setIssue. The stack also turns relative paths into URIs under the issue, fans
 * visibility updates out to its overlays, and sends state events from containers to the overlays
 * bound to them.
 */
package com.ralsavia.reader.model.folio;

import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralsavia.reader.NullChecker;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.DownloadJob;
import com.ralsavia.reader.model.DownloadListener;
import com.ralsavia.reader.model.ContentStatus;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.folio.action.AttributeRule;
import com.ralsavia.reader.util.CompletionCounter;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContentStackData extends FolioItem implements DownloadListener, FolioContainer {

    private static final PPIssueFolioData.OrientationLock defaultSmoothScrolling =
            PPIssueFolioData.OrientationLock.NEVER;

    private final String url;

    private int narrowDimension;
    private int wideDimension;

    private int index;
    private int position;

    private List<ArticleMetadata> regions;
    private List<ContentAsset> assets;

    private List<OverlayData2> overlays;

    private Uri tocUri;

    private PPIssueFolioData.Orientation orientation;
    private PPIssueFolioData.OrientationLock smoothScrolling;

    /**
     * Starts at NEEDSLOADING; download moves it to LOADING, and onCompleted moves it to LOADED or
     * ERROR.
     */
    private ContentStatus.State status = ContentStatus.State.NEEDSLOADING;

    private DownloadJob downloadJob;

    // a view may start listening while the stack notifies (its download ends and the pager shows it)
    private final List<OverlayListener> listeners = new CopyOnWriteArrayList<>();

    private int progress;
    private int total;

    private int subfolioSize;

    private boolean zoomingEnabled;

    private PPIssueFolioData issue;

    /**
     * w becomes the narrow dimension and h the wide one, until a downloaded Folio.xml supplies
     * others.
     */
    public ContentStackData(String name, String url, int w, int h, PPIssueFolioData parent, Element xml) {
        super(parent);

        this.index = 0;
        this.position = 0;

        this.name = name;
        this.url = url;

        this.orientation = PPIssueFolioData.Orientation.ALWAYS;
        this.narrowDimension = w;
        this.wideDimension = h;

        this.smoothScrolling = PPIssueFolioData.OrientationLock.NEVER;

        loadData(xml);
    }

    public List<OverlayData2> getOverlays() {
        return overlays;
    }

    public OverlayData2 getOverlay(String name) {
        OverlayData2 ret = null;
        if (overlays != null && overlays.size() > 0) {
            for (OverlayData2 overlay : overlays) {
                if (overlay.getName().compareTo(name) == 0) {
                    ret = overlay;
                    break;
                }
            }
        }
        return ret;
    }

    public List<ArticleMetadata> getRegions() {
        return regions;
    }

    public boolean isVisibleInOrientation(int orientation) {
        final boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Depends only on the smoothScrolling lock: ALWAYS is true for every orientation,
        // LANDSCAPE only for landscape, PORTRAIT only for any non-landscape value, and NEVER, the
        // default, is always false.
        return smoothScrolling == PPIssueFolioData.OrientationLock.ALWAYS
                || (smoothScrolling == PPIssueFolioData.OrientationLock.LANDSCAPE && landscape)
                || (smoothScrolling == PPIssueFolioData.OrientationLock.PORTRAIT && !landscape);
    }

    public boolean isZoomingEnabled() {
        return zoomingEnabled;
    }

    public List<ContentAsset> getAssets() {
        return assets;
    }

    public int countAssets(boolean isLandscape) {
        int result = 0;

        // assets is only created when the content has an <assets> element, so this needs such
        // content to have been loaded.
        for (int i = 0; i < assets.size(); i++) {
            if (assets.get(i).isLandscape() == isLandscape) {
                result++;
            }
        }

        return result;
    }

    public void setIndex(int value) {
        index = value;
    }

    public void setPosition(int value) {
        position = value;
    }

    public int getIndex() {
        return index;
    }

    public Uri getTocUri() {
        return tocUri;
    }

    public ContentStatus.State getStatus() {
        return status;
    }

    public void setStatus(ContentStatus.State newStatus) {
        status = newStatus;
        notifyChanged("Status");
    }

    private void notifyChanged(String property) {
        // The copy-on-write list lets a listener register while this loop runs without disturbing
        // the iteration.
        for (OverlayListener listener : listeners) {
            listener.onChanged(property);
        }
    }

    /**
     * Runs again after a download, replacing regions, assets and overlays. It then gives each
     * overlay an initial visibility pass with no duration or completion.
     */
    private void loadData(Element xml) {
        loadSettings(xml);
        loadContent(xml);

        updateOverlays(0, null);
    }

    private void loadSettings(Element xml) {
        final int subfolioSize = FolioXmlUtils.getInt(xml, "subfolioSize", 0);
        // A missing, zero or negative subfolioSize keeps the value already stored, which starts at
        // 0.
        if (subfolioSize > 0) {
            this.subfolioSize = subfolioSize;
        }

        this.orientation = FolioXmlUtils.getEnum(xml, "orientation", PPIssueFolioData.Orientation.ALWAYS,
                PPIssueFolioData.Orientation.class);
        this.smoothScrolling = FolioXmlUtils.getEnum(xml, "smoothScrolling", defaultSmoothScrolling,
                PPIssueFolioData.OrientationLock.class);
        this.zoomingEnabled = FolioXmlUtils.getBoolean(xml, "enableZooming", false);
    }

    private void loadContent(Element xml) {

        final Element contentXml = (Element) xml.getElementsByTagName("content").item(0);
        if (contentXml == null) {
            return;
        }

        final Element previews = (Element) contentXml.getElementsByTagName("previews").item(0);
        // The toc href is read only when the content has a <previews> element, and it is resolved
        // under the issue directory and stack name.
        if (previews != null) {
            String href = FolioXmlUtils.getString(contentXml, "toc", "", true);
            if (!FolioXmlUtils.isBlank(href)) {
                tocUri = resolveUri(href, false);
            }
        }

        final Element regionsXml = (Element) contentXml.getElementsByTagName("regions").item(0);
        if (regionsXml != null) {
            regions = new ArrayList<>();

            final NodeList regionNodes = regionsXml.getElementsByTagName("region");
            for (int index = 0; index < regionNodes.getLength(); index++) {
                Element regionXml = (Element) regionNodes.item(index);

                ArticleMetadata article = new ArticleMetadata(this, regionXml);
                regions.add(article);
            }
        }

        loadAssetsAndOverlays(contentXml);
    }

    private void loadAssetsAndOverlays(Element xml) {
        // Process Assets
        final Element assetsXml = (Element) xml.getElementsByTagName("assets").item(0);
        // Overlays are read only inside an <assets> section; content without assets leaves both
        // lists unchanged.
        if (assetsXml != null) {
            assets = new ArrayList<>();

            NodeList assetNodes = assetsXml.getElementsByTagName("asset");
            for (int index = 0; index < assetNodes.getLength(); index++) {
                Element assetXml = (Element) assetNodes.item(index);
                ContentAsset asset = new ContentAsset(this, assetXml);
                assets.add(asset);
            }

            final Element overlaysXml = (Element) xml.getElementsByTagName("overlays").item(0);
            if (overlaysXml != null) {
                overlays = new ArrayList<>();

                final NodeList overlayNodes = overlaysXml.getElementsByTagName("overlay");
                for (int index = 0; index < overlayNodes.getLength(); index++) {
                    Element overlayXml = (Element) overlayNodes.item(index);
                    if (overlayXml.getParentNode() != overlaysXml) {
                        continue; // Only include direct children.
                    }

                    // Nested overlays are built by their parent container, so only direct children
                    // of <overlays> are added here.
                    OverlayData2 overlay = OverlayData2.createOverlay(this, overlayXml);
                    if (overlay != null) {
                        overlays.add(overlay);
                    }
                }
            } else {
                Log.d("Reader",
                        String.format("ContentStackData - stack %s has no data and a subfolio. Url: %s", name, url));
            }
        }
    }

    public void download() {
        try {

            // LOADING is set first so listeners see it even if the request fails at once.
            setStatus(ContentStatus.State.LOADING);

            final Uri uri = Uri.parse(url);
            // Downloads are cached under the issue directory in a folder named after the stack.
            final String cachePath = getIssue().getDirectory() + "/" + name;

            downloadJob = ReaderApplication.getInstance().getAccount().download(getIssue().getUri(), uri, cachePath,
                    this);

        } catch (Exception e) {
            Log.w("Reader",
                    String.format("ContentStackData.DownloadAsync - error while downloading StackData at url'%s', ",
                            url), e);

            setStatus(ContentStatus.State.ERROR);
        }
    }

    public int getTotal() {
        return total;
    }

    @Override
    public void onProgress(int current, int total) {
        progress = current;
        this.total = total;

        notifyChanged("DownloadProgress");
    }

    @Override
    public void onCompleted(DownloadJob job) {
        try {
            downloadJob.removeListener(this);

            // A job exception sets ERROR and reports progress to analytics, but parsing below
            // still runs whenever the job reports a path.
            if (job.getException() != null) {
                Log.w("Reader", "ContentStackData.DownloadJob_Completed - exception: ", job.getException());

                final String referenceUrl = ReaderApplication.getInstance().getBaseUrl();
                AnalyticsManager.getInstance().trackIssueProgress(getIssue().getIssue2(), job.getDetails(),
                        referenceUrl);

                setStatus(ContentStatus.State.ERROR);
                job.getDetails();
            }

            final String fullCachePath = job.getPath();
            if (fullCachePath != null) {

                progress = 100;

                // Manually parse downloaded file
                final File file = new File(fullCachePath + "/Folio.xml");
                final DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                final Document doc = db.parse(file);

                // Only the first <targetDimension> is read; missing values fall back to the
                // issue's minimum and maximum dimensions.
                final Element targetDimensionsXml = (Element) doc.getElementsByTagName("targetDimensions").item(0);
                if (targetDimensionsXml != null) {
                    final Element xml = (Element) targetDimensionsXml.getElementsByTagName("targetDimension").item(0);
                    assertTrue(xml != null);
                    if (xml != null) {
                        narrowDimension = FolioXmlUtils.getInt(xml, "narrowDimension", getIssue().getMinDimension());
                        wideDimension = FolioXmlUtils.getInt(xml, "wideDimension", getIssue().getMaxDimension());
                    }
                }

                final Element xml = (Element) doc.getElementsByTagName("contentStack").item(0);
                // Reads the stack's data from the first <contentStack> element of the downloaded
                // Folio.xml.
                loadData(xml);

                setStatus(ContentStatus.State.LOADED);

                Log.d("Reader",
                        String.format("ContentStackData.DownloadJob_Completed - loaded StackData at url '%s' ", url));
            }

            // Listeners can tell a fresh download from one that was already cached by the property
            // name.
            if (!job.isAlreadyDownloaded()) {
                notifyChanged("DownloadProgress");
            } else {
                notifyChanged("AlreadyDownloaded");
            }

        } catch (Exception e) {
            Log.w("Reader", "ContentStackData.DownloadJob_Completed - exception: ", e);
            setStatus(ContentStatus.State.ERROR);
        }

        // The job is cleared only if it is still the current one, so an older job completing late
        // does not drop a newer one.
        if (job == downloadJob) {
            downloadJob = null;
        }
    }

    public void cancelDownload() {
        if (downloadJob != null) {
            ReaderApplication.getInstance().getAccount().cancel(downloadJob);
        }
    }

    /** The stack's folio, which hears its download progress and end to sum up the whole issue's. */
    public void setIssue(PPIssueFolioData issue) {
        this.issue = issue;
        addListener(issue);
    }

    @Override
    public PPIssueFolioData getFolioData() {
        // Uses the issue set through setIssue when there is one, otherwise the parent given at
        // construction.
        return issue != null ? issue : super.getFolioData();
    }

    public Uri buildAssetUri(String uriString, boolean relativeUris) {
        return resolveUri(uriString, relativeUris);
    }

    public Uri resolveUri(String uriString, boolean relativeUris) {
        return resolveUri(uriString, relativeUris, 0);
    }

    public Uri resolveUri(String uriString, boolean relativeUris, int layoutHint) {
        // A blank input resolves to Uri.EMPTY rather than to a parse of the empty string.
        Uri resolvedUri = Uri.EMPTY;

        final String resolvedPath = resolvePath(uriString, relativeUris, layoutHint);
        if (!TextUtils.isEmpty(resolvedPath)) {
            resolvedUri = Uri.parse(resolvedPath);
        }

        return resolvedUri;
    }

    /*
     * Resolves the file path. The layout hint is not used; absolute URIs are returned unchanged.
     */
    public String resolvePath(String uriString, boolean relativeUris, int layoutHint) {
        if (!FolioXmlUtils.isBlank(uriString)) {
            uriString.lastIndexOf("#");
            // Strings containing a scheme separator are returned unchanged.
            if (!uriString.contains("://")) {
                if (relativeUris) {
                    String folioPath = getIssue().getUri().toString();
                    // Relative mode keeps the issue URI up to its last slash: with an issue URI
                    // ending in "issue/Folio.xml" and "img/a.png", the result ends in
                    // "issue/img/a.png".
                    uriString = (!FolioXmlUtils.isBlank(folioPath)
                            ? folioPath.substring(0, folioPath.lastIndexOf("/")) : folioPath) + "/" + uriString;
                } else {
                    // Otherwise the path is built as issue directory, stack name and the input,
                    // for example "<directory>/<name>/img/a.png".
                    uriString = String.format("%s/%s/%s", getIssue().getDirectory(), name, uriString);
                }
            }
        } else {
            uriString = "";
        }

        return uriString;
    }

    void updateOverlays(double duration, FolioListener completion) {
        if (overlays != null) {
            // The completion is tied to a counter sized to the overlay count, which each overlay's
            // callback counts down; with no overlay list nothing runs, not even the completion.
            final CompletionCounter counter = new CompletionCounter<>(overlays.size(), completion);

            for (int i = 0; i < overlays.size(); i++) {
                OverlayData2 overlay = overlays.get(i);
                // Each top-level overlay is asked for VISIBLE, and containers narrow that request
                // for their own children from their current state.
                overlay.updateVisibility(View.VISIBLE, duration, new ResultCallback<Object>() {
                    @Override
                    public void onResult(Object o) {
                        counter.countDown();
                    }
                });
            }
        }
    }

    @Override
    public List<? extends FolioItem> getChildren() {
        return getOverlays();
    }

    public void addListener(OverlayListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OverlayListener listener) {
        listeners.remove(listener);
    }

    public int getProgress() {
        return progress;
    }

    public int getSubfolioSize() {
        return subfolioSize;
    }

    public void retryIfFailed() {
        if (getStatus() == ContentStatus.State.ERROR) {
            download();
        }
    }

    public int getNarrowDimension() {
        return narrowDimension;
    }

    public int getWideDimension() {
        return wideDimension;
    }

    public void dispatchEvent(String sourceId, String attrName, String state) {

        // The event is dropped unless the validator accepts the overlay list, the source id, the
        // attribute name and the state.
        final boolean valid = validator.allValid(overlays, sourceId, attrName, state);

        if (valid) {
            for (final OverlayData2 overlay : overlays) {
                // Overlays without a binding are skipped; each matching rule gets this stack and
                // the state value.
                if (validator.allValid(overlay, overlay.getBinding())) {
                    final AttributeRule rule = overlay.getBinding();
                    if (rule.matches(sourceId, attrName)) {
                        rule.apply(this, state);
                    }
                }
            }
        }
    }

    // Accepts non-null values; strings must also be non-empty.
    private NullChecker validator = new NullChecker<Object>() {
        @Override
        public boolean isValid(Object value) {
            return value != null && (!(value instanceof String) || !TextUtils.isEmpty((String) value));
        }
    };
}
