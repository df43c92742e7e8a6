package com.melralin.snappic.snap;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A caption bar across the picture, hidden until it has text. It can be dragged up and down
 * within this view. At the end of every touch on it the listener is told; isSnapTextClicked then
 * tells a tap from a drag.
 */
public class BestDragSnapView extends FrameLayout {

    public interface OnSnapListener {
        void onSnapClick(TextView textView);
    }

    private final TextView snapText;
    private final int touchSlop;
    private OnSnapListener listener;
    private boolean clicked;
    private float downY;
    private float downTranslation;
    private boolean dragging;

    public BestDragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        snapText = new TextView(context);
        snapText.setGravity(Gravity.CENTER);
        snapText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        snapText.setPadding(padding, padding, padding, padding);
        snapText.setTextColor(Color.WHITE);
        snapText.setBackgroundColor(Color.parseColor("#88000000"));
        // Stays hidden until setSnapText, the only place here that makes it visible.
        snapText.setVisibility(INVISIBLE);
        snapText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clicked = true;
                if (listener != null) {
                    listener.onSnapClick(snapText);
                }
            }
        });
        // This listener consumes every touch, so the click listener above runs only through
        // performClick on a tap.
        snapText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return onSnapTouch(event);
            }
        });
        addView(snapText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setOnSnapListener(OnSnapListener listener) {
        this.listener = listener;
    }

    public boolean isSnapTextView(TextView textView) {
        return textView == snapText;
    }

    /** True when textView is the caption and the touch that just ended on it was a tap. */
    public boolean isSnapTextClicked(TextView textView) {
        return textView == snapText && clicked;
    }

    public void setSnapText(CharSequence text) {
        snapText.setText(text);
        snapText.setVisibility(VISIBLE);
    }

    public void setSnapTextColor(int color) {
        snapText.setTextColor(color);
    }

    public void setSnapBackgroundColor(int color) {
        snapText.setBackgroundColor(color);
    }

    private boolean onSnapTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, because the caption moves under the finger and its own
                // coordinates would shift while dragging.
                downY = event.getRawY();
                downTranslation = snapText.getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                // Moves within the touch slop still count as a tap; once past it the gesture stays
                // a drag even if the finger comes back.
                if (dragging || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    // Clamped so the caption stays inside this view. With a height of 1000 and the
                    // caption at 450 to 550, translation runs from -450 to 450.
                    snapText.setTranslationY(Math.max(-snapText.getTop(),
                            Math.min(getHeight() - snapText.getBottom(), downTranslation + dy)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // A drag reports through the same callback with clicked false, so
                    // isSnapTextClicked tells the two apart.
                    clicked = false;
                    if (listener != null) {
                        listener.onSnapClick(snapText);
                    }
                } else {
                    snapText.performClick();
                }
                break;
            // A cancelled touch is not reported and leaves clicked as it was.
            default:
                break;
        }
        return true;
    }
}
