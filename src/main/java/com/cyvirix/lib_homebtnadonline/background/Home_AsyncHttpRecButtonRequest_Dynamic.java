/*
 * Runs one Home_HttpRecButtonRequest_Dynamic.request on a new background thread and delivers the
 * response text to the registered listener through a Handler. Set the listener before calling
 * execute. A null result means no response body was obtained.
 */
package com.cyvirix.lib_homebtnadonline.background;

import android.os.Handler;

public class Home_AsyncHttpRecButtonRequest_Dynamic {
	public interface AsyncHttpRecButtonDynamicTaskListener {
		void onRequestDidFinishLoad(String responseText);
	}

	Home_RecRequestItem_Dynamic _recItem;

	public Home_AsyncHttpRecButtonRequest_Dynamic(Home_RecRequestItem_Dynamic recItem) {

		_recItem = recItem;
	}

	AsyncHttpRecButtonDynamicTaskListener _listener;

	public void execute() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					Home_HttpRecButtonRequest_Dynamic httpRequest = new Home_HttpRecButtonRequest_Dynamic();
					final String response = httpRequest.request(_recItem);

					handler.post(new Runnable() {

						public void run() {
							if (_listener != null) {
								_listener.onRequestDidFinishLoad(response);
							}

						}
					});
				} catch (Exception e) {

					if (_listener != null) {

						_listener.onRequestDidFinishLoad(null);
					}

				}
			}
		}).start();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * create it on a thread that has one, such as the main thread.
	 */
	private final Handler handler = new Handler();

	public void setAsyncHttpRecDynamicTaskListener(
			AsyncHttpRecButtonDynamicTaskListener listener) {

		_listener = listener;
	}
}
