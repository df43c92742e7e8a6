// Stand-in for Facebook Audience Network's native ad: never filled, so it has no texts or images
// and draws nothing; registering a view for clicks does nothing.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

public class NativeAd {
    public static class Image {
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void registerViewForInteraction(View view) {
    }
}
