/*
 * Fetches the first page of a paginated call and uses its counts to work out how many pages exist.
 * Pages after the first, up to the caller's pool size, are submitted at once; any beyond that go
 * to the caller as a pending list.
 */
package com.ralsavia.paperlitcore.factory.paging;

import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;

public class FirstPageTask<ApiCallResultType extends JsonModel> extends PagedCallTask<ApiCallResultType> {

    public FirstPageTask(PaginatedApiCaller<ApiCallResultType> resultHandler, PagedApiCall<ApiCallResultType> apiCall) {
        super(resultHandler, apiCall, 0);
    }

    @Override
    public void onResult(ApiCallResultType data) {
        // Missing counts, or an itemsPerPage of zero, throw here inside the try block of
        // PagedCallTask.run and reach resultHandler.onError.
        int totalItemsCount = (Integer) data.getValue("totalItems");
        int itemsPerPage = (Integer) data.getValue("itemsPerPage");
        int current = (Integer) data.getValue("itemsCount");
        if (current == totalItemsCount) {
            resultHandler.setTotalCount(1);
            resultHandler.onCallResult(data, pageIndex);
        } else {
            // Ceiling division: 45 items at 20 per page give 2 with remainder 5, so 3 pages.
            int pages = totalItemsCount / itemsPerPage;
            if (totalItemsCount % itemsPerPage != 0) {
                ++pages;
            }
            resultHandler.setTotalCount(pages);
            resultHandler.onCallResult(data, pageIndex);
            scheduleRemainingPages(pages, itemsPerPage);
        }
    }

    private void scheduleRemainingPages(int pagesCount, int itemsPerPage) {
        int maxPoolSize = resultHandler.getMaxPoolSize();
        schedulePages(pagesCount, itemsPerPage, maxPoolSize + 1);
        // Submits pages 1 to maxPoolSize. With 10 pages, 20 items per page and a pool of 4, that
        // is offsets 20 to 80, while schedulePages queues pages 5 to 9 at offsets 100 to 180.
        for (int i = 1; i < pagesCount && i <= maxPoolSize; i++) {
            int offset = i * itemsPerPage;
            resultHandler.submit(new PageTask<>(resultHandler, apiCall, offset));
        }
    }

    private void schedulePages(int pagesCount, int itemsPerPage, int startIndex) {
        int requests = pagesCount - startIndex;
        if (requests > 0) {
            ArrayList<PagedCallTask> pagedCallTasks = new ArrayList<>(requests);
            for (int i = startIndex; i < pagesCount; i++) {
                int offset = Integer.valueOf(i) * itemsPerPage;
                pagedCallTasks.add(new PageTask<>(resultHandler, apiCall, offset));
            }
            resultHandler.setPendingRequests(pagedCallTasks);
        }
    }

}
