/*
 * Runnable base for fetching one page. run fetches with the stored index, then either cancels the
 * whole paginated caller on a null result, or marks a completion and hands the data to the
 * subclass.
 */
package com.ralsavia.paperlitcore.factory.paging;

import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.reader.util.JsonModel;

public abstract class PagedCallTask<ApiCallResultType extends JsonModel> implements Runnable {

    final PaginatedApiCaller<ApiCallResultType> resultHandler;
    final PagedApiCall<ApiCallResultType> apiCall;
    final int pageIndex;

    PagedCallTask(PaginatedApiCaller<ApiCallResultType> resultHandler, PagedApiCall<ApiCallResultType> apiCall, int pageIndex) {
        this.resultHandler = resultHandler;
        this.apiCall = apiCall;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        ApiCallResultType data;
        try {
            data = apiCall.fetchPage(pageIndex);
            if (data == null) {
                onFinished();
            } else {
                // markCompleted runs before onResult, so the first page is counted before it
                // schedules further tasks.
                resultHandler.markCompleted();
                onResult(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultHandler.onError(e);
        }
    }

    private void onFinished() {
        resultHandler.cancel();
    }

    abstract void onResult(ApiCallResultType data);

}
