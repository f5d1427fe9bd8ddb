/*
 * On tablet-sized devices that are not foldables, rewrites the density fields of the application's
 * and each activity's DisplayMetrics so layouts scale to a stored target density. onCreate records
 * the application. Only when isPad holds does it register for activity lifecycle callbacks and
 * install a DensityUtils adapter, so setDen runs at every activity creation and can also be
 * reached for fragments and dialogs. setDen captures the original density once, keeps the
 * scaled-to-plain ratio current when font scale changes, and reads the target from AutoLayoutSp
 * when isInitDensity is set. The pad decision is cached in padFlag after the first non-foldable
 * check with a context.
 */
package com.oppo.im.autosize;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.oppo.im.autosize.fold.FoldUIConfigUtils;
import com.galvonex.log.Logger2;
import com.galvonex.utils.dialog.DensityUtils;
import com.galvonex.utils.dialog.AutoSizeAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class AutoApplication extends Application implements
		Application.ActivityLifecycleCallbacks {
	/**
	 * Density and scaledDensity of the application metrics before any change, captured by the
	 * first setDen that passes its checks; 0 means not captured yet.
	 */
	private static float sNoncompatDensity;
	private static float sNoncompatScaledDensity;
	/******* 判断是否是pad，1:是，2:否 ********/
	private static int padFlag;

	/**
	 * Last density applied by setDen, read by getDensity and AutoLayoutUtils.autoTextSize; stays 0
	 * until setDen applies a value.
	 */
	private static float density;

	private static Application context;

	/**
	 * Value read from AutoLayoutSp, reused by later calls until isInitDensity is set again.
	 */
	private static float targetDensity;

	/**
	 * When true, the next getTargetDensity rereads the stored density; set by onCreate and
	 * setIsInitDensity, cleared after each read.
	 */
	private static boolean isInitDensity;

	public static float getDensity() {
		return density;
	}

	public static Application getAutoContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before the pad check so getAutoContext also works on phones; setDen dereferences it.
		context = this;

		if (!isPad(this)) {

			Log.i("hh-tag", "is not pad");

			return;
		}

		Log.i("hh-tag", "is pad");

		// Registered only on pads, so phones never get density changes at activity creation.
		this.registerActivityLifecycleCallbacks(this);

		isInitDensity = true;
		// The adapter gives DensityUtils dialog sizing, fragment density, the pad test and the
		// original density through this class.
		DensityUtils.setAdapter(new AutoSizeAdapter() {

			@Override
			public void autoSize(Activity act, Dialog mDialog) {

				AutoLayoutUtils.autoAlartDialog(act, mDialog);

			}

			@Override
			public void autoSizeFragment(Activity activity,
					Bundle savedInstanceState) {
				AutoApplication.setDenForFragment(activity, savedInstanceState);
			}

			@Override
			public boolean isPad(Context mc) {
				return AutoApplication.isPad(mc);
			}

			@Override
			public float getDefaultDensity() {
				// Returns 0 until setDen has captured the original density.
				return sNoncompatDensity;
			}

		});

		closeAndroid10Dialog();
	}

	/**
	 * Each reflective step has its own try, so a failure in the first does not skip the second;
	 * exceptions are only printed.
	 */
	public void closeAndroid10Dialog() {
		try {
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setting true makes the next setDen reread the stored pad density.
	 */
	public static void setIsInitDensity(boolean isInit) {
		isInitDensity = isInit;
	}

	public static boolean isPad(Context mc) {

		// Runs before the cache on every call, so a foldable is never treated as a pad even when
		// padFlag is 1; a non-Activity context passes null here.
		boolean isFold = FoldUIConfigUtils.isFoldPhone(
				mc instanceof Activity ? (Activity) mc : null);
		if (isFold) { // 如果是折叠屏,不作为pad处理
			return false;
		}

		if (padFlag == 1)
			return true;
		if (padFlag == 2)
			return false;

		// A null context returns false without caching, so a later call with a real context can
		// still decide.
		if (mc == null) {
			return false;
		}

		// SCREENLAYOUT_SIZE_LARGE or XLARGE gives true; NORMAL or SMALL gives false.
		boolean isPad = ((mc.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE);

		padFlag = isPad ? 1 : 2;

		return isPad;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		setDen(activity, savedInstanceState);
	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	public static void setDenForFragment(Activity activity, Bundle savedInstanceState) {
		setDen(activity, savedInstanceState);
	}

	public static void setDen(Activity activity, Bundle savedInstanceState) {

		// Uses the application context, so the foldable check receives null rather than the
		// activity.
		if (!isPad(getAutoContext().getApplicationContext())) {

			Logger2.info("hh-tag", "is not pad");

			return;
		}

		Logger2.info("hh-tag", "is pad");

		AutoData autoData = getAutoData(activity);

		if (autoData == null) {
			return;
		}

		// Any of these cases leaves both metrics untouched: no config, both dimensions 0, or
		// multiple 0.
		if (autoData.getWidthNum() == 0
				&& autoData.getHeightNum() == 0) { //忽略不设置的情况
			return;
		}

		if (autoData.getMultiple() == 0) {
			return;
		}

		final DisplayMetrics metrics = activity.getApplication().getResources()
				.getDisplayMetrics();

		// Originals must be taken before the overwrite below; later calls would read
		// already-changed values.
		if (sNoncompatDensity == 0) {
			sNoncompatDensity = metrics.density;
			sNoncompatScaledDensity = metrics.scaledDensity;

			final Application app = activity.getApplication();
			// Keeps the original scaledDensity current when font scale changes, so the ratio below
			// reflects it; registered once because this block runs once.
			app.registerComponentCallbacks(new ComponentCallbacks() {
				@Override
				public void onConfigurationChanged(Configuration newConfig) {
					if (app == null) {
						return;
					}
					if (newConfig != null && newConfig.fontScale > 0) {
						sNoncompatScaledDensity = app.getResources()
								.getDisplayMetrics().scaledDensity;
					}
				}

				@Override
				public void onLowMemory() {

				}
			});
		}

		printDisplayMetrics("app", metrics);

		float targetDensity = getTargetDensity(metrics, autoData);

		// Keeps the user's font scale: original density 2.0 and scaledDensity 2.4 with target 1.5
		// give 2.4 / 2.0 * 1.5 = 1.8.
		final float targetScaledDensity = sNoncompatScaledDensity /
				sNoncompatDensity * targetDensity;
		// 160 dpi corresponds to density 1.0, so a target of 1.5 gives 240.
		final int targetDensityDpi = (int) (targetDensity * 160);

		density = targetDensity;
		//设置application的
		metrics.density = targetDensity;
		metrics.scaledDensity = targetScaledDensity;
		metrics.densityDpi = targetDensityDpi;

		printDisplayMetrics("app change", metrics);

		// The activity's Resources hold their own DisplayMetrics, so both objects need the same
		// values.
		DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();

		printDisplayMetrics("act", activityDisplayMetrics);

		//设置activity的
		activityDisplayMetrics.density = targetDensity;
		activityDisplayMetrics.scaledDensity = targetScaledDensity;
		activityDisplayMetrics.densityDpi = targetDensityDpi;

		printDisplayMetrics("act change", activityDisplayMetrics);
	}

	public static float getAppDensityFloat() {
		return sNoncompatDensity;
	}

	private static void printDisplayMetrics(String tag, DisplayMetrics metrics) {
		Log.d("SmartLayout", tag + " heightPixels = " + metrics.heightPixels);
		Log.d("SmartLayout", tag + " density = " + metrics.density);
		Log.d("SmartLayout", tag + " densityDpi = " + metrics.densityDpi);
		Log.d("SmartLayout", tag + " scaledDensity = " + metrics.scaledDensity);
	}

	/**
	 * Uses the global AutoLayout configuration unless the activity implements IAutoLayout, whose
	 * custom() result replaces it even when null.
	 */
	private static AutoData getAutoData(Activity activity) {

		AutoData autoData = AutoLayout.init().getAutoData();

		if (activity instanceof IAutoLayout) {
			autoData = ((IAutoLayout) activity).custom();
		}

		return autoData;
	}

	private static float getTargetDensity(DisplayMetrics metrics,
			AutoData autoData) {

		// The store is read only after a reset of isInitDensity; every other call returns the
		// cached value.
		if (isInitDensity) {
			targetDensity = AutoLayoutSp.getInstance(context).getFloatConfig(
					AutoLayoutSp.SysCfgDimension.PAD_DENSITY_SETTING
			);

			Logger2.debug("AutoApplication#getTargetDensity targetDensity init sp:"
					+ targetDensity);
		}

		isInitDensity = false;

		Logger2.debug("AutoApplication#getTargetDensity targetDensity:"
				+ targetDensity);

		return targetDensity;
	}

}
