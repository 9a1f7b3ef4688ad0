/*
 * Contract for one paginated request. fetchPage receives the item offset that the tasks store as
 * pageIndex, and a null return makes the task cancel the caller.
 */
package com.ralsavia.paperlitcore.factory.paging;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.reader.util.JsonModel;

import java.io.IOException;

public interface PagedApiCall<ApiCallResultType extends JsonModel> {

    ApiCallResultType fetchPage(int pageNumber) throws ApiException, IOException;

    void onPage(ApiCallResultType data, int requestNumber, int totalPages, int totalItems);

    void onFinished();

    void onError(Exception response);

}
