package com.miribex.xsplash.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.miribex.libcolorphoto.activity.LibColorPhotoActivity;
import com.miribex.xsplash.R;

import org.cyvirix.lib.screen.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo picker: a grid of the device's pictures, newest first. A tapped picture opens the editor
 * of the "act_mode" extra: 1 colour splash, 2 colour draw, 3 snap.
 */
public class PhotoSelectorActivity extends FragmentActivity {

    /**
     * Image ids in query order, newest first; grid positions index this list directly.
     */
    private final List<Long> imageIds = new ArrayList<>();
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_selector);
        // Any value other than 2 or 3, and a missing extra, opens the colour splash editor.
        mode = getIntent().getIntExtra("act_mode", 1);
        findViewById(R.id.photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Filled once here and never refreshed, so pictures added later appear only when the
        // screen is created again. It must be filled before the emptiness check and the adapter.
        loadImageIds();
        GridView grid = (GridView) findViewById(R.id.photo_grid);
        // With no pictures, or a failed query, the empty message replaces the grid and no adapter
        // or click listener is set.
        if (imageIds.isEmpty()) {
            grid.setVisibility(View.GONE);
            findViewById(R.id.photo_empty).setVisibility(View.VISIBLE);
            return;
        }
        grid.setAdapter(new PhotoAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openEditor(imageIds.get(position));
            }
        });
    }

    private void loadImageIds() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query returns null when the provider cannot be reached; the list stays empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Column 0 is _ID, the only column asked for.
                imageIds.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
    }

    private static Uri imageUri(long id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** Opens the mode's editor with the picture the way that editor reads it. */
    private void openEditor(long id) {
        Uri uri = imageUri(id);
        Intent intent;
        if (mode == 2) {
            intent = new Intent(this, DrawActivity.class);
            // The draw editor reads an int image id instead of a Uri.
            intent.putExtra(LibColorPhotoActivity.EXTRA_IMAGE_ID, (int) id);
        } else if (mode == 3) {
            intent = new Intent(this, SnapActivity.class);
            // The snap editor gets the Uri both as the intent data and as the "uri" extra.
            intent.setData(uri);
            intent.putExtra("uri", uri);
        } else {
            intent = new Intent(this, SplashActivity.class);
            intent.putExtra("uri", uri);
        }
        startActivity(intent);
    }

    private class PhotoAdapter extends BaseAdapter {
        /**
         * Cell height is a third of the screen width, fixed when the adapter is made.
         */
        private final int size = ScreenInfoUtil.getScreenWidth(PhotoSelectorActivity.this) / 3;

        @Override
        public int getCount() {
            return imageIds.size();
        }

        @Override
        public Object getItem(int position) {
            return imageIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The MediaStore id doubles as the item id.
            return imageIds.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are reused while scrolling; Glide drops the earlier load on a reused view
            // before starting the new one.
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(PhotoSelectorActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Glide.with(PhotoSelectorActivity.this).load(imageUri(imageIds.get(position))).into(view);
            return view;
        }
    }
}
