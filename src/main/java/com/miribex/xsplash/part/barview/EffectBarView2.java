package com.miribex.xsplash.part.barview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.xsplash.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

/**
 * The effect bar: a splash-mode button and a horizontal list of the 21 effects. Each effect is a
 * resource named by its effect number, with its icons in the assets' effect folder.
 */
public class EffectBarView2 extends FrameLayout {

    public interface OnSplashBarChangeListener {
        void onSplashModeClick();

        void onEffectSelected(WBRes wbRes);
    }

    /**
     * Effects are numbered 1 to 21; the asset file names pad the number to two digits.
     */
    private static final int EFFECT_COUNT = 21;

    private OnSplashBarChangeListener listener;
    private final RecyclerView effectList;
    private final EffectBarViewAdapter adapter;

    public EffectBarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_effect_bar2, this, true);
        findViewById(R.id.splashModeButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSplashModeClick();
                }
            }
        });
        List<WBRes> effects = new ArrayList<>();
        for (int i = 1; i <= EFFECT_COUNT; i++) {
            WBImageRes res = new WBImageRes();
            // The name is the number without padding ("7"), unlike the icon file names.
            res.setName(String.valueOf(i));
            // For example, i = 7 gives effect/effect_07.png, and effect/effect_07_s.png for the
            // selected icon.
            res.setIconFileName(String.format(Locale.US, "effect/effect_%02d.png", i));
            res.setSelectedIconFileName(String.format(Locale.US, "effect/effect_%02d_s.png", i));
            effects.add(res);
        }
        adapter = new EffectBarViewAdapter(context, effects);
        adapter.setOnItemClickListener(new EffectBarViewAdapter.OnItemClickListener() {
            // pos is 0-based, one less than the effect's number in its name.
            @Override
            public void onItemClick(int pos, WBRes item) {
                if (listener != null) {
                    listener.onEffectSelected(item);
                }
            }
        });
        effectList = (RecyclerView) findViewById(R.id.effectList);
        effectList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        effectList.setAdapter(adapter);
    }

    public void setOnSplashBarChangeListener(OnSplashBarChangeListener listener) {
        this.listener = listener;
    }

    /** Marks effect index (1..21) as the selected one and scrolls to it. */
    public void setSelectePos(int index) {
        // The index is 1-based like the effect names, while the adapter and list positions are
        // 0-based.
        adapter.setSelectedPosition(index - 1);
        effectList.scrollToPosition(index - 1);
    }
}
