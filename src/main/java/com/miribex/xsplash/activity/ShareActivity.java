package com.miribex.xsplash.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.xsplash.R;

import org.cyvirix.lib.share.ShareBitmapHolder;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the edited picture that an editor left in ShareBitmapHolder, saves it to the device's
 * pictures and hands it to Android's share sheet.
 */
public class ShareActivity extends Activity {

    private Bitmap bitmap;
    private Uri savedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The editor leaves the picture in a static holder, not in the intent. After the process
        // is restarted that field is null again, so this check ends the screen with a message.
        bitmap = ShareBitmapHolder.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            Toast.makeText(this, R.string.no_image, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(bitmap);
        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap returns the Uri kept from the first save, so it shows "saved" again
                // without writing a second file.
                if (save() != null) {
                    Toast.makeText(ShareActivity.this, R.string.saved, Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.share_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing saves first, so the shared picture is the same MediaStore entry a save
                // makes. A failed save has already shown its own message.
                Uri uri = save();
                if (uri == null) {
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read the content Uri without a storage permission of its
                // own.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, getString(R.string.share)));
            }
        });
    }

    /** Saves the picture once as a JPEG in MediaStore and returns its Uri, or null on failure. */
    Uri save() {
        // One entry per screen: repeated save and share taps reuse the first Uri.
        if (savedUri != null) {
            return savedUri;
        }
        ContentValues values = new ContentValues();
        // The current time in milliseconds keeps names apart, giving "xsplash_<millis>.jpg".
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "xsplash_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                // A null stream or a false from compress counts as failure. savedUri then stays
                // null, so the next tap tries again with a new entry.
                if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    savedUri = uri;
                    return uri;
                }
            } catch (IOException e) {
                // reported below
            }
        }
        // Reached on every failure: no entry, no stream, compress returning false, or an
        // IOException.
        Toast.makeText(this, R.string.save_failed, Toast.LENGTH_LONG).show();
        return null;
    }
}
