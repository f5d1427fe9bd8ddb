/*
 * Drives voice recording, speech transcription, audio format conversion and playback on Android.
 * startRecording resets the per-session flags and file names, then starts either a direct AMR
 * recording (type 3) or a background raw recording (type 4); stopRecording dispatches on the
 * stored type. For type 4, the record callback starts a 15-second countdown and a loading dialog,
 * then runs conversion and transcription side by side, with all UI work routed through a
 * main-looper handler. Whichever of the conversion or transcription callbacks finishes second
 * stops the timer and delivers the result, unless the timer has already expired and delivered. The
 * static methods play audio through a shared player, switching to converted PCM playback when the
 * media player reports certain errors, and a preference remembers that choice; TTS text is spoken
 * to a file and then converted to AMR.
 */
package com.galvonex.euterpelib;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvonex.euterpelib.loadingdlg.TranslateLoadingDlg;
import com.galvonex.euterpelib.media.ConvertCallback;
import com.galvonex.euterpelib.media.RecordCallback;
import com.galvonex.euterpelib.audio.AudioPlayer;
import com.galvonex.euterpelib.recorder.AudioRecorder;
import com.galvonex.euterpelib.speech.SpeechManager;
import com.galvonex.euterpelib.speech.SpeechCallbacks;
import com.galvonex.euterpelib.speech.TtsHelper;
import com.galvonex.euterpelib.speech.TtsHelper.TtsCallback;
import com.galvonex.euterpelib.util.AudioFiles;
import com.galvonex.euterpelib.util.EuterpePrefs;
import com.galvonex.euterpelib.util.Logger2;

import java.io.File;

public class VoiceManager implements SpeechCallbacks.ResultListener {

    /**
     * Process-wide environment shared by every instance; it is null until setAdapter is called,
     * and saveRecordFile treats a null config as non-debug.
     */
    public static EuterpeEnvironment sConfig;

    /**
     * Stores the environment and, when it is non-null, copies its debug flag into the logger and
     * initialises the preference store with the app context; passing null clears the config but
     * leaves those earlier settings unchanged.
     */
    public static void setAdapter(EuterpeEnvironment config) {
        sConfig = config;
        if (sConfig != null) {
            Logger2.debug = sConfig.isDebug();
            EuterpePrefs.init(sConfig.getAppContext());
        }
    }

    public static EuterpeEnvironment getConfig() {
        return sConfig;
    }

    /**
     * Message codes for mUiHandler, chained so each is one more than the last (1 to 5); they must
     * stay distinct because handleMessage picks its action by comparing msg.what.
     */
    private static int MSG_SHOW_LOADING = 1;
    private static int MSG_HIDE_LOADING = MSG_SHOW_LOADING + 1;
    private static int MSG_DELIVER_RESULT = MSG_HIDE_LOADING + 1;
    private static int MSG_START_TIMER = MSG_DELIVER_RESULT + 1;
    private static int MSG_STOP_TIMER = MSG_START_TIMER + 1;


    /**
     * Recorder for the current session; the type 2 and type 3 stop paths null it, and
     * startRecording creates a new one when it is null.
     */
    private AudioRecorder recorder = null;
    /**
     * mFileName and amrFileName share one nanoTime stem set in startRecording, so a stem of 123
     * gives 123.xtp for the raw recording and 123.amr for the AMR file.
     */
    private String mFileName = "";
    private String mFilePath = "";
    private String amrFileName = "";
    /**
     * Set from the isEnd argument of startRecording; when false, the raw recording is deleted
     * outside debug mode once both conversion and transcription have finished.
     */
    private boolean keepAudio = false;
    private VoiceCallback callback = null;
    /**
     * Session type chosen by startRecording; stopRecording acts only on 2, 3 and 4 and ignores any
     * other value.
     */
    private int mType = 0;
    /**
     * Transcription text accumulated across onResult calls and reset at the start of each session.
     */
    private String translatedText = "";
    private SpeechManager translator = null;
    private Context mContext = null;
    private TranslateLoadingDlg loadingDialog = null;
    /**
     * Copied from the stopRecording argument; the type 4 record callback proceeds only when this
     * is true, and otherwise deletes the temporary file.
     */
    private boolean stopRequested = false;
    private CountDownTimer countDownTimer = null;

