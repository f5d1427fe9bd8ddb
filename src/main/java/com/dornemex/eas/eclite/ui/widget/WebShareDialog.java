/*
 * A bottom action sheet for a web file. getActionItems supplies the rows set by setData, and
 * onActionSelected dispatches on each row's Integer code to FileHelper, ActivityIntentTools, a
 * ChatActivity start or the WebFilePresenter. setData must be called before the sheet is shown,
 * because every branch uses the context, file and presenter it stores.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.content.Intent;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.ui.utils.FileHelper;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.ActionItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * actions, mContext, fileInfo and filePresenter are set through setData before the dialog is
 * shown. Each ActionItem source is an Integer code picking the action.
 */
public class WebShareDialog extends AbsCommActionBottomDialog {

    private Context mContext;
    private KdFileInfo fileInfo;
    private WebFilePresenter filePresenter;

    private List<ActionItem> actions;

    /**
     * Returns this so the call can be chained before the dialog is shown.
     */
    public WebShareDialog setData(Context context, KdFileInfo fileInfo, WebFilePresenter filePresenter, List<ActionItem> actions) {
        this.mContext = context;
        this.fileInfo = fileInfo;
        this.filePresenter = filePresenter;
        this.actions = actions;
        return this;
    }

    @Override
    protected List<ActionItem> getActionItems() {
        return actions;
    }

    @Override
    protected void onActionSelected(ActionItem action) {
        // The source must be a non-null Integer: anything else throws on the cast or the unboxing.
        // Codes not listed fall through and do nothing.
        switch ((Integer) action.getSource()) {
            case 0:
                FileHelper.sendFileMessage(mContext,fileInfo);
                break;
            case 1:
                FileHelper.saveToCloudDisk(fileInfo);
                break;
            case 2:
                // Codes 2 and 8 share the file and report the same event; they differ only in the
                // third flag, true here and false for 8.
                ActivityIntentTools.shareFileInfo(mContext,fileInfo,true,true);
                TrackUtils.reportEvent("app_dochelper_zf");
                break;
            case 3:
                Intent intent = new Intent();
                // Opens a chat with this fixed user id, with the current file passed as a
                // one-element list.
                intent.putExtra("userId","XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                List<KdFileInfo> fileList = new ArrayList<>(1);
                fileList.add(fileInfo);
                intent.putExtra("fileList", (Serializable) fileList);
                intent.setClass(mContext, ChatActivity.class);
                // CLEAR_TOP brings an existing ChatActivity back to the top instead of stacking a
                // new one over it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                break;
            case 4:
            // Codes 4, 6 and 9 all open the file with WPS, and 5, 7 and 10 all open it with
            // another app.
            case 6:
            case 9:
                filePresenter.openWithWps(mContext,fileInfo);
                break;
            case 5:
            case 7:
            case 10:
                filePresenter.openWithOther(mContext,fileInfo);
                break;
            case 8:
                ActivityIntentTools.shareFileInfo(mContext,fileInfo,false,true);
                TrackUtils.reportEvent("app_dochelper_zf");
                break;
            case 11:
                filePresenter.share(mContext,fileInfo);
                break;
        }
    }
}
