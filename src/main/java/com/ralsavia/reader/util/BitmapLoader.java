/*
 * Produces page and image bitmaps sized to a requested width and height, backed by an in-memory
 * bitmap cache held by the host. Callers go through load or getBitmap, which return a usable
 * cached bitmap or else build a fresh one through loadScaled and cache it; loadRegion builds only
 * a rectangle of a page. Raster content is decoded from the file at the path, while other content
 * types are rendered by the shared PageCache. Every decode runs inside a RetryingLoader, which
 * retries with a larger sample size after an OutOfMemoryError. The public entry points are
 * synchronized on the loader, so one instance runs one decode at a time.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.model.folio.PPIssueFolioData.ContentType;
import com.ralsavia.reader.util.cache.PageCache;
import com.ralsavia.reader.view.FolioHost;

import java.io.File;
import java.io.IOException;

public class BitmapLoader {

    /**
     * Absolute path of the application cache directory, resolved once per loader; non-raster
     * content counts as cached when a PNG named after the path's hash code exists there.
     */
    final String cacheDirectory = ((Context) ReaderApplication.getInstance()).getCacheDir().getAbsolutePath();

    /**
     * Host that owns the in-memory bitmap cache, keyed by content path.
     */
    private final FolioHost memoryCache;

    public BitmapLoader(FolioHost memoryCache) {
        this.memoryCache = memoryCache;
    }

    /**
     * A null result from a failed decode is never stored.
     */
    private void storeInCache(String path, Bitmap bitmap) {
        if (bitmap != null) {
            memoryCache.putBitmap(path, bitmap);
        }
    }

    /**
     * Wraps the requested size in a BitmapSize and uses decode mode 0, which fits the whole image
     * inside the limit.
     */
    public synchronized Bitmap load(String path, ContentType contentType, int width, int height, boolean zoomed, boolean prerender) {
        BitmapSize limit = new BitmapSize(width, height);
        return getBitmap(path, contentType, limit, zoomed, prerender, 0);
    }

    /**
     * forceJustThis selects the raster decode mode in decodeScaled: 0 fits the whole image inside
     * the limit, 1 decodes a top strip at the limit's width, and any other value decodes the whole
     * file and stretches it to the limit.
     */
    public synchronized Bitmap getBitmap(String path, ContentType contentType, BitmapSize limit, boolean zoomed, boolean prerender,
                                         int forceJustThis) {
        Bitmap result;
        // Prerendering multiplies the computed sample size by 3, so background loads decode at
        // lower resolution; on-screen loads use a multiplier of 1.
        int recursionCount = prerender ? 3 : 1;
        result = loadCached(path, contentType, limit, recursionCount);
        // A missing or recycled bitmap counts as a miss, and so does one whose width or height
        // differs from the limit in either direction; e.g. a cached 800x600 bitmap does not
        // satisfy an 800x601 request.
        if (result == null || result.isRecycled() || sizeChanged(limit, new BitmapSize(result.getWidth(), result.getHeight()))) {
            result = loadScaled(path, contentType, limit, zoomed, recursionCount, forceJustThis);
            storeInCache(path, result);
        }
        return result;
    }

    /**
     * Raster content comes straight from the memory cache. Other content is decoded from the path
     * only when the hash-named PNG exists in the cache directory; otherwise the result is null and
     * the caller renders it.
     */
    private Bitmap loadCached(String path, ContentType contentType, BitmapSize limit, int recursionCount) {
        Bitmap result = null;
        if (contentType == ContentType.RASTER) {
            result = memoryCache.getBitmap(path);
        } else {
            String file_name = cacheDirectory + "/" + path.hashCode() + ".png";
            boolean file_exists = new File(file_name).exists();
            if (file_exists) {
                BitmapFactory.Options options = readBounds(path);
                options.inSampleSize = calculateSampleSize(options, limit, recursionCount);
                // Bounds were read first; turning off inJustDecodeBounds makes the next decode
                // return pixels.
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPurgeable = true;
                result = BitmapFactory.decodeFile(path, options);
            }
        }
        return result;
    }

    /**
     * The producer decodes raster files or asks PageCache to render other content, then caps the
     * result with scaleToLimit. RetryingLoader starts it with recursionCount as the sample
     * argument and adds one after each OutOfMemoryError, for at most three attempts.
     */
    public synchronized Bitmap loadScaled(final String path, final ContentType contentType, final BitmapSize limit,
                                          final boolean isZoomed, int recursionCount, final int forceJustThis) {

        RetryingLoader.BitmapProducer producer = new RetryingLoader.BitmapProducer() {
            @Override
            public Bitmap produce(int sampleSize) {
                Bitmap unscaled = null;
                if (contentType == PPIssueFolioData.ContentType.RASTER) {
                    // The '#' suffix is dropped so only the file path itself is decoded.
                    String normalizedPath = path.split("#")[0];
                    unscaled = decodeScaled(normalizedPath, limit, sampleSize, forceJustThis);
                } else {
                    // Rendering ignores the sample size, so a retry just calls the renderer again.
                    unscaled = PageCache.getInstance().renderBitmap(path, limit.toSize(), isZoomed);
                }
                return unscaled != null ? scaleToLimit(limit, unscaled) : unscaled;
            }
        };

        RetryingLoader retryingLoader = new RetryingLoader(producer, recursionCount);

        return retryingLoader.run();
    }

    /**
     * The third argument is used as the sample multiplier for decodeOptions. The decoded bitmap is
     * finally stretched to width by height; mode 0 recomputes those values, while the other modes
     * leave them equal to the limit.
     */
    private Bitmap decodeScaled(String path, BitmapSize limit, int recursionCount, int forceJustThis) {
        int width = limit.getWidth();
        int height = limit.getHeight();
        BitmapFactory.Options options = decodeOptions(path, limit, recursionCount);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;

        float scale;
        Bitmap tmpResult;
        switch (forceJustThis) {
            case 0:
                // Fit inside the limit keeping the aspect ratio: a 2000x3000 original with a
                // 1000x1000 limit gives scale min(0.5, 0.333) and a 666x1000 target.
                scale = Math.min(width / (float) originalWidth, height / (float) originalHeight);
                width = (int) (originalWidth * scale);
                height = (int) (originalHeight * scale);
                tmpResult = BitmapFactory.decodeFile(path, options);
                break;
            case 1:
                // Height of the whole image scaled to the target width, e.g. 1500 for 2000x3000 at
                // width 1000; the region decoded is the top width by height part of that scaled
                // image.
                int regionHeight = (int) (width / (float) originalWidth * originalHeight);
                try {
                    tmpResult = decodeRegion2(path, new BitmapSize(width, regionHeight), new Rect(0, 0, width, height), options);
                } catch (IOException e) {
                    e.printStackTrace();
                    tmpResult = null;
                }
                break;
            default:
                tmpResult = BitmapFactory.decodeFile(path, options);
        }
        // A null from a failed decode is passed through.
        Bitmap result = tmpResult != null ? Bitmap.createScaledBitmap(tmpResult, width, height, true) : tmpResult;
        return result;
    }


    /**
     * Maps rect from the coordinate space of originalSize into the file's pixel space using the
     * width ratio alone, then decodes just that region with the given options, so their
     * inSampleSize still applies. Example: file width 2000, originalSize width 1000, rect
     * (0,0,1000,500) becomes (0,0,2000,1000).
     */
    private Bitmap decodeRegion2(String path, BitmapSize originalSize, Rect rect, BitmapFactory.Options options) throws IOException {
        float originSizeFactor = (float) options.outWidth / originalSize.getWidth();
        Rect srcRect = new Rect();
        srcRect.left = (int) (rect.left * originSizeFactor);
        srcRect.top = (int) (rect.top * originSizeFactor);
        srcRect.right = (int) (rect.right * originSizeFactor);
        srcRect.bottom = (int) (rect.bottom * originSizeFactor);

        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(path, false);
        try {
            return decoder.decodeRegion(srcRect, options);
        } finally {
            // Released in finally so the native decoder is freed even when decodeRegion throws.
            decoder.recycle();
        }
    }

    /**
     * rect is in the coordinates of a page of originalSize. Raster regions are decoded with the
     * sample size computed for the full page and stretched back to exactly rect's size; other
     * content is rendered by PageCache. An IOException yields null.
     */
    public synchronized Bitmap loadRegion(String path, final ContentType contentType, final BitmapSize originalSize, final Rect rect,
                                          final boolean zoomed) {
        // Sample size for the full page at originalSize with multiplier 1; it also seeds the retry
        // loader below.
        BitmapFactory.Options options = decodeOptions(path, originalSize, 1);
        RetryingLoader.BitmapProducer producer = new RetryingLoader.BitmapProducer() {
            @Override
            public Bitmap produce(int sampleSize) {
                Bitmap decoded = null;
                try {
                    if (contentType == ContentType.RASTER) {
                        // Each retry overwrites the sample size in the shared options before
                        // decoding.
                        options.inSampleSize = sampleSize;
                        decoded = decodeRegion2(path, originalSize, rect, options);
                        if (decoded != null) {
                            // Stretched without filtering to the rect's size, undoing any
                            // subsampling.
                            decoded = Bitmap.createScaledBitmap(decoded, rect.width(), rect.height(), false);
                        }
                    } else {
                        decoded = PageCache.getInstance().renderPartBitmapForRect(path, originalSize, rect, zoomed);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return decoded;
            }
        };

        // Retries start from the computed sample size and add one per OutOfMemoryError.
        RetryingLoader retryingLoader = new RetryingLoader(producer, options.inSampleSize);

        return retryingLoader.run();
    }

    /**
     * Fills only outWidth and outHeight, without allocating pixels.
     */
    private BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Options ready for a full decode: real bounds plus a sample size from calculateSampleSize
     * with the given multiplier.
     */
    private BitmapFactory.Options decodeOptions(String path, BitmapSize limit, int sampleSize) {
        BitmapFactory.Options options = readBounds(path);
        options.inSampleSize = calculateSampleSize(options, limit, sampleSize);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        return options;
    }

    /**
     * Scales the bitmap down to fit the given limit, each side capped at
     * 2048 pixels, when the bitmap is larger than 2048 pixels on a side.
     */
    private Bitmap scaleToLimit(BitmapSize limit, Bitmap bitmapImage) {
        final int MAX_DIMENSION = 2048;
        Bitmap result = bitmapImage;
        if (limit != null && bitmapImage != null) {
            int maxW = limit.getWidth();
            int maxH = limit.getHeight();
            int originalWidth = bitmapImage.getWidth();
            int originalHeight = bitmapImage.getHeight();

            // compute scaling factor to fit the limit
            if ((maxW > 0 && maxH > 0) && (originalWidth > MAX_DIMENSION || originalHeight > MAX_DIMENSION)) {
                // Each target side is capped at 2048 even when the limit is larger.
                int scaleH = maxH > MAX_DIMENSION ? MAX_DIMENSION : maxH;
                int scaleW = maxW > MAX_DIMENSION ? MAX_DIMENSION : maxW;
                // Example: 3000x4000 with limit 1500x3000 gives scale min(2048/4000, 1500/3000) =
                // 0.5, so the result is 1500x2000.
                float scale = Math.min(scaleH / (float) originalHeight, scaleW / (float) originalWidth);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // Builds a filtered, resized copy; the input bitmap is not recycled here.
                result = Bitmap.createBitmap(bitmapImage, 0, 0, originalWidth, originalHeight, matrix, true);
            }
        }
        return result;
    }

    /**
     * The reference sample is the rounded original-to-needed ratio on the axis with the smaller
     * ratio, or 1 when the image already fits, then multiplied by subsample. Example: 4000x3000
     * into 1000x1000 gives ratios 4 and 3, so 3, and with a prerender multiplier of 3 the result
     * is 9.
     */
    private int calculateSampleSize(BitmapFactory.Options options, BitmapSize limit, int subsample) {
        final int originalHeight = options.outHeight;
        final int originalWidth = options.outWidth;
        final int neededHeight = limit.getHeight();
        final int neededWidth = limit.getWidth();
        int referenceSampleSize = 1;
        if (originalHeight > neededHeight || originalWidth > neededWidth) {
            final int heightSampleSize = Math.round((float) originalHeight / (float) neededHeight);
            final int widthSampleSize = Math.round((float) originalWidth / (float) neededWidth);
            referenceSampleSize = heightSampleSize < widthSampleSize ? heightSampleSize : widthSampleSize;
        }
        int result = referenceSampleSize * subsample;
        return result;
    }

    /**
     * True when the width or height differs at all, larger or smaller.
     */
    private boolean sizeChanged(BitmapSize needed, BitmapSize existing) {
        int diffX = needed.getWidth() - existing.getWidth();
        int diffY = needed.getHeight() - existing.getHeight();
        boolean changed = diffX != 0 || diffY != 0;
        return changed;
    }
}
