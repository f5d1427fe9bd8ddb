/*
 * Stretches dialog windows and toasts to the full width of the activity's default display,
 * centred, and scales text sizes by the density AutoApplication applied; on devices
 * AutoApplication does not treat as pads, autoTextSize returns its input unchanged and the other
 * methods return without changes.
 */
package com.oppo.im.autosize;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AutoLayoutUtils {

	public static void autoAlartDialog(Activity activity, Dialog dialog) {

		if (!AutoApplication.isPad(activity)) {
			return;
		}

		// A dialog without a window is left unchanged.
		if (dialog.getWindow() != null) {
			WindowManager.LayoutParams windowLayoutParams =
					dialog.getWindow().getAttributes();

			WindowManager wm = activity.getWindowManager();

			Display disp = wm.getDefaultDisplay();

			windowLayoutParams.width = disp.getWidth();

			windowLayoutParams.gravity = Gravity.CENTER;

			// Writing the attributes back makes the window apply the new width and gravity.
			dialog.getWindow().setAttributes(windowLayoutParams);
		}
	}

	public static int autoTextSize(int src) {
		// A null context skips the foldable check and relies on the cached padFlag; with no cache
		// yet the result is false.
		if (!AutoApplication.isPad(null)) {
			return src;
		}

		float density = AutoApplication.getDensity();

		// src 40 with density 2.0 gives 40 * 2.0 / 4 = 20; the cast truncates any fraction.
		int newDen = (int) (src * density / 4f);

		return newDen;

	}

	//更改下toast的宽度与位置
	public static void autoAlartDialog(Activity activity, Toast toast) {

		if (!AutoApplication.isPad(activity)) {
			return;
		}

		try {
			// Calls Toast's public getWindowParams by reflection and changes the returned params
			// in place; on any listed exception the trace is printed and the toast keeps its
			// layout.
			Method getWindowParams = Toast.class.getMethod("getWindowParams");
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) getWindowParams.invoke(toast);

			WindowManager wm = activity.getWindowManager();

			Display disp = wm.getDefaultDisplay();

			params.width = disp.getWidth();
			params.gravity = Gravity.CENTER;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

}
