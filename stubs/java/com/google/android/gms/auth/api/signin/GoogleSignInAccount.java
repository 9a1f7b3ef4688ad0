/*
 * Stand-in for Google Play services' signed-in account. The stand-in sign-in never signs anyone in,
 * so none is made by it.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    public String getIdToken() { return null; }

    public String getDisplayName() { return null; }

    public Uri getPhotoUrl() { return null; }
}
