/*
 * Builds and shows a ForwardDialog from an intent that carries shared messages. The public entry
 * points differ only in which listeners and person list they pass on. create and
 * createFromIntentFull read the same extras: one message, a merged list or a list sent separately,
 * plus a group id and a toChat flag. resolveItems reduces these to one list and a merge flag.
 * buildDialog then picks the title and content views, configures the dialog and blocks groups
 * where sending is banned. Otherwise it shows the dialog, wires @ mentions for a single group
 * target and sets the width. The result is null when the intent or the messages are missing, and
 * an unshown dialog when a target group is banned.
 */
package com.galvonex.im.forward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.alnedex.im.R;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.forward.view.ForwardExtraPanel;
import com.galvonex.im.forward.content.AdaptiveCardContentHolder;
import com.galvonex.im.forward.content.ForwardTextContent;
import com.galvonex.im.forward.content.ImageContentHolder;
import com.galvonex.im.forward.contract.ForwardContentView;
import com.galvonex.im.forward.contract.ForwardTitleView;
import com.galvonex.im.forward.title.MultiTitleView;
import com.galvonex.im.forward.title.SingleTitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardDialogFactory {
    /**
     * Unlike createFromIntentFull, this sets a class loader on extras that have none, so the
     * serializable SendMessageItem extras can be resolved before they are read.
     */
    public static ForwardDialog create(Context context, List<ForwardTarget> targets, Intent intent, List<PersonDetail> allPersons, int REQ_AT, ForwardDialog.ConfirmListener sendCallback) {
        if (intent == null) return null;
        if (intent.getExtras() != null && intent.getExtras().getClassLoader() == null) {
            intent.setExtrasClassLoader(SendMessageItem.class.getClassLoader());
        }
        SendMessageItem shareOneMsg = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        List<SendMessageItem> shareMergeMsgs = (List<SendMessageItem>) intent.getSerializableExtra("ShareMergeMsgs");
        List<SendMessageItem> shareManyMsgAlone = (List<SendMessageItem>) intent.getSerializableExtra("BundleShareManyMsgAlone");
        String groupId = intent.getStringExtra("shareMergeMsgGroupId");
        boolean openChat = intent.getBooleanExtra("toChat", false);
        return resolveItems(context, targets, shareOneMsg, shareMergeMsgs, shareManyMsgAlone, groupId, allPersons, sendCallback, null, openChat, REQ_AT);
    }

    /**
     * Passes no person list and no ConfirmListener, so a send with no targets just dismisses the
     * dialog.
     */
    public static ForwardDialog createFromIntentSimple(Context context, List<ForwardTarget> targets, Intent intent, int REQ_AT) {
        return create(context, targets, intent, null, REQ_AT, null);
    }

    /**
     * buildDialog already shows the dialog, so this only delegates.
     */
    public static ForwardDialog show(Context context, List<ForwardTarget> targets, Intent intent, int REQ_AT) {
        return createFromIntentSimple(context, targets, intent, REQ_AT);
    }

    /**
     * With no targets, a send hands the typed message to createGroupListener, which creates the
     * group first.
     */
    public static ForwardDialog showWithNewGroup(Context context, List<ForwardTarget> targets, Intent intent, List<PersonDetail> allPersons, int REQ_AT, ForwardDialog.CreateGroupListener createGroupListener, ForwardDialog.DismissListener dismissListener) {
        // The method reference turns CreateGroupListener into a ConfirmListener, and a null
        // listener stays null. buildDialog installs it only when the target list is null or empty.
        return createFromIntentFull(context, targets, intent, allPersons, REQ_AT,
                createGroupListener == null ? null : createGroupListener::onCreateGroup, dismissListener);
    }

    /**
     * Passes no persons and no ConfirmListener, only the dismiss listener.
     */
    public static ForwardDialog show(Context context, List<ForwardTarget> targets, Intent intent, int REQ_AT, ForwardDialog.DismissListener dismissListener) {
        return createFromIntentFull(context, targets, intent, null, REQ_AT, null, dismissListener);
    }

    public static ForwardDialog createFromIntentFull(
            Context context,
            List<ForwardTarget> targets,
            Intent intent,
            List<PersonDetail> allPersons,
            int REQ_AT,
            ForwardDialog.ConfirmListener sendCallback,
            ForwardDialog.DismissListener dismissListener
    ) {
        if (intent == null) return null;
        SendMessageItem shareOneMsg = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        List<SendMessageItem> shareMergeMsgs = (List<SendMessageItem>) intent.getSerializableExtra("ShareMergeMsgs");
        List<SendMessageItem> shareManyMsgAlone = (List<SendMessageItem>) intent.getSerializableExtra("BundleShareManyMsgAlone");
        String groupId = intent.getStringExtra("shareMergeMsgGroupId");
        boolean openChat = intent.getBooleanExtra("toChat", false);
        return resolveItems(context, targets, shareOneMsg, shareMergeMsgs, shareManyMsgAlone, groupId, allPersons, sendCallback, dismissListener, openChat, REQ_AT);
    }

    /**
     * A single message takes priority over the merged list, and the merged list over the separate
     * list. mergeForward depends only on the merged list, so a ShareMsg plus 2 merged messages
     * gives a one-item list with mergeForward true.
     */
    private static ForwardDialog resolveItems(Context context, List<ForwardTarget> targets, SendMessageItem shareOneMsg, List<SendMessageItem> shareMergeMsgs, List<SendMessageItem> shareManyMsgAlone, String groupId, List<PersonDetail> allPersons, ForwardDialog.ConfirmListener sendCallback, ForwardDialog.DismissListener dismissListener, boolean openChat, int REQ_AT) {
        boolean mergeForward = shareMergeMsgs != null && shareMergeMsgs.size() > 0;
        List<SendMessageItem> messageItems = new ArrayList<>();
        if (shareOneMsg != null) {
            messageItems.add(shareOneMsg);
        } else if (shareMergeMsgs != null) {
            messageItems.addAll(shareMergeMsgs);
        } else if (shareManyMsgAlone != null) {
            messageItems.addAll(shareManyMsgAlone);
        }
        return buildDialog(context, targets, messageItems, groupId, mergeForward, allPersons, sendCallback, dismissListener, openChat, REQ_AT);
    }

    /**
     * 根据从Intent中获取的消息和目标对象创建转发弹窗
     */
    private static ForwardDialog buildDialog(
            Context context,
            List<ForwardTarget> targets,
            List<SendMessageItem> messageItems,
            String groupId,
            boolean mergeForward,
            List<PersonDetail> allPersons,
            ForwardDialog.ConfirmListener sendCallback,
            ForwardDialog.DismissListener dismissListener,
            boolean openChat,
            int REQ_AT
    ) {
        // With no messages there is nothing to preview, so no dialog is built.
        if (messageItems == null || messageItems.size() == 0) return null;
        boolean singleMode;
        // An empty list counts as "not 1" and selects MultiTitleView. A null list and a list of
        // exactly 1 target select SingleTitleView.
        if (targets != null && targets.size() != 1) {
            singleMode = true;
        } else {
            singleMode = false;
        }
        ForwardTitleView forwardTitleView = singleMode ? new MultiTitleView() : new SingleTitleView();
        ForwardContentView forwardContentView = new ForwardTextContent();
        ForwardExtraPanel forwardExtraPanel = new ForwardExtraPanel();
        // The content view is chosen by message type only when there is exactly one message. Any
        // larger list keeps ForwardTextContent.
        if (messageItems.size() == 1) {
            SendMessageItem item = messageItems.get(0);
            if (item.msgType == 21) {
                forwardContentView = new AdaptiveCardContentHolder();
            } else if ((item.msgType == 4 || item.msgType == 8) && !TextUtils.isEmpty(item.param)) {
                try {
                    JSONObject paramJson = new JSONObject(item.param);
                    int fType = paramJson.optInt("ftype");
                    String ext = paramJson.optString("ext");
                    String emojiType = paramJson.optString("emojiType");
                    // && binds tighter than ||. So ftype 1 alone is enough, or an image extension
                    // combined with an emojiType other than "original".
                    if (fType == 1 || ImageUitls.isImageFile(ext) && !TextUtils.equals(emojiType, "original")) {
                        forwardContentView = new ImageContentHolder();
                    }
                    // The group id reaches the item only for types 4 and 8 whose param parses. A
                    // JSONException skips this assignment.
                    if (!TextUtils.isEmpty(groupId)) {
                        item.groupId = groupId;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ForwardDialog forwardDialog = new ForwardDialog(context, R.style.v9DialogStyle, forwardTitleView, forwardContentView, forwardExtraPanel);
        forwardDialog.setParam(messageItems, groupId);
        forwardDialog.setTargets(targets);
        forwardDialog.setMergeEnabled(mergeForward);
        forwardDialog.setPersons(allPersons);
        forwardDialog.setCancelListener(dismissListener);
        // Back can still cancel the dialog, but a tap outside it cannot.
        forwardDialog.setCanceledOnTouchOutside(false);
        forwardContentView.setGroupInfo(mergeForward, groupId);
        forwardDialog.setOptionEnabled(openChat);
        // With targets present no ConfirmListener is set, because send then forwards through the
        // model instead.
        if (targets == null || targets.size() == 0) {
            forwardDialog.setSendCallback(sendCallback);
        }
        // 阻止在禁言群组中操作
        boolean banned = false;
        // Each target is converted with ShareForwarder.toTargetGroup and its group is reloaded.
        // The first banned group whose members the current user does not manage stops the loop.
        if (targets != null) {
            for (int i = 0; i < targets.size(); i++) {
                ForwardTarget target = ShareForwarder.toTargetGroup(targets.get(i));
                if (target instanceof Group) {
                    Group group = XTMessageDataHelper.loadGroup(((Group) target).groupId, null, true);
                    if (group != null && group.isGroupBanned() && !group.isManager(Me.get().id)) {
                        banned = true;
                        break;
                    }
                }
            }
        }
        // The dialog is still returned in the banned case, but it is never shown.
        if (banned) {
            SafeToast.showShortToast(context, ResourceUtils.getStringById(R.string.ext_352));
        } else {
            // Shown before findViewById so the layout exists and the input can be found.
            forwardDialog.show();
            // 初始化@
            if (targets != null) {
                // @ mentions are wired only for exactly one target that is a Group with groupType
                // 2, and only when REQ_AT is above -1.
                if (targets.size() == 1 && targets.get(0) instanceof Group && ((Group) targets.get(0)).groupType == 2) {
                    if (REQ_AT > -1) {
                        Group _group = (Group) targets.get(0);
                        EditText input = forwardDialog.findViewById(R.id.extra_forward_text);
                        input.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Reacts only to a single inserted character that is "@". Typing
                                // "@" at position 5 gives start 5 and count 1, which opens the
                                // picker. Pasting "@bob" gives count 4, which does not. The
                                // context must be an Activity for the cast below.
                                if (count == 1 && s.toString().substring(start).startsWith("@")) {
                                    Intent intent = AtMemberActivity.createIntent(context, _group.groupId);
                                    intent.putExtra("isEnterAtByHand", true);
                                    ((Activity) context).startActivityForResult(intent, REQ_AT);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        // Attaches MarkBlockHelper's watcher so the dialog, acting as
                        // MarkBlockHost, tracks mention blocks in the input.
                        MarkBlockHelper.attachWatcher(input, forwardDialog);
                    }
                }
            }
            // Runs after show because the window attributes are applied to the dialog once it is
            // showing.
            fitDialogWidth(context, forwardDialog);
        }
        return forwardDialog;
    }

    /**
     * 为弹窗调整宽度
     */
    private static void fitDialogWidth(Context context, Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            p.width = (int) (d.getWidth() * 0.85);    //宽度设置为屏幕的0.85
            window.setAttributes(p);     //设置生效
        }
    }

}
