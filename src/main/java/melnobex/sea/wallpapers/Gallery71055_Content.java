/*
 * Shows one gallery photo full size. super.onCreate calls the setContentView() hook, which builds
 * the lone ImageView. onCreate then takes the position from the intent, builds the asset path,
 * tags the view with it and has ImageLoadTask decode the asset off the main thread. The parent
 * list names the gallery, so the action bar offers Up back to it.
 */
package melnobex.sea.wallpapers;

import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of the gallery full size: the entry of Gallery71055_photo_files at the
 * "index_position" that the gallery hands on.
 */
public class Gallery71055_Content extends AndromoActivity {
    /**
     * Built in setContentView(), which super.onCreate calls, so it is set before onCreate's own
     * steps run.
     */
    private ImageView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery71055_activity_title);

        String[] photoFiles = getResources().getStringArray(R.array.Gallery71055_photo_files);
        // A missing extra falls back to position 0; a position past the array's end throws
        // ArrayIndexOutOfBoundsException.
        String imagePath = "Gallery71055/gallery_519224_182190_71055/"
                + photoFiles[getIntent().getIntExtra("index_position", 0)];
        // The tag must equal the path, or ImageLoadTask's onPostExecute drops the decoded photo.
        photoView.setTag(imagePath);
        new ImageLoadTask(photoView, imagePath).execute();
    }

    @Override
    protected void setContentView() {
        photoView = new ImageView(this);
        // As the window's content the view gets MATCH_PARENT layout params, not a positive size,
        // so ImageLoadTask decodes at full size.
        setContentView(photoView);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery71055_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // One entry makes NavigationHelper report the parent as reachable, and Up restarts this
        // class with CLEAR_TOP.
        return new String[] { Gallery71055.class.getName() };
    }

    @Override
    protected boolean isParentReachable() {
        return new NavigationHelper().isParentReachable(this, "material");
    }
}
