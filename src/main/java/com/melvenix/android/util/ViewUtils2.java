/*
 * Collects static helpers for views and device state: network checks, screen size, device strings,
 * recursive file deletion, click throttling, keyboard-aware scrolling, phone number dash
 * formatting and a search for an exported activity. The click helpers keep their timestamps,
 * counts and countdown helper in view tags keyed by resource ids, so each View carries its own
 * state between calls. getPhoneFormatType and findMisplacedDash feed formatPhoneInput, which makes
 * at most one edit to the text per call.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;

import com.alnedex.im.R;

import java.io.File;
import java.util.List;

public class ViewUtils2 {
	/**
	 * True only when an active network exists, reports isConnected and is in state CONNECTED; a
	 * missing ConnectivityManager gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if ((networkInfo != null) && networkInfo.isConnected()) {
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getNetworkType(Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // Returns "WIFI", the mobile network's extra info (which may be null), "other" for any
        // other type, or "" when not connected; both type names are compared case-insensitively.
        if ((ni != null) && ni.isConnected()) {
            if (ni.getState() == NetworkInfo.State.CONNECTED){
                String type = ni.getTypeName();
                if (type != null && type.toUpperCase().equals("WIFI")) {
                    return "WIFI";
                } else if (type != null && type.toLowerCase().equals("mobile")) {
                    return ni.getExtraInfo();
                }else{
                    return "other";
                }
            }
        }
        return "";
    }

	
	/**
	 * 屏幕高度
	 * 
	 * @param act
	 * @return
	 */
	public static int getScreenHeight(Activity act) {
		DisplayMetrics p = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(p);
		return p.heightPixels;
	}

	/**
	 * 屏幕宽度
	 * 
	 * @param act
	 * @return
	 */
	public static int getScreenWidth(Activity act) {
		DisplayMetrics p = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(p);
		return p.widthPixels;
	}

	/**
	 * 获取手机信息
	 * */
	public static  String getDeviceInfo(){
		// The result reads "model,sdkLevel,release", with no trailing comma.
		StringBuilder sb = new StringBuilder();
		sb.append(android.os.Build.MODEL+","); //手机型号 
		sb.append(android.os.Build.VERSION.SDK+","); //手机api等级
		sb.append(android.os.Build.VERSION.RELEASE); //手机版本号 
		return  sb.toString();
	}

	public static String getAndroidVersion() {
		return "ANDROID " + Build.VERSION.RELEASE;
	}

	public static long maxFileSize = 5 * 1024 * 1024;

	/**
	 * 递归目录
	 * 
	 * @param fileOrDirectory
	 */
	public static void deleteRecursively(File fileOrDirectory) {
		// listFiles can return null for an unreadable directory, so its children are skipped.
		File[] children = fileOrDirectory.isDirectory() ? fileOrDirectory.listFiles() : null;
		// Plain files are deleted directly and directories recurse, so each directory is emptied
		// before its own delete; every delete result is ignored.
		if (children != null)
			for (File child : children) {
				if (child.isFile()) {
					child.delete();
				} else {
					deleteRecursively(child);
				}
			}
		// A directory is deleted last because a non-empty directory cannot be deleted; if a child
		// stays, this delete fails silently.
		fileOrDirectory.delete();
	}

	public static int retryCount;

	/**
	 * 游标移到最后
	 * 
	 * @param et
	 */
	public static void moveCursorToEnd(EditText et){
        Editable text = et.getText();
        // Putting both ends of the selection at the text length places the cursor after the last
        // character.
        Selection.setSelection(text, text.length());
	}
	public static boolean isFastClick(View v) {
		return checkClickInterval(v, 500, true);
	}

	/**
	 * With autoUpdate the stored time is refreshed on every call, so taps 300 ms apart against a
	 * 500 ms interval keep returning true; without it, only a call that passes the interval is
	 * stored. The first call finds no tag, so time is 0, the gap exceeds the interval and it
	 * returns false. Math.abs also lets a clock moved backwards count as a long gap.
	 */
	public static boolean checkClickInterval(final View v, final int interval, boolean autoUpdate) {
		if (v == null) return false;
		Long tag = (Long) v.getTag(R.id.on_view_click);
		long time = tag == null ? 0L : tag;
		long now = System.currentTimeMillis();
		if (autoUpdate) v.setTag(R.id.on_view_click, now);
		if (Math.abs(now - time) > interval) {
			// 间隔大于interval
			if (!autoUpdate) v.setTag(R.id.on_view_click, now);
			return false;
		}
		// 间隔小于interval
		return true;
	}

	/**
	 * 多次操作
	 * 
	 * @param view
	 * @param clickCount
	 *            几次操作才会触发
	 * @param interval
	 *            设置在点击多久内如果无操作则重新累加点击次数
	 * @return true 点击次数已经达到
	 */
	public static boolean isMultiClick(View view, int clickCount, int interval) {
		// Fewer than two required clicks are met by any single click.
		if (clickCount < 2) return true;
		Long tag = (Long) view.getTag(R.id.one);
		Integer v = (Integer) view.getTag(R.id.onePresenceStateView);
		long time = tag == null ? 0L : tag;
		int count = v == null ? 0 : v;
		long now = System.currentTimeMillis();
		view.setTag(R.id.one, now);
		// The count is raised and stored before the gap is checked, so every tap counts.
		view.setTag(R.id.onePresenceStateView, ++count);
		// After a long gap the count restarts at 1, making this tap the first of a new run; on the
		// very first call time is 0 and the count is already 1.
		if (Math.abs(now - time) > interval) {
			if (time != 0L) {
				view.setTag(R.id.onePresenceStateView, 1);
			}
			// 间隔大于interval
			return false;
		}
		// 间隔小于interval
		if (count >= clickCount) {
			// Zeroing the time and count means the next tap sees a long gap and starts again from
			// a count of 1.
			view.setTag(R.id.one, 0L);
			view.setTag(R.id.onePresenceStateView, 0);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * onCountUpdated gets the running count on each tap; onCountReached gets the final count when
	 * the countdown finishes.
	 */
	public interface ClickCountListener{
		void onCountReached(View v, int clickCount);
		void onCountUpdated(View v, int clickCount);
	}
	
	/**
	 * 连续点击动作监听
	 * @param cd_mills
	 * @param clickCountListener
	 */
	public static int bindClickCounter(final View v, final int cd_mills, final ClickCountListener clickCountListener){
		// Two existing resource ids serve as tag keys, one for the tap counter and one for the
		// view's single CountDownHelper, which is created on first use.
		final int view_index_type = R.id.optAudioQuality;
		final int view_coutToutType = R.id.optPhone;
		Integer tag = (Integer) v.getTag(view_index_type);
		CountDownHelper countDownHelper = (CountDownHelper) v.getTag(view_coutToutType);
		int counter = tag == null ? 0 : tag;
		if(countDownHelper == null){
			countDownHelper = new CountDownHelper();
			v.setTag(view_coutToutType, countDownHelper);
		}
		counter ++;
		v.setTag(view_index_type, counter);
		if(clickCountListener != null)
			clickCountListener.onCountUpdated(v, counter);
		
		// Each tap calls startCountDown again on the same helper with cd_mills; the finish
		// callback reads the count stored at that moment and resets it to 0.
		countDownHelper.startCountDown(cd_mills, new CountDownHelper.CountDownListener() {
			
			@Override
			public void onTick2(long remainingTime) {
				
			}
			
			@Override
			public void onFinish2() {
				Integer tag = (Integer) v.getTag(view_index_type);
				if(clickCountListener != null)
					clickCountListener.onCountReached(v, tag);
				v.setTag(view_index_type, 0);
			}
		});
		
		
		return 0;
	}
	
	/**
	 * 对于有滑动控件当弹起软件盘时，将滚动条自动滚倒底
	 * @param scrollView
	 */
	public static void autoScrollOnKeyboard(final ScrollView scrollView) {
		if (scrollView == null) return;
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			    // 当前键盘弹出高度大于预留高度,即键盘弹出后.
			    if (scrollView.getRootView().getHeight() - scrollView.getHeight() > 100) {
			        // The scroll to the bottom is posted 100 ms later rather than done inside the
			        // layout callback.
			        scrollView.postDelayed(new Runnable() {
			            @Override
			            public void run() {
			            	scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			            }
			        }, 100L);
			    }
			}
		});
		scrollView.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        ActivityUtils.hideSoftKeyboard(scrollView.getContext());
		        // Returning false hides the keyboard but still lets the scroll view handle the
		        // touch.
		        return false;
		    }
		});
	}
	
	/**
	 * Codes for the ###-####-#### pattern: -1 null, 1 dash in a wrong place, 2 missing dash at
	 * index 3, 3 missing dash at index 8, 4 trailing dash or longer than 13, 0 fine. Example:
	 * "1381" gives 2; "138-" gives 4.
	 */
	public static int getPhoneFormatType(String input) {
		if (input == null) {
			return -1;
		}

		if (findMisplacedDash(input) != -1) {
			// input内有不符合格式的'-'
			return 1;
		} else {
			// Index 3 is checked before index 8, so the first dash is inserted before the second
			// one is considered.
			if (input.length() > 3 && input.charAt(3) != '-') {
				// input长度大于3但第4位不是'-'
				return 2;
			} else if (input.length() > 8 && input.charAt(8) != '-') {
				// input长度大于8但第9位不是'-'
				return 3;
			} else if (input.length() == 4 || input.length() == 9) { // input长度等于4或9, 以'-'结尾
				return 4;
			} else if (input.length() > 13) { // input长度超过13
				return 4;
			} else {
				return 0;
			}
		}

	}

	/**
	 * 找到在非3或8位置处的'-'
	 * 
	 * @param input
	 * @return 在非3或8位置处的'-'的位置
	 */
	public static int findMisplacedDash(String input) {
		if (input == null)
			return -1;
		// Dashes are allowed only at indexes 3 and 8; the first dash anywhere else is returned, or
		// -1 if there is none.
		for (int i = 0; i < input.length(); i++) {
			if (i != 3 && i != 8) {
				if (input.charAt(i) == '-') {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 输入手机号时自动加'-'
	 * 
	 * @param etPhone
	 *            输入手机号的EditText
	 */
	public static void formatPhoneInput(EditText etPhone) {
		if (etPhone == null)
			return;

		Editable text = etPhone.getEditableText();
		int format = getPhoneFormatType(text.toString());

		// Example: "13812" gives type 2, and a dash inserted at 3 makes "138-12"; each call fixes
		// only one fault.
		switch (format) {
		case 1:
			// input内有不符合格式的'-'
			int index = findMisplacedDash(text.toString());
			text.delete(index, index + 1);
			break;
		case 2:
			// input长度大于3但第4位不是'-'
			text.insert(3, String.valueOf('-'));
			break;
		case 3:
			// input长度大于8但第9位不是'-'
			text.insert(8, String.valueOf('-'));
			break;
		case 4:
			// 以'-'结尾或超过格式长度, 删除最后一位
			text.delete(text.length() - 1, text.length());
			break;
		case -1:
			// null
		case 0:
			// 符合格式
		default:
			break;
		}
	}

	/**
	 * 得到去除了前后空格的输入框的文本
	 * 
	 * @param tv
	 * @return
	 */
	public static String getTrimmedText(EditText tv) {
		if (tv == null)
			return null;

		return tv.getText().toString().trim();
	}

	/**
	 * 得到去除了前后空格和'-'字符的输入框文本
	 * 
	 * @param tv
	 * @return
	 */
	public static String getTextWithoutDashes(EditText tv) {
		if (tv == null)
			return null;

		String text = tv.getText().toString().trim();
		// The "-" pattern has no regex meaning, so every dash is removed.
		return text.replaceAll(String.valueOf('-'), "");
	}
	public static String[]	findExportedActivity(Context context,String pname,String type)
	{
		if(TextUtils.isEmpty(pname)){
			return null;
		}
		String[] nameInfo =  new String[2];
		PackageManager packageManager = context.getPackageManager();

		if (packageManager == null )
			return null;
		// Scans installed packages whose name contains pname; the first exported activity whose
		// name contains type is returned as {package, activity}.
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);
		if (packageInfos == null || packageInfos.isEmpty())
			return null;
		for (PackageInfo info : packageInfos) {
			if (info == null)
				continue;
			String currPname = info.packageName;

			if (!currPname.contains(pname))
				continue;
			// 没有Activity的包
			if (info.activities == null)
				continue;
			for (ActivityInfo activity : info.activities) {
				if (activity.name==null||!activity.name.contains(type))
					continue;
				if (activity.exported) {
					nameInfo[0] = currPname;
					nameInfo[1] = activity.name;
					return nameInfo;
				}
			}
		}
		// When no match is found and the device brand matches, a fixed calendar package and edit
		// activity pair is returned instead of null.
		if(Build.BRAND.equalsIgnoreCase("Meizu")){// 魅族使用系统日历的编辑页
			nameInfo[0] = "com.android.calendar";
			nameInfo[1] = "com.meizu.flyme.calendar.events.ui.EditEventActivity";
			return nameInfo;
		}
		return null;
	}
}
