/*
 * Shows the app's bundled gallery images as a grid of thumbnails, opens a detail screen on tap,
 * and offers "set as wallpaper" and "share" in a long-press context menu. onCreate sizes square
 * cells from the display, builds a grid RecyclerView and hands the size to ThumbnailAdapter, which
 * loads thumbnails by asset path through ThumbnailLoader. Context menu items carry the adapter
 * position as their item id and an action group as their group id, which onContextItemSelected
 * reads back. The wallpaper action may pause for the storage permission, keeping the position in
 * selectedPosition until onRequestPermissionsResult resumes it. setAsWallpaper copies the asset
 * into public Pictures, resolves a MediaStore URI and offers it to a "set as" chooser; the
 * receiver toasts once a direct wallpaper change completes.
 */
package melnobex.sea.wallpapers;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery71055 extends AndromoActivity implements ItemClickListener {
    /**
     * Registered for wallpaper-change broadcasts in onCreate and unregistered in onDestroy; it
     * only reacts while wallpaperPending is true.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Chooses the layout manager in onCreate: 1 gives a grid with spacing, anything else a plain
     * vertical list. Nothing shown reassigns it, so the grid is used.
     */
    private int layoutType = GALLERY_RAGGED_LAYOUT;
    private static final int GALLERY_RAGGED_LAYOUT = 1;

    // Context menu groups
    private static final int MENU_GROUP_WALLPAPER = 1;
    /**
     * Group ids double as the menu item's group so onContextItemSelected can tell the actions
     * apart; group 2 is handled as a no-op.
     */
    private static final int MENU_GROUP_SHARE = 3;

    /**
     * Request code for the storage permission asked before saving a wallpaper copy;
     * onRequestPermissionsResult matches on it.
     */
    private static final int REQUEST_CODE_WALLPAPER = 2;

    ThumbnailAdapter adapter;

    /**
     * Edge length in pixels of each square thumbnail, computed in onCreate as display width
     * divided by the column count.
     */
    private int itemSize = 0;

    /**
     * Static so the nested holder class can read it when deciding which menu entries to add;
     * evaluated once when the class loads.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isRestricted();
    /**
     * Set just before a direct setStream call so the change broadcast shows a success toast;
     * cleared on failure or after the toast.
     */
    private boolean wallpaperPending = false;

    private int columnCount = 0;

    private static boolean shareEnabled = true;



    /**
     * Set to REQUEST_CODE_WALLPAPER before the rationale dialog, whose positive button passes it
     * to requestPermissions.
     */
    int requestCode;
    /**
     * Remembers the chosen image across the permission round trip so the wallpaper action can
     * resume with the same position.
     */
    private int selectedPosition;
    /**
     * -1 marks the state as not yet loaded; onCreate loads it once from SettingsHelper.
     */
    int cachedState = -1;
    private int lastIndex = -1;

    private static AndromoActivity.NavigationHelper parentHelper = new AndromoActivity.NavigationHelper();

    /*
      Asset paths of the gallery images are built from the gallery folder and the
      directory that holds its images.
     */
    private static String getGalleryLocation() {
        return "Gallery71055/";
    }

    private static String getGalleryDirectoryPath() {
        return "gallery_519224_182190_71055/";
    }

    /**
     * An empty name gives an empty path, which callers treat as "no image"; otherwise, e.g.,
     * "sea.jpg" becomes gallery location + directory path + "sea.jpg".
     */
    private static String buildImageLink(String imageName) {
        if (!"".equals(imageName)) {
            return getGalleryLocation() + getGalleryDirectoryPath() + imageName;
        } else {
            return "";
        }
    }

    /**
     * Reads the photo_files array, which the adapter does not use (it reads photo_index_files);
     * position must be a valid index into this array, and an empty entry yields "".
     */
    private String getAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery71055_photo_files);

        return !"".equals(photoFiles[position])? buildImageLink(photoFiles[position]) : "";
    }

    private Uri copyAssetToGallery(int position, boolean forWallpaper) {
        Uri photoFileUri = null;
        String photoAssetPath = getAssetPath(position);
        if (photoAssetPath != "") {
            Uri photoUri = Uri.parse(photoAssetPath);
            if (photoUri != null) {
                String fileName = photoUri.getLastPathSegment();
                // The extension keeps its dot, e.g. ".jpg" for "sea.jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (forWallpaper) {
                    // Recomputes the same extension for wallpapers, falling back to ".jpg" when
                    // the file name is empty.
                    extension = (fileName != null) && (!"".equals(fileName)) ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
                    fileName = "wallpaper";
                } else {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                File outDataFile;
                String saveToDir;
                // From Froyo on, the public Pictures directory comes from the platform API; older
                // versions build the same path by hand. Both end in a "Sea Wallpapers" subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outDataFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sea Wallpapers");
                } else {
                    outDataFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sea Wallpapers");
                }
                // Creates the folder and any missing parents so the copy below has somewhere to
                // go.
                if (outDataFile.exists() == false) {
                    outDataFile.mkdirs();
                }
                saveToDir = outDataFile.getAbsolutePath();
                String fileUri = null;

                if (saveToDir != null) {
                    fileUri = uniqueFileUri(saveToDir, fileName, extension);
                }
                // Reset so the copy runs only when a destination URI was actually built.
                outDataFile = null;
                if (fileUri != null) {
                    photoFileUri = Uri.parse(fileUri);
                    if (photoFileUri != null) {
                        outDataFile = new File(photoFileUri.getPath());
                    }
                }
                if (outDataFile != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(photoAssetPath), outDataFile);
                        // Asks the media scanner to index the new file, which lets
                        // setAsWallpaper's MediaStore query find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoFileUri));
                    } catch (IOException e) {
                        // A failed copy is only logged; the URI is still returned to the caller.
                        e.printStackTrace();
                    }
                }
            }
        }
        return photoFileUri;
    }

    /**
     * Copies in 8 KB chunks until read returns -1, then closes input and output in finally. Errors
     * are logged and rethrown, so the caller sees the IOException.
     */
    private static void copyStream(AssetFileDescriptor assetFd, File outputFile) throws IOException {
        final byte buffer[] = new byte[8192];
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            input = new BufferedInputStream(assetFd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outputFile));
            int n;
            while ((n = input.read(buffer)) != -1)
            {
                output.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }  catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Fires on every wallpaper change, but shows the toast only after setWallpaperFromAsset, then
     * clears the flag so later changes stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Handles both buttons of the rationale dialog: only the positive button requests the storage
     * permission; cancel closes the dialog and does nothing else.
     */
    private static final class PermissionRationaleListener implements DialogInterface.OnClickListener {
        PermissionRationaleListener(Gallery71055 gallery) {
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

    /**
     * Binds the thumbnail index list to grid cells, giving each cell the same square size and
     * passing clicks back to the activity through ItemClickListener.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ThumbnailLoader thumbnailLoader = null;
        private int thumbnailSize;
        /**
         * Holds one grid cell; the context menu is attached only when at least one of the two
         * actions is enabled, so a long press does nothing otherwise.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener listener;
            public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);

                this.listener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the image to a square of thumbnailSize pixels; the parent layout must
                    // use LinearLayout params for this cast of layout rules to apply.
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(imageParams);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // May be RecyclerView.NO_POSITION if the holder is not bound; it becomes the item
                // id, which onContextItemSelected checks before use.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(MENU_GROUP_WALLPAPER, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(MENU_GROUP_SHARE, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // Reports the adapter position, which onItemClick passes on to the detail
                    // screen.
                    listener.onItemClick(getAdapterPosition());
                }
            }
        }

        /**
         * Thumbnail file names; this array's length sets the item count, and its entries are
         * looked up by the same positions used for full images.
         */
        int arrayResId = R.array.Gallery71055_photo_index_files;

        String[] photoFiles;

        Resources resources;

        public ThumbnailAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            super();
            this.inflater = LayoutInflater.from(context);
            thumbnailLoader = ThumbnailLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            this.thumbnailSize = thumbnailSize;

            listener = clickListener;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbnailSize, listener);
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if ((thumbHolder == null) || (thumbHolder.thumbnail == null)) {
                return;
            }

            // Built directly without the empty-name check that buildImageLink applies.
            final String imagePath = getGalleryLocation() + getGalleryDirectoryPath() + photoFiles[position];
            ImageLoadTask imageTask = new ImageLoadTask(thumbHolder.thumbnail, imagePath);

            // The tag marks the view as waiting for this path; when the loader returns a drawable
            // straight away it is shown and the tag cleared, otherwise imageTask has been handed
            // to the loader.
            thumbHolder.thumbnail.setTag(imagePath);
            final BitmapDrawable thumbDrawable = thumbnailLoader.loadThumbnail(imagePath, imageTask);
            if (thumbDrawable != null) {
                thumbHolder.thumbnail.setImageDrawable(thumbDrawable);
                thumbHolder.thumbnail.setTag(null);
            }
        }

        private ItemClickListener listener = null;
    }

     /**
      * Two routes: very old non-legacy devices set the wallpaper straight from the asset; all
      * others copy the image to shared storage, find or create its MediaStore entry and let the
      * user choose an app through a chooser.
      */
     private void setAsWallpaper(int selectedPosition) {
         if (!wallpaperEnabled) {
             return;
         }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isLegacyDevice()) {
            // Set the wallpaper directly from the bundled asset.
            setWallpaperFromAsset(getAssetPath(selectedPosition));
            return;
        }

         if (!wallpaperEnabled) {
             return;
         }

        final String assetPath = getAssetPath(selectedPosition);
        if (assetPath == "") {
            return;
        }

        // Copy the image into the public pictures directory so a wallpaper picker can use it.
        Uri imageUri = copyAssetToGallery(selectedPosition, wallpaperEnabled);

        // The copy's path is what MediaStore stores in its DATA column, so it is used as the
        // lookup key.
        File photoFile = new File(imageUri.getPath());
        final String targetPath = photoFile.getAbsolutePath();
        ContentResolver contentResolver = getContentResolver();

        String imageColumnId = MediaStore.Images.Media._ID;
        String pathColumn = MediaStore.Images.ImageColumns.DATA;

        String[] columns = new String[] { imageColumnId };
        String selection = pathColumn + "=? ";
        String[] selectionArgs = { targetPath };

        // Looks for an existing MediaStore row for this file so a repeated copy at the same path
        // reuses its id.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns,
                selection,
                selectionArgs,
                null);

        Uri photoUri = null;

        // A found row gives a content URI such as EXTERNAL_CONTENT_URI/42 for id 42; otherwise, if
        // the file exists, a new row is inserted with its path and the insert's URI is used.
        if (cursor != null && cursor.moveToFirst()) {
            int imageIdColumn = cursor.getColumnIndex(imageColumnId);
            int imageId = cursor.getInt(imageIdColumn);
            photoUri  = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        } else if (photoFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, targetPath);
            photoUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }

        // With no URI from either step, nothing is launched.
        if (photoUri != null) {
            final String mimeType = "image/*";
            final String extraMimeType = "mimeType";
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(photoUri, mimeType);
            intent.putExtra(extraMimeType, mimeType);
            // Read and write grants let the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Intent activityIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Return value is not used here.
            getActivityTitleForAnalytics();
            try {
                startActivity(activityIntent);
                return;
            } catch (ActivityNotFoundException anfe) {
                // ActivityNotFoundException where there's no application to perform the wallpaper task
                if (WallpaperSupport.hasPreviewSupport()) {
                    WallpaperSupport.openWallpaperSettings(this);
                    return;
                }
                try {
                    // Fall back to setting the wallpaper directly.
                    setWallpaperFromAsset(assetPath);
                } catch (NullPointerException npe) {
                    // do nothing.
                }
            }
        }
    }

    /**
     * Streams the asset straight into WallpaperManager; the stream is closed in finally whether or
     * not setting it succeeded, and an IOException shows a failure toast.
     */
    private void setWallpaperFromAsset(String assetPath) {
        if (assetPath != "") {
            InputStream is = null;
            try {
                wallpaperPending = true;
                is = getResources().getAssets().open(assetPath);
                WallpaperManager.getInstance(this).setStream(is);
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                     .show();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static String uniqueFileUri(String parentDir, String prefix, String suffix) {
        String fileName = prefix + suffix;
        File file = new File(parentDir, fileName);
        int id = 0;
        while (file.exists()) { // here we found file, that exists. we increment id thus.
            fileName = prefix + ++id + suffix;
            file = new File(parentDir, fileName);
        }
        return "file://" + parentDir + File.separator + fileName;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu. NO_POSITION means the
        // holder had no position, so handling falls through to the default.
        final int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        // The group id set in onCreateContextMenu picks the action.
        final int group = item.getGroupId();

        switch (group) {
            case MENU_GROUP_WALLPAPER:
                if (wallpaperEnabled) {
                    requestCode = REQUEST_CODE_WALLPAPER;
                    selectedPosition = position;
                    // Three paths: already granted sets the wallpaper now; if a rationale is due a
                    // dialog explains first; otherwise the permission is requested directly and
                    // the flow resumes in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final PermissionRationaleListener listener = new PermissionRationaleListener(this);
                            new AlertDialog.Builder(this)
                                    .setMessage(R.string.file_save_permission_request)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();
                            return true;
                        }
                        ActivityCompat.requestPermissions(Gallery71055.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CODE_WALLPAPER);
                        return true;
                    } else {
                        // We can change the wallpaper, so let's try.
                        setAsWallpaper(selectedPosition);
                        return true;
                    }
                }
                // With wallpapers disabled the selection is still reported as handled.
                return true;
            // Group 2 is consumed without any action.
            case 2:
                return true;
            case MENU_GROUP_SHARE:
                if (!shareEnabled) {
                    return true;
                }
                Intent shareThis = null;
                if (shareEnabled) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The MIME type is always JPEG, whatever the asset's extension.
                    shareIntent.setType("image/jpeg");

                    String assetPath = getAssetPath(position);
                    if (assetPath != "") {
                        // The image is shared as a content URI under this app's provider authority
                        // with the asset path appended, so no copy to storage is needed.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://melnobex.sea.wallpapers.provider.FileAssetProvider/" + assetPath));

                        shareThis = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                }
                if (shareThis != null) {
                    startActivity(shareThis);
                    return true;
                }
                return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for wallpaper changes so a direct setStream call can be confirmed with a toast.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Loads saved state only on the first onCreate of this instance.
        if (cachedState == -1) {
            cachedState = SettingsHelper.loadState(this);
        }

        setToolbarTitle(R.string.Gallery71055_activity_title);

        // Now assign the image size

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // Thumbnails take roughly a third of the smaller screen dimension.
            int thirdOfHeight = display.getHeight() / 3;
            int thirdOfWidth = display.getWidth() / 3;
            int dimension = Math.min(thirdOfWidth, thirdOfHeight);

            // Rounds the column count up so cells never exceed the chosen size. Portrait
            // 1080x1920: dimension 360, 1080/360 = 3 exactly, so 3 columns of 360. Landscape
            // 1920x1080: dimension 360, 1920/360 = 5.33, so 6 columns of 320.
            columnCount = display.getWidth() / dimension;
            if (columnCount < ((double) display.getWidth() / dimension)) {
                columnCount ++;
            }
            itemSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutType 1 gives a grid with columnCount spans; any other value gives a linear
            // list.
            switch (layoutType) {
                case GALLERY_RAGGED_LAYOUT:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                default:
                    layoutManager  = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new ThumbnailAdapter(this, itemSize, this);
            if (layoutType == GALLERY_RAGGED_LAYOUT) {
                // Spacing is added only for the grid.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);

        }

        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Looks up the detail activity by name; if the class is missing the tap is ignored. The
     * clicked position is passed as "index_position" and CLEAR_TOP reuses an existing detail
     * screen.
     */
    @Override
    public void onItemClick(final int position) {
        try {
            Class contentActivityClass = Class.forName("melnobex.sea.wallpapers.Gallery71055_Content");
            Intent intent = new Intent(Gallery71055.this, contentActivityClass);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            IntentLauncher.launch(Gallery71055.this, intent);

        } catch (ClassNotFoundException e) {
            // The content activity is not available.
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery71055_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent screen classes come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected  boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Whether the up action can reach a parent screen is decided by the shared helper for the
        // "material" style.
        return parentHelper.isParentReachable(this, "material");
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner again when the base class signals a delayed ad load.
        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_WALLPAPER:
                // Only a non-empty result whose first entry is granted resumes the wallpaper
                // action for the remembered position; a denial does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
