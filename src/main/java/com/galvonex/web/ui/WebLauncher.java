/*
 * Static entry points that turn an app id, title and URL into a WebParams builder and show that
 * page, preferring a WebFragment inside a fold pane and falling back to WebActivity. openWeb is
 * the shared route: it needs an Activity, lets MeetingFacade take the URL first, then tries
 * startFold with a fold tag before starting WebActivity. startFold builds the params, stores them
 * in a Bundle under "WebParams" and passes them to FoldJumpUtils. openMyZone, openHomeApp and
 * openFoldable first try their own left or right pane placement, and fall back to the openWeb
 * route only when that returns false.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.XtMenu;
import com.oppo.im.autosize.fold.bean.FoldGotoLightAppBean;
import com.oppo.im.autosize.fold.bean.FoldJumpBean;
import com.alnedex.im.R;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.facade.MeetingFacade;

public class WebLauncher {

    /**
     * The assistant service id is both the fold tag and the app id, and the page goes in the left
     * pane; if that start fails, openAppWithTitleAndUrl repeats the same id, title and URL through
     * openWeb, which makes its own fold attempt with the activity's tag.
     */
    public static void openMyZone(Activity activity, String url) {
        String foldTag = MsgContentConstants.ASSISTANT_SERVICE_ID;
        boolean start = startFold(activity, new FoldJumpBean(WebFragment.class, null)
                .setLeft(true)
                .setFoldTag(foldTag), new WebParams.WebParamsBuilder()
                .setAppId(foldTag)
                .setTitle(ResourceUtils.getString(R.string.my_zone))
                .setUrlParams(url));
        if (!start) {
            openAppWithTitleAndUrl(activity, MsgContentConstants.ASSISTANT_SERVICE_ID, ResourceUtils.getString(R.string.my_zone), url);
        }
    }

    public static void openHomeApp(Activity activity) {

        WebParams.WebParamsBuilder web = new WebParams.WebParamsBuilder()
                .setAppId("11014");

        String foldTag = "homeMain";

        // The right pane (setLeft(false)) with tag "homeMain" holds app "11014"; on failure the
        // same builder goes to openWeb.
        boolean start = startFold(activity, new FoldJumpBean(WebFragment.class, null)
                .setLeft(false)
                .setFoldTag(foldTag), web);

        if (!start) {
            openWeb(activity, web);
        }
    }

    /**
     * Same placement as openHomeApp, but the caller supplies the builder, so any app id, title or
     * URL it set is kept.
     */
    public static void openFoldable(Activity activity, WebParams.WebParamsBuilder web) {

        boolean start = startFold(activity, new FoldJumpBean(WebFragment.class, null)
                .setLeft(false)
                .setFoldTag("homeMain"), web);

        if (!start) {
            openWeb(activity, web);
        }
    }

    /**
     * 我的服务
     */
    public static void openMyService(Context activity) {
        openAppWithTitle(activity, "10826", ResourceUtils.getString(R.string.fag_myself_ll_service_left_text));
    }

    public static void openBuyApp(Context context, PortalModel portalModel) {
        // The order URL comes from the portal model; no app id is set, so the URL alone names the
        // page.
        String url = AppCenterModel.getOrderUrl(portalModel);

        WebParams.WebParamsBuilder web = new WebParams.WebParamsBuilder()
                .setUrlParams(url)
                .setTitle(ResourceUtils.getString(R.string.buy_app))
                .setPostCloseEvent(true)
                .setShowMenu(true);
        openWeb(context, web);
    }

    public static void openMenu(Context context, XtMenu menu) {
        WebParams.WebParamsBuilder web = new WebParams.WebParamsBuilder()
                .setAppId(menu.getAppid())
                .setTitle(menu.getName())
                .setUrlParams(menu.getUrl());
        openWeb(context, web);
    }

    public static void openUrl(Context context, String url) {
        WebParams.WebParamsBuilder web = new WebParams.WebParamsBuilder()
                .setUrlParams(url);
        openWeb(context, web);
    }

    public static void openUrlWithTitle(Context context, String url, String title) {
        WebParams.WebParamsBuilder web = new WebParams.WebParamsBuilder()
                .setUrlParams(url)
                .setTitle(title);
        openWeb(context, web);
    }

    /**
     * A light app's link from a message: its page, titled with the app's name, else the link's
     * title.
     */
    public static void openLightAppUrl(Context context, String title, String appName, String url) {
        // An empty or null appName falls back to the link title, e.g. appName "" and title
        // "Notice" gives the title "Notice".
        openUrlWithTitle(context, url, TextUtils.isEmpty(appName) ? title : appName);
    }

    public static void openUrlForResult(Context activity, String url, String title, int reqCode) {
        // Because openWeb rejects anything that is not an Activity, a plain Context here opens
        // nothing and the request code is never used.
        WebParams.WebParamsBuilder web = new WebParams.WebParamsBuilder()
                .setUrlParams(url)
                .setTitle(title)
                .setStartReqCode(reqCode);
        openWeb(activity, web);
    }

    public static void openApp(Context context, String appId) {
        WebParams.WebParamsBuilder web = new WebParams.WebParamsBuilder()
                .setAppId(appId);
        openWeb(context, web);
    }


    public static void openAppWithTitle(Context context, String appId, String title) {
        WebParams.WebParamsBuilder web = new WebParams.WebParamsBuilder()
                .setAppId(appId)
                .setTitle(title);
        openWeb(context, web);
    }

    public static void openAppWithTitleAndUrl(Context context, String appId, String title, final String url) {
        WebParams.WebParamsBuilder builder = new WebParams.WebParamsBuilder()
                .setAppId(appId)
                .setTitle(title)
                .setUrlParams(url);
        openWeb(context, builder);
    }

    public static void openAppUrl(Context context, String appId, String url) {
        WebParams.WebParamsBuilder builder = new WebParams.WebParamsBuilder()
                .setAppId(appId)
                .setUrlParams(url);
        openWeb(context, builder);
    }

    public static void openWeb(Context content, WebParams.WebParamsBuilder web) {
        // Application or service contexts are only logged; no page opens and the caller gets no
        // signal.
        if (!(content instanceof Activity)) {
            Logger2.error("content not activity");
            return;
        }

        // The builder is built here and again inside startFold; when MeetingFacade reports true
        // for the URL, nothing else is opened by this method.
        if (MeetingFacade.isZoomMeetingAvailable(content, web.build().getUrlParams())) {
            return;
        }

        // The home activity always uses the fixed "homeMain" tag, while other activities ask
        // FoldJumpUtils for their own tag; both set add to true.
        if (content instanceof FoldHomeMainActivity) {
            String foldTag = "homeMain";
            FoldJumpBean foldJumpBean = new FoldJumpBean(WebFragment.class, null)
                    .setFoldTag(foldTag)
                    .setAdd(true);
            if (startFold((Activity) content, foldJumpBean, web)) {
                return;
            }
        } else {
            String foldTag = FoldJumpUtils.getActivityFoldTag((Activity) content);
            FoldJumpBean foldJumpBean = new FoldJumpBean(WebFragment.class, null)
                    .setFoldTag(foldTag)
                    .setAdd(true);
            if (startFold((Activity) content, foldJumpBean, web)) {
                return;
            }
        }
        // Reached only when the fold start returns false.
        WebActivity.start(content, web);
    }

    public static boolean startFoldGoto(Activity activity, FoldGotoLightAppBean bean, WebParams.WebParamsBuilder web) {
        // A null bean returns false before the builder is built; otherwise the bean is logged as
        // JSON. Unlike startFold, this path does not check whether the activity is finishing.
        if (bean != null) {
            Logger2.debug("im-foldJump", com.alibaba.fastjson.JSON.toJSONString(bean));
        } else {
            return false;
        }
        WebParams params = web.build();
        Bundle bundle = new Bundle();
        bundle.putSerializable("WebParams", params);

        return FoldJumpUtils.startAFoldActivity(activity, bundle, FoldJumpBean.createFoldJumpBean(WebFragment.class, bean));
    }

    public static boolean startFold(Activity activity, FoldJumpBean foldJumpBean, WebParams.WebParamsBuilder web) {
        // The params are built before the activity check, so they are built even when false is
        // returned.
        WebParams params = web.build();
        Bundle bundle = new Bundle();
        bundle.putSerializable("WebParams", params);
        // A null or finishing activity returns false, which tells callers to use their fallback
        // instead.
        if (activity != null && !activity.isFinishing()) {
            return FoldJumpUtils.startAFoldActivity(activity, bundle, foldJumpBean);
        }

        return false;
    }
}
