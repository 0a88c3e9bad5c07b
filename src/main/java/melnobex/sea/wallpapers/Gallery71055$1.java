package melnobex.sea.wallpapers;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Only the positive button requests storage permission again, using the request code the gallery
 * stored beforehand. Other buttons do nothing.
 */
final class Gallery71055$1 implements DialogInterface.OnClickListener {
    Gallery71055$1(Gallery71055 gallery) {
        super();
        this.gallery = gallery;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(gallery, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, gallery.requestCode);
                return;
                default:
        }
    }

    final Gallery71055 gallery;
}
