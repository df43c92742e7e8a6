package org.cyvirix.lib.net.onlineImag;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button whose bitmap is fetched from a URL through its own ImageLoader2 and recycled when
 * replaced by another bitmap.
 */
public class ImageButtonOnLine extends ImageButton
{
	private ImageLoader2 loader=new ImageLoader2();
	
	public ImageButtonOnLine(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}
	private Bitmap currentBitmap;
	
	/**
	 * Detaches the bitmap from the view before recycling it, so the view never draws a recycled
	 * bitmap.
	 */
	private void recycleBitmap()
	{
		super.setImageBitmap(null);
		if(currentBitmap!=null && !currentBitmap.isRecycled())
		{
			currentBitmap.recycle();
			currentBitmap=null;
		}
		
	}
	
	public void setImageBitmapFromUrl(String url)
	{
		// A cached bitmap is returned directly; otherwise the callback delivers it later
		Bitmap cachedBitmap = loader.loadImageBitmap(getContext(), url, 
				new ImageLoader2.LoadCallback() {

			@Override
			public void onImageLoaded(Bitmap bitmap) {
				if (bitmap != currentBitmap)
					recycleBitmap();
				currentBitmap=bitmap;
				ImageButtonOnLine.this.setImageBitmap(currentBitmap);
			}

			@Override
			public void onImageLoadFailed(Exception e) {
			}
		});
		// Only a synchronous result is applied here; a null return leaves the current image until
		// the callback runs. The same cached bitmap given again is kept, not recycled.
		if(cachedBitmap!=null)
		{
			if (cachedBitmap != currentBitmap)
				recycleBitmap();
			currentBitmap=cachedBitmap;
			ImageButtonOnLine.this.setImageBitmap(currentBitmap);
		}
	}
}
