package org.cyvirix.admanager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ButtonAd
 * 其中ButtonAd 以广告的icon作为按钮的
 */
public interface ButtonAdManagerInterface {
    /**
     * @return 获取当前Mananger的名字
     */
    public String getClassName();

    /**
     * @return 获取广告加载成功与失败
     */

    public boolean getIsSuccess();

    /**
     * CIRCLE crops the icon round; ORIGIN uses it unchanged.
     */
    public enum IconStyle {
        ORIGIN,
        CIRCLE
    }

    /**
     * @param iconStyle 配置Button Icon的类型
     */

    public void setIconStyle(IconStyle iconStyle);


    /**
     * @param listener 当前广告加载成功监听器
     */
    public void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener listener);

    /**
     * @param buttonAdManager 下一级别的ButtonAdManager
     */
    public void setNextButtonAdManager(ButtonAdManagerInterface buttonAdManager);

    /**
     * @return 下一级别的ButtonAdManager
     */
    public ButtonAdManagerInterface getNextButtonAdManager();

    /**
     * 加载广告数据
     */
    public void loadAd();

    /**
     *  @param activity Activity
     *  @param iconImageView 地播Icon ImageView
     *  @param adView 广告点击区域
     *  @param labelTextView txt
     */
    public void showAd(Activity activity, ImageView iconImageView, View adView, TextView labelTextView);

    /**
     *  释放资源
     */
    public void dispose();
}
