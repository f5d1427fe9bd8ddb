/*
 * A dialog that previews the messages being forwarded, shows the chosen targets in a title area
 * and forwards the text typed in a bottom panel. Either constructor leaves any view it was not
 * given as null, and onCreate fills those with defaults, binds each view to its container and
 * wires the callbacks. Setters feed a shared MessageForwarder and should run before show, because
 * show reads targets, persons and messages from it. A send goes to the SendListener and stops
 * there, or to ConfirmListener when there are no targets, or to the forwarder. The dialog also
 * acts as MarkBlockHost and holds mark blocks and @ persons for the input field.
 */
package com.galvonex.im.forward;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.alnedex.im.R;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.forward.contract.ForwardActionListener;
import com.galvonex.im.forward.contract.ForwardBottomView;
import com.galvonex.im.forward.contract.ForwardContentView;
import com.galvonex.im.forward.contract.ForwardDetailView;
import com.galvonex.im.forward.contract.ForwardSendCallback;
import com.galvonex.im.forward.contract.ForwardTitleView;
import com.galvonex.im.forward.content.ForwardTextContent;
import com.galvonex.im.forward.detail.ForwardTextDetail;
import com.galvonex.im.forward.view.ForwardExtraPanel;
import com.galvonex.im.forward.title.SingleTitleView;
import com.galvonex.utils.dialog.HookDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class ForwardDialog extends HookDialog implements MarkBlockHelper.MarkBlockHost {
    private FrameLayout titleContainer;
    private FrameLayout contentContainer;
    private FrameLayout contentDetailContainer;
    private FrameLayout bottomContainer;
    private Context mContext;
    private ForwardTitleView titleView;
    private ForwardBottomView bottomView;
    private ForwardContentView contentView;
    private ForwardDetailView detailView;
    /**
     * Created in both constructors, so setParam, setTargets and the other setters can reach it
     * before onCreate has run.
     */
    private MessageForwarder forwardModel;
    /**
     * Used only when a send happens with no targets. The dialog has already been dismissed by
     * then.
     */
    private ConfirmListener sendCallback;
    private DismissListener cancelListener;
    private List<PersonDetail> persons;
    /**
     * When set, it receives every send instead of the dialog, and the dialog stays open.
     */
    private SendListener sendTextHandler;

    /**
     * The messages stored here are read back through getMsgs by refreshContent, so they show up in
     * both the content view and the detail view.
     */
    public void setParam(List<SendMessageItem> msgList, String shareGroupId) {
        this.shareGroupId = shareGroupId;
        forwardModel.setMessages(msgList, shareGroupId);
    }

    private String shareGroupId;

    public void setPersons(List<PersonDetail> persons) {
        this.persons = persons;
    }

    /**
     * Needs bottomView. The one-argument constructor leaves it null until onCreate assigns the
     * default panel.
     */
    public View getRightButton() {
        return bottomView.getSendButton();
    }

    /**
     * The view comes from the inflated layout, so this returns null before onCreate.
     */
    public View getLeftButton() {
        return findViewById(R.id.cancel);
    }

    /**
     * Assigned in onCreate, so this is null until the dialog has been created.
     */
    public ProgressBar getProgressBar(){
        return progressBar;
    }

    private ProgressBar progressBar;

    /**
     * Receives the typed text when a send happens with an empty or null target list.
     */
    public interface ConfirmListener {
        void onLeaveMessage(String message);
    }

    public void setMergeEnabled(boolean merge) {
        forwardModel.setMergeForward(merge);
    }

    public void setSendCallback(ConfirmListener sendCallback) {
        this.sendCallback = sendCallback;
    }

    /**
     * 设置取消监听
     */
    public void setCancelListener(DismissListener dismissListener) {
        this.cancelListener = dismissListener;
    }

    /**
     * 设置转发目标
     */
    public void setTargets(List<ForwardTarget> targets) {
        this.forwardModel.setTargets(targets);
    }

    /**
     * 拦截发送回调
     */
    public void setSendListener(SendListener sendTextHandler) {
        this.sendTextHandler = sendTextHandler;
    }

    /**
     * 设置是否允许跳转
     */
    public void setOptionEnabled(boolean enabled) {
        this.forwardModel.setOpenChat(enabled);
    }

    /**
     * Uses bottomView, so it has the same precondition as getRightButton.
     */
    public void setSendEnabled(boolean visible) {
        bottomView.setSendEnabled(visible);
    }

    /**
     * While false, back and outside taps do not close the dialog.
     */
    public void setCloseEnabled(boolean enabled) {
        setCancelable(enabled);
    }

    public interface SendListener {
        void onSend(String text);
    }

    /**
     * Takes the send of a dialog whose targets need a new group; it gets the typed message.
     */
    public interface CreateGroupListener {
        void onCreateGroup(String leaveMsg);
    }

    /**
     * Leaves all four views null. initDefaultViews replaces them with default implementations
     * during onCreate.
     */
    public ForwardDialog(Context context) {
        super(context);
        this.mContext = context;
        forwardModel = new MessageForwarder();
    }

    /**
     * detailView is not a parameter, so it always gets the default ForwardTextDetail in onCreate.
     * A null passed for any other view is replaced the same way.
     */
    public ForwardDialog(
            Context context,
            int theme,
            ForwardTitleView titleView,
            ForwardContentView contentView,
            ForwardBottomView bottomView
    ) {
        super(context, theme);
        this.mContext = context;
        this.titleView = titleView;
        this.contentView = contentView;
        this.bottomView = bottomView;
        this.forwardModel = new MessageForwarder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View extraView = LayoutInflater.from(mContext).inflate(R.layout.forward_dialog, null);
        setContentView(extraView);
        titleContainer = (FrameLayout) findViewById(R.id.forward_title);
        contentContainer = (FrameLayout) findViewById(R.id.forward_content);
        bottomContainer = (FrameLayout) findViewById(R.id.forward_bottom);
        contentDetailContainer = (FrameLayout) findViewById(R.id.forward_content_detail);
        progressBar = findViewById(R.id.mydialog_progressBar);
        // Dims the content behind the dialog to 30 percent.
        getWindow().setDimAmount((float) 0.3);
        // Defaults must be filled in before initView, which calls bindView and setListener on
        // every view and would fail on a null one.
        initDefaultViews();
        initView();
    }

    /**
     * 初始化默认的视图
     */
    private void initDefaultViews() {
        if (titleView == null) {
            titleView = new SingleTitleView();
        }
        if (contentView == null) {
            contentView = new ForwardTextContent();
        }
        if (bottomView == null) {
            bottomView = new ForwardExtraPanel();
        }
        if (detailView == null) {
            detailView = new ForwardTextDetail();
        }
    }

    /**
     * 设置各个View的动作回调
     */
    private void initView() {
        titleView.bindView(mContext, titleContainer);
        contentView.bindView(mContext, contentContainer);
        bottomView.bindView(mContext, bottomContainer);
        detailView.bindView(mContext, contentDetailContainer);
        // The content view's back action switches to detail mode, and the detail view's back
        // action switches back.
        contentView.setListener(new ForwardActionListener() {
            @Override
            public void onBackClicked() {
                setDetailMode(true);
            }
        });
        detailView.setListener(new ForwardActionListener() {
            @Override
            public void onBackClicked() {
                setDetailMode(false);
            }
        });
        bottomView.setSendListener(new ForwardSendCallback() {
            @Override
            public void onDismissed() {
                ForwardDialog.this.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }

            @Override
            public void send(String message) {
                // 截获不回调
                if (sendTextHandler != null) {
                    // The return leaves the dialog open and skips forwarding entirely.
                    sendTextHandler.onSend(message);
                    return;
                }
                // Dismissing before the branch means both outcomes close the dialog and notify
                // cancelListener.dismiss().
                ForwardDialog.this.dismiss();
                if ( forwardModel.getTargets() == null || forwardModel.getTargets().size() == 0 ) {
                    if (sendCallback != null) {
                        sendCallback.onLeaveMessage(message);
                    }
                } else {
                    // The dialog is passed through a WeakReference, so the forwarder's hold on it
                    // does not keep the dialog from being garbage-collected.
                    forwardModel.setContext(mContext);
                    forwardModel.setTextContent(message, new WeakReference<>(ForwardDialog.this));
                    forwardModel.forward();
                    // The success toast appears as soon as forward() returns, without waiting for
                    // any result of the send.
                    SafeToast.showShortToast(mContext, mContext.getString(R.string.share_dialog_success_tv_share_text));
                }
            }
        });
    }

    /**
     * Every close path, including back, onDismissed and the send branches, passes through here, so
     * cancelListener.dismiss() runs on each dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (cancelListener != null) {
            cancelListener.dismiss();
        }
    }

    /**
     * Either the title, content and bottom containers are visible or only the detail container is,
     * never a mix of the two.
     */
    private void setDetailMode(boolean detail) {
        titleContainer.setVisibility(detail ? View.GONE : View.VISIBLE);
        contentContainer.setVisibility(detail ? View.GONE : View.VISIBLE);
        bottomContainer.setVisibility(detail ? View.GONE : View.VISIBLE);
        contentDetailContainer.setVisibility(detail ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate the first time, so the views are bound before refreshContent
        // fills them.
        super.show();
        refreshContent();
    }

    /**
     * The title display depends on the target count. With 0 or null targets it shows the persons
     * list, with 1 target it calls showItem, and with 3 targets it calls showItems with all three.
     */
    private void refreshContent() {
        if (forwardModel == null) return;
        List<ForwardTarget> targets = forwardModel.getTargets();
        if (targets == null || targets.size() == 0) {
            titleView.showPersons(this.mContext, persons);
        } else {
            if (targets.size() == 1) {
                ForwardTarget target = targets.get(0);
                titleView.showItem(mContext, target);
            } else {
                titleView.showItems(mContext, targets);
            }
        }
        contentView.showItems(this.forwardModel.getMsgs());
        detailView.showItems(this.forwardModel.getMsgs());
    }

    /**
     * Mark blocks and @ persons are only stored here. MarkBlockHelper sets and reads them through
     * the MarkBlockHost interface.
     */
    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    private List<MarkBlock> markBlocks;

    @Override
    public List<PersonDetail> getAtPersons() {
        return personDetails;
    }

    @Override
    public void setAtPersons(List<PersonDetail> personDetails) {
        this.personDetails = personDetails;
    }

    private List<PersonDetail> personDetails;

    /**
     * @-all is always reported as unavailable for this dialog's input.
     */
    @Override
    public boolean isAtAllEnabled() {
        return false;
    }

    @Override
    public Resources getResources2() {
        return mContext.getResources();
    }

    /**
     * Returns no name-to-user-id mapping.
     */
    @Override
    public Map<String, String> getNameToUserIdMap() {
        return null;
    }

    /**
     * Fills the forward text input from the intent through MarkBlockHelper. It must run after
     * onCreate, otherwise the input is not found.
     */
    public void bindShareIntent(Intent intent) {
        EditText input = findViewById(R.id.extra_forward_text);
        MarkBlockHelper.applyReplyIntent(input, this, intent);
    }

    /**
     * dismiss() is called on every dismissal. onCancel runs only on the bottom panel's dismissed
     * action, and only after dismiss().
     */
    public static abstract class DismissListener {
        public abstract void dismiss();

        /**
         * 取消时的回调
         */
        public void onCancel() {

        }
    }
}
