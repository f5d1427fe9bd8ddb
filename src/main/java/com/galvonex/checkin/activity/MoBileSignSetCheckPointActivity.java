/*
 * Edits one check point. onCreate loads the point from the intent, or starts a new one, and takes
 * the sign point list from the ContactManager holder before filling the form. Tapping the address
 * opens the map screen with request code 39, whose answer moves the address and coordinates. Save
 * checks the name and range, writes them into the point and asks CheckPointModel to store it.
 * onSavePointResult records the returned id, and deliver chooses the result code by where the
 * screen was opened from, then finishes.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.homepage.model.CheckPointModel;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到点详情: the name, remark, address and range of one check point. Saving stores the point on
 * the server and hands it back; a point being edited can also be deleted. Result codes: 37 saved,
 * 36 deleted; a new point coming from the map screen is returned with 40 and the code under
 * RESULT_CODE_KEY, which the map screen hands on to its own caller.
 */
public class MoBileSignSetCheckPointActivity extends SwipeBackActivity implements CheckPointModel.SavePointListener {

    public static final String RESULT_CODE_KEY = "set_checkpoint_result_code";

    private String fromWhere;
    /**
     * The one point object the form, the map answer and the save result all write to, and the one
     * deliver returns.
     */
    private CheckPointInfo pointInfo;
    private List<SignPointInfo> signPointInfos;
    private EditText nameView;
    private EditText remarkView;
    private TextView addressView;
    private EditText rangeView;
    private CheckPointModel pointModel;

    /**
     * The point list travels in the shared ContactManager holder, as for the map screen.
     */
    public static void startForResult(Activity activity, String fromWhere, CheckPointInfo pointInfo,
                                      List<SignPointInfo> signPointInfos, int requestCode) {
        Intent intent = new Intent(activity, MoBileSignSetCheckPointActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("setcheckpointinfokey", pointInfo);
        // The list is read once in onCreate, which then clears the holder.
        ContactManager.getInstance().setObject(signPointInfos);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startForResult under another name.
     */
    public static void launchWithCheckPoint(Activity activity, String fromWhere, CheckPointInfo pointInfo,
                                            List<SignPointInfo> signPointInfos, int requestCode) {
        startForResult(activity, fromWhere, pointInfo, signPointInfos, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_set_checkpoint);
        fromWhere = getIntent().getStringExtra("fromWhere");
        pointInfo = (CheckPointInfo) getIntent().getSerializableExtra("setcheckpointinfokey");
        if (pointInfo == null) {
            pointInfo = new CheckPointInfo();
        }
        Object points = ContactManager.getInstance().getObject();
        // The copy keeps later changes here off the caller's list. Anything other than a List,
        // including null, gives an empty list.
        signPointInfos = points instanceof List ? new ArrayList<>((List<SignPointInfo>) points) : new ArrayList<SignPointInfo>();
        ContactManager.getInstance().clear();
        pointModel = new CheckPointModel(this);
        initActionBar(this);

        nameView = (EditText) findViewById(R.id.et_checkpoint_name);
        remarkView = (EditText) findViewById(R.id.et_checkpoint_remark);
        addressView = (TextView) findViewById(R.id.tv_checkpoint_address);
        rangeView = (EditText) findViewById(R.id.et_checkpoint_range);
        nameView.setText(pointInfo.positionName);
        remarkView.setText(pointInfo.positionNameRemark);
        addressView.setText(pointInfo.address);
        // An offset of 0 or less shows 300 as the default range. For example, a stored offset of
        // 150 shows 150, and a new point with 0 shows 300.
        rangeView.setText(String.valueOf(pointInfo.offset > 0 ? pointInfo.offset : 300));
        // The address changes on the map screen, which hands the moved point back.
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the range as typed now (0 if it is not a number) and the current point.
                // The answer comes back in onActivityResult under request code 39.
                MobileSetCheckPointMapActivity.startWithCheckPoint(MoBileSignSetCheckPointActivity.this, "fromEdit",
                        readRange(), pointInfo, 39);
            }
        });
        findViewById(R.id.btn_checkpoint_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePoint();
            }
        });
        View deleteButton = findViewById(R.id.btn_checkpoint_delete);
        // Delete is offered only when the screen was opened with "fromEdit". It hands the point
        // back with code 36 without calling the model.
        deleteButton.setVisibility("fromEdit".equals(fromWhere) ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver(36);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.sign_set_point);
    }

    /**
     * Returns the trimmed text as an int, so " 200 " gives 200. Empty text, "2.5", "abc" or a
     * number beyond int range all give 0.
     */
    private int readRange() {
        try {
            return Integer.parseInt(rangeView.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void savePoint() {
        String name = nameView.getText().toString().trim();
        if (StringUtils2.isEmpty(name)) {
            SafeToast.showShortToast(this, R.string.sign_input_point_name_tip);
            return;
        }
        // A text that is not a number reads as 0, so it is rejected here together with 0 and
        // negative ranges.
        if (readRange() <= 0) {
            SafeToast.showShortToast(this, R.string.sign_input_point_range_tip);
            return;
        }
        pointInfo.positionName = name;
        pointInfo.positionNameRemark = remarkView.getText().toString().trim();
        pointInfo.offset = readRange();
        // The loading box stays until onSavePointResult dismisses it.
        LoadingDialogHelper.getInstance().showLoading(this, getString(R.string.ext_251));
        pointModel.savePoint(pointInfo, signPointInfos);
    }

    @Override
    public void onSavePointResult(boolean success, String pointId, String errMsg) {
        // The box is dismissed before the finishing check, so it closes even if the screen is
        // already going away.
        LoadingDialogHelper.getInstance().dismissLoading();
        if (isFinishing()) {
            return;
        }
        if (!success) {
            SafeToast.showShortToast(this, TextUtils.isEmpty(errMsg) ? getString(R.string.network_error) : errMsg);
            return;
        }
        // An empty id leaves the point's existing id and pointId as they were; a returned id is
        // set into both fields.
        if (!TextUtils.isEmpty(pointId)) {
            pointInfo.id = pointId;
            pointInfo.pointId = pointId;
        }
        deliver(37);
    }

    @Override
    public void onFindPointResult(boolean success, List<CheckPointInfo> points) {
    }

    /**
     * For example, a save on a screen opened with "fromAdd" gives result 40 with 37 under
     * RESULT_CODE_KEY, and a delete when opened with "fromEdit" gives result 36. Any fromWhere
     * other than "fromAdd", including null, uses the code directly.
     */
    private void deliver(int code) {
        Intent data = new Intent();
        data.putExtra("setcheckpointinfokey", pointInfo);
        if ("fromAdd".equals(fromWhere)) {
            data.putExtra(RESULT_CODE_KEY, code);
            setResult(40, data);
        } else {
            setResult(code, data);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 39 that carries data is applied, so backing out of
        // the map leaves the point as it was. Only the address, lat and lng are copied, which
        // keeps the name, remark and range typed here.
        if (requestCode == 39 && resultCode == RESULT_OK && data != null) {
            CheckPointInfo moved = (CheckPointInfo) data.getSerializableExtra("setcheckpointinfokey");
            if (moved != null) {
                pointInfo.address = moved.address;
                pointInfo.lat = moved.lat;
                pointInfo.lng = moved.lng;
                addressView.setText(pointInfo.address);
            }
        }
    }
}
