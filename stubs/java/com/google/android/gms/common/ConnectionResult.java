/*
 * Stand-in for Google Play services' connection result.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;

    public ConnectionResult(int errorCode) {
    }
}
