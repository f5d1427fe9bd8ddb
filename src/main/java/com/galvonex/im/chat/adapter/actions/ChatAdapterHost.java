/*
 * Holds the shared state of one chat list (activity, fragment, adapter, data store, recycler view
 * and message menu builder). It builds one handler object per message kind, and most of them are
 * given this host so they can reach that state. Handlers call back into openUrlWithCallback and
 * openAppMenu to open links, and into showBubbleMenu for long presses. The owner is expected to
 * call onDestroy when the screen goes away, so that voice loading and video downloads stop.
 */
package com.galvonex.im.chat.adapter.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dailog.MessageMenuBuilder;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.ReadReceiptUtils;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.publicaccounts.PublicAccountTracker;
import com.galvonex.utils.dialog.DialogUtils;

public class ChatAdapterHost {
    public Activity mActivity;

    public ChatDataStore adapterData;
    public ChatAdapterWrapper adapter;
    public RecyclerView mRecyclerView;
    public MessageMenuBuilder menuDialog;
    public ChatFragment chatFragment;
    public VoicePlayHandler publicAccountHandler;

    public TracelessMsgListener chatAvatarHandler;
    //系统消息
    public SystemMsgHandler systemMsgHandler;
    //网页链接
    public ChatEventRouter chatEventRouter;
    public FileMsgClickHandler chatCopyHandler;
    public ChatMessageListener chatRecallHandler;
    public ShareMessageHandler chatInputHandler;
    public ImageMsgClickHandler chatForwardHandler;
    public BusinessCardClickHandler chatSelectionHandler;
    //红包消息
    public RedPacketHandler redPacketHandler;
    //合并消息
    public MergeMsgHandler mergeMsgHandler;
    public VideoDownloadHandler chatLifecycleHandler;
    public LowVersionTipHandler chatTextHandler;
    //智能文档
    public SmartDocumentHandler smartDocumentHandler;
    //红包
    public RedPacketClickHandler redPacketClickHandler;
    public MiniProgramMsgCallback miniProgramHandler;
    //h5TTScheme
    public TTH5ClickHandler tth5ClickHandler;


    /**
     * Full setup for the chat screen: the activity is taken from the fragment, and the menu
     * builder starts on the data store's current group before the handlers are created.
     */
    public ChatAdapterHost(ChatFragment chatFragment,
                           ChatAdapterWrapper adapter,
                           ChatDataStore adapterData,
                           RecyclerView mRecyclerView) {
        this.chatFragment = chatFragment;
        this.mActivity = chatFragment.getActivity();
        this.adapterData = adapterData;
        this.adapter = adapter;
        this.mRecyclerView = mRecyclerView;

        this.menuDialog = new MessageMenuBuilder(this.chatFragment.getActivity(), this.chatFragment);
        menuDialog.setGroup(adapterData.group);
        initListener();
    }

    /**
     * Lighter setup with no fragment, adapter, list or menu builder; those fields stay null, so
     * showBubbleMenu only reports the press and returns.
     */
    public ChatAdapterHost(Activity mActivity, ChatDataStore adapterData) {
        this.mActivity = mActivity;
        this.adapterData = adapterData;
        initListener();
    }

    /**
     * Runs last in both constructors, so the handlers see fields that are already assigned.
     * VoicePlayHandler receives the group id, or an empty string when the data store has no group.
     */
    private void initListener() {
        publicAccountHandler = new VoicePlayHandler(adapterData.publicId, adapterData.group != null ? adapterData.group.groupId : "", this);
        chatTextHandler = new LowVersionTipHandler(this);
        chatEventRouter = new ChatEventRouter(this);
        tth5ClickHandler = new TTH5ClickHandler(this);
        systemMsgHandler = new SystemMsgHandler(this);
        chatAvatarHandler = new TracelessMsgListener(this);
        chatInputHandler = new ShareMessageHandler(this);
        redPacketHandler = new RedPacketHandler(this);
        mergeMsgHandler = new MergeMsgHandler(this);
        chatLifecycleHandler = new VideoDownloadHandler(this);
        chatForwardHandler = new ImageMsgClickHandler(this);
        chatCopyHandler = new FileMsgClickHandler(this);
        chatRecallHandler = new ChatMessageListener(this);
        chatSelectionHandler = new BusinessCardClickHandler(this);
        smartDocumentHandler = new SmartDocumentHandler(this);
        redPacketClickHandler = new RedPacketClickHandler(this);
        miniProgramHandler = new MiniProgramMsgCallback();
    }

