/*
 * Fetches one later page at a given offset and forwards the result to the caller, with that offset
 * as its index.
 */
package com.ralsavia.paperlitcore.factory.paging;

import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.reader.util.JsonModel;

public class PageTask<ApiCallResultType extends JsonModel> extends PagedCallTask<ApiCallResultType> {

    PageTask(PaginatedApiCaller<ApiCallResultType> resultHandler, PagedApiCall<ApiCallResultType> apiCall, int offset) {
        super(resultHandler, apiCall, offset);
    }

    @Override
    void onResult(ApiCallResultType data) {
        resultHandler.onCallResult(data, pageIndex);
    }

}
