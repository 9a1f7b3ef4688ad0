/*
 * Runs a publication fetch on a background executor and relays each PublicationService result to
 * the main-thread poster. loadArticles checks its arguments, stores them in fields and hands this
 * object to the executor. run then passes those fields to fetchIssues together with the shared
 * listener. The listener wraps each result in a Runnable for mainThreadPoster, so ArticleCallback
 * methods run on the poster's thread rather than the fetch thread.
 */
package com.ralsavia.paperlitsp.interactor;

import android.text.TextUtils;

import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.reader.model.IssueInfo;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import java.util.List;

/**
 * This is a background task running on its own threads that fetches a publication's content page by page
 * from the server and posts the results to the main thread.
 */

public class ArticleLoaderImpl implements ArticleLoader {

  private PublicationService publicationService;
  private final TaskExecutor backgroundExecutor;
  private final TaskRunner mainThreadPoster;
  /**
   * Set by loadArticles and read by the listener's posted runnables when they run, so a newer call
   * redirects results that are still waiting to be delivered.
   */
  private ArticleCallback callback;
  private String publicationId;
  private int pageCount;

  ArticleLoaderImpl(PublicationService publicationService,
                           final TaskExecutor backgroundExecutor,
                           final TaskRunner mainThreadPoster) {
    this.publicationService = publicationService;
    this.backgroundExecutor = backgroundExecutor;
    this.mainThreadPoster = mainThreadPoster;
  }

  @Override
  public void loadArticles(String publicationId, int pageCount, ArticleCallback callback) {
    // Rejects a null callback or a null or empty publicationId before any field changes; pageCount
    // is not checked.
    if (null == callback || TextUtils.isEmpty(publicationId)) {
      throw new IllegalArgumentException("Interactor callback cannot be null. PublicationId cannot be empty");
    }
    this.publicationId = publicationId;
    this.callback = callback;
    this.pageCount = pageCount;
    backgroundExecutor.execute(this);
  }

  @Override
  public void run() {
    // Reads publicationId and pageCount when it executes, so they hold whatever the latest
    // loadArticles call stored.
    publicationService.fetchIssues(publicationId, pageCount, listener);
  }

  /**
   * Each listener method maps to one callback method: onLoaded to onLoaded, onFailure to onError,
   * onUpdated to onAppended and onStart to onEmpty.
   */
  private PublicationService.IssueCallback listener = new PublicationService.IssueCallback() {
    @Override
    public void onLoaded(final String itemId, final Edition edition, final List<IssueInfo> infos) {
      mainThreadPoster.execute(new Runnable() {
        @Override
        public void run() {
          callback.onLoaded(itemId, edition, infos);
        }
      });
    }

    @Override
    public void onFailure(final BillingError billingError) {
      mainThreadPoster.execute(new Runnable() {
        @Override
        public void run() {
          callback.onError(billingError);
        }
      });
    }

    @Override
    public void onUpdated(final String itemId, final Edition edition, final List<IssueInfo> infos) {
      mainThreadPoster.execute(new Runnable() {
        @Override
        public void run() {
          callback.onAppended(itemId, edition, infos);
        }
      });
    }

    @Override
    public void onStart() {
      mainThreadPoster.execute(new Runnable() {
        @Override
        public void run() {
          callback.onEmpty();
        }
      });
    }
  };
}
