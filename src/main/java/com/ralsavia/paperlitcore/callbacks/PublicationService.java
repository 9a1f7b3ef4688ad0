/*
 * Declares the contract of an asynchronous publication and issue service together with its
 * callback types. Every callback extends ErrorCallback, so each request path reports failure
 * through onFailure with a BillingError, and success through its type-specific method.
 * fetchPublication reports through IssuesCallback, while fetchIssues uses IssueCallback, which
 * adds onStart and separate onLoaded and onUpdated methods.
 */
package com.ralsavia.paperlitcore.callbacks;

import com.ralsavia.paperlitcore.domain.AppConfig;
import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.paperlitcore.domain.ProductCatalog;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.model.IssueInfo;

import java.util.HashMap;
import java.util.List;

public interface PublicationService {

    interface ErrorCallback {

        void onFailure(BillingError error);

    }

    interface PublicationCallback extends ErrorCallback {

        void onPublished(AppConfig publication, HashMap<String, String> errors);

    }

    interface ResultCallback extends ErrorCallback {

        void onResult(ProductCatalog productCatalog);

    }

    interface IssueCallback extends ErrorCallback {

        void onStart();

        void onLoaded(String publicationId, Edition edition, List<IssueInfo> issues);

        void onUpdated(String publicationId, Edition edition, List<IssueInfo> issues);

    }

    interface IssuesCallback extends ErrorCallback {

        void onIssuesLoaded(String publicationId, Edition edition, List<IssueInfo> issues);

    }

    void addResultListener(ResultCallback listener);

    void addPublicationListener(PublicationCallback listener);

    void fetchPublication(String publicationId, String refreshUrl, IssuesCallback callback, boolean reset);

    void fetchIssues(String nextUrl, int pageSize, IssueCallback callback);

    void clearCache();

    AppConfig getSession();

}
