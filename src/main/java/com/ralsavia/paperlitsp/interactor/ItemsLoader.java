/*
 * Declares a paged channel loader that reports a first load, appended pages, an empty result, an
 * end signal or an error, and can clear its loaded batch.
 */
package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.paperlitcore.domain.ChannelList;
import com.ralsavia.paperlitcore.domain.error.BillingError;

public interface ItemsLoader extends Task {
  interface ItemsCallback {
    void onError(BillingError error);
    void onLoaded(ChannelList channelList);
    void onEmpty();
    void onEnd();
    void onAppended(ChannelList channelList);
  }
  void loadItems(int batchSize, int page, boolean onlyLatestAvaiableItem, ItemsCallback callback, boolean validate);
  void clear();
}
