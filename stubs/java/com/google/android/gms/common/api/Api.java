/*
 * Stand-in for Google Play services' API key.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
