package com.ralsavia.reader.service.firebase;

/**
 * Receives a remotely configured value, first as it stands and again after each live update.
 */
public interface FirebaseValueCallback {

    void onValue(Object value);
}
