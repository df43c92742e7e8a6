/*
 * Fills the home screen recommend button either with an online-configured promotion item or, when
 * none applies, with the HomeBtnAdCarouselManager rotation. initHomeBtnAdStyleOnline loads the
 * item list and picks the first item its type-specific getter accepts. setHomeBtnAdFromOnLine then
 * either hands that item to the carousel or, when isFocusAd is true, shows it directly with an
 * animation and a click handler. Each click handler writes the item's id flag to preferences, and
 * the getters skip items already written, so a tapped promotion stops appearing. onResumeAction
 * reshows or re-animates the button, and onDestroyAction releases the icon, the carousel and the
 * shared instance.
 */
package com.cyvirix.lib_homebtnadonline;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyvirix.lib_homebtnadonline.background.Home_RecButtonData_Dynamic;
import com.cyvirix.lib_homebtnadonline.background.Home_RecommendAppButtonItem_Dynamic;
import com.cyvirix.lib_homebtnadonline.info.RecbtnAdViewsInfoBean;

import java.util.List;

import org.cyvirix.lib.d.d;
import org.cyvirix.lib.util.PreferencesUtil;

public class LibHomeBtnAdOnLineManager
{

	/**
	 * Shared instance. Once it is set, getInstance ignores its arguments until onDestroyAction
	 * clears this field.
	 */
	private static LibHomeBtnAdOnLineManager instance;
	private Context ctx;
	private RecbtnAdViewsInfoBean recBtnViews;

	private LibHomeBtnAdOnLineManager(Context ctx, RecbtnAdViewsInfoBean recBtnViews)
	{
		this.ctx = ctx;
		this.recBtnViews = recBtnViews;
	}

	public static LibHomeBtnAdOnLineManager getInstance(Context ctx, RecbtnAdViewsInfoBean recBtnViews)
	{
		if (instance == null)
			instance = new LibHomeBtnAdOnLineManager(ctx, recBtnViews);
		return instance;
	}
	
