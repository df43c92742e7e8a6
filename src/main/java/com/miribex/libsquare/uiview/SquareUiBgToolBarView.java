package com.miribex.libsquare.uiview;

import android.content.Context;
import android.widget.FrameLayout;

/** A tool bar of the square editor that the snap screen declares but never opens. */
public class SquareUiBgToolBarView extends FrameLayout {

    public SquareUiBgToolBarView(Context context) {
        // Builds an empty bar, with no children and no state to set up.
        super(context);
    }

    /** Holds nothing to free. */
    public void dispose() {
    }
}
