package com.miribex.xsplash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.miribex.libcolorphoto.activity.LibColorPhotoActivity;
import com.miribex.xsplash.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectorActivityTest {

    /** The test MediaStore, also opening a row's file by its content Uri. */
    public static class MediaStoreWithFiles extends TestMediaProvider {
        /**
         * Reads the row's DATA path by the Uri's last segment, the id, and opens that file
         * read-only.
         */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor row = query(uri, new String[]{MediaStore.Images.Media.DATA}, "_id = ?",
                    new String[]{uri.getLastPathSegment()}, null)) {
                row.moveToFirst();
                return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void addPicture(TestMediaProvider media, long id, long dateAdded) throws Exception {
        // Named after the id, so each picture gets its own file.
        File file = tmp.newFile(id + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media._ID, id);
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        // DATE_ADDED sets the grid order: the larger value is newer and comes first.
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static PhotoSelectorActivity open(int mode) {
        return Robolectric.buildActivity(PhotoSelectorActivity.class,
                new Intent().putExtra("act_mode", mode)).setup().get();
    }

    /** Taps the first (newest) picture and returns the editor intent it starts. */
    private static Intent tapFirst(int mode) {
        PhotoSelectorActivity picker = open(mode);
        GridView grid = picker.findViewById(R.id.photo_grid);
        // Position 0 is the newest picture.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        return shadowOf(picker).getNextStartedActivity();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> loaded) throws Exception {
        // Poll up to 200 times, about two seconds, running posted main-thread work, since the
        // editors finish loading asynchronously.
        for (int i = 0; i < 200 && !loaded.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(loaded.call());
    }

    @Test
    public void opensTheModesEditorWithTheNewestPicture() throws Exception {
        TestMediaProvider media = Robolectric.setupContentProvider(MediaStoreWithFiles.class, MediaStore.AUTHORITY);
        addPicture(media, 5, 100);
        // Id 9 has the later date, 200, so it is first in the grid.
        addPicture(media, 9, 200);
        Uri newest = Uri.parse("content://media/external/images/media/9");

        // Mode 1 opens SplashActivity with the content Uri as the uri extra.
        Intent splash = tapFirst(1);
        assertEquals(newest, splash.getParcelableExtra("uri"));
        final SplashActivity splashEditor = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        waitFor(() -> splashEditor.originBitmap != null);

        Intent draw = tapFirst(2);
        // Mode 2 passes the numeric row id instead of a Uri.
        assertEquals(9, draw.getIntExtra(LibColorPhotoActivity.EXTRA_IMAGE_ID, -1));
        final DrawActivity drawEditor = Robolectric.buildActivity(DrawActivity.class, draw).setup().get();
        waitFor(() -> ColorPhotoPictures.splashView(drawEditor).getResultBitmap() != null);

        Intent snap = tapFirst(3);
        // Mode 3 passes the Uri as the intent data.
        assertEquals(newest, snap.getData());
        final View snapPicture = Robolectric.buildActivity(SnapActivity.class, snap).setup().get()
                .findViewById(R.id.snap_pic_view);
        waitFor(() -> snapPicture.getLayoutParams().width > 0);
    }

    @Test
    public void saysSoWithoutPicturesAndGoesBack() {
        PhotoSelectorActivity picker = open(1);
        // No media provider is set up here, so the empty message replaces the grid.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.photo_empty).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.photo_grid).getVisibility());

        picker.findViewById(R.id.photo_back).performClick();
        assertTrue(picker.isFinishing());
    }
}
