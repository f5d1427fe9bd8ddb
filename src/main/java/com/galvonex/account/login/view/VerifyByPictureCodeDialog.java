/*
 * Shows a picture captcha inside a dialog and hands the typed code back to a listener. Each
 * loadCaptcha call clears the input and requests a new captcha id, then loads the image built from
 * that id, switching between a progress bar and the image while it loads. On confirm, the stored
 * id and the trimmed input go to the listener. The dialog does not dismiss itself at that point,
 * so the listener decides whether to close it or load a new captcha.
 */
package com.galvonex.account.login.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.message.openserver.CodeIdRequest;
import com.dornemex.eas.eclite.message.openserver.ResultIdResponse;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.HookDialogFragment;

/**
 * Description： 短信验证码 内部的图片验证码
 */
public class VerifyByPictureCodeDialog extends HookDialogFragment {

    public static final String TAG = "VerifyByPictureCodeDialog";

    private EditText codeInput;
    private ImageView captchaImage;
    private ProgressBar loadingBar;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * Id of the captcha currently shown; it stays null until the first id request succeeds, so a
     * confirm before then passes a null id.
     */
    private String captchaId;

    private OnCodeConfirmListener listener = null;  //确定按钮回调接口

    public static VerifyByPictureCodeDialog newInstance() {
        return new VerifyByPictureCodeDialog();
    }

    /**
     * Returns this so that creation and listener setup can be chained; without a listener,
     * confirming does nothing.
     */
    public VerifyByPictureCodeDialog setListener(OnCodeConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must exist before loadCaptcha writes to the input and the progress bar, so
        // initView runs first.
        View rootView = inflater.inflate(R.layout.dialog_verify_pictrue, container, false);
        initView(rootView);
        loadCaptcha();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back cancels the dialog but an outside tap does not, so a stray touch does not discard
        // the typed code.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(R.style.dialog_alpha);
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is 72% of the screen width, truncated: a 1080-pixel screen gives (int) 777.6 =
            // 777 pixels.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.72);
            window.setAttributes(params);
        }
    }

    private void initView(View rootView) {
        //初始化
        codeInput = rootView.findViewById(R.id.et_picture_code);
        captchaImage = rootView.findViewById(R.id.iv_picture_code);
        loadingBar = rootView.findViewById(R.id.pb_loading);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        confirmButton = rootView.findViewById(R.id.tv_confirm);
        //刷新图片
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        //输入框文本改变监听
        InputFilter length = new InputFilter.LengthFilter(4);
        // Input is capped at 4 characters, and longer pasted text is cut to that length.
        codeInput.setFilters(new InputFilter[]{length});
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //确定按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed; a blank entry only shows a toast and never
                // reaches the listener.
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ResourceUtils.showToast(ResourceUtils.getStringById(R.string.toast_error_img_verify_code_not_empty));
                } else {
                    if (listener != null) {
                        listener.onConfirm(VerifyByPictureCodeDialog.this, captchaId, code);
                    }
                }
            }
        });
    }

    /**
     * 获取 图片验证码
     */
    public void loadCaptcha() {
        /* Description 清除上一个验证码 未验证的code */
        codeInput.setText("");
        /* Description 输入框获取焦点 */
        codeInput.requestFocus();
        /* Description 请求图片 id */
        CodeIdRequest req = new CodeIdRequest();
        // The image is made invisible rather than gone, so it keeps its space in the layout while
        // the new captcha loads.
        loadingBar.setVisibility(View.VISIBLE);
        captchaImage.setVisibility(View.INVISIBLE);
        EcliteRequestSender.executeWithCallback(req, new ResultIdResponse(),
                new ResultCallback() {
                    @Override
                    public void onResult(Object response) {
                        handleResponse((InviteResult) response);
                    }

                    public void handleResponse(InviteResult result) {
                        // When the id request fails, the image is shown again with its old picture
                        // or placeholder, so the user can tap it to retry.
                        if (!result.isOk()) {
                            loadingBar.setVisibility(View.GONE);
                            captchaImage.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Stops before touching views once the host activity has finished, because
                        // getResources fails on a fragment that is no longer attached.
                        if(ActivityUtils.isActivityFinished(getActivity())){
                            return;
                        }
                        // Stored before the image loads, so confirm pairs the typed code with this
                        // id even if the image fails to load later.
                        captchaId = ((ResultIdResponse) result).codeId;
                        //验证码图片地址
                        String codeId = ((ResultIdResponse) result).codeId;
                        // Builds the image URL by joining a base URL from NetClient with the
                        // getcode_image_url string formatted with the id.
                        String url = NetClient.resolveBaseUrl(3)
                                + getResources().getString(R.string.getcode_image_url, codeId);
                        // Loads the image with corners rounded by 4dp and uses the refresh
                        // drawable as both placeholder and failure image; the listener below swaps
                        // the progress bar and the image back.
                        ImageLoader.loadRoundedWithCallbacks(getActivity(), url, captchaImage,
                                R.drawable.login_tip_refresh, R.drawable.login_tip_refresh,
                                new ImageLoadListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        loadingBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view) {
                                        // A failed load still shows the image, now the refresh
                                        // drawable, so tapping it loads a new captcha.
                                        loadingBar.setVisibility(View.GONE);
                                        captchaImage.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        loadingBar.setVisibility(View.GONE);
                                        captchaImage.setVisibility(View.VISIBLE);
                                    }
                                }, CommonUtils.dip2px(getContext(), 4.0F));
                    }
                });
    }

    /**
     * Receives the dialog as well, so the listener can dismiss it or call loadCaptcha after a
     * wrong code.
     */
    public interface OnCodeConfirmListener {
        /**
         * @param codeId 请求验证码图地址时的id
         * @param code   用户输入的验证码
         */
        void onConfirm(VerifyByPictureCodeDialog dialog, String codeId, String code);
    }
}
