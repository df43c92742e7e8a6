/*
 * Inflates a recommendation card with a main image, an app icon, a name, a description and two
 * buttons, sized from the screen width minus dip2px of 32. A bundled loading drawable shows in the
 * main image until bindAppInfo starts URL loads for the icon and the main image. recycleImages
 * releases the bitmaps that both NetImageViews hold. Taps on the download and cancel areas go to
 * the ClickListener.
 */
package org.cyvirix.lib.recapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cyvirix.SysRecommend.R;
import org.cyvirix.lib.net.onlineImag.ImageLoader2;
import org.cyvirix.lib.net.onlineImag.NetImageView;
import org.cyvirix.lib.screen.ScreenInfoUtil;

public class RecommendAppView_Dynamic extends FrameLayout {
  public RecommendAppView_Dynamic(Context context,
      AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    LayoutInflater inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_recommend_app_dynamic, this, true);
    setBackgroundResource(android.R.color.transparent);
    // If the screen is 1080 px and dip2px of 32 returns 96, availableWidth is 984. The 668 by 334
    // design ratio then gives 334 / (668 / 984.0) = 492 px, which is half the width after the int
    // cast truncates it.
    availableWidth = ScreenInfoUtil.getScreenWidth(context) - ScreenInfoUtil.dip2px(context, 32.0f);

    // Keep the design aspect ratio for the main image
    scaledHeight = (int) (designHeight / ((float) designWidth / availableWidth));
    imageHeight = scaledHeight;

    mainImage = (NetImageView) findViewById(R.id.image_main);
    iconImage = (NetImageView) findViewById(R.id.img_icon);

    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
    lp1.width = availableWidth;
    lp1.height = imageHeight;

    mainImage.setLayoutParams(lp1);

    // The download area starts at half the width, 492 px in that example. The cancel area is 10 px
    // narrower than that half, at 482 px.
    int buttonWidth = (int) (availableWidth / 2.0f);

    View ly_download = findViewById(R.id.ly_download);
    RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) ly_download.getLayoutParams());
    l1.leftMargin = buttonWidth;
    ly_download.setLayoutParams(l1);

    ly_download.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onOkClick();
        }
      }
    });
    View ly_cancel = findViewById(R.id.ly_cancel);
    RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) ly_cancel.getLayoutParams());
    l2.width = buttonWidth - 10;
    ly_cancel.setLayoutParams(l2);

    cancelButton = (TextView) findViewById(R.id.btnCancel);
    ly_cancel.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onCanceClick();
        }
      }
    });
    appNameText = (TextView) findViewById(R.id.appName);
    descText = (TextView) findViewById(R.id.txt_Desc);
    okButton = (TextView) findViewById(R.id.btnOk);

    // 回收图片
    mainImage.recycleBitmap();

    if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
      loadingBitmap.recycle();
    }
    loadingBitmap = null;
    loadingBitmap = BitmapFactory.decodeResource(getResources(),
        R.drawable.loading); 

    // This is set through ImageView's setImageBitmap, so NetImageView's currentBitmap does not
    // track it and neither recycleBitmap nor recycleImages recycles it. It is replaced when the
    // first main image load finishes.
    mainImage.setImageBitmap(loadingBitmap);
  }

  /**
   * After this call both images show nothing until bindAppInfo loads them again.
   */
  public void recycleImages() {
    iconImage.recycleBitmap();
    mainImage.recycleBitmap();
  }

  /**
   * Texts are set as given. A null icon or image path skips that load, so the main image keeps the
   * loading bitmap. The callbacks are empty because NetImageView puts the bitmap on screen itself.
   */
  public void bindAppInfo(DynamicAppInfo appInfo) {
    appNameText.setText(appInfo.getAppName());
    descText.setText(appInfo.getDescription());
    cancelButton.setText(appInfo.getCancelText());
    okButton.setText(appInfo.getOkText());

    String iconPath = appInfo.getIconPath();
    if (iconPath != null) {
      Log.v("iconPath", iconPath);
      iconImage.setImageBitmapFromUrl(iconPath, new ImageLoader2.LoadCallback() {

        @Override
        public void onImageLoaded(Bitmap bitmap) {
        }

        @Override
        public void onImageLoadFailed(Exception e) {
        }
      });
    }

    String imgPath = appInfo.getImagePath();
    if (imgPath != null) {
      Log.v("imagePath", imgPath);
      mainImage.setImageBitmapFromUrl(imgPath, new ImageLoader2.LoadCallback() {

        @Override
        public void onImageLoaded(Bitmap bitmap) {
        }

        @Override
        public void onImageLoadFailed(Exception e) {
        }
      });
    }
  }

  private NetImageView iconImage;
  private NetImageView mainImage;
  private TextView appNameText;
  private TextView descText;
  private TextView cancelButton;
  private TextView okButton;
  ClickListener listener;
  private Context context;

  private Bitmap loadingBitmap;

  /**
   * The design size of the main image; only the ratio between the two values affects the computed
   * height.
   */
  private int designWidth = 668;
  private int designHeight = 334;

  private int availableWidth;
  private int scaledHeight;
  private int imageHeight;

  public void setOnClickListener(ClickListener listener) {
    this.listener = listener;
  }

  public static abstract interface ClickListener {
    public abstract void onCanceClick();

    public abstract void onOkClick();
  }
}
