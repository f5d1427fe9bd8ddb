/*
 * Takes a scanner's decoded code, plays a beep and a vibration, and re-encodes the text through a
 * charset guess. It then either returns the text to the calling activity as a result or routes it
 * to the first matching handler: QR login, mini app, profile card, light app or web page, and
 * otherwise IMScanManager. The context is cast to Activity throughout, and most handlers finish it
 * after launching the next screen. mediaPlayer is created by prepareBeep before each decode,
 * started by playFeedback, and released by the completion listener, so each scan builds a fresh
 * player.
 */
package com.galvonex.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.common.AppChecks;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.navigation.LightAppShareHelper;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.util.CharsetConverter;
import com.galvonex.utils.Md5Utils;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.func.scan.IMScanManager;
import com.galvonex.func.scan.ScanResultListener;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.qrcode.QRCodeFormat;
import com.galvonex.qrcode.QrCode;
import com.galvonex.scan.api.ScanSuccessListener;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.WebLauncher;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Desc 扫码结果处理
 */
public class ScanSuccessUtil {

    /**
     * Must be an Activity: almost every path casts it to finish the screen, set a result or show a
     * dialog.
     */
    public Context context;

    /**
     * Only the three-argument constructor sets this to true, so playFeedback vibrates only for
     * instances built that way.
     */
    private boolean vibrateEnabled;

    /**
     * Null whenever no beep is prepared: before the first prepareBeep, after a failed prepare, and
     * after a beep completes.
     */
    private MediaPlayer mediaPlayer;
    /**
     * When true, resumeScanning does nothing, because there is no live camera scan to restart.
     */
    private boolean isFromLocalImage = false;

    /**
     * Selects the routing in handleScanResult and initData; the literals checked are
     * "is_from_lightapp", "is_from_lightap_parse" and "is_from_scan_local_image".
     */
    public String source;
    /**
     * Used only by resumeScanning, to restart scanning after a failed login or a dismissed result
     * dialog.
     */
    private ScanSuccessListener callback;

    /**
     * Leaves source and callback null and vibration off, and skips initData, so isFromLocalImage
     * stays false.
     */
    public ScanSuccessUtil(Context context) {
        this.context = context;
    }

    /**
     * Enables vibration and derives isFromLocalImage from source through initData.
     */
    public ScanSuccessUtil(Context context, String source, ScanSuccessListener callback) {
        this.context = context;
        this.source = source;
        this.callback = callback;
        vibrateEnabled = true;
        initData();
    }

    private void initData() {
        //扫码来源是否是本地图片
        if (!StringUtils2.isEmpty(source) && "is_from_scan_local_image".equals(source)) {
            isFromLocalImage = true;
        }

    }

    /**
     * 处理二维码的扫码结果
     *
     * @param qrCode 扫一扫得到的结果
     */
    public void onScanResult(QrCode qrCode) {
        handleScanResult(qrCode);
    }

    /**
     * 判断文件编码
     *
     * @param str
     * @return 文件编码
     */
    private static String getEncoding(String str) {
        // Guesses a charset by round-tripping: the string is encoded to bytes in a charset and
        // decoded back, and it matches only if every character is representable there. GB2312,
        // ISO-8859-1, SJIS and GBK are tried in that order, and the first match wins. Plain ASCII
        // such as "abc" already round-trips in GB2312, so it returns GB2312. Because GB2312 is a
        // subset of GBK, GBK is reached only for text GB2312 cannot hold. Any exception, or no
        // match, yields a value equal to none of the four names.
        try {
            String encode = "GB2312";
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
            encode = "ISO-8859-1";
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
            encode = "SJIS";
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
            encode = "GBK";
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception e) {
        }
        return "unstoppable";
    }

