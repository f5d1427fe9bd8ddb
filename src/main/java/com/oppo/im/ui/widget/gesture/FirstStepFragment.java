/*
 * Runs the first step of gesture setup: a gesture lock is configured by an inline adapter that
 * supplies no expected sequence, and its listener clears each drawn gesture, shows a warning tip
 * when too few blocks are chosen, and on success passes the chosen values to the hosting
 * activity's second step. The listener casts the context saved in onAttach to
 * GestureSettingActivity, so the fragment can only work inside that activity. The inflated view is
 * cached across onCreateView calls, so the lock and tip view are found and wired only once.
 */
package com.oppo.im.ui.widget.gesture;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oppo.im.ttverify.R;
import com.oppo.im.ttverify.act.GestureSettingActivity;
import com.galvonex.log.Logger2;

public class FirstStepFragment extends Fragment {
    /**
     * The same depth that DepthAdapter returns, used here by the inline adapter's getDepth.
     */
    private static final int GESTURE_DEPTH = 3;

    private Context mContext;
    private View mView;
    private GestureLock mGestureLockView;
    private TextView mTipTv;
    private int[] mResultArray;

    GestureLock.GestureLockAdapter mGestureAdapter = new GestureLock.GestureLockAdapter() {
        @Override
        public GestureLockView getGestureLockViewInstance(Context mContext, int position) {
            return new MyStyleLockView(mContext);
        }

        @Override
        public int getBlockGapSize() {
            return 30;
        }

        @Override
        public int[] getCorrectGestures() {
            // No expected sequence is given at this step; the drawn gesture reaches the activity
            // through onGestureSuccess instead.
            return new int[0];
        }

        @Override
        public int getDepth() {
            return GESTURE_DEPTH;
        }

        @Override
        public int getUnmatchedBoundary() {
            return Integer.MAX_VALUE;
        }
    };

    GestureLock.OnGestureEventListener gestureEventListener = new GestureLock.OnGestureEventListener() {
        @Override
        public void onGestureEvent(boolean matched, int[] testGestures) {
            // Clears the drawn path after every completed gesture, matched or not, so the user can
            // draw again.
            mGestureLockView.clear();
        }

        @Override
        public void onUnmatchedExceedBoundary(int unmatchedCount) {
            Logger2.info("onBlockSelected unmatchedCount " + unmatchedCount);
        }

        @Override
        public void onBlockSelected(int position) {
            Logger2.info("onBlockSelected position " + position);
        }

        @Override
        public void onSelectLessFour() {
            renderTipTextView(R.string.working_at_least_four, R.color.workbench_tip_color);
        }

        @Override
        public void onGestureSuccess(int[] values) {
            renderTipTextView(R.string.working_please_setting_gesture, R.color.base_top_title_color);
            // Throws ClassCastException if the host is any other activity; mContext is only set
            // once onAttach has run.
            GestureSettingActivity activity = (GestureSettingActivity) mContext;
            activity.goToSecondStep(values);
        }
    };

    public static FirstStepFragment newInstance() {
        return new FirstStepFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the cached view, detaching it from its previous parent first
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        } else {
            // Inflated with a null root, so no parent layout params are applied; the view is kept
            // in mView and returned on later calls.
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.tt_fragment_gesture_first_step, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        mTipTv = (TextView) mView.findViewById(R.id.tip_tv);
        mGestureLockView = (GestureLock) mView.findViewById(R.id.gesture_lv);
        mGestureLockView.setAdapter(mGestureAdapter);
        mGestureLockView.setOnGestureEventListener(gestureEventListener);
    }

    private void renderTipTextView(int stringId, int colorId) {
        // Does nothing if the tip view has not yet been found by initView.
        if (mTipTv != null) {
            mTipTv.setText(stringId);
            mTipTv.setTextColor(getResources().getColor(colorId));
        }
    }
}
