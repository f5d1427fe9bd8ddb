/*
 * Static helpers for a chat/status Android UI: string checks, camera, gallery and crop intents,
 * dp/px conversion, color state lists, query-string key parsing, list searches, image sizing, JSON
 * field lookup and host matching. The camera path runs openCamera → openCameraWithOptions →
 * checkCameraPermissionAndOpen, which asks for storage permission, then camera permission, and
 * only then starts the custom camera picker or the system capture intent built by
 * createCameraIntent. The one shared mutable state is a single CountDownHelper. startTimer creates
 * it and restarts it, stopTimer cancels it, and its finish callback sets AppConfig2.timerFinished.
 */
package com.melvenix.android.util;

import com.galvonex.common.util.StringUtils2;
import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.widget.Toast;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.config.AppConfig;
import com.alnedex.im.R;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;
import com.galvonex.camera.CameraPicker;
import com.galvonex.mediapicker.utils.MediaPickerConfig;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.LocalFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * 字符串是否为null或"null"
     *
     * @param val
     * @return
     */
    public static boolean isEmptyOrNull(String val) {
        // True for null, "", whitespace-only text, and "null" in any case. Surrounding spaces are
        // not trimmed for the "null" check, so " null " is false here, unlike
        // StringUtils3.isEmpty.
        return ((val == null) || ("".equals(val)) || "".equals(val.trim()) || "null".equalsIgnoreCase(val));
    }

    public static boolean isValidName(String name){
        // A null name throws NullPointerException. The empty string fails because the class
        // requires at least one character. Allowed characters are ASCII letters and digits, one
        // Unicode range, ASCII and full-width parentheses, underscore, square brackets, the 【】
        // pair, hyphen and space.
        return name.matches("^[a-z0-9A-Z\u4e00-\u9fa5()\\（\\）_\\[\\]【】\\- ]+$");
    }

    private final static String insertTitle = ResourceUtils
            .getString( R.string.insert_title);
    public static int requestCode = 300001;

    /** 话题链接所属的群组 id */
    private static String groupId;

    /**
     * Matches '@' followed by one or more characters that are not whitespace, not the listed ASCII
     * punctuation, and not the listed full-width punctuation code points. The match keeps the '@',
     * and mentionFilter removes it.
     */
    public static final Pattern MENTION_PATTERN = Pattern.compile(
            "@[^\\s\\$\\^\\[\\]\\?:!#%&=;@'\"<>\f$\uff0c\uff1b\uff1a\u201c\u201d\u3002\uff01\u3001\uff1f]+",
            Pattern.CASE_INSENSITIVE);

    /** 去掉匹配文本的首字符 */
    private static final Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {
        @Override
        public String transformUrl(Matcher match, String url) {
            // For the match "@bob", this returns "bob".
            return url.substring(1, url.length());
        }
    };

    private static final Pattern URL_PATTERN = Pattern.compile("http://([\\w-]+\\.)+[\\w-]+(/[a-z,A-Z,0-9,_./?%]*)?");
    /**
     * The character class contains literal commas, so commas are accepted too. The final +
     * requires the match to end with at least one character from the Unicode range.
     */
    private static final Pattern CHINESE_URL_PATTERN = Pattern.compile("http://[/,.,\u4e00-\u9fa5,a-z,A-Z,0-9,_]+[\u4e00-\u9fa5]+");
    /**
     * The lazy group stops at the next '#', and the body may contain neither '#' nor a backslash.
     * For example, "#a# #b#" gives two matches with groups "a" and "b".
     */
    private static final Pattern TOPIC_PATTERN = Pattern.compile("#([^#\\\\]+?)#");

    /** 去掉话题两端的 # 并追加群组 id */
    private static final Linkify.TransformFilter topicFilter = new Linkify.TransformFilter() {
        @Override
        public String transformUrl(Matcher match, String url) {
            // For "#news#", the result is "news" + UrlUtils.GROUP_ID_PARAM + the value groupId
            // holds when the filter runs. The substring bounds assume the match is at least two
            // characters long, and TOPIC_PATTERN always satisfies that.
            return url.substring(1, url.length() - 1) + UrlUtils.GROUP_ID_PARAM + CommonUtils.groupId;
        }
    };

    /** 检测sd卡 是否可用 */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a capture intent whose EXTRA_OUTPUT points at file, or null after showing a toast.
     * That happens when external storage is not mounted, or when building the URI throws a
     * RuntimeException. Callers must check for null.
     */
    public static Intent createCameraIntent(Context pContext, File file){
        Uri fileUri;
        if (CommonUtils.isExternalStorageMounted()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    fileUri = FileUriUtils.fromFile(file);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On N up to just below R, the method first tries a MediaStore insert with the
                    // file path. It needs write-storage permission for that, and falls back to
                    // FileUriUtils.getFileUri if the insert is skipped or returns null.
                    fileUri = null;
                    if (LocalFileUtils.hasWriteStoragePermission()) {
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        fileUri = pContext.getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (fileUri == null) {
                        fileUri = FileUriUtils.getFileUri(pContext, file);
                    }
                } else {
                    fileUri = Uri.fromFile(file);
                }

            } catch (RuntimeException e) {
                SafeToast.showToast(pContext, pContext.getString(R.string.checkin_opencamera_failed),
                        Toast.LENGTH_LONG);
                return null;
            }

            Intent intent = new Intent();
            // The grant flags let the receiving camera app read and write the content URI placed
            // in EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            return intent;
        } else {
            SafeToast.showToast(pContext, pContext.getString(R.string.toast_57),
                    Toast.LENGTH_LONG);
            return null;
        }
    }

    public static Intent createPickImageIntent(Context pContext){
        if (CommonUtils.isExternalStorageMounted()) {
            Intent intent = new Intent(
                    Intent.ACTION_PICK);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("intent_isolation", "pass");

            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            return intent;
        } else {
            SafeToast.showToast(pContext, pContext.getString(R.string.toast_57),
                    Toast.LENGTH_LONG);
            return null;
        }
    }

    public static Intent createCropIntent(Context pContext, File cropFile, Uri uri, boolean bAsAvatarImage){
        // Builds a square crop request (aspect 1:1) on the system crop action. The result is
        // written as JPEG to cropFile's URI, not returned in the intent data.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // The 640×640 output size is requested on every device except the two brands compared
        // here. On those brands, outputX/outputY are left out.
        if (!(Build.BRAND.equalsIgnoreCase("Meizu") || Build.BRAND.equalsIgnoreCase("Coolpad"))) {
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 640);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("crop", "true");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Uri url = FileUriUtils.fromFile(cropFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, url);
        // Grant flags cover the intent data and ClipData, not extras. Putting the output URI in
        // ClipData extends the read/write grant to it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.setClipData(ClipData.newRawUri(null, url));
        }

        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri != null && uri.toString().startsWith("file://")) {
            return uri.toString().replace("file://", "");
        }

        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        cursor = context.getContentResolver().query(uri, projection, null,
                null, null);
        // Returns "" when the query gives no cursor, no rows or no DATA column. Only the first
        // row's DATA column is used.
        if (cursor == null || cursor.getCount() == 0) {
        } else {
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0) {
                cursor.moveToFirst();
                String imagePath = cursor.getString(column_index);
                cursor.close();
                return imagePath;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return "";
    }

    public static int dip2px(Context pContext, float pDpValue) {
        final float scale = pContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. At density
        // 2.0, 10.3dp gives 20.6 + 0.5 = 21.1, so the result is 21.
        return (int) (pDpValue * scale + 0.5f);
    }

    public static int px2dip(Context pContext, float pPxValue) {
        final float scale = pContext.getResources().getDisplayMetrics().density;
        // Same rounding as dip2px, the other way round. At density 3.0, 50px gives 16.67 + 0.5,
        // which truncates to 17.
        return (int) (pPxValue / scale + 0.5f);
    }

    public static ColorStateList createColorStateList(int pPressedColor,
                                                      int pFocusedColor, int pValidColor, int pInvalidColor) {
        // colors[i] pairs with states[i]. ColorStateList returns the color of the first state set
        // the view's state contains, so the order of the array decides which color wins.
        final int[] colors = new int[] { pPressedColor, pFocusedColor,
                pValidColor, pFocusedColor, pInvalidColor, pValidColor };
        final int[][] states = new int[6][];
        states[0] = new int[] { android.R.attr.state_pressed,
                android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled,
                android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_window_focused };
        // The empty state set matches every state, so pValidColor is the fallback. A disabled,
        // unfocused view whose window has focus gets pInvalidColor through states[4]. A disabled
        // but focused view gets pFocusedColor through states[3].
        states[5] = new int[0];
        return new ColorStateList(states, colors);
    }

    /** 解析参数key **/
    public static Set<String> parseParamNames(final String input) {
        if (input == null) {
            return Collections.emptySet();
        }
        // LinkedHashSet drops duplicate names and keeps first-seen order. For "a=1&b&c=3&a=2", the
        // result is {a, b, c}. An empty input yields a set holding one empty string.
        final Set<String> parms = new LinkedHashSet<String>();
        int p = 0;
        do {
            int amp = input.indexOf('&', p);
            if (amp == -1) {
                amp = input.length();
            }
            int eq = input.indexOf('=', p);
            // When no '=' comes before the next '&', the whole segment is the name. So "b" in
            // "a=1&b&c" is kept with no value.
            if ((eq > amp) || (eq == -1)) {
                eq = amp;
            }
            final String name = input
                    .substring(p, eq);
            parms.add(name);
            // Eat ahead till past the & and check for more data
            p = amp + 1;
        } while (p < input.length());
        // A trailing '&' adds no extra name, because p moves past the input length and the loop
        // ends.
        return Collections.unmodifiableSet(parms);
    }

    /**
     * 生成长度是length的随机字符串
     *
     * @param length
     * @return
     */
    public static String randomString(int length) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        String randChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < length; i++) {
            // Each character is drawn independently from the 62 listed letters and digits. A
            // length of zero or less returns "".
            sb.append(randChars.charAt(random.nextInt(randChars.length())));
        }
        return sb.toString();
    }

    /** 计时器 */
    private static CountDownHelper timer;

    /**
     * Milliseconds, counted from when the app leaves the foreground, after which the gesture lock
     * falls due (AppConfig2.timerFinished).
     */
    public static int timerCount = 200;

    /**
     * 开启计时器
     *
     * @param pTime
     */
    public static void startTimer(int pTime) {
        // One CountDownHelper is created lazily and reused, so every startTimer call restarts the
        // same helper.
        if (timer == null) {
            timer = new CountDownHelper();
        }

        // The start moment is stored in AppConfig2.stopTime before the countdown begins, so it is
        // set even if the countdown ends at once.
        AppConfig2.stopTime = System.currentTimeMillis();
        timer.startCountDown(pTime, new CountDownHelper.CountDownListener() {
            @Override
            public void onTick2(long millisUntilFinished) {

            }

            @Override
            public void onFinish2() {
                // Only the finish callback changes shared state. Ticks are ignored.
                AppConfig2.timerFinished = true;
            }
        });
    }

    /**
     * 取消计时
     */
    public static void stopTimer() {
        // Does nothing if startTimer was never called.
        if (timer != null) {
            timer.cancelTimer();
        }
    }

    public static void startPhotoFilter(Activity activity,
                                        ArrayList<StatusAttachment> sa,
                                        int requestCode,
                                        int op){
        // The attachment list goes under extra "sl" and op under "ipl". The result comes back to
        // activity's onActivityResult with requestCode.
        Intent _Intent = new Intent(activity, PhotoFilterActivity.class);
        _Intent.putExtra("ipl", op);
        _Intent.putExtra("sl", sa);
        activity.startActivityForResult(_Intent, requestCode);
    }

    public static void openCamera(final Activity activity,
                                  final int reqCode,
                                  final File photoFile) {
        // The plain variant turns off the edit step and passes 0 as maxCount.
        openCameraWithOptions(activity, reqCode, photoFile, false, 0);
    }

    public static void openCameraWithOptions(final Activity activity,
                                             final int reqCode,
                                             final File photoFile,
                                             final boolean showEdit,
                                             final int maxCount) {
        // The camera-permission check runs only inside the storage-permission callback, so storage
        // is always checked first.
        LocalFileUtils.checkStoragePermission(activity, new Runnable() {
            @Override
            public void run() {
                checkCameraPermissionAndOpen(activity, reqCode, photoFile, showEdit, maxCount);
            }
        });
    }

    /**
     * 检查相机权限后，打开相机
     */
    private static void checkCameraPermissionAndOpen(final Activity activity,
                                                     final int reqCode,
                                                     final File photoFile,
                                                     final boolean showEdit,
                                                     final int maxCount) {
        final int REQUEST_CAMERA_PERMISSION = 1002;
        // activity must be a BaseFragmentActivity. Any other Activity throws ClassCastException
        // here.
        BaseFragmentActivity base = (BaseFragmentActivity)activity;
        base.checkPermission(REQUEST_CAMERA_PERMISSION, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // The custom camera writes to photoFile's path. Otherwise the system capture
                // intent is used. A failure to launch it shows a toast.
                if (MediaPickerConfig.useCameraPicker()) {
                    CameraPicker.startCaptureWithEdit(activity, photoFile.getAbsolutePath(),
                            showEdit, maxCount, reqCode);
                } else {
                    // A null intent means createCameraIntent has already shown its own toast, so
                    // nothing more is shown here.
                    Intent cameraIntent = createCameraIntent(activity, photoFile);
                    if (cameraIntent == null) {
                        return;
                    }
                    try {
                        activity.startActivityForResult(cameraIntent, reqCode);
                    } catch (Exception e) {
                        SafeToast.showToast(activity, activity.getString(R.string.checkin_opencamera_failed),
                                Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // On denial, the dialog's click listener does nothing, and no capture is started.
                ConfirmDialogUtils.showPermissionDialog(activity, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, ResourceUtils.getString(R.string.no_camera_permission));
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * 验证手机号
     *
     * @param phone
     * @return
     */
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        //  去除字符串间的" ",验证手机号码
        phone = phone.replaceAll(" ", "");

        //  再次验证手机号码
        String PHONE_NUMBER_REGEX = "^[1][0-9]{10}$";
        Pattern pattern = Pattern.compile(PHONE_NUMBER_REGEX);
        Matcher matcher = pattern.matcher(phone);

        // For example, "138 0013 8000" becomes "13800138000", which matches: a '1' plus ten
        // digits. Dashes or a leading "+" are not removed and cause a failure.
        return matcher.matches();
    }


    /**
     * 对数组进行遍历匹配
     *
     * @param color
     * @param name
     * @param filters
     * @return
     */
    public static SpannableString highlightKeywords(int color, String name, String[] filters) {
        SpannableString s = new SpannableString(name);
        Pattern pSearch;
        for (int i = 0; i < filters.length; i++) {
            // Blank filters are skipped. A null filters array throws NullPointerException.
            if (!StringUtils2.isBlank(filters[i])) {
                // Each filter is matched literally, so regex metacharacters in a filter have no
                // special meaning.
                pSearch = Pattern.compile(Pattern.quote(filters[i]));
                Matcher mSearch = pSearch.matcher(s);
                // Matching is case-sensitive, and every occurrence gets its own span. Spans from
                // different filters may overlap.
                while (mSearch.find()) {
                    int start = mSearch.start();
                    int end = mSearch.end();
                    s.setSpan(new ForegroundColorSpan(color), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return s;
    }

    /**
     * 计算登录类型文字在 15sp 下的宽度
     *
     * @return
     */
    public static int measureLoginTypeWidth() {
        Context context = MelvenixApplication.getContext();
        String tempTxt = context.getString(R.string.login_type_jing_dou_yun);
        // Measures with a default Paint at 15sp converted to pixels. The float width is rounded to
        // the nearest int.
        float px = DensityUtils.sp2px(context, 15);
        Paint tPaint = new Paint();
        tPaint.setTextSize(px);
        int width = Math.round(tPaint.measureText(tempTxt, 0, tempTxt.length()));
        return width;
    }

    public static boolean isFeatureEnabled(Context pContext){
        return false;
    }

    public interface Condition<T>
    {
        public boolean checkCondition( T item );
    }

    public static <T> T findFirst( List<T> list, Condition<T> condition )
    {
        // Returns null both when no item matches and when the matching item is itself null.
        for ( T each : list )
        {
            if ( condition.checkCondition( each ) )
            {
                return each;
            }
        }
        return null;
    }

    public static <T> int indexOfFirst( List<T> list, Condition<T> condition )
    {
        // Returns the index of the first match, or -1. The list is read by index.
        for ( int i = 0; i < list.size(); i++ )
        {
            if ( condition.checkCondition( list.get( i ) ) )
            {
                return i;
            }
        }
        return -1;
    }

    public static <T> T findLast( List<T> list, Condition<T> condition )
    {
        // Scans from the end, so it returns the matching item with the highest index, or null.
        for ( int i = list.size() - 1; i >= 0; i-- )
        {
            T each = list.get( i );
            if ( condition.checkCondition( each ) )
            {
                return each;
            }
        }
        return null;
    }

    /** 获取图片的长宽。有旋转角度时会转换后再返回正确的长宽 */
    public static int[] getImageSize(String path) {
        int[] wh = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight without allocating a bitmap. If
        // decoding fails, both are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Only EXIF rotations of 90 or 270 degrees swap the sides. A 4000×3000 file tagged
        // ROTATE_90 returns {3000, 4000}.
        if (!isRotatedImage(path)) {
            wh[0] = options.outWidth;
            wh[1] = options.outHeight;
        } else {
            wh[0] = options.outHeight;
            wh[1] = options.outWidth;
        }
        return wh;
    }

    /**
     * 检查图片旋转情况
     *
     * @param path
     * @return
     */
    private static boolean isRotatedImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag reads as ORIENTATION_UNDEFINED, which counts as not
            // rotated. An unreadable file also returns false.
            int attr = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            return attr == ExifInterface.ORIENTATION_ROTATE_90 || attr == ExifInterface.ORIENTATION_ROTATE_270;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 解析json字符串
     *
     * @param json 待解析的json
     * @param keys 字段名称
     * @return 返回指定字段的值集合，如果没有则为null
     */
    public static Object[] parseJsonValues(String json, String... keys) {
        // null is returned for no keys or for text that does not parse as a JSON object.
        if (keys == null || keys.length == 0) return null;
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object == null) return null;
        Object[] values = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            Object v = null;
            try {
                // JSONObject.get throws for an absent key, so that slot stays null. For {"a":1}
                // with keys "a", "b", the result is [1, null].
                v = object.get(keys[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            values[i] = v;
        }
        return values;
    }

    public static boolean isMelvenixUrl( String lnk ){		
		// Any link that starts with AppConfig.host is accepted before the URL is parsed.
		if( lnk != null &&   lnk.startsWith( AppConfig.host ))
		{
			return true;
		}		
		if( lnk == null )
		{
			return false;
		}
		String domain = null;
		String host = Uri.parse(lnk).getHost();
		// Strings with no host part, such as relative paths, give a null host and are rejected.
		if( host == null )
		{
			return false;
		}
		host = host.toLowerCase();
		// Keeps the last two host labels. For example, "a.b.melvenix.com" gives "melvenix.com". For
		// a single-label host, lastIndexOf returns -1, and the search from -2 also returns -1, so
		// the whole host is kept.
		int dot = host.lastIndexOf('.', host.lastIndexOf('.') - 1);
		domain = host.substring(dot + 1);
		
		// The comparison uses the lower-cased last two labels, so "X.Y.C.ORG" is tested as
		// "c.org". A single-label host is compared whole.
		if( domain.equals("galvonex.com") || domain.equals("melvenix.com") || domain.equals("melvenix.cn") )
		  return true;
		else 
         return false;	
	}
}
