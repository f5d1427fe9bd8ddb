/*
 * Logs each fragment lifecycle callback with the concrete subclass name and the instance string,
 * and keeps the hosting activity from attach until detach. onAttach stores the activity in
 * mActivity and onDetach clears it, so isActivityFinish can report whether the fragment still has
 * a live, unfinished host. Most callbacks log through Logger2.dumpSilently under the shared tag,
 * while onAttach builds its message in the reusable mBuffer and logs it with Logger2.info.
 */
package com.melvenix.android.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galvonex.log.Logger2;

public  class BaseFragment extends Fragment {

    /**
     * Set in onAttach and nulled in onDetach; outside that window it is null, which
     * isActivityFinish treats as finished.
     */
    protected Activity mActivity;
    private static String TAG = "Fragment";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Empties the reused buffer before appending, so a fragment class named ChatFragment logs
        // exactly "ChatFragment.onAttach()" with nothing left over from an earlier message.
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onAttach()");
        Logger2.info(mBuffer.toString());

        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Appending toString() adds the instance identity, so two fragments of the same class can
        // be told apart in the log.
        Logger2.dumpSilently(TAG,"oncreate:" + mClassName + "," + this.toString());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=super.onCreateView(inflater, container, savedInstanceState);
        Logger2.dumpSilently(TAG,"onCreateView:" + mClassName + "," + this.toString());


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.dumpSilently(TAG,"onActivityCreated:" + mClassName + "," + this.toString());

    }


    @Override
    public void onStart() {
        super.onStart();
        Logger2.dumpSilently(TAG,"onStart:" + mClassName + "," + this.toString());

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.dumpSilently(TAG,"onResume:" + mClassName + "," + this.toString());

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.dumpSilently(TAG,"onHiddenChanged:" + mClassName + "," + this.toString());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger2.dumpSilently(TAG,"onSaveInstanceState:" + mClassName + "," + this.toString());

    }

    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
        Logger2.dumpSilently(TAG,"setRetainInstance:" + mClassName + "," + this.toString());

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.dumpSilently(TAG,"onPause:" + mClassName + "," + this.toString());

    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.dumpSilently(TAG,"onStop:" + mClassName + "," + this.toString());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.dumpSilently(TAG,"onDestroyView:" + mClassName + "," + this.toString());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.dumpSilently(TAG,"onDestroy:" + mClassName + "," + this.toString());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.dumpSilently(TAG,"onDetach:" + mClassName + "," + this.toString());

        mActivity = null;
    }

    /**
     * True when the fragment is detached (mActivity null), the framework reports no activity, or
     * that activity is finishing; the null checks come first, so isFinishing is only called on a
     * non-null activity.
     */
    public boolean isActivityFinish(){
        return mActivity == null || getActivity() == null || getActivity().isFinishing();
    }

    protected StringBuffer mBuffer = new StringBuffer();

    /**
     * Evaluated at construction through getClass(), so it holds the runtime subclass name rather
     * than BaseFragment; field initializers run before any lifecycle callback, so it is ready by
     * onAttach.
     */
    protected final String mClassName = getClass().getSimpleName();


}
