/*
 * LRU bitmap cache whose entries are weighed in kilobytes, so maxSize is a kilobyte budget.
 */
package com.drareza.vakten.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
    BitmapLruCache(final int maxSize) {
        super(maxSize);
    }


    @Override
    protected int sizeOf(final String key, final Bitmap value) {
        return bitmapSize(key, value);
    }


    protected int bitmapSize(final String key, final Bitmap bitmap) {
        // Example: 4000 row bytes × 100 rows gives 390 KB after integer division.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }
}