    //录音转换后是否完成
    private boolean transformDone = false;
    //录音翻译后是否完成
    private boolean translateDone = false;
    //是否超时
    private boolean timerExpired = false;
    //翻译是否成功
    private boolean translateSuccess = false;
    //转换是否成功
    private boolean transformSuccess = false;
    //翻译耗时
    private long translateDuration = 0;


    public VoiceManager(Context activity) {
        mContext = activity;
        init();
    }

    public void init() {
        recorder = new AudioRecorder();
    }

    /**
     * Records whether this stop is a real end before dispatching, because the type 4 record
     * callback reads that flag later.
     */
    public void stopRecording(Boolean isEnd) {
        Logger2.log("停止录音");
        stopRequested = isEnd;
        if (mType == 2) {
            stopMediaRecordAndTranslate(isEnd);
        } else if (mType == 3) {
            stopJustRecord(isEnd);
        } else if (mType == 4) {
            stopRecordAndTranslate(isEnd);
        }
    }

    /**
     * Only stops the background recording; the rest of the type 4 pipeline continues in
     * recordListener once the recorder reports its file.
     */
    private void stopRecordAndTranslate(Boolean isEnd) {
        Logger2.log("stopAudioRecoderAndStartTranslate");
        //结束录音
        if (recorder != null) {
            recorder.stopRecordAudio();
        }
    }

    /**
     * For type 3, a stop with isEnd false deletes the AMR file, while a real end hands the AMR
     * name to the callback with success true and a zero duration.
     */
    private void stopJustRecord(Boolean isEnd) {
        Logger2.log("stopJustRecoder");
        //结束录音
        if (recorder != null) {
            recorder.stopRecord();
            recorder = null;
        }
        if (!isEnd) {
            //如果要将文件删除，执行删除操作
            saveAmrFile();
            return;
        }
        //直接将结果传出去
        if (callback != null) {
            callback.onRecordResult(amrFileName, true, 0);
        }
    }

    //删除
    private void saveAmrFile() {
        // Deletes, despite the method name, the AMR recording of the current session.
        AudioFiles.deleteFile(mFilePath, amrFileName);
    }

    //调试模式下保留录音文件
    private void saveRecordFile() {
        // Deletes the raw .xtp recording unless a config exists and reports debug mode.
        if (sConfig == null || !sConfig.isDebug()) {
            AudioFiles.deleteFile(mFilePath, mFileName);
        }
    }

    //type为2时是MediaRecord录音方案
    private void stopMediaRecordAndTranslate(Boolean isEnd) {
        Logger2.log("stopMediaRecoderAndStartTranslate");

        //结束录音
        if (recorder != null) {
            recorder.stopRecord();
            recorder = null;
        }
        if (!isEnd) {
            //如果要将文件删除，执行删除操作
            saveRecordFile();
            return;
        }
        // A transcriber is created only when none exists; if one is already active the stop
        // returns without transcribing, and if initialisation fails it is dropped and nothing is
        // delivered.
        if (translator == null) {
            translator = new SpeechManager();
            boolean ret = translator.initialize(mContext, this);
            if (!ret) {
                translator = null;
                return;
            }
        } else {
            return;
        }
        // Type 2 has no conversion step, so onFinish can complete delivery on its own.
        transformDone = true;
        transformSuccess = true;
        // No countdown is started for this type, so timerExpired is cleared here to make sure
        // onFinish hides the dialog and delivers.
        timerExpired = false;
        postShowLoading();
        translator.transcribe(mFilePath, mFileName);
    }

    /**
     * Must run before stopRecording, since mType and the file names are only set here; only types
     * 3 and 4 start a recorder in this method.
     */
    public void startRecording(int recordType, VoiceCallback callback, String filePath,
                               boolean isEnd) {
        Logger2.log("开始录音");
        mType = recordType;
        String fileName = "" + System.nanoTime();
        mFilePath = filePath;
        mFileName = fileName + ".xtp";
        amrFileName = fileName + ".amr";
        this.keepAudio = isEnd;

        translatedText = "";
        stopRequested = false;
        this.callback = callback;
        transformDone = false;
        translateDone = false;
        transformSuccess = false;
        translateSuccess = false;

        if (recorder == null) {
            recorder = new AudioRecorder();
        }

        //type为3时直接录制amr文件
        if (mType == 3) {
            startAmrRecorder(mFilePath, amrFileName);
        } else if (mType == 4) {
            startRecorderAsync(mFilePath, mFileName, recordListener);
        }
    }

