/*
 * Lets the user type a verification message and send a friend application to a user id or phone
 * number. initViews looks up the title, text field and two buttons and wires their clicks.
 * showDialog stores the target, shows the dialog and configures the buttons. The right button
 * stays disabled until text is entered; pressing it dismisses the dialog and enqueues a
 * SendVerifyMsgRequest. The right listener is called only when that request succeeds, while the
 * left listener is called directly on click; both receive the clicked view tagged with the typed
 * text.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendVerifyMsgRequest;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 输入验证消息并发送好友申请的对话框
 */
public class ExtFriendApplyDialog extends MyDialogBase {

    protected TextView leftButton;
    protected View buttonDivider;
    protected TextView rightButton;
    protected EditText editText;

    protected ButtonClickListener leftListener = null;// 左按钮点击事件监听
    protected ButtonClickListener rightListener = null;// 右按钮点击事件监听
    /**
     * The context is kept for the loading indicator and toasts, and it is cast to Activity when
     * loading is shown.
     */
    private Context context;
    /**
     * toUserId, phone and msgType are written by showDialog and read later when the right button
     * is pressed.
     */
    private String toUserId;
    private String phone;
    private int msgType = 0;

    public ExtFriendApplyDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.mydialog_title);
        editText = (EditText) findViewById(R.id.mydialog_edit);
        leftButton = (TextView) findViewById(R.id.mydialog_btn_left);
        buttonDivider = findViewById(R.id.mydialog_btn_diver);
        rightButton = (TextView) findViewById(R.id.mydialog_btn_right);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The typed text is stored as the view's tag before the listener runs, so callers
                // can read the message from the view they receive.
                v.setTag(editText.getText().toString());
                if (null != leftListener) {
                    leftListener.onBtnClick(v);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the left button, this click does not call rightListener itself; the
                // listener is reached only through the request's onSuccess callback.
                dismiss();
                v.setTag(editText.getText().toString());
                sendVerifyMessage(v, editText.getText().toString(), toUserId, phone, msgType);
            }
        });

        // The button starts disabled, and afterTextChanged enables it only while the field holds
        // at least one character.
        rightButton.setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    rightButton.setEnabled(false);
                } else {
                    rightButton.setEnabled(true);
                }
            }
        });
    }


    public void setLeftButtonVisibility(int visibility) {
        if (leftButton != null) {
            leftButton.setVisibility(visibility);
        }
    }

    public void setRightButtonVisibility(int visibility) {
        if (rightButton != null) {
            rightButton.setVisibility(visibility);
        }
    }

    public void setRightButtonBackground(int resid) {
        if (rightButton != null) {
            rightButton.setBackgroundResource(resid);
        }
    }

    public void setLeftButtonText(String text) {
        if (leftButton != null) {
            leftButton.setText(text);
        }
    }

    public void setRightButtonText(String text) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
    }


    /**
     * @param toUserId  被邀请人的id
     * @param phone     被邀请人手机号
     * @param msgType   邀请类型
     */
    public void showDialog(String toUserId,
                           String phone,
                           int msgType,
                           String leftText,
                           ButtonClickListener l1,
                           String rightText,
                           ButtonClickListener l2) {
        try {
            this.toUserId = toUserId;
            this.phone = phone;
            this.msgType = msgType;
            // Any exception from show() is logged and swallowed, and the button setup below still
            // runs.
            show();
        } catch (Exception e) {
            Logger2.info("MyDialog", "mydialog info error：" + e.getMessage());
        }


        // With no left text, the left button and divider are hidden and the right button gets the
        // single-button background.
        if (TextUtils.isEmpty(leftText)) {
            setLeftButtonVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
            setRightButtonBackground(R.drawable.selector_mydialog_btn_single);

        } else {
            setLeftButtonVisibility(View.VISIBLE);
            setLeftButtonText(leftText);
        }

        if (TextUtils.isEmpty(rightText)) {
            setRightButtonVisibility(View.GONE);
        } else {
            setRightButtonVisibility(View.VISIBLE);
            setRightButtonText(rightText);
        }

        leftListener = l1;
        rightListener = l2;
    }


    private void sendVerifyMessage(final View view, String msg, String userId, String phone, int msgType) {
        // The method returns without sending or showing loading when the message is empty, or when
        // both the user id and the phone are empty.
        if (StringUtils2.isEmpty(msg) || (StringUtils2.isEmpty(userId) && StringUtils2.isEmpty(phone))) {
            return;
        }

        // The trailing EXT_SUFFIX is cut off before sending; for a suffix S, "abcS" becomes "abc".
        if (!StringUtils2.isEmpty(userId) && userId.endsWith(AppConfig.EXT_SUFFIX)) {
            userId = userId.substring(0, userId.lastIndexOf(AppConfig.EXT_SUFFIX));
        }
        // Loading is shown only while the context is still alive, and this requires the context to
        // be an Activity.
        if (!ActivityUtils.isContextFinished(context)) {
            LoadingDialogHelper.getInstance().showLoading((Activity) context, "");
        }

        SendVerifyMsgRequest request = new SendVerifyMsgRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void o) {
                // Loading is dismissed whether or not the context is finished; the toast is shown
                // only if it is still alive.
                LoadingDialogHelper.getInstance().dismissLoading();
                if (!ActivityUtils.isContextFinished(context)) {
                    SafeToast.showShortToast(context, ResourceUtils.getStringById(R.string.dialog_extfriend_apply_success));
                }
                // The button view passed here still carries the message text in its tag.
                if (null != rightListener) {
                    rightListener.onBtnClick(view);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (!ActivityUtils.isContextFinished(context)) {
                    SafeToast.showShortToast(context, e.getErrorMessage());
                }
                LoadingDialogHelper.getInstance().dismissLoading();
            }
        });

        // Both phone and userId are sent, and either one may be empty as long as the other is not.
        request.setMsg(msg);
        request.setPhone(phone);
        request.setUserId(userId);
        request.setMsgType(msgType);

        // The request is queued asynchronously, and one of the two callbacks above reports the
        // outcome.
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_extfriend_apply;
    }
}
