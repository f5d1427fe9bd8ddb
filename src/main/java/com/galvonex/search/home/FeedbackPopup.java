/*
 * Shows a full-screen focusable popup with a QR image and a rounded header icon, centred on the
 * owning activity's window by show(). A tap on the popup's root view dismisses it. A long press on
 * the QR image opens a bottom dialog, built once and reused, with three items: save the bundled QR
 * drawable to storage through the search manager, open a fixed web address in the web view, or
 * cancel, which only closes the dialog.
 */
package com.galvonex.search.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melvenix.android.dailog.DialogBottom;
import com.galvonex.common.util.ImageSaver;
import com.galvonex.module.search.ResourceIds;
import com.galvonex.search.base.SearchManager;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPopup extends PopupWindow {
    private Activity mActivity;
    private DialogBottom bottomDialog;
    private List<Integer> qrOptions;

    public FeedbackPopup(Activity activity, View rootView){
        // The final true makes the popup focusable, so it takes touch and key input, including
        // back, while it is shown.
        super(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mActivity = activity;
        setAnimationStyle(ResourceIds.style.m_search_pop_anim_style);
        initViews(rootView);
    }

    private void initViews(View rootView){
        ImageView mQRCodeIv = (ImageView) rootView.findViewById(ResourceIds.id.feedback_qrcode_iv);
        mQRCodeIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showSaveDialog();
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
        ImageView userIconIv = (ImageView) rootView.findViewById(ResourceIds.id.feed_back_group_header_icon);
        Bitmap photoBitmap = ImageSaver.getBitmap(ResourceIds.drawable.m_search_yun_icon);
        photoBitmap = ImageSaver.getRoundBitmap(photoBitmap);
        userIconIv.setImageBitmap(photoBitmap);
        // The listener sits on the root view, so a tap anywhere on the popup that no child
        // consumes closes it.
        rootView.findViewById(ResourceIds.id.feedback_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show(){
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void showSaveDialog() {
        // The dialog and its three item ids are created on the first long press only, and later
        // presses reuse both.
        if (bottomDialog == null) {
            bottomDialog = new DialogBottom(mActivity);
            qrOptions = new ArrayList<Integer>();
            qrOptions.add(ResourceIds.string.m_search_save_to_local);
            qrOptions.add(ResourceIds.string.m_search_btn_dialog_qrcode);
            qrOptions.add(ResourceIds.string.m_search_text_cancel);
        }
        // Runs on every long press and re-shows the same dialog with a fresh listener.
        bindDialogListener();
    }

    private void bindDialogListener(){
        bottomDialog.showWithItemIds(qrOptions, new DialogBottom.OnItemStrClickListener() {
            @Override
            public void onItemStrClick(int resId) {
                // The dialog closes first for every item, so the cancel id needs no branch of its
                // own.
                bottomDialog.dismiss();
                if (resId == ResourceIds.string.m_search_save_to_local){
                    Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), ResourceIds.drawable.m_search_feedback_qrcode );
                    SearchManager.getInstance().saveBitmap(mActivity, bmp, "feedback_group_qrcode.png");
                }else if(resId == ResourceIds.string.m_search_btn_dialog_qrcode){
                    String qrcode_url = "https://links.example/s/sample?yzjfuntion=profile&id=000000000000000000000000_ext";
                    SearchManager.getInstance().openWebApp(mActivity, qrcode_url, null, null);
                }
            }
        });
    }
}
