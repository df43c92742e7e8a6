/*
 * Picks which of five button-ad sources fills the home recommend button, using a rate table read
 * from preferences and one random draw. initIconButtonAd builds the sources, starts each load,
 * links them into a ring and makes a first attempt to show; the batmobi source's load-success
 * callback makes another attempt. showIconButtonAd starts at currentAdManagerInterface, walks the
 * ring to the first source that has loaded and passes its rate check, shows it, then moves the
 * cursor one step on. One shared instance keeps the views and the cursor until onDestoryAction
 * disposes the sources and clears it.
 */
package com.cyvirix.lib_homebtnadonline;

import android.app.Activity;
import android.content.Context;

import com.cyvirix.lib_homebtnadonline.info.RecbtnAdViewsInfoBean;
import com.cyvirix.lib_homebtnadonline.view.TalbenixButtonAdManager;
import com.cyvirix.lib_homebtnadonline.view.RecUsAdCarousel;

import java.util.List;
import java.util.Random;

import org.cyvirix.admanager.BatmobiButtonAdManager;
import org.cyvirix.admanager.ButtonAdLoadSuccessListener;
import org.cyvirix.admanager.ButtonAdManagerInterface;
import org.cyvirix.admanager.DapButtonAdManager;
import org.cyvirix.admanager.KikaButtonAdManager;
import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.libnativemanager.AdRate.AdRateItem;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBtnAdCarouselManager
{

	/**
	 * Shared instance. Once it is set, getInstance ignores its arguments, so the context and views
	 * from the first call stay in use until onDestoryAction clears this field.
	 */
	private static HomeBtnAdCarouselManager instance;
	private Context ctx;
	private RecbtnAdViewsInfoBean recBtnViews;

	private HomeBtnAdCarouselManager(Context ctx, RecbtnAdViewsInfoBean recBtnViews)
	{
		this.ctx = ctx;
		this.recBtnViews = recBtnViews;
	}

	public static HomeBtnAdCarouselManager getInstance(Context ctx, RecbtnAdViewsInfoBean recBtnViews)
	{
		if (instance == null)
			instance = new HomeBtnAdCarouselManager(ctx, recBtnViews);
		return instance;
	}

	ButtonAdManagerInterface dapAdManagerInterface;
	ButtonAdManagerInterface kikaAdManagerInterface;
	ButtonAdManagerInterface batmobiAdManagerInterface;
	ButtonAdManagerInterface recAdManagerInterface;
	ButtonAdManagerInterface talbenixAdManagerInterface;
	/**
	 * Cursor into the ring, naming the source showIconButtonAd tries first. It is null until the
	 * first show, which starts it at the batmobi source.
	 */
	ButtonAdManagerInterface currentAdManagerInterface;
	
	/**
	 * Chains the five sources into a ring dap, kika, batmobi, rec, talbenix and back to dap, so
	 * showIconButtonAd can walk it from any start.
	 */
	public void initIconButtonAd()
	{
		// Rates must be loaded before the first showIconButtonAd call at the end of this method,
		// because checkIsSuccess compares mButtonRandom against mButtonAdRateItem.
		loadAdRate(NatvieAdManagerInterface.ADState.BUTTON);
		dapAdManagerInterface = new DapButtonAdManager(ctx, recBtnViews.getHomebtn_ad_dap());
		kikaAdManagerInterface = new KikaButtonAdManager(ctx, recBtnViews.getHomebtn_ad_kika());
		batmobiAdManagerInterface = new BatmobiButtonAdManager(ctx, recBtnViews.getHomebtn_ad_batmobi());
		recAdManagerInterface = new RecUsAdCarousel(ctx, recBtnViews);
		talbenixAdManagerInterface = new TalbenixButtonAdManager(ctx, recBtnViews.getHomebtn_ad_talbenix());
		try
		{
			dapAdManagerInterface.loadAd();
			dapAdManagerInterface.setNextButtonAdManager(kikaAdManagerInterface);
			dapAdManagerInterface.setButtonAdLoadSuccessListener(new ButtonAdLoadSuccessListener()
			{
				@Override
				public void onSuccess()
				{
				}
			});

			kikaAdManagerInterface.loadAd();
			kikaAdManagerInterface.setNextButtonAdManager(batmobiAdManagerInterface);
			kikaAdManagerInterface.setButtonAdLoadSuccessListener(new ButtonAdLoadSuccessListener()
			{
				@Override
				public void onSuccess()
				{
				}
			});

			batmobiAdManagerInterface.loadAd();
			batmobiAdManagerInterface.setNextButtonAdManager(recAdManagerInterface);
			// When the batmobi ad reports a successful load, the carousel retries the show, so a
			// button that was still empty after the first attempt can be filled then. The dap and
			// kika listeners do nothing.
			batmobiAdManagerInterface.setButtonAdLoadSuccessListener(new ButtonAdLoadSuccessListener()
			{
				@Override
				public void onSuccess()
				{
					showIconButtonAd();
				}
			});

			recAdManagerInterface.loadAd();
			recAdManagerInterface.setNextButtonAdManager(talbenixAdManagerInterface);

			talbenixAdManagerInterface.loadAd();
			talbenixAdManagerInterface.setNextButtonAdManager(dapAdManagerInterface);
			
			// First show attempt. It does nothing unless some source already reports success and
			// passes its rate.
			showIconButtonAd();	
		} catch (Exception e)
		{
			// A failure part way through setup is only printed. Sources created before it stay
			// assigned, but the ring may be left unlinked.
			e.printStackTrace();
		}
	}
	
	/**
	 * Rates for the HomeButton position. This stays a default-constructed item when preferences
	 * hold no usable JSON or no matching entry.
	 */
	AdRateItem mButtonAdRateItem = new AdRateItem();
	/**
	 * One draw in 0..99 per loadAdRate call, shared by every rate check until the next call. For
	 * example, a draw of 42 passes a dap rate of 50 (42 < 50) but fails a kika rate of 30.
	 */
	int mButtonRandom = 0;

	public void loadAdRate(NatvieAdManagerInterface.ADState adState)
	{
		String rate_info_json = PreferencesUtil.get(ctx, "ad_rate_info", "rate_info_json");
		try
		{
			Random random = new Random();
			// The draw is made before parsing, so a fresh value is set even when the JSON later
			// fails to parse.
			mButtonRandom = random.nextInt(100);

			// Strings shorter than five characters are treated as having no config and are not
			// parsed.
			if (rate_info_json != null && rate_info_json.length() >= 5)
			{
				JSONObject json = new JSONObject(rate_info_json);
				List<AdRateItem> items = AdRateItem.fromJson(json);
				if (items != null && items.size() >= 1)
				{
					// If several items are for HomeButton, the last one in the list wins.
					for (AdRateItem item : items)
					{
						if (item.getAdPosition() == AdRateItem.AdPosition.HomeButton)
						{
							mButtonAdRateItem = item;
						}
					}
				}
			}
		} catch (JSONException e)
		{

		} catch (Exception e)
		{

		}
	}
	
	public void onDestoryAction()
	{
		try
		{
			recBtnViews.getImg_rec().setImageBitmap(null);
			if (dapAdManagerInterface != null)
			{
				dapAdManagerInterface.dispose();
			}
			if (kikaAdManagerInterface != null)
			{
				kikaAdManagerInterface.dispose();
			}
			if (batmobiAdManagerInterface != null)
			{
				batmobiAdManagerInterface.dispose();
			}
			if (recAdManagerInterface != null)
			{
				recAdManagerInterface.dispose();
			}
			if (talbenixAdManagerInterface != null)
			{
				talbenixAdManagerInterface.dispose();
			}
			// Clearing the instance lets the next getInstance build a new manager with the current
			// context and views. An exception from an earlier dispose skips this line and leaves
			// the old instance in place.
			instance = null;
		} catch (Exception e)
		{

		} catch (Throwable e)
		{

		}
	}
	
	// An ad source may be shown only if the random draw falls within its configured rate
	private boolean checkIsSuccess(ButtonAdManagerInterface adManagerInterface)
	{
		// Matching uses the name each source returns from getClassName, and a name matching none
		// of the five always fails. A rate works as a percent threshold: 0 never passes, and 100
		// or more always passes because the draw is at most 99.
		if ("RecUsAdCarousel".equals(adManagerInterface.getClassName()) && mButtonRandom < mButtonAdRateItem.getSelfAdRate())
		{
			return true;
		} else if ("DapButtonAdManager".equals(adManagerInterface.getClassName()) && mButtonRandom < mButtonAdRateItem.getDapRate())
		{
			return true;
		} else if ("KikaButtonAdManager".equals(adManagerInterface.getClassName()) && mButtonRandom < mButtonAdRateItem.getKikaRate())
		{
			return true;
		} else if ("BatmobiButtonAdManager".equals(adManagerInterface.getClassName()) && mButtonRandom < mButtonAdRateItem.getBatmobRate())
		{
			return true;
		} else if ("TalbenixButtonAdManager".equals(adManagerInterface.getClassName()) && mButtonRandom < mButtonAdRateItem.getAltmobRate())
		{
			return true;
		} else
		{
			return false;
		}
	}
	
	public void showIconButtonAd()
	{
		// Does nothing before initIconButtonAd has run, because the sources are created there.
		if (dapAdManagerInterface != null)
		{
			if (currentAdManagerInterface == null)
			{
				currentAdManagerInterface = batmobiAdManagerInterface;
			}
			// This pre-check makes sure at least one source would pass. That guarantees the walk
			// below stops within one lap of the five-source ring.
			if (dapAdManagerInterface.getIsSuccess() && checkIsSuccess(dapAdManagerInterface)
					|| kikaAdManagerInterface.getIsSuccess() && checkIsSuccess(kikaAdManagerInterface)
					|| batmobiAdManagerInterface.getIsSuccess() && checkIsSuccess(batmobiAdManagerInterface)
					|| recAdManagerInterface.getIsSuccess() && checkIsSuccess(recAdManagerInterface)
					|| talbenixAdManagerInterface.getIsSuccess() && checkIsSuccess(talbenixAdManagerInterface))
			{
				// Walk the circular chain until a loaded ad within its rate is found
				while (true)
				{
					if (currentAdManagerInterface.getIsSuccess() && checkIsSuccess(currentAdManagerInterface))
					{
						break;
					}
					currentAdManagerInterface = currentAdManagerInterface.getNextButtonAdManager();
				}
				
				// ctx must be an Activity here, or the cast throws.
				currentAdManagerInterface.showAd((Activity)ctx, recBtnViews.getImg_rec(), recBtnViews.getLy_rec(), recBtnViews.getTxt_rec());

				// Stepping past the shown source makes repeated calls, such as those from
				// onResumeAction, rotate. If only dap and kika qualify and the cursor is at dap,
				// successive calls show dap, then kika, then dap again.
				currentAdManagerInterface = currentAdManagerInterface.getNextButtonAdManager();
			}
		}
	}
}
