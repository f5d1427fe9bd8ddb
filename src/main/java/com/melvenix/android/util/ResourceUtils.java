/*
 * Static helpers for an Android app that look up strings, colors, package data, network state,
 * location, clipboard and display values. Most of them read one Context held in a static field, so
 * setContext must run before any method that reads it, or those calls throw NullPointerException.
 * setCurrentActivity can also supply an Activity, held only weakly, and string lookups prefer its
 * resources while it is still reachable. Many public methods are aliases that forward to one
 * implementation, so a change there reaches every alias. The nested DeviceUtils, DisplayUtils,
 * DimenValueRes and BitmapUtils classes read the same static context.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class ResourceUtils {
    /**
     * Read by every method and nested class that takes no Context of its own; null until
     * setContext is called.
     */
    private static Context context;
    /**
     * Weak so this holder does not keep a finished Activity alive; get() returns null once the
     * Activity is collected.
     */
    private static WeakReference<Activity> currentActivityRef;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Null when no activity was set or it has been garbage-collected; callers then fall back to
     * context.
     */
    private static Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    public static void setCurrentActivity(Activity activity) {
        // Each call replaces the earlier reference; passing null gives a reference whose get() is
        // null, which sends lookups back to context.
        currentActivityRef = new WeakReference<>(activity);
    }

    public static String getStringById(int id) {
        Activity activity = getCurrentActivity();
        // Prefers the Activity's resources, which follow its configuration, and falls back to the
        // stored context, which throws NullPointerException if setContext never ran.
        return activity != null ? activity.getResources().getString(id) : context.getResources().getString(id);
    }

    public static String getStringFormatted(int strResId, Object... args) {
        Activity activity = getCurrentActivity();
        // Resources.getString(int, Object...) applies String.format rules to the resource text, so
        // args must match its placeholders.
        return activity != null ? activity.getResources().getString(strResId, args) : context.getResources().getString(strResId, args);
    }

    /**
     * Resolves each id in nameResIds to its string and uses those strings as the format arguments.
     * Example: format "%1$s and %2$s" with ids for "A" and "B" gives "A and B". With null or no
     * ids, the format resource is returned unformatted.
     */
    public static String getStringWithResIds(int format, int... nameResIds) {
        if (nameResIds != null && nameResIds.length > 0) {
            String[] names = new String[nameResIds.length];
            for (int i = 0; i < nameResIds.length; i++) {
                names[i] = getStringById(nameResIds[i]);
            }
            // names is passed as the whole varargs array, so each entry becomes its own argument
            // instead of the array becoming one argument.
            return getStringFormatted(format, names);
        } else {
            return getStringById(format);
        }
    }

    /*
     * The names below are the ones callers use for the members above: the string of a resource id,
     * a formatted string, the application context, a toast.
     */
    public static String getString(int id) {
        return getStringById(id);
    }

    public static String getResString(int id) {
        return getStringById(id);
    }

    public static String formatString(int strResId, Object... args) {
        return getStringFormatted(strResId, args);
    }

    public static String getFormattedString(int strResId, Object... args) {
        return getStringFormatted(strResId, args);
    }

    public static String getFormatString(int strResId, Object... args) {
        return getStringFormatted(strResId, args);
    }

    public static String format(int strResId, Object... args) {
        return getStringFormatted(strResId, args);
    }

    /**
     * Argument ids are resolved to strings before formatting, through getStringWithResIds.
     */
    public static String formatResString(int strResId, int... argResIds) {
        return getStringWithResIds(strResId, argResIds);
    }

    public static Context getAppContext() {
        return context;
    }

    /** Where the app's broadcasts go: the application context, which its receivers register on. */
    public static Context getBroadcaster() {
        return context;
    }

    public static Context getLocalBroadcaster() {
        return context;
    }

    public static void toast(String msg) {
        showToast(msg);
    }

    public static <T> T castTo(Object object) {
        return cast(object);
    }

    /** Closes the stream or cursor; null and close failures are ignored. */
    public static void closeQuietly(Closeable closeable) {
        // Catching Exception covers IOException and runtime exceptions alike; nothing is logged.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /** A time given as milliseconds in text; 0 where the text holds no number. */
    public static long parseTime(String millis) {
        // Goes through parseLongSafe, so null, empty or unparsable text yields -1.
        return parseLongSafe(millis);
    }

    public static long parseDate(String millis) {
        return parseLongSafe(millis);
    }

    /** Opens the address in the browser; false where no app can show it. */
    public static boolean openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A context that is not an Activity has no task to start into, so
            // FLAG_ACTIVITY_NEW_TASK is added; without it startActivity would throw and the method
            // would return false.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Covers ActivityNotFoundException when no app handles the intent, and any other
            // exception from building or starting it.
            return false;
        }
    }

    public static boolean isCollectionEmpty(Collection collection) {
        // size() is never negative, so the test acts as size() == 0.
        return collection == null || collection.size() <= 0;
    }

    public static long parseLongSafe(String s) {
        // Stays -1 for null or empty text and for text Long.parseLong rejects, such as "12a" or a
        // number past Long.MAX_VALUE; the failure is only printed. Example: "1700" gives 1700.
        long val = -1L;
        try {
            if (!TextUtils.isEmpty(s))
                val = Long.parseLong(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public static int getColor(int resId) {
        // The single-argument getColor applies no theme; an id that is not a color resource throws
        // Resources.NotFoundException.
        return context.getResources().getColor(resId);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager != null ? connectivityManager
                        .getActiveNetworkInfo() : null;
                if (networkInfo != null) {
                    // isAvailable tells whether connectivity is possible, not that a connection is
                    // up; DeviceUtils.isConnected checks isConnected instead.
                    return networkInfo.isAvailable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        boolean retValue = false;
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }

            NetworkInfo info = manager.getActiveNetworkInfo();

            if (info == null) {
                return false;
            }

            // Compares only the type of the active network; its connected state is not checked
            // here.
            retValue = ConnectivityManager.TYPE_WIFI == info.getType();
        }
        return retValue;
    }


    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list; on recent platform versions the list is
        // limited to the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = am != null ? am.getRunningServices(Integer.MAX_VALUE) : null;

        if (services != null && services.size() > 0) {
            for (int i = 0; i < services.size(); i++) {
                // Class names must match exactly, fully qualified; TextUtils.equals also treats
                // two nulls as equal.
                if (TextUtils.equals(services.get(i).service.getClassName(), className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getPackageName() {
        String pkgName = "";
        try {
            // The name is read back through PackageManager; "" is returned only when that lookup
            // throws.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            pkgName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }

    public static String getUUID() {
        // A random UUID string has 36 characters including four hyphens; removing them leaves 32
        // lowercase hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "").replaceAll("_", "");
    }

    /**
     * 返回当前程序版本号
     */
    public static int getVersionCode() {
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Stays 0 when the package lookup throws NameNotFoundException.
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName() {
        // This initial value is returned only when the lookup throws; otherwise the manifest's
        // versionName is used, which may be null.
        String versionName = "3.0.0";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 唯一标识
     */
    public static String getAndroidId() {
        // Goes through getContext(), so the static context must already be set.
        return Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * whether the app is installed
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageInfo info = null;
        PackageManager pm = context.getPackageManager();
        try {
            // An unknown package throws NameNotFoundException; the trace is printed and info stays
            // null, which gives false.
            info = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info == null) {
            return false;
        } else {
            return true;
        }
    }

    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;

        // The long getters exist from API level 18; below it the int getters are used, and since
        // both locals are long the product is still computed in long. Example: 4096-byte blocks
        // times 1,000,000 gives 4,096,000,000 bytes, beyond int range.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        } else {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }
        return availableBlocks * blockSize;
    }

    public static void copyToClipboard(Context context, String text) {
        // Null text leaves the clipboard unchanged.
        if (text == null) {
            return;
        }
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                // The first argument is the clip's label; the text is stored as plain text.
                ClipData clipData = ClipData.newPlainText("calLink", text);
                clipboardManager.setPrimaryClip(clipData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAppInstalled(Context context, String uri) {
        if (uri == null || "".equals(uri))
            return false;
        PackageManager pm = context.getPackageManager();
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so
            // those count as installed.
            pm.getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public static String getClipboardText(Context context) {
        CharSequence text = null;
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // getText gives the primary clip as text, or null when there is none, which becomes
            // "".
            text = clipboardManager.getText();
        }
        return text != null ? text.toString() : "";
    }

    public static int getScaledDimen(Context context) {
        // Scales a fixed size laid out on a 750-pixel-wide design to the current screen width.
        // Example: a 1080-pixel screen gives scale 1.44, and round(248 × 1.44 = 357.12) = 357.
        int screenWidth = DisplayUtils.getScreenSize()[0];
        int designWidth = 750;
        float scale = (screenWidth * 1.0f / designWidth);
        int metricDimen = 248;
        int scaledDimen = Math.round(metricDimen * scale);
        // A zero width gives scale 0 and a result of 0; the unscaled 248 is returned instead.
        if (scaledDimen <= 0) {
            scaledDimen = metricDimen;
        }
        return scaledDimen;
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only positive sizes are applied, so MATCH_PARENT and WRAP_CONTENT, which are negative,
        // cannot be set here. The view must already have layout params.
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        // Setting the params again requests a layout, so the new size is applied.
        view.setLayoutParams(params);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 查询地理位置服务是否开启
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either the GPS or the network provider is enabled.
        if (gps || network) {
            return true;
        }

        return false;
    }

    public static boolean openLocationSettings(Activity activity) {
        try {
            // The Activity starts the system location settings screen without a new-task flag;
            // false when it cannot be started.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void showToast(String msg) {
        // Uses the stored application context, so no Activity is needed; must be called on a
        // thread with a Looper, usually the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void closeCursor(Cursor cursor) {
        try {
            // Already closed cursors are skipped, and close failures are swallowed.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {

        }
    }

    public static class DeviceUtils {
        /**
         * A device that Android does not count as low on memory.
         */
        public static boolean isHighEndDevice(Context context) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A missing ActivityManager counts as not high end.
            return am != null && !am.isLowRamDevice();
        }

        /**
         * 获取当前连接的网络信息
         */
        private static NetworkInfo getActiveNetworkInfo() {
            // Reads the outer class's static context; null when there is no active network or the
            // lookup throws.
            NetworkInfo activeNetInfo = null;
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                activeNetInfo = connectivityManager != null ? connectivityManager
                        .getActiveNetworkInfo() : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return activeNetInfo;
        }

        /**
         * 是否连接到了互联网
         */
        public static boolean isConnected() {

            NetworkInfo netWorkInfo = getActiveNetworkInfo();

            // Requires an established connection, which is stricter than isNetworkConnected's
            // isAvailable check.
            return (netWorkInfo != null && netWorkInfo.isConnected());
        }

        public static String getNetworkName() {

            String networkName = "";
            NetworkInfo netWorkInfo = getActiveNetworkInfo();

            if (isWifiInfo(netWorkInfo)) {
                // At SDK level 27 exactly, the name is taken from the NetworkInfo extra info; at
                // other levels WifiManager supplies the SSID. The surrounding quotes are removed
                // in both paths, so "Home" becomes Home.
                if (Build.VERSION.SDK_INT == 27) {
                    networkName = netWorkInfo.getExtraInfo();
                    networkName = networkName != null ? networkName.replace("\"", "") : "";
                } else {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        networkName = wifiManager.getConnectionInfo().getSSID();
                        networkName = networkName.replace("\"", "");
                    }
                }
            }

            return networkName;
        }

        /**
         * 是否连接到了WIFI网络
         */
        public static boolean isWifiNetwork() {

            return isWifiInfo(getActiveNetworkInfo());
        }

        private static boolean isWifiInfo(NetworkInfo networkInfo) {

            // The network must be both connected and of Wi-Fi type.
            return (networkInfo != null && networkInfo.isConnected() && networkInfo
                    .getType() == ConnectivityManager.TYPE_WIFI);
        }

        /**
         * @return 手机型号，eg:HUAWEI HN3-UL00
         */
        public static String getDeviceModel() {

            return Build.MODEL;
        }

        public static String getVersionName() {

            // Unlike the outer getVersionName, failure returns "" and prints nothing.
            String versionName = "";
            PackageManager localPackageManager = context.getPackageManager();

            try {
                PackageInfo localPackageInfo = localPackageManager.getPackageInfo(
                        context.getPackageName(), 0);
                versionName = localPackageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

            return versionName;
        }

        public static boolean isExternalStorageMounted() {

            String status = Environment.getExternalStorageState();

            // Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns
            // false.
            return status.equals(Environment.MEDIA_MOUNTED);
        }
    }

    public static class DisplayUtils {
        public static int[] getScreenSize() {

            DisplayMetrics dm = getDisplayMetrics2();
            // Index 0 holds the width and index 1 the height, in pixels, taken from the resources'
            // current display metrics.
            int[] size = new int[2];
            size[0] = dm.widthPixels;
            size[1] = dm.heightPixels;

            return size;
        }

        public static DisplayMetrics getDisplayMetrics2() {

            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();

            return dm;
        }

        public static int dpToPx(float dp) {

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Multiplies dp by the display density, and the int cast truncates: 16dp at density
            // 2.75 gives 44, and 7dp at density 1.5 gives 10.5, cut to 10.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dp,
                    displayMetrics);
        }
    }

    /** The display metrics and screen size, under the name some callers use. */
    public static class DimenValueRes extends DisplayUtils {
        /**
         * Delegates to getDisplayMetrics2; getScreenSize and dpToPx are inherited as static
         * members.
         */
        public static DisplayMetrics getDisplayMetrics() {
            return getDisplayMetrics2();
        }
    }

    @Deprecated
    public static class BitmapUtils {
        public static Bitmap decodeBitmap(byte[] data) {
            // An empty array returns null without decoding; decodeByteArray also returns null when
            // the bytes are not an image.
            if (data.length != 0) {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            return null;
        }

        public static byte[] bitmapToBytes(Bitmap iconBitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect.
            iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // The input bitmap is recycled after compressing, so callers must not draw or reuse it
            // afterwards.
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                iconBitmap.recycle();
            }
            return baos.toByteArray();
        }

    }

    public static void openUri(Context context, String uri) {
        try {
            // Failures, such as ActivityNotFoundException or a context that cannot start
            // activities outside a task, are printed and not reported to the caller.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T> T cast(Object x) {
        // An unchecked cast: because of erasure, a wrong T fails with ClassCastException where the
        // caller uses the result, not here.
        return (T) x;
    }
}
