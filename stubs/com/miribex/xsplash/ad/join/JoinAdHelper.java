// Stand-in for the joined ad (an app promotion shown on the home screen's app button): never
// fills, so the button keeps its own image and text.
package com.miribex.xsplash.ad.join;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class JoinAdHelper {
    public JoinAdHelper(Context context) {
    }

    public void setClickView(View view) {
    }

    public void setImageView(ImageView view) {
    }

    public void setTextView(TextView view) {
    }

    public void setMarkView(View view) {
    }

    public void loadAd(String appKey, String placementKey) {
    }
}
