package com.miribex.libsquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The square editor's picture area; it hands the rendered result to its listener. */
public class SquareView extends FrameLayout {

    public interface OnGetResultBitmapListener {
        void onGetResultBitmap(Bitmap bitmap);

        void onGetResultBitmapFailed();
    }

    /**
     * Protected so subclasses report the result; it stays null until a listener is set, so check
     * it before calling.
     */
    protected OnGetResultBitmapListener resultBitmapListener;

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGetResultBitmapListener(OnGetResultBitmapListener listener) {
        this.resultBitmapListener = listener;
    }
}
