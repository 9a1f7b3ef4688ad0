/*
 * Loads PNG icons as BitmapDrawables, first from a file under the app's base path and then from
 * the bundled assets, scales each to a height given in dp, and can tint it. Both sources pass an
 * InputStream to decodeWithTint, which calls decodeScaled and then adds a color filter unless the
 * color is Integer.MAX_VALUE. A missing file, an IOException or undecodable data gives null
 * instead of an exception.
 */
package com.ralsavia.reader.util.image;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import com.ralsavia.reader.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    private final Resources resources;

    private AssetManager assets;

    public BitmapLoader(Resources resources, AssetManager assets) {
        super();
        this.resources = resources;
        this.assets = assets;
    }

    public BitmapDrawable loadDrawable(String icon, int iconSize) {
        return loadDrawableWithTint(icon, iconSize, Integer.MAX_VALUE);
    }

    public BitmapDrawable loadDrawableWithTint(String icon, int iconSize, int textColor) {
        // The file is looked up as <basePath>/assets/<icon>.png, so icon "share" becomes
        // .../assets/share.png, while the asset fallback opens just share.png.
        final String iconPath = AppUtils.getBasePath() + "/assets/" + icon + ".png";
        BitmapDrawable drawable = loadFileDrawableWithTint(iconPath, iconSize, textColor);
        // A null result means the file was missing or could not be decoded, so the bundled asset
        // with the same name is tried; null is returned if both fail.
        if (drawable == null) {
            drawable = loadAssetDrawable(icon, iconSize, textColor);
        }
        return drawable;
    }

    public BitmapDrawable loadIcon(String icon, int iconSize, int textColor) {
        return loadDrawableWithTint(icon, iconSize, textColor);
    }

    public BitmapDrawable loadAssetDrawable(String icon, int iconSize, int textColor) {
        BitmapDrawable drawable = null;
        try {
            InputStream is = this.assets.open(icon + ".png");
            drawable = decodeWithTint(is, iconSize, textColor);
            is.close();
        } catch (IOException e) {
        }

        return drawable;
    }

    public BitmapDrawable loadFileDrawable(String icon, int iconSize) {
        return loadFileDrawableWithTint(icon, iconSize, Integer.MAX_VALUE);
    }

    public BitmapDrawable loadFileDrawableWithTint(String icon, int iconSize, int textColor) {
        BitmapDrawable drawable = null;
        try {
            // The path is used exactly as given, so callers pass a full file path here, not a bare
            // icon name.
            InputStream is = new FileInputStream(new File(icon));
            drawable = decodeWithTint(is, iconSize, textColor);
            is.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return drawable;
    }


    private BitmapDrawable decodeWithTint(InputStream is, int iconSize, int textColor) {
        BitmapDrawable drawable = decodeScaled(is, iconSize);
        // Integer.MAX_VALUE means no tint
        if (textColor != Integer.MAX_VALUE) {
            if (drawable != null) {
                // SRC_IN keeps the bitmap's alpha but replaces its colors with textColor, so the
                // icon becomes a one-color silhouette.
                drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            }
        }
        return drawable;
    }

    private BitmapDrawable decodeScaled(InputStream is, int iconSize) {
        BitmapDrawable drawable = null;
        BitmapDrawable bd = new BitmapDrawable(this.resources, is);
        Bitmap image = bd.getBitmap();
        if (image != null) {
            // dd is the target height in pixels; e.g. 24 dp at 480 dpi gives 72 px, and a 100x50
            // image then gets width 100*72/50 = 144, which keeps the aspect ratio.
            int dd = toPixels(this.resources.getDisplayMetrics().densityDpi, iconSize);
            int ww = (image.getWidth() * dd)
                    / image.getHeight();
            Bitmap newImage = image;
            // When iconSize is zero or less, the decoded bitmap keeps its original size.
            if (iconSize > 0) {
                newImage = Bitmap.createScaledBitmap(image, ww, dd, true);
            }
            // The original is recycled only when scaling produced a different bitmap, because the
            // drawable below must not wrap a recycled one.
            if (newImage != image) {
                image.recycle();
            }
            drawable = new BitmapDrawable(this.resources, newImage);
        }
        return drawable;
    }

    private int toPixels(int density, int dp) {
        // Works out to density * dp / 160 in float, cut toward zero; a dp of 0 gives 0 because
        // 160/0 is infinity.
        float ret = density / (160.0f / dp);
        return (int) ret;
    }

}
