/*
 * Sorts the device into low, medium or high memory by its per-app memory class when the process
 * starts, keeps the application context in a static field, and takes a full wake lock. Other code
 * reads these static fields directly, so they hold their defaults until onCreate has run.
 */
package com.miribex.libcolorphoto.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.PowerManager;

public class ColorPhotoApplication extends Application {
	public static boolean lowMemoryDevice = false;
	public static boolean highMemoryDevice = false;
	public static boolean mediumMemoryDevice = false;
	public static boolean defaultEnabled = true;
	int memoryClass;
	static Context appContext;
	private static boolean initialized = true;

	private static Bitmap sharedBitmap;
	private static Uri sharedUri = null;
	private  static PowerManager powerManager = null;
	public static PowerManager.WakeLock wakeLock = null;

	public static void setSharedBitmap(Bitmap bitmap) {
		sharedBitmap = bitmap;
	}

	@Override
	protected void finalize() throws Throwable {
		wakeLock.release();
		super.finalize();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		this.memoryClass = am.getMemoryClass();
		// A memory class of 32 or less counts as low, 33 to 63 as medium and 64 or more as high,
		// so exactly one flag ends up true; for example, 48 sets only mediumMemoryDevice.
		lowMemoryDevice = am.getMemoryClass() <= 32;
		if (am.getMemoryClass() > 32 && am.getMemoryClass() < 64) {
			mediumMemoryDevice = true;
		}
		highMemoryDevice = am.getMemoryClass() >= 64;
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// The lock is acquired with no timeout, so it stays held until release is called.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "KEEP WEEK LOCK");
		wakeLock.acquire();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