    /**
     * Stops the voice handler's loading indicator and cancels any pending video download so
     * neither outlives the screen.
     */
    public void onDestroy() {
        if (publicAccountHandler != null) {
            publicAccountHandler.dismissLoading();
        }
        if (chatLifecycleHandler != null) {
            chatLifecycleHandler.cancelDownload();
        }
    }

    /**
     * Generic handler shape that takes the view which fired the event and the message it belongs
     * to.
     */
    public interface RedPacketCallback<V, E> {
        void handle(V fromView, E msg);
    }

    public void openUrlWithCallback(final String url, final String name, final RecMessageItem item,
                                    AppSchemeHandler.CallBackListener callback, final int position) {
        try {
            if (null != url && TextUtils.isEmpty(name) &&
                    ((url.startsWith("http://") || url.startsWith("https://")))) {
                openAppMenu(url,
                        adapterData.group != null ? adapterData.group.groupName : "",
                        name, item, adapterData.group, position);
            } else {
                AppSchemeHandler.openSchemeWithCallback(
                        mActivity, url, name, null,
                        adapterData.group != null ? adapterData.group.groupName : "",
                        item,
                        callback,
                        adapterData.userId, adapterData.personDetail);
            }
            // Reached only if opening threw nothing; marks the message read, then reports the
            // click, which the tracker records only for public-account groups.
            ReadReceiptUtils.markItemRead(adapterData.userId, adapterData.personDetail, item);
            reportArticleClick(url, item, adapterData.group);
        } catch (ActivityNotFoundException e) {
            DialogUtils.createSimpleActivityDialog(mActivity,
                    mActivity.getString(R.string.info_tips_im),
                    mActivity.getString(R.string.cannot_find_app_im), mActivity.getString(
                            R.string.sure), null);
        } catch (Exception e) {
            Log.e("ChatAdapterHost", "openUrlWithCallback failed", e);
        }
    }

    private void reportArticleClick(String url, RecMessageItem msg, Group group) {
        if (group != null && group.isPublicAccount()) {
            PublicAccountTracker.trackMessage("list_article_click", msg, url);
        }
    }

    /**
     * Wraps the link in a menu item whose name is the group name and whose app id is the given
     * value, then hands it to the fragment with the message position; this needs the fragment set
     * by the full constructor.
     */
    public void openAppMenu(String url, String groupName, String appId, RecMessageItem item, Group group, int position) {
        XtMenu menu = new XtMenu();
        menu.setUrl(url);
        menu.setName(groupName);
        menu.setAppid(appId);
        chatFragment.openMenu(menu, item, position, group);
    }

    public void showBubbleMenu(final RecMessageItem msg, final Group group, boolean worklyNewFeed,
                               boolean isBurnMsg, int index, View anchorView) {
        // A null message shows nothing and is not reported.
        if (msg == null) {
            return;
        }
        if (menuDialog != null) {
            menuDialog.setRecMsg(msg);
            menuDialog.setIndex(index);
            // Compares by reference, so a different Group object is swapped in even when it
            // describes the same group.
            if (menuDialog.getGroup() == null || menuDialog.getGroup() != group) {
                menuDialog.setGroup(group);
            }
        }
        // Reported before the null check on the builder, so a host without a menu still counts the
        // press.
        TrackUtils.reportEvent("bubble_long_press");
        if (menuDialog == null) {
            return;
        }
        // The work-plan flag takes precedence; burn messages and message type 13 get only the
        // delete menu, and every other message gets the full menu.
        if (worklyNewFeed) {
            menuDialog.showWorkPlanMenu(anchorView);
        } else if (isBurnMsg || msg.msgType == 13) {
            menuDialog.showDeleteMenu(anchorView);
        } else {
            menuDialog.showMoreMenu(anchorView);
        }
    }

    /**
     * True when msgIndex lies between the data store's viewType and unreadBadgeCount, both ends
     * inclusive. For example, with viewType 2 and unreadBadgeCount 5, index 5 is in range and 6 is
     * not. With no data store the result is false.
     */
    public boolean isInRange(int msgIndex) {
        if (adapterData == null) return false;
        return msgIndex <= adapterData.unreadBadgeCount && msgIndex >= adapterData.viewType;
    }
}
