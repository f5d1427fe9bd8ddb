/*
 * Opens the phone dialer for a number, and shows a toast with the app name if no activity can take
 * the request.
 */
package com.dornemex.eas.eclite.commons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.emoticon.ResourceIds;

public class CommonUtils {

	public static void dialPhone(Context context, String tel) {
		try{
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + tel));
			// NEW_TASK lets the dialer start even when context is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}catch(Exception err){
			ResourceUtils.showToast(String.format(context.getString(ResourceIds.StringRes.ext_457),context.getResources().getString(ResourceIds.StringRes.app_name)));
		}
	}

	/** Opens the dialer with the number; the user places the call. */
	public static void callPhone(Context context, String tel) {
		dialPhone(context, tel);
	}
}
