package com.melralin.snappic.snap;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.view.inputmethod.InputMethodManager;

import com.miribex.xsplash.R;

/**
 * The caption input's bar: showing it starts a new tag in the edit text; its done button, or the
 * keyboard going away, finishes the tag. Closing it hides the keyboard.
 */
public class BestTagBarView extends FrameLayout {

    public interface OnTagNewListener {
        void onNewTag();

        void onTagFinished();
    }

    private final EditText editText;
    private final InputMethodManager inputMethodManager;
    private OnTagNewListener listener;

    public BestTagBarView(Context context, EditText editText, InputMethodManager inputMethodManager) {
        super(context);
        this.editText = editText;
        this.inputMethodManager = inputMethodManager;
        setBackgroundColor(Color.DKGRAY);
        Button done = new Button(context);
        done.setText(R.string.snap_tag_done);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTagFinished();
                }
            }
        });
        addView(done, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        // Sits along the bottom; the gravity takes effect only in a FrameLayout parent.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnTagNewListenerListener(OnTagNewListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Visible before the listener runs; close does not hide the bar again.
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onNewTag();
        }
    }

    public void close() {
        // Only hides the keyboard, using the edit text's window token, so the edit text must be
        // attached to a window.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** The keyboard was put away (the layout grew back) while tagging: the tag is finished. */
    public void onKeyboardSizeChanged(int w, int h, int oldh) {
        // Only growth counts, so the keyboard coming up must not end the tag. The done button and
        // the keyboard closing can each report a finish.
        if (h > oldh && listener != null) {
            listener.onTagFinished();
        }
    }
}
