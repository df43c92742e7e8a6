/*
 * Chooses one app from the list returned by org.cyvirix.lib.h.a.a(context), taking the first entry
 * whose org.cyvirix.lib.h.a.a(package, context) check is false and otherwise the first entry. Its
 * icon is decoded from a ".pdata" file in mRecFolder. loadAd only checks that this file decodes,
 * then sets RecIconSuccess and calls the listener synchronously. showAd repeats the same choice,
 * decodes the file again and binds the bitmap, the app as a view tag, and click listeners.
 * mContext must be set through the two-argument constructor or setContext before loadAd or any
 * click, since both use it.
 */
package org.cyvirix.admanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.cyvirix.lib.d.d;
import org.cyvirix.lib.j.a;

public class RecButtonAdManager implements ButtonAdManagerInterface {
	ButtonAdManagerInterface mNextManger;
	ButtonAdLoadSuccessListener mListener;
	boolean RecIconSuccess = false;
	Context mContext;
	/**
	 * Folder prefix of the icon path: with "/sdcard/rec" the file read is
	 * "/sdcard/rec/<name>.pdata"; the default "" yields "/<name>.pdata".
	 */
	String mRecFolder = "";
	Bitmap recBitmap = null;
	IconStyle mIconStyle = IconStyle.CIRCLE;
	public RecButtonAdManager()
	{
		
	}
	public RecButtonAdManager(Context context, String folder)
	{
		this.mContext = context;
		this.mRecFolder = folder;
	}
	public void setRecFolder(String folder)
	{
		mRecFolder = folder;
	}
	
	/**
	 * Returns false for a null bundle without calling a.a; otherwise it returns a.a(mContext,
	 * bundle).
	 */
	private boolean HasInstallTheApp(String bundle)
	{
		boolean hasInstall = false;
		if(bundle == null) return hasInstall;
		hasInstall = a.a(mContext, bundle);
		
		return hasInstall;
	}
	
	/**
	 * Tries the market URI first and the web URL only on ActivityNotFoundException; any other
	 * exception from the first attempt is dropped with no fallback.
	 */
	private void downloadOtherApp(Context context, String bundle){
		String url = "market://details?id=" + bundle;
		try{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			// NEW_TASK is needed because the context may not be an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (ActivityNotFoundException anfe){
			String url2 = "http://play.google.com/store/apps/details?id=" + bundle;
			// If nothing handles the web URL either, nothing opens.
			try{
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url2)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (ActivityNotFoundException browserMissing){
			}
		}catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * The app comes from the clicked view's tag, which is why setRecommendButton tags adView,
	 * iconImage and title with the same object; a null tag would throw here.
	 */
	class OnRecButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			org.cyvirix.lib.recapp.a app = (org.cyvirix.lib.recapp.a) v.getTag();
			String packageName = app.b();
			if(HasInstallTheApp(packageName))
			{
				Intent startIntent = new Intent();
				try
				{
					startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// app.c() supplies the class-name half of the component; if the launch throws,
					// the store page is opened instead.
					ComponentName cpn = new ComponentName(packageName, app.c());
					startIntent.setComponent(cpn);
					startIntent.setAction(Intent.ACTION_VIEW);
					mContext.startActivity(startIntent);
				}catch(Exception ex)
				{
					downloadOtherApp(mContext, packageName);
				}
			}else
			{
				downloadOtherApp(mContext, packageName);
			}
		}
	}
	
	private void setRecommendButton(Activity context, ImageView iconImage, View adView, TextView title)
	{
		List<org.cyvirix.lib.recapp.a> applist = org.cyvirix.lib.h.a.a(context);
		// Cleared first so that, when no icon decodes, adView carries no app from an earlier call.
		adView.setTag(null);
		if(applist != null && applist.size() > 0)
		{
			// prefer the first recommended app that is not installed yet
			org.cyvirix.lib.recapp.a rapp = null;
			for(org.cyvirix.lib.recapp.a app:applist)
			{
				if (!org.cyvirix.lib.h.a.a(app.b(), context))
				{
					rapp = app;
					break;
				}
			}
			// Fallback used when the check returned true for every entry.
			if(rapp == null)
			{
				rapp = applist.get(0);
			}
			
			String name = d.b(rapp.d());
			String fileName = mRecFolder + "/" + name  + ".pdata";
			// decodeFile returns null for a missing or unreadable file; then the views keep their
			// previous image and listeners.
			Bitmap bitmap = BitmapFactory.decodeFile(fileName);
			if(bitmap != null)
			{
				// The old bitmap is detached from iconImage before it is recycled so the view
				// never draws a recycled bitmap.
				if(recBitmap != null  && !recBitmap.isRecycled())
				{
					iconImage.setImageBitmap(null);
					recBitmap.recycle();
					recBitmap = null;
				}
				if(mIconStyle == IconStyle.CIRCLE)
				{
					recBitmap = org.cyvirix.lib.bitmap.d.c(bitmap, bitmap.getWidth());
					iconImage.setImageBitmap(recBitmap);
					bitmap.recycle();
				}else
				{
					recBitmap = bitmap;
					iconImage.setImageBitmap(recBitmap);
				}
				adView.setTag(rapp);
				iconImage.setTag(rapp);
				adView.setOnClickListener(null);
				adView.setOnClickListener(new OnRecButtonClickListener());
				iconImage.setOnClickListener(new OnRecButtonClickListener());
				if(title != null){
					title.setTag(rapp);
					title.setText(rapp.a());
					title.setOnClickListener(new OnRecButtonClickListener());
				}
				Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rec_button_anim);
				iconImage.startAnimation(operatingAnim);
			}
		}
		
	}
	@Override
	public void loadAd() {
		this.loadRecIconAd();
	}

	/**
	 * Runs the same selection and path as setRecommendButton. An empty or null list or an
	 * undecodable file returns without calling the listener, and the test bitmap is recycled at
	 * once because only a successful decode matters here.
	 */
	public void loadRecIconAd()
	{
		List<org.cyvirix.lib.recapp.a> applist = org.cyvirix.lib.h.a.a(mContext);
		if(applist != null && applist.size() > 0)
		{
			org.cyvirix.lib.recapp.a rapp = null;
			for(org.cyvirix.lib.recapp.a app:applist)
			{
				if (!org.cyvirix.lib.h.a.a(app.b(), mContext))
				{
					rapp = app;
					break;
				}
			}
			if(rapp == null)
			{
				rapp = applist.get(0);
			}
			String name = d.b(rapp.d());
			String fileName = mRecFolder + "/" + name  + ".pdata";
			Bitmap bitmap = BitmapFactory.decodeFile(fileName);
			// only checks that the icon file can be decoded
			if(bitmap != null)
			{
				if(!bitmap.isRecycled())
				{
					bitmap.recycle();
				}
				// Set only here and never set back to false.
				RecIconSuccess = true;
				if(mListener != null)
				{
					mListener.onSuccess();
				}
			}
		}
	}

	@Override
	public void showAd(Activity context, ImageView iconImage, View image, TextView desc) {
		this.setRecommendButton(context, iconImage, image, desc);
	}
	@Override
	public String getClassName() {
		return "RecButtonAdManager";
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
		return RecIconSuccess;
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
		// Recycles the bitmap that setRecommendButton placed on the icon view, so that view should
		// no longer be drawn with it afterwards.
		if(recBitmap != null && !recBitmap.isRecycled())
		{
			recBitmap.recycle();
			recBitmap = null;
		}
	}
	@Override
	public void setIconStyle(IconStyle style) {
		this.mIconStyle = style;
	}
}
