/*
 * Provides a blank pager page: it only inflates an empty layout and logs when its hidden state
 * changes.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galvonex.meeting.live.R;

public class LiveEmptyFragment extends Fragment {
    private static final String TAG = LiveEmptyFragment.class.getSimpleName();

    /**
     * Arguments are an empty bundle; the fragment takes no input.
     */
    public static LiveEmptyFragment newInstance() {
        Bundle args = new Bundle();
        LiveEmptyFragment fragment = new LiveEmptyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this must remain.
     */
    public LiveEmptyFragment() {
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves adding the view to the container to the fragment framework.
        return inflater.inflate(R.layout.meeting_fra_live_empty, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged: " + hidden);
    }
}
