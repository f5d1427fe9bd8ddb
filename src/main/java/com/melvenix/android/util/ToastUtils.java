/*
 * Builds and shows toasts on the calling thread, without switching threads. It makes a centered
 * toast from a custom layout with an optional title and content, centered plain toasts from a
 * resource id or a string using the application context, and a full-width banner at the top for
 * photo tips.
 */
package com.melvenix.android.util;

import com.galvonex.common.util.StringUtils2;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.alnedex.im.R;

public class ToastUtils {
	public static void showCustomToast(Context mContext, String title, String content) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View layout = inflater.inflate(R.layout.mytoast_normal, null);

		TextView contentview = (TextView) layout.findViewById(R.id.mydialog_content);
		TextView titleview = (TextView) layout.findViewById(R.id.mydialog_title);

		titleview.setText(title);
		// The title is hidden when blank, but the content only when it equals the empty string, so
		// content must be non-null.
		if (StringUtils2.isBlank(title))
			titleview.setVisibility(View.GONE);
		if (content.equals("")) {
				contentview.setVisibility(View.GONE);
		}
		contentview.setText(content);

		Toast mTost = new Toast(mContext);
		mTost.setView(layout);
		mTost.setGravity(Gravity.CENTER, 0, 0);
		mTost.setDuration(Toast.LENGTH_SHORT);
		mTost.show();

	}


	public static void showToast(int res){
		// Uses the application-wide context, so no Activity is needed; each call creates a new
		// toast and cancels none of the earlier ones.
		Toast toast = Toast.makeText(MelvenixApplication.getContext(), res, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showToast(String content) {
		Toast toast = Toast.makeText(MelvenixApplication.getContext(), content, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showPhotoTip(String content) {
		Toast toast=new Toast(MelvenixApplication.getContext());
		toast.setGravity(Gravity.TOP, 0, 0);

		LayoutInflater inflate = LayoutInflater.from(MelvenixApplication.getContext());
		View v = inflate.inflate(R.layout.fagment_mobile_photo_tip, null);

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) MelvenixApplication.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
				dm);
		// The tip text view is stretched to the full screen width in pixels so the banner spans
		// the display, for example 1080 on a screen 1080 pixels wide.
		v.findViewById(R.id.tv_toast_photo_tip).setLayoutParams(
				new LinearLayout.LayoutParams(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
		((TextView) v.findViewById(R.id.tv_toast_photo_tip)).setText(content);
		toast.setView(v);
		toast.setDuration(Toast.LENGTH_LONG);
		// Zero margins together with top gravity pin the banner to the top edge.
		toast.setMargin(0, 0);
		toast.show();
	}
}
