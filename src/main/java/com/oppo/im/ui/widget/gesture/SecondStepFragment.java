/*
 * Second screen of gesture-password setup: the user redraws the pattern, which is checked against
 * the first-step pattern held in mFirstResultArray and handed to the GestureLock through a
 * DepthAdapter. The host sets that pattern with setFirstResultArray. When GestureLock reports a
 * match of at least four blocks, the pattern is stored in SystemConfigSp, a WorkbenchEvent is
 * posted on EventBus and the host activity finishes. On a mismatch or too short a pattern, a tip
 * is shown and one second later the host is told to return to the first step. Both exits cast the
 * stored context to GestureSettingActivity, so the fragment must be hosted by one.
 */
package com.oppo.im.ui.widget.gesture;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvenix.android.util.SafeToast;
import com.oppo.im.sp.SystemConfigSp;
import com.oppo.im.ttverify.IMWorkbenchManager;
import com.oppo.im.ttverify.R;
import com.oppo.im.ttverify.act.GestureSettingActivity;
import com.oppo.im.ttverify.event.WorkbenchEvent;
import com.galvonex.log.Logger2;

import org.greenrobot.eventbus.EventBus;

public class SecondStepFragment extends Fragment {

    /**
     * Number of selected blocks a pattern must exceed; with 3, a valid pattern has at least four
     * blocks.
     */
    private static final int GESTURE_DEPTH = 3;

    private Context mContext;
    private View mView;
    private TextView mTipTv;
    private GestureLock mGestureLockView;
    /**
     * First-step pattern; it starts empty so initView can build an adapter even before
     * setFirstResultArray is called.
     */
    private int[] mFirstResultArray = new int[0];

    public static SecondStepFragment newInstance() {
        SecondStepFragment secondStepFragment = new SecondStepFragment();
        return secondStepFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view recreation, and it is detached from its old
        // parent first because a view that already has a parent cannot be added to another
        // container.
        if (mView != null) {
            ViewGroup vp = (ViewGroup) mView.getParent();
            if (vp != null) {
                vp.removeView(mView);
            }
            return mView;
        }
        // Inflated without a parent; the fragment machinery attaches the returned view.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.tt_fragment_gesture_second_step, null);
        initView();
        return mView;
    }

    private void initView() {
        mTipTv = (TextView) mView.findViewById(R.id.tip_tv);
        mGestureLockView = (GestureLock) mView.findViewById(R.id.gesture_lv);
        mGestureLockView.setAdapter(new DepthAdapter(mFirstResultArray));
        mGestureLockView.setOnGestureEventListener(gestureEventListener);
    }

    GestureLock.OnGestureEventListener gestureEventListener = new GestureLock.OnGestureEventListener() {
        @Override
        public void onBlockSelected(int cId) {
            Logger2.info("onBlockSelected position " + cId);
        }

        @Override
        public void onGestureEvent(boolean matched, int[] resultArray) {
            // Only patterns with more than GESTURE_DEPTH chosen blocks are judged here; shorter
            // ones only clear the lock.
            if (isResultArrayRight(resultArray)) {
                if (matched) {
                    // On a match, the gesture lock time is set to "0" before the pattern is saved
                    // and the screen closed.
                    IMWorkbenchManager.updateGestureLockTime(mContext, String.valueOf(0));
                    saveGesturePassword(resultArray);
                    actFinish();
                } else {
                    renderTipTextView(R.string.working_gesture_pwd_no_match, R.color.workbench_tip_color);
                    goBackFirstStep();
                }
            }

            // The lock is cleared after every gesture event, whatever the outcome, so the next
            // attempt starts blank.
            mGestureLockView.clear();
        }

        @Override
        public void onUnmatchedExceedBoundary(int unmatchedCount) {
            Logger2.info("onBlockSelected unmatchedCount " + unmatchedCount);
        }

        @Override
        public void onSelectLessFour() {
            renderTipTextView(R.string.working_at_least_four, R.color.workbench_tip_color);
            goBackFirstStep();
        }

        @Override
        public void onGestureSuccess(int[] resultArray) {
            Logger2.info("onGestureSuccess");
        }
    };

    /**
     * Counts entries that are not -1; e.g. [4, 1, 7, -1] gives 3, which is not above GESTURE_DEPTH
     * and so returns false, while four chosen blocks return true.
     */
    private boolean isResultArrayRight(int[] resultArray) {
        int count = 0;
        for (int result : resultArray) {
            if (result != -1) {
                count++;
            }
        }
        if (count > GESTURE_DEPTH) {
            return true;
        }
        return false;
    }

    private void renderTipTextView(int stringResId, int colorResId) {
        // mTipTv is null until initView runs, so a call made before the view exists does nothing.
        if (mTipTv != null) {
            mTipTv.setText(stringResId);
            mTipTv.setTextColor(mContext.getResources().getColor(colorResId));
        }
    }

    /**
     * Joins block ids, each followed by a comma, so [0, 4, 8, 5] becomes "0,4,8,5,". It stores
     * that under "ver_ges" and sets "last_ver_mode" to 1.
     */
    private void saveGesturePassword(int[] resultArray) {
        StringBuilder signBuilder = new StringBuilder();
        for (int cId : resultArray) {
            signBuilder.append(cId);
            signBuilder.append(",");
        }
        String signKey = signBuilder.toString();

        SystemConfigSp.getInstance().putStringValue("ver_ges", signKey);
        SystemConfigSp.getInstance().putIntValue("last_ver_mode", 1);
    }

    private void actFinish() {
        // The toast and the event go out before the host is finished; if mContext is not a
        // GestureSettingActivity, the cast below throws ClassCastException.
        SafeToast.showShortToast(getContext(), R.string.working_gesture_setting_success);

        /* 发送 URL */
        WorkbenchEvent workbenchEvent = new WorkbenchEvent("jumpUrl", WorkbenchEvent.Event.WORKBENCH_JUMP);
        EventBus.getDefault().post(workbenchEvent);

        GestureSettingActivity gestureSettingActivity = (GestureSettingActivity) mContext;
        gestureSettingActivity.finish();
    }

    // 延时返回第一个界面
    private void goBackFirstStep() {
        // The Handler binds to the Looper of the thread running the listener. After 1000 ms it
        // resets the tip to the re-enter prompt and asks the host to go back a page, so the error
        // tip stays visible for one second.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                renderTipTextView(R.string.working_enter_gesture_again, R.color.base_top_title_color);
                ((GestureSettingActivity) mContext).goBackFirstStep();
            }
        }, 1000);
    }

    public void setFirstResultArray(int[] resultArray) {
        // The array is copied so later changes by the caller cannot alter the stored pattern. If
        // the view already exists, the adapter is replaced so the lock gets one built from the new
        // pattern.
        mFirstResultArray = resultArray.clone();
        if (mGestureLockView != null) {
            mGestureLockView.setAdapter(new DepthAdapter(mFirstResultArray));
        }
    }

}
