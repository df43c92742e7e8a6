package com.miribex.xsplash.part.barview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * One effect button of the effect bar: shows its normal image, or its selected image once tapped.
 * The first tap reports onSplashSelected, a tap on the selected button reports onSplashClicked.
 */
public class EffectSelectView extends ImageView {

    private int normalResId;
    private int selectedResId;
    private OnSplashClickListener onSplashClickListener;

    public EffectSelectView(Context context) {
        this(context, null);
    }

    public EffectSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the selected button does not select it again. It only reports
                // onSplashClicked, and the image stays as it is.
                if (isSelected()) {
                    if (onSplashClickListener != null) {
                        onSplashClickListener.onSplashClicked();
                    }
                    return;
                }
                // The listener runs first: the bar resets every button there, then this one is marked.
                if (onSplashClickListener != null) {
                    onSplashClickListener.onSplashSelected();
                }
                setSelected(true);
                setImageResource(selectedResId);
            }
        });
    }

    /**
     * Shows the normal image but leaves the selected flag as it was.
     */
    public void setBgResource(int normalResId, int selectedResId) {
        this.normalResId = normalResId;
        this.selectedResId = selectedResId;
        setImageResource(normalResId);
    }

    /** Back to the normal image. */
    public void applyStyle(StyleBtnMode mode) {
        setSelected(false);
        setImageResource(normalResId);
    }

    public void setOnSplashClickListener(OnSplashClickListener listener) {
        this.onSplashClickListener = listener;
    }

    public enum StyleBtnMode {
        STYLE_1
    }

    public interface OnSplashClickListener {
        void onSplashSelected();

        void onSplashClicked();
    }
}
