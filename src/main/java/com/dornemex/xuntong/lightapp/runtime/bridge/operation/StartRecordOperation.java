/*
 * Starts an audio recording for a JavaScript bridge request and reports the result later through
 * the pending response. dispose reads an optional duration in minutes and attaches a headless
 * lifecycle fragment. Then, on the main thread, it registers as the recorder's listener and checks
 * the RECORD_AUDIO permission. startRecording refuses when a recording is already running and
 * otherwise prepares and starts the recorder on a background task. Results come back through
 * onRecordStop or onError. The fragment reports an interruption and stops the recorder if the host
 * pauses mid-recording, and the record service sits in a static field that all instances and both
 * fragment classes read.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.bizservice.IRecordService;
import com.melvenix.android.bizservice.ServiceFactory;
import com.melvenix.android.bizservice.service.RecordService;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.log.Logger2;
import com.galvonex.utils.RecordPermissionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StartRecordOperation extends AppAwareOperation implements IRecordService.RecordListener {

    /**
     * Used for the permission check and request and for attaching the lifecycle fragment.
     */
    private Activity mActivity;
    /**
     * Holds the result built by the most recent onRecordStop.
     */
    JSONObject jsonObject;
    /**
     * Static, so each construction overwrites it, and the static nested fragments read it to see
     * whether a recording is running and to stop it.
     */
    private static RecordService recordService;
    /**
     * Stays 0 when the request has no duration and is multiplied by 60 before use. For example,
     * "2" becomes 120.
     */
    private int durationMinutes;
    //主线程Handler
    private Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The app id is set on the shared record service every time an operation is built.
     */
    public StartRecordOperation(Activity activity, Object... args) {
        super(activity, args);
        recordService = (RecordService) ServiceFactory.getRecordService();
        recordService.setAppId(getAppId());
        mActivity = activity;
    }

    /**
     * Missing params fail before the response is marked pending and before any listener is
     * registered, so there is nothing to unregister on that path.
     */
    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject params = req.getParams();
        if (null == params) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        // Integer.parseInt throws NumberFormatException for text such as "1.5" or "abc", and the
        // exception propagates out of dispose.
        String duration = params.optString("duration");
        if (!TextUtils.isEmpty(duration)) {
            durationMinutes = Integer.parseInt(duration);
        }
        // The start time is captured here, before the permission check, and passed through to the
        // recorder.
        final long startTime = System.currentTimeMillis();
        //fragment添加到activity
        attachLifeFragment(mActivity, resp);

        // From here on, every outcome is delivered by an explicit sendNow from a callback or
        // branch below.
        mResp.setPending(true);

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener is registered before the permission check, so both denial branches
                // unregister it again after sending.
                recordService.register(StartRecordOperation.this);
                // Below API 23 the result comes through a callback. From API 23 a runtime check is
                // made instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    RecordPermissionUtils.checkRecordPermission(new RecordPermissionUtils.Callback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                startRecording(startTime, durationMinutes * 60);
                            } else {
                                mResp.setSuccess(false);
                                mResp.setErrorCode(100);
                                mResp.setError(ResourceUtils.getString(R.string.no_permission));
                                mResp.sendNow();
                                recordService.unregister(StartRecordOperation.this);
                            }
                        }
                    });
                } else {
                    if (ConfirmDialogUtils.hasPermission(mActivity, "android.permission.RECORD_AUDIO")) {
                        startRecording(startTime, durationMinutes * 60);
                    } else {
                        // The permission request is shown, but this call does not wait for the
                        // user's answer. It fails at once with code 100.
                        ConfirmDialogUtils.requestPermissions(mActivity, 1,
                                new String[]{"android.permission.RECORD_AUDIO"});
                        mResp.setSuccess(false);
                        mResp.setErrorCode(100);
                        mResp.setError(ResourceUtils.getString(R.string.no_permission));
                        mResp.sendNow();
                        recordService.unregister(StartRecordOperation.this);
                    }
                }
            }
        });
    }

    /**
     * The recording flag belongs to the shared service. If it is already set, this call fails with
     * 101 and leaves the running recording alone.
     */
    private void startRecording(final long startTime, final int duration) {
        if (recordService.recording) {
            mResp.setSuccess(false);
            mResp.setErrorCode(101);
            mResp.setError("录音中");
            mResp.sendNow();
            recordService.unregister(this);
            return;
        }
        // Preparing and starting the recorder run off the main thread; success sends nothing,
        // because the result comes from onRecordStop.
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            @Override
            public void run(Object params) throws AbsException {
                // The maximum duration is set before the output file is prepared and recording
                // starts. Without a duration param it is 0.
                recordService.setMaxDuration(duration);
                recordService.prepareOutputFile(null);
                recordService.startRecording(startTime);
            }

            @Override
            public void success(Object o) {

            }

            // Exceptions thrown in run arrive here, and the exception message becomes the error
            // text sent with code 101.
            @Override
            public void fail(Object o, AbsException e) {
                mResp.setSuccess(false);
                mResp.setErrorCode(101);
                mResp.setError(e.getMessage());
                mResp.sendNow();
                recordService.unregister(StartRecordOperation.this);
            }
        });
    }

    /**
     * Types outside the three cases leave the error code unset. When needReturn is false, the
     * error is stored on mResp but not sent. In both cases the listener is removed.
     */
    @Override
    public void onError(IRecordService.ErrorType type, String error, boolean needReturn) {
        mResp.setSuccess(false);
        mResp.setError(error);
        switch (type) {
            case PERMISSION_ERROR:
                mResp.setErrorCode(100); //权限错误
                break;
            case OTHER_ERROR:
                mResp.setErrorCode(101);//其他情况
                break;
            case RECORD_ERROR://录音错误
                mResp.setErrorCode(200);
                break;
            default:
                break;
        }
        if (needReturn) {
            mResp.sendNow();
        }
        recordService.unregister(this);
    }

    /**
     * The "len" key gets the byte size and the "size" key gets the duration. A response is sent
     * from here only when overTime is true. Otherwise the result stays in jsonObject and the
     * listener is removed without a send.
     */
    @Override
    public void onRecordStop(String localId, long byteSize, String type, long duration, boolean overTime, int overTimeMax) {
        //得到录音结果
        jsonObject = new JSONObject();
        try {
            jsonObject.put("localId", localId);
            jsonObject.put("len", byteSize);
            jsonObject.put("format", type);
            jsonObject.put("size", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (overTime) {
            // overTimeMax fills the format placeholder of the overtime message. The message goes
            // out as error text alongside a successful result.
            String s = String.format(MelvenixApplication.getContext().getString(R.string.overtime_after_60s_return), overTimeMax);
            mResp.setSuccess(true);
            mResp.setError(s);//超时后返回超时提示
            mResp.setData(jsonObject);
            mResp.sendNow();
        }
        recordService.unregister(this);
    }


    /**
     * Chooses the support or platform fragment path the same way as the playback operation, and
     * returns null for a context that is not an Activity.
     */
    private Object attachLifeFragment(Context context, final JsResponse jsResponse) {
        if (!(context instanceof Activity)) {
            return null;
        }
        if (context instanceof FragmentActivity) {
            return attachSupportLifeFragment((FragmentActivity) context, jsResponse);
        } else {
            return attachActivityLifeFragment((Activity) context, jsResponse);
        }
    }

    private Object attachSupportLifeFragment(final FragmentActivity activity, final JsResponse jsResponse) {
        final androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // With the fixed tag, an existing fragment is reused and given this call's response.
        SupportLifeFragment frag = (SupportLifeFragment) fragmentManager.findFragmentByTag("RECORD_LIFE_FRAG_TAG");
        if (frag == null) {
            // A new fragment starts with mResp. The existing-fragment branch below instead gets
            // the jsResponse argument.
            frag = new SupportLifeFragment(mResp);
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                fragmentManager.beginTransaction().add(frag, "RECORD_LIFE_FRAG_TAG").commitAllowingStateLoss();
            } else {
                // The response is set again on the posted path, so the fragment added later
                // still holds this call's response.
                frag.setResultCallback(jsResponse);
                final SupportLifeFragment pendingFragment = frag;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        fragmentManager.beginTransaction().add(pendingFragment, "RECORD_LIFE_FRAG_TAG").commitAllowingStateLoss();
                    }
                });
            }
        } else {
            frag.setResultCallback(jsResponse);
        }
        return frag;
    }

    /**
     * This is the platform FragmentManager version of the support path, with the same tag and the
     * same response handling.
     */
    private Object attachActivityLifeFragment(final Activity activity, final JsResponse jsResponse) {
        final android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        LifeFragment frag = (LifeFragment) fragmentManager.findFragmentByTag("RECORD_LIFE_FRAG_TAG");
        if (frag == null) {
            frag = new LifeFragment(mResp);
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                fragmentManager.beginTransaction().add(frag, "RECORD_LIFE_FRAG_TAG").commitAllowingStateLoss();
            } else {
                frag.setResultCallback(jsResponse);
                final LifeFragment pendingFragment = frag;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        fragmentManager.beginTransaction().add(pendingFragment, "RECORD_LIFE_FRAG_TAG").commitAllowingStateLoss();
                    }
                });
            }
        } else {
            frag.setResultCallback(jsResponse);
        }
        return frag;
    }

    /**
     * A headless platform fragment that holds the response to fail if the host pauses while
     * recording. It has no no-argument constructor.
     */
    public static class LifeFragment extends Fragment {
        JsResponse resultCallback;

        public LifeFragment(JsResponse resultCallback) {
            this.resultCallback = resultCallback;
        }

        public void setResultCallback(JsResponse resultCallback) {
            this.resultCallback = resultCallback;
        }

        @Override
        public void onPause() {
            // The check reads the static recordService, so it sees whichever operation last set
            // that field. The error is sent before the recorder is stopped.
            if (resultCallback != null && recordService != null && recordService.recording) {
                Logger2.w("StartRecordOperation", "onPause 录音被中断");
                resultCallback.setSuccess(false);
                resultCallback.setError("录音被中断");
                resultCallback.setErrorCode(200);
                resultCallback.sendNow();
                recordService.stopRecording(false, System.currentTimeMillis());
            }
            super.onPause();
        }
    }


    /**
     * The androidx counterpart of LifeFragment, with the same onPause interruption handling.
     */
    public static class SupportLifeFragment extends androidx.fragment.app.Fragment {
        JsResponse resultCallback;

        public SupportLifeFragment(JsResponse resultCallback) {
            this.resultCallback = resultCallback;
        }

        public void setResultCallback(JsResponse resultCallback) {
            this.resultCallback = resultCallback;
        }


        @Override
        public void onPause() {
            if (resultCallback != null && recordService != null && recordService.recording) {
                Logger2.w("StartRecordOperation", "onPause 录音被中断");
                resultCallback.setSuccess(false);
                resultCallback.setError("录音被中断");
                resultCallback.setErrorCode(200);
                resultCallback.sendNow();
                recordService.stopRecording(false, System.currentTimeMillis());
            }
            super.onPause();
        }
    }
}
