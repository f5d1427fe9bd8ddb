/*
 * Hosts the face-to-face group screen: the user types a four-digit code on an on-screen keypad,
 * and the code goes to the presenter for validation as soon as four digits are in. The activity is
 * the contract's view side. The presenter drives it through callbacks such as onWeakCode,
 * showPersons, onUserResolved, showGroup and the location errors, and the activity forwards
 * keypad, submit, cancel and permission events back to it. When people show up, the keypad is
 * swapped for a participant grid and a create/join button, and showGroup opens the chat and closes
 * the screen.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.location.LocationErrorType;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;
import com.galvonex.utils.DividerGridItemDecoration;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

public class F2FCreateGroupActivity extends SwipeBackActivity implements F2FCreateGroupContract.View2 {

    private View errorTips;
    private View codeInputTip;
    private InputViewGroup codeInputView;
    private RecyclerView mRecyclerView;
    private View keyboardLayout;
    private View participantsLayout;
    private RecyclerView participantsView;
    private ParticipantsAdapter participantsAdapter;
    private View bottomLayout;
    private TextView joinTips;
    private Button createButton;

    /**
     * Created in onCreate before initView; every click handler and lifecycle callback below
     * dereferences it.
     */
    private F2FCreateGroupContract.Presenter presenter;
    /**
     * Kept so showLoading can skip a second dialog and so hideLoading and onDestroy can dismiss
     * the one on screen.
     */
    private V9LoadingDialog loadingDialog;

    @Override
    public void onResult(F2FCreateGroupContract.Presenter o) {
        attachPresenter(o);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_f2f_create_group);
        initActionBar(this);
        // Must come before initView, because initKeyboard calls presenter.bindKeyboard.
        presenter = new F2FCreateGroupPresenter(this);
        initView();
        initKeyboard();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.f2f_create_group);
        mTitleBar.setLeftBtnText(R.string.cancel);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not finish the activity itself; abortSession on the presenter
                // decides, and in this class the screen closes only through resetView or the error
                // dialogs.
                presenter.abortSession();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the presenter the same way as the title-bar cancel, instead of closing
        // the activity directly.
        presenter.abortSession();
    }

    @Override
    public void resetView() {
        finish();
    }

    private void initView() {
        initCodeViews();
        initKeyboard();
        initParticipants();
        initBottomButton();
    }

    private void initBottomButton() {
        bottomLayout = findViewById(R.id.f2f_bottom_layout);
        createButton = findViewById(R.id.create_button);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSubmit();
            }
        });
    }

    private void initKeyboard() {
        keyboardLayout = findViewById(R.id.keyboard_layout);
        mRecyclerView = findViewById(R.id.recyclerView);
        // Three columns lay the twelve keys out as four rows, and vertical scrolling is turned off
        // so the keypad stays fixed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        KeyBoardAdapter keyBoardAdapter = new KeyBoardAdapter(this);
        mRecyclerView.setAdapter(keyBoardAdapter);
        presenter.bindKeyboard(keyBoardAdapter);
    }

    private void initCodeViews() {
        errorTips = findViewById(R.id.error_tips);
        codeInputTip = findViewById(R.id.code_input_tip);
        codeInputView = findViewById(R.id.code_view);
    }

    private void initParticipants() {
        participantsLayout = findViewById(R.id.participants_layout);
        participantsView = findViewById(R.id.participants_view);
        // Participants are shown four per row.
        participantsView.setLayoutManager(new GridLayoutManager(this, 4));
        participantsAdapter = new ParticipantsAdapter(this);
        participantsView.setAdapter(participantsAdapter);
        joinTips = findViewById(R.id.join_tips);
    }

    @Override
    public void showToast(String msg) {
        SafeToast.showShortToast(this, msg);
    }

    @Override
    public void showLocationError(LocationErrorType error) {
        // Every location error type leads to the same dialog, and confirming it closes the screen.
        DialogUtils.createSimpleActivityDialog(this, getString(R.string.tip), getString(R.string.yzj_cannot_get_location), getString(R.string.confirm_im), new MyDialogBase.ButtonClickListener() {
            @Override
            public void onBtnClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ConfirmDialogUtils.handlePermissionResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // Only request code 1006 starts the presenter once permission is granted; denials
                // are not acted on here.
                if (requestCode == 1006) {
                    presenter.start();
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {

            }
        });
    }

    @Override
    public void input(String key) {
        // A new keystroke hides the error tip left by onWeakCode.
        if (errorTips.getVisibility() == View.VISIBLE) {
            errorTips.setVisibility(View.GONE);
        }
        codeInputView.input(key);
        // Validation fires automatically on the fourth digit: after keys 1, 2, 3, 4 getData is
        // "1234". A later delete drops the code back to three digits, and the next digit triggers
        // validation again.
        if (codeInputView.getData().length() == 4) {
            presenter.validateCode(codeInputView.getData());
        }
    }

    @Override
    public void onWeakCode() {
        // Shows the tip and wipes the entered digits so the user can type a fresh code.
        errorTips.setVisibility(View.VISIBLE);
        resetLoading();
    }

    @Override
    public void resetLoading() {
        codeInputView.clearData();
    }

    @Override
    public void showLoading(String msg) {
        // Only one loading dialog is shown at a time; a call while one is showing is ignored and
        // the first message stays.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = DialogUtils.createCancelableLoadingDialog(this, msg, true);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-open dialog so it does not outlive the activity, and stops the
        // presenter's heartbeat.
        hideLoading();
        presenter.stopHeartbeat();
    }

    @Override
    public void showPersons(List<PersonDetail> list) {
        // Presenter results can arrive after the screen has started finishing, and they are
        // dropped then.
        if (isFinishing()) {
            return;
        }
        participantsAdapter.setParticipants(list);
        showParticipantsPanel();
    }

    private void showParticipantsPanel() {
        // Runs only once: after the bottom layout becomes visible, later showPersons calls just
        // refresh the adapter.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // Locks every code cell so stray keys cannot change the code that is shown.
        codeInputView.setInputDone();
        bottomLayout.setVisibility(View.VISIBLE);
        keyboardLayout.setVisibility(View.GONE);
        // Converts 76dp to pixels and negates it so the code row slides up; at a density of 2.0
        // that is -152 px.
        float height = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76, getResources().getDisplayMetrics());
        ObjectAnimator animator = ObjectAnimator.ofFloat(codeInputView, "translationY", 0, height);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The grid appears only after the 500 ms slide, so it does not overlap the moving
                // code row.
                participantsLayout.setVisibility(View.VISIBLE);
                participantsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(500);
        animator.start();
        // Fades the input hint out alongside the slide.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(codeInputTip, "alpha", 1f, 0f);
        animator2.setDuration(500);
        animator2.start();
    }

    @Override
    public void onUserResolved(boolean creator, String creatorName) {
        if (isFinishing()) {
            return;
        }
        if (creator) {
            createButton.setText(R.string.f2f_create_ext_group);
        } else {
            createButton.setText(R.string.join_f2f_ext_group);
            // Without a creator name a generic tip is shown; otherwise the name is placed in front
            // of the localized suffix.
            if (TextUtils.isEmpty(creatorName)) {
                joinTips.setText(R.string.f2f_create_group_tips);
            } else {
                joinTips.setText(creatorName + getString(R.string.f2f_create_group_top_tips));
            }
        }
    }

    @Override
    public void showGroup(Group group, boolean isCreateOrJoin) {
        if (isFinishing()) {
            return;
        }
        // The heartbeat stops before the chat opens, and resetView then finishes the activity.
        presenter.stopHeartbeat();
        ActivityIntentTools.openChatCreate(this, group, null, null, isCreateOrJoin);
        resetView();
    }

    @Override
    public void onNoLocation() {
        if (isFinishing()) {
            return;
        }
        // Cancel closes the screen; Retry asks the presenter to locate again.
        DialogUtils.createDefaultDialog((Context) this, getString(R.string.tip), getString(R.string.get_location_failed_retry), getString(R.string.cancel),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        finish();
                    }
                }, getString(R.string.retry), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        presenter.startLocating();
                    }
                });
    }

    public void attachPresenter(F2FCreateGroupContract.Presenter presenter) {
    }
}
