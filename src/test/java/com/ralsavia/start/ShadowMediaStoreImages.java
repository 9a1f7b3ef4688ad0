package com.ralsavia.start;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's MediaStore images read the image as Android does: decoded from the stream the content
 * resolver opens for its URI (a file:// one opens the file). Robolectric's own gives a blank
 * 100x100 bitmap whatever the URI holds. Set in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        InputStream input = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
    }
}
