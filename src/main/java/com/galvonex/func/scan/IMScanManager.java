/*
 * Interprets the text of a scanned QR code and reports the outcome to a ScanResultListener.
 * handlerScanResult tries three readings in order: the in-app "t=...&f=..." format, then a plain
 * web URL, then DES decryption. Each case becomes a ScanEvent. Login and jump codes first call a
 * backend through NetManager on the io scheduler, come back on the main thread and then raise
 * their event. Every event goes through triggerEvent to onEventMainThread, which either maps it to
 * a listener callback or starts a login screen with the Context given at construction.
 */
package com.galvonex.func.scan;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;

import com.alibaba.fastjson.JSON;
import com.google.gson.internal.LinkedTreeMap;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.config.UrlConstant;
import com.oppo.im.encrypt.EncryptDESUtil;
import com.oppo.im.encrypt.EncryptTools;
import com.oppo.im.net.CommonRequest;
import com.oppo.im.utils.CommonUtil;
import com.oppo.im.utils.UrlUtils;
import com.galvonex.func.scan.activity.AuthKeyActivity;
import com.galvonex.func.scan.bean.ResBindKeyBean;
import com.galvonex.func.scan.bean.ResLoginQRcodeBean;
import com.galvonex.func.scan.event.ScanEvent;
import com.galvonex.func.scan.event.ScanEvent.Event;
import com.galvonex.func.scan.utils.ScanHelperUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 扫一扫数据逻辑处理
 */
public class IMScanManager {

    /**
     * Used by getString and to start the login confirmation screens; the
     * SCAN_REQUEST_LOGIN_ERROR_TYPE case reads its string through CommUtilsEnv's context instead.
     */
    private Context context;
    /**
     * Receives every outcome of a scan; onEventMainThread calls it without a null check, so it
     * must be set before any scan is handled.
     */
    private ScanResultListener scanResultListener;

    public IMScanManager(Context context, ScanResultListener scanResultListener) {
        this.context = context;
        this.scanResultListener = scanResultListener;
    }

    /**
     * Parameter names and values of the in-app QR format; the t= value is compared against
     * LOGIN_TYPE, JUMP_TYPE and GROUP_CARD_TYPE, and the pairs after f= are looked up by key and
     * app_index_path.
     */
    public static final String TT_QRCODE_FLAG = "&f=";
    public static final String TT_QRCODE_TYPE = "t";
    public static final String TT_QRCODE_KEY = "key";
    public static final String TT_QRCODE_EXPIRE = "expire";
    public static final String TT_QRCODE_REQUEST_ID = "rid";
    public static final String TT_QRCODE_REQUEST_NAME = "rnk";
    public static final String TT_QRCODE_GROUP_ID = "g";
    public static final String TT_QRCODE_GROUP_NAME = "gn";
    public static final String TT_QRCODE_APPID = "f";
    public static final String TT_QRCODE_DESC = "desc";
    public static final String TT_QRCODE_APP_INDEX_PATH = "app_index_path";
    public static final String LOGIN_TYPE = "login";        //登陆
    public static final String JUMP_TYPE = "jump";          //打开网址
    public static final String GROUP_CARD_TYPE = "group";   //聊天群名片

    /**
     * Splits "t=<module>&f=<business>&<rest>" into the bean, e.g. "t=login&f=app1&key=abc" gives
     * module "login", business "app1" and keyStr "key=abc". Each value's end index comes from
     * businessStr, which equals the length of the prefix just cut because both stop at the same
     * '&'. Returns null when t= or f= is missing, and also when a needed '&' is absent, since
     * indexOf then returns -1 and substring throws into the catch; "t=login&f=app1" with nothing
     * after it therefore yields null.
     */
    private ScanBusinessBean parseStrByKey(String businessStr) {
        ScanBusinessBean scanBusinessBean = null;
        try {
            scanBusinessBean = new ScanBusinessBean();
            String typeStr = businessStr.substring(0, businessStr.indexOf("&"));
            if (!typeStr.contains("t=")) return null;
            scanBusinessBean.module = typeStr
                    .substring(typeStr.indexOf("=") + 1, businessStr.indexOf("&"));
            // Drops the t= segment so the next search for '&' finds the one ending the f= segment.
            businessStr = businessStr.substring(businessStr.indexOf("&") + 1);
            if (!businessStr.contains("f=")) return null;
            String businessPart = businessStr.substring(0, businessStr.indexOf("&"));
            scanBusinessBean.business = businessPart
                    .substring(businessPart.indexOf("=") + 1, businessStr.indexOf("&"));
            scanBusinessBean.keyStr = businessStr.substring(businessStr.indexOf("&") + 1);
        } catch (Exception e) {
            return null;
        }

        return scanBusinessBean;
    }

