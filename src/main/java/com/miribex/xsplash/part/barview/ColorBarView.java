package com.miribex.xsplash.part.barview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miribex.xsplash.R;

import org.cyvirix.lib.screen.ScreenInfoUtil;

/**
 * The colour bar: a preview (hue) button, a straw button and a row of colour swatches.
 */
public class ColorBarView extends FrameLayout {

    public interface OnPaintColorChangeListener {
        void onPreviewModeClick();

        void onChangeColorClick();

        void onColorChanged(int color);
    }

    /**
     * Each ARGB value goes unchanged to onColorChanged, and the swatches appear in this order.
     */
    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF8BC34A, 0xFF4CAF50,
            0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63, 0xFF795548
    };

    private OnPaintColorChangeListener listener;
    private final View hueButton;
    private final View strawButton;

    public ColorBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_color_bar, this, true);
        hueButton = findViewById(R.id.hueButton);
        strawButton = findViewById(R.id.strawButton);
        // Clicks made before a listener is set are dropped.
        hueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreviewModeClick();
                }
            }
        });
        strawButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChangeColorClick();
                }
            }
        });
        LinearLayout swatches = (LinearLayout) findViewById(R.id.colorSwatches);
        // 36dp squares with 4dp on each side take 44dp each, so the 12 swatches need 528dp of row
        // width.
        int size = ScreenInfoUtil.dip2px(context, 36f);
        int margin = ScreenInfoUtil.dip2px(context, 4f);
        // color is final so each click listener keeps its own swatch's colour.
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onColorChanged(color);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            swatches.addView(swatch, params);
        }
    }

    public void setOnPaintColorChangListener(OnPaintColorChangeListener listener) {
        this.listener = listener;
    }

    /** Shows which of the hue and the straw buttons is on. */
    public void setSelectState(boolean hueSelected, boolean strawSelected) {
        // Only the look changes; no listener is called.
        hueButton.setSelected(hueSelected);
        strawButton.setSelected(strawSelected);
    }
}