	/**
	 * 下载推广应用
	 * 
	 * @param context
	 * @param packageName
	 */
	private void downloadOtherApp(Context context, String packageName)
	{
		// If no activity handles the market scheme, the method falls back to the web store page.
		// If that also fails, or any other exception occurs, the tap does nothing.
		try
		{
			String appStoreUrl = "market://details?id=" + packageName;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(appStoreUrl));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e)
		{
			// 没有安装Market的情况
			String appStoreUrl = "http://play.google.com/store/apps/details?id=" + packageName;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl));
			try
			{
				context.startActivity(intent);
			} catch (ActivityNotFoundException browserMissing)
			{
			}
		} catch (Exception e)
		{
		}
	}
	
	/**
	 * The key is the link. The item is hidden only when the stored value equals its current id
	 * flag, so giving an item a new id flag in the config makes it appear again.
	 */
	private Home_RecommendAppButtonItem_Dynamic getUrlad(Context ctx, Home_RecommendAppButtonItem_Dynamic item)
	{
		String uuid = item.getIdFlag();
		String storedFlag = PreferencesUtil.get(ctx, HOME_BTN_CONFIG, item.getRec_link());
		if (storedFlag != null && uuid.equals(storedFlag))
		{
			return null;
		} else
		{
			return item;
		}
	}

	/**
	 * A package item is offered only while isAvailable returns false for its package and it has
	 * not been tapped under the same id flag. PkgAdBtnClickListener writes the package-name key
	 * that this method reads.
	 */
	private Home_RecommendAppButtonItem_Dynamic getPkgad(Context ctx, Home_RecommendAppButtonItem_Dynamic item)
	{
		if (!Home_RecButtonData_Dynamic.isAvailable(item.getBeRecAppPackageName(), ctx))
		{
			String uuid = item.getIdFlag();
			String storedFlag = PreferencesUtil.get(ctx, HOME_BTN_CONFIG, item.getBeRecAppPackageName());
			if (storedFlag != null && uuid.equals(storedFlag))
			{
				return null;
			} else
			{
				return item;
			}
		} else
		{
			return null;
		}
	}
	/**
	 * Any stored value under the id flag hides the item. AppWallAdBtnClickListener writes the id
	 * flag as both the key and the value.
	 */
	private Home_RecommendAppButtonItem_Dynamic getAppWallad(Context ctx, Home_RecommendAppButtonItem_Dynamic item)
	{
		String storedFlag = PreferencesUtil.get(ctx, HOME_BTN_CONFIG, item.getIdFlag());
		if (storedFlag != null)
		{
			return null;
		} else
		{
			return item;
		}
	}
	/**
	 * A single preferences file holds the keys for all three types: links, package names and id
	 * flags.
	 */
	private final static String HOME_BTN_CONFIG = "home_btn_ad_config";
	
	private HomeBtnCarouselAdListener mCarouselAdListener;

	/**
	 * Set once the direct focus-ad path has shown the icon, so that onResumeAction restarts its
	 * animation.
	 */
	private boolean isBtnAdAnimotion = false;
	/**
	 * Kept in a field so onDestroyAction can recycle it. It is reset on every call and stays null
	 * when the icon file cannot be decoded.
	 */
	private Bitmap recIcon;
	private void setHomeBtnAdFromOnLine(Context ctx, Home_RecommendAppButtonItem_Dynamic item, String iconFolder, RecbtnAdViewsInfoBean recBtnViews)
	{
		Bitmap bmp = BitmapFactory.decodeFile(iconFolder + "/" + d.b(item.getIconPath()) + ".pdata");
		recIcon = null;
		if (bmp != null)
		{
			recIcon = org.cyvirix.lib.bitmap.d.c(bmp, bmp.getWidth());
			bmp.recycle();
		}
		// For a non-focus item, the item and icon are stored on the views bean before the carousel
		// is built, because its RecUsAdCarousel source is constructed from that bean.
		if (!Home_RecButtonData_Dynamic.isFocusAd(ctx))
		{
			if(mCarouselAdListener!=null)
			{
				mCarouselAdListener.initCarouselAd(item, recIcon);
			}
			recBtnViews.setRecIcon(recIcon);
			recBtnViews.setItem(item);
			homeBtnAdCarouselManager = HomeBtnAdCarouselManager.getInstance(ctx, recBtnViews);
			homeBtnAdCarouselManager.initIconButtonAd();
		} 
		else
		{
			if (recBtnViews != null)
			{
				isBtnAdAnimotion = true;
				
				recBtnViews.getImg_rec_ad().setVisibility(View.VISIBLE);
				recBtnViews.getImg_rec().setImageBitmap(recIcon);
				Animation anim = AnimationUtils.loadAnimation(ctx, org.cyvirix.admanager.R.anim.rec_button_anim);
				recBtnViews.getImg_rec().startAnimation(anim);
				String sType = item.getType();

				// The only caller selects items of type 0, 1 or 2, so one of the cases below
				// always applies. A type string outside these leaves -1, and then no text or click
				// handler is set.
				int type = -1;
				switch (sType)
				{
				case "0":
					type = 0;
					break;
				case "1":
					type = 1;
					break;
				case "2":
					type = 2;
					break;
				}

				switch (type)
				{
				case 0:
					recBtnViews.getTxt_rec().setText(item.getBeRecAppName());
					// Both the layout and the image get a handler, so a tap on either one counts.
					recBtnViews.getLy_rec().setOnClickListener(new PkgAdBtnClickListener(item));
					recBtnViews.getImg_rec().setOnClickListener(new PkgAdBtnClickListener(item));
					break;
				case 1:
					recBtnViews.getTxt_rec().setText(R.string.home_button_recommend);
					recBtnViews.getLy_rec().setOnClickListener(new UrlAdBtnClickListener(item));
					recBtnViews.getImg_rec().setOnClickListener(new UrlAdBtnClickListener(item));
					break;
				case 2:
					recBtnViews.getTxt_rec().setText(R.string.home_button_recommend);
					recBtnViews.getLy_rec().setOnClickListener(new AppWallAdBtnClickListener(item));
					recBtnViews.getImg_rec().setOnClickListener(new AppWallAdBtnClickListener(item));
					break;
				}
			}
		}
	}

	class PkgAdBtnClickListener implements View.OnClickListener
	{
		Home_RecommendAppButtonItem_Dynamic item;

		public PkgAdBtnClickListener(Home_RecommendAppButtonItem_Dynamic item)
		{
			this.item = item;
		}

		@Override
		public void onClick(View v)
		{
			String app_apk = item.getBeRecAppPackageName();
			downloadOtherApp(ctx, app_apk);
			// Written after the store is opened and keyed by package name, so getPkgad hides this
			// item until its id flag changes.
			PreferencesUtil.put(ctx, HOME_BTN_CONFIG, item.getBeRecAppPackageName(), item.getIdFlag());
		}
	}

	class AppWallAdBtnClickListener implements View.OnClickListener
	{
		Home_RecommendAppButtonItem_Dynamic item;

		public AppWallAdBtnClickListener(Home_RecommendAppButtonItem_Dynamic item)
		{
			this.item = item;
		}

		@Override
		public void onClick(View v)
		{
			// The item is marked before the wall opens, so a failure below still hides it next
			// time.
			PreferencesUtil.put(ctx, HOME_BTN_CONFIG, item.getIdFlag(), item.getIdFlag());
			try
			{
				// Opening needs a non-empty wall id and an Activity context. Any exception here is
				// swallowed.
				if(!recBtnViews.getHomewall_ad_mobvistawall().equals(""))
				{
					org.cyvirix.lib_mobvista.a.a((Activity)ctx, recBtnViews.getHomewall_ad_mobvistawall());
				}
			} catch (Exception e)
			{

			}
		}
	}

	class UrlAdBtnClickListener implements View.OnClickListener
	{
		Home_RecommendAppButtonItem_Dynamic item;

		public UrlAdBtnClickListener(Home_RecommendAppButtonItem_Dynamic item)
		{
			this.item = item;
		}
		@Override
		public void onClick(View v)
		{
			// Marking before starting the activity keeps the item hidden next time even if no
			// browser handles the link; then the tap opens nothing.
			PreferencesUtil.put(ctx, HOME_BTN_CONFIG, item.getRec_link(), item.getIdFlag());
			Uri uri = Uri.parse(item.getRec_link());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try
			{
				ctx.startActivity(intent);
			} catch (ActivityNotFoundException e)
			{
			}
		}
	}

	/**
	 * Set only on the carousel path. On the focus-ad path it stays null, so onResumeAction and
	 * onDestroyAction skip it.
	 */
	private HomeBtnAdCarouselManager homeBtnAdCarouselManager;

	interface HomeBtnCarouselAdListener
	{
		void initCarouselAd(Home_RecommendAppButtonItem_Dynamic item, Bitmap bmp);
	}
	
	private void setOnHomeBtnCarouselAdListener(HomeBtnCarouselAdListener mCarouselAdListener)
	{
		this.mCarouselAdListener = mCarouselAdListener;
	}
	
	/**
	 * configdateURI serves both as the data folder and as the icon folder passed to
	 * setHomeBtnAdFromOnLine. ctx must be an Activity. A load failure is swallowed and the list is
	 * read anyway, so whatever getButtonItemList returns decides the path.
	 */
	public void initHomeBtnAdStyleOnline(String dateURI,String configdateURI,String name)
	{
		try
		{
			Home_RecButtonData_Dynamic.setFolder(configdateURI);
			Home_RecButtonData_Dynamic.loadRecData(dateURI, (Activity) ctx,name);
		} catch (Exception e)
		{

		}
		Home_RecommendAppButtonItem_Dynamic mHome_RecommendAppButtonItem_Dynamic = null;
		List<Home_RecommendAppButtonItem_Dynamic> mHome_RecommendAppButtonItemList = Home_RecButtonData_Dynamic.getButtonItemList(ctx);
		if (mHome_RecommendAppButtonItemList != null && mHome_RecommendAppButtonItemList.size() > 0)
		{
			// Takes the first item in list order that its getter accepts. For example, with a
			// package item whose package is available, then an untapped URL item, then a wall
			// item, the URL item is chosen.
			for (Home_RecommendAppButtonItem_Dynamic item : mHome_RecommendAppButtonItemList)
			{
				String sType = item.getType();
				if (sType == null)
				{
					// A null type ends the whole scan, so later items are never looked at.
					break;
				}

				// An unknown type leaves the result unchanged. It is still null at that point,
				// because the loop exits as soon as it becomes non-null.
				switch (sType)
				{
				case "0":
					mHome_RecommendAppButtonItem_Dynamic = getPkgad(ctx, item);
					break;
				case "1":
					mHome_RecommendAppButtonItem_Dynamic = getUrlad(ctx, item);
					break;
				case "2":
					mHome_RecommendAppButtonItem_Dynamic = getAppWallad(ctx, item);
					break;
				}

				if (mHome_RecommendAppButtonItem_Dynamic != null)
				{
					break;
				}
			}

			if (mHome_RecommendAppButtonItem_Dynamic != null)
			{
				setHomeBtnAdFromOnLine(ctx, mHome_RecommendAppButtonItem_Dynamic, configdateURI, recBtnViews);
			}
			
			// No item was accepted, so the listener receives nulls and the carousel runs without
			// an online item.
			if(mHome_RecommendAppButtonItem_Dynamic==null)
			{
				if(mCarouselAdListener!=null)
				{
					mCarouselAdListener.initCarouselAd(null, null);
				}
				homeBtnAdCarouselManager = HomeBtnAdCarouselManager.getInstance(ctx, recBtnViews);
				homeBtnAdCarouselManager.initIconButtonAd();
			}
		}
		else
		{
			if(mCarouselAdListener!=null)
			{
				mCarouselAdListener.initCarouselAd(null, null);
			}
			homeBtnAdCarouselManager = HomeBtnAdCarouselManager.getInstance(ctx, recBtnViews);
			homeBtnAdCarouselManager.initIconButtonAd();
		}
	}
	
	public void onDestroyAction()
	{
		try
		{
			recBtnViews.getImg_rec().setImageBitmap(null);
			// The isRecycled check keeps the icon from being recycled twice.
			if(recIcon!=null&&!recIcon.isRecycled())
			{
				recIcon.recycle();
				recIcon = null;
			}
			if(homeBtnAdCarouselManager!=null)
			{
				// This also clears the carousel's own shared instance, so a later init builds
				// everything afresh.
				homeBtnAdCarouselManager.onDestoryAction();
			}
			instance = null;
		} catch (Exception e)
		{
			
		} catch (Throwable e)
		{
			
		}
	}
	
	public void onResumeAction()
	{
		try
		{
			if(homeBtnAdCarouselManager!=null)
			{
				// Each resume advances the carousel rotation by one show when it is in use.
				homeBtnAdCarouselManager.showIconButtonAd();
			}
			if (isBtnAdAnimotion)
			{
				// Only the focus-ad path animates, so the animation is restarted here because it
				// does not survive leaving the screen on its own.
				Animation anim = AnimationUtils.loadAnimation(ctx, org.cyvirix.admanager.R.anim.rec_button_anim);
				recBtnViews.getImg_rec().startAnimation(anim);
			}
		} catch (Exception e)
		{
			
		} catch (Throwable e)
		{
			
		}
	}
}
