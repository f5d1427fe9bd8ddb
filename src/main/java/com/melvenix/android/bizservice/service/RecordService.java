/*
 * Records microphone audio into an AMR-WB file and reports stops and errors to registered
 * RecordListeners through dispatch. Callers set the appId, call prepareOutputFile to fix the
 * target file, and then call startRecording; stopRecording releases the recorder and reports the
 * path, the duration and the size. While recording, a daemon Timer fires every 100 ms and posts a
 * tick to the main thread, which counts time and stops the recording once maxDurationSeconds is
 * reached. One shared instance comes from getInstance, and its start and stop methods are
 * synchronized on it.
 */
package com.melvenix.android.bizservice.service;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.bizservice.CallbackDispatcher;
import com.melvenix.android.bizservice.IRecordService;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.utils.LightAppFileUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class RecordService extends CallbackDispatcher<IRecordService.RecordListener, RecordService.UpdateType> implements IRecordService {

    public enum UpdateType {
        ON_ERROR,
        ON_RECORD_STOP,
        ON_SUCCESS
    }

    private MediaRecorder mMediaRecorder;
    private File outputFile;
    /**
     * Default of 60 seconds; setMaxDuration only accepts values from 1 to 3600.
     */
    private int maxDurationSeconds = 60;
    private TimerTask timerTask = null;
    private Timer timer = null;
    /**
     * Number of 100 ms ticks since the last startRecording, which resets it to zero.
     */
    private long elapsedTicks = 0;
    public boolean recording = false;
    /**
     * Caller-supplied start timestamp, subtracted from the stop timestamp; onTimerTick passes
     * System.currentTimeMillis, so both are treated as milliseconds.
     */
    private long startTime = 0;

    private static volatile RecordService instance;
    private String appId;

    /**
     * dcl双重校验锁
     *
     * @return
     */
    public static RecordService getInstance() {
        if (instance == null) {
            synchronized (RecordService.class) {
                // Checked again under the lock so that two threads passing the first check create
                // only one instance.
                if (instance == null)
                    instance = new RecordService();
            }
        }
        return instance;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public File prepareOutputFile(String filePath) {

        // Uses the record directory for the current appId, so setAppId should come first. An empty
        // name becomes a nanoTime-based one, while "memo" becomes memo.amr in that directory.
        String path = LightAppFileUtils.getRecordDir(appId);
        if (TextUtils.isEmpty(filePath)) {
            outputFile = new File(path, System.nanoTime() + ".amr");
        } else {
            outputFile = new File(path, filePath + ".amr");
        }
        return outputFile;
    }

    @Override
    public synchronized void startRecording(final long startTime) {

        this.startTime = startTime;

        elapsedTicks = 0;
        recording = true;
        // Cancels any timer left from an earlier run, so only one ticker drives onTimerTick.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // A recorder left from an earlier run is reset, released and dropped before a new one is
        // created.
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        try {
            mMediaRecorder = new MediaRecorder();
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            // Payload order (ErrorType, String message, boolean) matches the casts in
            // notifyListener's ON_ERROR case.
            dispatch(UpdateType.ON_ERROR, new Object[]{IRecordService.ErrorType.RECORD_ERROR, ResourceUtils.getStringById(R.string.cannot_start_media_dev_im), true});
            return;
        }
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // No tick is posted once the recorder is released; a tick already posted is
                // guarded again inside onTimerTick.
                if (mMediaRecorder == null) {
                    return;
                }
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTimerTick();
                    }
                });

            }
        };
        // A daemon timer thread does not keep the process alive on its own.
        timer = new Timer(true);
        try {
            // The recorder is configured in the order source, output format, output file, encoder,
            // then prepare and start. A failure in any step, including an outputFile that was
            // never prepared, lands in the catch below as PERMISSION_ERROR.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            mMediaRecorder.setOutputFile(outputFile.getAbsolutePath());
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // The first tick comes after 100 ms, and ticks then repeat every 100 ms.
            timer.schedule(timerTask, 100, 100);

        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            dispatch(UpdateType.ON_ERROR, new Object[]{IRecordService.ErrorType.PERMISSION_ERROR, ResourceUtils.getStringById(R.string.record_setting_failed_im), true});
        }
    }

    @Override
    public synchronized void stopRecording(final boolean artificial, final long stopTime) {
        recording = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // Stopping with no recorder (never started, already stopped, or creation failed) reports
        // OTHER_ERROR with the caller's flag.
        if (mMediaRecorder == null) {
            dispatch(UpdateType.ON_ERROR, new Object[]{IRecordService.ErrorType.OTHER_ERROR, ResourceUtils.getStringById(R.string.not_init_frist_use_record), artificial});
            return;
        }
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        // Values are in the order notifyListener casts them: path, whole seconds as a long (start
        // 1000 and stop 8500 give 7), the format, the file length in bytes, the flag, and the
        // maximum duration as an int.
        dispatch(UpdateType.ON_RECORD_STOP, new Object[]{outputFile.getPath(), (stopTime - startTime) / 1000, "amr", outputFile.length(), artificial, maxDurationSeconds});
    }

    @Override
    public void setMaxDuration(int maxDuration) {
        // Values outside 1..3600 are ignored and the previous maximum is kept.
        if (maxDuration > 0 && maxDuration <= 3600) {
            this.maxDurationSeconds = maxDuration;
        }
    }

    // 每 100ms 调用一次，满 10 次为一秒
    private void onTimerTick() {
        elapsedTicks++;
        // Integer division: 605 ticks give 60 seconds, which stops the recording at the default
        // maximum.
        int elapsedSeconds = (int) (elapsedTicks / 10);
        try {
            if (mMediaRecorder == null) {
                return;
            }
            int amplitude = mMediaRecorder.getMaxAmplitude();
            if (amplitude > 8192) {
                amplitude = 8192;
            }
            // The amplitude is clamped to 8192 and then scaled to 0..31: 4096 gives 4096*31/8192 =
            // 15.
            int level = amplitude * 31 / 8192;

            if (elapsedSeconds >= maxDurationSeconds) {
                // Passes true as the flag, which listeners receive unchanged in onRecordStop.
                stopRecording(true, System.currentTimeMillis());
            }
        } catch (Exception e) {
            // Any exception from the recorder ends the recording with the flag set to false.
            stopRecording(false, System.currentTimeMillis());
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyListener(final IRecordService.RecordListener listener, final UpdateType uiType, Object... data) {
        // Each case casts data by position, so the arrays built at the dispatch calls must keep
        // the same order and types.
        switch (uiType) {
            case ON_ERROR:
                listener.onError((IRecordService.ErrorType) data[0], (String) data[1], (boolean) data[2]);
                break;
            case ON_RECORD_STOP:
                listener.onRecordStop((String) data[0], (long) data[1], (String) data[2], (long) data[3], (boolean) data[4], (int) data[5]);
                break;

        }
    }

    /**
     * Main-looper handler used to move timer ticks from the Timer thread onto the main thread.
     */
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void handleUiMessage(Message msg) {
    }

}
