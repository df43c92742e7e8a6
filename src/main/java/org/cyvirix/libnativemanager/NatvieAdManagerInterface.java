package org.cyvirix.libnativemanager;

/**
 * manages loading and showing of a native ad
 */
public interface NatvieAdManagerInterface {

	/**
	 * ad placement states
	 */
	public static enum ADState {
		/**
		 * These states are separate from AdRateItem.AdPosition, and their names differ, for
		 * example SHARE versus SharePage. Moving between the two needs an explicit mapping.
		 */
		HOMETOP, SHARE, EXIT, BANNER, BUTTON, SAVE,
		NONE
	};
	
	/**
	 *release the resource which no longer use
	 */
	public void dispose();
	
	/**
	 * @return the class name
	 */
	public String getClassName();
	
	/**
	 * load ads
	 */
	public void loadAd();
	
	/**
	 * This listener is the one that receives the onSuccess, onFail and onClick calls defined in
	 * NatvieAdLoadSuccessListener.
	 */
	public void setNativeAdLoadSuccessListener(NatvieAdLoadSuccessListener listener);
	
	/**
	 * set the next button ads manager
	 */
	public void setNextButtonAdManager(NatvieAdManagerInterface manager);
	
	/**
	 * 
	 * @return the next button ads
	 */
	public NatvieAdManagerInterface getNextButtonAdManager();
	
	/**
	 * loading success or not
	 */
	public boolean getIsSuccess();
	
	/**
	 * show ads
	 */
	public void showAd();
	
	/**
	 * @return whether this ad is show now
	 */
	public boolean getIsShow();
	
	/**
	 * hide ads which has shown
	 */
	public void hideAd();
	
	/**
	 * enable or disable the light show on the big image
	 */
	public void setBigImageLightShow(boolean state);
	
	/**
	 * start light animation immediately
	 */
	public void startLightTranslateAnimation();
}
