package com.melralin.snappic.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BestDragSnapViewTest {
    /**
     * An array so the anonymous listener can write the result.
     */
    private final boolean[] clicked = new boolean[1];

    @Test
    public void draggedCaptionMovesWithinTheViewAndIsNotAClick() {
        final BestDragSnapView view = new BestDragSnapView(RuntimeEnvironment.getApplication(), null);
        view.setSnapText("Hello");
        // Measured and laid out at 300x300 so the caption has real bounds to be held within.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        view.setOnSnapListener(new BestDragSnapView.OnSnapListener() {
            @Override
            public void onSnapClick(TextView textView) {
                clicked[0] = view.isSnapTextClicked(textView);
            }
        });
        TextView caption = (TextView) view.getChildAt(0);

        caption.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Drags far below the view; the caption must stop at the bottom edge.
        caption.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        caption.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1000, 0));
        // The offset equals the room below the caption, so its bottom now sits on the view's edge.
        assertEquals(300 - caption.getBottom(), caption.getTranslationY(), 0f);
        // A drag must not also count as a click.
        assertFalse(clicked[0]);

        // Down and up at one spot is a tap and must report the caption as clicked.
        caption.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        caption.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(clicked[0]);
    }
}
