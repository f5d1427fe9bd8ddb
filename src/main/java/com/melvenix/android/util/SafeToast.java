/*
 * Shows a toast on the main thread and cancels the previous one. The public overloads reject a
 * null context and hop to the main Handler when called off the main Looper, so the shared sToast
 * is read and replaced only on the main thread.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvonex.common.util.MainThread;

/**
 * 在主线程显示 Toast，并取消上一个 Toast
 * 
 */
public class SafeToast {
	/**
	 * The last toast shown, kept so the next show can cancel it.
	 */
	private static Toast sToast;

	public static void showShortToast(final Context context,
			final CharSequence msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(final Context context,
			final CharSequence msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}

	public static void showToast(final Context context, final CharSequence msg,
			final int duration) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showToastSafely(context, msg, duration);
		} else {
			MainThread.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					showToastSafely(context, msg, duration);
				}
			});
		}
	}

	public static void showShortToast(final Context context, final int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(final Context context, final int resId) {
		showToast(context, resId, Toast.LENGTH_LONG);
	}

	public static void showToast(final Context context, final int resId,
			final int duration) {
		if (context == null) {
			return;
		}
		// The resource string is resolved on the calling thread, before any hop to the main
		// thread.
		showToast(context, context.getString(resId), duration);
	}

	private static void showToastSafely(Context context, CharSequence msg,
			int duration) {
		try {
			// Null or empty text shows nothing and leaves the previous toast on screen.
			if (!TextUtils.isEmpty(msg)) {
				if (sToast != null) {
					sToast.cancel();
				}

				// The application context keeps the static toast from holding on to an Activity.
				sToast = Toast.makeText(context.getApplicationContext(), msg,
						duration);
				sToast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
