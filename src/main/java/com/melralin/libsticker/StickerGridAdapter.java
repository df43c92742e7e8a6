package com.melralin.libsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.screen.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The icons of one sticker mode; icons are decoded when first shown and freed by release. */
public class StickerGridAdapter extends BaseAdapter {
    private final Context context;
    private List<WBImageRes> stickers = new ArrayList<WBImageRes>();
    private final Map<String, Bitmap> icons = new HashMap<String, Bitmap>();

    public StickerGridAdapter(Context context) {
        this.context = context;
    }

    public void setMode(BestStickerModeManager.StickerMode mode) {
        // The icon cache is kept across modes; icons of the previous mode stay until release.
        stickers = BestStickerModeManager.getStickers(context, mode);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on the grid passing back only views made here.
        ImageView view = (ImageView) convertView;
        if (view == null) {
            // Cells are 40dp squares.
            int size = ScreenInfoUtil.dip2px(context, 40);
            view = new ImageView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        String iconFile = stickers.get(position).getIconFileName();
        // Icons are cached by file path. A null from the loader is stored but reads back as a
        // miss, so that file is tried again next time.
        Bitmap icon = icons.get(iconFile);
        if (icon == null) {
            icon = BitmapUtil.loadAssetBitmap(context.getResources(), iconFile);
            icons.put(iconFile, icon);
        }
        view.setImageBitmap(icon);
        return view;
    }

    /** Frees the decoded icons. */
    public void release() {
        // Call only once the grid no longer draws these icons, since its views may still hold
        // them; later getView calls decode them again.
        for (Bitmap icon : icons.values()) {
            if (icon != null) {
                icon.recycle();
            }
        }
        icons.clear();
    }
}
