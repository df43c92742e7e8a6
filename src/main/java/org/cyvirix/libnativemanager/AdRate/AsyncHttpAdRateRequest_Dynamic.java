/*
 * Runs one HttpAdRateRequest_Dynamic on a new background thread and hands its JSON string, or
 * null, to a single listener. The result is posted through a Handler bound to the Looper of the
 * thread that built this object, so it must be built on a thread that has one. Set the listener
 * before execute.
 */
package org.cyvirix.libnativemanager.AdRate;

import android.os.Handler;

/**
 * 异步执行请求后台映射关系列表
 * 
 *
 */
public class AsyncHttpAdRateRequest_Dynamic {
	
	public interface AsyncHttpRecButtonDynamicTaskListener {
		void onRequestDidFinishLoad(String json);
	}
	AsyncHttpRecButtonDynamicTaskListener _listener;
	private final Handler handler = new Handler();
	onlineRequestItem_Dynamic _recItem;
	public AsyncHttpAdRateRequest_Dynamic(onlineRequestItem_Dynamic recItem) {
		_recItem = recItem;
	}

	public void execute() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					final String result = new HttpAdRateRequest_Dynamic().request(_recItem);
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (_listener != null) {
								_listener.onRequestDidFinishLoad(result);
							}
						}
					});
				} catch (Exception e) {
					// This path calls the listener directly on the background thread, not through
					// the handler.
					if (_listener != null) {
						_listener.onRequestDidFinishLoad(null);
					}
				}
			}
		}).start();
	}
	
	public void setAsyncHttpRecDynamicTaskListener(AsyncHttpRecButtonDynamicTaskListener listener) {
		_listener = listener;
	}
}
