/*
 * Fetches the app config, request headers, per-publication issue pages and the product catalog
 * from the api, caches them in fields and reports through callbacks. addPublicationListener stores
 * the config and the ordered publication ids that findPublicationId and the archive loader depend
 * on, so fetchIssues needs it to have run first. fetchIssues registers its callback under a
 * publication/start key and may answer from cache at once. It then fetches a page of 20, waits for
 * the archive issue list and builds or merges the cached edition before notifying and clearing
 * that key's callbacks. clearCache resets every cache but leaves registered callbacks.
 */
package com.ralsavia.paperlitsp.data.presenter;

import android.text.TextUtils;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitcore.domain.AppConfig;
import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.paperlitcore.domain.ProductCatalog;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.exception.PublicationException;
import com.ralsavia.paperlitsp.domain.interactor.TokenStore;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.IssueInfo;
import com.ralsavia.reader.model.archive.ArchiveCallback;
import com.ralsavia.reader.model.archive.ArchiveManager;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads app configuration, issue lists and products from the RalsaviaService API,
 * caches them and notifies the registered callbacks.
 */
public class IssuePresenter implements PublicationService {
    private RalsaviaService api;
    /**
     * Current app config. It is null until addPublicationListener or fetchPublication loads it,
     * and again after clearCache; while it is null, fetchIssues fails with PublicationException.
     */
    private AppConfig subscription;
    /**
     * Request headers from the TokenStore callback for the config's app key; null until that
     * callback runs.
     */
    private HashMap<String, String> headers;
    private ProductCatalog products;
    /**
     * Archive issue list from the loader, one list shared by all publications rather than kept per
     * publication.
     */
    private List<IssueInfo> issues;
    /**
     * Cached edition per publication name; later pages are appended to it, or a changed first page
     * replaces it.
     */
    private Map<String, Edition> issueLists = new ConcurrentHashMap<>();
    /**
     * Default publication id first, then the config's other ids; handed to every archive load.
     */
    private ArrayList<String> publicationIds = new ArrayList<String>();
    private ArchiveManager loader;
    /**
     * Pending issue callbacks keyed as publication + "/" + start, e.g. "news/20".
     */
    private Map<String, List<IssueCallback>> listeners = new ConcurrentHashMap<>();
    private TokenStore tokenStore;

    public IssuePresenter(RalsaviaService api, TokenStore tokenStore) {
        this.api = api;
        this.tokenStore = tokenStore;
        // The loader comes from the application singleton, so the application must be set up
        // before this presenter is built.
        this.loader = ReaderApplication.getInstance().getIssueService();
    }

    /**
     * Drops the cached config, headers, catalog, archive list, editions and ids. Pending callbacks
     * in listeners are kept, and fetchIssues fails until a config is loaded again.
     */
    @Override
    public void clearCache() {
        subscription = null;
        products = null;
        issues = null;
        headers = null;
        issueLists.clear();
        publicationIds.clear();
    }