    /**
     * Returns "" for null or empty text, and also when conversion throws, because originTxet is
     * assigned only after a successful convert. The detected charset selects the CharsetConverter
     * call; an unrecognised result from getEncoding leaves the text unchanged.
     */
    public static String decodeText(QrCode qrCode) {
        String originTxet = "";
        if (StringUtils2.isNullOrEmpty(qrCode.getText())) {
            return originTxet;
        }
        CharsetConverter charsetConverter = new CharsetConverter();
        String resultText = "";
        String encoding = "";
        try {
            resultText = qrCode.getText();
            encoding = getEncoding(resultText);
            Logger2.warn("ChangeCharset", "resultText = " + resultText + " encoding = " + encoding);
            if (TextUtils.equals("GB2312", encoding)) {
                originTxet = charsetConverter.convert(resultText, "GB2312", "GBK");
            } else if (TextUtils.equals("ISO-8859-1", encoding)) {
                originTxet = charsetConverter.convert(resultText, "ISO-8859-1", "GBK");
            } else if (TextUtils.equals("SJIS", encoding)) {
                originTxet = charsetConverter.convert(resultText, "SJIS", "GBK");
                //GBK 无法表示时改用 UTF-8
                if (!Charset.forName("GBK").newEncoder().canEncode(originTxet)) {
                    originTxet = charsetConverter.convert(resultText, "SJIS", "UTF-8");
                }
            } else if (TextUtils.equals("GBK", encoding)) {
                originTxet = charsetConverter.convert(resultText, "GBK", "GBK");
            } else {
                Logger2.warn("ChangeCharset", "default case");
                originTxet = resultText;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originTxet;
    }

    /**
     * Gives the same beep and vibration as a full scan but does no routing, returning the decoded
     * text to the caller. prepareBeep runs before decoding so the player is ready when
     * playFeedback starts it.
     */
    public String decodeScanResult(QrCode qrCode) {
        prepareBeep();
        String decodeText = decodeText(qrCode);
        playFeedback();
        return decodeText;
    }

    /**
     * 多种扫码结果处理
     *
     * @param qrCode
     */
    private void handleScanResult(QrCode qrCode) {
        // Empty codes return before prepareBeep, so they produce no sound or vibration.
        if (StringUtils2.isNullOrEmpty(qrCode.getText())) {
            return;
        }
        prepareBeep();
        String originTxet = decodeText(qrCode);

        playFeedback();

        //是否是从轻应用那边过来扫码，跳出扫码页面，而是直接返回给轻应用数据即可
        if (!StringUtils2.isEmpty(source) && "is_from_lightapp".equals(source)) {
            // QR_CODE and MAXICODE are reported as "qrCode" and every other format as "barCode";
            // returnResult then finishes the activity without routing the content.
            returnResult(originTxet, qrCode.getFormat() == QRCodeFormat.QR_CODE || qrCode.getFormat() == QRCodeFormat.MAXICODE ? "qrCode" : "barCode");
        } else {
            //处理所有类型的二维码
            handleScanContent(originTxet);
            // 是否是从调用扫码接口过来，直接返回给解析结果
            if (!StringUtils2.isEmpty(source) && "is_from_lightap_parse".equals(source)) {
                // For the parse source the content is routed first and the result is also set. The
                // activity is therefore finished here even if a handler has already started
                // another screen.
                returnResult(originTxet, qrCode.getFormat() == QRCodeFormat.QR_CODE || qrCode.getFormat() == QRCodeFormat.MAXICODE ? "qrCode" : "barCode");
            }
        }
    }

    /**
     * 处理扫码后所有二维码
     *
     * @param content
     */
    public void handleScanContent(final String content) {
        if (tryQrLogin(content)) return;
        if (tryMiniApp(content)) return;
        if (tryProfileLink(content)) return;
        if (tryWebLink(content)) return;

        // showOriginalText displays the scanned content, not its argument, while decryptDESText
        // displays the decrypted text it receives.
        IMScanManager imScanManager = new IMScanManager(context, new ScanResultListener() {
            @Override
            public void showOriginalText(String text) {
                showScanResultDialog(content);
            }

            @Override
            public void decryptDESText(String text) {
                showScanResultDialog(text);
            }

            @Override
            public void scanLoginSuccess() {
                AnalyticsTracker.trackEvent("login", "scan_login", "登录成功");
                ((Activity) context).finish();
            }

            @Override
            public void scanLoginFailed(String content, int result) {
                AnalyticsTracker.trackEvent("login", "scan_login", "登录失败", content);
                SafeToast.showShortToast(context, content);
            }

            @Override
            public void jumpToWebViewActivity(String url, String type) {
                // The type string from IMScanManager is normalised into the app id used to open
                // the URL.
                String appId = LightAppShareHelper.normalizeAppId(type);
                WebLauncher.openAppUrl(context, appId, url);
                ((Activity) context).finish();
            }
        });
        imScanManager.handlerScanResult(context, content);
    }

    /**
     * 小程序
     *
     * @param content
     * @return
     */
    private boolean tryMiniApp(String content) {
        // The appId is the host's first dot-separated label; for a host "demo.v2" it becomes
        // "demo". The URI's user-info becomes the pid and its path becomes the mini app path.
        if (content.startsWith(HybridConstants.MINI_APP_URL_PREFIX)) {
            Uri uri = Uri.parse(content);
            String appId = uri.getHost();
            if (appId != null && appId.contains(".")) {
                appId = appId.split("\\.")[0];
            }
            MiniAppParams.Builder builder = new MiniAppParams.Builder()
                    .setUrl(content)
                    .setAppId(appId)
                    .setPid(uri.getUserInfo())
                    .setPath(uri.getPath());

            // The scanner activity is finished after launching, so returning from the mini app
            // does not land back on the camera.
            MiniAppActivity.start((Activity) context, builder);
            ((Activity) context).finish();
            return true;
        }
        return false;
    }

    /**
     * 扫码登录
     */
    private boolean tryQrLogin(String content) {
        // The first branch matches "qrlogin.do" case-insensitively and sends type=1. The second
        // branch matches its marker case-sensitively. Both return true as soon as the request is
        // queued, before any response arrives.
        if ((content.startsWith("https://") || content.startsWith("http://"))
                && content.toLowerCase().indexOf("qrlogin.do") != -1) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", "1");
            requestQrLogin(content, params);
            return true;
        } else if ((content.startsWith("https://") || content.startsWith("http://"))
                && content.indexOf("login.vendor.example/qrcode") != -1) {
            final String client = "xt";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("client", client);
            String userName = Me.get().oId;
            params.put("userName", userName);
            // The token is the lowercase MD5 hex of userName, then client, then a fixed suffix,
            // concatenated in that order.
            final String token = Md5Utils.encryptMD5ToString(String.format("%s%s%s", userName, client, "YOUR_TOKEN_SALT")).toLowerCase();
            params.put("token", token);
            requestQrLogin(content, params);
            return true;
        }
        return false;
    }

    /**
     * 名片二维码接入
     */
    private boolean tryProfileLink(String content) {
        if ((content.startsWith("https://") || content.startsWith("http://"))
                && content.indexOf("yzjfuntion=profile") != -1) {
            Uri uri = Uri.parse(content);
            // Returns true even when the id parameter is missing, so a profile link never falls
            // through to the web handler; handleFriendInvite then does nothing.
            String id = uri.getQueryParameter("id");
            handleFriendInvite(id);
            return true;
        }
        return false;
    }

    /**
     * 普通网页端
     */
    private boolean tryWebLink(String content) {
        if (content.startsWith("http://") || content.startsWith("https://") || content.startsWith("www.")) {
            if (!tryLightApp(content)) openWebPage(content);
            return true;
        }
        return false;
    }

    /**
     * 轻应用
     */
    private boolean tryLightApp(String content) {
        final String yzjfuntion = "yzjfuntion";
        // Each value has a long and a short query name: yzjfuntion or yf selects the function,
        // lightappid or laid gives the app id. The long name is read first.
        String u = Uri.parse(content).getQueryParameter(yzjfuntion);
        if (StringUtils2.isEmpty(u)) {
            u = Uri.parse(content).getQueryParameter("yf");
        }

        if (!StringUtils2.isEmpty(u) && ("lightapp".equals(u) || "la".equals(u))) {
            final String lightappid = "lightappid";
            String lappId = Uri.parse(content).getQueryParameter(lightappid);
            if (StringUtils2.isEmpty(lappId)) {
                lappId = Uri.parse(content).getQueryParameter("laid");
            }

            if (!StringUtils2.isEmpty(lappId)) {
                // This id is opened as a mini app instead of a web app. With token abc the URL
                // becomes the mini app prefix followed by
                // "10721/index.html?token=abc&lightappid=10721".
                if ("10721".equals(lappId)) {
                    // 按小程序方式打开
                    String token = Uri.parse(content).getQueryParameter("token");
                    String url = HybridConstants.MINI_APP_URL_PREFIX + lappId + "/index.html";
                    String param = String.format("?token=%s&%s=%s", token, lightappid, lappId);
                    url += param;
                    MiniAppParams.Builder builder = new MiniAppParams.Builder()
                            .setUrl(url)
                            .setAppId(lappId)
                            .setPath("index.html");
                    MiniAppActivity.start((Activity) context, builder);
                    // Only a CameraFetureBizActivity context is finished here, whereas the generic
                    // web path in openWebPage always finishes.
                    if (context instanceof CameraFetureBizActivity) {
                        ((Activity) context).finish();
                    }
                    return true;
                }
                // A blocked id falls through to return false, so tryWebLink opens the same URL as
                // a plain web page.
                if (!AppChecks.isBlocked(lappId)) {
                    WebLauncher.openAppUrl(context, lappId, content);
                    if (context instanceof CameraFetureBizActivity) {
                        ((Activity) context).finish();
                    }
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * 扫码登录
     *
     * @param url
     * @param params
     */
    private void requestQrLogin(final String url, Map<String, String> params) {
        // Runs asynchronously through NetManager. On success the original URL is passed to
        // ScanActivity under the key "result"; on failure a toast is shown and scanning resumes.
        ScanLoginSuccessRequest request = new ScanLoginSuccessRequest(url,
                new Response.ResponseCallback<Integer>() {

                    @Override
                    protected void onSuccess(Integer data) {
                        Bundle bundle = new Bundle();
                        bundle.putString("result", url);
                        ActivityIntentTools.startActivity(context, ScanActivity.class, bundle);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        Logger2.warn("loginVendorAccount", exception.getMessage(), exception);
                        SafeToast.showShortToast(context,
                                context.getString(R.string.toast_4));
                        resumeScanning();
                    }
                });

        request.setParameter(params);
        NetManager.getInstance().enqueue(request);

    }

    /**
     * 扫描二维码添加好友
     *
     * @param openId 好友openid
     */
    private void handleFriendInvite(String openId) {
        // Strips everything from the last AppConfig.EXT_SUFFIX onward to get the lookup id; for
        // "u42" followed by the suffix, that id is "u42". The cache is queried with the flag true,
        // and a hit that is an external friend opens with the full openId. Otherwise it is queried
        // with the flag false, and a hit opens with the stripped id. With no hit the full openId
        // opens with no header.
        if (!StringUtils2.isEmpty(openId)) {
            TrackUtils.reportKeyValue(context.getResources().getString(R.string.extfriend_invite_umengkey),
                    "成功添加人次：" + context.getResources().getString(R.string.extrafriend_namecard_invite_umeng), "exfriend_invite");
            int extIndex = openId.lastIndexOf(AppConfig.EXT_SUFFIX);
            String friendWbUserId = extIndex >= 0 ? openId.substring(0, extIndex) : openId;
            PersonDetail person = PersonCache.getInstance().getByWbUserId(friendWbUserId, true);
            if (person != null && person.isExtFriend()) {
                openUserInfo(openId, person);
                return;
            }
            person = PersonCache.getInstance().getByWbUserId(friendWbUserId, false);
            if (person != null) {
                openUserInfo(friendWbUserId, person);
                return;
            }
            openUserInfo(openId, null);
        }

    }

    /**
     * 打开用户信息页面
     *
     * @param openId
     */
    private void openUserInfo(String openId, HeaderController.Header person) {
        // Ids prefixed "XT-" or "EXT_" are not opened, nor are PersonDetail headers whose
        // hasOpened is negative.
        if (StringUtils2.isNullOrEmpty(openId) || openId.startsWith("XT-") || openId.startsWith("EXT_")) {
            return;
        }
        if (person != null) {
            if (person instanceof PersonDetail) {
                if (((PersonDetail) (person)).hasOpened < 0) {
                    return;
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("userId", openId);
        // The header may be null when the person was not found in the cache.
        bundle.putSerializable("header", person);
        bundle.putBoolean("isFromScan", true);
        ActivityIntentTools.startActivity(context, XTUserInfoFragmentNewActivity.class, bundle);
    }

    /**
     * 继续扫码(扫码没有处理成功)
     */
    private void resumeScanning() {
        // Restarting is delegated to the listener's onComplete.
        if (isFromLocalImage) {
            return;
        }
        callback.onComplete();
    }

    /**
     * 返回扫码结果
     *
     * @param scanResult
     */
    public void returnResult(String scanResult, String codeType) {
        // Callers read the extras "qrcode_string_data" and "code_type" from the RESULT_OK intent.
        Intent intent = new Intent();
        intent.putExtra("qrcode_string_data", scanResult);
        intent.putExtra("code_type", codeType);
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();
    }

    public void returnResultList(ArrayList<String> scanResult) {
        Intent intent = new Intent();
        // Multi-code variant: the whole list goes under "qrcode_list_data" and the activity
        // finishes.
        intent.putStringArrayListExtra("qrcode_list_data", scanResult);
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();
    }

    private void openWebPage(String content) {
        WebLauncher.openUrl(context, content);
        ((Activity) context).finish();
    }

    /**
     * 显示普通二维码内容
     */
    private void showScanResultDialog(final String content) {
        // Both buttons resume scanning, and the second copies the content first. Cancelling
        // through the cancel listener also resumes, so every way out of the dialog restarts the
        // scanner.
        Dialog dialog = DialogUtils.createTwoButtonDialog((Activity) context, ResourceUtils.getString(R.string.scan_content), content,
                ResourceUtils.getString(R.string.act_extfriend_addremark_btn_extfriend_add_text),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        resumeScanning();
                    }
                }, ResourceUtils.getString(R.string.longclick_menu_copy),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        ActivityUtils.copyText(context, content);
                        resumeScanning();
                    }
                }, true, true);
        // If no dialog was created, no cancel listener is attached and scanning is not resumed
        // from here.
        if (dialog == null) return;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                resumeScanning();
            }
        });
    }

    /**
     * 初始化扫码提示音
     */
    private void prepareBeep() {
        // Builds the player only when none exists. The volume keys are bound to the music stream
        // so the user can adjust the beep. On IOException the player is released and set to null,
        // so playFeedback skips the sound but still vibrates. The raw-resource descriptor is
        // closed in every case.
        if (mediaPlayer == null) {
            // 在媒体音量通道播放
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = context.getResources().openRawResourceFd(com.alnedex.im.R.raw.scan);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                mediaPlayer.setVolume(0.8f, 0.8f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            } finally {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Released after each beep; the next scan prepares a new player.
            mediaPlayer.release();
            // Clears the field only if it still refers to this player, so a newer player prepared
            // meanwhile is not discarded.
            if (ScanSuccessUtil.this.mediaPlayer == mediaPlayer) {
                ScanSuccessUtil.this.mediaPlayer = null;
            }
        }
    };

    private void playFeedback() {
        // A null player, whether from a failed prepare or an already-released one, means no beep.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrateEnabled) {
            // Vibrates for 150 ms; the system service is looked up on every call.
            Vibrator vibrator = (Vibrator) ((Activity) context).getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(150L);
        }
    }

}
