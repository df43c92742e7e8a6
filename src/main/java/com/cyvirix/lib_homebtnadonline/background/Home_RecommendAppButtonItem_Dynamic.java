/*
 * Holds one recommended-app entry and builds a list of them from the server JSON. fromJson reads
 * the "data" array and copies each present, non-null key into a new item through its setter,
 * leaving absent fields null. Any parse failure discards the whole list and returns null, as does
 * a missing or empty array. loadRecData uses getIconPath to name icon files and start work for
 * them, and getButtonItemList returns these items to its callers.
 */
package com.cyvirix.lib_homebtnadonline.background;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home_RecommendAppButtonItem_Dynamic {

	private String beRecAppName = null;// 被推荐的应用名字
	private String beRecAppPackageName = null;// 被推荐应用的包名
	private String beRecAppStartActivity = null;// 被推荐应用的启动页面
	/**
	 * fromJson fills this from the JSON key iconSquarePath; loadRecData turns it into a .pdata
	 * file name under mFolder.
	 */
	private String iconPath = null; //方形icon图标
	private String iconRoundPath = null; //圆的icon图标
	private String iconOtherPath = null; //其他icon图标
	private String listOrders = null;
	private String idFlag = null; //icon的ID号
	/**
	 * Filled from the JSON key rec_link.
	 */
	private String rec_link = null;
	private String type = null; //跳转类型
	private String imagePath = null; //弹窗图标
	private String appText = null; //弹窗文字
	private String okBtnText = null; //ok按钮文字
	private String cancelBtnText = null; //cancel按钮文字
	/**
	 * Filled from the JSON key beRecOrder.
	 */
	private String beRecOrder = null;
	/**
	 * backup1 to backup4 are copied from keys of the same names, with the same null check as the
	 * other fields.
	 */
	private String backup1 = null;
	private String backup2 = null;
	private String backup3 = null;
	private String backup4 = null;

	/**
	 * The input can be the full server response; only its data array is read here, and other
	 * top-level keys such as showType are ignored.
	 */
	public static List<Home_RecommendAppButtonItem_Dynamic> fromJson(
			JSONObject jsonobject) {
		try {

			// getJSONArray throws when data is missing or is not an array; the catch below turns
			// that into a null result.
			JSONArray jsonarray = jsonobject.getJSONArray("data");
			if (jsonarray == null) {
				return null;
			}
			// An empty array, as in {"data":[]}, also returns null rather than an empty list, so
			// callers treat both cases as no data.
			if (jsonarray != null && jsonarray.length() <= 0) {
				return null;
			}

			List<Home_RecommendAppButtonItem_Dynamic> list = new ArrayList<Home_RecommendAppButtonItem_Dynamic>();
			for (int i = 0; i < jsonarray.length(); i++) {
				// getJSONObject throws if an element is not an object, for example a number, and
				// that drops every item parsed so far.
				JSONObject jsonObject = jsonarray.getJSONObject(i);
				Home_RecommendAppButtonItem_Dynamic item = new Home_RecommendAppButtonItem_Dynamic();
				// isNull is true both for a missing key and for a JSON null, so either case leaves
				// the field at its default null.
				if (!jsonObject.isNull("beRecAppName")) {
					String beRecAppName = jsonObject.getString("beRecAppName");
					
					item.setBeRecAppName(beRecAppName);
				}
				if (!jsonObject.isNull("beRecAppPackageName")) {
					String beRecAppPackageName = jsonObject
							.getString("beRecAppPackageName");
					item.setBeRecAppPackageName(beRecAppPackageName);
				}
				if (!jsonObject.isNull("beRecAppStartActivity")) {
					String beRecAppStartActivity = jsonObject
							.getString("beRecAppStartActivity");
					item.setBeRecAppStartActivity(beRecAppStartActivity);
				}
				// The JSON key is iconSquarePath, but the value is stored in iconPath.
				if (!jsonObject.isNull("iconSquarePath")) {
					String iconSquarePath = jsonObject.getString("iconSquarePath");
					item.setIconPath(iconSquarePath);
				}
				if (!jsonObject.isNull("iconRoundPath")) {
					String iconRoundPath = jsonObject.getString("iconRoundPath");
					item.setIconRoundPath(iconRoundPath);
				}
				if (!jsonObject.isNull("iconOtherPath")) {
					String iconOtherPath = jsonObject.getString("iconOtherPath");
					item.setIconOtherPath(iconOtherPath);
				}
				if (!jsonObject.isNull("imagePath")) {
					String imagePath = jsonObject.getString("imagePath");
					item.setImagePath(imagePath);
				}
				if (!jsonObject.isNull("appText")) {
					String appText = jsonObject.getString("appText");
					item.setAppText(appText);
				}
				if (!jsonObject.isNull("okBtnText")) {
					String okBtnText = jsonObject.getString("okBtnText");
					item.setOkBtnText(okBtnText);
				}
				if (!jsonObject.isNull("cancelBtnText")) {
					String cancelBtnText = jsonObject.getString("cancelBtnText");
					item.setCancelBtnText(cancelBtnText);
				}
				if (!jsonObject.isNull("idFlag")) {
					String idFlag = jsonObject.getString("idFlag");
					item.setIdFlag(idFlag);
				}
				if (!jsonObject.isNull("beRecOrder")) {
					String beRecOrder = jsonObject
							.getString("beRecOrder");
					item.setBeRecOrder(beRecOrder);
				}
				if (!jsonObject.isNull("backup1")) {
					String backup1 = jsonObject.getString("backup1");
					item.setBackup1(backup1);
				}
				if (!jsonObject.isNull("backup2")) {
					String backup2 = jsonObject.getString("backup2");
					item.setBackup2(backup2);
				}
				if (!jsonObject.isNull("backup3")) {
					String backup3 = jsonObject.getString("backup3");
					item.setBackup3(backup3);
				}
				if (!jsonObject.isNull("backup4")) {
					String backup4 = jsonObject.getString("backup4");
					item.setBackup4(backup4);
				}
				if (!jsonObject.isNull("type")) {
					String type = jsonObject.getString("type");
					item.setType(type);
				}
				if (!jsonObject.isNull("rec_link")) {
					String rec_link = jsonObject.getString("rec_link");
					item.setRec_link(rec_link);
				}
				// Every element yields an item even when none of the keys were present, so the
				// list length matches the array length.
				list.add(item);
			}

			return list;
		} catch (Exception e) {

		}
		return null;
	}

	public String getAppText() {
		return appText;
	}

	public String getBackup1() {
		return backup1;
	}

	public String getBackup2() {
		return backup2;
	}

	public String getBackup3() {
		return backup3;
	}

	public String getBackup4() {
		return backup4;
	}

	public String getBeRecAppName() {
		return beRecAppName;
	}

	public String getBeRecAppPackageName() {
		return beRecAppPackageName;
	}

	public String getBeRecAppStartActivity() {
		return beRecAppStartActivity;
	}

	public String getBeRecOrder() {
		return beRecOrder;
	}

	public String getCancelBtnText() {
		return cancelBtnText;
	}

	public String getIconOtherPath() {
		return iconOtherPath;
	}

	/**
	 * Read by loadRecData to decide which icon files to keep and which to fetch.
	 */
	public String getIconPath() {
		return iconPath;
	}

	public String getIconRoundPath() {
		return iconRoundPath;
	}

	public String getIdFlag() {
		return idFlag;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getListOrders() {
		return listOrders;
	}

	public String getOkBtnText() {
		return okBtnText;
	}

	public String getRec_link() {
		return rec_link;
	}

	public String getType() {
		return type;
	}

	public void setAppText(String appText) {
		this.appText = appText;
	}

	public void setBackup1(String backup1) {
		this.backup1 = backup1;
	}

	public void setBackup2(String backup2) {
		this.backup2 = backup2;
	}

	public void setBackup3(String backup3) {
		this.backup3 = backup3;
	}

	public void setBackup4(String backup4) {
		this.backup4 = backup4;
	}

	public void setBeRecAppName(String beRecAppName) {
		this.beRecAppName = beRecAppName;
	}

	public void setBeRecAppPackageName(String beRecAppPackageName) {
		this.beRecAppPackageName = beRecAppPackageName;
	}

	public void setBeRecAppStartActivity(String beRecAppStartActivity) {
		this.beRecAppStartActivity = beRecAppStartActivity;
	}

	public void setBeRecOrder(String beRecOrder) {
		this.beRecOrder = beRecOrder;
	}

	public void setCancelBtnText(String cancelBtnText) {
		this.cancelBtnText = cancelBtnText;
	}

	public void setIconOtherPath(String iconOtherPath) {
		this.iconOtherPath = iconOtherPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setIconRoundPath(String iconRoundPath) {
		this.iconRoundPath = iconRoundPath;
	}

	public void setIdFlag(String idFlag) {
		this.idFlag = idFlag;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setListOrders(String listOrders) {
		this.listOrders = listOrders;
	}

	public void setOkBtnText(String okBtnText) {
		this.okBtnText = okBtnText;
	}

	public void setRec_link(String rec_link) {
		this.rec_link = rec_link;
	}

	public void setType(String type) {
		this.type = type;
	}

}
