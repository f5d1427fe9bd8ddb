/*
 * Screen that shows either a group QR code or an enterprise invite QR code; the
 * "intent_is_from_invite_qrcode" extra picks which, changing the title and the radio styling. A
 * QRCodePresenter receives the intent, starts loading and reports back through the InviteCallback
 * methods, which fill in the code image, avatar, name, message text and save-button label. The two
 * radios choose the validity option, sent to the presenter as 0 or 1. The share and save buttons
 * hand the saveView layout to the presenter after the radios have been swapped for a static
 * description.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.ui.invites.callback.InviteCallback;
import com.dornemex.eas.eclite.ui.invites.presenter.InvitePresenter;
import com.dornemex.eas.eclite.ui.invites.presenter.QRCodePresenter;
import com.alnedex.im.R;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.utils.FileLinkUtils;
import com.galvonex.utils.dialog.DialogUtils;

/**
 * 群二维码与企业邀请二维码界面
 *
 */
public class GroupQRCodeActivity extends SwipeBackActivity implements View.OnClickListener, InviteCallback {

    private DialogBottom bottomDialog = null;

    /**
     * Set by showStatus; the save branch of onClick acts only for 3 or 1, so until the presenter
     * reports a type, save only marks the image as saved.
     */
    private int shareType = -1;
    private int inviteType = -1;

    private boolean isFromInvite = false;
    /**
     * Cleared when the validity option changes and set once a save action has run.
     */
    private boolean imageSaved = false;

    //二维码相关
    LinearLayout qrcodeRootLayout;
    LinearLayout qrcodeLayout;
    LinearLayout saveView;
    private ImageView qrcodeImageView;
    private TextView usernameView;
    private ImageView portraitView;
    private TextView qrcodeTypeView;
    private LinearLayout operateLayout;

    private TextView shareView;
    private TextView saveImageView;
    private TextView joinGroupView;

    private TextView enterpriseTitleView;
    private RadioGroup timeRadioGroup;
    private RadioButton shotView;
    private RadioButton invalidTimeRadio;
    private RadioButton permanentTimeRadio;



