package com.miribex.libsquare.uiview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.lib.screen.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A 100dp bar of filter thumbnails, each a sample swatch with the filter applied and its name.
 * The selected one is highlighted; tapping one selects it and tells the listener.
 */
public class SquareUiFilterToolBarView extends HorizontalScrollView {
    private static final int SELECTED_COLOR = Color.rgb(0x33, 0x99, 0xFF);

    public interface OnSquareUiFilterToolBarViewListener {
        void onFilterSelected(FilterRes filter, int index);
    }

    /**
     * The list index is the one passed to the listener and matches the child order of items.
     */
    private final List<FilterRes> filters = createFilters();
    private final List<Bitmap> thumbnails = new ArrayList<Bitmap>();
    private final LinearLayout items;
    private OnSquareUiFilterToolBarViewListener listener;

    public SquareUiFilterToolBarView(Context context, int selected) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        items = new LinearLayout(context);
        addView(items, new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenInfoUtil.dip2px(context, 100)));
        // One swatch serves every thumbnail and is freed after the loop, once all filters have
        // read it.
        Bitmap sample = createSample(ScreenInfoUtil.dip2px(context, 56));
        for (int i = 0; i < filters.size(); i++) {
            final int index = i;
            Bitmap thumbnail = filters.get(i).apply(sample);
            thumbnails.add(thumbnail);
            TextView item = new TextView(context);
            item.setText(filters.get(i).getName());
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), thumbnail), null, null);
            // A selected value outside the list highlights nothing.
            item.setBackgroundColor(i == selected ? SELECTED_COLOR : Color.TRANSPARENT);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(index);
                }
            });
            items.addView(item, new LinearLayout.LayoutParams(ScreenInfoUtil.dip2px(context, 72), LayoutParams.MATCH_PARENT));
        }
        sample.recycle();
    }

    public void setOnSquareUiFilterToolBarViewListener(OnSquareUiFilterToolBarViewListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        // Relies on one child per filter, in the same order.
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).setBackgroundColor(i == index ? SELECTED_COLOR : Color.TRANSPARENT);
        }
        if (listener != null) {
            listener.onFilterSelected(filters.get(index), index);
        }
    }

    public void dispose() {
        // The item drawables still show these bitmaps, so dispose only when the bar is gone.
        for (Bitmap thumbnail : thumbnails) {
            thumbnail.recycle();
        }
        thumbnails.clear();
    }

    /** The filters in bar order; the first leaves the picture as it is. */
    static List<FilterRes> createFilters() {
        List<FilterRes> list = new ArrayList<FilterRes>();
        // An identity matrix, so Original leaves colours unchanged.
        list.add(new FilterRes("Original", new ColorMatrix()));
        ColorMatrix mono = new ColorMatrix();
        mono.setSaturation(0);
        list.add(new FilterRes("Mono", mono));
        list.add(new FilterRes("Sepia", new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0})));
        ColorMatrix vivid = new ColorMatrix();
        vivid.setSaturation(1.5f);
        list.add(new FilterRes("Vivid", vivid));
        ColorMatrix warm = new ColorMatrix();
        // Red goes up 15% and blue down 15%, so (200, 100, 200) becomes (230, 100, 170). Cool
        // below is the mirror.
        warm.setScale(1.15f, 1f, 0.85f, 1f);
        list.add(new FilterRes("Warm", warm));
        ColorMatrix cool = new ColorMatrix();
        cool.setScale(0.85f, 1f, 1.15f, 1f);
        list.add(new FilterRes("Cool", cool));
        return list;
    }

    /** A swatch of red, green, blue and white bands for the thumbnails. */
    private static Bitmap createSample(int size) {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        Bitmap sample = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The band index is x*4/size, multiplied before dividing and always below 4 since
                // x < size. At size 112 each band is 28 pixels.
                sample.setPixel(x, y, colors[x * colors.length / size]);
            }
        }
        return sample;
    }
}
