package com.melralin.libsticker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.miribex.xsplash.R;

import org.cyvirix.lib.resource.WBRes;

/** The sticker chooser: a close button beside pages of sticker icons, one page per mode. */
public class BestStickerBarView extends LinearLayout {

    public interface OnStickerChooseListener {
        void onStickerClose();

        void onStickerChoose(WBRes res);
    }

    private final BestStickerPagerAdapter pagerAdapter;
    private OnStickerChooseListener listener;

    public BestStickerBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.DKGRAY);
        Button close = new Button(context);
        close.setText(R.string.snap_sticker_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a listener is set are dropped.
                if (listener != null) {
                    listener.onStickerClose();
                }
            }
        });
        // The close button takes only its own width; the pager gets all the rest through weight 1
        // with width 0.
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        pagerAdapter = new BestStickerPagerAdapter(context);
        pagerAdapter.setStickerOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The cast requires every page's adapter to hold WBRes items.
                    listener.onStickerChoose((WBRes) parent.getAdapter().getItem(position));
                }
            }
        });
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(pagerAdapter);
        addView(pager, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnStickerChooseListener(OnStickerChooseListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        // Passes disposal on to the pager adapter; call it once the bar is no longer shown.
        pagerAdapter.dispose();
    }
}
