package melnobex.sea.wallpapers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, scaled down to the view's size when the view has a fixed
 * one, and keeps it in ThumbnailLoader's cache. The view gets the bitmap only while its tag still
 * names the path, since a recycled view may wait for another photo by then.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Resources resources = imageView.getResources();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(resources, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Halve the size while the halves still cover a view of fixed size.
            while (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0
                    && options.outWidth / (options.inSampleSize * 2) >= layoutParams.width
                    && options.outHeight / (options.inSampleSize * 2) >= layoutParams.height) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(resources, options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            ThumbnailLoader.getInstance(imageView.getContext()).putThumbnail(path, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Resources resources, BitmapFactory.Options options) throws IOException {
        InputStream input = resources.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
