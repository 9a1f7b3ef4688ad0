package com.ralsavia.reader.bridge;

import com.ralsavia.reader.web.handlers.WebHandler;

/**
 * Answers one call a web page's script makes to the app: the call's arguments in, the answer
 * through the callback.
 */
public interface JsHandler extends WebHandler {
}
