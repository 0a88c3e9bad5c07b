/*
 * Drives the gallery through Robolectric as a device would. Each test launches the manifest's
 * launcher activity, with AsyncTasks held on a paused executor and a fake MediaStore registered.
 * The tests check the grid, thumbnail decoding and caching, opening a photo and Up, the long-press
 * menu, the wallpaper and share actions, and the storage permission flow. Background work runs
 * only when finishLoading drains the executor and idles the main looper, so a test can look at
 * views before and after decoding. Some tests lower SDK_INT, and restoreSdk puts it back after
 * each test.
 */
package melnobex.sea.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Asset folder of the gallery's photos, the same prefix Gallery71055_Content and the share URI
     * use.
     */
    private static final String FOLDER = "Gallery71055/gallery_519224_182190_71055/";
    /** The colours of the placeholder photos sea1.jpg, sea2.jpg and sea3.jpg. */
    private static final int[] COLOURS = { 0xFF1565C0, 0xFF00897B, 0xFFF9A825 };
    /**
     * Needed before the photo is copied to public Pictures storage; tests grant it or answer a
     * request with it.
     */
    private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Holds every AsyncTask until runAll, so no decode happens while the activity is set up.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * Read when the test instance is built, before any test overrides SDK_INT.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private Gallery71055 gallery;
    private RecyclerView recycler;

    /** The device's MediaStore as Android 9 has it: it takes the file path of a new row. */
    public static class MediaStoreOfAndroid9 extends ContentProvider {
        /**
         * Values of the last insert, kept so a test can read the file path the app registered.
         */
        ContentValues inserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // An empty cursor with the requested columns: every query finds no existing row.
            return new MatrixCursor(projection);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // Each insert gets id 1, so the returned URI is the table URI plus "/1", which the
            // wallpaper test expects.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private MediaStoreOfAndroid9 mediaStore;

    /** Starts the launcher activity of the manifest, as the device would. */
    @Before
    public void start() throws Exception {
        // Must come before the activity is built, since the gallery starts thumbnail tasks as it
        // binds its cells.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Registered under MediaStore's authority, so the app's resolver calls on MediaStore URIs
        // reach this provider.
        mediaStore = Robolectric.setupContentProvider(MediaStoreOfAndroid9.class, MediaStore.AUTHORITY);
        // The thumbnail cache would outlive each test's app.
        ReflectionHelpers.setStaticField(ThumbnailLoader.class, "instance", null);
        // The launcher comes from the manifest, not a hard-coded class; the later cast needs it to
        // be Gallery71055.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("melnobex.sea.wallpapers");
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible, so the grid lays out
        // its cells.
        gallery = (Gallery71055) Robolectric.buildActivity(launcher, launch).setup().get();
        recycler = gallery.findViewById(R.id.recycler);
    }

    @After
    public void restoreSdk() {
        // SDK_INT is static; left lowered, it would change the next test's path through the
        // wallpaper code.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private void finishLoading() {
        // Order matters: runAll runs doInBackground, whose result is posted to the main looper,
        // and idle then delivers onPostExecute. Run the other way round, the results would stay
        // queued.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View cell(int position) {
        // Only laid-out positions have a holder; all three items are children here, so positions 0
        // to 2 work.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Throws when the view has no drawable yet, so it belongs after finishLoading.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Compares the photo's colour channel by channel: JPEG may round each by one or two. */
    private static void assertColour(int expected, Bitmap bitmap) {
        // Only the top-left pixel is compared.
        int actual = bitmap.getPixel(0, 0);
        // Shifts 0, 8, 16 and 24 take the blue, green, red and alpha bytes of the ARGB int in
        // turn.
        for (int shift = 0; shift < 32; shift += 8) {
            // The ints widen to doubles, so the delta overload applies and a channel may differ by
            // up to 2.
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 2);
        }
    }

    private byte[] asset(String name) throws Exception {
        try (InputStream input = gallery.getAssets().open(FOLDER + name)) {
            return input.readAllBytes();
        }
    }

    private static File picture(String name) {
        // Where the app's copy is expected; when a name is taken the app numbers the next one, as
        // wallpaper1.jpg shows.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Sea Wallpapers/" + name);
    }

    /** Long-presses the cell at position and picks the context menu's item at index. */
    private void choose(int position, int index) {
        // The long press opens the context menu as a dialog; index 0 is the wallpaper item and 1
        // is Share.
        cell(position).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        // Runs what the item's handler posted to the main looper before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent startedChooserTarget() {
        // The app wraps its intents in a chooser; this takes it off the started queue and returns
        // the wrapped intent.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startShowsTitleGridAndAdSlot() {
        assertEquals("Sea Wallpapers", gallery.getActionBar().getTitle());
        // The default 320x470 screen: thumbnails of a third of 320, rounded up to 4 columns.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertTrue(recycler.getItemDecorationAt(0) instanceof SpacingDecoration);
        // Three photos, all small enough to be laid out at once, so each gets a bound cell.
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals(3, recycler.getChildCount());
        // The layout keeps a slot for ads whether or not one is shown.
        assertTrue(gallery.findViewById(R.id.contentAdLayout) != null);
    }

    @Test
    public void thumbnailsAreDecodedOffTheMainThreadThenServedFromTheCache() {
        ImageView first = cell(0).findViewById(R.id.thumbnail);
        // The decode is still queued, so no drawable yet.
        assertNull(first.getDrawable());
        // A view that waits for another path by now keeps it.
        first.setTag("another path");
        finishLoading();
        // The tag no longer matches the task's path, so onPostExecute leaves the view empty.
        assertNull(first.getDrawable());

        // Positions 1 and 2 keep their own tags and get their decoded thumbnails.
        for (int position = 1; position < 3; position++) {
            Bitmap thumbnail = bitmapOf(cell(position).findViewById(R.id.thumbnail));
            assertColour(COLOURS[position], thumbnail);
            // The cell's fixed size lets ImageLoadTask halve the 240-pixel photo once: 120 still
            // covers the cell, 60 no longer does.
            assertEquals(240 / 2, thumbnail.getWidth());
        }

        // Bound again, the cell gets the cached thumbnail at once, and no decode starts.
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(1);
        ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
        BitmapDrawable cached = (BitmapDrawable) thumbnail.getDrawable();
        // Cleared so the check below shows the new bind set the drawable again.
        thumbnail.setImageDrawable(null);
        recycler.getAdapter().onBindViewHolder(holder, 1);
        assertSame(cached, thumbnail.getDrawable());
        // A cache hit leaves no tag, so a late task for this view fails the tag check and can't
        // replace the cached drawable.
        assertNull(thumbnail.getTag());
        // On a hit loadThumbnail never executes the task, so nothing is queued.
        assertFalse(background.hasQueuedTasks());
    }

    @Test
    public void tapOpensThePhotoFullSizeAndUpReturnsToTheGallery() {
        cell(1).performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery71055_Content.class.getName(), opened.getComponent().getClassName());
        // The tapped position reaches the photo screen as its "index_position" extra.
        assertEquals(1, opened.getIntExtra("index_position", -1));

        // Builds the photo screen from the very intent the gallery started, as the device would.
        Gallery71055_Content content = Robolectric.buildActivity(Gallery71055_Content.class, opened).setup().get();
        finishLoading();
        ViewGroup frame = content.findViewById(android.R.id.content);
        // The content frame's only child is the ImageView that setContentView() built.
        Bitmap photo = bitmapOf((ImageView) frame.getChildAt(0));
        assertColour(COLOURS[1], photo);
        // Full size: MATCH_PARENT layout params skip downsampling.
        assertEquals(240, photo.getWidth());

        // clickMenuItem returns onOptionsItemSelected's result, true once Up is handled.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertEquals(Gallery71055.class.getName(),
                shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        // The photo screen finishes after starting its parent.
        assertTrue(content.isFinishing());
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPosition() {
        cell(2).performLongClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Photo", menu.getTitle().toString());
        Adapter items = menu.getAdapter();
        assertEquals(2, items.getCount());
        MenuItem wallpaper = (MenuItem) items.getItem(0);
        MenuItem share = (MenuItem) items.getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        // Both items carry the pressed position, 2, as their id, while the group id tells the two
        // actions apart.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals("Share", share.getTitle().toString());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItToTheSetAsChooser() throws Exception {
        // Granted up front, so the action copies at once, with no request or dialog.
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        choose(1, 0);

        File copy = picture("wallpaper.jpg");
        // The copy holds the asset's bytes unchanged, not a re-encoded bitmap.
        assertArrayEquals(asset("sea2.jpg"), Files.readAllBytes(copy.toPath()));
        Intent scan = shadowOf(gallery.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The media scanner is told the copy's absolute path.
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
        Intent attach = startedChooserTarget();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The row inserted into the fake MediaStore holds the copy's path, and the attach intent
        // points at the row URI it returned.
        assertEquals(copy.getAbsolutePath(), mediaStore.inserted.getAsString(MediaStore.Images.Media.DATA));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getData().toString());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Read and write grants let the app picked in the chooser use the row URI.
        assertEquals(grants, attach.getFlags() & grants);

        // With wallpaper.jpg already there, the second copy takes a numbered name.
        choose(1, 0);
        assertTrue(picture("wallpaper1.jpg").exists());
    }

    @Test
    public void missingPermissionIsRequestedAndAGrantSetsTheSamePhoto() throws Exception {
        choose(1, 0);
        // Without the grant the app asks for it with request code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // The request screen is recorded as a started activity; taking it off the queue leaves
        // only what the app itself starts.
        shadowOf(gallery).getNextStartedActivity();

        gallery.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        // A denial starts nothing and writes no copy.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(picture("wallpaper.jpg").exists());

        gallery.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
        // The grant alone, with no second long press, copies position 1, the photo chosen before
        // the request.
        assertArrayEquals(asset("sea2.jpg"), Files.readAllBytes(picture("wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_ATTACH_DATA, startedChooserTarget().getAction());
    }

    @Test
    public void rationaleDialogRequestsOnlyFromItsPositiveButton() {
        // With a rationale due, the app explains in a dialog before it asks.
        shadowOf(gallery.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        choose(1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button closes the dialog without a request.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        choose(1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button sends the request, with the same code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetThroughTheSystem() throws Exception {
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        // With activity checking on, only intents with a registered activity can start; the one
        // registered here is a picker for ACTION_SET_WALLPAPER, so no app takes the Set-as intent.
        shadowOf(gallery.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "system.wallpaper";
        picker.activityInfo.name = "Picker";
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);

        // With preview support the system's picker opens.
        choose(1, 0);
        // The default SDK level is KITKAT or higher, so hasPreviewSupport holds and the picker
        // opens.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());

        // Without it the photo is streamed into the wallpaper, and the change shows one toast.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        // At level 18, one below KITKAT, preview support is off and the app sets the wallpaper
        // itself.
        choose(2, 0);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(gallery);
        // The photo at position 2 became the system wallpaper through WallpaperManager.
        assertColour(COLOURS[2], shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts still give one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        // Below API level 9 it is streamed at once, with no copy.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.FROYO);
        // At level 8 the photo is streamed straight from the asset.
        choose(1, 0);
        assertColour(COLOURS[1], shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // A further copy would take the next free numbered name; its absence shows none was made.
        assertFalse(picture("wallpaper2.jpg").exists());
    }

    @Test
    public void shareHandsTheAssetThroughFileAssetProvider() throws Exception {
        choose(1, 1);
        Intent send = startedChooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share intent names the JPEG type, not the wildcard the attach intent uses.
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is FileAssetProvider's; the path is the asset path, which the provider
        // strips of its leading slash.
        assertEquals("content://melnobex.sea.wallpapers.provider.FileAssetProvider/" + FOLDER + "sea2.jpg",
                stream.toString());

        ContentResolver resolver = gallery.getContentResolver();
        // The resolver reaches FileAssetProvider.openAssetFile, and the stream yields the asset's
        // bytes.
        try (InputStream shared = resolver.openInputStream(stream)) {
            assertArrayEquals(asset("sea2.jpg"), shared.readAllBytes());
        }
        // A path with no asset behind it surfaces as FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(
                Uri.parse("content://melnobex.sea.wallpapers.provider.FileAssetProvider/" + FOLDER + "none.jpg")));
    }
}
