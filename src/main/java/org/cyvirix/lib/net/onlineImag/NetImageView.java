/*
 * Shows a bitmap fetched by its own ImageLoader2 and keeps the last loaded bitmap in
 * currentBitmap, so it can be recycled when it is replaced or released.
 */
package org.cyvirix.lib.net.onlineImag;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NetImageView extends ImageView {

  private ImageLoader2 loader = new ImageLoader2();

  public NetImageView(Context context) {
    super(context);
    this.context = context;
  }

  public NetImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  private Bitmap currentBitmap;

  private Context context;

  /**
   * Clears the displayed image before recycling, so the view never draws a recycled bitmap;
   * currentBitmap is set to null only when it was recycled here.
   */
  public void recycleBitmap() {
    super.setImageBitmap(null);
    if ((this.currentBitmap != null) && (!this.currentBitmap.isRecycled())) {
      this.currentBitmap.recycle();
      this.currentBitmap = null;
    }
  }

  public void setImageBitmapFromUrl(String url, final ImageLoader2.LoadCallback callback) {
    loader.loadImageBitmap(context, url, new ImageLoader2.LoadCallback() {
      @Override
      public void onImageLoaded(Bitmap bitmap) {
        recycleBitmap();
        currentBitmap = bitmap;
        NetImageView.this.setImageBitmap(currentBitmap);
        // The caller's callback may be null, and it runs only after the new bitmap is on screen.
        if (callback != null) {
          callback.onImageLoaded(currentBitmap);
        }
      }

      @Override
      public void onImageLoadFailed(Exception e) {
        if (callback != null) {
          callback.onImageLoadFailed(e);
        }
      }
    });
  }
}
