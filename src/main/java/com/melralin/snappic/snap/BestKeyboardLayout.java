package com.melralin.snappic.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The screen's content layout. The window resizes it when the soft keyboard comes and goes, so
 * each later change of its size is reported: shown when it got shorter.
 */
public class BestKeyboardLayout extends FrameLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(boolean shown, int w, int h, int oldh);
    }

    private OnSizeChangedListener listener;

    public BestKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (from no size) is not a keyboard change.
        if (listener != null && oldh != 0) {
            // Shorter means the keyboard came up. A change in width alone also arrives here, with
            // shown false.
            listener.onSizeChanged(h < oldh, w, h, oldh);
        }
    }
}
