package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.domain.ChannelList;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import java.io.IOException;

/**
 * This is a background task running on its own threads that fetches issues from the channel from the server
 * and calls back when available. If it has been requested to, it will also append more issues (pagination)
 * when the client instructs it to.
 */

public class ItemsLoaderImpl implements ItemsLoader {

  /**
   * Holds the first batch and merges later pages into it; each loadItems call replaces the stored
   * request before scheduling.
   */
  private final RalsaviaService contentService;
  private final TaskExecutor backgroundExecutor;
  private final TaskRunner mainThreadPoster;
  private ItemsCallback callback;
  private int start;
  private boolean refresh;
  private int count;
  private ChannelList batch;
  private boolean fullLoad;

  public ItemsLoaderImpl(final RalsaviaService contentService,
             final TaskExecutor backgroundExecutor,
             final TaskRunner mainThreadPoster) {
    this.contentService = contentService;
    this.backgroundExecutor = backgroundExecutor;
    this.mainThreadPoster = mainThreadPoster;
  }

  @Override
  public void loadItems(int start, int count, boolean refresh,ItemsCallback callback,boolean fullLoad) {
    this.start = start;
    this.count = count;
    this.refresh = refresh;
    this.callback = callback;
    this.fullLoad = fullLoad;
    backgroundExecutor.execute(this);
  }

  @Override
  public void run() {
    try {
      ChannelList channels = contentService.fetchIssues(start, count, fullLoad);
      // An empty response means the end when count is 0, and empty otherwise.
      if (channels.getCount() == 0) { //no content
        if (count == 0) {
          notifyEnd();
        } else {
          notifyEmpty();
        }
      } else {
        // A nonzero count means the caller is asking for the page after the items it already
        // holds.
        if (count != 0) { //pagination: append to the loaded batch
          // -1 stands in for the total while no batch is held; in that case a paginated result is
          // dropped and no callback fires.
          int total = -1;
          if (null != batch) {
            // The total is held as a string on the batch, so it is parsed here.
            total = Integer.parseInt(batch.getTotal());
          }
          // For example, with 10 of 30 items loaded, count 10 merges, while count 5 or 20 is
          // ignored.
          if (null != batch
              && count == batch.getCount() //no skipping
              && count < total) { //not out of bounds
            batch.merge(channels);
            notifyAppended();
          }
          // Once the batch reaches the total, onEmpty also fires, which can follow right after
          // onAppended for the last page.
          if (null != batch && batch.getCount() >= total) {
            notifyEmpty();
          }
        } else {
          // A count of 0 marks a first load, so the result replaces any held batch.
          batch = channels;
          notifyLoaded();
        }
      }
    } catch (IOException | ApiException exception) {
      notifyError(new BillingError() {
        @Override
        public String getMessage() {
          return exception.getMessage();
        }
      });
    }
  }

  /**
   * Clear the loaded content.
   */
  @Override
  public void clear() {
    // Resetting count as well returns the loader to the first-load state.
    batch = null;
    count = 0;
  }

  /**
   * These runnables deliver the batch held when they were posted, and skip delivery when no
   * callback is set.
   */
  private void notifyAppended() {
    final ChannelList appended = batch;
    mainThreadPoster.execute(new Runnable() {
      @Override public void run() {
        if (null != callback) {
          callback.onAppended(appended);
        }
      }
    });
  }

  private void notifyEnd() {
    mainThreadPoster.execute(new Runnable() {
      @Override public void run() {
        if (null != callback) {
          callback.onEnd();
        }
      }
    });
  }

  private void notifyEmpty() {
    mainThreadPoster.execute(new Runnable() {
      @Override public void run() {
        if (null != callback) {
          callback.onEmpty();
        }
      }
    });
  }

  private void notifyLoaded() {
    final ChannelList loaded = batch;
    mainThreadPoster.execute(new Runnable() {
      @Override public void run() {
        if (null != callback) {
          callback.onLoaded(loaded);
        }
      }
    });
  }

  private void notifyError(final BillingError error) {
    mainThreadPoster.execute(new Runnable() {
      @Override public void run() {
        if (null != callback) {
          callback.onError(error);
        }
      }
    });
  }
}