    InvitePresenter presenter;//邀请界面的presenter
    private LoadingDialogHelper loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_qrcode);
        // Read before the other setup, because initViews and initTitleBar both branch on it.
        isFromInvite = getIntent().getBooleanExtra("intent_is_from_invite_qrcode",false);

        initActionBar(this);
        initViews();
        initPresenter();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (isFromInvite) {
            mTitleBar.setTopTitle(getResources().getString(R.string.enterprise_invite_qrcode_title));
        }else {
            mTitleBar.setTopTitle(getResources().getString(R.string.chat_setting_qrcode));
        }
        // The right-hand scan icon opens CameraFetureBizActivity.
        mTitleBar.setRightBtnIcon(R.drawable.btn_scan_normal);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupQRCodeActivity.this, CameraFetureBizActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        qrcodeImageView = (ImageView) findViewById(R.id.im_qrcode_preview);
        usernameView = (TextView) findViewById(R.id.myqr_username_tv);
        portraitView = (ImageView) findViewById(R.id.myqr_portrait_iv);
        invalidTimeRadio = (RadioButton) findViewById(R.id.tv_show_invalid_time);
        timeRadioGroup = (RadioGroup) findViewById(R.id.tv_show_invalid_time_group);
        permanentTimeRadio = (RadioButton) findViewById(R.id.tv_permanent_valid_time);
        qrcodeRootLayout = (LinearLayout) findViewById(R.id.ll_qrcode_root);
        saveView = (LinearLayout) findViewById(R.id.ll_save_view);
        qrcodeLayout = (LinearLayout) findViewById(R.id.ll_qrcode);
        qrcodeTypeView = (TextView) findViewById(R.id.tv_qrcode_type);
        saveImageView = (TextView) findViewById(R.id.tv_qrcode_saveimage);
        shareView = (TextView) findViewById(R.id.tv_qrcode_share);
        operateLayout = (LinearLayout) findViewById(R.id.ll_qrcode_operate);
        // The share/save row stays hidden until showQrCode delivers a code.
        operateLayout.setVisibility(View.GONE);

        shareView.setOnClickListener(this);
        saveImageView.setOnClickListener(this);

        joinGroupView = (TextView) findViewById(R.id.ext_join_group);
        joinGroupView.setOnClickListener(this);

        loadingDialog = LoadingDialogHelper.getInstance();
        shotView = (RadioButton) findViewById(R.id.shot_view);
        enterpriseTitleView = (TextView)findViewById(R.id.enterprise_qrcode_title);
        // Invites remove the first radio's background and centre its text; group codes also show
        // the permanent option.
        if (isFromInvite) {
            invalidTimeRadio.setBackground(null);
            invalidTimeRadio.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }else{
            permanentTimeRadio.setVisibility(View.VISIBLE);
        }

        // Changing validity hides the current code, shows a loading dialog and asks the presenter
        // for a new code, sending 0 for the first radio and 1 for the permanent one; showCount
        // later dismisses the dialog and shows the image again.
        timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                imageSaved = false;
                if (group.getCheckedRadioButtonId() == R.id.tv_show_invalid_time){
                    qrcodeImageView.setVisibility(View.INVISIBLE);
                    loadingDialog.showLoading(GroupQRCodeActivity.this, ResourceUtils.getStringById(R.string.switch_network_148902877922140939_text));
                    presenter.updateCount(0);
                }else if (group.getCheckedRadioButtonId() == R.id.tv_permanent_valid_time){
                    qrcodeImageView.setVisibility(View.INVISIBLE);
                    loadingDialog.showLoading(GroupQRCodeActivity.this,ResourceUtils.getStringById(R.string.switch_network_148902877922140939_text));
                    presenter.updateCount(1);
                }
            }
        });

        FileLinkUtils.isExtGroup(getIntent().getStringExtra("intent_groupId"));
        hideJoinGroupViews();

        // The first radio's label depends on whether the account is in personal space; showMessage
        // can replace it later.
        if (AccountHelper.isPersonalSpace()) {
            invalidTimeRadio.setText(getResources().getString(R.string.qrcode_myqrcode_personalspace));
        }else{
            invalidTimeRadio.setText(getResources().getString(R.string.qrcode_myqrcode));
        }
    }

    public void hideJoinGroupViews() {
        joinGroupView.setVisibility(View.GONE);
        findViewById(R.id.invite_outter_friend_tip).setVisibility(View.GONE);
    }

    /**
     * The presenter gets this callback and the intent before start is called.
     */
    private void initPresenter() {
        presenter = new QRCodePresenter(this);
        presenter.bindView(this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    /**
     * Ends a validity switch: it dismisses a showing loading dialog, restores the image and both
     * radios, and hides the static description that onClick showed; the count value itself is not
     * used.
     */
    @Override
    public void showCount(int count) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismissLoading();
        }
        qrcodeImageView.setVisibility(View.VISIBLE);
        permanentTimeRadio.setVisibility(View.VISIBLE);
        invalidTimeRadio.setVisibility(View.VISIBLE);
        shotView.setVisibility(View.GONE);
    }

    /**
     * A null bitmap sets a placeholder background and leaves the image content unchanged; in both
     * cases the share/save row becomes visible.
     */
    @Override
    public void showQrCode(Bitmap bitmap) {
        if (bitmap != null) {
            qrcodeImageView.setImageBitmap(bitmap);
        } else {
            qrcodeImageView.setBackgroundResource(R.drawable.common_img_place_pic);
        }

        operateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the presenter's message on the first radio and highlights the words returned by
     * parseTags in colour tt_00c00e; when tags is null the plain text is used.
     */
    @Override
    public void showMessage(String message) {
        permanentTimeRadio.setVisibility(View.VISIBLE);
        enterpriseTitleView.setVisibility(View.VISIBLE);
        String[] tags = presenter.parseTags(message);
        if (tags != null) {
            SpannableString spstr = CommonUtils.highlightKeywords(getResources().getColor(R.color.tt_00c00e), message, tags);
            invalidTimeRadio.setText(spstr);
        } else {
            invalidTimeRadio.setText(message);
        }
    }

    @Override
    public void showInviteResult(String photo, String username, String qrcodeTypeName) {
        ImageLoader.loadAvatar(this, photo, portraitView);
        usernameView.setText(username);
        if (!StringUtils2.isBlank(qrcodeTypeName)) {
            qrcodeTypeView.setText(qrcodeTypeName);
        }
    }

    /**
     * The presenter supplies the button label together with the type that decides what the save
     * action does.
     */
    @Override
    public void showStatus(String btnStatus, int type) {
        saveImageView.setText(btnStatus);
        shareType = type;
    }

    @Override
    public void showProgress(int type) {
        inviteType = type;
    }

    /**
     * Before any action, both radios are hidden and shotView shows the chosen radio's text in a
     * formatted description, so the saveView given to the presenter holds static text rather than
     * controls. The 100 ms delay lets those visibility changes be laid out first.
     */
    @Override
    public void onClick(View v) {
        permanentTimeRadio.setVisibility(View.GONE);
        invalidTimeRadio.setVisibility(View.GONE);
        RadioButton chectView = invalidTimeRadio.isChecked()?invalidTimeRadio:permanentTimeRadio;
        shotView.setText(ResourceUtils.getStringFormatted(R.string.enterprise_qrcode_description1,chectView.getText()));
        shotView.setVisibility(View.VISIBLE);
        switch (v.getId()) {
            case R.id.tv_qrcode_share:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Passes 1 when the permanent option is checked and 0 otherwise, the same
                        // mapping that updateCount uses.
                        presenter.onViewClick(saveView, !invalidTimeRadio.isChecked()?1:0);
                    }
                }, 100);
                break;
            case R.id.tv_qrcode_saveimage:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Type 3 goes to onViewTouch with 1 when the first radio is checked; type
                        // 1 goes to onViewLongClick with 0 on both branches; any other type calls
                        // nothing.
                        if (shareType == 3) {
                            presenter.onViewTouch(saveView, invalidTimeRadio.isChecked()?1:0);
                        } else if (shareType == 1) {
                            if (isFromInvite){
                                presenter.onViewLongClick(saveView, 0 );
                            }else{
                                presenter.onViewLongClick(saveView, 0);
                            }
                        }
                        imageSaved = true;
                    }
                }, 100);
                break;
            case R.id.ext_join_group:
                // Shows a one-button tip dialog; joinGroupView is hidden during initViews, so this
                // case is reached only if the view is shown again.
                DialogUtils.createDialogNoSecondary(this, null,
                        getResources().getString(R.string.group_qrcode_tip_content),
                        getString(R.string.ext_540),
                        null, true, false);
                break;

        }

    }

    /**
     * Built during construction on the main thread and used only to post the delayed click
     * actions; handleMessage handles no message codes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
}
