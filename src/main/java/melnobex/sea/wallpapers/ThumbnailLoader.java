package melnobex.sea.wallpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Keeps decoded thumbnails in memory, up to an eighth of the heap, so that a cell bound again
 * shows its thumbnail at once.
 */
public class ThumbnailLoader {
    private static ThumbnailLoader instance = null;

    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    public static synchronized ThumbnailLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailLoader();
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of path, or starts task to decode it and returns null.
     */
    public BitmapDrawable loadThumbnail(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            task.execute();
        }
        return drawable;
    }

    void putThumbnail(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
