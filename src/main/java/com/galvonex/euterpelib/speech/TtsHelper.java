/*
 * Synthesizes text to an audio file with a cloud SpeechSynthesizer and reports the file name or an
 * error code through TtsCallback. speak stores the request and creates a new synthesizer. Its
 * initListener applies the voice parameters and starts synthesizeToUri once the engine is ready,
 * and synthListener reports completion. Each outcome handled in the listeners ends with destroy,
 * so each speak call works with a fresh synthesizer.
 */
package com.galvonex.euterpelib.speech;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import com.galvonex.euterpelib.util.Logger2;

public class TtsHelper {

    private SpeechSynthesizer synthesizer; // 语音合成对象

    /**
     * Default voice, also used when speak gets an empty or null name.
     */
    private String voiceName = "vixq"; // 合成语音名称
    /**
     * Speed, pitch and volume are fixed at 50 and never changed in this class.
     */
    private String speed = "50"; // 合成语速
    private String pitch = "50"; // 合成语调
    private String volume = "50"; // 合成音量

    private Context mContext = null;

    /**
     * Request state stored by speak and read later by the listeners. A second speak before
     * completion overwrites the first request's values.
     */
    private String text = "";
    private String outputDir = "";
    private String outputName = "";
    private TtsCallback callback = null;

    /**
     *
     * @param context
     */
    public void init(Context context) {
        mContext = context;

        // Synthesis does not start here. It starts in initListener.onInit once the engine reports
        // its init result.
        synthesizer = SpeechSynthesizer.createSynthesizer(mContext,
                initListener);
    }

    public void destroy() {
        if (null != synthesizer) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
        }
        // Nulled on every call, so later listener calls see no synthesizer.
        synthesizer = null;
    }

    /**
     * 文字转语音
     *
     * @param context
     * @param text
     * @param outputDir
     * @param callback
     */
    public void speak(Context context, String text, String outputDir, String vName, TtsCallback callback) {
        this.text = text;
        this.outputDir = outputDir;
        this.voiceName = TextUtils.isEmpty(vName) ? "vixq" : vName;
        this.callback = callback;
        init(context);
    }

    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                if(callback != null){
                    // Code 2 is used for every setup failure in onInit, while completion errors
                    // pass the synthesizer's own code.
                    callback.onError(2);
                }
                destroy();
                return;
            }

            applyParams();

            // The output name is System.nanoTime() plus ".xtp", joined to outputDir with no
            // separator added, so outputDir must end with one.
            long t = System.nanoTime();
            outputName = t + ".xtp";
            String filePath = outputDir + outputName;
            if (null == synthesizer) {
                if(callback != null){
                    callback.onError(2);
                }
                destroy();
                return;
            }
            // Returns immediately; the outcome is delivered later to synthListener.onCompleted.
            int result = synthesizer.synthesizeToUri(text, filePath, synthListener);
            if (result != ErrorCode.SUCCESS) {
                if(callback != null){
                    callback.onError(2);
                }
                destroy();
                return;
            }
        }
    };

    private SynthesizerListener synthListener = new SynthesizerListener() {

        @Override
        public void onBufferProgress(int progress, int beginPos, int endPos, String info) {
            Logger2.log("synthesizeraudio log: progress: " + progress);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

        }

        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakProgress(int progress, int beginPos, int endPos) {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onCompleted(SpeechError error) {
            // A null error means success. The callback then gets only the bare outputName, not the
            // full path, with status 1.
            if (error == null) {
                Logger2.log("synthesizeraudio log: onCompleted");
                if(callback != null){
                    callback.onFileReady(outputName, 1);
                }
            } else if (error != null) {
                Logger2.log("synthesizeraudio log: onCompleted error:" + error.getErrorCode());
                if(callback != null){
                    callback.onError(error.getErrorCode());
                }
            }
            // Every completion releases the synthesizer, so the next request needs another speak
            // call.
            destroy();
        }
    };

    private void applyParams() {
        if (null == synthesizer) {
            return;
        }

        // Sets the cloud engine, the chosen voice and the fixed speed, pitch and volume. This runs
        // only after a successful init.
        synthesizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置合成
        synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);

        // 设置发音人
        synthesizer.setParameter(SpeechConstant.VOICE_NAME, voiceName);

        // 设置合成语速
        synthesizer.setParameter(SpeechConstant.SPEED, speed);

        // 设置合成音调
        synthesizer.setParameter(SpeechConstant.PITCH, pitch);

        // 设置合成音量
        synthesizer.setParameter(SpeechConstant.VOLUME, volume);
    }

    public interface TtsCallback{
        /**
         * The return values of both methods are ignored by this class.
         */
        boolean onFileReady(String name, int status);
        boolean onError(int errorCode);
    }
}