    /**
     * 解析二维码字符串，确定业务
     */
    private boolean scanBusiness(Context context, String resultStr) {
        Logger2.d("IMScanManager#handlerScanResult: %s", resultStr);
        // Returns true whenever the text looks like the in-app format, even when parsing fails and
        // it is only shown as plain text; only a false result lets handlerScanResult try the URL
        // and decryption paths.
        boolean isIMScan = resultStr.startsWith("t");
        int scanIndex = resultStr.indexOf("&f=");
        // Requires a leading "t" and "&f=" anywhere; text like "text&f=1" passes this check but
        // fails in parseStrByKey, because "text" has no "t=", and falls back to SCAN_TEXT_TYPE.
        if (isIMScan && scanIndex != -1) {
            ScanBusinessBean scanBusinessBean = parseStrByKey(resultStr);
            if (scanBusinessBean == null || TextUtils.isEmpty(scanBusinessBean.module) ||
                    TextUtils.isEmpty(scanBusinessBean.business)) {
                Logger2.e("im-scan 参数错误");
                Logger2.d("IMScanManager#handlerScanResult SCAN_TEXT_TYPE");
                triggerEvent(new ScanEvent(resultStr, Event.SCAN_TEXT_TYPE));
                return true;
            } else {
                Logger2.i("im-scan scanBusinessBean = " + JSON.toJSONString(scanBusinessBean));
            }

            // The pairs after f= are parsed into a map; each branch below needs both the matching
            // module and its required key, otherwise the raw text is shown.
            Map<String, String> map = CommonUtil.paramToMap2(scanBusinessBean.keyStr);
            Logger2.i("im-scan map = " + map.toString());
            String module = scanBusinessBean.module;
            String business = scanBusinessBean.business;
            if (LOGIN_TYPE.equals(module) && map.containsKey(TT_QRCODE_KEY)) {    //授权登陆
                scanLogin(context, business, map);
            } else if (JUMP_TYPE.equals(module) && map.containsKey(TT_QRCODE_APP_INDEX_PATH)) {     //打开应用内部网址
                Logger2.d("IMScanManager#handlerScanResult JUMP_TYPE");
                jumpWorkbench(context, business, map.get(TT_QRCODE_APP_INDEX_PATH));
            } else if (GROUP_CARD_TYPE.equals(module) && map.containsKey(TT_QRCODE_KEY)) {
                // A group card code with a key is not opened; it is reported as
                // SCAN_EXPIRE_OUT_TIME_TYPE, which shows the time-out message.
                triggerEvent(new ScanEvent(Event.SCAN_EXPIRE_OUT_TIME_TYPE));
            } else {
                Logger2.d("IMScanManager#handlerScanResult SCAN_TEXT_TYPE : %s", resultStr);
                triggerEvent(new ScanEvent(resultStr, Event.SCAN_TEXT_TYPE));
            }
            return true;
        }
        return false;
    }

