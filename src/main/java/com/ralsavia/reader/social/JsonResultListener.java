/*
 * Receives a JSON object when an operation succeeds or fails.
 */
package com.ralsavia.reader.social;

import org.json.JSONObject;

public interface JsonResultListener {

    void onSuccess(JSONObject obj);

    void onError(JSONObject obj);

}
