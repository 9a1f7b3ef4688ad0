/*
 * Drives a paged issue list from a PageLoader. attach shows the loading state and the current
 * query, then requests the page at the stored offset. search, clearSearch and reload restart from
 * offset zero. Every result comes back through one shared callback: a loaded page adds items or
 * clears the list, and appended pages update items. Results that arrive after detach has nulled
 * the view are dropped. setView must be called before attach, search or a zero-offset load,
 * because those paths call the view without a null check.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.interactor.PageLoader;
import com.ralsavia.paperlitsp.presentation.view.ArchiveView;
import com.ralsavia.reader.model.config.AppConfig;
import com.ralsavia.reader.util.AppUtils;

public class ContentListPresenter implements Presenter {

  private ArchiveView view;
  private final PageLoader model;
  /**
   * Current search text, passed to every loadPage call and shown as the title on attach; it is
   * null until the first search.
   */
  private String query;
  /**
   * Last requested offset, kept so a later attach resumes from that page instead of from zero.
   */
  private int offset;

  /**
   * A single callback instance is handed to every loadPage call, so the results of all requests
   * reach the same three handlers below.
   */
  private PageLoader.PageLoadCallback listener = new PageLoader.PageLoadCallback() {
    @Override
    public void onPageLoaded(AppConfig config) {
      onContentLoaded(config);
    }

    @Override
    public void onError(BillingError error) {
      ContentListPresenter.this.onError(error);
    }

    @Override
    public void onPagesAppended(AppConfig config) {
      onContentUpdated(config);
    }
  };

  public ContentListPresenter(PageLoader model) {
    this.model = model;
  }

  public void setView(ArchiveView view) {
    this.view = view;
  }

  @Override
  public void attach(Context context) {
    view.showLoading();
    view.showTitle(query);
    loadFrom(offset);
  }

  @Override
  public void start() {
  }

  @Override
  public void detach() {
    // With the view nulled, the null checks in the handlers below turn late loader callbacks into
    // no-ops.
    view = null;
    model.clear();
  }

  public void reload() {
    loadFrom(0);
  }

  public void search(String query) {
    this.query = query;

    AppUtils.hideKeyboard(view.getContext(), (ViewGroup) view.getView());
    loadFrom(0);
  }

  public void clearSearch() {
    // Clearing is a search for the empty string, so it also hides the keyboard and restarts from
    // offset 0.
    search("");
  }

  public void loadFrom(int offset) {
    this.offset = offset;

    // Only a fresh load at offset 0 shows the loading state; a non-zero offset fetches more pages
    // without it.
    if (offset == 0) {
      showLoading();
    }

    fetchItems(offset);
  }

  private void showLoading() {
    view.showLoading();
  }

  private void fetchItems(int offset) {
    model.loadPage(listener, query, offset);
  }

  private void onContentLoaded(final AppConfig config) {
    if (view != null) {
      // A loaded config without content clears the list instead of adding an entry.
      if (config.hasContent()) {
        view.addIssue(config);
      } else {
        view.clearIssues();
      }
    }
  }

  private void onContentUpdated(final AppConfig config) {
    if (view != null) {
      view.updateIssue(config);
    }
  }

  private void onError(BillingError error) {
    if (view != null) {
      view.showMessage(error.getMessage());
    }
  }
}
