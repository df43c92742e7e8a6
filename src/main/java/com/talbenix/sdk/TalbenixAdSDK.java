package com.talbenix.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.talbenix.sdk.internal.listener.DeviceInfoListener;
import com.talbenix.sdk.internal.core.AdInitializer;
import com.talbenix.sdk.internal.util.Logger;
import com.talbenix.sdk.internal.util.SdkConfig;
import com.talbenix.sdk.internal.util.SdkManager;
import com.talbenix.sdk.internal.util.SdkUtils;
import com.talbenix.sdk.internal.entity.DeviceInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public class TalbenixAdSDK implements DeviceInfoListener {

    private static final String TAG = TalbenixAdSDK.class.getSimpleName();
    private static TalbenixAdSDK sInstance = null;
    private static Context mContext;
    public static Handler mHandler;
    private AdInitializer talbenixInit = null;

    private TalbenixAdSDK() {

    }

    public void debugEnable(boolean enable) {
        Logger.debugEnabled = enable;
    }

    public static TalbenixAdSDK getInstance() {

        if (sInstance == null) {
            synchronized (TalbenixAdSDK.class) {
                if (sInstance == null) {
                    sInstance = new TalbenixAdSDK();
                }
            }
        }
        return sInstance;

    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 初始化sdk
     */
    public TalbenixAdSDK init(Context context) {

        SdkManager.getInstance(context).init();

        //忽略RxJava未处理的异常
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

            }
        });

        mContext = context;
        if (talbenixInit == null || mHandler == null) {
            mHandler = new Handler();

            try {
                getAppKey();
            } catch (TalbenixError e) {
                e.printStackTrace();
                Logger.error(e.getMessage());
            }
            talbenixInit = new AdInitializer(context);
        }
        return this;
    }


    private String getAppKey() throws TalbenixError {
        String key = null;

        ApplicationInfo appInfo = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            appInfo = pm.getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            key = appInfo.metaData.getString("appKey");
            SdkConfig.appKey = key;
        } catch (Exception e) {
            throw TalbenixError.APP_KEY_ERROR;
        }
        if(TextUtils.isEmpty(key)) {
            throw TalbenixError.APP_KEY_ERROR;
        }
        return key;
    }

    @Override
    public void onDeviceInfoLoaded(DeviceInfo deviceInfo) {

        if(deviceInfo == null) {
            return;
        }

        if(TextUtils.isEmpty(deviceInfo.getAndroidId())) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "非法操作,请检查手机是否获取到权限 Support：support@adsdk.example", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        SdkConfig.deviceInfo = deviceInfo;
        SdkUtils.saveObject(mContext, "talbenix_device", deviceInfo);

    }

}
