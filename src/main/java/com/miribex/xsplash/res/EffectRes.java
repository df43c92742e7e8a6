package com.miribex.xsplash.res;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.cyvirix.lib.resource.WBRes;

/**
 * An effect item that fills its own row views (badge, new, title, hot, subtitle, locked) through
 * its binder.
 */
public class EffectRes extends WBRes {

    public interface ViewBinder {
        void bindViews(Context context, ImageView badge, FrameLayout layoutNew, TextView title,
                       FrameLayout layoutHot, TextView subtitle, FrameLayout layoutLocked);
    }

    /**
     * Fixed when the item is made; the item's binder fills all six of its row views.
     */
    private final ViewBinder viewBinder;

    public EffectRes(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public ViewBinder getViewBinder() {
        return viewBinder;
    }
}