    /**
     * Entry point for a scan result. The in-app format is checked first, so such codes never reach
     * the URL match or decryption.
     */
    public void handlerScanResult(Context context, String resultStr) {
        Logger2.d("IMScanManager#scanResult = " + resultStr);
        Pattern WEB_URL = Patterns.WEB_URL;
        if (scanBusiness(context, resultStr)) {
            Logger2.d("im-scan 处理扫码业务");
        } else {
            // Patterns.WEB_URL with matches() needs the whole text to be a URL; a URL with
            // surrounding text goes on to decryption.
            if (WEB_URL.matcher(resultStr).matches()) {
                Logger2.d("IMScanManager#handlerScanResult SCAN_OPEN_LINK_TYPE : %s", resultStr);
                triggerEvent(new ScanEvent(resultStr, Event.SCAN_OPEN_LINK_TYPE));
            } else {
                // Anything else is tried as DES ciphertext with EncryptTools.ENCRYPT_CODE; an
                // empty result counts as not decryptable and the original text is shown.
                String decryptStr = EncryptDESUtil.decryptDES(resultStr, EncryptTools.ENCRYPT_CODE);
                if (TextUtils.isEmpty(decryptStr)) {
                    //无法解密的，按原文处理
                    Logger2.d("IMScanManager#handlerScanResult old meeting room : %s", decryptStr);
                    triggerEvent(new ScanEvent(resultStr, Event.SCAN_TEXT_TYPE));
                } else if (WEB_URL.matcher(decryptStr).matches() && decryptStr.contains("meetingroom?")) {
                    int index = decryptStr.indexOf("meetingroom?");
                    Logger2.d("IMScanManager#handlerScanResult meeting room : %s", decryptStr);
                    String decryptUrl = "t=jump&f=oppo-it-hg&app_index_path=" + "#/booking?" + decryptStr.substring(index + 12);
                    int indexF = decryptUrl.indexOf(TT_QRCODE_FLAG);
                    int indexAppPath = decryptUrl.indexOf("&app_index_path=");
                    // The offsets undo that string: 2 skips "t=", indexF + 3 skips "&f=", and
                    // indexAppPath + 16 skips the 16-character "&app_index_path=", so business is
                    // the fixed id and path is "#/booking?id=5".
                    String module = decryptUrl.substring(2, indexF);
                    String business = decryptUrl.substring(indexF + 3, indexAppPath);
                    String path = decryptUrl.substring(indexAppPath + 16);

                    jumpWorkbench(context, business, path);
                } else {
                    Logger2.d("IMScanManager#handlerScanResult SCAN_DECRYPT_CONTENT_TYPE: %s", decryptStr);
                    triggerEvent(new ScanEvent(decryptStr, Event.SCAN_DECRYPT_CONTENT_TYPE));
                }
            }
        }
    }

    /**
     * Holds the pieces cut by parseStrByKey: module from t=, business (the app id) from f=, and
     * keyStr, the remaining query text.
     */
    class ScanBusinessBean {
        String module; //t
        String business; //f
        String keyStr;
        Map<String, String> mapKey;
    }

    /**
     * Passes the app id from f= and the key and desc parameters on to loginByQrCode; desc is null
     * when the code has none.
     */
    private void scanLogin(Context context, String qrAppId, Map<String, String> map) {
        final String qrKey = map.get(TT_QRCODE_KEY);
        final String qrDesc = map.get(TT_QRCODE_DESC);
        Logger2.i("IMScanManager#appId=" + qrAppId + " key=" + qrKey + " desc=" + qrDesc);
        loginByQrCode(context, qrAppId, qrKey, qrDesc);
    }

