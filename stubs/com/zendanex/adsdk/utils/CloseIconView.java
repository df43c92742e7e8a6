// Stand-in for the zendanex ad SDK's close icon: a view that draws a grey close cross.
package com.zendanex.adsdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CloseIconView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CloseIconView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#7F7F7F"));
        paint.setStrokeWidth(2.0F * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        float right = getWidth() - inset;
        float bottom = getHeight() - inset;
        canvas.drawLine(inset, inset, right, bottom, paint);
        canvas.drawLine(right, inset, inset, bottom, paint);
    }
}