    //自适应录音方案
    public void startRecordingAuto(int recordType, VoiceCallback callback, String filePath) {
        // Passes the inverse of the media-play preference as keepAudio: while the media player is
        // preferred, raw recordings are deleted after processing, and after a fallback to PCM
        // playback they are kept.
        boolean useMediaplay = EuterpePrefs.isUseMediaPlay();
        startRecording(recordType, callback, filePath, !useMediaplay);
    }

    /**
     * Records straight to AMR with mode 3 on the calling thread, and does nothing if the recorder
     * has been cleared.
     */
    private void startAmrRecorder(String filePath, String fileName) {
        if (recorder == null) {
            return;
        }
        recorder.startRecord(3, filePath, fileName);
    }

    /**
     * Runs recordAudio on a new thread so the caller is not held; the record callback posts its
     * dialog and timer work to mUiHandler instead of touching them directly.
     */
    private void startRecorderAsync(final String dirPath, final String fileName, final RecordCallback
            recordCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (recorder == null) {
                    return;
                }
                recorder.recordAudio(dirPath, fileName, recordCallback);
            }
        }).start();
    }

    /**
     * Timer start and stop go through the main-looper handler so the countdown is created and
     * cancelled on the main thread.
     */
    private void postStopTimer() {
        Message msg = new Message();
        msg.what = MSG_STOP_TIMER;
        mUiHandler.sendMessage(msg);
    }

    private void postStartTimer() {
        Message msg = new Message();
        msg.what = MSG_START_TIMER;
        mUiHandler.sendMessage(msg);
    }

    /**
     * Starts transcription only when no transcriber exists and it initialises; otherwise it marks
     * transcription done at once so the conversion callback, which waits on translateDone, can
     * still finish, with translateSuccess left false.
     */
    private void translateFile(String dirPath, String fileName) {
        if (translator == null) {
            translator = new SpeechManager();
            boolean ret = translator.initialize(mContext, this);
            if (!ret) {
                translator = null;
                translateDone = true;
                return;
            }
        } else {
            translateDone = true;
            return;
        }
        translator.transcribe(dirPath, fileName);
    }

    /**
     * Type 4 uses this to turn the raw recording into the AMR file named by amrFileName.
     */
    public void transformAudio(String dirPath, String fileName, String wavFileName, final
    ConvertCallback transformListener) {
        AudioRecorder.convertAudioFile(dirPath, fileName, wavFileName, transformListener);
    }

    /**
     * Main-looper handler that serialises dialog, timer and delivery work posted from the
     * recording, conversion and transcription callbacks.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_LOADING) {
                // A show request while a dialog is visible is ignored, and hiding clears the
                // reference so the next show builds a new dialog.
                if (loadingDialog == null) {
                    loadingDialog = new TranslateLoadingDlg(mContext, EuterpeRes.StringRes.dialog);
                    loadingDialog.show();
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(false);
                }
            } else if (msg.what == MSG_HIDE_LOADING) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } else if (msg.what == MSG_DELIVER_RESULT) {
                notifyResult();
            } else if (msg.what == MSG_START_TIMER) {
                //启动倒计时
                startCountDown(15 * 1000, 1 * 1000);
            } else if (msg.what == MSG_STOP_TIMER) {
                cancelTimer();
            }
        }

    };

    private void postHideLoading() {
        Message msg = new Message();
        msg.what = MSG_HIDE_LOADING;
        mUiHandler.sendMessage(msg);
    }

    private void postShowLoading() {
        Message msg = new Message();
        msg.what = MSG_SHOW_LOADING;
        mUiHandler.sendMessage(msg);
    }

    /**
     * Builds and starts a timer of time ms that ticks every sec ms; the handler passes 15000 and
     * 1000, so it logs roughly once a second and onFinish fires after 15 s unless cancelTimer runs
     * first.
     */
    private void startCountDown(final long time, final long sec) {
        Logger2.log("开始倒计时 " + time / 1000 + "s");
        timerExpired = false;
        countDownTimer = new CountDownTimer(time, sec) {

            @Override
            public void onTick(long millisUntilFinished) {
                Logger2.log("还剩" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                Logger2.log("倒计时完毕了");
                // Setting this before delivering makes the later onConverted or onFinish return
                // before their own delivery, so the callback gets the timeout result only once.
                timerExpired = true;
                //倒计时结束时仍未完成，直接回调当前结果
                if (transformDone) {
                    // If conversion already finished, the AMR name is still delivered with empty
                    // text; otherwise both the text and the name are empty.
                    deliverResult("", amrFileName);
                } else {
                    deliverResult("", "");
                }
                postHideLoading();

                // Conversion success with a failed transcription shows the timeout text, any other
                // combination with a failure shows the conversion-failed text, and no toast
                // appears when both succeeded.
                if (transformSuccess == true && translateSuccess == false) {
                    if (mContext != null) {
                        Toast.makeText(mContext, mContext.getString(EuterpeRes.LayoutRes.audio_translate_timeout_text),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if (transformSuccess == false && translateSuccess == true) {
                    if (mContext != null) {
                        Toast.makeText(mContext, mContext.getString(EuterpeRes.LayoutRes.audio_transform_failed_text),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if (transformSuccess == false && translateSuccess == false) {
                    if (mContext != null) {
                        Toast.makeText(mContext, mContext.getString(EuterpeRes.LayoutRes.audio_transform_failed_text),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        };
        countDownTimer.start();
    }

    private void postDeliverResult() {
        Message msg = new Message();
        msg.what = MSG_DELIVER_RESULT;
        mUiHandler.sendMessage(msg);
    }

    /**
     * Reports the given text and name with success false and zero duration; only the timeout path
     * uses it.
     */
    private void deliverResult(String text, String fileName) {
        if (callback != null) {
            callback.onResultText(text);
            callback.onRecordResult(fileName, false, 0);
        }
    }

    /**
     * Returns 0 once the recorder has been cleared, for example after a type 2 or type 3 stop.
     */
    public int getRecordVolume() {
        if (recorder == null) {
            return 0;
        }
        return recorder.getVoiceLevel();
    }

    /**
     * On a failed recording after a real stop it goes straight to notifyResult, where both success
     * flags are still false from startRecording, so the callback gets empty results and a toast.
     */
    private RecordCallback recordListener = new RecordCallback() {
        @Override
        public void onRecorded(boolean isSuccess, String dirPath, String fileName) {
            Logger2.logRecordCost();
            Logger2.log("录音结果: isSuccess:" + isSuccess + " filePath:" + dirPath + " fileName:" + fileName);
            if (!stopRequested) {
                //没有发送结束录音命令，不用开始后面的步骤，直接将临时文件删除
                saveRecordFile();
                return;
            }
            if (!isSuccess) {
                postDeliverResult();
                return;
            }
            postStartTimer();
            postShowLoading();
            Logger2.markTranslateStart();
            Logger2.markConvertStart();
            // Only type 4 continues past this point; conversion and transcription both read the
            // same raw file.
            if (mType == 4) {
                //自适应录音方案
                transformAudio(dirPath, fileName, amrFileName, transformListener);
                translateFile(dirPath, fileName);
            }
        }
    };

    /**
     * Appends each non-empty partial transcription; the total reaches the callback only through
     * notifyResult when both steps succeed.
     */
    @Override
    public void onResult(String text) {
        Logger2.log("翻译结果:" + text);
        if (!TextUtils.isEmpty(text)) {
            translatedText = translatedText + text;
        }
    }

    /**
     * 音频格式转换回调
     */
    private ConvertCallback transformListener = new ConvertCallback() {
        @Override
        public void onConverted(boolean isSuccess, String filePath, String fileName) {
            Logger2.markConvertEnd();
            Logger2.logConvertCost();
            Logger2.log("转换结束: isSuccess:" + isSuccess + " filePath:" + filePath + " fileName:" + fileName);
            // Marks conversion done first, so a later onFinish sees transformDone and delivers; if
            // transcription has already finished, this callback delivers instead.
            transformDone = true;
            transformSuccess = isSuccess;
            if (!translateDone) {
                return;
            }

            if (!keepAudio) {
                saveRecordFile();
            }
            postStopTimer();
            // When the timer has already expired, the timeout path has delivered and hidden the
            // dialog, so only the timer stop is sent.
            if (timerExpired) {
                return;
            }
            postHideLoading();
            postDeliverResult();
        }
    };

    @Override
    public void onFinish(boolean isSuccess) {
        // Mirrors onConverted: marks transcription done, releases the transcriber so the next
        // session creates a fresh one, and delivers only if conversion is already done.
        translateDone = true;
        translateSuccess = isSuccess;
        Logger2.markTranslateEnd();
        // This logged duration is what notifyResult passes on when both steps succeed.
        translateDuration = Logger2.logTranslateCost();
        Logger2.log("翻译结束: isSuccess:" + isSuccess + " mFileName:" + mFileName);
        if (translator != null) {
            translator.release();
            translator = null;
        }

        if (!transformDone) {
            return;
        }
        if (!keepAudio) {
            saveRecordFile();
        }
        postStopTimer();
        if (timerExpired) {
            return;
        }
        postHideLoading();
        postDeliverResult();
    }

    /**
     * Runs on the main thread through MSG_DELIVER_RESULT; full success delivers the text, AMR name
     * and duration, conversion success alone delivers the AMR name with empty text, and otherwise
     * both are empty, with a toast naming the failed step.
     */
    private void notifyResult() {
        //分情况回调
        if (translateSuccess == true && transformSuccess == true) {
            //翻译+转换都成功
            if (callback != null) {
                callback.onResultText(translatedText);
                callback.onRecordResult(amrFileName, true, translateDuration);
            }
        } else if (translateSuccess == false && transformSuccess == true) {
            //翻译失败 转换成功
            if (callback != null) {
                callback.onResultText("");
                callback.onRecordResult(amrFileName, false, 0);
            }
            if (mContext != null) {
                Toast.makeText(mContext, mContext.getString(EuterpeRes.LayoutRes.audio_translate_timeout_text), Toast.LENGTH_SHORT).show();
            }
        } else if (translateSuccess == true && transformSuccess == false) {
            //翻译成功 转换失败
            if (callback != null) {
                callback.onResultText("");
                callback.onRecordResult("", false, 0);
            }
            if (mContext != null) {
                Toast.makeText(mContext, mContext.getString(EuterpeRes.LayoutRes.audio_transform_failed_text), Toast
                        .LENGTH_SHORT).show();
            }
        } else if (translateSuccess == false && transformSuccess == false) {
            //翻译失败 转换失败
            if (callback != null) {
                callback.onResultText("");
                callback.onRecordResult("", false, 0);
            }
            if (mContext != null) {
                Toast.makeText(mContext, mContext.getString(EuterpeRes.LayoutRes.audio_transform_failed_text), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing when no timer is running, as in type 2, where none is started.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Static conversion from an AMR file to PCM under the given output name.
     */
    public static void transformAudioFile(String dirPath, String fileName,
                                          String wavFileName, ConvertCallback callback) {
        AudioRecorder.convertAmrToPcm(dirPath, fileName, wavFileName, callback);
    }

    public static void playAudio(Context context, String dirPath, String fileName, int type,
                                 MediaPlayer.OnCompletionListener listener) {
        // Chooses the playback route from the stored preference, which the error handler in
        // playAudioInternal can turn off.
        boolean useMediaplay = EuterpePrefs.isUseMediaPlay();
        playAudioOrFallback(context, dirPath, fileName, type, listener, useMediaplay);

    }

    public static void playAudioOrFallback(Context context, final String dirPath, final
    String fileName, final int type,
                                           final MediaPlayer.OnCompletionListener listener, boolean useMediaplay) {
        if (!useMediaplay) {
            playAudioConverted(dirPath, fileName, listener);
        } else {
            //先用mediaplayer播放，失败了fallback
            playAudioInternal(context, dirPath, fileName, type, listener);
        }
    }

    //手机系统自带语音播放
    public static void playAudioInternal(Context context, final String dirPath, final String
            fileName, final int type,
                                         final MediaPlayer.OnCompletionListener listener) {

        // Configures the shared player for this file and stream type; errors 401 to 403 switch the
        // preference off for later calls and replay the same file through conversion, and the
        // handler returns false for every code.
        AudioPlayer.getInstance().setContext(context)
                .setStreamType(type)
                .setFilePath(dirPath + File.separator + fileName)
                .setCompletionListener(listener)
                .setErrorListener(new AudioPlayer.PlayErrorListener() {
                    @Override
                    public boolean onError(int code) {
                        switch (code) {
                            case 401:
                            case 402:
                            case 403:
                                Logger2.log("MediaPlayer 语音失败，转 AudioTrack 播放");
                                //fallback设置
                                EuterpePrefs.setUseMediaPlay(false);
                                //将amr转pcm，使用AudioTrack播放
                                playAudioConverted(dirPath, fileName, listener);
                                break;
                        }
                        return false;
                    }
                })
                .playFile();
    }

    public static void playFile(String dirPath, String fileName,
                                MediaPlayer.OnCompletionListener listener) {
        AudioPlayer.getInstance().setFilePath(dirPath + File.separator + fileName)
                .setCompletionListener(listener)
                .playPcm();
    }

    public static void pausePlayback() {
        Logger2.log("暂停语音播放");
        AudioPlayer.getInstance().stop();
    }

    public static boolean isPlaying2() {
        return AudioPlayer.getInstance().isPlaying();
    }

    /**
     * Also restores the media-play preference, so after a fallback the next playAudio tries the
     * media player again.
     */
    public static void releasePlayer() {
        Logger2.log("释放语音资源");
        AudioPlayer.getInstance().release();
        EuterpePrefs.setUseMediaPlay(true);
    }

    public static void playAudioConverted(String dirPath, String fileName,
                                          final MediaPlayer.OnCompletionListener listener) {
        // Derives the PCM name from the suffix, so rec.amr gives rec.xtp and rec.xt gives rec.xtp.
        String pcmFileName = "";
        if (fileName.contains(".amr")) {
            pcmFileName = fileName.replace(".amr", ".xtp");
        } else if (fileName.contains(".xt")){
            pcmFileName = fileName.replace(".xt", ".xtp");
        }
        // Reuses an existing converted file; otherwise converts first, and on failure calls the
        // listener with a null player so the caller still learns that playback ended.
        boolean success = AudioFiles.isFileReady(dirPath, pcmFileName);
        if (success) {
            playFile(dirPath, pcmFileName, listener);
        } else {
            AudioRecorder.convertAmrToPcm(dirPath, fileName, pcmFileName, new ConvertCallback() {
                @Override
                public void onConverted(boolean isSuccess, String pcmDir, String pcmFile) {
                    if (!isSuccess) {
                        listener.onCompletion(null);
                        return;
                    }
                    playFile(pcmDir, pcmFile, listener);
                }
            });
        }
    }

    /**
     * ============================ tts读文字，转为amr格式语音 =====================================
     **/
    public void translateAudio(String text, String dirPath, String fileName, final TtsCallback
            ttsCallback) {
        // Speaks the text into a file, converts it to AMR, then reports the AMR name through
        // onFileReady with type 0, or -1 through onError if conversion fails; TTS error codes are
        // passed on unchanged.
        TtsHelper helper = new TtsHelper();
        helper.speak(mContext, text, dirPath, fileName, new TtsCallback(){
            @Override
            public boolean onFileReady(String pcmName, int type) {
                String convertedName = "";
                // The AMR name replaces the .xtp suffix, so tts.xtp becomes tts.amr.
                if (pcmName.contains(".xtp")) {
                    convertedName = pcmName.replace(".xtp", ".amr");
                }
                final String amrFileName = convertedName;

                AudioRecorder.convertAudioFile(dirPath, pcmName, convertedName, new ConvertCallback() {
                    @Override
                    public void onConverted(boolean isSuccess, String dirPath, String fileName) {
                        if (!isSuccess){
                            if (ttsCallback != null) {
                                ttsCallback.onError(-1);
                            }

                        }else {
                            if (ttsCallback != null) {
                                ttsCallback.onFileReady(amrFileName, 0);
                            }

                        }
                    }
                });
                // The result is reported later by the conversion callback, not by this return
                // value.
                return false;

            }

            @Override
            public boolean onError(int code) {
                if (ttsCallback != null) {
                    ttsCallback.onError(code);
                }
                return false;
            }
        });
    }
}
