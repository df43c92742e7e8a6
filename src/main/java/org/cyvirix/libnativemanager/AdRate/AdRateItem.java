/*
 * Turns the server config JSON into one record per placement, each holding an integer rate for
 * eight ad sources, an optional facebookID, a click flag and a placement enum. fromJson walks
 * ad_control.native_ad.native_ad and builds one item per array element. A default is replaced only
 * when its key is present and parses: every rate starts at 100, the flag at false and the position
 * at HomeTop. Callers get a list with one item per element, or null.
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
public class AdRateItem {

	/**
	 * Every rate defaults to 100, so a missing key or a non-integer string leaves that source at
	 * 100.
	 */
	private int facebookRate = 100;
	private int dapRate = 100;
	private int kikaRate = 100;
	private int batmobRate = 100;
	private int soloRate = 100;
	private int altmobRate = 100;
	private int mobjoyRate = 100;
	private int selfAdRate = 100;
	
	private boolean isFbCanAllViewClick = false;

	/**
	 * Stays HomeTop when the element has no flag key; an unknown flag string maps to None instead.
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
	public static List<AdRateItem> fromJson(JSONObject obj) {

		// Stays null unless the array exists and has at least one element, so an empty array, a
		// missing path or any JSON error returns null rather than an empty list.
		ArrayList<AdRateItem> rates = null;
		try {
			// getJSONObject and getJSONArray throw JSONException when a key is missing, and the
			// outer catch turns that into a null result.
			JSONArray array = obj.getJSONObject("ad_control").getJSONObject("native_ad").getJSONArray("native_ad");
			if (array != null && array.length() > 0) {
				ArrayList<AdRateItem> items = new ArrayList<AdRateItem>();
				for (int i = 0 ; i < array.length() ; i++) {
					// If an element is not an object this throws, and the whole parse returns
					// null, because items is only assigned to rates after the loop.
					JSONObject object = array.getJSONObject(i);
					AdRateItem item = new AdRateItem();
					// isNull is true both for a missing key and for an explicit JSON null.
					// getString turns a numeric 80 into "80", which parseInt reads, while "abc" or
					// 80.5 throw, are ignored, and leave 100.
					if (!object.isNull("facebookRate")) {
						String value = object.getString("facebookRate");
						try {
							item.setFacebookRate(Integer.parseInt(value));
						} catch (Exception e) {
						} catch (Throwable e) {
						}
					}
					if (!object.isNull("dapRate")) {
						String value = object.getString("dapRate");
						try {
							item.setDapRate(Integer.parseInt(value));
						} catch (Exception e) {
						} catch (Throwable e) {
						}
					}
					if (!object.isNull("kikaRate")) {
						String value = object.getString("kikaRate");
						try {
							item.setKikaRate(Integer.parseInt(value));
						} catch (Exception e) {
						} catch (Throwable e) {
						}
					}
					if (!object.isNull("batmobRate")) {
						String value = object.getString("batmobRate");
						try {
							item.setBatmobRate(Integer.parseInt(value));
						} catch (Exception e) {
						} catch (Throwable e) {
						}
					}
					if (!object.isNull("soloRate")) {
						String value = object.getString("soloRate");
						try {
							item.setSoloRate(Integer.parseInt(value));
						} catch (Exception e) {
						} catch (Throwable e) {
						}
					}
					if (!object.isNull("altmobRate")) {
						String value = object.getString("altmobRate");
						try {
							item.setAltmobRate(Integer.parseInt(value));
						} catch (Exception e) {
						} catch (Throwable e) {
						}
					}
					if (!object.isNull("mobjoyRate")) {
						String value = object.getString("mobjoyRate");
						try {
							item.setMobjoyRate(Integer.parseInt(value));
						} catch (Exception e) {
						} catch (Throwable e) {
						}
					}
					if (!object.isNull("selfAdRate")) {
						String value = object.getString("selfAdRate");
						try {
							item.setSelfAdRate(Integer.parseInt(value));
						} catch (Exception e) {
						} catch (Throwable e) {
						}
					}
					// Any string, including an empty one, is stored without parsing.
					if (!object.isNull("facebookID")) {
						String value = object.getString("facebookID");
						try {
							item.setFacebookID(value);
						} catch (Exception e) {
						} catch (Throwable e) {
						}
					}
					if (!object.isNull("isFbCanAllViewClick")) {
						String value = object.getString("isFbCanAllViewClick");
						try {
							// Only the exact lowercase "true" sets the flag. A JSON boolean true
							// also passes, because getString returns "true", while "True" or "1"
							// leave it false.
							if (value.length() > 3 && value.equals("true")) {
								item.setIsFbCanAllViewClick(true);
							}
						} catch (Exception e) {
						} catch (Throwable e) {
						}
					}
					
					// Matching is case-sensitive: "hometop" gives HomeTop, but "HomeTop" gives
					// None.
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

	public int getAltmobRate() {
		return altmobRate;
	}

	public int getBatmobRate() {
		return batmobRate;
	}

	public int getDapRate() {
		return dapRate;
	}

	/**
	 * Null until the JSON supplies facebookID, so callers must handle a null ID.
	 */
	private String facebookID = null;
	public String getFacebookID() {
		return facebookID;
	}
	
	public int getFacebookRate() {
		return facebookRate;
	}
	
	public boolean getIsFbCanAllViewClick(){
		return isFbCanAllViewClick;
	}

	
	public int getKikaRate() {
		return kikaRate;
	}

	public int getMobjoyRate() {
		return mobjoyRate;
	}
	
	public int getSelfAdRate() {
		return selfAdRate;
	}

	public int getSoloRate() {
		return soloRate;
	}

	public void setAdPosition(AdPosition adPosition) {
		this.adPosition = adPosition;
	}

	public void setAltmobRate(int altmobRate) {
		this.altmobRate = altmobRate;
	}


	public void setBatmobRate(int batmobRate) {
		this.batmobRate = batmobRate;
	}

	public void setDapRate(int dapRate) {
		this.dapRate = dapRate;
	}

	public void setFacebookID(String facebookID) {
		this.facebookID = facebookID;
	}

	public void setFacebookRate(int facebookRate) {
		this.facebookRate = facebookRate;
	}

	public void setIsFbCanAllViewClick(boolean isFbCanAllViewClick){
		this.isFbCanAllViewClick = isFbCanAllViewClick;
	}
	public void setKikaRate(int kikaRate) {
		this.kikaRate = kikaRate;
	}
	

	public void setMobjoyRate(int mobjoyRate) {
		this.mobjoyRate = mobjoyRate;
	}

	public void setSelfAdRate(int selfAdRate) {
		this.selfAdRate = selfAdRate;
	}

	public void setSoloRate(int soloRate) {
		this.soloRate = soloRate;
	}
}
