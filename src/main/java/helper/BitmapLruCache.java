package helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.Volley;

/**
 * One cache shared by every ImageLoader; sizes are in kilobytes, an eighth of the heap.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageCache {

    private static BitmapLruCache instance;
    private static ImageLoader imageLoader;

    private BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    public static synchronized BitmapLruCache getInstance() {
        if (instance == null) {
            instance = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }
        return instance;
    }

    /**
     * One loader over this cache for the lists and views that share it, so they share one request
     * queue and its threads too.
     */
    public static synchronized ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(Volley.newRequestQueue(context), getInstance());
        }
        return imageLoader;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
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
