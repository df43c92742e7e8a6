/*
 * Builds the same card as the other dynamic view, but with no buttons or click handling. It sizes
 * the root layout and the main image from the screen width and shows a bundled loading drawable in
 * the main image. bindAppInfo then loads the icon and the main image from URLs.
 */
package org.cyvirix.lib.recapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cyvirix.SysRecommend.R;
import org.cyvirix.lib.net.onlineImag.ImageLoader2;
import org.cyvirix.lib.net.onlineImag.NetImageView;
import org.cyvirix.lib.screen.ScreenInfoUtil;

public class RecommendAppView_Dynamic2 extends RelativeLayout {

	public RecommendAppView_Dynamic2(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_recommend_app_dynamic2, this, true);
		setBackgroundResource(android.R.color.transparent);

		// The main image is the screen width minus dip2px of 60, and it keeps the 668 by 334
		// ratio. On a 1080 px screen where that returns 180, it is 900 by 334 / (668 / 900.0) =
		// 450 px.
		int availableWidth = ScreenInfoUtil.getScreenWidth(context) - ScreenInfoUtil.dip2px(context, 60.0f);
		width=availableWidth;
		// Keep the design aspect ratio for the main image
		height = (int) (designHeight / (designWidth / (float) availableWidth));
		
		// The root is the screen width minus dip2px of 20, and its height adds dip2px of 110 to
		// the image height. In the same example that gives 1020 by 450 + 330 = 780 px.
		int rWidth = ScreenInfoUtil.getScreenWidth(context) - ScreenInfoUtil.dip2px(context, 20.0f);
		rootWidth = rWidth;
		rootHeight = height + ScreenInfoUtil.dip2px(context, 110.0f);

		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.recView_root);
		LayoutParams l = (LayoutParams) rootLayout.getLayoutParams();
		l.width = rWidth;
		l.height = rootHeight;
		rootLayout.setLayoutParams(l);

		mainImage = (NetImageView) findViewById(R.id.image_main);
		iconImage = (NetImageView) findViewById(R.id.img_icon);

		LayoutParams lp = (LayoutParams) mainImage.getLayoutParams();

		lp.width = availableWidth;
		lp.height = height;

		mainImage.setLayoutParams(lp);

		appNameText = (TextView) findViewById(R.id.appName);
		descText = (TextView) findViewById(R.id.txt_Desc);

		// 回收图片
		mainImage.recycleBitmap();

		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
		}
		loadingBitmap = null;
		loadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.loading);

		// As in the other view, NetImageView does not track the loading bitmap, so recycleImages
		// leaves it unrecycled. The first finished main image load replaces it.
		mainImage.setImageBitmap(loadingBitmap);

	}

	public void recycleImages() {
		iconImage.recycleBitmap();
		mainImage.recycleBitmap();
	}

	/**
	 * A null icon or image path skips that load. The callbacks are empty because NetImageView
	 * displays the result itself.
	 */
	public void bindAppInfo(DynamicAppInfo appInfo) {
		appNameText.setText(appInfo.getAppName());
		descText.setText(appInfo.getDescription());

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
	private Context context;

	private Bitmap loadingBitmap;

	private int designWidth = 668;
	private int designHeight = 334;

	private int width;
	private int height;
	private int rootWidth;
	private int rootHeight;

}
