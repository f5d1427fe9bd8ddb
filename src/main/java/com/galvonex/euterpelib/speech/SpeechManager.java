/*
 * Holds a SpeechToTextHelper and a client ResultListener. It passes file paths to the helper and
 * relays its onResult and onFinish calls to the client. initialize must succeed before transcribe
 * has any effect, and release drops the helper so that a later initialize creates a fresh one.
 */
package com.galvonex.euterpelib.speech;

import android.content.Context;

import com.galvonex.euterpelib.speech.SpeechCallbacks.ResultListener;

public class SpeechManager implements ResultListener{
    private Context mContext = null;
    private ResultListener listener = null;

    private SpeechToTextHelper helper = null;

    public boolean initialize(Context context, ResultListener lis){
        if(context == null || lis == null){
            return false;
        }

        this.listener = lis;
        this.mContext = context;

        // A second initialize swaps in the new listener and context but keeps the helper that was
        // already started.
        if(helper == null){
            helper = new SpeechToTextHelper(this);
            helper.start(mContext);
        }

        return true;
    }

    public void transcribe(String path, String name){
        if(helper != null){
            helper.setPaths(path, name);
        }
    }

    public void release(){
        if(helper != null){
            helper.stop();
            helper = null;
        }
    }

    @Override
    public void onResult(String result){
        if(listener != null){
            listener.onResult(result);
        }
    }

    @Override
    public void onFinish(boolean isSuccess){
        if(listener != null){
            listener.onFinish(isSuccess);
        }
    }
}
