package com.ralsavia.reader.service.firebase;

/**
 * Receives a remotely configured value, first as it stands and again after each live update.
 * Callers implement one of the two methods.
 */
public interface FirebaseValueCallback {

    default void onValue(Object value) {
    }

    default void onValueChanged(Object value) {
        onValue(value);
    }
}
