package com.melralin.libsticker;

import android.content.Context;

import org.cyvirix.lib.resource.WBImageRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The sticker sets: each mode's stickers are the pictures in assets/sticker/<mode>/. */
public class BestStickerModeManager {

    public enum StickerMode {
        /** Every sticker of the other modes. */
        STICKERALL,
        STICKER1,
        STICKER2
    }

    /** The mode's stickers in file name order; each picture is both icon and image. */
    public static List<WBImageRes> getStickers(Context context, StickerMode mode) {
        List<WBImageRes> stickers = new ArrayList<WBImageRes>();
        // STICKERALL gathers the other modes in declaration order and skips itself, which would
        // otherwise recurse without end.
        if (mode == StickerMode.STICKERALL) {
            for (StickerMode m : StickerMode.values()) {
                if (m != StickerMode.STICKERALL) {
                    stickers.addAll(getStickers(context, m));
                }
            }
            return stickers;
        }
        String dir = "sticker/" + mode.name().toLowerCase(Locale.US);
        String[] files;
        try {
            files = context.getAssets().list(dir);
        } catch (IOException e) {
            // An unreadable folder gives an empty list.
            return stickers;
        }
        // Plain string order, so 10.png comes before 2.png.
        Arrays.sort(files);
        for (String file : files) {
            WBImageRes res = new WBImageRes();
            // The name keeps the enum name as is, for example STICKER1/a.png, unlike the
            // lower-case path.
            res.setName(mode.name() + "/" + file);
            res.setIconFileName(dir + "/" + file);
            res.setImageFileName(dir + "/" + file);
            stickers.add(res);
        }
        return stickers;
    }
}
