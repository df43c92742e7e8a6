package com.miribex.collage.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.miribex.libsquare.view.StickerCanvasView;

/**
 * The sticker layer of the text view: it adds stickers to the picture's sticker canvas and keeps
 * track of whether one of them is selected.
 */
public class ISShowTextStickerView extends View implements StickerCanvasView.StickerCallBack {
    private StickerCanvasView stickerCanvasView;
    private boolean stickerSelected;

    public ISShowTextStickerView(Context context) {
        super(context);
    }

    /**
     * Must be set before addSticker, getStickerCount, or Back with a selection, all of which use
     * it.
     */
    public void setStickerCanvasView(StickerCanvasView stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    public void addSticker(Bitmap bitmap) {
        stickerCanvasView.addSticker(bitmap);
    }

    public int getStickerCount() {
        return stickerCanvasView.getStickerCount();
    }

    @Override
    public void onStickerSelected(boolean selected) {
        // Follows the canvas only when this view is registered as its StickerCallBack.
        stickerSelected = selected;
    }

    /** Back first clears a sticker selection; true when it did. */
    boolean handleBackKey() {
        if (!stickerSelected) {
            return false;
        }
        // When this view is registered, clearing calls back with false, which resets the flag.
        stickerCanvasView.clearSelection();
        return true;
    }
}
