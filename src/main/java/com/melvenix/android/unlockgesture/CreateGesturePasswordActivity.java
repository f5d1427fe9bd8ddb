/*
 * Lets the user draw an unlock pattern twice and stores it once both drawings match. The pattern
 * listener feeds each finished drawing into a stage machine driven by updateStage, which sets the
 * hint text and turns input on or off. Per stage it then clears the grid, schedules a delayed
 * clear, shows the preview or saves. The chosen pattern and the current stage survive recreation
 * through onSaveInstanceState and onCreate. Saving turns the lock on, returns resultCode to the
 * caller and finishes; finish asks for confirmation first when the page was opened from HomeMain
 * with the lock still off.
 */
package com.melvenix.android.unlockgesture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.unlockgesture.LockPatternView.DisplayMode;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

public class CreateGesturePasswordActivity extends MelveNixFragmentActivity {

    /**
     * Result code passed to setResult in saveAndFinish; it is static, so one value is shared by
     * all instances.
     */
    public static int resultCode = 1;

    /**
     * 字符显示的文本控件
     */
    protected TextView messageText;

    /**
     * 密码保存格式对象
     */
    private LockPatternUtils lockPatternUtils;

    /**
     * 手势绘制区
     */
    private LockPatternView lockPatternView;

    private EditText mEditText;

    /**
     * 所保存的手势密码
     */
    protected List<LockPatternView.Cell> chosenPattern = null;

    /**
     * 当前绘制状态
     */
    private Stage stage = Stage.Introduction;

    /**
     * 手势绘制预览区
     */
    private View[][] previewViews = new View[3][3];

