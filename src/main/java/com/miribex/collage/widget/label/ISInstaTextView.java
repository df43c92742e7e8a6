package com.miribex.collage.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds the sticker layer over the picture. */
public class ISInstaTextView extends FrameLayout {
    private final ISShowTextStickerView showTextView;

    public ISInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = new ISShowTextStickerView(context);
        // The sticker layer fills this view; callers wire it to a canvas through getShowTextView.
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ISShowTextStickerView getShowTextView() {
        return showTextView;
    }

    /** True when the Back key was used here (to clear a sticker selection). */
    public boolean handleBackKey() {
        return showTextView.handleBackKey();
    }
}
