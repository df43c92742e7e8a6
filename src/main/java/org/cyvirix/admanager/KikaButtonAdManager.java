/*
 * Requests one native ad for the placement id in oid, turns its icon into kikaIconBitmap and
 * reports success through the listener; showAd then binds the stored ad to the icon, container and
 * optional title views. The SDK callback writes kikaNativeAd, kikaIconBitmap and KikaIconSuccess,
 * and showAd and dispose read them, so showAd needs a successful loadAd first. Managers are linked
 * with setNextButtonAdManager; this class only stores and returns the next link.
 */
package org.cyvirix.admanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanex.adsdk.nativeads.a_2;
import com.zendanex.adsdk.nativeads.b;
import com.zendanex.adsdk.nativeads.c;

import org.cyvirix.kikaad.a;
import org.cyvirix.lib.bitmap.d;

/**
 * Button ad that loads a native ad and its icon through the zendanex/kika SDK; callers chain
 * managers with setNextButtonAdManager and read getIsSuccess after the listener fires.
 */
public class KikaButtonAdManager implements ButtonAdManagerInterface {
	ButtonAdManagerInterface mNextManger;
	ButtonAdLoadSuccessListener mListener;
	b kikaNativeAd = null;
	Context mContext;
	Bitmap kikaIconBitmap = null;
	/**
	 * Set to true only inside the success runnable and never set back to false.
	 */
	boolean KikaIconSuccess = false;
	IconStyle mIconStyle = IconStyle.CIRCLE;
	/**
	 * Placement id passed to a_2.a when the request is built; the two-argument constructor or
	 * setPid overwrites the default.
	 */
	String oid = "home_button_native";
	public KikaButtonAdManager()
	{
		
	}
	public KikaButtonAdManager(Context context, String pid)
	{
		this.mContext = context;
		this.oid = pid;
	}
	public void setPid(String pid)
	{
		oid = pid;
	}
	/**
	 * Logs click and open events with kikaNativeAd.o(); the String argument is ignored.
	 */
	class OnNativeAdClickListener implements c.b {

		@Override
		public void onAdClicked(String s) {
			Log.d("videocreator", "ad clicked > " + kikaNativeAd.o());
		}

		@Override
		public void onAdOpened(String s) {
			Log.d("videocreator", "ad opened > " + kikaNativeAd.o());
		}
	}
	/**
	 * Each view first has its own click listener cleared, then is handed to
	 * com.zalrara.pluto.ad.b.a with the stored ad and a new logging listener; the title is
	 * optional and only it gets the fixed recommend text.
	 */
	private void showKikaIconAdView(Context context, ImageView iconImage, View adView, TextView title) {
		iconImage.setImageBitmap(kikaIconBitmap);
		adView.setOnClickListener(null);
		iconImage.setOnClickListener(null);
		if(title != null){
			title.setOnClickListener(null);
			title.setText(R.string.home_button_recommend);
			com.zalrara.pluto.ad.b.a(kikaNativeAd, title,
					new OnNativeAdClickListener());
		}
		com.zalrara.pluto.ad.b.a(kikaNativeAd, iconImage,
				new OnNativeAdClickListener());
		com.zalrara.pluto.ad.b.a(kikaNativeAd, adView,
				new OnNativeAdClickListener());
		Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rec_button_anim);
		iconImage.startAnimation(operatingAnim);
	}
	/**
	 * Failure is only logged, so the listener is not called and getIsSuccess keeps its earlier
	 * value.
	 */
	public void CreateKikaIconAD()
	{
		a_2.a builder = a_2.a(oid);
		builder.f("w100").b("1200x628").d("XM");
	        
		com.zalrara.pluto.ad.b.a(builder, new c.d() {
			@Override
			public void onFailure(String msg, int reason) {
				Log.d("kikaload", "ad load failed. msg is " + msg);
			}
			
			@Override
			public void onSuccess(b kikaNativeAd) {
				Log.d("kikaload", "ad icon > " + kikaNativeAd.h());
				a.c();
				// Stored before the post so the runnable and later showAd calls use this ad.
				KikaButtonAdManager.this.kikaNativeAd = kikaNativeAd;
				
				// load the icon off the main thread, then report success on it
				a.b().post(new Runnable()
				{

					@Override
					public void run() {
						Bitmap icon = org.cyvirix.kikaad.b.b(KikaButtonAdManager.this.kikaNativeAd.h());
						
						// A null icon ends the runnable here: no bitmap is kept and no success is
						// reported.
						if(icon != null)
						{
							if(mIconStyle == IconStyle.CIRCLE)
							{
								// The previous icon may still be shown, so it is replaced
								// without being recycled.
								kikaIconBitmap = d.c(icon, icon.getWidth());
								// The source is recycled only when d.c returned a different
								// object; if it returned the same bitmap, recycling would leave
								// kikaIconBitmap unusable.
								if (icon != kikaIconBitmap && icon != null && !icon.isRecycled()) {
									icon.recycle();
								}
							}else
							{
								// Any style other than CIRCLE keeps the decoded bitmap unchanged.
								kikaIconBitmap = icon;
							}
							
							if(kikaIconBitmap != null)
							{
								a.a().post(new Runnable()
								{

									@Override
									public void run() {
										// The flag and the listener call happen in the same posted
										// runnable, so a listener that reads getIsSuccess sees
										// true.
										KikaIconSuccess = true;
										if(mListener != null)
										{
											mListener.onSuccess();
										}
									}
									
								});
							}
							
						}
					}
					
				});
			}

		});
	}
	@Override
	public void loadAd() {
		this.CreateKikaIconAD();
	}

	public void showAd(Activity context, ImageView iconImage, View image) {
		this.showKikaIconAdView(context, iconImage, image, null);
	}

	@Override
	public void showAd(Activity context, ImageView iconImage, View image, TextView desc) {
		this.showKikaIconAdView(context, iconImage, image, desc);
	}
	@Override
	public String getClassName() {
		return "KikaButtonAdManager";
	}
	@Override
	public void setNextButtonAdManager(ButtonAdManagerInterface next) {
		this.mNextManger = next;
	}
	@Override
	public ButtonAdManagerInterface getNextButtonAdManager() {
		return mNextManger;
	}
	@Override
	public boolean getIsSuccess() {
		return KikaIconSuccess;
	}
	@Override
	public void setButtonAdLoadSuccessListener(
			ButtonAdLoadSuccessListener listener) {
		this.mListener = listener;
	}
	public void setContext(Context context)
	{
		this.mContext = context;
	}
	@Override
	public void dispose() {
		// The field is nulled after recycling, so a second call finds null and does nothing.
		if(kikaIconBitmap != null && !kikaIconBitmap.isRecycled())
		{
			kikaIconBitmap.recycle();
			kikaIconBitmap = null;
		}
	}
	@Override
	public void setIconStyle(IconStyle style) {
		this.mIconStyle = style;
	}
}
