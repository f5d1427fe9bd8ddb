package com.galvonex.robot.abs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.request.bean.RobotTemplate;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.dialog.DialogUtils;
import com.melvenix.android.ui.SwipeBackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A robot page with the robot's avatar, name and description rows: taps open the editors (or the
 * picture picker), their results go to the view model, and a running request shows a loading
 * dialog. Reads the robot from the "CTO_MODEL" extra.
 */
public abstract class AbsRobotActivity extends SwipeBackActivity {

    protected static final String EXTRA_MODEL = "CTO_MODEL";
    private static final int REQUEST_PICK_AVATAR = 1003;

    protected CommonListItem nameItem;
    protected CommonListItem descItem;
    protected TextView descView;
    protected ImageView avatarView;
    private Dialog loadingDialog;

    /** After setContentView: finds the rows, wires them and hands the robot to the view model. */
    protected void init() {
        nameItem = findViewById(R.id.act_group_robot_setting_name);
        descItem = findViewById(R.id.act_group_robot_setting_desc);
        descView = findViewById(R.id.act_group_robot_setting_desc_text);
        avatarView = findViewById(R.id.act_group_robot_setting_avatar);
        nameItem.getSingleHolder().setLeftTextRes(R.string.group_robot_detail_name);
        descItem.getSingleHolder().setLeftTextRes(R.string.group_robot_detail_desc);
        nameItem.setOnClickListener(v -> onEditNameClick());
        descItem.setOnClickListener(v -> onEditDescClick());
        avatarView.setOnClickListener(v -> pickAvatar());
        loadingDialog = DialogUtils.createLoadingDialog(this, "");
        getViewModel().getUploadState().observe(this, state -> {
            if (state != null) {
                loadingDialog.show();
            } else {
                loadingDialog.dismiss();
            }
        });
        RobotCtoModel model = (RobotCtoModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        if (model != null) {
            getViewModel().applyModel(model, String.valueOf(model.getBizType()));
        }
    }

    /** Only what the template lets change can be tapped. */
    protected void applyTemplate(RobotTemplate template) {
        if (template == null) {
            return;
        }
        nameItem.setEnabled(template.isRobotNameModifiable());
        descItem.setEnabled(template.isRobotDescModifiable());
        avatarView.setEnabled(template.isRobotHeadModifiable());
    }

    private void pickAvatar() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_AVATAR) {
            File file = copyToCache(data.getData());
            if (file != null) {
                getViewModel().onAvatarPicked(file);
            }
        } else if (getViewModel().handleResult(requestCode, data)) {
            if (requestCode == AbsRobotViewModel.REQUEST_EDIT_NAME) {
                nameItem.getSingleHolder().setRightText(data.getStringExtra("NAME"));
            } else if (requestCode == AbsRobotViewModel.REQUEST_EDIT_DESC) {
                String desc = data.getStringExtra("DESC");
                descView.setVisibility(desc == null || desc.isEmpty() ? View.GONE : View.VISIBLE);
                descView.setText(desc);
            }
        }
    }

    /** The picked picture as a file the upload can read, or null. */
    private File copyToCache(Uri uri) {
        if (uri == null) {
            return null;
        }
        File file = new File(getCacheDir(), "robot_avatar_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public abstract void onEditNameClick();

    public abstract void onEditDescClick();

    public abstract AbsRobotViewModel getViewModel();
}