    /**
     * A cached config with headers is delivered at once, then the config is fetched again on the
     * caller's thread. The listener can thus be called twice: once with the cached config and once
     * more when headers reload asynchronously.
     */
    @Override
    public void addPublicationListener(final PublicationCallback listener) {
        if (subscription != null && headers != null)
            listener.onPublished(subscription, headers);
        try {
            AppConfig active = api.fetchConfig();
            // Headers reload only when the fetched config differs from the cached one or none are
            // loaded yet; an equal config skips the token lookup and keeps the cached headers.
            if (!active.equals(subscription) || headers == null) {
                subscription = active;
                tokenStore.loadHeaders(subscription.getAppKey(), new TokenStore.TokenCallback() {
                    @Override
                    public void onLoaded(HashMap<String, String> headers) {
                        IssuePresenter.this.headers = headers;
                        listener.onPublished(subscription, headers);
                    }
                });
            }
            // obtain default publication id and collect all the remaining ids
            publicationIds.clear();
            // Rebuilt on every successful call, even when the config is unchanged, so the ids
            // follow the latest fetched config.
            publicationIds.add(subscription.getDefaultPublicationId());
            publicationIds.addAll(subscription.getPublicationIds());
        } catch (IOException | ApiException e) {
            // A fetch error reaches the listener as onFailure carrying the exception's message,
            // possibly after the cached config was already delivered.
            listener.onFailure(new BillingError() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            });
        }
    }

    @Override
    public AppConfig getSession() {
        return subscription;
    }

    /**
     * Registering first means the notifications below include this callback along with any other
     * callback waiting on the same publication and start.
     */
    @Override
    public void fetchIssues(String publication, int start, IssueCallback listener) {
        addListener(publication, start, listener);
        try {
            String publicationId = findPublicationId(publication);
            if (!TextUtils.isEmpty(publicationId)) {
                Edition old = issueLists.get(publication);
                // hand out the cached list first, then ask the api for the section page
                deliverCachedIssues(publication, start, publicationId, old);
                // Fetches a page of 20 from start on the caller's thread; the result is only
                // applied after the archive load completes.
                Edition issueList = api.fetchSectionPage(publication, start, 20);
                dispatchIssues(publication, start, publicationId, old, issueList);
            }
        } catch (PublicationException | IOException | ApiException e) {
            // On failure every callback for the key gets onFailure, and then the key's list is
            // emptied.
            notifyError(publication, start, e);
            clearListeners(publication, start);
        }
    }

    /**
     * Waits for the archive list from the loader, then builds or merges the cached edition.
     * Clearing comes last, so every waiting callback sees the final result, including those that
     * already got cached content.
     */
    private void dispatchIssues(final String publication, final int start, final String publicationId, final Edition old, final Edition issueList) {
        loader.loadIssues(new ArchiveCallback<ArrayList<IssueInfo>>() {
            @Override
            public void onIssuesReady(ArrayList<IssueInfo> issues) {
                if(old == null)
                    initializeIssues(publication, publicationId, issueList, start, issues);
                else
                    mergeIssues(publication, publicationId, start, old, issueList, issues);
                clearListeners(publication, start);
            }
        }, publicationIds);
    }

    /**
     * Cached content is sent only when an archive list exists and either the start falls inside
     * the cached edition or the edition is empty and start is 0. For example, with 20 cached
     * issues start 19 is answered from cache but start 20 waits for the api. Callbacks are not
     * cleared here, so they also get the later result.
     */
    private void deliverCachedIssues(String publication, int start, String publicationId, Edition old) {
        if (old!=null && (start < old.size() || (old.size() == 0 && start == 0)) && this.issues != null) {
            Logger.log("Returning cached content for publication " + publication + "; start index: " + start + " current number of issues: " + old.size());
            notifyLoaded(publication, start, publicationId, old, this.issues);
        }
    }

    /**
     * First result for a publication: the fetched page becomes the cached edition as is, whatever
     * its start index.
     */
    private void initializeIssues(String publication, String publicationId, Edition issueList, int start, ArrayList<IssueInfo> issues) {
        Logger.log("Old issue list not present. Initializing");
        issueLists.put(publication, issueList);
        this.issues = issues;
        Logger.log("Sending first callback");
        notifyLoaded(publication, start, publicationId, issueList, issues);
    }

    /**
     * Chooses between appending to, replacing or keeping the cached edition. It then sends
     * onUpdated if the edition or the archive changed, and onStart otherwise.
     */
    private void mergeIssues(String publication, String publicationId, int start, Edition old, Edition issueList, ArrayList<IssueInfo> issues) {
        boolean mustAppend = false, mustUpdate, archiveHasChanged;
        Logger.log("Old issue list present. Checking for differences");
        if(issueList.size() > 0) {
            int currentStartIndex = issueList.getStartIndex();
            // A page starting at or past the cached size extends the edition: with 20 cached, a
            // page starting at 20 is appended, but a page starting at 10 is not.
            mustAppend = currentStartIndex >= old.size();
            if(mustAppend) {
                Logger.log("Must append issues to old list, current list start index: " + currentStartIndex);
                old.append(issueList);
                Logger.log(issueList.size() + " issues added to list");
                mustUpdate = false;
            } else {
                // Only a first page is compared; a later page cannot replace the cached edition.
                mustUpdate = currentStartIndex == 0 && differs(issueList, old);
                if (mustUpdate) {
                    Logger.log("Issues old list is different from new api issues list");
                    old = issueList;
                }
            }
            // Stores old back; after a replacement, old is the fetched page.
            issueLists.put(publication, old);
        } else
            mustUpdate = false;
        // List equality compares the new archive list element by element against the cached one.
        archiveHasChanged = !issues.equals(this.issues);
        Logger.log("Archive is changed: " + archiveHasChanged);
        if(archiveHasChanged)
            this.issues = issues;
        if (mustAppend || archiveHasChanged || mustUpdate) {
            Logger.log("Sending update callback");
            //share new list with app
            notifyUpdate(publication, start, issues, old, publicationId);
        } else {
            Logger.log("Nothing changed. Return");
            // onStart serves as the nothing-changed signal for the callbacks.
            notifyUnchanged(publication,start);
        }
    }

    // listener management, keyed by "publication/start"
    private List<IssueCallback> listenersFor(String publication, int start) {
        String key = publication + "/" + start;
        List<IssueCallback> ret = listeners.get(key);
        // A missing key gets a fresh copy-on-write list, so notification loops iterate a snapshot
        // that callbacks added or cleared meanwhile do not disturb.
        if (ret == null) {
            ret = new CopyOnWriteArrayList<>();
            listeners.put(key, ret);
        }
        return ret;
    }

    private void addListener(String publication, int start, IssueCallback listener) {
        listenersFor(publication, start).add(listener);
    }

    private void notifyError(String publication, int start, final Exception e) {
        for (IssueCallback listener : listenersFor(publication, start))
            notifyFailure(listener, e);
    }

    private void notifyUnchanged(String publication, int start) {
        for (IssueCallback listener : listenersFor(publication, start))
            listener.onStart();
    }

    private void notifyUpdate(String publication, int start, ArrayList<IssueInfo> issues, Edition issueList, String publicationId) {
        for (IssueCallback listener : listenersFor(publication, start))
            listener.onUpdated(publicationId, issueList, issues);
    }

    /**
     * Empties the key's list but keeps the map entry for reuse.
     */
    private void clearListeners(String publication, int start) {
        listenersFor(publication, start).clear();
    }

    private void notifyLoaded(String publication, int start, String publicationId, Edition issueList, List<IssueInfo> issues) {
        for (IssueCallback listener : listenersFor(publication, start))
            listener.onLoaded(publicationId, issueList, issues);
    }

    /**
     * The config is loaded here when missing, but headers and publicationIds are not, so the
     * archive load uses whatever ids an earlier addPublicationListener stored. The fetched edition
     * is passed on without entering the issueLists cache.
     */
    @Override
    public void fetchPublication(String publication, final String issue, final IssuesCallback callback, boolean force) {
        // If lookup fails the callback gets onFailure and the fetch does not run.
        String id = null;

        try {
            // a config not loaded yet (a legacy home, or cleared by the splash) is loaded first
            if (subscription == null)
                subscription = api.fetchConfig();
            id = findPublicationId(publication);
        } catch (PublicationException | IOException | ApiException e) {
            notifyFailure(callback, e);
            return;
        } try {
            Logger.log("Ask from server for issue " + publication + "/" + issue);
            final Edition issueList = api.fetchEditionByName(publication, issue, force, false);
            Logger.log("Server returned " + issueList.size() + " issues for " + publication);
            final String resolved = id;
            loader.loadIssues(new ArchiveCallback<ArrayList<IssueInfo>>() {
                @Override
                public void onIssuesReady(final ArrayList<IssueInfo> content) {
                    callback.onIssuesLoaded(resolved, issueList, content);
                }
            }, publicationIds);
        } catch (IOException | ApiException e) {
            notifyFailure(callback, e);
        }
    }

    /**
     * Compares two editions issue by issue at the same positions. A size difference counts as a
     * change, and a null edition on either side counts as no change.
     */
    private boolean differs(Edition old, Edition issueList) {
        boolean ret = false;
        if (old != null && issueList != null) {
            if (old.size() == issueList.size()) {
                for (int i = 0; i < old.size(); i++) {
                    if (!old.getIssue(i).equals(issueList.getIssue(i))) {
                        ret = true;
                        break;
                    }
                }
            } else
                ret = true;
        }
        return ret;
    }

    /**
     * A cached catalog is delivered at once and the catalog is refetched anyway. The fresh result
     * replaces the cache but reaches the listener only when no cached one was sent. With a cached
     * catalog and a failing fetch, the listener gets onResult and then onFailure.
     */
    @Override
    public void addResultListener(ResultCallback listener) {
        boolean notified = false;
        if(products != null) {
            notified = true;
            listener.onResult(products);
        }
        try {
            Logger.log("Ask from server for subscription/products");
            ProductCatalog result = this.products = api.fetchSession();
            if(!notified)
                listener.onResult(result);
        } catch (IOException | ApiException e) {
            notifyFailure(listener, e);
        }
    }

    /**
     * Wraps the exception so that onFailure reports its getMessage; for a PublicationException
     * that is its detail followed by the standard message.
     */
    private void notifyFailure(ErrorCallback callback, final Exception e) {
        callback.onFailure(new BillingError() {
            @Override
            public String getMessage() {
                return e.getMessage();
            }
        });
    }

    /**
     * Resolves a publication name to its id through the config index. No config, an unknown name
     * or an index beyond the publication count (e.g. index 3 with 3 publications) throws
     * PublicationException.
     */
    private String findPublicationId(String publication)
            throws PublicationException {
        String ret;
        int index = subscription == null ? -1 : subscription.indexOfPublication(publication);
        if (index == -1 || index > (subscription.getPublicationCount() - 1)) {
            throw new PublicationException("Publication not found for this app");
        }
        ret = subscription.getPublication(index).getId();
        return ret;
    }

    /**
     * Same lookup for callers that cannot handle the exception: an unresolved publication gives an
     * empty string instead of throwing.
     */
    public String lookupPublicationId(String publication) {
        String ret;
        try {
            ret = findPublicationId(publication);
        } catch (PublicationException e) {
            ret = "";
        }
        return ret;
    }
}