    /**
     * 设置还未绘制的点为正常状态
     */
    private Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearDisplay();
        }
    };


    protected LockPatternView.OnPatternListener patternListener =
            new LockPatternView.OnPatternListener() {

                @Override
                public void onPatternStart() {
                    // A new drawing cancels any pending delayed clear, so that clear cannot wipe
                    // the cells being drawn.
                    lockPatternView.removeCallbacks(clearPatternRunnable);
                    resetPattern();
                }

                @Override
                public void onPatternCleared() {
                    lockPatternView.removeCallbacks(clearPatternRunnable);
                }

                @Override
                public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

                }

                @Override
                public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                    if (pattern == null)
                        return;
                    if (stage == Stage.NeedToConfirm ||
                            stage == Stage.ConfirmWrong) {
                        if (chosenPattern == null)
                            throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
                        // List equality compares cells pairwise in order, so the same dots drawn
                        // in a different order count as a mismatch and lead to ConfirmWrong.
                        if (chosenPattern.equals(pattern)) {
                            updateStage(Stage.ChoiceConfirmed);
                        } else {
                            updateStage(Stage.ConfirmWrong);
                        }
                    } else if (stage == Stage.Introduction || stage == Stage.ChoiceTooShort) {
                        // Fewer than 4 cells is rejected: a 3-cell drawing gives ChoiceTooShort,
                        // while a 4-cell one is kept.
                        if (pattern.size() < 4) {
                            updateStage(Stage.ChoiceTooShort);
                        } else {
                            // Copied so that later changes to the list passed in cannot alter the
                            // stored choice.
                            chosenPattern = new ArrayList<>(pattern);
                            updateStage(Stage.FirstChoiceValid);
                        }
                    } else {
                        // Reached in FirstChoiceValid or ChoiceConfirmed, the stages where
                        // updateStage has disabled input.
                        throw new IllegalStateException("Unexpected stage " + stage + " when "
                                + "entering the pattern.");
                    }
                }

                private void resetPattern() {

                }

            };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_create);
        initActionBar(this);

        lockPatternUtils = LockPatternUtils.fromContext(this);
        // 1. 控件初始化
        mEditText = new EditText(this);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        lockPatternView = (LockPatternView) this.findViewById(R.id.gesturepwd_create_lockview);
        messageText = (TextView) this.findViewById(R.id.gesturepwd_create_text);

        // 2. 监听器初始化
        lockPatternView.setOnPatternListener(patternListener);

        lockPatternView.setTactileFeedbackEnabled(true);

        initPreviewViews();
        if (savedInstanceState == null) {
            updateStage(Stage.Introduction);
        } else {
            // Absent when no valid first choice was made before recreation, which leaves
            // chosenPattern null.
            final String patternString = savedInstanceState.getString("chosenPattern");
            if (patternString != null) {
                chosenPattern = LockPatternUtils.deserialize(patternString);
            }
            // The stage is restored by ordinal, so reordering the Stage constants would map saved
            // state to a different stage.
            updateStage(Stage.values()[savedInstanceState.getInt("uiStage")]);
        }
        // Runs after the restored stage's updateStage, so a restored ChoiceTooShort or
        // ConfirmWrong is shown in Correct mode.
        lockPatternView.setDisplayMode(DisplayMode.Correct);

        if (savedInstanceState == null) {
            updateStage(Stage.Introduction);
        }
    }

    /**
     * 初始化手势预览区的九个点
     */
    private void initPreviewViews() {
        // Fills the 3x3 grid row by row from preview ids 0 to 8, so id n sits at row n / 3 and
        // column n % 3. For example, preview_5 is row 1, column 2.
        previewViews = new View[3][3];
        previewViews[0][0] = findViewById(R.id.gesturepwd_setting_preview_0);
        previewViews[0][1] = findViewById(R.id.gesturepwd_setting_preview_1);
        previewViews[0][2] = findViewById(R.id.gesturepwd_setting_preview_2);
        previewViews[1][0] = findViewById(R.id.gesturepwd_setting_preview_3);
        previewViews[1][1] = findViewById(R.id.gesturepwd_setting_preview_4);
        previewViews[1][2] = findViewById(R.id.gesturepwd_setting_preview_5);
        previewViews[2][0] = findViewById(R.id.gesturepwd_setting_preview_6);
        previewViews[2][1] = findViewById(R.id.gesturepwd_setting_preview_7);
        previewViews[2][2] = findViewById(R.id.gesturepwd_setting_preview_8);
    }

    /**
     * 显示手势预览
     */
    private void showChosenPatternPreview() {
        if (chosenPattern == null)
            return;
        for (LockPatternView.Cell cell : chosenPattern) {
            // Row and column index previewViews directly and must be 0 to 2. Cells not in the
            // pattern keep their previous look.
            previewViews[cell.getRow()][cell.getColumn()].setVisibility(View.VISIBLE);
            previewViews[cell.getRow()][cell.getColumn()]
                    .setBackgroundResource(R.drawable.bg_unlockivew_guidecircle_press);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the ordinal lookup in onCreate. The pattern is stored only once a valid
        // first choice exists.
        outState.putInt("uiStage", stage.ordinal());
        if (chosenPattern != null) {
            outState.putString("chosenPattern",
                    LockPatternUtils.serialize(chosenPattern));
        }
    }

    /**
     * 根据所选的状态来显示xml布局中的内容<br/>
     *
     * @param stage 要切换到的状态
     */
    private void updateStage(Stage stage) {
        this.stage = stage;

        if (stage == Stage.ChoiceTooShort) {
            messageText.setText(
                    stage.suggestion);
        } else {
            messageText.setText(stage.suggestion);
        }

        // whether the pattern is enabled
        if (stage.patternEnabled) {
            lockPatternView.enableInput();
        } else {
            lockPatternView.disableInput();
        }

        // the rest of the stuff varies enough that it is easier just to handle
        // on a case by case basis.
        lockPatternView.setDisplayMode(DisplayMode.Correct);

        switch (this.stage) {
            case Introduction:
                lockPatternView.clearDisplay();
                break;
            case ChoiceTooShort:
                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                scheduleClearPattern();
                break;
            case FirstChoiceValid:
                // FirstChoiceValid is never left on screen: it moves straight on to NeedToConfirm,
                // whose text and input setting replace its own.
                updateStage(Stage.NeedToConfirm);
                break;
            case NeedToConfirm:
                lockPatternView.clearDisplay();
                showChosenPatternPreview();
                break;
            case ConfirmWrong:
                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                scheduleClearPattern();
                break;
            case ChoiceConfirmed:
                saveAndFinish();
                break;
        }
    }

    /**
     * 手势绘制不正确的回到正常状态
     */
    private void scheduleClearPattern() {
        // Removing first keeps at most one pending clear, so repeated wrong drawings restart the
        // 500 ms delay instead of stacking.
        lockPatternView.removeCallbacks(clearPatternRunnable);
        lockPatternView.postDelayed(clearPatternRunnable, 500);
    }

    /**
     * 保存手势密码并返回结果
     */
    private void saveAndFinish() {
        // The event is traced only when the lock is being turned on from off, not when an existing
        // pattern is replaced.
        if (!AppPrefs.isLocked()) {
            TrackUtils.traceEvent("settings_gesturepassword", "开启状态");
        }
        LockPatternUtils.saveChosenPattern(chosenPattern);

        CommonUtils.stopTimer();
        // setLocked(true) must come before the finish call below. finish shows the
        // leave-confirmation dialog while the lock is off, and would otherwise ask the user after
        // a successful save.
        AppPrefs.setLocked(true);
        AccountHelper.setEnableGestureStatus(true);

        Intent intent = new Intent();
        intent.putExtra("string_safe_lock", ResourceUtils.getStringById(R.string.gesture_password_2));
        setResult(resultCode, intent);

        CreateGesturePasswordActivity.this.finish();

    }

    /**
     * 手势绘制各阶段的提示文字及是否允许绘制
     */
    protected enum Stage {

        /**
         * Each stage holds its hint text, a CreateGestureMode, the string "empty" and whether
         * drawing is allowed. The texts are looked up once, when Stage is first used, so they do
         * not follow later resource changes.
         */
        Introduction(ResourceUtils.getStringById(R.string.gesture_password_4),
                CreateGestureMode.Cancel, "empty", true),
        ChoiceTooShort(ResourceUtils.getStringById(R.string.gesture_password_5),
                CreateGestureMode.Retry, "empty", true),
        FirstChoiceValid(ResourceUtils.getStringById(R.string.gesture_password_6),
                CreateGestureMode.Retry, "empty", false),
        NeedToConfirm(ResourceUtils.getStringById(R.string.gesture_password_7),
                CreateGestureMode.Cancel, "empty", true),
        ConfirmWrong(ResourceUtils.getStringById(R.string.gesture_password_8),
                CreateGestureMode.Cancel, "empty", true),
        ChoiceConfirmed(ResourceUtils.getStringById(R.string.gesture_password_9),
                CreateGestureMode.Cancel, "empty",
                false);

        private Stage(String suggestion,
                      CreateGestureMode createMode,
                      String empty,
                      boolean patternEnabled) {
            this.empty = empty;
            this.createMode = createMode;
            this.suggestion = suggestion;
            this.patternEnabled = patternEnabled;

        }

        private String empty;
        private CreateGestureMode createMode;
        private String suggestion;
        private boolean patternEnabled;
    }

    enum CreateGestureMode {
        Cancel("cancel", true),
        CancelDisabled("cancel", false),
        Retry("createagain", true),
        RetryDisabled("createagain", false),
        Gone("empty", false);

        private CreateGestureMode(String text, boolean enabled) {
            this.text = text;
            this.enabled = enabled;
        }

        private String text;
        private boolean enabled;
    }

    /**
     * 标题栏：返回按钮关闭页面，标题按是否已开启手势锁显示
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The back button goes through the overridden finish, so the confirmation dialog applies
        // here too.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CreateGesturePasswordActivity.this.finish();
            }
        });


        if (AppPrefs.isLocked()) {
            this.mTitleBar.setTopTitle(R.string.gesture_password_2);
        } else {
            this.mTitleBar.setTopTitle(R.string.gesture_password_3);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Only switches to the locked title; nothing here restores the unlocked title once it is
        // set.
        if (AppPrefs.isLocked()) {
            this.mTitleBar.setTopTitle(R.string.gesture_password_2);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppPrefs.isLocked()) {
            this.mTitleBar.setTopTitle(R.string.gesture_password_2);
        }
    }

    @Override
    public void finish() {
        // Only a launch whose "from" extra is "HomeMain", with the lock still off, gets the
        // dialog; every other case closes directly.
        if ("HomeMain".equals(getIntent().getStringExtra("from"))) {
            if (!AppPrefs.isLocked()) {
                DialogUtils.createDialogWithButtonsForContext((Context) this, "", ResourceUtils.getStringById(R.string.gesture_password_1), ResourceUtils.getStringById(R.string.btn_dialog_no), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {

                    }
                }, ResourceUtils.getStringById(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // Calls the superclass finish to close, bypassing this override so the
                        // dialog is not shown again. The cancel button does nothing and leaves the
                        // page open.
                        CreateGesturePasswordActivity.super.finish();
                    }
                }, true, true);
            } else {
                super.finish();
            }
        } else {

            super.finish();
        }
    }


}
