/*
 * Called by a button ad manager after its ad icon has loaded and its success flag is set.
 */
package org.cyvirix.admanager;

/**
 * 定义一个广告有成功加载后的接口
 */
public interface ButtonAdLoadSuccessListener {

    void onSuccess();
}
