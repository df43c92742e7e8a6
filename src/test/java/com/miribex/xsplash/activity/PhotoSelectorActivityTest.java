package com.miribex.xsplash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.miribex.xsplash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {

    /** The device's MediaStore pictures: an SQLite table under the "media" authority. */
    public static class MediaProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void addPicture(MediaProvider media, long id, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("date_added", dateAdded);
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static PhotoSelectorActivity open(int mode) {
        return Robolectric.buildActivity(PhotoSelectorActivity.class,
                new Intent().putExtra("act_mode", mode)).setup().get();
    }

    /** Taps the first (newest) picture and returns the editor intent it starts. */
    private static Intent tapFirst(PhotoSelectorActivity picker) {
        GridView grid = picker.findViewById(R.id.photo_grid);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        return shadowOf(picker).getNextStartedActivity();
    }

    @Test
    public void opensTheModesEditorWithTheNewestPicture() {
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        addPicture(media, 5, 100);
        addPicture(media, 9, 200);
        Uri newest = Uri.parse("content://media/external/images/media/9");

        Intent splash = tapFirst(open(1));
        assertEquals("com.miribex.xsplash.activity.SplashActivity", splash.getComponent().getClassName());
        assertEquals(newest, splash.getParcelableExtra("uri"));

        Intent draw = tapFirst(open(2));
        assertEquals("com.miribex.xsplash.activity.DrawActivity", draw.getComponent().getClassName());
        assertEquals(9, draw.getIntExtra("image_id", -1));

        Intent snap = tapFirst(open(3));
        assertEquals("com.miribex.xsplash.activity.SnapActivity", snap.getComponent().getClassName());
        assertEquals(newest, snap.getData());
        assertEquals(newest, snap.getParcelableExtra("uri"));
    }

    @Test
    public void saysSoWithoutPicturesAndGoesBack() {
        PhotoSelectorActivity picker = open(1);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.photo_empty).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.photo_grid).getVisibility());

        picker.findViewById(R.id.photo_back).performClick();
        assertTrue(picker.isFinishing());
    }
}
