/*
 * Inflates a recommendation panel with an image ad above a base area, sizes both from the screen
 * width, and forwards clicks on the download and close images to a ClickListener. bind fills in
 * the loading text and then takes one of two paths. With no image URL it collapses the ad
 * container. Otherwise it loads the image into the NetImageView and hides the loading text once
 * loading ends, whether it succeeded or failed.
 */
package org.cyvirix.lib.recapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cyvirix.SysRecommend.R;
import org.cyvirix.lib.net.onlineImag.ImageLoader2;
import org.cyvirix.lib.net.onlineImag.NetImageView;
import org.cyvirix.lib.screen.ScreenInfoUtil;

public class RecommendAppView extends FrameLayout {

  private View imageAdLayout;
  private View baseLayout;

  public RecommendAppView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    LayoutInflater inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_recommend_app, this, true);
    setBackgroundResource(android.R.color.transparent);

    container = (RelativeLayout) findViewById(R.id.layout_ad);
    imageAdLayout = (View) findViewById(R.id.layout_imgad);
    baseLayout = (View) findViewById(R.id.layout_base);
    adImage = (NetImageView) findViewById(R.id.img_ad);

    // The LayoutParams are edited in place, and the requestLayout call at the end of the
    // constructor applies them. On a 1080 px wide screen the image area becomes 1080 by 1081 px.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageAdLayout
        .getLayoutParams();
    if (params != null) {
      params.width = ScreenInfoUtil.getScreenWidth(getContext());
      params.height = (int) (1.0f * ScreenInfoUtil.getScreenWidth(getContext())) + 1;
    }

    // The base area is the image height plus dip2px of 80. If that returns 240 on a 1080 px
    // screen, the area is 1081 + 240 = 1321 px tall.
    params = (RelativeLayout.LayoutParams) baseLayout.getLayoutParams();
    if (params != null) {
      params.width = ScreenInfoUtil.getScreenWidth(getContext());
      params.height = (int) (1.0f * ScreenInfoUtil.getScreenWidth(getContext())) + 1
          + ScreenInfoUtil.dip2px(getContext(), 80.0f);
    }

    this.appInfo = new RecommendAppInfo();
    ((ImageView) findViewById(R.id.imageDownload)).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clicks that happen before a listener is set are ignored.
        if (listener != null) {
          listener.onOkClick();
        }
      }
    });
    this.closeButton = (View) findViewById(R.id.imageClose);
    this.closeButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onCanceClick();
        }
      }
    });
    loadingText = (TextView) findViewById(R.id.tx_loading);
    requestLayout();
  }

  public void bind(RecommendAppInfo appInfo) {
    String packageName = appInfo.getPackageName();
    if (packageName == null) {
    }
    if (appInfo.getLoadingText() != null) {
      this.loadingText.setText(appInfo.getLoadingText());
    }
    String imageUrl = appInfo.getImageUrl();
    // With no image URL the container also gets zero height, because INVISIBLE alone still keeps
    // its space. The loading text stays visible in this case.
    if (imageUrl == null) {
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container
          .getLayoutParams();
      lp.height = 0;
      container.setVisibility(View.INVISIBLE);
      this.adImage.setVisibility(View.INVISIBLE);

    } else {
      Log.v("rec_app_url", imageUrl);
      this.adImage.setImageBitmapFromUrl(imageUrl,
          new ImageLoader2.LoadCallback() {

            @Override
            public void onImageLoaded(Bitmap bitmap) {
              loadingText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onImageLoadFailed(Exception e) {
              loadingText.setVisibility(View.INVISIBLE);
            }
          });

    }

  }

  private NetImageView adImage;

  private RecommendAppInfo appInfo;
  TextView loadingText;
  private Context context;
  ClickListener listener;
  private RelativeLayout container;
  private View closeButton;

  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
      int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  /**
   * Overloads View's setOnClickListener with a different parameter type. A plain OnClickListener
   * set through View is a separate handler and is not called by the download or close images.
   */
  public void setOnClickListener(ClickListener listener) {
    this.listener = listener;
  }

  public static abstract interface ClickListener {
    public abstract void onCanceClick();

    public abstract void onOkClick();
  }

}
