package com.talbenix.sdk.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.adserver.AdServerAdEntity;
import com.talbenix.sdk.internal.adserver.Offer;
import com.talbenix.sdk.internal.adserver.track.ClickTracker;
import com.talbenix.sdk.internal.adserver.store.AdEntityStore;
import com.talbenix.sdk.internal.core.InstallReportTask;
import com.talbenix.sdk.internal.util.Logger;
import com.talbenix.sdk.internal.util.SdkConfig;
import com.talbenix.sdk.internal.util.SdkUtils;
import com.talbenix.sdk.internal.entity.DeviceInfo;
import com.talbenix.sdk.internal.http.HttpHelper;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInstallReceiver extends BroadcastReceiver {

    private static JSONObject buildDeviceParams(Context context) throws TalbenixError {
        JSONObject cjson = new JSONObject();
        try {
            cjson.put("aid", HttpHelper.getString(context, "android_id", ""));
            if (TextUtils.isEmpty(HttpHelper.getString(context, "android_id", ""))) {
                String aid = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                cjson.put("aid", aid);
                HttpHelper.putString(context, "android_id", aid);
            }
            if (TextUtils.isEmpty(cjson.getString("aid")))
            {
                throw TalbenixError.NO_ANDROIDID_ERROR;
            }
            cjson.put("gaid", HttpHelper.getString(context, "android_adid", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            DeviceInfo deviceInfo = (DeviceInfo) SdkUtils.readObject(context, "talbenix_device");
            if (deviceInfo != null) {
                cjson.put("imei", deviceInfo.getImei());
                cjson.put("os_version", deviceInfo.getOsVersionName());
            }
            cjson.put("sdk_version", "4.0.7");
            cjson.put("app_pkg", SdkConfig.appPackage);
            cjson.put("app_version", SdkConfig.appVersion);
            String language = Locale.getDefault().getLanguage();
            if ("in".equals(language)) {
                language = "id";
            }
            cjson.put("language", language);
            cjson.put("country", Locale.getDefault().getCountry());
            cjson.put("network_type", "" + SdkUtils.getNetworkType(context));
            cjson.put("add_time", "" + System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cjson;
    }

    private int referrerStatus = 0;

    private JSONObject buildReport(Context context, String packageName, int event, int isnatural, int versionCode,
            int appInfoId, String offerId, String transactionId) {

        JSONObject params = null;

        try {
            params = buildDeviceParams(context);
            params.put("pkg_name", packageName);
            params.put("event", event);
            if (event == 0/*安装*/) {
                params.put("natural", isnatural);
                params.put("version", versionCode);
            }
            if (event == 0 && isnatural == -1) {
                params.put("app_info_id", appInfoId);
                params.put("offerId", offerId);
                params.put("transactionId", transactionId);
                params.put("referrer_status", referrerStatus);
            }
            params.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            params = null;
        }

        return params;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (null == intent) {
                return;
            }

            String packageName = null;
            try {
                packageName = intent.getDataString();
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                int index = packageName.indexOf(":") + 1;
                if (packageName.length() < index) {
                    return;
                }
                packageName = packageName.split(":")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            int event = -1;//0安装, 1卸载, 其他为-1

            int versionCode = 0;

            String offerId = null;

            int appInfoId = 0;

            String transactionId = null;

            int isnatural = 0;//是否是自然量

            referrerStatus = 0;

            if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())) {

                // 获取应用版本号
                try {
                    versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                AdServerAdEntity adEntity = null;//当前安装的包装成广告实体

                AdEntityStore store = null;
                try {
                    store = AdEntityStore.getInstance();
                } catch (Exception e) {

                }
                if (store != null) {
                    adEntity = store.query("package_name", packageName);
                    if (adEntity != null) {
                        referrerStatus = TextUtils.isEmpty(adEntity.getReferrer_value()) ? -1 : 0;
                    }
                }

                if (adEntity == null || adEntity.getClick_status() != 1) { //icon的状态不是点击后正常点击，则可能是自然量安装

                    new InstallReportTask(context, packageName).execute();

                } else {

                    isnatural = -1;//点击后安装

                    try {
                        appInfoId = adEntity.getApp_info_id();

                        Offer offer = adEntity.getSuccessOffer();
                        if (offer != null) {
                            offerId = offer.offerId;
                        }
                        transactionId = adEntity.getUuid();
                        if (TextUtils.isEmpty(transactionId)) {
                            transactionId = adEntity.getTransactionId();
                        }
                        new ClickTracker();

                        if (adEntity != null) { //清除缓存的数据
                            try {
                                AdEntityStore.getInstance().delete(adEntity.getPackage_name());
                                synchronized (SdkConfig.adEntities) {
                                    if (SdkConfig.adEntities != null) {
                                        SdkConfig.adEntities.remove(adEntity);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        int autoOpen = HttpHelper.getInt(context, "ad_auto_open", -1);
                        if (autoOpen == 0) {

                            Intent intentApp = context.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (intentApp != null) {
                                intentApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                context.startActivity(intentApp);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                event = 0;

            } else if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(intent.getAction())) {
                event = 1;//卸载

            }

            Logger.debug("---------onReceiver----------" + SdkConfig.appVersion);

            JSONObject params = buildReport(context, packageName, event, isnatural, versionCode, appInfoId, offerId, transactionId);
            if (params != null) {
                Map<String, String> query = SdkUtils.jsonToMap(params);
                DeviceInfo deviceInfo = (DeviceInfo) SdkUtils.readObject(context, "talbenix_device");
                Map<String, String> header = new LinkedHashMap();
                if (deviceInfo != null) {
                    header.put("user_agent", deviceInfo.getUserAgent());
                }
                HttpHelper.request("https://api.adhost.example/adserver/v1/sdk/installreport/get", query, header);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
