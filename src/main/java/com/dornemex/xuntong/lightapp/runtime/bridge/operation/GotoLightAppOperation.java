/*
 * Opens a light app, a web page or a routed link that JavaScript asks for, and relays any result
 * the opened page returns. dispose parses the request into requestParams and takes the app id, URL
 * and orientation either from the query of a cloudhub: scheme URL or from the plain fields. It
 * then builds WebParams with request code 10001 and picks one of several launch paths. Before
 * launching, it registers itself as an activity-result listener so that onActivityResult can later
 * resolve the reply with the callback id and data. requestParams and the three string fields are
 * the state these steps share.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.jsparams.GotoLightAppParams;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.oppo.im.autosize.fold.bean.FoldGotoLightAppBean;
import com.alnedex.im.R;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.log.Logger2;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <font color="green">
 * <b>
 * 跳转至APP
 * </b>
 * </font>
 * </p>
 * 
 */
public class GotoLightAppOperation extends BaseOperation implements ActivityResultListener {

    /**
     * Kept after dispose because onActivityResult needs its callback id.
     */
    private GotoLightAppParams.RequestParams requestParams;

    private String mAppId = "";
    private String urlParam = "";
    private String orientation = "portrait";

    public GotoLightAppOperation(final Activity activity, Object... objs) {
        super(activity, objs);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) {
        JSONObject jsonObject = req.getParams();
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendNow();
            return;
        }

        // A null result here gets the same error reply as missing parameters.
        requestParams = fromJson(jsonObject.toString(), GotoLightAppParams.RequestParams.class);

        // Looked up among the arguments passed to the constructor and may be null; it is only used
        // to compare the current app id below.
        final AppRequestArgs iActivityOperation =
                getImplFromArgs(AppRequestArgs.class);

        Logger2.debug("im-gotoLightApp", "iActivityOperation is null, " + (iActivityOperation == null));

        if (requestParams == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendNow();
            return;
        }
        resp.setPending(true);

        final String scheme = requestParams.getUrlParam() == null ? "" : requestParams.getUrlParam();
        Uri scheme_uri = Uri.parse(scheme);

        if ("cloudhub".equals(scheme_uri.getScheme())) {
            mAppId = scheme_uri.getQueryParameter("appid");
            urlParam = scheme_uri.getQueryParameter("urlparam");
            orientation = scheme_uri.getQueryParameter("orientation");
        } else {
            mAppId = requestParams.getAppId();
            urlParam = requestParams.getUrlParam();
            orientation = requestParams.getOrientation();
        }

        // Defaults to true when the key is absent.
        boolean showMenu = jsonObject.optBoolean("showMenu", true);

        final WebParams.WebParamsBuilder builder = new WebParams.WebParamsBuilder()
                .setTitle(TextUtils.isEmpty(requestParams.getAppName()) ? null : requestParams.getAppName())
                .setUrlParams(urlParam)
                .setShowMenu(showMenu)
                .setOrientation(orientation)
                .setStartReqCode(10001);

        // 指定应用不强制使用X5
        if (iActivityOperation != null && "100227".equals(iActivityOperation.getAppId())) {
            builder.setForceX5(false);
        }

        if (!TextUtils.isEmpty(mAppId)) {
            builder.setAppId(mAppId);
        }

        // Registered before any launch so a result for request code 10001 is not missed; the
        // cloudhub route below removes it again because it does not open through the builder.
        getResultModel().addListener(this);

        mResp.notifyModel(false);

        // Without an app id, a cloudhub URL goes through CloudRouter with the original urlParam
        // string, and anything else opens as a web page.
        if (TextUtils.isEmpty(mAppId)) {
            if (TextUtils.equals("cloudhub", scheme_uri.getScheme())) {
                CloudRouter.route(mActivity, requestParams.getUrlParam())
                        .open();
                getResultModel().removeListener(this);
                mResp.resolve(null);
                return;
            }
            openWithFoldOrWeb(jsonObject, builder);
            mResp.resolve(null);
            return;
        }

        if (TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(urlParam)) {
            if (urlParam != null && urlParam.startsWith("http")) {
                openWithFoldOrWeb(jsonObject, builder);
                resp.resolve(null);
                return;
            }
        }

        // This id with a non-empty URL opens the URL as a web page without looking the app up.
        if ("900001".equals(mAppId) && !TextUtils.isEmpty(urlParam)) {
            openWithFoldOrWeb(jsonObject, builder);
            mResp.resolve(null);
            return;
        }

        // An id that is not in the local portal table still opens through the web builder, which
        // carries the id set above.
        PortalModelDao dao = new PortalModelDao("");
        PortalModel model = dao.queryById(mAppId);
        if (model == null) {
            openWithFoldOrWeb(jsonObject, builder);
        } else {
            AppOpenHelper.openPortalApp(mActivity, model, urlParam,
                    requestParams.getAppName(), orientation, 10001,
                    new GotoLightAppCallback(jsonObject));
        }
        // Each launch path resolves the reply with null at once; the page's result, if any, comes
        // later through onActivityResult.
        mResp.resolve(null);
    }

    /**
     * 打开回调
     */
    class GotoLightAppCallback implements AppOpenHelper.OpenCallback {
        /**
         * The request JSON is kept so the fold settings can be read when AppOpenHelper hands over
         * its builder.
         */
        JSONObject jsonObject;

        public GotoLightAppCallback(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        /**
         * 是否处理了跳转
         */
        @Override
        public boolean onOpen(Activity activity, WebParams.WebParamsBuilder webParamsBuilder) {
            openWithFoldOrWeb(jsonObject, webParamsBuilder);
            return true;
        }
    }

    /**
     * A fold object in the request is tried first through WebLauncher.startFoldGoto. The page
     * opens with openWeb only when that returns false or no fold object exists. Returns true only
     * for the fold launch.
     */
    private boolean openWithFoldOrWeb(JSONObject jsonObject, WebParams.WebParamsBuilder builder) {
        JSONObject fold = jsonObject.optJSONObject("fold");
        if (fold != null) {
            FoldGotoLightAppBean foldGo = fromJson(fold.toString(), FoldGotoLightAppBean.class);
            if (WebLauncher.startFoldGoto(mActivity, foldGo, builder)) {
                return true;
            }
        }
        WebLauncher.openWeb(mActivity, builder);
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 matches setStartReqCode in dispose, so only results from pages opened through that
        // builder are handled.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK &&
                    data != null && data.hasExtra("extra_light_app_call_back") &&
                    !TextUtils.isEmpty(requestParams.getCallbackId())) {
                String callbackData = data.getStringExtra("extra_light_app_call_back");
                JSONObject json = new JSONObject();
                try {
                    json.put("callBackId", requestParams.getCallbackId());
                    json.put("callBackData", callbackData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mResp.resolve(json);
            }
            // The listener is dropped after any result with this code, including cancelled ones,
            // so later results are ignored.
            getResultModel().removeListener(this);
        }
        // Returns false in every case.
        return false;
    }
}
