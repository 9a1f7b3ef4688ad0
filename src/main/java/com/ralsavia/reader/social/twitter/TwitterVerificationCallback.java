package com.ralsavia.reader.social.twitter;

/**
 * Custom callback interface used to receive Twitter token
 * verification confirmation/failure notifications.
 */
public interface TwitterVerificationCallback {

    /**
     * Invoked if the verification task successfully
     * validates the access token.
     */
    public void onValid();

    /**
     * Invoked if the verification task fails to
     * validate the access token.
     */
    public void onInvalid();
}
