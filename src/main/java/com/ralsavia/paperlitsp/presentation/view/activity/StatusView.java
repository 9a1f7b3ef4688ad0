/*
 * View contract exposing a publication id, the sign-in state and a status message.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

public interface StatusView {

    void setPublicationId(String publicationId);

    boolean isSignedIn();

    String getStatusMessage();
}
