package com.ralsavia.paperlitsp.service;

import android.content.Context;

/**
 * The LocalStore of the app, on the application context.
 */
public class SPLocalStore implements LocalStore {

    public SPLocalStore(Context context) {
    }
}
