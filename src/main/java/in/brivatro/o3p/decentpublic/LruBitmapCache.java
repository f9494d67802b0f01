/*
 * Volley image cache that keeps bitmaps by URL in an LRU map, measuring both its capacity and each
 * entry in kilobytes so the units match.
 */
package in.brivatro.o3p.decentpublic;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public static int getDefaultLruCacheSize() {
        int cacheSize = 0;

        try {
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // Example: a 256 MB heap limit gives 262144 KB, and one-eighth of that is a 32768 KB
            // cache.
            cacheSize = maxMemory / 8;
        } catch (Exception e) {
            // fall back to a size of 0
        }

        return cacheSize;
    }

    public LruBitmapCache() {
        this(getDefaultLruCacheSize());
    }

    public LruBitmapCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Example: 4000 row bytes times 1000 rows is 4000000 bytes, counted as 3906 KB; bitmaps
        // under 1 KB count as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}
