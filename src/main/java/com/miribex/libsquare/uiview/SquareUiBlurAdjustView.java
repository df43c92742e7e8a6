package com.miribex.libsquare.uiview;

import android.content.Context;
import android.widget.FrameLayout;

/** A tool bar of the square editor that the snap screen declares but never opens. */
public class SquareUiBlurAdjustView extends FrameLayout {

    public SquareUiBlurAdjustView(Context context) {
        // Builds an empty view, with no children and nothing to set up.
        super(context);
    }
}
