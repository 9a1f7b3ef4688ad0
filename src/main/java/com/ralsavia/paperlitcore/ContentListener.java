/*
 * Declares a callback that extends JsonResultCallback with a readiness signal and delivery of a
 * SocialConnector.
 */
package com.ralsavia.paperlitcore;

import com.ralsavia.paperlitcore.social.SocialConnector;
import com.ralsavia.reader.social.JsonResultCallback;

public interface ContentListener extends JsonResultCallback {
    void onReady();

    void onContent(SocialConnector socialConnector);
}
