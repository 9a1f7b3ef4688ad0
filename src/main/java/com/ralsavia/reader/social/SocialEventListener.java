/*
 * Receives a social event as a category and action pair.
 */
package com.ralsavia.reader.social;

public interface SocialEventListener {

    void onEvent(String category, String action);

}
