/*
 * Adds ttExt link handling for message entities: parseAndSetTtExt forwards to TTH5DetailEntity's
 * parser, and consumeTTExt decides whether a click on such a message is handled here. When ttExt
 * is present it either shows a toast or builds a mobile URL and opens it, first as a fold fragment
 * and otherwise through WebLauncher.openWeb.
 */
package com.galvonex.im.chat.entity;

import android.app.Activity;
import android.net.Uri;

import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.TTH5DetailEntity;
import com.oppo.im.autosize.fold.bean.FoldJumpBean;
import com.alnedex.im.R;
import com.galvonex.web.ui.WebFragment;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;

/**
 * 携带TT连接
 */
public interface TTH5Entity extends TTH5DetailEntity {
    static void parseAndSetTtExt(TTH5DetailEntity h5Entity, JSONObject json) {
        TTH5DetailEntity.parseAndSetTtExt(h5Entity, json);
    }

    /**
     * Returns false only when ttExt is null, leaving the click to the caller; every other path
     * returns true, the toast case included.
     */
    static boolean consumeTTExt(TTH5DetailEntity h5Entity, Activity activity, String appid, Group group) {
        if (h5Entity.getTTExt() != null) {
            if (h5Entity.getTTExt().device == 1) {
                //tt链接，仅pc打开
                SafeToast.showShortToast(activity, R.string.toast_tt_only_pc_open);
                return true;
            }

            // Starts from urlMb and appends navbar_flag, sensitive_flag and verify_interval from
            // the ttExt values turned into text; e.g. navBarFlag 1 adds navbar_flag=1.
            Uri url = Uri.parse(h5Entity.getTTExt().urlMb);
            Uri.Builder builder = url.buildUpon();
            String urlFinal = builder
                    .appendQueryParameter("navbar_flag", h5Entity.getTTExt().navBarFlag + "")
                    .appendQueryParameter("sensitive_flag", h5Entity.getTTExt().sensitiveFlag + "")
                    .appendQueryParameter("verify_interval", h5Entity.getTTExt().verifyInterval + "")
                    .build().toString();

            // A FoldHomeMainActivity is tagged homeMain; any other activity gets its tag from
            // FoldJumpUtils.
            String foldTag = activity instanceof FoldHomeMainActivity ? "homeMain"
                    : FoldJumpUtils.getActivityFoldTag(activity);

            boolean isOpen = WebLauncher.startFold(activity, new FoldJumpBean(WebFragment.class, null).setFoldTag(foldTag).setAdd(true),
                    new WebParams.WebParamsBuilder().setAppId(appid)
                            .setUrlParams(urlFinal)
                            .setGroup(group)
            );
            // Falls back to openWeb with the same appid, URL and group when startFold reports that
            // nothing was opened.
            if (!isOpen) {
                WebLauncher.openWeb(activity,
                        new WebParams.WebParamsBuilder().setAppId(appid)
                                .setUrlParams(urlFinal)
                                .setGroup(group));
            }

            return true;
        }
        return false;
    }
}
