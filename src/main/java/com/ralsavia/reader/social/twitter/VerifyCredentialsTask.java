package com.ralsavia.reader.social.twitter;

import android.os.AsyncTask;

import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Checks whether the given Twitter credentials are still valid.
 * The callback is notified of the outcome via the TwitterVerificationCallback interface.
 */
class VerifyCredentialsTask extends AsyncTask<Void, Void, Boolean> {

    private final Twitter twitter;
    private final TwitterVerificationCallback callback;

    /**
     * Constructor.
     *
     * @param twitter  An instance of the Twitter class that
     *                 holds the active credentials to verify.
     * @param callback A reference to a TwitterVerificationCallback instance.
     */

    public VerifyCredentialsTask(Twitter twitter, TwitterVerificationCallback callback) {
        this.twitter = twitter;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Starts as failure. Only a verifyCredentials call that returns clears it, so both caught
        // exceptions count as invalid credentials.
        Boolean failure = true;
        try {
            twitter.verifyCredentials();
            failure = false;
        } catch (TwitterException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return failure;
    }

    @Override
    protected void onPostExecute(Boolean failure) {
        // Runs on the main thread, so the callbacks may touch UI. Exactly one of them is called
        // per task.
        if (failure) {
            callback.onInvalid();
        } else {
            callback.onValid();
        }
    }
}
