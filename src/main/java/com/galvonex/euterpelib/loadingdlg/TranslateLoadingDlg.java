/*
 * Shows a dialog whose only content is a frame animation. onCreate inflates the dialog layout,
 * finds the image view, sets the animation resource as that view's background and starts it, so
 * the animation runs as soon as the dialog is created. show also writes a log line each time the
 * dialog appears.
 */
package com.galvonex.euterpelib.loadingdlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.galvonex.euterpelib.EuterpeRes;
import com.galvonex.euterpelib.util.Logger2;

public class TranslateLoadingDlg  extends Dialog
{
    public TranslateLoadingDlg(Context context) {
        super(context);
    }
    private ImageView translateAnimView = null;
    private AnimationDrawable translateAnimation = null;
    private Context mContext=null;

    public TranslateLoadingDlg(Context context, int theme) {
        super(context, theme);
        this.mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        this.setContentView(EuterpeRes.IdRes.dialog_transalte);

        translateAnimView = (ImageView)findViewById(EuterpeRes.DimenValueRes.iv_translate_anim);

        translateAnimView.setBackgroundResource(EuterpeRes.DimenRes.anim_translating);
        // This cast holds only if the background resource is an animation-list drawable; any other
        // drawable type throws ClassCastException here.
        translateAnimation = (AnimationDrawable)translateAnimView.getBackground();

        translateAnimation.start();


    }

    @Override
    public void show() {
        super.show();
        Logger2.log("dlg show");
    }

    @Override
    public void hide() {
        super.hide();

    }

}
