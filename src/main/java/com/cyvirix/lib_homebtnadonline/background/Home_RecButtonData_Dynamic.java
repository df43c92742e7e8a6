/*
 * Keeps local recommendation-button data under the folder given to setFolder and refreshes it from
 * the server. loadRecData allows a refresh only on Wi-Fi and after a two-hour interval stored in
 * preferences, then starts the async request. Its callback hands the response to fileWR.a, clears
 * the home_btn_ad_config preferences, starts work for missing icon .pdata files and deletes .pdata
 * files that are no longer listed. getButtonItemList and isFocusAd parse what fileWR.a returns for
 * recButInfo.tdata. mFolder and interval are static state shared by all of these methods.
 */
package com.cyvirix.lib_homebtnadonline.background;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyvirix.lib.d.d;
import org.cyvirix.lib.net.onlineImag.a;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_RecButtonData_Dynamic {
	/**
	 * Empty until setFolder runs; with "" every path below becomes a root path such as
	 * "/recButInfo.tdata", so call setFolder before loading or reading data.
	 */
	static String mFolder = "";

	/**
	 * Returns "" for null or empty input or when MD5 is unavailable, otherwise 32 lowercase hex
	 * digits.
	 */
	public static String MD5(String str) {
		if (null == str) {
			return "";
		}
		if (str.length() <= 0) {
			return "";
		}
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char[] cs = str.toCharArray();
		byte[] bs = new byte[cs.length];
		// Each char is narrowed to its low 8 bits, so the hash covers one byte per character.
		for (int i = 0; i < cs.length; i++) {
			bs[i] = (byte) cs[i];
		}
		bs = digest.digest(bs);

		StringBuffer buf = new StringBuffer();
		for (int offset = 0; offset < bs.length; offset++) {
			// Bytes are signed, so negatives get 256 added: byte -1 becomes 255 and prints "ff",
			// while 10 is padded to "0a" to keep two digits per byte.
			int i = bs[offset];
			if (i < 0)
				i += 256;
			if (i < 16)
				buf.append("0");
			buf.append(Integer.toHexString(i));
		}
		return buf.toString();
	}

	private static boolean checkStrInList(String target,
			ArrayList<String> originList) {
		for (String ori : originList) {
			if (ori.equals(target)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes every .pdata file under mFolder, subfolders included, whose name is not in
	 * lastFileNames; files with other extensions are kept, and a null or empty list deletes
	 * nothing.
	 */
	private static void clearOldFiles(ArrayList<String> lastFileNames) {
		ArrayList<File> files = new ArrayList<File>();
		getFiles(files, mFolder);
		for (File f : files) {
			String name = f.getName();
			// Splitting "abc.pdata" gives ["abc","pdata"]; a name made only of dots, such as
			// "...", yields an empty array, which the length check skips.
			String[] nameParts = name.split("\\.");
			if (nameParts.length < 1) {
				continue;
			}
			//只有以pdata结尾的文件才是需要删除的,其他的不用管
			if (!nameParts[nameParts.length - 1].equals("pdata")) {
				continue;
			}

			//表示没有对比项
			if (lastFileNames == null || lastFileNames.size() < 1) {
				continue;
			}

			// Matching uses the bare file name, so a listed name keeps every file with that name
			// in any subfolder.
			if (!checkStrInList(name, lastFileNames)) {
				f.delete();
			}

		}
	}

	/**
	 * In milliseconds; stays 0 until loadRecData sets it, so isFitTimeConditon passes on any
	 * earlier call.
	 */
	private static int interval = 0;

	/**
	 * Returns null when fileWR.a gives null, when the text is not JSON, or when fromJson yields
	 * null; all exceptions are swallowed.
	 */
	public static List<Home_RecommendAppButtonItem_Dynamic> getButtonItemList(
			Context context) {
		d fileWR = new d(context);
		try {
			String infoStr = fileWR.a(mFolder + "/recButInfo.tdata");
			if (infoStr != null) {
				JSONObject jsonobject = new JSONObject(infoStr);
				if (jsonobject != null) {
					List<Home_RecommendAppButtonItem_Dynamic> list = Home_RecommendAppButtonItem_Dynamic
							.fromJson(jsonobject);
					return list;
				}
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Adds regular files depth-first to fileList, skipping any directory whose absolute path
	 * contains ".thumnail"; a directory for which listFiles returns null adds nothing.
	 */
	private static void getFiles(ArrayList<File> fileList, String strPath) {
		File dir = new File(strPath);
		File[] files = dir.listFiles(); // 该文件目录下文件全部放入数组
		if (files != null) {
			for (int i = 0; i < files.length; i++) {

				File file = files[i];
				if (file.isFile()) {
					fileList.add(file);
				} else {
					String path = file.getAbsolutePath();
					if (path.contains(".thumnail")) {
						continue;
					}
					getFiles(fileList, path);
				}
			}
		}
	}

	//检查此包名的应用是否已安装
	public static boolean isAvailable(String packageName, Context context) {

		if (packageName == null)
			return false;
		// Collects every installed package name and then does a linear contains check; a null
		// packageName has already returned false above.
		final PackageManager pm = context.getPackageManager();
		final List<PackageInfo> packinfos = pm.getInstalledPackages(0);
		ArrayList<String> pList = new ArrayList<String>();
		if (packinfos != null) {
			for (int i = 0; i < packinfos.size(); i++) {
				String packName = packinfos.get(i).packageName;
				pList.add(packName);
			}
		}
		return pList.contains(packageName);
	}

	/**
	 * With no stored time, it stores the current time and passes. Otherwise it passes only when at
	 * least interval ms have elapsed: with 7,200,000 ms, a record 3,600,000 ms old fails.
	 * Long.parseLong throws on a non-numeric stored value.
	 */
	public static boolean isFitTimeConditon(Activity activity) {
		String lastTimeStr = org.cyvirix.lib.util.PreferencesUtil.get(activity,
				"rec_apps_button", "last_time_dy");
		if (lastTimeStr == null) {
			recordHaveRequestRec(activity);
		} else {
			long record = Long.parseLong(lastTimeStr);
			Date date = new Date();
			long now = date.getTime();
			if (now - record < interval) {
				//不符合条件
				return false;
			}
		}
		//符合条件
		return true;
	}

	//获取是对焦广告
	public static boolean isFocusAd(Context context) {
		// True only when the parsed JSON has showType equal to "1"; a missing key, non-JSON text
		// or a null string gives false.
		d fileWR = new d(context);
		try {
			String infoStr = fileWR.a(mFolder + "/recButInfo.tdata");
			if (infoStr != null) {
				JSONObject obj = new JSONObject(infoStr);
				String show_type = obj.getString("showType");
				if (show_type.equals("1")) {
					return true;
				}
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Only the active network counts; having no active connection returns false.
	 */
	public static boolean isWifi(Activity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	public static void loadRecData(final String appName,
			final Activity hostActivity, String channel) {
		// 1000 * 60 * 60 * 2 = 7,200,000 ms, two hours; it is set before the gate so that
		// isFitTimeConditon uses it.
		interval = 1000 * 60 * 60 * 2;
		boolean isWifi = isWifi(hostActivity);
		if (!isWifi || !isFitTimeConditon(hostActivity)) {
			//如果非wifi或者没有到点,取消更新
			return;
		}
		// The timestamp is stored before the request starts, so a failed or empty response still
		// blocks another attempt for two hours.
		recordHaveRequestRec(hostActivity);
		Home_RecRequestItem_Dynamic item = new Home_RecRequestItem_Dynamic(
				hostActivity, appName);
		item.setStatue(2);
		item.setChannel(channel);
		Home_AsyncHttpRecButtonRequest_Dynamic asyncHttpRequest = new Home_AsyncHttpRecButtonRequest_Dynamic(
				item);
		asyncHttpRequest
				.setAsyncHttpRecDynamicTaskListener(new Home_AsyncHttpRecButtonRequest_Dynamic.AsyncHttpRecButtonDynamicTaskListener() {
					@Override
					public void onRequestDidFinishLoad(String responseText) {
						try {
							d fileWR = new d(hostActivity
									.getBaseContext());
							String oldData = fileWR.a(mFolder
									+ "/recButInfo.tdata");

							// An unchanged response ends here, so the preferences are not cleared
							// and the icons are not rechecked.
							if (oldData != null && oldData.equals(responseText)) {
								//两次没有变化
								return;
							}

							// A null response, caused by a non-200 status or a network error,
							// passes a single space to fileWR.a for the info file instead of JSON.
							if (responseText == null) {
								String fileName = mFolder + "/recButInfo.tdata";
								fileWR.a(fileName, " ");
								return;
							}
							// Parsing happens before fileWR.a(fileName, responseText), so text
							// that is not JSON throws into the catch and goes no further.
							JSONObject jsonobject = new JSONObject(responseText);
							String fileName = mFolder + "/recButInfo.tdata";
							

							fileWR.a(fileName, responseText);
							if (jsonobject != null) {
								SharedPreferences sharedPreferences = hostActivity.getSharedPreferences(
										"home_btn_ad_config",
										Context.MODE_PRIVATE);
								if (sharedPreferences != null) {
									SharedPreferences.Editor edit = sharedPreferences.edit();
									// The whole home_btn_ad_config preference file is cleared on
									// every changed, valid response, even when fromJson finds no
									// items.
									edit.clear();
									edit.commit();
								}
								List<Home_RecommendAppButtonItem_Dynamic> list = Home_RecommendAppButtonItem_Dynamic
										.fromJson(jsonobject);
								if (list != null && list.size() > 0) {
									ArrayList<String> lastFileList = new ArrayList<String>();
									lastFileList.add("recButInfo.tdata");
									for (int i = 0; i < list.size(); i++) {
										Home_RecommendAppButtonItem_Dynamic item = list
												.get(i);
										if (item == null) {
											continue;
										}
										String icon = item.getIconPath();
										if (icon == null) {
											continue;
										}
										String iconName = d
												.b(icon);
										if (iconName == null) {
											continue;
										}
										// An iconName of "x1" gives mFolder + "/x1.pdata"; only
										// the bare name goes into the keep list, because
										// clearOldFiles compares file names.
										String icon_file = mFolder + "/"
												+ iconName + ".pdata";
										lastFileList.add(iconName + ".pdata");
										File file = new File(icon_file);
										// Icons already present on disk are skipped, so no new job
										// is started for them.
										if (file.exists()) {
											continue;
										}
										// Each missing icon gets its own a instance, wired to the
										// shared asyncListener.
										a imageDown = new a();
										imageDown
												.a(asyncListener);
										imageDown.a(
												icon, icon_file);

									}
									// Runs right after the loop, so any .pdata file not named by
									// the current list is deleted; recButInfo.tdata is listed, but
									// it lacks the pdata extension and is never a candidate
									// anyway.
									clearOldFiles(lastFileList);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		asyncHttpRequest.execute();
	}

	/**
	 * One static listener serves every icon job started by loadRecData; only the failure callback
	 * does anything.
	 */
	static a.a_2 asyncListener = new a.a_2() {
		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(Object result) {

		}

		@Override
		public void onImageDownLoadFaile() {
			// Any single icon failure removes recButInfo.tdata from mFolder, whatever happened to
			// the other icons.
			File fileInfo = new File(mFolder + "/recButInfo.tdata");
			if (fileInfo.exists()) {
				fileInfo.delete();
			}
		}
	};

	/**
	 * Stores the current epoch milliseconds as a decimal string under
	 * rec_apps_button/last_time_dy, the value isFitTimeConditon parses.
	 */
	public static void recordHaveRequestRec(Activity activity) {
		Date record = new Date();
		long time = record.getTime();
		org.cyvirix.lib.util.PreferencesUtil.put(activity,
				"rec_apps_button", "last_time_dy", String.valueOf(time));
	}

	public static void setFolder(String folder) {
		mFolder = folder;
	}

}
