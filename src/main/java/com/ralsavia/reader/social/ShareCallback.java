/*
 * Reports a share's outcome: a URL string on success, a message on error.
 */
package com.ralsavia.reader.social;

public interface ShareCallback {

    void onSuccess(String shareUrl);

    void onError(String result);

}
