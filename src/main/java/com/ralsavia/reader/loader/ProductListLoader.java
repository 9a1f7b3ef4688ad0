/*
 * Loads the app-viewer product list on a background thread. It reads the endpoint from string
 * resources, normalizes it and parses an AppViewerList from it, then removes the stored
 * "authToken" and asks CacheManager to prefetch each bundle's poster. Exceptions are caught and
 * returned inside the AsyncResult instead of being thrown.
 */
package com.ralsavia.reader.loader;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.AppState;
import com.ralsavia.reader.model.config.AppViewerList;
import com.ralsavia.reader.model.config.BundleInfo;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.cache.CacheManager;

public class ProductListLoader extends android.support.v4.content.AsyncTaskLoader {

    public ProductListLoader(Context context) {
        super(context);
    }

    @Override
    public Object loadInBackground() {
        return loadProducts();
    }

    public AsyncResult<AppViewerList> loadProducts() {
        AsyncResult<AppViewerList> result = new AsyncResult<>();
        try {
            String listUrl = getContext().getString(AppResources.StringResources.pp_appviewer_list_endpoint);
            listUrl = AppUtils.normalizeUrl(listUrl);

            AppViewerList list = new AppViewerList().parse(listUrl);
            // Runs only after the parse succeeds, so a failed parse leaves the token in place.
            AppState.getInstance().removeValue("authToken");
            prefetchItems(list);

            // Set only after prefetching finishes, so an exception during prefetch leaves the
            // value null and the error set.
            result.setValue(list);

        } catch (Exception e) {
            e.printStackTrace();
            result.setError(e);
        }
        return result;
    }

    private void prefetchItems(AppViewerList list) {
        for (BundleInfo bundle : list.getBundles().getBundles()) {
            String posterUrl = bundle.getPosterUrl();
            // TextUtils.isEmpty skips both null and empty poster URLs.
            if (!TextUtils.isEmpty(posterUrl)) {
                CacheManager.getInstance().prefetch(posterUrl, null);
            }
        }
    }
}
