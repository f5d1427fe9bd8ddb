/*
 * A dimmed loading dialog with three layouts chosen by message length: a text-less one when the
 * message is empty, a short one for up to six characters, and a wide one for longer text. onCreate
 * picks the layout from the current message, so setMessage must come before the dialog is created.
 * onWindowFocusChanged starts the looping Lottie animation in the matching slot. finishWithMessage
 * switches to the new message's layout and plays a one-shot finish animation there, with the
 * dialog as listener, so it dismisses itself when that animation ends or is cancelled.
 */
package com.melvenix.android.util;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.common.res.ResourceIds;
import com.galvonex.utils.dialog.HookDialog;

public class V9LoadingDialog extends HookDialog implements Animator.AnimatorListener{
    private Context mContext;
    private TextView text0To6;
    private TextView textBt7;
    private RelativeLayout layoutText0;
    private RelativeLayout layoutText0To6;
    private RelativeLayout layoutTextBt7;

    /**
     * The empty default selects the text-less layout unless setMessage runs before onCreate.
     */
    private String message = "";
    /**
     * Set only by finishWithMessage; once true, focus changes stop restarting the loading loop.
     */
    private boolean finishing;
    private LottieAnimationView lottieLoadingView0;
    private LottieAnimationView lottieLoadingView0To6;
    private LottieAnimationView lottieLoadingView;

    public V9LoadingDialog(Context context) {
        super(context);
        mContext = context;
    }

    public V9LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public void setMessage(String str){
        message = str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View loading = LayoutInflater.from(mContext).inflate(ResourceIds.Layout2.loading_v9,null);
        // Darkens what is behind the dialog to 30%.
        getWindow().setDimAmount(0.3f);

        text0To6 = loading.findViewById(ResourceIds.Id.loading_text_0_to_6);
        textBt7 = loading.findViewById(ResourceIds.Id.loading_text_bt_7);

        layoutText0 = loading.findViewById(ResourceIds.Id.load_text_0);
        layoutText0To6 = loading.findViewById(ResourceIds.Id.load_text_0_to_6);
        layoutTextBt7 = loading.findViewById(ResourceIds.Id.load_text_bt_7);

        // Three-way choice by length: empty gives the text-less layout, 1–6 characters the short
        // one, and 7 or more the wide one. For example, "Saving" (6) uses the short layout and
        // "Uploading" (9) the wide one. onWindowFocusChanged and finishWithMessage repeat the same
        // thresholds, so all three must change together.
        if(TextUtils.isEmpty(message)){
            layoutText0.setVisibility(View.VISIBLE);
            layoutText0To6.setVisibility(View.GONE);
            layoutTextBt7.setVisibility(View.GONE);
        }else if(message.length() <= 6){
            layoutText0.setVisibility(View.GONE);
            layoutText0To6.setVisibility(View.VISIBLE);
            layoutTextBt7.setVisibility(View.GONE);
            text0To6.setText(message);
        }else{
            layoutText0.setVisibility(View.GONE);
            layoutText0To6.setVisibility(View.GONE);
            layoutTextBt7.setVisibility(View.VISIBLE);
            textBt7.setText(message);
        }

        setContentView(loading);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Keeps a focus change during the finish animation from replacing it with the loading
        // loop.
        if(finishing){
            return;
        }
        // The animation slot is chosen by the same length rule as the layout shown in onCreate.
        // Only the text-less slot resets progress to 0 before playing.
        if(TextUtils.isEmpty(message)){
            lottieLoadingView0 =  findViewById(ResourceIds.Id.loading_lottie_0);
            // Looping loading animation, set up again each time window focus changes until
            // finishing.
            lottieLoadingView0.setAnimation("mid_data.json");
            lottieLoadingView0.loop(true);
            lottieLoadingView0.setProgress(0);
            lottieLoadingView0.playAnimation();
        }else if(message.length() <= 6){
            lottieLoadingView0To6 =  findViewById(ResourceIds.Id.loading_lottie_0_to_6);
            lottieLoadingView0To6.setAnimation("mid_data.json");
            lottieLoadingView0To6.loop(true);
            lottieLoadingView0To6.playAnimation();
        }else {
            lottieLoadingView = findViewById(ResourceIds.Id.loading_lottie);
            lottieLoadingView.setAnimation("mid_data.json");
            lottieLoadingView.loop(true);
            lottieLoadingView.playAnimation();
        }
    }

    /**
     * Uses the views assigned in onCreate, so call it only after the dialog has been created. The
     * new message may select a different layout than the loading phase used.
     */
    public void finishWithMessage(String msg){
        message = msg;
        finishing = true;
        if(TextUtils.isEmpty(message)){
            layoutText0.setVisibility(View.VISIBLE);
            layoutText0To6.setVisibility(View.GONE);
            layoutTextBt7.setVisibility(View.GONE);
        }else if(message.length() <= 6){
            layoutText0.setVisibility(View.GONE);
            layoutText0To6.setVisibility(View.VISIBLE);
            layoutTextBt7.setVisibility(View.GONE);
            text0To6.setText(message);
        }else{
            layoutText0.setVisibility(View.GONE);
            layoutText0To6.setVisibility(View.GONE);
            layoutTextBt7.setVisibility(View.VISIBLE);
            textBt7.setText(message);
        }


        // Playing once without looping lets the animation end, and onAnimationEnd then dismisses
        // the dialog.
        if(TextUtils.isEmpty(message)){
            lottieLoadingView0 =  findViewById(ResourceIds.Id.loading_lottie_0);
            lottieLoadingView0.setAnimation("loading_finish.json");
            lottieLoadingView0.loop(false);
            lottieLoadingView0.setProgress(0);
            lottieLoadingView0.playAnimation();
            lottieLoadingView0.addAnimatorListener(this);
        }else if(message.length() <= 6){
            lottieLoadingView0To6 =  findViewById(ResourceIds.Id.loading_lottie_0_to_6);
            lottieLoadingView0To6.setAnimation("loading_finish.json");
            lottieLoadingView0To6.loop(false);
            lottieLoadingView0To6.playAnimation();
            lottieLoadingView0To6.addAnimatorListener(this);
        }else {
            lottieLoadingView = findViewById(ResourceIds.Id.loading_lottie);
            lottieLoadingView.setAnimation("loading_finish.json");
            lottieLoadingView.loop(false);
            lottieLoadingView.playAnimation();
            lottieLoadingView.addAnimatorListener(this);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Dismissing on both end and cancel closes the dialog however the finish animation stops.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        dismiss();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        dismiss();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
