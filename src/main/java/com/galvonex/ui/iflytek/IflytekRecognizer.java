/*
 * Turns a stored voice message into text with the iFlytek SpeechRecognizer and reports the text
 * through a RecognitionCallback. recognizeAudio picks where to start. If the partial voice path
 * exists, recognition begins at once. If only the voice file exists, it is first converted from
 * .xt to .pcm. If neither exists, it is downloaded on an AsyncTask, then converted. The PCM bytes
 * are cut into 1280-byte frames and written to the recognizer from a worker thread, and partial
 * results accumulate in mResult until the last one arrives. Every failure path reports an empty
 * string followed by onComplete.
 */
package com.galvonex.ui.iflytek;

import android.os.AsyncTask;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.message.MessageFileManager;
import com.alnedex.im.R;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.euterpelib.util.AmrHeaderReader;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IflytekRecognizer {
    public interface DownloadCallback { void onSuccess(String audioName); void onError(); }
    public interface ConvertCallback { void onSuccess(String audioName); void onError(); }

    /**
     * Receives the cumulative text on every result and one onComplete when the run ends.
     */
    private IflytekCallbacks.RecognitionCallback listener = null;
    private SpeechRecognizer recognizer = null;

    /**
     * Text gathered across the partial results of the current recognition; cleared at the start of
     * each run in recognizeDownloadedAudio.
     */
    private String mResult = "";
    /**
     * Value from AmrHeaderReader.detectAmrType for the current audio; 1 selects an 8000 Hz sample
     * rate in sendAudioFrames, and any other value selects 16000.
     */
    private int sampleRateType = 0;

    public IflytekRecognizer(IflytekCallbacks.RecognitionCallback cb) {
        listener = cb;
        // Created once with the application context and reused for each recognition until release.
        recognizer = SpeechRecognizer.createRecognizer(MelvenixApplication.getContext(), null);
    }

    /**
     * Cancels any session in progress before destroying the recognizer; the field is not cleared
     * afterwards.
     */
    public void release() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
        }
    }

    public void recognizeAudio(String audioName) {
        // The branch chosen depends on which files exist: partial voice path goes straight to
        // recognition, voice file only goes through conversion first, and neither triggers
        // download, then conversion, then recognition.
        String path = MessageFileManager.getPartialVoicePath(audioName);
        if (new File(path).exists())
            recognizeDownloadedAudio(audioName);
        else if (hasLocalAudio(audioName))
            downloadAudio(audioName);
        else
            prepareAudioFile(audioName);
    }

    public void downloadAudio(final String audioName) {
        // VoiceManager converts name.xt into name.pcm under the base URL directory, the same path
        // recognizeDownloadedAudio reads; success continues through downloadCallback into
        // recognition, failure ends the run with an empty result.
        String dir = CommonConstants2.getBaseUrl();
        String inPath = audioName + ".xt";
        String outPath = audioName + ".pcm";
        VoiceManager.transformAudioFile(dir, inPath, outPath, new com.galvonex.euterpelib.media.ConvertCallback() {
            @Override
            public void onConverted(boolean isSuccess, String original, String converted) {
                if (isSuccess)
                    downloadCallback.onSuccess(audioName);
                else
                    downloadCallback.onError();
            }
        });
    }

    /**
     * Field initialisers run before the constructor, so this callback exists before any conversion
     * can finish and call it.
     */
    private DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onSuccess(String audioName) {
            recognizeDownloadedAudio(audioName);
        }

        @Override
        public void onError() {
            listener.onResult("");
            listener.onComplete();
        }
    };

    private boolean hasLocalAudio(String audioName) {
        String path = MessageFileManager.getVoicePath(audioName);
        if (new File(path).exists())
            return true;
        else
            return false;
    }

    private void prepareAudioFile(final String audioName) {
        // The download runs on the AsyncTask background thread; onPostExecute then reports on the
        // main thread, where a failure shows a toast before the empty result.
        new AsyncTask<String, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(String... files) { return saveFile(files); }

            protected Boolean saveFile(String... files) {
                try {
                    // Any exception from the download counts as failure; the string passed to
                    // execute is ignored and audioName comes from the enclosing method.
                    MessageFileManager.downloadVoice("", audioName);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!result) {
                    ResourceUtils.showToast(ResourceUtils.getStringById(R.string.ext_456));
                    convertCallback.onError();
                } else {
                    convertCallback.onSuccess(audioName);
                }
            }
        }.execute("");
    }

    /**
     * Continues a successful download into the .xt to .pcm conversion, which in turn leads to
     * recognition.
     */
    ConvertCallback convertCallback = new ConvertCallback() {
        @Override
        public void onSuccess(String audioName) {
            downloadAudio(audioName);
        }

        @Override
        public void onError() {
            listener.onResult("");
            listener.onComplete();
        }
    };

    private void recognizeDownloadedAudio(final String audioName) {
        // Reset before each run so onResult accumulates only this audio's text.
        mResult = "";
        String audioPath = CommonConstants2.getBaseUrl() + "/" + audioName + ".xt";
        // The AMR header of the original .xt file decides the sample rate given to the recognizer
        // for the converted PCM.
        sampleRateType = AmrHeaderReader.detectAmrType(audioPath);

        String path = CommonConstants2.getBaseUrl() + "/" + audioName + ".pcm";
        byte[] buffer = null;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(path);
            // The whole PCM file is read into one buffer sized by available(); if the file cannot
            // be opened the buffer stays null and the run ends below with an empty result.
            buffer = new byte[stream.available()];
            stream.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (buffer != null && buffer.length > 0) {
            // Example: a 3000-byte file becomes frames of 1280, 1280 and 440 bytes.
            final ArrayList<byte[]> frames = splitAudioFrames(buffer, buffer.length, 1280);
            if (frames == null) {
                listener.onResult("");
                listener.onComplete();
                return;
            }

            // Writing frames sleeps between them, so it runs off the calling thread; results come
            // back through recognizerListener.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendAudioFrames(frames);
                }
            }).start();
            return;
        }

        listener.onResult("");
        listener.onComplete();
    }

    /**
     * Cuts the first len bytes into frameSize chunks, the last chunk holding the remainder;
     * invalid arguments give an empty list.
     */
    private ArrayList<byte[]> splitAudioFrames(byte[] audio, int len, int frameSize) {
        ArrayList<byte[]> frameList = new ArrayList<byte[]>();
        if (frameSize <= 0 || len <= 0 || audio == null || audio.length < len)
            return frameList;

        int offset = 0;
        while (offset < len) {
            // With the strict comparison, a remainder exactly equal to frameSize takes the else
            // branch, which yields the same full-sized block.
            if (frameSize < len - offset) {
                byte[] block = new byte[frameSize];
                System.arraycopy(audio, offset, block, 0, frameSize);
                frameList.add(block);
                offset += frameSize;
            } else {
                byte[] block = new byte[len - offset];
                System.arraycopy(audio, offset, block, 0, len - offset);
                frameList.add(block);
                offset += len - offset;
            }
        }
        return frameList;
    }

    private void sendAudioFrames(ArrayList<byte[]> frames) {
        recognizer.setParameter("audio_source", "-1");
        recognizer.setParameter("sample_rate", sampleRateType == 1 ? "8000" : "16000");

        // A non-zero return means the session did not start; no audio is written and the run ends
        // empty.
        int ret = recognizer.startListening(recognizerListener);
        if (ret != 0) {
            listener.onResult("");
            listener.onComplete();
            return;
        }

        for (int i = 0; i < frames.size(); i++) {
            try {
                recognizer.writeAudio(frames.get(i), 0, frames.get(i).length);
                // A 40 ms pause after each frame paces the audio; an interrupt only cuts that
                // pause short and the loop continues with the next frame.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Marks the end of the audio; the final results arrive afterwards on recognizerListener.
        recognizer.stopListening();
    }

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) { }
        @Override
        public void onBeginOfSpeech() { }
        @Override
        public void onEndOfSpeech() { }
        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) { }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // Each partial result is appended and the cumulative text is reported, so partials
            // "he" then "llo" produce onResult calls with "he" and then "hello".
            String text = parseResultText(recognizerResult.getResultString());
            mResult += text;
            listener.onResult(mResult);
            // Only the last result completes the run, and the session is cancelled after it.
            if (isLast) {
                listener.onComplete();
                recognizer.cancel();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // SDK errors end the run the same way as local failures: empty text, then completion.
            listener.onResult("");
            listener.onComplete();
        }
    };

    private String parseResultText(String src) {
        // Joins the first candidate word ("w" of cw[0]) from each entry of the "ws" array; a parse
        // error stops the loop and returns the text gathered so far.
        StringBuffer text = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(src);
            JSONObject root = new JSONObject(tokener);
            JSONArray array = root.getJSONArray("ws");
            for (int i = 0; i < array.length(); i++) {
                JSONArray ws = array.getJSONObject(i).getJSONArray("cw");
                text.append(ws.getJSONObject(0).getString("w"));
                switch (ws.length()) {
                    case 2:
                        sb.append(ws.getJSONObject(1).getString("w"));
                        break;
                    case 1:
                        sb.append(ws.getJSONObject(0).getString("w"));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
