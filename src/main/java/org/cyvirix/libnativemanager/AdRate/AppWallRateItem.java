/*
 * Parses the app-wall section of the server config, ad_control.app_wall.app_wall, into records
 * holding a rate, an optional icon URL and a placement enum. fromJson creates one item per array
 * element and replaces the defaults of 100, null and HomeTop only for keys that are present. It
 * returns null when the path is missing, the array is empty or any element is not an object.
 */
package org.cyvirix.libnativemanager.AdRate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 得到后台传递过来的数据映射
 * 
 *
 */
public class AppWallRateItem {

	private String appwall_icon_url = null;
	/**
	 * A missing or non-integer appwall_rate leaves this at 100; a numeric JSON 50 is read through
	 * getString as "50" and parsed.
	 */
	private int appwall_rate = 100;

	public String getAppwall_icon_url() {
		return appwall_icon_url;
	}

	/**
	 * Stays HomeTop when there is no flag key; an unrecognised flag, matched case-sensitively,
	 * gives None.
	 */
	private AdPosition adPosition = AdPosition.HomeTop;

	/**
	 * 位置标识
	 * 
	 * 
	 */
	public enum AdPosition {
		HomeTop, ExitApp, ExitPage, SharePage, MainPage, HomeButton,
		None
	}

	/**
	 * 得到广告位跟广告平台映射关系的集合
	 * 
	 */
	public static List<AppWallRateItem> fromJson(JSONObject obj) {

		ArrayList<AppWallRateItem> rates = null;
		try {
			JSONArray array = obj.getJSONObject("ad_control")
					.getJSONObject("app_wall").getJSONArray("app_wall");
			if (array != null && array.length() > 0) {
				ArrayList<AppWallRateItem> items = new ArrayList<AppWallRateItem>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					AppWallRateItem item = new AppWallRateItem();
					if (!object.isNull("appwall_rate")) {
						String value = object.getString("appwall_rate");
						try {
							item.setAppwall_rate(Integer.parseInt(value));
						} catch (Exception e) {
						} catch (Throwable e) {
						}
					}
					// The URL string is stored unchanged, including an empty one.
					if (!object.isNull("appwall_icon_url")) {
						String value = object.getString("appwall_icon_url");
						try {
							item.setAppwall_icon_url(value);
						} catch (Exception e) {
						} catch (Throwable e) {
						}
					}
					
					if (!object.isNull("flag")) {
						String value = object.getString("flag");
						if (value.equals("hometop")) {
							item.setAdPosition(AdPosition.HomeTop);
						} else if (value.equals("exitapp")) {
							item.setAdPosition(AdPosition.ExitApp);
						} else if (value.equals("exitpage")) {
							item.setAdPosition(AdPosition.ExitPage);
						} else if (value.equals("sharepage")) {
							item.setAdPosition(AdPosition.SharePage);
						} else if (value.equals("mainpage")) {
							item.setAdPosition(AdPosition.MainPage);
						} else if (value.equals("homebutton")) {
							item.setAdPosition(AdPosition.HomeButton);
						} else {
							item.setAdPosition(AdPosition.None);
						}
					}

					items.add(item);
				}
				rates = items;
			}
			
		} catch (Exception e) {
		}
		return rates;
	}

	public AdPosition getAdPosition() {
		return adPosition;
	}

	public int getAppwall_rate() {
		return appwall_rate;
	}

	public void setAdPosition(AdPosition adPosition) {
		this.adPosition = adPosition;
	}

	public void setAppwall_icon_url(String appwall_icon_url) {
		this.appwall_icon_url = appwall_icon_url;
	}

	public void setAppwall_rate(int appwall_rate) {
		this.appwall_rate = appwall_rate;
	}
}
