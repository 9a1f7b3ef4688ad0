/*
 * Stand-in for Google Play services' signed-in account. The stand-in sign-in never signs anyone in,
 * so none is made by it.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String idToken;
    private final String displayName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String idToken, String displayName, Uri photoUrl) {
        this.idToken = idToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getIdToken() { return idToken; }

    public String getDisplayName() { return displayName; }

    public Uri getPhotoUrl() { return photoUrl; }
}
