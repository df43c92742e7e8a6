package org.cyvirix.libnativemanager;

/**
 * ad load success listeners
 *
 */
public interface NatvieAdLoadSuccessListener {

        /**
		 * on load success, call back
		 */
		public void onSuccess();
		
		/**
		 * The counterpart of onSuccess. No reason is passed, so a listener cannot tell failure
		 * causes apart.
		 */
		public void onFail();
		
		public void onClick(String platform);
		
	}
