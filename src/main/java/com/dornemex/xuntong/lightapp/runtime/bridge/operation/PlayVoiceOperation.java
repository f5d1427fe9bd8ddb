/*
 * Plays a local audio file for a JavaScript bridge request and reports the outcome through the
 * operation's response object. The constructor registers the operation as a listener on the audio
 * play service. dispose checks the localId path, attaches a headless lifecycle fragment, starts
 * playback and answers with playStatus 0. onCompletion later answers with playStatus 1 on the same
 * response and unregisters. The fragment type depends on whether the host is a FragmentActivity,
 * and it stops playback and removes the listener when the host stops or is destroyed.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.bizservice.IPlayVoiceService;
import com.melvenix.android.bizservice.ServiceFactory;
import com.melvenix.android.bizservice.service.AudioPlayService;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayVoiceOperation extends BaseOperation implements IPlayVoiceService.PlayListener {
    /**
     * Used only when a fragment has to be added from a thread other than the main one; the
     * transaction is posted here instead.
     */
    private Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Taken from ServiceFactory at construction and also handed to the lifecycle fragment, so the
     * fragment can stop the same playback.
     */
    private AudioPlayService playService;

    /**
     * Registration happens before any request is checked, so the validation failures in dispose
     * and onCompletion undo it with unregister.
     */
    public PlayVoiceOperation(Activity activity) {
        super(activity);
        playService = ServiceFactory.getAudioPlayService();
        playService.register(this);
    }

    /**
     * The response is marked pending first, and every branch below ends with an explicit sendNow.
     */
    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);
        JSONObject obj = req.getParams();
        if (null == obj) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            playService.unregister(this);
            mResp.sendNow();
            return;
        }

        // The null fallback means a missing key and an empty value both fail the isEmpty check
        // with code -1.
        String localId = obj.optString("localId", null);
        if (TextUtils.isEmpty(localId)) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            playService.unregister(this);
            mResp.sendNow();
            return;
        }

        // localId is used directly as a filesystem path. A path that does not exist gets code 1
        // rather than -1, so the caller can tell a missing file from a missing parameter.
        File file = new File(localId);
        if (!file.exists()) {
            resp.setSuccess(false);
            resp.setErrorCode(1);
            resp.setError(ResourceUtils.getString(R.string.local_file_not_exist));
            playService.unregister(this);
            mResp.sendNow();
            return;
        }

        // The fragment is attached before playback starts, so a host that stops during playback
        // also stops the sound. The returned fragment is not used here.
        attachLifeFragment(mActivity, playService, this, localId);
        //开始播放
        if (playService.startPlayback(localId)) {
            // For example, a successful start sends {"playStatus":0}, and onCompletion later sends
            // {"playStatus":1} through the same mResp.
            resp.setSuccess(true);
            JSONObject data = new JSONObject();
            try {
                data.put("playStatus", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mResp.setData(data);
            mResp.sendNow();
        } else {
            // A refused start sends only success false, with no error text or code.
            resp.setSuccess(false);
            mResp.sendNow();
        }
    }

    /**
     * The play service calls this when playback ends. The data replaces the start data on the
     * shared mResp before it is sent again.
     */
    @Override
    public void onCompletion() {
        mResp.setSuccess(true);
        JSONObject data = new JSONObject();
        try {
            data.put("playStatus", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResp.setData(data);
        mResp.sendNow();
        playService.unregister(this);
    }

    /**
     * A context that is not an Activity gets null and no fragment, so nothing ties playback to a
     * lifecycle. FragmentActivity is tested first because it is also an Activity.
     */
    private Object attachLifeFragment(Context context, final AudioPlayService playService
            , final IPlayVoiceService.PlayListener listener
            , String localId) {
        if (!(context instanceof Activity)) {
            return null;
        }
        if (context instanceof FragmentActivity) {
            return attachSupportLifeFragment((FragmentActivity) context, playService, listener, localId);
        } else {
            return attachActivityLifeFragment((Activity) context, playService, listener, localId);
        }
    }

    private Object attachSupportLifeFragment(final FragmentActivity activity
            , final AudioPlayService playService
            , final IPlayVoiceService.PlayListener listener
            , String localId) {
        final androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The fixed tag means one fragment per activity; if one already exists, it is reused and
        // takes the new playService, listener and localId.
        SupportLifeFragment frag = (SupportLifeFragment) fragmentManager.findFragmentByTag((PlayVoiceOperation.class.getSimpleName() + "TAG"));
        if (frag != null) {
            frag.playService = playService;
            frag.listener = listener;
            frag.localId = localId;
        }
        if (frag == null) {
            frag = new SupportLifeFragment(playService, listener, localId);
            // On the main thread the fragment is added at once. Otherwise the add is posted, and
            // this method returns the fragment before it is attached. commitAllowingStateLoss lets
            // the add go through even after the activity has saved its state.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                fragmentManager.beginTransaction().add(frag, (PlayVoiceOperation.class.getSimpleName() + "TAG")).commitAllowingStateLoss();
            } else {
                final SupportLifeFragment pendingFragment = frag;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        fragmentManager.beginTransaction().add(pendingFragment, (PlayVoiceOperation.class.getSimpleName() + "TAG")).commitAllowingStateLoss();
                    }
                });
            }
        }
        return frag;
    }

    /**
     * This is the platform FragmentManager version of the support path, with the same tag, reuse
     * rule and thread handling.
     */
    private Object attachActivityLifeFragment(final Activity activity, final AudioPlayService playService
            , final IPlayVoiceService.PlayListener listener
            , String localId) {
        final android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        LifeFragment frag = (LifeFragment) fragmentManager.findFragmentByTag((PlayVoiceOperation.class.getSimpleName() + "TAG"));
        if (frag != null) {
            frag.playService = playService;
            frag.listener = listener;
            frag.localId = localId;
        }
        if (frag == null) {
            frag = new LifeFragment(playService, listener, localId);
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                fragmentManager.beginTransaction().add(frag, (PlayVoiceOperation.class.getSimpleName() + "TAG")).commitAllowingStateLoss();
            } else {
                final LifeFragment pendingFragment = frag;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        fragmentManager.beginTransaction().add(pendingFragment, (PlayVoiceOperation.class.getSimpleName() + "TAG")).commitAllowingStateLoss();
                    }
                });
            }
        }
        return frag;
    }

    /**
     * A headless platform fragment that carries the service, listener and path. When the framework
     * re-creates it through the no-argument constructor, its fields are null, and the null checks
     * below skip cleanup.
     */
    public static class LifeFragment extends Fragment {
        private AudioPlayService playService;
        private String localId;
        private IPlayVoiceService.PlayListener listener;

        public LifeFragment() {
        }

        public LifeFragment(AudioPlayService playService, IPlayVoiceService.PlayListener listener, String localId) {
            this.localId = localId;
            this.playService = playService;
            this.listener = listener;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Playback is stopped and the listener removed here and again in onStop, so cleanup
            // runs at the first stop of the host and repeats at destruction.
            if (playService != null) {
                playService.stopPlayback(localId);
                playService.unregister(listener);
            }
        }


        /**
         * Only calls super, so pausing alone does not stop playback.
         */
        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            if (playService != null) {
                playService.stopPlayback(localId);
                playService.unregister(listener);
            }
        }
    }


    /**
     * The androidx counterpart of LifeFragment, with the same fields, constructors and cleanup in
     * onStop and onDestroy.
     */
    public static class SupportLifeFragment extends androidx.fragment.app.Fragment {
        private AudioPlayService playService;
        private String localId;
        private IPlayVoiceService.PlayListener listener;

        public SupportLifeFragment() {
        }

        public SupportLifeFragment(AudioPlayService playService, IPlayVoiceService.PlayListener listener, String localId) {
            this.localId = localId;
            this.playService = playService;
            this.listener = listener;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (playService != null) {
                playService.stopPlayback(localId);
                playService.unregister(listener);
            }
        }


        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            if (playService != null) {
                playService.stopPlayback(localId);
                playService.unregister(listener);
            }
        }
    }
}
