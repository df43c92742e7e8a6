/*
 * Throttles the download of the ad-rate config and keeps the last request time and the latest JSON
 * response in the ad_rate_info preferences. loadRecData sets the interval to one day, or to 30
 * seconds in test mode, and checks it through isFitTimeConditon. It then records the request time
 * and starts an asynchronous request whose callback saves a changed response. interval and
 * isTestMode are static, so setTestMode must run before loadRecData to take effect.
 */
package org.cyvirix.libnativemanager.AdRate;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

import org.cyvirix.lib.util.PreferencesUtil;

/**
 * 广告位跟广告平台映射关系管理
 * 
 */
public class AdRateManager {

	/**
	 * Zero until loadRecData sets it, so before then only a stored time later than now makes
	 * isFitTimeConditon return false.
	 */
	private static int interval = 0;
	
	private static boolean checkStrInList(String str, ArrayList<String> adrates) {
		for (String adrate : adrates) {
			if (adrate.equals(str)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 检查是否时间配额够了，够了就返回true,否则返回false
	 * 
	 */
	public static boolean isFitTimeConditon(Context activity) {
		// Example with a one-day interval: a stored time 23 hours ago gives an elapsed time below
		// 86,400,000 ms and returns false, while 25 hours ago returns true. With no stored time it
		// records now and returns true, so the very first call passes.
		boolean isFit = true;
		String lastDyTime = PreferencesUtil.get(activity, "ad_rate_info", "last_time_dy");
		if (lastDyTime == null) {
			recordHaveRequestRec(activity);
		} else {
			long lastTime = Long.parseLong(lastDyTime);
			long now = new Date().getTime();
			long elapsed = now - lastTime;
			
			if (elapsed < interval) {
				isFit = false;
			}
		}
		return isFit;
	}
	
	/**
	 * 加载动态变量
	 * 
	 */
	public static void loadRecData(String channelName, Context activity) {
		final Context hostActivity = activity;
		// 86,400,000 ms in normal mode, replaced by 30,000 ms in test mode.
		interval = 24 * 60 * 60 * 1000;
		if (isTestMode) {
			interval = 30 * 1000;
		}
		if (isFitTimeConditon(activity)) {
			// The time is recorded before the request starts, so a failed or null response still
			// blocks another request until the interval passes.
			AdRateManager.recordHaveRequestRec(activity);
			onlineRequestItem_Dynamic recDynamicItem = new onlineRequestItem_Dynamic(activity, channelName);
			recDynamicItem.setStatue(2);
			if (isTestMode) {
				recDynamicItem.setStatue(1);
			}
			AsyncHttpAdRateRequest_Dynamic theRequest = new AsyncHttpAdRateRequest_Dynamic(recDynamicItem);
			
			theRequest.setAsyncHttpRecDynamicTaskListener(new AsyncHttpAdRateRequest_Dynamic.AsyncHttpRecButtonDynamicTaskListener() {
				
				@Override
				public void onRequestDidFinishLoad(String json) {
					try {
						//判断存储的上次json信息
						String lastJson = PreferencesUtil.get(hostActivity, "ad_rate_info", "rate_info_json");
						// The stored JSON is replaced only by a non-null response that differs
						// from it; a null result from a failed request keeps the previous value.
						if (lastJson == null  
								|| (lastJson != null && !lastJson.equals(json))) {
							if (json != null) {
								PreferencesUtil.put(hostActivity, "ad_rate_info", "rate_info_json", json);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			theRequest.execute();
		}
	}
	
	public static void recordHaveRequestRec(Context activity) {
		PreferencesUtil.put(activity, "ad_rate_info", "last_time_dy", String.valueOf(new Date().getTime()));
	}
	
	static boolean isTestMode = false;
	
	public static void setTestMode(boolean isTest){
		isTestMode = isTest;
	}
}