    /**
     * 扫码授权登录
     */
    private void loginByQrCode(Context context, final String qrAppId, final String qrKey, final String qrDesc) {
        // The bind_key request runs on the io scheduler and its result is handled on the main
        // thread, so the events below reach the listener there.
        resultLoginByQrCode(context, qrAppId, qrKey)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ResLoginQRcodeBean>>() {
                    @Override
                    public void accept(Response<ResLoginQRcodeBean> response) throws Exception {
                        ResLoginQRcodeBean resbean = response.getResult();
                        // Code 0 means the key was accepted; name and logoUrl stay null if data
                        // has neither shape, and optString gives an empty string for a missing
                        // field, which the success handler's TextUtils.isEmpty treats like null.
                        if (resbean != null && resbean.getCode() == 0) {
                            String name = null, logoUrl = null;
                            // The data field may arrive as an org.json JSONObject or as Gson's
                            // LinkedTreeMap, so both shapes are read.
                            if (resbean.getData() instanceof JSONObject) {
                                JSONObject json = (JSONObject) resbean.getData();
                                name = json.optString("name");
                                logoUrl = json.optString("logoUrl");
                            } else if (resbean.getData() instanceof LinkedTreeMap) {
                                LinkedTreeMap data = (LinkedTreeMap) resbean.getData();
                                name = data.get("name") != null ? data.get("name").toString() : null;
                                logoUrl = data.get("logoUrl") != null ? data.get("logoUrl").toString() : null;
                            }
                            triggerEvent(new ScanEvent(qrAppId, qrKey, name, logoUrl, qrDesc, Event.SCAN_REQUEST_LOGIN_SUCCESS_TYPE));
                        } else {
                            // A non-zero code is reported together with that code; a null result
                            // is only logged and raises no event, so the listener hears nothing.
                            if (resbean != null) {
                                Logger2.d("im-qrLogin onNext reqCode = " + resbean.getCode() + " resMsg = " + resbean.getMsg());
                                triggerEvent(new ScanEvent(resbean.getCode(), Event.SCAN_REQUEST_LOGIN_CODE_ERROR_TYPE));
                            } else {
                                Logger2.e("im-qrLogin onNext ResLoginQRCodeBean is null!");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Network or parse failures become SCAN_REQUEST_LOGIN_ERROR_TYPE, shown as
                        // the generic request error.
                        triggerEvent(new ScanEvent(Event.SCAN_REQUEST_LOGIN_ERROR_TYPE));
                        Logger2.e("im-qrLogin　onError msg:%s", e.getMessage());
                    }
                });
    }

    private void jumpWorkbench(Context context, final String qrAppId, final String appIndexPath) {
        resultJumpWorkbench(context, qrAppId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ResBindKeyBean>>() {
                    @Override
                    public void accept(Response<ResBindKeyBean> response) throws Exception {
                        ResBindKeyBean resbean = response.getResult();
                        if (resbean != null && resbean.getCode() == 0) {
                            Logger2.d("ReqBindKeyBean msg:%s", resbean.toString());
                            String url = resbean.getData().getAppurl();
                            Logger2.i("im-scan# onNext url = " + url);
                            Logger2.i("im-scan# onNext appIndexPath = " + appIndexPath);
                            triggerEvent(new ScanEvent(qrAppId, url + appIndexPath, Event.SCAN_REQUEST_JUMP_SUCCESS_TYPE));
                        } else {
                            Logger2.d("im-scan# onNext resbean = " + resbean);
                            // A failed lookup reuses the login code error event, so it shows the
                            // same code-to-message mapping as a failed login.
                            triggerEvent(new ScanEvent(resbean.getCode(), Event.SCAN_REQUEST_LOGIN_CODE_ERROR_TYPE));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.e("im-scan# onError: " + throwable.toString());
                        // Failures raise the same generic error event as a failed login request.
                        triggerEvent(new ScanEvent(Event.SCAN_REQUEST_LOGIN_ERROR_TYPE));
                    }
                });
    }

    /**
     * Maps each event to the listener. Despite its name it does no thread switch. It runs on the
     * caller's thread: the main thread for network results, and whichever thread called
     * handlerScanResult otherwise.
     */
    public void onEventMainThread(ScanEvent eventType) {
        switch (eventType.getEvent()) {
            case SCAN_DECRYPT_CONTENT_TYPE:
                scanResultListener.decryptDESText(eventType.getResult());
                break;
            // Links and plain text both go to showOriginalText; only decrypted content uses
            // decryptDESText.
            case SCAN_OPEN_LINK_TYPE:
                scanResultListener.showOriginalText(eventType.getResult());
                break;
            case SCAN_TEXT_TYPE:
                scanResultListener.showOriginalText(eventType.getResult());
                break;
            case SCAN_REQUEST_LOGIN_ERROR_TYPE:
                scanResultListener.scanLoginFailed(CommUtilsEnv.getContext().getString(R.string.request_error), -1);
                break;
            case SCAN_REQUEST_JUMP_SUCCESS_TYPE:
                String qrAppId = eventType.getQrAppId();
                String jumpUrl = eventType.getJumpUrl();
                scanResultListener.jumpToWebViewActivity(jumpUrl, qrAppId);

                break;
            case SCAN_REQUEST_LOGIN_SUCCESS_TYPE:
                qrAppId = eventType.getQrAppId();
                final String qrKey = eventType.getQrKey();
                String name = eventType.getName();
                String logoUrl = eventType.getLogoUrl();
                String qrDesc = eventType.getQrDesc();
                // The screen is chosen by app id first. One fixed id always gets the PC login
                // confirmation and "sso" always gets the AuthKey screen. Any other id gets the
                // confirmation only when the server sent neither a name nor a logo.
                if ("oppo-it-ttclient".equals(qrAppId)) {
                    ScanHelperUtils.loginConfirmPCLoginActivity(context, qrAppId, qrKey);
                } else if ("sso".equals(qrAppId)) {
                    ScanHelperUtils.loginAuthKeyActivity(context, qrAppId, qrKey, name, logoUrl, qrDesc);

                } else if (TextUtils.isEmpty(name) && TextUtils.isEmpty(logoUrl)) {
                    ScanHelperUtils.loginConfirmPCLoginActivity(context, qrAppId, qrKey);
                } else {
                    ScanHelperUtils.loginAuthKeyActivity(context, qrAppId, qrKey, name, logoUrl, qrDesc);
                }
                // Called right after a screen is started, before the user confirms anything there.
                scanResultListener.scanLoginSuccess();
                break;
            case SCAN_REQUEST_LOGIN_CODE_ERROR_TYPE:
                // ScanHelperUtils.resScanErrorMsg turns the server code into a string resource id,
                // read through the stored context.
                String scanError = getString(ScanHelperUtils.resScanErrorMsg(eventType.getResultCode()));
                scanResultListener.scanLoginFailed(scanError, -1);
                break;
            case SCAN_EXPIRE_OUT_TIME_TYPE:
                scanResultListener.scanLoginFailed(getString(R.string.scan_manager_time_out), -1);
                break;

            default:
                break;
        }
    }

    /**
     * Reads from the Context given at construction, not from a method's context argument.
     */
    private String getString(int resourceId) {
        return context.getResources().getString(resourceId);
    }

    /**
     * 调用接口获取应用地址
     */
    public Observable<Response<ResBindKeyBean>> resultJumpWorkbench(Context context, String appId) {
        // Builds the app_base_url request. The private scan-login parameters plus appid go to
        // createPostUrl, while the request's own param is null and its media type is
        // form-urlencoded.
        Map<String, Object> maps = UrlUtils.getUrlPrivateParamForScanLogin();
        maps.put("appid", appId);
        String requestUrl = "" + UrlConstant.TTAPT_MYOAS;
        String url = UrlUtils.createPostUrl(requestUrl, maps, "/c/api/qrcode/app_base_url");
        CommonRequest<ResBindKeyBean> commonRequest =
                new CommonRequest<ResBindKeyBean>(0, url, null)
                        .setParam(null)
                        .setMediaType("application/x-www-form-urlencoded")
                        .setTypeClass(ResBindKeyBean.class);

        //耗时操作
        Observable<Response<ResBindKeyBean>> flowable = NetManager.getInstance().executeRx(commonRequest);
        // Returned without subscribing; jumpWorkbench sets the schedulers and handles the result.
        return flowable;
    }

    /**
     * 调用授权登录接口
     */
    public Observable<Response<ResLoginQRcodeBean>> resultLoginByQrCode(Context context, String qrAppId, String qrKey) {
        // Same pattern as resultJumpWorkbench, but for bind_key with qr_key and qr_appid, using
        // the two-argument CommonRequest constructor with no media type set.
        Map<String, Object> maps = UrlUtils.getUrlPrivateParamForScanLogin();
        maps.put("qr_key", qrKey);
        maps.put("qr_appid", qrAppId);
        String requestUrl = "" + UrlConstant.TTAPT_MYOAS;
        String url = UrlUtils.createPostUrl(requestUrl, maps, "/c/api/qrcode/bind_key");
        CommonRequest<ResLoginQRcodeBean> commonRequest = new CommonRequest<ResLoginQRcodeBean>(url, null)
                .setParam(null)
                .setTypeClass(ResLoginQRcodeBean.class);

        //耗时操作
        Observable<Response<ResLoginQRcodeBean>> flowable = NetManager.getInstance().executeRx(commonRequest);
        return flowable;
    }

    /**
     * Calls onEventMainThread directly, so the event is handled synchronously and nothing is
     * posted to a queue or bus.
     */
    public void triggerEvent(ScanEvent event) {
        onEventMainThread(event);
    }

    /**
     * Starts AuthKeyActivity with the app id, key, name, logo URL and description under the
     * SCAN_QRCODE_* extra keys; the receiving screen must read the same keys.
     */
    public static void loginAuthKeyActivity(Context context, String qrAppId, String qrKey, String name, String logoUrl, String qrDesc) {
        Intent intent = new Intent(context, AuthKeyActivity.class);
        intent.putExtra("SCAN_QRCODE_APPID", qrAppId);
        intent.putExtra("SCAN_QRCODE_APPKEY", qrKey);
        intent.putExtra("SCAN_QRCODE_LOGIN_NAME", name);
        intent.putExtra("SCAN_QRCODE_LOGIN_LOGO", logoUrl);
        intent.putExtra("SCAN_QRCODE_LOGIN_DESC", qrDesc);
        context.startActivity(intent);
    }
}
