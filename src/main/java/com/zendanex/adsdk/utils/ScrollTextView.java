/*
 * Scrolls one line of text leftward across the view, from just past its right edge until it has
 * fully left on the left, then starts again. startMarquee installs a fresh linear Scroller,
 * measures the text and makes the view visible. computeScroll runs during drawing and starts the
 * next pass once the scroller finishes. The view stays invisible until startMarquee is first
 * called, which should happen after layout because it reads getWidth.
 */
package com.zendanex.adsdk.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class ScrollTextView extends TextView {

    ///移动持续时间,ms：10s
    private int duration = 10 * 1000;
    ///起点坐标
    private int startX = 0;
    private Scroller scroller;

    //为true时可以开始新一轮滚动，调用startScroll()之后设为false
    private boolean readyToScroll = true;

    public ScrollTextView(Context context) {
        this(context, null);
        setSingleLine();
        setEllipsize(null);
        setVisibility(View.INVISIBLE);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        setSingleLine();
        setEllipsize(null);
        setVisibility(View.INVISIBLE);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine();
        setEllipsize(null);
        setVisibility(View.INVISIBLE);
    }

    public final void startMarquee() {
        //计算滚动起点
        startX = 0 - this.getWidth();
        readyToScroll = true;//准备完毕，开始滚动
        if (readyToScroll) {
            setHorizontallyScrolling(true);

            // LinearInterpolator keeps the speed constant; each pass builds a new Scroller and
            // installs it with setScroller.
            scroller = new Scroller(this.getContext(), new LinearInterpolator());
            setScroller(scroller);

            TextPaint paint = this.getPaint();
            Rect rect = new Rect();
            String text = this.getText().toString();
            // getTextBounds measures the whole current text, so an empty string gives a zero-width
            // rect and only the view width is scrolled.
            paint.getTextBounds(text, 0, text.length(), rect);
            int scrollingDistance = rect.width() + this.getWidth();//文字宽度加上控件宽度
            int scrollingLen = scrollingDistance - (startX + this.getWidth());
            // Example: width 200 and text width 300 give startX -200, distance 500 and
            // scrollingLen 500, so x runs from -200 to 300 over 10000 ms. If both widths are zero,
            // 0/0 yields NaN, which the int cast turns into 0 ms.
            int durationMs = (int) (duration * scrollingLen * 1.0 / scrollingDistance);
            setVisibility(View.VISIBLE);
            scroller.startScroll(startX, 0, scrollingLen, 0, durationMs);
            invalidate();
            readyToScroll = false;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each time the scroller reports finished during a draw, startMarquee begins another pass,
        // so the scroll loops for as long as the view keeps drawing.
        if (scroller != null && scroller.isFinished() && !readyToScroll) {
            startMarquee();
        }
    }
}
